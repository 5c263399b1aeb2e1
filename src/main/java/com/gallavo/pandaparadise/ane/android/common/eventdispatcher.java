/*
 * Sends a status event to the AIR side through an FREContext, mapping the integer type through
 * pandaconst.status_event. A null context is ignored, a null detail is sent as an empty string,
 * and dispatch errors are only logged.
 */
package com.gallavo.pandaparadise.ane.android.common;

import com.adobe.fre.FREContext;
import com.gallavo.pandaparadise.ane.android.pandaconst;

public class eventdispatcher
{
    public static void asyncdispatch(FREContext frecontext, final int status_event_type, final String event_detail)
    {
        if (null != frecontext)
        {
            try
            {
                frecontext
                        .dispatchStatusEventAsync(
                                pandaconst.status_event(status_event_type),
                                (null == event_detail) ? "" : event_detail);
            }
            catch (Exception exp)
            {
                aneloger.e(exp);
            }
        }
    }
}
