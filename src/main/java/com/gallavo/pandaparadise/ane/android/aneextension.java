/*
 * Makes every created context an anecontext, ignoring the requested context type.
 */
package com.gallavo.pandaparadise.ane.android;

import com.adobe.fre.FREContext;

public class aneextension extends aneextension_base {

    @Override
    public FREContext createContext(String contextType) {
        return new anecontext();
    }
}
