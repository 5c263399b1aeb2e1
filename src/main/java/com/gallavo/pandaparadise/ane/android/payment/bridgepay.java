/*
 * Starts a payment by launching the subclass's callback activity, with the bridge context's data
 * packed into the intent. pay() adds the FRE context to the shared CONTEXTS list and passes its
 * index rather than the object; the receiving activity rebuilds its bridge context from these
 * extras.
 */
package com.gallavo.pandaparadise.ane.android.payment;

import android.content.Intent;

import com.gallavo.pandaparadise.ane.android.common.bridgecontext;
import com.gallavo.pandaparadise.ane.android.pandaconst;

public abstract class bridgepay extends anepayment {
	private final int m_payment_channel;

	public bridgepay(int pPayment_channel, bridgecontext pBridge_context) {
		super(pBridge_context);
		m_payment_channel = pPayment_channel;
	}
	
	@Override
	public void pay() {
		try {
			pandaconst.CONTEXTS.add(m_bridge_context.frecontext());
			
			Intent intent = new Intent();
        	intent.setClass(m_bridge_context.frecontext().getActivity(), getclass_callbackactivity());
        	// indexOf returns the first match, so a context added more than once is passed by its
        	// earliest index.
        	intent.putExtra(pandaconst.INTENT_INX_CONTEXT, pandaconst.CONTEXTS.indexOf(m_bridge_context.frecontext()));
        	intent.putExtra(pandaconst.INTENT_CHANNEL, m_payment_channel);
        	intent.putExtra(pandaconst.INTENT_TRACE, m_bridge_context.enabletrace());
        	intent.putExtra(pandaconst.INTENT_JSON, m_bridge_context.jsonparameters().toString());
        	m_bridge_context.frecontext().getActivity().startActivity(intent);
		} catch(Exception exception) {
			// A failure here is only logged; no payment event is dispatched.
			m_bridge_context.e(exception);
		}
	}
	
	protected abstract Class<?> getclass_callbackactivity();
}
