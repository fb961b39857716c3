package vlad.games.vlibs.analytics;

import android.util.Log;

/**
 * Plain stand-in for the analytics service: no event leaves the device; each one is logged.
 */
public class Analytics {
    public void sendEventQueue(String category, String screen, String event) {
        Log.i("Analytics", category + " " + screen + " " + event);
    }
}
