package vlad.games.vlibs.myandroid;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the maker's vlibs library (not published): the device facts the app asks for.
 */
public class MyAndroid {
    private final boolean debug;
    private Context context;

    public MyAndroid(boolean debug) {
        this.debug = debug;
    }

    public void init(Activity activity, Context context) {
        this.context = context;
    }

    /** True unless the device's language is Russian. */
    public boolean isEnglish() {
        return !context.getResources().getConfiguration().getLocales().get(0).getLanguage().equals("ru");
    }
}
