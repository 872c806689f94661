/** Stand-in for the AndroidAutoSize library (me.jessyan.autosize), not served by any registry: activities left unadapted. */
package me.jessyan.autosize;

import java.util.ArrayList;
import java.util.List;

public final class ExternalAdaptManager {
    private final List<Class<?>> cancelled = new ArrayList<>();

    ExternalAdaptManager() {
    }

    /** The given activity class keeps the system density. */
    public synchronized void addCancelAdaptOfActivity(Class<?> activityClass) {
        if (!cancelled.contains(activityClass)) {
            cancelled.add(activityClass);
        }
    }

    synchronized boolean isCancelAdapt(Class<?> activityClass) {
        return cancelled.contains(activityClass);
    }
}
