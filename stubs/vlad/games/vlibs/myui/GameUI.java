package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for the maker's vlibs library (not published): the design screen size fitted to the
 * device.
 */
public final class GameUI {
    private static boolean debug;
    private static int screenWidth, screenHeight;

    private GameUI() {}

    public static void setDebug(boolean on) {
        debug = on;
    }

    /** The design size reshaped to the device's aspect ratio, its height kept. */
    public static Vector2 aspectRatioScreen(Vector2 design) {
        return new Vector2(design.y * Gdx.graphics.getWidth() / Gdx.graphics.getHeight(), design.y);
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }
}
