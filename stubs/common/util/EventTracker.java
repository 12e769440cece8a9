/*
 * Stand-in for the analytics service, which is not rebuilt here: events go to the log.
 */
package common.util;

import android.content.Context;
import android.util.Log;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String category, String action) {
        Log.i("EventTracker", category + ": " + action);
    }
}
