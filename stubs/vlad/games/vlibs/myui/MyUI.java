package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's vlibs library (not published): the scene2d helpers the clock calls.
 */
public final class MyUI {
    private static final float DURATION = 0.2f;
    private static boolean debug;

    private MyUI() {}

    public static void setDebug(boolean on) {
        debug = on;
    }

    /** "rrggbb" to an opaque colour. */
    public static Color hexColor(String hex) {
        return Color.valueOf(hex);
    }

    public static boolean floatEqual(float a, float b) {
        return MathUtils.isEqual(a, b);
    }

    /** Fades the actor in or out, its visibility following. */
    public static void showActor(boolean show, Actor actor) {
        clearAlphaAction(actor);
        actor.addAction(show
                ? Actions.sequence(Actions.visible(true), Actions.fadeIn(DURATION))
                : Actions.sequence(Actions.fadeOut(DURATION), Actions.visible(false)));
    }

    public static void setTableParams(Table table, boolean visible, boolean debugLines) {
        table.setVisible(visible);
        table.setDebug(debugLines);
    }

    public static void repaintTable(Table table) {
        table.invalidateHierarchy();
        table.validate();
    }

    public static void clearAlphaAction(Actor actor) {
        clearActions(actor, AlphaAction.class);
    }

    public static void clearColorAction(Actor actor) {
        clearActions(actor, ColorAction.class);
    }

    public static void clearMoveAction(Actor actor) {
        clearActions(actor, MoveToAction.class, MoveByAction.class);
    }

    public static void clearRotateAction(Actor actor) {
        clearActions(actor, RotateToAction.class, RotateByAction.class);
    }

    /** Removes the actor's actions of these kinds, and the sequences or parallels that hold one. */
    private static void clearActions(Actor actor, Class<?>... kinds) {
        Array<Action> actions = actor.getActions();
        for (int i = actions.size - 1; i >= 0; i--) {
            if (holds(actions.get(i), kinds)) actor.removeAction(actions.get(i));
        }
    }

    private static boolean holds(Action action, Class<?>[] kinds) {
        for (Class<?> kind : kinds) if (kind.isInstance(action)) return true;
        if (action instanceof ParallelAction) {
            for (Action inner : ((ParallelAction) action).getActions()) if (holds(inner, kinds)) return true;
        }
        return false;
    }

    /** An Image of the local file when it exists, its texture kept in the skin; else an empty Image. */
    public static Image createLocalImage(String name, Skin skin) {
        FileHandle file = Gdx.files.local(name);
        if (!file.exists()) return new Image();
        Texture texture = new Texture(file);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add(name, texture, Texture.class);
        return new Image(texture);
    }

    /**
     * Decodes the bytes, crops their centre square and scales it to side x side, keeps what the
     * mask's opaque part covers, writes it as PNG to the local file name and returns it; null when
     * the bytes are no image.
     */
    public static Pixmap createMaskedPixmapFromBytes(String maskFile, byte[] bytes, float side, String name) {
        Pixmap source;
        try {
            source = new Pixmap(bytes, 0, bytes.length);
        } catch (GdxRuntimeException e) {
            return null;
        }
        int size = (int) side;
        int crop = Math.min(source.getWidth(), source.getHeight());
        Pixmap photo = squared(source, (source.getWidth() - crop) / 2, (source.getHeight() - crop) / 2, crop, size);
        Pixmap maskFull = new Pixmap(Gdx.files.internal(maskFile));
        Pixmap mask = squared(maskFull, 0, 0, maskFull.getWidth(), size);
        ByteBuffer photoPixels = photo.getPixels(), maskPixels = mask.getPixels();
        for (int i = 3; i < size * size * 4; i += 4) {
            photoPixels.put(i, (byte) ((photoPixels.get(i) & 0xff) * (maskPixels.get(i) & 0xff) / 255));
        }
        mask.dispose();
        PixmapIO.writePNG(Gdx.files.local(name), photo);
        return photo;
    }

    /** The square at x, y of the given side in source, scaled into a new RGBA size x size pixmap; source is disposed. */
    private static Pixmap squared(Pixmap source, int x, int y, int crop, int size) {
        Pixmap result = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        result.setBlending(Pixmap.Blending.None);
        result.setFilter(Pixmap.Filter.BiLinear);
        result.drawPixmap(source, x, y, crop, crop, 0, 0, size, size);
        source.dispose();
        return result;
    }

    /** A linear-filtered texture of the pixmap, kept in the skin under name. */
    public static Texture createTexture(Pixmap pixmap, String name, Skin skin) {
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add(name, texture, Texture.class);
        return texture;
    }
}
