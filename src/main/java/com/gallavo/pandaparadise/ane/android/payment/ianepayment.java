/*
 * Declares a payment that starts with a single no-argument call, pay.
 */
package com.gallavo.pandaparadise.ane.android.payment;

public interface ianepayment {
	void pay();
}
