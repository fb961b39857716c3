/*
 * Runs the libGDX game lifecycle for the clock app. The constructor builds the asset holder, the
 * clock screen and a loading screen that receives a callback. create() fits the virtual screen
 * size to the device, makes the loading screen current and starts loading assets. The callback
 * given to the loading screen later creates the clock screen and switches to it. dispose()
 * releases and nulls the assets and the clock screen, and getAssetManager() then rebuilds and
 * fully loads a new asset set when asked.
 */
package vlad.games.analogclock;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.ParseUI;

public class AnalogClockGame extends Game {
    private static final String TAG = "__DEBUG__ AnalogClockGame";
    private final DebugGdx debug = new DebugGdx(false, TAG);
    final AndroidInterface andrImpl;
    AnalogClock scrAnalogClock;
    Assets assets;
    private final LoadingScreen scrLoadingScreen;

    public AnalogClockGame(AndroidInterface andrImpl) {
        this.andrImpl = andrImpl;
        assets = new Assets();
        scrAnalogClock = new AnalogClock(this);
        // Deferred: the clock screen's create() and the switch to it run only when the loading
        // screen invokes this callback, not during construction.
        Runnable runnable = () -> {
            scrAnalogClock.create();
            setScreen(scrAnalogClock);
        };
        scrLoadingScreen = new LoadingScreen(this, runnable);
    }

    @Override
    public void create() {
        // Fits the base virtual size to the device aspect ratio and writes it back into
        // AnalogClock's static fields, so setScreenSize below and later readers all see the
        // adjusted size.
        Vector2 v = GameUI.aspectRatioScreen(new Vector2(AnalogClock.SCREEN_WIDTH, AnalogClock.SCREEN_HEIGHT));
        AnalogClock.SCREEN_WIDTH = (int) v.x;
        AnalogClock.SCREEN_HEIGHT = (int) v.y;
        debug.write("create(), deviceWidth:%s, deviceHeight:%s, SCREEN_WIDTH:%s, SCREEN_HEIGHT:%s",
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), AnalogClock.SCREEN_WIDTH, AnalogClock.SCREEN_HEIGHT);
        GameUI.setDebug(false);
        ParseUI.setDebug(false);
        MyUI.setDebug(false);
        GameUI.setScreenSize((int) AnalogClock.SCREEN_WIDTH, (int) AnalogClock.SCREEN_HEIGHT);
        // Raises the priority of the thread that runs create(), which is the libGDX render thread.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        if (scrLoadingScreen != null) {
            scrLoadingScreen.create();
            setScreen(scrLoadingScreen);
            // Loading starts only after the loading screen is current, so that screen is on
            // display while assets load.
            if (assets != null) assets.load();
        }
    }

    @Override
    public void dispose() {
        debug.write("dispose()");
        // The libGDX superclass call hides the current screen before the assets and the clock
        // screen are released.
        super.dispose();
        if (assets != null) assets.dispose();
        if (scrAnalogClock != null) scrAnalogClock.dispose();
        scrAnalogClock = null;
        assets = null;
    }

    /**
     * Lazily rebuilds assets after dispose by loading them again, then blocks on
     * finishLoading() so the returned manager is fully loaded.
     */
    AssetManager getAssetManager() {
        debug.write("getAssetManager()");
        // Covers both a holder nulled by dispose() and one whose manager is null; in either case a
        // new Assets replaces it.
        if (assets == null || assets.manager == null) {
            debug.write("    recreate assets...");
            assets = new Assets();
            assets.load();
            if (assets == null) return null;
            else {
                debug.write("    load assets successfully...");
                assets.manager.finishLoading();
            }
        }
        else debug.write("    return ready assets");
        return assets.manager;
    }

    @Override
    public void render() {
        super.render();
    }

    void saveInfo() {
        try {
            // Any exception is only logged, including one thrown because scrAnalogClock was nulled
            // by dispose().
            scrAnalogClock.saveInfo();
        }
        catch (Exception e) {
            debug.write("    saveInfo(), Exception:%s", e.toString());
        }
    }

    void showMainMenu() {
        debug.write("showMainMenu()");
        // The new thread only posts the work. Showing the menu and preparing the interstitial run
        // on the libGDX render thread through postRunnable, and exceptions there are logged.
        new Thread(() -> Gdx.app.postRunnable(() -> {
                try {
                    scrAnalogClock.showMainMenu();
                    debug.write("    showMainMenu(), after setScreen");
                    debug.write("    showMainMenu(), prepareInterstitial()...");
                    scrAnalogClock.prepareInterstitial();
                }
                catch (Exception e) {
                    debug.write("    showMainMenu(), Exception:%s", e.toString());
                }
            })).start();
    }
}
