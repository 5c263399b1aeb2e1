// Stand-in for the Adobe AIR runtime's FREContext (a host program no registry serves): called members only.
// The host gives the context its activity and reads, in order, the status events that it dispatched.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    private Activity activity;
    private final List<String[]> statusevents = new ArrayList<>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /**
     * Only records the event, where the runtime delivers it to ActionScript asynchronously.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (statusevents) {
            statusevents.add(new String[] {code, level});
        }
    }

    /** host side: the activity the runtime runs the extension in */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** host side: the status events dispatched so far, each {code, level} */
    public List<String[]> statusevents() {
        synchronized (statusevents) {
            return new ArrayList<>(statusevents);
        }
    }
}
