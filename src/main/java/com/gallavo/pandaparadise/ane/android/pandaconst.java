/*
 * Collects constants shared across the extension: argument indexes, function codes, payment
 * channel and event codes, JSON and intent key names, and config paths. It also holds mutable
 * static slots for the context list and the xconf. Two helpers turn channel and event codes into
 * readable text for logs and messages. Both return a string for any input, falling back to an
 * UNKNOWN form. anebridge_base switches on the function codes and reads the channel key, so
 * changing a value here changes what ActionScript must send.
 */
package com.gallavo.pandaparadise.ane.android;

import com.adobe.fre.FREContext;
import com.gallavo.pandaparadise.ane.android.common.xconf;

import java.util.List;

public class pandaconst {

    public static final String TAG = "ane.booter.example";


    /**
     * 当输入参数为json格式时，需要包含如下字段
     *
     * channel = 标示渠道类应类型
     */
    public static final String JSON_ANE_PAY_CHANNEL = "channel";

    /**
     * 此字段唯一标示消息类型
     *
     */
    public static final String JSON_MESSAGE_TYPE = "message-8d991913-d239-4953-8d6d-82fb2079ba69";


    /**
     * 本地XCONF格式配置文件的存放路径地址
     */
    public static final String LOCAL_XCONF_V1 = "config/booter_config_local.xml";
    /**
     * anecontext_base passes this path to xconf_parser_v2.parse_local each time it builds its
     * function table.
     */
    public static final String LOCAL_XCONF_V2 = "assets_local/config/xconf_air_booter.xml";


    /**
     * Channel codes are not contiguous and must stay distinct, because channel() and
     * anebridge.createpayment use them as switch labels and duplicate labels do not compile. A new
     * code needs its own case in channel(), or it prints as UNKNOWN CHANNEL.
     */
    public static final int PAY_CHANNEL_NONE = -1;
    public static final int PAY_CHANNEL_KIDS_WEIXIN_APP = 42;
    public static final int PAY_CHANNEL_KIDS_ALI_APP = 41;
    public static final int PAY_CHANNEL_ALI_TMALL_MAGIC_BOX = 28;
    public static final int PAY_CHANNEL_SHAFA_TV = 34;
    public static final int PAY_CHANNEL_DANGBEI_TV = 35;
    public static final int PAY_CHANNEL_XIAOMI_BOX = 38;
    public static final int PAY_CHANNEL_YUEME_BOX = 45;
    public static final int PAY_CHANNEL_DANGBEI_TV_YUNOS = 46;
    public static final int PAY_CHANNEL_ALI_TMALL_MAGIC_BOX_V2 = 44;
    public static final int PAY_CHANNEL_ALI_TMALL_MAGIC_BOX_V3 = 50;
    public static final int PAY_CHANNEL_HISENSE = 47;
    public static final int PAY_CHANNEL_DANGBEI_TV_V17_V18 = 48;
    public static final int PAY_CHANNEL_LENOVO_STV = 49;
    public static final int PAY_CHANNEL_HUAN = 51;

    /**
     *
     * channel code 2 channel name
     *
     */
    public static String channel(final int pay_channel_code, boolean with_code)
    {
        String pay_channel = null;
        // With with_code true, 41 gives "KIDS_ALI_APP [41]"; with false it gives just
        // "KIDS_ALI_APP". A code with no case, e.g. 99, gives "UNKNOWN CHANNEL [99]" whatever
        // with_code is, so the result is never null.
        switch (pay_channel_code)
        {
            case PAY_CHANNEL_NONE:
                pay_channel = "NONE";
                break;
            case PAY_CHANNEL_KIDS_ALI_APP:
                pay_channel = "KIDS_ALI_APP";
                break;
            case PAY_CHANNEL_KIDS_WEIXIN_APP:
                pay_channel = "KIDS_WEIXIN_APP";
                break;
            case PAY_CHANNEL_ALI_TMALL_MAGIC_BOX:
                pay_channel = "ALI_TMALL_MAGIC_BOX";
                break;
            case PAY_CHANNEL_SHAFA_TV:
                pay_channel = "SHAFA_TV";
                break;
            case PAY_CHANNEL_DANGBEI_TV:
                pay_channel = "DANGBEI_TV";
                break;
            case PAY_CHANNEL_XIAOMI_BOX:
                pay_channel = "XIAOMI_BOX";
                break;
            case PAY_CHANNEL_YUEME_BOX:
                pay_channel = "YUEME_BOX";
                break;
            case PAY_CHANNEL_DANGBEI_TV_YUNOS:
                pay_channel = "DANGBEI_TV_YUNOS";
                break;
            case PAY_CHANNEL_ALI_TMALL_MAGIC_BOX_V2:
                pay_channel = "ALI_TMALL_MAGIC_BOX_V2";
                break;
            case PAY_CHANNEL_ALI_TMALL_MAGIC_BOX_V3:
                pay_channel = "ALI_TMALL_MAGIC_BOX_V3";
                break;
            case PAY_CHANNEL_HISENSE:
                pay_channel = "HISENSE";
                break;
            case PAY_CHANNEL_DANGBEI_TV_V17_V18:
                pay_channel = "DANGBEI_TV_V17_V18";
                break;
            case PAY_CHANNEL_LENOVO_STV:
                pay_channel = "LENOVO_STV";
                break;
            // This case falls through into default, which only breaks, so 51 still yields "HUAN".
            case PAY_CHANNEL_HUAN:
                pay_channel = "HUAN";
            default:
                break;
        }
        if(pay_channel != null && with_code)
        {
            pay_channel = pay_channel + " [" + pay_channel_code + "]";
        }
        else if (pay_channel == null)
        {
            pay_channel = "UNKNOWN CHANNEL ["+pay_channel_code+"]";
        }

        return pay_channel;
    }



    public static final String INTENT_TRACE = "INTENT_ENABLE_DEBUG_TRACE";
    public static final String INTENT_JSON = "INTENT_JSON_PAY_DATA";
    public static final String INTENT_CHANNEL = "INTENT_CHANNEL";
    public static final String INTENT_INX_CONTEXT = "INTENT_INDEX_ANE_CONTEXT";



    /**
     * anebridge_base.call reads these codes from argument 0, and any code not listed here returns
     * null there.
     */
    public static final int ANE_FUNC_PACKAGE_NAME = 1;
    public static final int ANE_FUNC_DEVICE_INFO = 2;
    public static final int ANE_FUNC_PAYMENT = 3;
    public static final int ANE_FUNC_LOG = 4;
    public static final int ANE_FUNC_MESSAGE = 5;
    public static final int ANE_FUNC_ANEVERSION = 6;


    /**
     * anebridge_base sends FAIL for an unsupported channel and EXCEPTION when the payment path
     * throws. NONE has no case in status_event and prints as unknown.
     */
    public static final int ANE_PAY_EVENT_NONE = -1;
    public static final int ANE_PAY_EVENT_SUCCESS = 0;
    public static final int ANE_PAY_EVENT_CANCEL = 1;
    public static final int ANE_PAY_EVENT_FAIL = 2;
    public static final int ANE_PAY_EVENT_EXCEPTION = 3;

    public static String status_event(int status_event_type)
    {
        String event;
        // 2 gives "ANE_PAY_EVENT_FAIL". Any code without a case, including ANE_PAY_EVENT_NONE,
        // gives the unknown form, e.g. "ANE_PAY_EVENT_UNKNOWN [-1]".
        switch (status_event_type)
        {
            case ANE_PAY_EVENT_SUCCESS:
                event = "ANE_PAY_EVENT_SUCCESS";
                break;
            case ANE_PAY_EVENT_FAIL:
                event = "ANE_PAY_EVENT_FAIL";
                break;
            case ANE_PAY_EVENT_CANCEL:
                event = "ANE_PAY_EVENT_CANCEL";
                break;
            case ANE_PAY_EVENT_EXCEPTION:
                event = "ANE_PAY_EVENT_EXCEPTION";
                break;
            default:
                event = "ANE_PAY_EVENT_UNKNOWN [" + status_event_type + "]";
        }
        return event;
    }



    //
    // ANE桥接调用参数的下标
    //
    public static final int INX_ANE_BRIDGE_FUNC = 0;
    /**
     * anebridge_base reads only index 0 directly; it does not use these two and passes the whole
     * array to bridgecontext.create.
     */
    public static final int INX_ANE_BRIDGE_TRACE = 1;
    public static final int INX_ANE_BRIDGE_JSON = 2;


    //
    // ANE上下文列表
    //
    public static List<FREContext> CONTEXTS;
    /**
     * The version function code returns this value to ActionScript, and it is logged when the
     * extension initializes.
     */
    public static final int ANE_SVN_VERSION = 3607;


    //
    // XCONF格式配置
    //
    public static xconf XCONF;

}
