/*
 * Base for payment implementations that keeps the bridge context given at construction for
 * subclasses.
 */
package com.gallavo.pandaparadise.ane.android.payment;

import com.gallavo.pandaparadise.ane.android.common.bridgecontext;

public abstract class anepayment implements ianepayment {
	protected final bridgecontext m_bridge_context;
	
	public anepayment(bridgecontext pBridge_context) {
		m_bridge_context = pBridge_context;
	}
}
