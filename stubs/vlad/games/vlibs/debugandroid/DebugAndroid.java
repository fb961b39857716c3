package vlad.games.vlibs.debugandroid;

import android.util.Log;

/**
 * Stand-in for the maker's vlibs library (not published): a debug log that writes through
 * android.util.Log while it is on.
 */
public class DebugAndroid {
    private final boolean on;
    private final String tag;

    public DebugAndroid(boolean on, String tag) {
        this.on = on;
        this.tag = tag;
    }

    public void write(String format, Object... args) {
        if (on) Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
