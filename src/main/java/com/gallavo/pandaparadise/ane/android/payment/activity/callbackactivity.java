/*
 * Runs one in-app payment for the channel picked in the base class's onCreate. The Weixin path
 * registers the app id once per process, refuses a second, different id, and sends a PayReq. The
 * Alipay path runs on a worker thread, calls the blocking payV2, and hands the result map to a
 * main-thread Handler. Both paths record each sign in a static map, so a repeated request is
 * logged and closed without paying again. The Weixin result comes back later through the static
 * WXPAYCODE, which onRestart notices and onResume turns into a status event.
 */
package com.gallavo.pandaparadise.ane.android.payment.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.gallavo.pandaparadise.ane.android.channel_const_nbkids;
import com.gallavo.pandaparadise.ane.android.common.eventdispatcher;
import com.gallavo.pandaparadise.ane.android.pandaconst;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class callbackactivity extends callbackactivity_base {
	/**
	 * Alipay resultStatus values, compared as strings with the value that payV2 puts in its result
	 * map.
	 */
	private static final String ALIPAY_STATUS_SUCCESS = "9000";
	private static final String ALIPAY_STATUS_CANCEL = "6001";
	private static final String ALIPAY_STATUS_UNKNOWN = "6004";
		
	private static final String ALIPAY_KEY_STATUS = "resultStatus";
	private static final String ALIPAY_KEY_MEMO = "memo";
	private static final String ALIPAY_KEY_RESULT = "result";
	
	/**
	 * msg.what tag that marks the Alipay result message posted to m_alipay_handler.
	 */
	private static final int ALIPAY_SDK_FLAG = 1;
	
	/**
	 * Process-wide flag taken from registerApp; a later call that finds WXAPPID already stored
	 * skips registration and goes by this flag.
	 */
	private static boolean WXAPPID_REGISTERED = false;
	
	/**
	 * Maps a sign (lowercased for Weixin, URL-encoded for Alipay) to its prepay id or trade
	 * number. It is static, so the entries outlive each activity instance; an entry is removed
	 * only when sendReq fails.
	 */
	private static final HashMap<String, String> ORDER_SIGN_MAP = new HashMap<String, String>();

	@SuppressLint("HandlerLeak")
	private Handler m_alipay_handler = new Handler() {
		@Override
		@SuppressWarnings({ "rawtypes" })
		public void handleMessage(Message msg) {
			if(ALIPAY_SDK_FLAG == msg.what) {
				Map<String, String> result = (Map<String, String>)msg.obj;
				
				// Each branch below replaces NONE, so the dispatch check further down passes for
				// any status.
				int status_event_type = pandaconst.ANE_PAY_EVENT_NONE;
				String status_event_info = null;
				String status_code = result.get(ALIPAY_KEY_STATUS);
				if(status_code.equals(ALIPAY_STATUS_SUCCESS) || status_code.equals(ALIPAY_STATUS_UNKNOWN)) {
					// an unknown result is reported as success as well
					status_event_type = pandaconst.ANE_PAY_EVENT_SUCCESS;
				} else {
					if(status_code.equals(ALIPAY_STATUS_CANCEL)) {
						status_event_type = pandaconst.ANE_PAY_EVENT_CANCEL;
					} else {
						status_event_type = pandaconst.ANE_PAY_EVENT_FAIL;
						// A status of "1234" with memo "m" gives "Error code [1234]: m".
						status_event_info = "Error code [" + status_code + "]: " + result.get(ALIPAY_KEY_MEMO);
					}
				}
				
				if(pandaconst.ANE_PAY_EVENT_NONE != status_event_type) {
					eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), status_event_type, status_event_info);
				}
				finish();
			}
		}
	};
	
	@Override
	protected void makepayment(int channel) {
		// A channel value other than these two starts no payment.
		if(pandaconst.PAY_CHANNEL_KIDS_WEIXIN_APP == channel) {
			app_weixin();
		} else {
			if(pandaconst.PAY_CHANNEL_KIDS_ALI_APP == channel) {
				// payV2 blocks until the Alipay flow returns, so it runs off the main thread and
				// its result comes back through m_alipay_handler.
				new Thread(new Runnable() {
		             @Override
		             public void run() {
		            	 app_ali();
		             }
		         }).start();
			}
		}
	}

	private void app_weixin() {
		// NONE means no final result yet; only a non-NONE type at the end dispatches and finishes,
		// so a request sent with success waits for the Weixin response instead.
		int status_event_type = pandaconst.ANE_PAY_EVENT_NONE;
		String status_event_info = null;
		
		try {
			IWXAPI api = null;
			
			String wxappid = m_bridge_context.jsonparameters().getString("appid");
			// The lock makes checking and setting the shared WXAPPID one step; the first id stored
			// wins for the whole process.
			synchronized(channel_const_nbkids.MUTEX_WXAPPID) {
				// The compare ignores case, so "ABC" and "abc" count as the same id.
				if(null != channel_const_nbkids.WXAPPID && 0 < channel_const_nbkids.WXAPPID.length() && !channel_const_nbkids.WXAPPID.toLowerCase().equals(wxappid.toLowerCase())) {
					status_event_type = pandaconst.ANE_PAY_EVENT_FAIL;
					status_event_info = "mutiple wx appid, old: " + channel_const_nbkids.WXAPPID + ", new: " + wxappid;
					m_bridge_context.i(status_event_info);
				} else {
					if(null == channel_const_nbkids.WXAPPID || 0 == channel_const_nbkids.WXAPPID.length()) {
						channel_const_nbkids.WXAPPID = wxappid;
						api = WXAPIFactory.createWXAPI(this, null);
						// createWXAPI was given a null app id, so the id is supplied here through
						// registerApp.
						WXAPPID_REGISTERED = api.registerApp(channel_const_nbkids.WXAPPID);
						if(WXAPPID_REGISTERED) {
							m_bridge_context.i("appid " + channel_const_nbkids.WXAPPID + " has been registered");
						} else {
							status_event_type = pandaconst.ANE_PAY_EVENT_FAIL;
							status_event_info = "failed to register appid " + channel_const_nbkids.WXAPPID;
							m_bridge_context.i(status_event_info);
							// Clearing the id lets a later call try registration again.
							channel_const_nbkids.WXAPPID = "";
						}
					}
				}
			}
			
			if(pandaconst.ANE_PAY_EVENT_NONE == status_event_type) {
				if(WXAPPID_REGISTERED) {
					String sign = m_bridge_context.jsonparameters().getString("sign");
					String prepayid = m_bridge_context.jsonparameters().getString("prepayid");
					// The sign is lowercased, so the same sign in different case counts as a
					// repeat.
					if(pushordersign(sign.toLowerCase(), prepayid)) {
						// api is still null when registration happened in an earlier call.
						if(null == api) {
							api = WXAPIFactory.createWXAPI(this, null);
						}
						PayReq req = new PayReq();
						req.appId = channel_const_nbkids.WXAPPID;
						req.partnerId = m_bridge_context.jsonparameters().getString("partnerid");
						req.prepayId = prepayid;
						req.nonceStr = m_bridge_context.jsonparameters().getString("noncestr");
						req.timeStamp = m_bridge_context.jsonparameters().getString("timestamp");
						req.packageValue = m_bridge_context.jsonparameters().getString("package");
						req.sign = sign;
						// sendReq only hands the request to the Weixin app; the outcome arrives
						// later in weixinpayentrybase.onResp and reaches this class through
						// WXPAYCODE.
						if(api.sendReq(req)) {
							m_bridge_context.i("initiate weixin payment request, prepay id: " + req.prepayId);
						} else {
							status_event_type = pandaconst.ANE_PAY_EVENT_FAIL;
							status_event_info = "failed to initiate weixin payment request, prepay id: " + req.prepayId;
							m_bridge_context.i(status_event_info);
							synchronized(ORDER_SIGN_MAP) {
								// Dropping the sign lets the same order be retried after a failed
								// send.
								ORDER_SIGN_MAP.remove(sign.toLowerCase());
							}
						}
					} else {
						// the same sign was already sent, no event is dispatched
						m_bridge_context.i("repeat weixin payment request found, prepay id: " + prepayid + ", sign: " + sign);
						finish();
					}
				}
			}
		} catch(Exception exception) {
			// Any exception, such as one thrown while reading a parameter, becomes an EXCEPTION
			// event that carries the exception text.
			status_event_type = pandaconst.ANE_PAY_EVENT_EXCEPTION;
			status_event_info = exception.toString();
			m_bridge_context.e(exception);
		}	
		
		if(pandaconst.ANE_PAY_EVENT_NONE != status_event_type) {
			eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), status_event_type, status_event_info);
			finish();
		}
	}
	
	/**
	 * Set in onRestart and used up in onResume, so a Weixin result is handled only when this
	 * activity comes back to the front after being stopped.
	 */
	private boolean m_process_wx_pay_code;
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// WXPAYCODE is compared with null; null means no Weixin response is waiting.
		m_process_wx_pay_code = null != channel_const_nbkids.WXPAYCODE;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(m_process_wx_pay_code) {
			m_process_wx_pay_code = false;
			
			int wxpaycode = channel_const_nbkids.WXPAYCODE;
			// Clearing the shared code right after reading it keeps the same response from being
			// dispatched twice.
			channel_const_nbkids.WXPAYCODE = null;
			
			eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), wxpaycode2statuseventtype(wxpaycode), null);
			finish();
		}
	}
	
	/**
	 * Maps a Weixin errCode to a status event: -1 gives FAIL, -2 gives CANCEL, and any other
	 * value, 0 included, gives SUCCESS.
	 */
	private int wxpaycode2statuseventtype(int pwxpaycode) {
		int status_event_type;
		
		if(-1 == pwxpaycode) {
			status_event_type = pandaconst.ANE_PAY_EVENT_FAIL;
		} else {
			if(-2 == pwxpaycode) {
				status_event_type = pandaconst.ANE_PAY_EVENT_CANCEL;
			} else {
				status_event_type = pandaconst.ANE_PAY_EVENT_SUCCESS;
			}	
		}

		return status_event_type;
	}
	
	private void app_ali() {
		try {
			String order = m_bridge_context.jsonparameters().getString("order");
			// An order with no trade number is refused before any sign is recorded.
			String trade_no = getalipaytradeno(order);
			if(null != trade_no) {
				// The URL-encoded sign serves both as the duplicate key and as the value placed
				// into the order string.
				String sign = URLEncoder.encode(m_bridge_context.jsonparameters().getString("sign"), "UTF-8");
				if(pushordersign(sign, trade_no)) {
					PayTask task = new PayTask(this);
					m_bridge_context.i("alipay sdk version: " + task.getVersion());
		            
		            // With order "a=1" and sign s, the string sent is
		            // a=1&sign="s"&sign_type="RSA".
		            Map<String, String> result = task.payV2(order + "&sign=\"" + sign + "\"&sign_type=\"RSA\"", true);
		             m_bridge_context.i("initiate alipay payment request"
		            		+ ", alipay trade no: " + trade_no
		            		+ ", PayTask::payV2 return value: " + result.toString());
		            
		             Message msg = new Message();
		            msg.what = ALIPAY_SDK_FLAG;
		            msg.obj = result;
		            m_alipay_handler.sendMessage(msg);
				} else {
					m_bridge_context.i("repeat alipay payment request found, alipay trade no: " +  trade_no + ", sign: " + sign);
					finish();
				}
			} else {
				eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, "no alipay trade no found in order: " + order);
				finish();
			}
		} catch(Exception exception) {
			m_bridge_context.e(exception);
			
			eventdispatcher.asyncdispatch(m_bridge_context.frecontext(),
					pandaconst.ANE_PAY_EVENT_EXCEPTION,
					exception.toString());
			
			finish();
		}
	}
	
	/**
	 * Checks and records a sign as one step under the lock. It returns true and stores the pair
	 * for a new sign, or false when the sign is already present, leaving the stored id as it was.
	 */
	private boolean pushordersign(String psign, String porderid) {
		synchronized(ORDER_SIGN_MAP) {
			boolean contains_sign = ORDER_SIGN_MAP.containsKey(psign);
			if(!contains_sign) {
				ORDER_SIGN_MAP.put(psign, porderid);
			}
			
			return !contains_sign;
		}
	}
	
	/**
	 * Tries the four keys in order on the lowercased order and returns the digits after the first
	 * key that matches, or null. For 'out_trade_no="12345"', the first key fails on the quote, the
	 * second matches 'out_trade_no="12345', and the result is "12345".
	 */
	private String getalipaytradeno(String porder) {
		String[] matcher_keys = {
			"out_trade_no=",
			"out_trade_no=\"",
			"partner_order_no=",
			"partner_order_no=\""
		};
		
		for(String matcher_key: matcher_keys) {
			Pattern pattern = Pattern.compile(matcher_key + "[0-9]+");
			Matcher matcher = pattern.matcher(porder.toLowerCase());
			if(matcher.find()) {
				String trade_no = matcher.group();
				// No key contains a digit, so the first digit run in the match is the number.
				pattern = Pattern.compile("[0-9]+");
				matcher = pattern.matcher(trade_no);
				if(matcher.find()) {
					return matcher.group();
				}
			}
		}
		
		return null;
	}	
}
