package vlad.games.vlibs.myui;

/**
 * Stand-in for the maker's vlibs library (not published): only its debug switch is called.
 */
public final class ParseUI {
    private static boolean debug;

    private ParseUI() {}

    public static void setDebug(boolean on) {
        debug = on;
    }
}
