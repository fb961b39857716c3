package vlad.games.vlibs.myui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the maker's vlibs library (not published): which store or platform this build is
 * for. One setting names the store; it is Google Play.
 */
public final class AppStore {
    private static final String STORE = "google";

    private AppStore() {}

    public static boolean isDesktopApp() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static boolean isGoogleApp() {
        return STORE.equals("google");
    }

    public static boolean isRustoreApp() {
        return STORE.equals("rustore");
    }
}
