/*
 * Shows an empty, untitled layout and rebuilds the bridge context from the launching intent. If
 * that gives a context, it calls the subclass's makepayment with the channel extra, or
 * PAY_CHANNEL_NONE when the extra is absent.
 */
package com.gallavo.pandaparadise.ane.android.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.gallavo.pandaparadise.ane.android.common.bridgecontext;
import com.gallavo.pandaparadise.ane.android.pandaconst;

public abstract class callbackactivity_base extends Activity {
	protected bridgecontext m_bridge_context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(new RelativeLayout(this));
		
		m_bridge_context = bridgecontext.create(getIntent());
		// When create returns null, no payment starts and the activity stays open.
		if(null != m_bridge_context) {
			makepayment(getIntent().getIntExtra(pandaconst.INTENT_CHANNEL, pandaconst.PAY_CHANNEL_NONE));
		}
	}
	
	protected abstract void makepayment(int channel);
}
