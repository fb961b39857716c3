package vlad.games.analogclock;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Launches AndroidLauncher under Robolectric and drives the game as the program joins it: frames
 * through AndroidGraphics, input through Gdx.input's processor. No GL runs here: a stand-in GL
 * (a proxy that answers success) takes the place of the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTest {
    /**
     * Stage and surface size.
     */
    static final int WIDTH = 1920, HEIGHT = 1080;
    private static final InvocationHandler NO_GL = (proxy, method, args) -> {
        // IntBuffer out-arguments get 1, so generated handles are nonzero and status queries read
        // as success.
        if (args != null) for (Object arg : args) if (arg instanceof IntBuffer) ((IntBuffer) arg).put(((IntBuffer) arg).position(), 1);
        Class<?> type = method.getReturnType();
        // Framebuffers report complete.
        if (method.getName().equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
        // glGetError 0 means no error; any other int call gets 1.
        if (type == int.class) return method.getName().equals("glGetError") ? 0 : 1;
        if (type == boolean.class) return true;
        if (type == float.class) return 0f;
        // Empty strings; null for other objects and void.
        return type == String.class ? "" : null;
    };
    static final GL10 NO_GL10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, NO_GL);

    ActivityController<AndroidLauncher> controller;
    AndroidLauncher activity;
    AnalogClockGame game;
    AndroidGraphics graphics;

    @Before
    public void launch() {
        // Every clip lasts 300 ms, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        game = (AnalogClockGame) activity.getApplicationListener();
        graphics = (AndroidGraphics) activity.getGraphics();
        // Set after setup, so the game's GL calls reach the proxy.
        graphics.setGL20((GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, NO_GL));
        // Fixes the screen size the stage maps onto.
        graphics.onSurfaceChanged(NO_GL10, WIDTH, HEIGHT);
        // Up to 20 s for loading to reach the clock screen.
        long end = System.currentTimeMillis() + 20000;
        while (game.getScreen() != game.scrAnalogClock && System.currentTimeMillis() < end) run(0.05f);
        assertTrue("the clock screen shows", game.getScreen() == game.scrAnalogClock);
    }

    @After
    public void clearFiles() {
        // Every test starts with no saved files, so with the defaults.
        for (String name : new String[]{"savedcfg.txt", "stopwatchcfg.txt", AnalogClock.FILENAME_PHOTO}) Gdx.files.local(name).delete();
    }

    /**
     * Renders frames for about this many seconds of real time, so timers and actions run; Android's
     * clock (which AndroidGraphics reads) and main looper follow the real one.
     */
    void run(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9), last = System.nanoTime();
        do {
            try {
                // About 100 frames a second.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            long now = System.nanoTime();
            // Advances the main looper by the real time since the last frame, so posted runnables
            // and toasts run.
            ShadowLooper.idleMainLooper(now - last, TimeUnit.NANOSECONDS);
            last = now;
            graphics.onDrawFrame(NO_GL10);
        } while (System.nanoTime() < end);
    }

    void openSettings() {
        tap(WIDTH / 2f, HEIGHT / 2f);
        assertEquals(AnalogClock.Places.SETTINGS_MENU, place());
    }

    /** Settings button, then the interstitial stand-in, whose closing opens the main menu. */
    void openMainMenu() {
        openSettings();
        click(actor("btnSettings"));
        run(0.5f);
        assertEquals(AnalogClock.Places.MAIN_MENU, place());
    }

    /** A tap at the top (maximum) or the bottom (minimum) of the index-th slider in drawing order. */
    void tapSlider(int index, boolean top) {
        Slider slider = all(Slider.class).get(index);
        // 1 px inside the slider's top or bottom edge.
        Vector2 at = slider.localToStageCoordinates(new Vector2(slider.getWidth() / 2, top ? slider.getHeight() - 1 : 1));
        tap(at.x, at.y);
    }

    /**
     * From now on records each clip the game loads, by its path under sounds/ without ".ogg",
     * whenever it starts playing: a recording wrapper around the real Gdx.audio.
     */
    List<String> recordPlayedClips() {
        List<String> played = new ArrayList<>();
        Audio audio = Gdx.audio;
        Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[]{Audio.class}, (proxy, method, args) -> {
            // Every call goes to the real audio; only newMusic results are wrapped.
            Object result = method.invoke(audio, args);
            if (!method.getName().equals("newMusic")) return result;
            // "sounds/eng/5.ogg" becomes "eng/5".
            String clip = ((FileHandle) args[0]).path().replace("sounds/", "").replace(".ogg", "");
            return Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[]{Music.class}, (music, call, callArgs) -> {
                if (call.getName().equals("play")) played.add(clip);
                return call.invoke(result, callArgs);
            });
        });
        return played;
    }

    /** The signed difference of two angles, folded into -180..180. */
    static float angle(float a, float b) {
        // a = 10, b = 350: (-340 % 360 + 540) % 360 - 180 = 20. The +540 keeps the left operand
        // positive.
        return ((a - b) % 360 + 540) % 360 - 180;
    }

    AnalogClock.Places place() {
        return game.scrAnalogClock.currentPlace;
    }

    /** The fields of a config file the game wrote. */
    static String[] saved(String name) {
        return Gdx.files.local(name).readString().split(",");
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    Stage stage() {
        // The stage is the multiplexer's first processor.
        return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(0);
    }

    /** A tap at stage coordinates, through the game's input processor. */
    void tap(float x, float y) {
        // The processor takes screen coordinates, with y down.
        Vector2 screen = stage().stageToScreenCoordinates(new Vector2(x, y));
        Gdx.input.getInputProcessor().touchDown((int) screen.x, (int) screen.y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) screen.x, (int) screen.y, 0, Input.Buttons.LEFT);
        // Gives the tap's effects time to run.
        run(0.3f);
    }

    void click(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(centre.x, centre.y);
    }

    <T extends Actor> T actor(String name) {
        return stage().getRoot().findActor(name);
    }

    /** The index-th button of the skin style, in the stage's drawing order. */
    ImageButton button(String style, int index) {
        ImageButton.ImageButtonStyle wanted = game.scrAnalogClock.skinFile.get(style, ImageButton.ImageButtonStyle.class);
        Array<ImageButton> found = all(ImageButton.class);
        // Removing from the end keeps the remaining indices valid.
        for (int i = found.size - 1; i >= 0; i--) if (found.get(i).getStyle() != wanted) found.removeIndex(i);
        return found.get(index);
    }

    /** Every actor of the type on the stage, in drawing order. */
    <T extends Actor> Array<T> all(Class<T> type) {
        Array<T> found = new Array<>();
        collect(stage().getRoot(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Group group, Class<T> type, Array<T> found) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Group) collect((Group) child, type, found);
        }
    }

    /** Asserts that the image shows the texture loaded from this asset path. */
    void assertShows(String path, Image image) {
        // Must be the very texture instance the manager loaded.
        assertSame(game.assets.manager.get(path, Texture.class), ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture());
    }
}
