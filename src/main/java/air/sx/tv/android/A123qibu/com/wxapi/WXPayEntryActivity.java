package air.sx.tv.android.A123qibu.com.wxapi;

import com.gallavo.pandaparadise.ane.android.payment.activity.weixinpayentrybase;

/**
 * The app's WeChat pay entry, which WeChat starts with its answer.
 */
public class WXPayEntryActivity extends weixinpayentrybase {
}
