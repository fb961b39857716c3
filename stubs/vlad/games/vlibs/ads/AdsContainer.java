package vlad.games.vlibs.ads;

import android.util.Log;

/**
 * Plain stand-in for the ad service's banner: no ad network is called; it logs what it is asked
 * to do.
 */
public class AdsContainer {
    static final String TAG = "Ads";

    public void prepare() {
        Log.i(TAG, "banner prepared");
    }

    public void show() {
        Log.i(TAG, "banner shown");
    }

    public void hide() {
        Log.i(TAG, "banner hidden");
    }
}
