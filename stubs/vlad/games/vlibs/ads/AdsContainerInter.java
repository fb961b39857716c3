package vlad.games.vlibs.ads;

import android.util.Log;

/**
 * Plain stand-in for the ad service's interstitial: no ad network is called; once shown it closes
 * at once and runs onClosed.
 */
public class AdsContainerInter {
    private final Runnable onClosed;

    public AdsContainerInter(Runnable onClosed) {
        this.onClosed = onClosed;
    }

    public void prepare() {
        Log.i(AdsContainer.TAG, "interstitial prepared");
    }

    public void show() {
        Log.i(AdsContainer.TAG, "interstitial shown and closed");
        onClosed.run();
    }
}
