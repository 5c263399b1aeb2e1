/*
 * Binds the concrete anebridge as the context's ane_bridge function.
 */
package com.gallavo.pandaparadise.ane.android;

import com.adobe.fre.FREFunction;

public class anecontext extends anecontext_base {

    @Override
    protected FREFunction getanebridge() {
        return new anebridge();
    }
}
