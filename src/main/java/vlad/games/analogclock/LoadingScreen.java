/*
 * Shows the word LOADING bouncing left and right near the bottom of the screen while the game's
 * asset manager loads. create must run before the first render, because it builds the batch, both
 * fonts and the starting position that render reads. Each render draws the text and moves it by a
 * fixed step. Every TIME_ANIM seconds of accumulated delta it advances the asset manager by one
 * update. The first time that update reports completion, onLoaded runs once and the screen frees
 * its own graphics.
 */
package vlad.games.analogclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import vlad.games.vlibs.myui.DebugGdx;

/**
 * Animated "LOADING" screen that drives the asset manager each tick and fires onLoaded once
 * everything is loaded.
 */
public class LoadingScreen implements Screen {
    //region ============================================ Constants
    private final static String TAG = "__DEBUG__ LoadingScreen";
    private final static float FONT_SCALE = 1;
    /**
     * Seconds of accumulated frame delta between asset-manager updates; at 60 frames per second
     * (about 0.0167 s each) an update happens every second frame.
     */
    private final static float TIME_ANIM = 0.02f;
    /**
     * Margin in pixels kept between the text and the left and right screen edges, also added to
     * the cap height to place the text vertically.
     */
    private final static float OFFSETX = 15;
    private final static String LOADING = "LOADING";
    //endregion

    //region ============================================ Fields
    final AnalogClockGame game;
    /**
     * Runs once, on the first tick where the asset manager reports everything loaded.
     */
    private final Runnable onLoaded;

    //region ................ Graphics
    private SpriteBatch batch;
    private BitmapFont fontLoading;
    private BitmapFont fontFPS;
    private float fontHeight;
    private int screenWidth;
    //endregion

    //region ................ Animation
    private float speedx;
    /**
     * Left edge of the drawn text in pixels; render reverses the motion so it stays between
     * OFFSETX and screenWidth - loadingWidth - OFFSETX.
     */
    private float x;
    private float y;
    /**
     * Delta accumulated since the last asset-manager update; it is reset to zero rather than
     * reduced, so leftover time is dropped.
     */
    private float total;
    private float loadingWidth;
    //endregion

    //region ................ Others
    private boolean loaded;
    private final DebugGdx debug;
    //endregion
    //endregion

    //region ========================================================================== Обычные методы
    //region ................................................................... служебные
    private String repeatChars(char c, int mult) {
        // A new char array is filled with '\0', so replacing that char gives mult copies of c; for
        // example, repeatChars('.', 3) gives "...", and a negative mult throws
        // NegativeArraySizeException.
        return new String(new char[mult]).replace('\0', c);
    }
    //endregion
    //endregion

    // region ======================================================================= Конструктор save
    LoadingScreen(final AnalogClockGame game, Runnable onLoaded) {
        this.game = game;
        this.onLoaded = onLoaded;
        loaded = false;
        debug = new DebugGdx(false, TAG);
    }
    //endregion

    //region ============================================================================ Функции
    //region ........................................................................... create
    void create() {
        // Must run before render or dispose, since both use the batch and fonts built here and the
        // constructor creates none of them.
        debug.write("create()");
        batch = new SpriteBatch();

        fontLoading = new BitmapFont(Gdx.files.internal("loading.fnt"));
        // Linear filtering smooths the glyph texture when the font is scaled.
        fontLoading.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fontLoading.getData().setScale(FONT_SCALE);
        fontHeight = fontLoading.getCapHeight();

        fontFPS = new BitmapFont(Gdx.files.internal("debug.fnt"));
        fontFPS.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fontFPS.getData().setScale(1f);

        // Measures the width of LOADING once, so render can test the right edge without laying the
        // text out every frame.
        GlyphLayout glyphLayout = new GlyphLayout(fontLoading, LOADING);
        loadingWidth = glyphLayout.width;

        // The width is read only here and resize does nothing, so later window size changes do not
        // move the bounce limits.
        screenWidth = Gdx.graphics.getWidth();

        // libGDX draws text downward from y, so starting at cap height plus the margin leaves the
        // bottom of the capitals about OFFSETX pixels above the screen bottom.
        y = fontHeight + OFFSETX;
        // Pixels per rendered frame, so the speed follows the frame rate rather than delta.
        speedx = 3;
        x = OFFSETX;
        total = 0;
    }
    //endregion

    //region .......................................................................... dispose
    @Override
    public void dispose() {
        // Frees what create built; render calls this itself once loading completes.
        batch.dispose();
        fontFPS.dispose();
        fontLoading.dispose();
    }
    //endregion

    //region ............................................................................ hide
    @Override
    public void hide() {

    }
    //endregion

    //region ............................................................................ pause
    @Override
    public void pause() {
    }
    //endregion

    //region ............................................................................ render
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        fontLoading.draw(batch, LOADING, x, y);

        batch.end();

        // move xcounter
        x += speedx;
        // If the step carried the text past either margin, reverse the direction and take the step
        // back. Example: screenWidth 800, loadingWidth 200, x 586 plus 3 gives 589; 589+200+15 =
        // 804 > 800, so speedx becomes -3 and x returns to 586.
        if (x + loadingWidth + OFFSETX > screenWidth || x < OFFSETX) {
            speedx = -speedx;
            x += speedx;
        }

        total = total + delta;
        if (total >= TIME_ANIM) {
            total = 0;

            // Each link is checked because the asset holder may not exist yet; until it does, the
            // screen only animates.
            if(game != null && game.assets != null && game.assets.manager != null) {
                if (game.assets.manager.update()) {
                    // The flag keeps onLoaded and dispose to a single run, even if render is
                    // called again after loading completes.
                    if (!loaded) {
                        loaded = true;

                        onLoaded.run();
                        dispose();
                    }
                }
            }
        }
    }
    //endregion

    //region ............................................................................ resume
    @Override
    public void resume() {

    }
    //endregion

    //region ............................................................................ resize
    @Override
    public void resize(int width, int height) {

    }
    //endregion

    //region ............................................................................ show
    @Override
    public void show() {

    }
    //endregion
    //endregion
}
