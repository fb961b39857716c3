/*
 * Lists each clock element's interchangeable texture files; load queues them all and the skin on a
 * fresh AssetManager, which loads them as it is updated, and dispose frees the manager and
 * everything it holds.
 */
package vlad.games.analogclock;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Texture paths of each clock element, one per picture the arrows switch between, and the
 * AssetManager that loads them with the skin.
 */
public class Assets {
    /**
     * An index in each array is the picture number the arrows step through; HOUR and MINUTE have
     * four pictures, SECOND three, the rest two.
     */
    static final String[] STROKES = {"strokes1.png", "strokes2.png"},
            STROKESSM = {"strokessm1.png", "strokessm2.png"},
            DIGITS = {"digits1.png", "digits2.png"},
            HOUR = {"hour1.png", "hour2.png", "hour3.png", "hour4.png"},
            MINUTE = {"minute1.png", "minute2.png", "minute3.png", "minute4.png"},
            SECOND = {"second1.png", "second2.png", "second3.png"},
            CENTER = {"center1.png", "center2.png"};
    AssetManager manager;

    void load() {
        manager = new AssetManager();
        for (String[] paths : new String[][]{STROKES, STROKESSM, DIGITS, HOUR, MINUTE, SECOND, CENTER}) {
            for (String path : paths) manager.load(path, Texture.class);
        }
        manager.load("uiskin.json", Skin.class);
    }

    void dispose() {
        // Null-checked, so dispose before load, or twice, does nothing.
        if (manager != null) manager.dispose();
        manager = null;
    }
}
