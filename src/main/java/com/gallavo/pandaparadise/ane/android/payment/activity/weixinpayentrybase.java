/*
 * Receives callback intents from the Weixin app: each creation or new intent is passed to the
 * SDK's handleIntent, which calls back onReq or onResp on this object. A pay response stores its
 * errCode in the shared WXPAYCODE, where callbackactivity picks it up on its next onRestart and
 * onResume. Every response closes this activity. No intent is handled while no app id is stored.
 */
package com.gallavo.pandaparadise.ane.android.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.gallavo.pandaparadise.ane.android.channel_const_nbkids;
import com.gallavo.pandaparadise.ane.android.common.aneloger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class weixinpayentrybase extends Activity implements IWXAPIEventHandler {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
         
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         
         RelativeLayout dynamic_layout = new RelativeLayout(this);
         dynamic_layout.setBackgroundColor(Color.RED);
         setContentView(dynamic_layout);
         
         if(null != channel_const_nbkids.WXAPPID && 0 < channel_const_nbkids.WXAPPID.length()) {
	         IWXAPI api = WXAPIFactory.createWXAPI(this, channel_const_nbkids.WXAPPID);
	     	
	         if(null != api) {
	        	 api.handleIntent(getIntent(), this);
	         }
         }
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
		aneloger.i("****** weixinpayentrybase::onNewIntent ******");
		
		super.onNewIntent(intent);
		
		if(null != channel_const_nbkids.WXAPPID && 0 < channel_const_nbkids.WXAPPID.length()) {
			IWXAPI api = WXAPIFactory.createWXAPI(this, channel_const_nbkids.WXAPPID);
			if(null != api) {
				// setIntent makes getIntent return the latest callback rather than the one that
				// first created the activity.
				setIntent(intent);
				api.handleIntent(intent, this);
			}
		}
    }

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// 5: response to a pay request
		if(5 == resp.getType()) {
			// This shared static is the only path by which the pay result reaches
			// callbackactivity.
			channel_const_nbkids.WXPAYCODE = resp.errCode;
			aneloger.i("wx pay response"
					+ ", type: " + resp.getType()
					+ ", error code: " + resp.errCode
					+ ", error msg: " + resp.errStr
					+ ", transaction: " + resp.transaction
					+ ", open id: " + resp.openId
					);
		}
		
		finish();
	}
}
