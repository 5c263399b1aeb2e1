/*
 * Drives ane_bridge code 3 through an airhost rule and checks the last status event, for Alipay
 * (channel 41), WeChat (42) and unsupported channels. The PayTask and WXAPIFactory stubs answer
 * cancelled unless a test calls answer first, and each answer covers only the next payment.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.gallavo.pandaparadise.ane.android.channel_const_nbkids;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** ane_bridge(3, ...) from the call to the status event, for Alipay, WeChat and other channels. */
@RunWith(RobolectricTestRunner.class)
public class paymentTest {
    /**
     * Static, so order and prepay ids stay distinct across tests in one JVM.
     */
    private static int orders = 0;

    @Rule
    public final airhost host = new airhost();

    @Before
    public void forgetwxappid() {
        // Reset before each test, since wechatfailures shows a second app id failing against one
        // already held.
        channel_const_nbkids.WXAPPID = "";
    }

    /** pays and answers the last status event as "code level" */
    private String pay(String json) throws Exception {
        host.call(3, true, json);
        List<String[]> events = host.context.statusevents();
        // Joins code and level and trims, so an empty level reads as just the code; no event gives
        // an empty string.
        return events.isEmpty() ? "" : String.join(" ", events.get(events.size() - 1)).trim();
    }

    private static String alipay(String sign) {
        return "{\"channel\":41,\"order\":\"out_trade_no=\\\"" + (++orders) + "\\\"&total_fee=\\\"0.01\\\"\",\"sign\":\"" + sign + "\"}";
    }

    private static String wechat(String appid, String sign) {
        return "{\"channel\":42,\"appid\":\"" + appid + "\",\"prepayid\":\"p" + (++orders) + "\",\"partnerid\":\"1900\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1765530000\",\"package\":\"Sign=WXPay\""
                + (sign == null ? "" : ",\"sign\":\"" + sign + "\"") + "}";
    }

    @Test
    public void alipayanswers() throws Exception {
        assertEquals("ANE_PAY_EVENT_CANCEL", pay(alipay("a-unpaid")));
        PayTask.answer("9000", "paid");
        assertEquals("ANE_PAY_EVENT_SUCCESS", pay(alipay("a-paid")));
        PayTask.answer("6004", "being processed");
        // 6004 counts as success, while 4000 fails with the code and memo in the level.
        assertEquals("ANE_PAY_EVENT_SUCCESS", pay(alipay("a-unknown")));
        PayTask.answer("4000", "system error");
        assertEquals("ANE_PAY_EVENT_FAIL Error code [4000]: system error", pay(alipay("a-failed")));
        assertTrue(pay("{\"channel\":41,\"order\":\"out_trade_no=7\"}").startsWith("ANE_PAY_EVENT_EXCEPTION"));
    }

    @Test
    public void alipaysamesignispaidonce() throws Exception {
        // The repeat with the same sign gives no second event: only the first, cancelled, event is
        // dispatched, although the stub was told to answer paid.
        pay(alipay("a-twice"));
        PayTask.answer("9000", "paid");
        pay(alipay("a-twice"));
        assertEquals(1, host.context.statusevents().size());
        assertTrue(airhost.logged("repeat alipay payment request found"));
    }

    @Test
    public void wechatanswers() throws Exception {
        assertEquals("ANE_PAY_EVENT_CANCEL", pay(wechat("wx01", "w-unpaid")));
        WXAPIFactory.answer(0);
        assertEquals("ANE_PAY_EVENT_SUCCESS", pay(wechat("wx01", "w-paid")));
        WXAPIFactory.answer(-1);
        assertEquals("ANE_PAY_EVENT_FAIL", pay(wechat("wx01", "w-failed")));
    }

    @Test
    public void wechatfailures() throws Exception {
        WXAPIFactory.refuseregister();
        // refuseregister covers only the next registerApp, so the retry with the same app id
        // registers and gets the default cancel.
        assertEquals("ANE_PAY_EVENT_FAIL failed to register appid wx01", pay(wechat("wx01", "w-refused")));
        assertEquals("ANE_PAY_EVENT_CANCEL", pay(wechat("wx01", "w-retried")));
        assertEquals("ANE_PAY_EVENT_FAIL mutiple wx appid, old: wx01, new: wx02", pay(wechat("wx02", "w-second")));
        assertTrue(pay(wechat("wx01", null)).startsWith("ANE_PAY_EVENT_EXCEPTION org.json.JSONException"));
    }

    @Test
    public void otherchannels() throws Exception {
        assertEquals("ANE_PAY_EVENT_FAIL Unsupported payment channel: UNKNOWN CHANNEL [7]", pay("{\"channel\":7}"));
        assertTrue(pay("{\"channel\":\"seven\"}").startsWith("ANE_PAY_EVENT_EXCEPTION"));
    }
}
