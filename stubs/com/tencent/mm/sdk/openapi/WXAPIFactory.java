// Stand-in for the WeChat SDK's WXAPIFactory (a billing service): called members only. Its IWXAPI
// plays the WeChat app: sendReq starts <package>.wxapi.WXPayEntryActivity with a pay answer (type 5)
// that is unpaid, errCode -2 (the user cancelled); only a test's own call to answer() sets another,
// and to refuseregister() fails the next registerApp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "stand-in.resp.type";
    private static final String EXTRA_ERRCODE = "stand-in.resp.errcode";
    private static final int TYPE_PAY = 5;
    private static Integer next_errcode;
    private static boolean refuse_next_register;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                synchronized (WXAPIFactory.class) {
                    boolean refused = refuse_next_register;
                    refuse_next_register = false;
                    return !refused && id != null && id.length() > 0;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                int errcode;
                synchronized (WXAPIFactory.class) {
                    errcode = next_errcode == null ? -2 : next_errcode;
                    next_errcode = null;
                }
                String pkg = context.getPackageName();
                Intent intent = new Intent()
                        .setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_TYPE, TYPE_PAY)
                        .putExtra(EXTRA_ERRCODE, errcode);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** test side: the next registerApp fails, as when WeChat isn't installed */
    public static synchronized void refuseregister() {
        refuse_next_register = true;
    }

    /** test side: the errCode that the next payment answers (0 paid, -1 error) */
    public static synchronized void answer(int errCode) {
        next_errcode = errCode;
    }
}
