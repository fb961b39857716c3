package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the maker's vlibs library (not published): a debug log that writes through Gdx.app
 * while it is on.
 */
public class DebugGdx {
    private final boolean on;
    private final String tag;

    public DebugGdx(boolean on, String tag) {
        this.on = on;
        this.tag = tag;
    }

    public void write(String format, Object... args) {
        if (on && Gdx.app != null) Gdx.app.log(tag, args.length == 0 ? format : String.format(format, args));
    }
}
