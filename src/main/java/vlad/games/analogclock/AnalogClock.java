/*
 * Runs an analog clock screen on a libGDX Stage: a once-per-second Timer task reads the local time
 * and turns the hour, minute and second hand images, unless stopwatch mode hands the tick to the
 * Stopwatch. Menus are scene2d tables that slide in and out as setCurrentPlace moves between
 * Places values; taps the stage does not consume arrive in touchDown, which picks the next place.
 * create() must run first: it builds textures, images, menus, palette and timers, adds the actors,
 * then loadCfg restores the comma-separated file that saveCfg writes in the same field order. Two
 * stoppable Timers return an idle menu to the clock and lower the frame rate that render()
 * throttles to, while device features go through game.andrImpl after a null check.
 */
package vlad.games.analogclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vlad.games.vlibs.myui.AppStore;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.HSL;
import vlad.games.vlibs.myui.MatrixButtons;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.TripleButtons;

import static vlad.games.vlibs.myui.MyUI.clearAlphaAction;
import static vlad.games.vlibs.myui.MyUI.clearColorAction;
import static vlad.games.vlibs.myui.MyUI.clearMoveAction;
import static vlad.games.vlibs.myui.MyUI.clearRotateAction;
import static vlad.games.vlibs.myui.MyUI.createLocalImage;
import static vlad.games.vlibs.myui.MyUI.createMaskedPixmapFromBytes;
import static vlad.games.vlibs.myui.MyUI.createTexture;
import static vlad.games.vlibs.myui.MyUI.floatEqual;
import static vlad.games.vlibs.myui.MyUI.repaintTable;
import static vlad.games.vlibs.myui.MyUI.setTableParams;
import static vlad.games.vlibs.myui.MyUI.showActor;

/**
 * AnalogClock - Основной класс game-экрана<br>
 * <br>
 */
public class AnalogClock implements Screen, InputProcessor {

    /**
     * DEBUG switches the DebugGdx logger for this screen, and DEBUGTBL is passed to setTableParams
     * for every menu table built below.
     */
    public static final    boolean                 DEBUG = false;
    static final    boolean                 DEBUGTBL = false;
    private static final String             TAG = "__DEBUG__ AnalogClock";

    /** SCREEN_HEIGHT = 1080, SCREEN_WIDTH  = 1920, TABLE_WIDTH = 430
     */
    static          float                                                   SCREEN_HEIGHT = 1080,
                                                                            SCREEN_WIDTH = 1920;
    /**
     * Width of every left-hand menu table; touchScreen treats a tap whose stage x is beyond it as
     * a tap on the clock area, and doMoveAnimation uses it as the left bound while a menu is open.
     */
    static final    float                                                   TABLE_WIDTH = 430;

    /** Side of the photo square
     */
    public static final float                                                   PHOTO_SIDE = 1080;

    /** Текущий экран
     */
    enum Places{
        /**
         * Each value decides which tables setCurrentPlace shows and hides; only STOPWATCH and
         * CLOCK show no menu and let the idle timer lower the frame rate.
         */
        SETTINGS_MENU,
        MAIN_MENU,
        MOVE_MENU,
        VOICE_MENU,
        BRIGHTNESS_MENU,
        STOPWATCH,
        STOPWATCH_MENU,
        CLOCK}
    /**
     * Read by touchDown, touchScreen, doMoveAnimation and the hide timer; change it only through
     * setCurrentPlace, whose second switch hides the previous place's tables.
     */
    Places currentPlace;
    /**
     * The place before the latest setCurrentPlace call; it selects which tables the teardown
     * switch hides and whether the stopwatch display needs a refresh.
     */
    private Places oldPlace;

    //region UI properties
    private ImageButton              btnEnglish, btnCapturePhoto, btnOpenPhoto, btnShowPhoto,
                                     btnBrightness, btnStopwatch, btnSettings, btnWatchingCharge,
                                     btnSmooth, btnLike, btnRotate, btnMove, btnSound, btnVoice, btnQuitApp;
    /**
     * Vertical sliders: brightness runs 0 to 255, hue speed 0 to 0.2, move speed 0 to 100 pixels
     * per tick, voice interval index 0 to 6 and volume 0.01 to 1.
     */
    private Slider                   slHueAnimation, slMoveAnimation, slBrightness, slVoice, slVolume;
    //endregion

    //region Common properties
    private boolean                                         isLandscape, isStrokes, isStrokesSm, isDigits,
                                                            isSecond, isSmoothSecond, isSound,
                                                            isSmooth, isVisiblePhoto;
    /**
     * Package-visible language flag; it picks the voice set in playVoice and the language
     * parameter in getUriApp.
     */
    boolean                                                 isEnglish;

    /**
     * Palette of MAX_COLORS entries filled by createColors; every colour index held by a
     * TripleButtons or by mtxColors points into it.
     */
    private Color[]                                         clColors;
    /**
     * fHueAnimation is the hue step added each second, fMoveAnimation the move step in pixels,
     * fVoice an index into VOICE_STEPS, fVolume the voice volume, curMoveSpeed the signed step of
     * the current sweep, and currentFPS the frame-rate target render() throttles toward.
     */
    private float fHueAnimation, fMoveAnimation, fVoice, fVolume,
                                                            curMoveSpeed, currentFPS;
    private final AnalogClockGame                                               game;

    private Skin                                            skinMain;
    Skin                                                    skinFile;
    /**
     * English and Russian voice sets; playVoice picks one by isEnglish and setSndVolume pushes
     * fVolume to both.
     */
    SoundVoice                                              sndEnglish, sndRussian;
    /**
     * Menu tables, all built once in create() and shown or hidden by setCurrentPlace through
     * showActor.
     */
    private Table                                           tblMenuLeft, tblMenuRight, tblMenuMove,
                                                            tblMenuBrightness, tblMenuVoice;
    private Table                                           tblColors, tblSettings;
    /**
     * Palette picker that slides in over the right menu; its click handler recolours the element
     * chosen by curColorEdit.
     */
    private MatrixButtons                                   mtxColors;

    /**
     * iBrightness mirrors the brightness slider (0..255); curColorEdit is the clock element (0..6)
     * whose colour the palette matrix is editing, set by that element's edit callback before the
     * matrix opens.
     */
    private int                                             iBrightness, curColorEdit;
    /**
     * Set by calculateMove when a step is clamped to an edge, so the next tick reverses direction
     * with the full speed instead of recomputing the clamp.
     */
    private boolean                                         reachedLeft, reachedRight;
    /**
     * Kept so timerStart and timerDownFpsStart can read each task's next execute time when
     * restarting the countdown.
     */
    private Timer.Task                                      timerTask, timerDownFpsTask;
    private Timer                                           timerDownFps, timerSettings;

    private  Date                                           nowTime;

    /**
     * One region per texture asset of each kind; the selected index of the matching TripleButtons
     * chooses which region an image shows.
     */
    private  TextureRegion[]                                trStrokes, trStrokesSm, trDigits,
                                                            trHour, trMinute, trSecond, trCenter;

    /**
     * Clock part images; faces rotate about their centre, hands about a pivot set from the offset
     * tables.
     */
    private  Image      imgStrokes, imgStrokesSm, imgDigits,
                        imgHour, imgMinute, imgSecond,
                        imgCenter, imgPhoto;

    /**
     * imgClocks holds the seven clock parts in the same order as trbArray and trbClockColors, so
     * index i ties an image to its style and colour buttons; imgClocksFull adds the photo for
     * scaling.
     */
    private Image[]                                         imgClocks, imgClocksFull;
    private Stage                                           stageMain;
    private Viewport                                        viewportMain;
    private SpriteBatch                                     batch;
    private BitmapFont                                      fontFPS;

    /**
     * Reused for every touch; touchDown overwrites it with the stage position of the latest tap.
     */
    private Vector2                                         stageCoords;
    /**
     * Latch for doPlayVoice: set when the voice plays and cleared once the time leaves the
     * matching window, so each window speaks only once.
     */
    private boolean                                         doneVoiceTime;
    private Stopwatch                                       stopwatch;
    /**
     * HSL copies of each element's palette colour; recalcHSLColors rebuilds them and
     * doColorAnimation advances their hue.
     */
    private HSL                                             hslStrokes, hslStrokesSm, hslDigits,
                                                            hslHour, hslMinute, hslSecond, hslCenter;

    /**
     * Style selectors for the seven clock parts; each holds the index of the region its image
     * shows, and its centre button toggles a related flag.
     */
    private TripleButtons                                   trbStrokes, trbStrokesSm, trbDigits,
                                                            trbHour, trbMinute, trbSecond, trbCenter;
    /**
     * trbArray lists the style selectors in imgClocks order; trbClockColors holds one colour
     * selector per clock element, built in createMainMenu.
     */
    private TripleButtons[]                                 trbArray, trbClockColors;
    //endregion

    //region Static properties
    private static float                                    TABLE_RIGHT = SCREEN_WIDTH - TABLE_WIDTH,
                                                            TABLE_COLORS_OUT = SCREEN_WIDTH + 10;
    /**
     * Seconds of idling before the menu hides and before the frame rate drops; both use the same
     * value.
     */
    private static final    float                           DELAY_HIDE = 5.0f, DELAY_DOWNFPS = DELAY_HIDE;  /* секунды для таймеров*/
    /**
     * DURATION_INTERFACE is the length of menu, colour and fade tweens; DURATION_MINUTE is the
     * hour and minute hand tween, used only at full frame rate.
     */
    private static final    float                           DURATION_INTERFACE = 0.2f, DURATION_MINUTE = .5f; /* секунды */
    /**
     * Slider ranges and steps; for example the hue slider 0..0.2 in 0.005 steps gives 41
     * positions, and the voice slider 0..6 indexes the seven entries of VOICE_STEPS.
     */
    private static final   float                            SL_HUE_MIN       = 0.0f,
                                                            SL_HUE_MAX       = 0.2f,
                                                            SL_HUE_STEP      = 0.005f,
                                                            SL_MOVE_MIN        = 0,
                                                            SL_MOVE_MAX        = 100,
                                                            SL_MOVE_STEP       = 1,
                                                            SLIDER_MIN       = 0,
                                                            SLIDER_MAX       = 255,
                                                            SLIDER_STEP      = 1,
                                                            SL_VOLUME_MIN      =0.01f,
                                                            SL_VOLUME_MAX      =1,
                                                            SL_VOLUME_STEP     =0.01f,
                                                            SL_VOICE_MIN       =0,
                                                            SL_VOICE_MAX       =6,
                                                            SL_VOICE_STEP      =1;

    /**
     * DEF_FPS is the full frame rate set on any menu; MIN_FPS is where the idle timer drops to
     * when smooth mode is off.
     */
    private static final float                             DEF_FPS = 40.0f,
                                                            MIN_FPS = 8.0f;
    /**
     * Rate the idle timer drops to; setSmooth sets it to DEF_FPS when smooth mode is on, so the
     * drop then changes nothing.
     */
    private float currentMinFps = MIN_FPS;

    private static final long                               MEGABYTES = 1048576L;

    private static final    Interpolation                   interLinear = Interpolation.linear;
    /**
     * Minute interval per voice slider position; with fVoice 3 the step is 15, so doPlayVoice
     * speaks at minutes 0, 15, 30 and 45. VOICE_STEPS_STR gives the toast key for the same
     * position.
     */
    private static final int[]                              VOICE_STEPS = {1,5,10,15,20,30,60};
    private static final String[]                           VOICE_STEPS_STR = {"every_1","every_5","every_10","every_15","every_20","every_30","every_60"};
    /**
     * Local settings file holding the 30 comma-separated fields written by saveCfg and read back
     * by loadCfg.
     */
    private static final String                             FILENAME_CFG = "savedcfg.txt";
    public static final String                              FILENAME_PHOTO = "photo.png";
    /**
     * MAX_COLORS sizes the palette and the colour selector range 0..23; MAX_ELEMENTS is the number
     * of clock parts with a colour selector.
     */
    private static final int                                MAX_COLORS = 24,
                                                            MAX_ELEMENTS = 7;

    /**
     * Height of each hand's pivot above the bottom of its image, indexed by the hand's selected
     * style; the hand is placed at SCREEN_HEIGHT/2 minus this value so the pivot lands at the
     * screen centre.
     */
    private static final float[]                            HOUR_OFFSET      = {0.0f, 0.0f, 0.0f, 0.0f},
                                                            MINUTE_OFFSET    = {0.0f, 0.0f, 0.0f, 0.0f},
                                                            SECOND_OFFSET    = {0.0f, 0.0f, 100f};

    /**
     * sdfTime24 yields strings such as "14,05,09", which updateClock splits on commas into hour,
     * minute and second.
     */
    private static final SimpleDateFormat   timeFormatShare  = new SimpleDateFormat("HH:mm", Locale.US),
                                             dateFormatShare  = new SimpleDateFormat("dd MMMM yyyy", Locale.US),
                                             sdfTime24        = new SimpleDateFormat("HH,mm,ss", Locale.US);

    private final DebugGdx                debug = new DebugGdx(DEBUG, TAG);

        /** Конструктор of AnalogClock
         * @param game - game.
         */
    AnalogClock(final AnalogClockGame game) {
        // Only stores the game; every asset, actor and timer is built later in create(), so no
        // other method may run before it.
        this.game = game;
     }//end constructor
    //endregion

    //region Buttons Create
    private void createBtnApps() {
        // Builds the like button, which logs a "Like" event and opens the store page chosen by
        // getUriApp.
        debug.write("createBtnApps()");

        btnLike = new ImageButton(skinFile,"like");
            btnLike.setName("btnLike");
            btnLike.addListener(new ClickListener() {
                @Override
                public void clicked(final InputEvent event, final float x, final float y) {
                    debug.write("try like...");
                    sendEventQueue("Like");
                    Gdx.net.openURI(getUriApp());
                }//end clicked()
            });

    }// end createBtnApps()

    /**
     * Builds the brightness menu: a lamp icon above a vertical slider that fills the table height.
     */
    private void createBtnBrightness() {
        tblMenuBrightness = new Table();
            tblMenuBrightness.setPosition(0, 0);
            tblMenuBrightness.setSize(TABLE_WIDTH, SCREEN_HEIGHT);
            tblMenuBrightness.align(Align.topLeft).padTop(10);

        // Vertical 0..255 slider starting at the loaded brightness; the slider is grayed while it
        // sits at 0.
        slBrightness = new Slider(SLIDER_MIN, SLIDER_MAX, SLIDER_STEP, true,skinFile);
            slBrightness.setValue(iBrightness);
            setSliderStyle(slBrightness, iBrightness, SLIDER_MIN);
            slBrightness.addListener(new ChangeListener() {
                @Override
                public void changed(final ChangeEvent event, final Actor actor) {
                    // Step is 1, so the int cast loses nothing; the value goes to andrImpl with
                    // true here, while loadCfg passes false when restoring it.
                    iBrightness = (int) slBrightness.getValue();
                    debug.write("changed(), iBrightness:%s", iBrightness);
                    if(game.andrImpl != null) {
                        game.andrImpl.setBrightness(iBrightness, true);
                        if (iBrightness == 0) { game.andrImpl.toastEconomyModeOn(); }
                    }
                    setSliderStyle(slBrightness, iBrightness, SLIDER_MIN);
                }
            });

        final Image imgLamp = new Image(skinFile,"lamp");
            imgLamp.setName("imgLamp");

        tblMenuBrightness.add(imgLamp).pad(20).align(Align.center);
        tblMenuBrightness.row();
        tblMenuBrightness.add(slBrightness).pad(10).align(Align.center).expandY().fillY();
        setTableParams(tblMenuBrightness, false, DEBUGTBL);
    }//end createBtnBrightness()

    /**
     * Builds the palette picker: a button matrix tinted with the palette, held in a table parked
     * off-screen to the right until showTblColors slides it in.
     */
    private void createBtnColors() {
        debug.write("createBtnColors()");

        // Copies the picked colour into the edited element's colour selector first, because
        // changeColor rebuilds the HSL copies from those selectors, then recolours and slides the
        // picker out.
        final Runnable onClick = () -> {
            trbClockColors[curColorEdit].setCurrentIndex(mtxColors.getSelectedIndex());
            changeColor(imgClocks[curColorEdit], mtxColors.getSelectedIndex(), trbClockColors[curColorEdit].getBtnCenter());
            hideTblColors();
        };
        // The matrix holds MAX_COLORS buttons; the click handler above runs when one is picked.
        mtxColors = new MatrixButtons(skinFile, "select", "color", MAX_COLORS, -1, 3, 5, onClick);
            // Tints each matrix button with the palette colour at its index, so createColors must
            // have run before this method, as create() arranges.
            mtxColors.foreach(() -> mtxColors.getCurrentBtn().setColor(clColors[mtxColors.getCurrentIndexBtn()]));

        tblColors = new Table();
            // Starts at TABLE_COLORS_OUT, 10 units past the right edge, so it is off-screen until
            // shown.
            tblColors.setPosition(TABLE_COLORS_OUT, 0);
            // SCREEN_WIDTH - TABLE_RIGHT equals TABLE_WIDTH, so the picker exactly covers the
            // right menu it replaces.
            tblColors.setSize(SCREEN_WIDTH - TABLE_RIGHT, SCREEN_HEIGHT);
            tblColors.align(Align.top).padTop(10);
            tblColors.add(mtxColors.getTable());
        setTableParams(tblColors, false, DEBUGTBL);
    }// end createBtnColors()

    /**
     * Builds the animation menu with two vertical sliders: move speed on the left, hue speed on
     * the right.
     */
    private void createBtnMove() {
        tblMenuMove = new Table();
        tblMenuMove.setPosition(0, 0);
        tblMenuMove.setSize(TABLE_WIDTH, SCREEN_HEIGHT);
        tblMenuMove.align(Align.topLeft).padTop(10);

        // Hue step range 0..0.2 per second, starting at the loaded value; grayed at 0.
        slHueAnimation = new Slider(SL_HUE_MIN, SL_HUE_MAX, SL_HUE_STEP, true,skinFile);
        slHueAnimation.setValue(fHueAnimation);
        setSliderStyle(slHueAnimation, fHueAnimation, SL_HUE_MIN);

        // Move step range 0..100 pixels per tick, starting at the loaded value; grayed at 0.
        slMoveAnimation = new Slider(SL_MOVE_MIN, SL_MOVE_MAX, SL_MOVE_STEP, true,skinFile);
        slMoveAnimation.setValue(fMoveAnimation);
        setSliderStyle(slMoveAnimation, fMoveAnimation, SL_MOVE_MIN);

        slHueAnimation.addListener(new ChangeListener() {
            @Override public void changed (final ChangeEvent event, final Actor actor) {
                fHueAnimation = slHueAnimation.getValue();
                // Dropping to zero returns every element to its palette colour; stopColorAnimation
                // also sets fHueAnimation to 0, which it already is here.
                if(floatEqual(fHueAnimation,SL_HUE_MIN)){
                    stopColorAnimation();
                    if(game.andrImpl != null) {game.andrImpl.toastColorAnimationOff();}
                }
                setSliderStyle(slHueAnimation, fHueAnimation, SL_HUE_MIN);
                debug.write("changed(), fHueAnimation:%s", fHueAnimation);
            }
        });

        slMoveAnimation.addListener(new ChangeListener() {
            @Override public void changed (final ChangeEvent event, final Actor actor) {
                fMoveAnimation = slMoveAnimation.getValue();
                // setMoveAnimation keeps the current direction, so changing the speed mid-sweep
                // does not reverse the clock.
                setMoveAnimation(fMoveAnimation);

                // At zero the clock and photo are recentred, since processClock stops calling
                // doMoveAnimation once the speed is 0.
                if(floatEqual(fMoveAnimation,SL_MOVE_MIN)){
                    stopMoveAnimation();
                    if(game.andrImpl != null) {game.andrImpl.toastMoveAnimationOff();}
                }
                setSliderStyle(slMoveAnimation, fMoveAnimation, SL_MOVE_MIN);
                debug.write("changed(), fMoveAnimation:%s", fMoveAnimation);
            }
        });

        final Image  imgHue = new Image(skinFile,"hue");
            imgHue.setName("imgHue");
        final Image  imgMove = new Image(skinFile,"move");
            imgMove.setName("imgMove");

        tblMenuMove.add(imgMove).pad(20).align(Align.center);
        tblMenuMove.add(imgHue).pad(10).align(Align.center);
        tblMenuMove.row();
        tblMenuMove.add(slMoveAnimation).pad(10).align(Align.center).expandY().fillY();
        tblMenuMove.add(slHueAnimation).pad(10).align(Align.center).expandY().fillY();

        setTableParams(tblMenuMove, false, DEBUGTBL);
    }// end createBtnMove()

    /**
     * Builds the settings grid of icon buttons, wires each to its action and lays them out two or
     * three per row, with quit alone at the bottom.
     */
    private void createBtnSettings() {
        btnStopwatch = new ImageButton(skinFile,"stopwatch");
            btnStopwatch.setName("btnStopwatch");
            btnStopwatch.setChecked(false);
        btnSettings = new ImageButton(skinFile,"settings");
            btnSettings.setName("btnSettings");
        btnRotate = new ImageButton(skinFile,"rotate");
            btnRotate.setName("btnRotate");
        btnBrightness = new ImageButton(skinFile,"brightness");
            btnBrightness.setName("btnBrightness");
        btnMove = new ImageButton(skinFile,"move");
            btnMove.setName("btnMove");
        btnWatchingCharge = new ImageButton(skinFile,"watching_charge");
            btnWatchingCharge.setName("btnWatchingCharge");
            // Without andrImpl the charge-watching feature is absent, so the button just starts
            // unchecked.
            if(game.andrImpl != null){ btnWatchingCharge.setChecked(game.andrImpl.isWatchingCharge()); }
            else { btnWatchingCharge.setChecked(false); }
        btnCapturePhoto = new ImageButton(skinFile,"camera");
            btnCapturePhoto.setName("btnCapturePhoto");
        btnOpenPhoto = new ImageButton(skinFile,"openphoto");
            btnOpenPhoto.setName("btnOpenPhoto");
        btnShowPhoto = new ImageButton(skinFile,"showphoto");
            btnShowPhoto.setName("btnShowPhoto");
            btnShowPhoto.setChecked(isVisiblePhoto);
        btnEnglish = new ImageButton(skinFile,"english");
            btnEnglish.setName("btnEnglish");
            btnEnglish.setChecked(isEnglish);
        btnSound = new ImageButton(skinFile,"sound");
            btnSound.setName("btnSound");
            // Starts checked; loadCfg later syncs it with the stored isSound.
            btnSound.setChecked(true);
        btnVoice = new ImageButton(skinFile,"voice");
            btnVoice.setName("btnVoice");
        btnSmooth = new ImageButton(skinFile,"smooth");
            btnSmooth.setName("btnSmooth");
            btnSmooth.setChecked(isSmooth);
        btnQuitApp = new ImageButton(skinFile,"quit");
            btnQuitApp.setName("btnQuitApp");

            btnEnglish.addListener(new ClickListener(){
                @Override public void clicked(final InputEvent event, final float x, final float y) {
                    debug.write("btnEnglish -> clicked");
                    // Flips the language; the toast wrappers do nothing without andrImpl.
                    setEnglish(!isEnglish);
                    if(isEnglish){toastEnglishOn();}
                    else {toastEnglishOff();}
                }});

            btnSmooth.addListener(new ClickListener(){
                @Override public void clicked(final InputEvent event, final float x, final float y) {
                    // setSmooth also resets currentMinFps, so smooth mode keeps the frame rate at
                    // DEF_FPS when idle.
                    setSmooth(!isSmooth);
                    if(game.andrImpl != null) {
                        if (isSmooth) {
                            game.andrImpl.toastSmoothOn();
                        } else {
                            game.andrImpl.toastSmoothOff();
                        }
                    }
                }});

        btnSound.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
                debug.write("btnSound -> clicked");
                setSound(!isSound);
                if(game.andrImpl != null) {
                    if (isSound) { game.andrImpl.toastSoundOn(); }
                    else { game.andrImpl.toastSoundOff(); }
                }}});

        btnStopwatch.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
                debug.write("btnStopwatch -> clicked");
                // Switches into stopwatch mode; from then on the one-second timer updates the
                // stopwatch instead of the clock.
                stopwatch.showStopwatch();
                if(game.andrImpl != null) { game.andrImpl.toastStopwatch(); }
            }});

        btnSettings.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
            debug.write("btnSettings -> clicked");
            // With andrImpl this shows an interstitial; without it the game goes straight to the
            // main menu.
            showInterstitial();
        }});
        btnCapturePhoto.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
            debug.write("btnCapturePhoto.addListener(), clicked");
            if(game.andrImpl != null) {
                game.andrImpl.openImageCapture();
                // Marks the photo visible at once; the new picture itself arrives later through
                // setImagePhoto.
                setPhotoVisible();
            }
        }});
        btnOpenPhoto.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
            debug.write("btnOpenPhoto.addListener(), clicked");
            if(game.andrImpl != null) {
                game.andrImpl.openImageChooser();
                setPhotoVisible();
            }
        }});
        btnShowPhoto.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
            // Toggles the stored flag and fades the photo in or out to match.
            isVisiblePhoto = !isVisiblePhoto;
            changeVisible(imgPhoto, isVisiblePhoto);
        }});
        btnWatchingCharge.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
            if(game.andrImpl != null) {
                // Passes on the button's current checked state; the toast then follows what
                // andrImpl reports back, not the button.
                final boolean newChargingState = btnWatchingCharge.isChecked();
                game.andrImpl.setWatchingCharge(newChargingState);
                if(game.andrImpl.isWatchingCharge()) { game.andrImpl.toastWatchingChargeOn(); }
                else { game.andrImpl.toastWatchingChargeOff(); }
            }
        }});

        btnRotate.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
            // Flips orientation and turns the face and photo to 0 or 90 degrees; the hands follow
            // on the next clock tick through processClock.
            setLandscape(!isLandscape);
            rotateClockFace();
        }});

        btnBrightness.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
                debug.write("btnBrightness -> clicked");
                // Each of these three buttons opens its slider menu, which also scales the clock
                // down and shows the banner.
                setCurrentPlace(Places.BRIGHTNESS_MENU);
         }});

        btnMove.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
                debug.write("btnMove -> clicked");
                setCurrentPlace(Places.MOVE_MENU);
            }});

        btnVoice.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
                debug.write("btnVoice -> clicked");
                setCurrentPlace(Places.VOICE_MENU);
        }});


        btnQuitApp.addListener(new ClickListener(){
            @Override public void clicked(final InputEvent event, final float x, final float y) {
            debug.write("btnQuitApp -> clicked");
            // On the device the host app handles quitting; elsewhere the screen frees its
            // resources and exits the application.
            if(game.andrImpl != null) {
                game.andrImpl.quitApp();
            }
            else {
                dispose();
                Gdx.app.exit();
            }
        }});



        // Settings grid laid out row by row, with padding around each cell.
        tblSettings = new Table();
        tblSettings.setPosition(0, 0);
        tblSettings.setSize(TABLE_WIDTH,SCREEN_HEIGHT);
        tblSettings.align(Align.topLeft).pad(10);
        tblSettings.add(btnStopwatch).pad(10);
        tblSettings.row();
        tblSettings.add(btnSettings).pad(10);
        tblSettings.add(btnRotate).pad(10);
        tblSettings.row();
        tblSettings.add(btnBrightness).pad(10);
        tblSettings.add(btnMove).pad(10);
        tblSettings.row();
        tblSettings.add(btnVoice).pad(10);
        tblSettings.add(btnSound).pad(10);
        tblSettings.row();
        tblSettings.add(btnCapturePhoto).pad(10);
        tblSettings.add(btnOpenPhoto).pad(10);
        tblSettings.add(btnShowPhoto).pad(10);
        tblSettings.row();
        tblSettings.add(btnSmooth).pad(10);
        tblSettings.add(btnWatchingCharge).pad(10);
        tblSettings.add(btnEnglish).pad(10);
        tblSettings.row();
        tblSettings.add(btnQuitApp).padTop(10);
        setTableParams(tblSettings, false, DEBUGTBL);
    } // end createbtnSettings()

    /**
     * Builds the voice menu: a slider for the speaking interval and one for volume.
     */
    private void createBtnVoice() {
        debug.write("createBtnVoice()");
        tblMenuVoice = new Table();
            tblMenuVoice.setPosition(0, 0);
            tblMenuVoice.setSize(TABLE_WIDTH, SCREEN_HEIGHT);
            tblMenuVoice.align(Align.topLeft).padTop(10);

        slVoice = new Slider(SL_VOICE_MIN, SL_VOICE_MAX, SL_VOICE_STEP, true,skinFile);
            slVoice.setValue(fVoice);
            // Passing -1, outside both slider ranges, keeps these two sliders in the normal style
            // at every value.
            setSliderStyle(slVoice, fVoice, -1);

        slVolume = new Slider(SL_VOLUME_MIN, SL_VOLUME_MAX, SL_VOLUME_STEP, true,skinFile);
            slVolume.setValue(fVolume);
            setSliderStyle(slVolume, fVolume, -1);

        slVoice.addListener(new ChangeListener() {
            @Override public void changed (final ChangeEvent event, final Actor actor) {
                fVoice = slVoice.getValue();
                debug.write("changed(), fVoice:%s", fVoice);
                setSliderStyle(slVoice, fVoice, -1);
                // Shows a toast naming the newly chosen interval.
                toastVoice();
            }
        });

        slVolume.addListener(new ChangeListener() {
            @Override public void changed (final ChangeEvent event, final Actor actor) {
                fVolume = slVolume.getValue();
                // Pushes the volume to both voice sets at once.
                setSndVolume();
                debug.write("changed(), fVolume:%s", fVolume);
                setSliderStyle(slVolume, fVolume, -1);
            }
        });

        final Image imgVoice = new Image(skinFile,"imgvoice");
            imgVoice.setName("imgVoice");
        final Image imgVolume = new Image(skinFile,"imgvolume");
            imgVolume.setName("imgVolume");

        tblMenuVoice.add(imgVoice).pad(20).align(Align.center);
        tblMenuVoice.add(imgVolume).pad(20).align(Align.center);
        tblMenuVoice.row();
        tblMenuVoice.add(slVoice).pad(10).align(Align.center).expandY().fillY();
        tblMenuVoice.add(slVolume).pad(10).align(Align.center).expandY().fillY();

        setTableParams(tblMenuVoice, false, DEBUGTBL);

    }// end createbtnVoice()
    //endregion

    //region createColors()
    private void createColors() {
        // Fills the palette, then rebuilds the HSL copies; recalcHSLColors reads trbClockColors,
        // so createMainMenu must run before this, as create() arranges.
        clColors = new Color[MAX_COLORS];
        clColors[0]  = new Color(MyUI.hexColor("ffffff"));
        clColors[1]  = new Color(MyUI.hexColor("929292"));
        clColors[2]  = new Color(MyUI.hexColor("53d5fd"));
        clColors[3]  = new Color(MyUI.hexColor("008cb4"));
        clColors[4]  = new Color(MyUI.hexColor("74a7fe"));
        clColors[5]  = new Color(MyUI.hexColor("0061ff"));
        clColors[6]  = new Color(MyUI.hexColor("874efe"));
        clColors[7]  = new Color(MyUI.hexColor("4d22b3"));
        clColors[8]  = new Color(MyUI.hexColor("d357fe"));
        clColors[9]  = new Color(MyUI.hexColor("9929bd"));
        clColors[10]  = new Color(MyUI.hexColor("ed7191"));
        clColors[11]  = new Color(MyUI.hexColor("b92d5d"));
        clColors[12]  = new Color(MyUI.hexColor("ff6251"));
        clColors[13]  = new Color(MyUI.hexColor("e32400"));
        clColors[14]  = new Color(MyUI.hexColor("ffa57d"));
        clColors[15]  = new Color(MyUI.hexColor("ff6a00"));
        clColors[16]  = new Color(MyUI.hexColor("d58400"));
        clColors[17]  = new Color(MyUI.hexColor("7a4a00"));
        clColors[18]  = new Color(MyUI.hexColor("ffaa00"));
        clColors[19]  = new Color(MyUI.hexColor("fecb3e"));
        clColors[20]  = new Color(MyUI.hexColor("f5ec00"));
        clColors[21]  = new Color(MyUI.hexColor("9aa60e"));
        clColors[22]  = new Color(MyUI.hexColor("96d35f"));
        clColors[23]  = new Color(MyUI.hexColor("4f7a28"));
        recalcHSLColors();
    }// end createColors()
    //endregion

    //region Images Create
    private  void createImages() {
        // Loads the saved photo from local storage into a PHOTO_SIDE square centred on screen,
        // with its origin in the middle so it rotates and scales in place.
        imgPhoto = createLocalImage(FILENAME_PHOTO, skinMain);
            imgPhoto.setSize(PHOTO_SIDE, PHOTO_SIDE);
            imgPhoto.setName("photo");
            imgPhoto.setOrigin(PHOTO_SIDE/2, PHOTO_SIDE/2);
            imgPhoto.setPosition(getCenterX(PHOTO_SIDE), getCenterY(PHOTO_SIDE));

        // Faces start with the first region of their kind, centred, with the origin at their
        // middle so rotateClockFace turns them in place.
        imgStrokes = new Image(trStrokes[0]);
            imgStrokes.setName("strokes");
            imgStrokes.setOrigin(imgStrokes.getWidth()/2, imgStrokes.getHeight()/2);
            imgStrokes.setPosition(getCenterX(imgStrokes.getWidth()), getCenterY(imgStrokes.getHeight()));
        imgStrokesSm = new Image(trStrokesSm[0]);
            imgStrokesSm.setName("strokessm");
            imgStrokesSm.setOrigin(imgStrokesSm.getWidth()/2, imgStrokesSm.getHeight()/2);
            imgStrokesSm.setPosition(getCenterX(imgStrokesSm.getWidth()), getCenterY(imgStrokesSm.getHeight()));
        imgDigits = new Image(trDigits[0]);
            imgDigits.setName("digits");
            imgDigits.setOrigin(imgDigits.getWidth()/2, imgDigits.getHeight()/2);
            imgDigits.setPosition(getCenterX(imgDigits.getWidth()), getCenterY(imgDigits.getHeight()));
        imgHour = new Image(trHour[0]);
            imgHour.setName("hour");
            // Pivot at half width and the style offset; with offset 100 the image bottom sits at
            // 540 - 100 = 440 and the pivot at 540, the screen centre.
            imgHour.setOrigin(imgHour.getWidth()/2, HOUR_OFFSET[0]);
            imgHour.setPosition(getCenterX(imgHour.getWidth()), SCREEN_HEIGHT/2 - HOUR_OFFSET[0]);
        imgMinute = new Image(trMinute[0]);
            imgMinute.setName("minute");
            imgMinute.setOrigin(imgMinute.getWidth()/2, MINUTE_OFFSET[0]);
            imgMinute.setPosition(getCenterX(imgMinute.getWidth()), SCREEN_HEIGHT/2 - MINUTE_OFFSET[0]);
        imgSecond = new Image(trSecond[0]);
            imgSecond.setName("second");
            imgSecond.setOrigin(imgSecond.getWidth()/2, SECOND_OFFSET[0]);
            imgSecond.setPosition(getCenterX(imgSecond.getWidth()), SCREEN_HEIGHT/2 - SECOND_OFFSET[0]);
        imgCenter = new Image(trCenter[0]);
            imgCenter.setName("center");
            imgCenter.setOrigin(imgCenter.getWidth()/2, imgCenter.getHeight()/2);
            imgCenter.setPosition(getCenterX(imgCenter.getWidth()), getCenterY(imgCenter.getHeight()));

    }//end createImages()
    //endregion

    //region createMainMenu()
    private void createMainMenu() {
        // Builds the style selectors for the left menu, the colour selectors for the right menu,
        // and the arrays that tie images, styles and colours by index.
        debug.write("createMainMenu()");
        createBtnApps();
        //region TripleButtons

        final Runnable runStrokes = () -> {
            changeImage(imgStrokes, trStrokes[trbStrokes.getCurrentIndex()], true, TypeFace.FACE);
        };
        final Runnable runVisibleStrokes = () -> {
            isStrokes = trbStrokes.getBtnCenter().isChecked();
            changeVisible(imgStrokes, isStrokes);
        };
        // Selector range is 0 to the last region index, so a selector index is always a valid
        // position in its region array.
        trbStrokes = new TripleButtons(skinFile, "strokes", 0, trStrokes.length-1,
                3, runStrokes, runVisibleStrokes);
        trbStrokes.getBtnCenter().setChecked(isStrokes);

        final Runnable runStrokesSm = () -> {
            changeImage(imgStrokesSm,
                    trStrokesSm[trbStrokesSm.getCurrentIndex()],
                    true,
                    TypeFace.FACE);
        };
        final Runnable runVisibleStrokesSm = () -> {
            isStrokesSm = trbStrokesSm.getBtnCenter().isChecked();
            changeVisible(imgStrokesSm, isStrokesSm);
        };
        trbStrokesSm = new TripleButtons(skinFile, "strokessm", 0, trStrokesSm.length-1,
                        3, runStrokesSm, runVisibleStrokesSm);
        trbStrokesSm.getBtnCenter().setChecked(isStrokesSm);

        final Runnable runDigits = () -> {
            changeImage(imgDigits, trDigits[trbDigits.getCurrentIndex()], true, TypeFace.FACE);
        };
        final Runnable runVisibleDigits = () -> {
            isDigits = trbDigits.getBtnCenter().isChecked();
            changeVisible(imgDigits, isDigits);
        };
        trbDigits = new TripleButtons(skinFile, "digits", 0, trDigits.length-1,
                        3, runDigits, runVisibleDigits);
        trbDigits.getBtnCenter().setChecked(isDigits);

        // Hour and minute hands get empty visibility actions, so their centre buttons change
        // nothing and they cannot be hidden.
        final Runnable runVisibleHour = () -> {};
        final Runnable runHour = () -> {
            changeImage(imgHour, trHour[trbHour.getCurrentIndex()], true, TypeFace.ARROWS);
        };
        trbHour = new TripleButtons(skinFile, "hour", 0, trHour.length-1, 3,
                        runHour, runVisibleHour);

        final Runnable runVisibleMinute = () -> {};
        final Runnable runMinute = () -> {
            changeImage(imgMinute, trMinute[trbMinute.getCurrentIndex()], true, TypeFace.ARROWS);
        };
        trbMinute = new TripleButtons(skinFile, "minute", 0, trMinute.length-1, 3,
                        runMinute, runVisibleMinute);


        final Runnable runSecond = () -> {
            changeImage(imgSecond, trSecond[trbSecond.getCurrentIndex()], true, TypeFace.ARROWS);
        };
        // Hiding the second hand also turns smooth mode off and syncs the smooth button; showing
        // it turns smooth mode on.
        final Runnable runVisibleSecond = () -> {
            isSecond = trbSecond.getBtnCenter().isChecked();
            changeVisible(imgSecond, isSecond);
            setSmooth(isSecond);
            btnSmooth.setChecked(isSecond);
        };
        trbSecond = new TripleButtons(skinFile, "second", 0, trSecond.length-1,
                        3, runSecond, runVisibleSecond);
        trbSecond.getBtnCenter().setChecked(isSecond);

        final Runnable runCenter = () -> {
            changeImage(imgCenter, trCenter[trbCenter.getCurrentIndex()], true, TypeFace.CENTER);
        };
        // This centre button does not hide the centre cap; it toggles the smooth sweep of the
        // hands and sets smooth mode to the same value.
        final Runnable runVisibleCenter = () -> {
            isSmoothSecond = trbCenter.getBtnCenter().isChecked();
            setSmooth(isSmoothSecond);
            btnSmooth.setChecked(isSmoothSecond);
        };
        trbCenter = new TripleButtons(skinFile, "center", 0, trCenter.length-1,
                        3, runCenter, runVisibleCenter);
        trbCenter.getBtnCenter().setChecked(isSmoothSecond);
        //endregion

        //region Tables
        tblMenuLeft = new Table();
            // Left menu stacks the seven style selectors in imgClocks order.
            tblMenuLeft.setPosition(0, 0);
            tblMenuLeft.setSize(TABLE_WIDTH, SCREEN_HEIGHT);
            tblMenuLeft.align(Align.top).padTop(20);
            tblMenuLeft.add(trbStrokes.getTable()).pad(3);
            tblMenuLeft.row();
            tblMenuLeft.add(trbStrokesSm.getTable()).pad(3);
            tblMenuLeft.row();
            tblMenuLeft.add(trbDigits.getTable()).pad(3);
            tblMenuLeft.row();
            tblMenuLeft.add(trbHour.getTable()).pad(3);
            tblMenuLeft.row();
            tblMenuLeft.add(trbMinute.getTable()).pad(3);
            tblMenuLeft.row();
            tblMenuLeft.add(trbSecond.getTable()).pad(3);
            tblMenuLeft.row();
            tblMenuLeft.add(trbCenter.getTable()).pad(3);

        // Right menu sits at TABLE_RIGHT and holds one colour selector per clock element, then the
        // like button.
        tblMenuRight = new Table();
            tblMenuRight.setPosition(TABLE_RIGHT, 0);
            tblMenuRight.setSize(SCREEN_WIDTH - TABLE_RIGHT, SCREEN_HEIGHT);
            tblMenuRight.align(Align.top).padTop(20);

        // finalI is copied because the lambdas need an effectively final index; it ties each
        // callback to imgClocks and trbClockColors entry i.
        Runnable[] runInc = new Runnable[MAX_ELEMENTS];
        Runnable[] runEdit = new Runnable[MAX_ELEMENTS];
        trbClockColors = new TripleButtons[MAX_ELEMENTS];
        for (int i = 0; i < MAX_ELEMENTS; i++) {
            final int finalI = i;
            // Stepping a colour selector recolours its element with the palette colour at the new
            // index.
            runInc[finalI] = () -> {
                changeColor(imgClocks[finalI],
                        trbClockColors[finalI].getCurrentIndex(),
                        trbClockColors[finalI].getBtnCenter());
                };
            // The centre button opens the palette picker preselected to this element's colour and
            // records which element is being edited.
            runEdit[finalI] = () -> {
                mtxColors.setSelectedIndex(trbClockColors[finalI].getCurrentIndex());
                curColorEdit = finalI;
                showTblColors();
            };
            // Colour indices run from 0 to MAX_COLORS - 1, matching the palette size.
            trbClockColors[finalI] = new TripleButtons(skinFile, "color", 0, MAX_COLORS - 1,
                                            3, runInc[finalI], runEdit[finalI]);
            tblMenuRight.add(trbClockColors[finalI].getTable()).pad(3);
            tblMenuRight.row();
        }

        // Like button sits in its own table on a final row under the colour selectors.
        final Table likeTable = new Table();
            likeTable.add(btnLike).pad(3);
            tblMenuRight.row();
            tblMenuRight.add(likeTable);

        setTableParams(tblMenuLeft, false, DEBUGTBL);
        setTableParams(tblMenuRight, false, DEBUGTBL);
        //endregion
        imgClocks = new Image[]{imgStrokes, imgStrokesSm, imgDigits,
                                imgHour, imgMinute, imgSecond, imgCenter};

        // saveCfg writes and loadCfg reads style indices in this order, so reordering it breaks
        // existing settings files.
        trbArray = new TripleButtons[]{ trbStrokes, trbStrokesSm, trbDigits,
                                        trbHour, trbMinute, trbSecond, trbCenter };

        // Includes the photo so setScaleClock scales it together with the clock.
        imgClocksFull = new Image[]    {imgStrokes, imgStrokesSm, imgDigits,
                                        imgHour, imgMinute, imgSecond, imgCenter,
                                        imgPhoto};

    } //end createMainMenu()
    //endregion

    private void createSoundVoiceEng(){

        // Numbers cover 0 to 20, then every fifth value up to 55; these lists and suffix selectors
        // go to SoundVoice for the English voice.
        final String[] soundNumbers =
                {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "25", "30", "35", "40", "45", "50", "55"};
        final String[] soundSuffixMinutes = {"minute_1", "minute_2"};
        final String[] soundSuffixHours = {"hour_1", "hour_2"};
        final int[] selectSuffixMinutes = {0, 2};
        final int[] selectSuffixHours = {0, 2};
        sndEnglish = new SoundVoice("eng", soundNumbers, soundSuffixHours, soundSuffixMinutes, selectSuffixHours, selectSuffixMinutes);
    }// end createSoundVoiceEng()

    /**
     * Same number clips as English, with four hour and minute suffix forms and their selector
     * values for the Russian voice.
     */
    private void createSoundVoiceRus(){
        final String[] soundNumbers = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "25", "30", "35", "40", "45", "50", "55"};
        final String[] soundSuffixMinutes = {"minute_5", "minute_1", "minute_2", "minute_5"};
        final String[] soundSuffixHours = {"hour_5", "hour_1", "hour_2", "hour_5"};
        final int[] selectSuffixMinutes = {0, 1, 2, 5};
        final int[] selectSuffixHours = {0, 1, 2, 5};
        sndRussian = new SoundVoice("rus", soundNumbers, soundSuffixHours, soundSuffixMinutes, selectSuffixHours, selectSuffixMinutes);
    }// end createSoundVoiceRus()

    /**
     * Must run before setDefaults, which calls stopwatch.setDefaults, and before any timer reads
     * stopwatch mode.
     */
    private void createStopwatch(){
        /* new Stopwatch class instance
         */
            stopwatch  = new Stopwatch(this);
    }// end createStopwatch()

    /**
     * Wraps each loaded texture in a region and sets linear filtering, so scaled and rotated
     * images stay smooth. Without an asset manager it only asks the host app to quit, and the
     * region arrays stay null.
     */
    private void createTextureRegions(){
        final AssetManager assets = game.getAssetManager();
            if (assets == null) { if(game.andrImpl != null) {game.andrImpl.quitApp();} }
            else{
                trStrokes = new TextureRegion[Assets.STROKES.length];
                for (int i = 0; i < Assets.STROKES.length; i++) {
                    trStrokes[i] = new TextureRegion(assets.get(Assets.STROKES[i], Texture.class));
                    trStrokes[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }

                trStrokesSm = new TextureRegion[Assets.STROKESSM.length];
                for (int i = 0; i < Assets.STROKESSM.length; i++) {
                    trStrokesSm[i] = new TextureRegion(assets.get(Assets.STROKESSM[i], Texture.class));
                    trStrokesSm[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }
                trDigits = new TextureRegion[Assets.DIGITS.length];
                for (int i = 0; i < Assets.DIGITS.length; i++) {
                    trDigits[i] = new TextureRegion(assets.get(Assets.DIGITS[i], Texture.class));
                    trDigits[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }

                trHour = new TextureRegion[Assets.HOUR.length];
                for (int i = 0; i < Assets.HOUR.length; i++) {
                    trHour[i] = new TextureRegion(assets.get(Assets.HOUR[i], Texture.class));
                    trHour[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }

                trMinute = new TextureRegion[Assets.MINUTE.length];
                for (int i = 0; i < Assets.MINUTE.length; i++) {
                    trMinute[i] = new TextureRegion(assets.get(Assets.MINUTE[i], Texture.class));
                    trMinute[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }

                trSecond = new TextureRegion[Assets.SECOND.length];
                for (int i = 0; i < Assets.SECOND.length; i++) {
                    trSecond[i] = new TextureRegion(assets.get(Assets.SECOND[i], Texture.class));
                    trSecond[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }

                trCenter = new TextureRegion[Assets.CENTER.length];
                for (int i = 0; i < Assets.CENTER.length; i++) {
                    trCenter[i] = new TextureRegion(assets.get(Assets.CENTER[i], Texture.class));
                    trCenter[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }
            }
    }// end createTextureRegions()


    private void createTimer(){
        /*Запускаем ежесекундный таймер часов
         */
        Timer.schedule(new Timer.Task() {
            // Runs every second from time 0; in stopwatch mode the stopwatch updates, otherwise
            // the clock hands and voice.
            @Override public void run()
            { if (stopwatch.isStopwatchMode()) { stopwatch.updateStopwatch(false); } else{ updateClock(); } }
        }, 0, 1);
    } // end CreateTimer
    /**
     * Idle timer: created stopped, armed by timerDownFpsStart when the screen shows only the clock
     * or stopwatch, and stopped again by any menu.
     */
    private void createTimerDownFps() {
        debug.write("createTimerDownFps()");
        timerDownFps = new Timer();
            // Fires after DELAY_DOWNFPS seconds of idling and drops the frame rate to
            // currentMinFps, then stops itself so it runs once per start.
            timerDownFpsTask = timerDownFps.scheduleTask(new Timer.Task() {
                @Override public void run() {
                    debug.write("timerDownFps.scheduleTask()...");
                    currentFPS = currentMinFps;
                    timerDownFps.stop();
        }}, DELAY_DOWNFPS, DELAY_DOWNFPS);
        // Leaves the timer stopped so nothing fires until timerDownFpsStart arms it.
        timerDownFps.stop();
    }// end createTimerDownFps()

    /**
     * Hide timer: after DELAY_HIDE seconds it returns an open settings menu to the clock, or to
     * the stopwatch menu in stopwatch mode, then stops itself.
     */
    private void createTimerHideSettings() {
        debug.write("createTimerHideSettings()");
        timerSettings = new Timer();
        timerTask = timerSettings.scheduleTask(new Timer.Task() {
            @Override public void run() {
                debug.write("timerSettings.scheduleTask()...");
                setCurrentPlace((stopwatch.isStopwatchMode() ? Places.STOPWATCH_MENU : Places.CLOCK));
                timerSettings.stop();
            }
        }, DELAY_HIDE, DELAY_HIDE);
        // Created stopped; only opening the settings menu starts it.
        timerSettings.stop();
    }// end createTimerHideSettings()

    //region change (HSL, Image, Visible, Slider)
    private void doColorAnimation(){
        // Hue wraps before the step is added, so it can briefly exceed 1: at 0.95 with step 0.1 it
        // becomes 1.05, and on the next tick resets to 0 and then becomes 0.1.
        if (hslStrokes.h >=1) { hslStrokes.h = 0; }
        if (hslStrokesSm.h >=1) { hslStrokesSm.h = 0; }
        if (hslDigits.h >=1) { hslDigits.h = 0; }
        if (hslHour.h >=1) { hslHour.h = 0; }
        if (hslMinute.h >=1) { hslMinute.h = 0; }
        if (hslSecond.h >=1) { hslSecond.h = 0; }
        if (hslCenter.h >=1) { hslCenter.h = 0; }

        hslStrokes.h += fHueAnimation;
        hslStrokesSm.h += fHueAnimation;
        hslDigits.h += fHueAnimation;
        hslHour.h += fHueAnimation;
        hslMinute.h += fHueAnimation;
        hslSecond.h += fHueAnimation;
        hslCenter.h += fHueAnimation;

        // Each tint tweens over 1 second, matching the timer period, so colours flow continuously
        // from tick to tick.
        imgStrokes.addAction(Actions.color(hslStrokes.hslToRgb(), 1,interLinear));
        imgStrokesSm.addAction(Actions.color(hslStrokesSm.hslToRgb(), 1,interLinear));
        imgDigits.addAction(Actions.color(hslDigits.hslToRgb(), 1,interLinear));
        imgHour.addAction(Actions.color(hslHour.hslToRgb(), 1,interLinear));
        imgMinute.addAction(Actions.color(hslMinute.hslToRgb(), 1,interLinear));
        imgSecond.addAction(Actions.color(hslSecond.hslToRgb(), 1,interLinear));
        imgCenter.addAction(Actions.color(hslCenter.hslToRgb(), 1,interLinear));
    }// end doColorAnimation()

    /**
     * Picks the left bound of the sweep: TABLE_WIDTH while a menu is open so the clock keeps clear
     * of it, 0 otherwise; MAIN_MENU returns without moving.
     */
    private void doMoveAnimation() {

        final float neededWidth;
        switch (currentPlace) {
            case SETTINGS_MENU: case BRIGHTNESS_MENU: case VOICE_MENU: case MOVE_MENU: case STOPWATCH_MENU:
                neededWidth = TABLE_WIDTH; break;
            case STOPWATCH: case CLOCK:
                neededWidth = 0; break;
            default: return;
        }
        calculateMove(neededWidth, SCREEN_WIDTH);
    }// end doMoveAnimation()

    /**
     * Bounces all images between the bounds using imgStrokes as reference. With speed 10, width
     * 500 and x 1400, 1400 + 500 + 20 reaches 1920, so the step is clamped to 20 and the next tick
     * reverses to -10.
     */
    private void calculateMove(final float neededWidth, final float neededRight) {

        final float imgWidth = imgStrokes.getWidth();
        final float curX = imgStrokes.getX();

        final Interpolation interMove = Interpolation.linear;

        if (reachedRight) { curMoveSpeed = -fMoveAnimation; reachedRight = reachedLeft = false; }
        else if (reachedLeft){  curMoveSpeed = fMoveAnimation; reachedRight = reachedLeft = false; }
        else { //calc speed
            // Looks two steps ahead, so the image lands exactly on the edge instead of
            // overshooting it.
            if ((curX + imgWidth) + 2* curMoveSpeed >= neededRight) {
                curMoveSpeed = (neededRight) - curX - imgWidth;
                reachedRight = true; reachedLeft = false;
            }
            else if ((curX) + 2* curMoveSpeed <= neededWidth) {
                curMoveSpeed = (neededWidth) - curX;
                reachedRight = false; reachedLeft = true;
            }
        }
        // Every image moves by the same step over 1 second, so the layout between them never
        // changes.
        for (Image imgClock : imgClocks) { moveImage(imgClock, curMoveSpeed, 1, interMove); }
          moveImage(imgPhoto, curMoveSpeed, 1, interMove);
    }// end calculateMove()

    /**
     * Picking a colour cancels the hue animation and rebuilds the HSL copies from the selectors,
     * so the selector index must be set before calling; then the button and the image tween to the
     * palette colour.
     */
    private void changeColor(final Image img, final int idxColors, final ImageButton btn) {
        final float dur = getDurationInterface();
        final Interpolation inter = Interpolation.linear;
            stopColorAnimation();
            recalcHSLColors();
            btn.clearActions();
            btn.addAction(Actions.color(clColors[idxColors], dur, inter));
            img.addAction(Actions.color(clColors[idxColors], dur, inter));
    }// end changeColor()

    /**
     * Animated swaps fade out, replace the drawable in a one-shot action, and fade back in; the
     * immediate path is used by loadCfg while restoring.
     */
    private void changeImage(final Image img, final TextureRegion region, final boolean isAnimated, final TypeFace typeface) {
        float delay = getDurationInterface();
        if(!isAnimated){
            img.setDrawable(new TextureRegionDrawable(region));
            setImageSettings(img, region, typeface);
        }
        else{
            // Clears earlier fades so two swaps in a row do not fight over alpha.
            clearAlphaAction(img);
            img.addAction(Actions.sequence(
                Actions.fadeOut(delay, interLinear) //fade out
                ,new Action() {
                    // Returning true ends this action at once, so the sequence moves straight on
                    // to the fade in.
                    @Override public boolean act(final float delta) {
                        img.setDrawable(new TextureRegionDrawable(region));
                        setImageSettings(img, region, typeface);
                        return true;
                    }
                }
                ,Actions.fadeIn(delay, interLinear)  //fadeIn
           ));
        }
    }// end changeImage()

    /**
     * Showing sets visible first and then fades in; hiding fades out first and only then sets
     * invisible, so the fade stays visible on screen.
     */
    private void changeVisible(final Image img, final boolean isVisible) {
        final float dur = getDurationInterface();
        clearAlphaAction(img);
        final Action actBefore;
        final Action actAfter;
        if(isVisible){
            actBefore = Actions.visible(true);
            actAfter = Actions.fadeIn(dur, interLinear);
        } else {
            actBefore = Actions.fadeOut(dur, interLinear);
            actAfter = Actions.visible(false);
        }
        img.addAction(Actions.sequence(actBefore, actAfter));

    }// end changeVisible()

    /**
     * Uses the grayed style when the value equals the given default, for example a slider sitting
     * at 0.
     */
    private void setSliderStyle(final Slider slider, final float fValue, final float fDefValue) {
        slider.setStyle(floatEqual(fValue, fDefValue)
                        ? skinFile.get("grayed", Slider.SliderStyle.class)
                        : skinFile.get("default-vertical", Slider.SliderStyle.class));
    }// end setSliderStyle()

    //endregion

    //region et (current, name, stage, clock)
    private float getDurationInterface (){ return DURATION_INTERFACE; }

    /**
     * Below full frame rate the hand tweens get zero length, so the hour and minute hands jump
     * straight to their angle.
     */
    private float getDurationMinute (){ return isMaxFps() ? DURATION_MINUTE : 0; }

    /**
     * Left edge that centres an item horizontally; a width of 1080 gives (1920 - 1080) / 2 = 420.
     */
    private float getCenterX(final float width) {
        return (SCREEN_WIDTH - (width))/2;
    }

    private float getCenterY(final float height) {
        return (SCREEN_HEIGHT - (height))/2;
    }

    /**
     * Milliseconds from the monotonic nano clock, used for timer delay arithmetic.
     */
    private long getMillisTime () {
        return TimeUtils.nanoTime() / 1000000;
    }

    /**
     * Chooses the store page from the AppStore checks; on the first branch the language parameter
     * follows isEnglish.
     */
    private String getUriApp() {
        if(AppStore.isDesktopApp() || AppStore.isGoogleApp() )
           { return "https://play.google.com/store/apps/details?id=vlad.games.analogclock&hl="
           + ( !isEnglish ? "ru" : "en"); }
        else if (AppStore.isRustoreApp() )
           { return "https://www.rustore.ru/catalog/app/vlad.games.analogclock"; }
        else { return "apps.example"; }
    }//end getUriApp()

    private void hideBanner() {
        debug.write("hideBanner()");
        if(game.andrImpl != null) { game.andrImpl.hideBanner(); }
    }// end hideBanner()

    /**
     * Brings the right menu back and slides the palette picker off the right edge before hiding
     * it.
     */
    private void hideTblColors() {
        final float dur = getDurationInterface();
        showActor(true, tblMenuRight);
        clearMoveAction(tblColors);
        tblColors.addAction(Actions.sequence(
                Actions.moveTo(TABLE_COLORS_OUT, 0, dur, Interpolation.pow3)
                ,Actions.visible(false)
        ));
    }

    /**
     * True only when the frame-rate target equals DEF_FPS; render throttles only when this is
     * false.
     */
    private boolean isMaxFps(){
        return floatEqual(currentFPS, DEF_FPS);
    } // end isMaxFps()

    /**
     * Sets the hue step to 0, which callers such as loadCfg rely on, and tweens each element back
     * to the colour chosen by its colour selector.
     */
    private void stopColorAnimation(){
        final float duration = getDurationInterface();
            fHueAnimation = 0;
            for (int i = 0; i < imgClocks.length; i++) {
                clearColorAction(imgClocks[i]);
                imgClocks[i].addAction(Actions.color(clColors[trbClockColors[i].getCurrentIndex()], duration, interLinear));
            }
    }// end stopColorAnimation()

    /**
     * Cancels pending moves and tweens every image back to its centred home; each hand uses the
     * pivot offset of its current style.
     */
    private void stopMoveAnimation(){
        final Interpolation interMove = Interpolation.pow3;
        final float duration = getDurationInterface();
        for (Image img : imgClocks) { clearMoveAction(img); }
        clearMoveAction(imgPhoto);

        imgStrokes.addAction(Actions.moveTo
           (getCenterX(imgStrokes.getWidth()), getCenterY(imgStrokes.getHeight()), duration, interMove));

        imgStrokesSm.addAction(Actions.moveTo
           (getCenterX(imgStrokesSm.getWidth()), getCenterY(imgStrokesSm.getHeight()), duration, interMove));

        imgDigits.addAction(Actions.moveTo
           (getCenterX(imgDigits.getWidth()), getCenterY(imgDigits.getHeight()), duration, interMove));

        imgHour.addAction(Actions.moveTo
           (getCenterX(imgHour.getWidth()), SCREEN_HEIGHT/2 - HOUR_OFFSET[trbHour.getCurrentIndex()], duration, interMove));

        imgMinute.addAction(Actions.moveTo
           (getCenterX(imgMinute.getWidth()), SCREEN_HEIGHT/2 - MINUTE_OFFSET[trbMinute.getCurrentIndex()], duration, interMove));

        imgSecond.addAction(Actions.moveTo
           (getCenterX(imgSecond.getWidth()), SCREEN_HEIGHT/2 - SECOND_OFFSET[trbSecond.getCurrentIndex()], duration, interMove));

        imgCenter.addAction(Actions.moveTo
           (getCenterX(imgCenter.getWidth()), getCenterY(imgCenter.getHeight()),
                   duration, interMove));

        imgPhoto.addAction(Actions.moveTo(getCenterX(PHOTO_SIDE), getCenterY(PHOTO_SIDE), duration, interMove));

    }// end stopMoveAnimation()

    /**
     * Restarts the idle countdown: the timer is stopped, pushed back by the computed delay and
     * started again.
     */
    private void timerDownFpsStart() {
        final long delay = getMillisTime() - timerDownFpsTask.getExecuteTimeMillis() + 5000;
        debug.write("timerDownFpsStart()");
        timerDownFps.stop();
        timerDownFps.delay(delay);
        timerDownFps.start();
    }// end timerDownFpsStart();

    private void timerDownFpsStop() {
        debug.write("timerDownFpsStop()");
        timerDownFps.stop();
    }// end timerDownFpsStop();

    /**
     * Restarts the menu hide countdown in the same way as timerDownFpsStart.
     */
    private void timerStart() {
        final long delay = getMillisTime() - timerTask.getExecuteTimeMillis() + 5000;
        debug.write("timerStart(), delay:%s", delay);
        timerSettings.stop();
        timerSettings.delay(delay);
        timerSettings.start();
    }// end timerStart();

    private void timerStop() {
        debug.write("timerStop()");
        timerSettings.stop();
    }// end timerStop();

    private void toastEnglishOn() {
        if(game.andrImpl != null) {game.andrImpl.toastEnglishOn();}
    }// end toastEnglishOn()

    private void toastEnglishOff() {
        if(game.andrImpl != null) {game.andrImpl.toastEnglishOff();}
    }// end toastEnglishOff()

    /**
     * Toast key comes from VOICE_STEPS_STR at the current slider position.
     */
    private void toastVoice() {
        if(game.andrImpl != null) {game.andrImpl.toastVoice(VOICE_STEPS_STR[(int) fVoice]);}
    }// end toastVoice()

    /**
     * Outside stopwatch mode, a tap right of the left panel closes settings or opens them from the
     * clock and the slider menus; a tap on the left area only opens settings from the clock. In
     * stopwatch mode a right tap on the menu returns to the stopwatch, and any tap on the
     * stopwatch opens its menu.
     */
    private void touchScreen(final Vector2 stageCoords) {
        debug.write("touchScreen()");
        final boolean isStopwatchMode = stopwatch.isStopwatchMode();
        if(!isStopwatchMode){
            if (stageCoords.x > TABLE_WIDTH) {
                if (currentPlace == Places.SETTINGS_MENU) { setCurrentPlace(Places.CLOCK); }
                else if (currentPlace == Places.CLOCK
                        || currentPlace == Places.MOVE_MENU
                        || currentPlace == Places.BRIGHTNESS_MENU
                        || currentPlace == Places.VOICE_MENU
                  ) { setCurrentPlace(Places.SETTINGS_MENU); }
            } else {
                if (currentPlace == Places.CLOCK) { setCurrentPlace(Places.SETTINGS_MENU); }
            }
        } else{
            if (stageCoords.x > TABLE_WIDTH && currentPlace == Places.STOPWATCH_MENU) {
                setCurrentPlace(Places.STOPWATCH);
            }
            else if (currentPlace == Places.STOPWATCH) { setCurrentPlace(Places.STOPWATCH_MENU); }
        }
    }// end touchScreen()

    /**
     * Formats the current time and splits it, for example "14,05,09" into 14, 5 and 9, then turns
     * the hands and checks the voice schedule.
     */
    private void updateClock(){
        final String[] timeValue;
            nowTime = Calendar.getInstance().getTime();
            timeValue = sdfTime24.format(nowTime).toUpperCase().split(",");
        final int hour = Integer.parseInt(timeValue[0]),
                   minute = Integer.parseInt(timeValue[1]),
                   second = Integer.parseInt(timeValue[2]);
            processClock(hour, minute, second);
            doPlayVoice(hour, minute, second);
    }// end updateClock()

    /**
     * The first clause matches a whole minute, 60 ticks, and the latch keeps it to one playback.
     * With fVoice 2 the step is 10, so it speaks at 10:00, 10:10 and so on. Position 6 speaks only
     * at minute 0.
     */
    private void doPlayVoice(final int hour, final int minute, final int second) {
        // fVoice == 0: озвучка каждую минуту в первые 10 секунд
        if ((minute % VOICE_STEPS[(int) fVoice] == 0 && !floatEqual(fVoice, SL_VOICE_MIN))
                || (floatEqual(fVoice, SL_VOICE_MAX) && minute == 0)
                || (floatEqual(fVoice, SL_VOICE_MIN) && second >= 0 && second <= 10)) {
            // Only the first tick of a matching window plays; the latch clears on the first tick
            // outside it.
            if (!doneVoiceTime) {
                doneVoiceTime = true;
                playVoice(hour, minute);
            }
        } else {
            doneVoiceTime = false;
        }
    }// end doPlayVoice()
    //endregion

    //region load, save, set
    private void loadCfg()
    {
        // Field order is 7 style indices, 7 colour indices, 5 visibility flags, then landscape,
        // brightness, charge watching, hue, move, photo, smooth, English, sound, voice and volume:
        // 30 fields. A missing file keeps the defaults from create().
        debug.write("loadCfg()");
        if(!Gdx.files.local(FILENAME_CFG).exists()) { return; }

        try{
            final String[] msgValue = Gdx.files.local(FILENAME_CFG).readString().split(",");
            int i = 0; // номер значения в массиве
            // i runs across both index loops, so after them it points at field 14.
            for (int l = 0; l < trbArray.length; l++, i++) {
                trbArray[l].setCurrentIndex(Integer.parseInt(msgValue[i]));
                // Styles are applied without fades, since this runs during create() before the
                // first frame.
                if      (trbArray[l] == trbStrokes)   { changeImage(imgStrokes, trStrokes[trbStrokes.getCurrentIndex()], false, TypeFace.FACE); }
                else if (trbArray[l] == trbStrokesSm) { changeImage(imgStrokesSm, trStrokesSm[trbStrokesSm.getCurrentIndex()], false, TypeFace.FACE); }
                else if (trbArray[l] == trbDigits)    { changeImage(imgDigits, trDigits[trbDigits.getCurrentIndex()], false, TypeFace.FACE); }
                else if (trbArray[l] == trbHour)      { changeImage(imgHour, trHour[trbHour.getCurrentIndex()], false, TypeFace.ARROWS); }
                else if (trbArray[l] == trbMinute)    { changeImage(imgMinute, trMinute[trbMinute.getCurrentIndex()], false, TypeFace.ARROWS); }
                else if (trbArray[l] == trbSecond)    { changeImage(imgSecond, trSecond[trbSecond.getCurrentIndex()], false, TypeFace.ARROWS); }
                else if (trbArray[l] == trbCenter)    { changeImage(imgCenter, trCenter[trbCenter.getCurrentIndex()], false, TypeFace.CENTER); }
            }

            for (int j = 0; j < trbClockColors.length; j++, i++) {
                trbClockColors[j].setCurrentIndex(Integer.parseInt(msgValue[i]));
                // changeColor zeroes fHueAnimation each time; the stored hue speed is read only
                // afterwards, so it survives.
                changeColor(imgClocks[j], trbClockColors[j].getCurrentIndex(), trbClockColors[j].getBtnCenter());
            }

            int n = i;
            isStrokes = Boolean.parseBoolean(msgValue[n]);
            isStrokesSm = Boolean.parseBoolean(msgValue[n + 1]);
            isDigits = Boolean.parseBoolean(msgValue[n + 2]);
            isSecond = Boolean.parseBoolean(msgValue[n + 3]);
            isSmoothSecond = Boolean.parseBoolean(msgValue[n + 4]);
            n = n + 5;

            isLandscape = Boolean.parseBoolean(msgValue[n]);
            iBrightness = Integer.parseInt(msgValue[n+1]);
            final boolean isWatchingCharge = Boolean.parseBoolean(msgValue[n+2]);

            fHueAnimation = Float.parseFloat(msgValue[n+3]);
            fMoveAnimation = Float.parseFloat(msgValue[n+4]);

            isVisiblePhoto = Boolean.parseBoolean(msgValue[n+5]);
            // setSmooth also sets currentMinFps, unlike assigning isSmooth directly.
            setSmooth(Boolean.parseBoolean(msgValue[n + 6]));
            isEnglish = Boolean.parseBoolean(msgValue[n + 7]);
            isSound = Boolean.parseBoolean(msgValue[n + 8]);
            fVoice = Float.parseFloat(msgValue[n + 9]);
            fVolume = Float.parseFloat(msgValue[n + 10]);

            // Syncs the toggle buttons with the flags just read.
            trbStrokes.getBtnCenter().setChecked(isStrokes);
            trbStrokesSm.getBtnCenter().setChecked(isStrokesSm);
            trbDigits.getBtnCenter().setChecked(isDigits);
            trbSecond.getBtnCenter().setChecked(isSecond);
            trbCenter.getBtnCenter().setChecked(isSmoothSecond);

            btnWatchingCharge.setChecked(isWatchingCharge);
            btnSmooth.setChecked(isSmooth);
            btnEnglish.setChecked(isEnglish);
            btnSound.setChecked(isSound);

            slBrightness.setValue(iBrightness);
            slHueAnimation.setValue(fHueAnimation);
            slMoveAnimation.setValue(fMoveAnimation);
            slVoice.setValue(fVoice);
            slVolume.setValue(fVolume);
            setSndVolume();

            // Brightness goes to the device with false here, while the slider listener passes
            // true.
            if(game.andrImpl != null) {
                game.andrImpl.setWatchingCharge(isWatchingCharge);
                game.andrImpl.setBrightness(iBrightness, false);
            }

            // Fades each optional part to its stored visibility; hour and minute hands are always
            // visible.
            changeVisible(imgStrokes, isStrokes);
            changeVisible(imgStrokesSm, isStrokesSm);
            changeVisible(imgDigits, isDigits);
            changeVisible(imgSecond, isSecond);
            changeVisible(imgPhoto, isVisiblePhoto);

            // Applies the stored orientation to faces and photo, then rebuilds the HSL copies from
            // the restored colours.
            rotateClockFace();
            recalcHSLColors();
            debug.write("    loadCfg(), iBrightness:%s, fVoice:%s", iBrightness, fVoice);
       }
        catch(Exception e){ setDefaults(); debug.write("    loadCfg(), exception:" + e.toString()); return; }
        stopwatch.loadCfg();
        debug.write("    loadCfg(), end...");
    }//end loadCfg()

    /**
     * Moves by an offset from the current x, leaving y unchanged.
     */
    private void moveImage(final Image img, final float curMoveSpeed, final float dur, final Interpolation inter){
        img.addAction(Actions.moveTo(img.getX() + curMoveSpeed, img.getY(), dur, inter));
    }// end moveImage()

    /**
     * Silent when sound is off; otherwise the voice set for the current language plays the hour
     * and minute.
     */
    private void playVoice(final int hour, final int minute) {

        if(!isSound){return;} // Звук отключен

        final SoundVoice snd = (isEnglish ? sndEnglish : sndRussian);
        snd.play(hour, minute, 0, true);

    }// end playVoice()

    private void prepareBanner() {
        if(game.andrImpl != null) { game.andrImpl.prepareBanner(); }
    }// end prepareBanner()

    void prepareInterstitial() {
        if(game.andrImpl != null) { game.andrImpl.prepareInterstitial(); }
    }// end prepareInterstitial()

    /**
     * Index 0..6 follows the imgClocks order; each HSL copy starts from the element's chosen
     * palette colour.
     */
    private void recalcHSLColors() {
        hslStrokes = new HSL( clColors[trbClockColors[0].getCurrentIndex()]);
        hslStrokesSm = new HSL( clColors[trbClockColors[1].getCurrentIndex()]);
        hslDigits =  new HSL( clColors[trbClockColors[2].getCurrentIndex()]);
        hslHour =  new HSL( clColors[trbClockColors[3].getCurrentIndex()]);
        hslMinute =  new HSL( clColors[trbClockColors[4].getCurrentIndex()]);
        hslSecond =  new HSL( clColors[trbClockColors[5].getCurrentIndex()]);
        hslCenter =  new HSL( clColors[trbClockColors[6].getCurrentIndex()]);
    }// end recalcHSLColors()

    /**
     * Landscape faces sit at 0 degrees and portrait at 90; the hands get the same 90-degree shift
     * inside processClock.
     */
    private void rotateClockFace() {
        debug.write("rotateClockFace(), isLandscape:%s", isLandscape);
        final float dur = getDurationInterface();
        final float deg = (isLandscape ? 0 : 90);
        imgPhoto.addAction(Actions.rotateTo(deg, dur, interLinear));
        imgDigits.addAction(Actions.rotateTo(deg, dur, interLinear));
        imgStrokes.addAction(Actions.rotateTo(deg, dur, interLinear));
        imgStrokesSm.addAction(Actions.rotateTo(deg, dur, interLinear));

    }//end rotateClockFace

    /**
     * Angles are negative for clockwise. When the target is above the current rotation, as going
     * from -354 at minute 59 to 0 at minute 0, the hand turns on to -360 and then snaps to deg0,
     * the same visual angle, instead of spinning back.
     */
    private void rotateMinuteHour(final Image img, final float val, final float deg, final boolean writeDebug, final String name) {
        final float dur = getDurationMinute();
        // deg0 and deg360 name the same visual position; portrait shifts both by 90 degrees.
        final float deg0 = (isLandscape ? -0F : 90F);
        final float deg360 = (isLandscape ? -360F : -270F);

        clearRotateAction(img);

        // A paused stopwatch spins the hand a full turn over half a second, snaps to the start
        // angle and then turns to the target.
        if (stopwatch.isStopwatchMode() && stopwatch.isPausedStopwatch) {
            img.addAction(Actions.sequence(
            Actions.rotateTo(deg360, 0.5f, Interpolation.linear) ,
            Actions.rotateTo(deg0),
            Actions.rotateTo(deg, 0.5f, Interpolation.linear)
            ));
        }else {
            if (img.getRotation() < deg) {
                if(writeDebug) {
                    debug.write("360! deg%s:%s; %s:%s; img.getRotation():%s",
                            name, deg, name, val, img.getRotation());
                }
                img.addAction(
                        isSmoothSecond ?
                        Actions.sequence(Actions.rotateTo(deg360, dur, Interpolation.linear),
                                Actions.rotateTo(deg0)) :
                        Actions.sequence(Actions.rotateTo(deg360),
                                Actions.rotateTo(deg0)));
            } else {
                // Normal case: tween to the new angle when smooth, otherwise jump.
                img.addAction(isSmoothSecond ? Actions.rotateTo(deg, dur, Interpolation.linear) : Actions.rotateTo(deg));
                if(writeDebug) {
                    debug.write("else - deg%s:%s; %s:%s; img.getRotation():%s",
                             name, deg, name, val, img.getRotation());
                }
            }
        }
    }//end rotateMinuteHour()

    /**
     * deg is the angle of the current second and degSecond the next one; smooth mode tweens to the
     * next angle over the one-second tick, so the hand sweeps without stopping.
     */
    private void rotateSecond(final float second, final float deg, final float degSecond, final boolean writeDebug) {

        final float deg0 = (isLandscape ? -0F : 90F);
        final float deg6 = (isLandscape ? -6F : 84F);
        final float deg360 = (isLandscape ? -360F : -270F);

        clearRotateAction(imgSecond);

        // Same full-turn spin as the other hands while the stopwatch is paused.
        if (stopwatch.isStopwatchMode() && stopwatch.isPausedStopwatch) {
          imgSecond.addAction(Actions.sequence(
                  Actions.rotateTo(deg360, 0.5f, Interpolation.linear)
                          ,Actions.rotateTo(deg0)
                          ,Actions.rotateTo(deg, 0.5f, Interpolation.linear)
            ));
        } else {
            // A rotation below the threshold means the hand went past a full turn (next value
            // crossed -360). It is snapped back to deg0 and eased to the first tick, deg6 (6
            // degrees per second), instead of spinning backwards through the whole dial. A stepped
            // hand jumps straight to its own second, deg.
            if (imgSecond.getRotation() < degSecond) {
                if(writeDebug) {
                    debug.write("360! degSecond:%s; second:%s; imgSecond.getRotation():%s",
                            degSecond, second, imgSecond.getRotation());
                }
                imgSecond.addAction(isSmoothSecond ? Actions.sequence(
                    Actions.rotateTo(deg0),
                    Actions.rotateTo(deg6, 1, Interpolation.linear)

                )
                        :
                        Actions.sequence(Actions.rotateTo(deg0), Actions.rotateTo(deg)));

            } else {
                // Second 30 in landscape gives deg -180 and degSecond -186; smooth tweens to -186
                // during the tick. At second 59 it tweens to -360, and at second 0 the wrap branch
                // snaps to 0 and eases to -6.
                imgSecond.addAction(isSmoothSecond ? Actions.rotateTo(degSecond, 1, Interpolation.linear) : Actions.rotateTo(deg));
                if(writeDebug) {
                    debug.write("else - degSecond:%s; second:%s; imgSecond.getRotation():%s",
                            degSecond, second, imgSecond.getRotation());
                }
            }
        }
    }//end rotateSecond()

    /**
     * Builds one comma-separated line in exactly the order loadCfg reads and overwrites the file;
     * a write error is only logged.
     */
    private  void saveCfg()
    {
        debug.write("saveCfg()");
        final FileHandle fh = Gdx.files.local(FILENAME_CFG);
        // Without andrImpl charge watching is stored as false.
        final boolean isWatchingCharge = (game.andrImpl != null ? game.andrImpl.isWatchingCharge() :  false);
        String msgValue = "";

        // Order of these five flags must match the five reads in loadCfg.
        final boolean[] boolArr = new boolean[]{ isStrokes, isStrokesSm, isDigits, isSecond, isSmoothSecond};

        //запоминание номеров картинок
        for (TripleButtons btn : trbArray) { msgValue = msgValue + btn.getCurrentIndex() + ","; }

        //запоминание цветов стрелок
        for (TripleButtons btn : trbClockColors) { msgValue = msgValue + btn.getCurrentIndex() + ","; }

        //запоминание флажков
        for (boolean b : boolArr) { msgValue = msgValue + b + ","; }

        msgValue = msgValue + isLandscape
           + ","+iBrightness
           + ","+isWatchingCharge
           + ","+fHueAnimation
           + ","+fMoveAnimation
           + ","+isVisiblePhoto
           + ","+isSmooth
           + ","+isEnglish
           + ","+isSound
           + ","+fVoice
           + ","+fVolume;


        try { fh.writeString(msgValue, false); }
                            catch(Exception e){ debug.write("saveCfg(), ошибка записи"); }
    }// end saveCfg()

    /**
     * Analytics wrappers: actions and screens go to the same andrImpl queue with different event
     * types; without andrImpl nothing is sent.
     */
    private void sendEventQueue(final String value) {
        if(game.andrImpl != null) { game.andrImpl.sendEventQueue(AndroidInterface.EVENT_ACTION, value); }
    }// end sendEventQueue()

    private void sendScreenQueue(final String value) {
        if(game.andrImpl != null) { game.andrImpl.sendEventQueue(AndroidInterface.EVENT_SCREEN, value); }
    }// end sendScreenQueue()

    /**
     * Applies each element's palette colour instantly, with no tween, at startup.
     */
    private void setClockColors() {
        for (int i = 0; i < imgClocks.length; i++) {
            imgClocks[i].setColor(clColors[ trbArray[i].getCurrentIndex() ]);
        }
    }// end setClockColors()

    private void setCurrentFpsMax(){
        debug.write("setCurrentFpsMax()");
        // Full frame rate for menus; the idle timer may lower it again later.
        currentFPS = DEF_FPS;
    } // end setCurrentFpsMax()

    /**
     * Resets state to defaults in create() and when loadCfg fails; the stopwatch must already
     * exist. Brightness ends as the device value when andrImpl is present.
     */
    private  void setDefaults()
    {
        currentPlace = Places.CLOCK;
        fHueAnimation = fMoveAnimation = 0;
        iBrightness = 0;
        fVoice = 0;
        fVolume = 1;
        // All optional parts visible and smooth second hand on by default.
        isSecond = isSmoothSecond = isStrokesSm = isStrokes = isDigits = isVisiblePhoto = true;
        setSmooth(true);
        setLandscape(true);
        if(game.andrImpl != null) { setEnglish(game.andrImpl.isEnglish()); }
        else { setEnglish(true); }
        setSound(true);

        // With fMoveAnimation 0 this sets the speed to 0, then the sweep state is cleared.
        setMoveAnimation(fMoveAnimation);
        curMoveSpeed = 0;
        reachedLeft = reachedRight = doneVoiceTime = false;
        stopwatch.setDefaults();
        if(game.andrImpl != null) { iBrightness = game.andrImpl.getBrightness(); }
        setCurrentFpsMax();
    }//end of setDefaults()

    private void setEnglish(final boolean isEnglishLocal) {
        debug.write("setEnglish(), isEnglish:%s", isEnglishLocal);
        isEnglish = isEnglishLocal;
    }//end setEnglish()

    /**
     * Repositions an image after a region swap: faces centre on their own size, CENTER uses
     * imgCenter's size, hands are resized to the region and re-pivoted by style offset; PHOTO and
     * any other image keep their position.
     */
    private void setImageSettings(final Image img, final TextureRegion region, final TypeFace typeface){
        float nowY, nowX;
        switch(typeface) {
            case FACE:
                nowX = getCenterX(img.getWidth());
                nowY = getCenterY(img.getHeight());
                break;
            case CENTER:
                nowX = getCenterX(imgCenter.getWidth());
                nowY = getCenterY(imgCenter.getHeight());
                break;
            case ARROWS:
                img.setSize(region.getRegionWidth(), region.getRegionHeight());
                if      (img == imgSecond)  { imgSecond.setOrigin(imgSecond.getWidth()/2, SECOND_OFFSET[trbSecond.getCurrentIndex()]); nowX = getCenterX(imgSecond.getWidth()); nowY = SCREEN_HEIGHT/2 - SECOND_OFFSET[trbSecond.getCurrentIndex()]; }
                else if (img == imgMinute)  { imgMinute.setOrigin(imgMinute.getWidth()/2, MINUTE_OFFSET[trbMinute.getCurrentIndex()]); nowX = getCenterX(imgMinute.getWidth()); nowY = SCREEN_HEIGHT/2 - MINUTE_OFFSET[trbMinute.getCurrentIndex()]; }
                else if (img == imgHour)    { imgHour.setOrigin(imgHour.getWidth()/2, HOUR_OFFSET[trbHour.getCurrentIndex()]); nowX = getCenterX(imgHour.getWidth());nowY = SCREEN_HEIGHT/2 - HOUR_OFFSET[trbHour.getCurrentIndex()];  }
                else { return; }
                break;
            case PHOTO: default :
                return;
        }
        img.setPosition(nowX, nowY);
    }//end setImageSettings()

    private void setLandscape(final boolean isLandscapeLocal) {
        debug.write("setLandscape(), isLandscape:%s", isLandscapeLocal);
        isLandscape = isLandscapeLocal;
    }//end setLandscape()

    /**
     * Keeps the sign of the current sweep: speed -10 with a new value 25 becomes -25, so the clock
     * keeps moving the same way.
     */
    private void setMoveAnimation(final float newAnimVal) {
        if (curMoveSpeed >=0){ curMoveSpeed = newAnimVal; }
        else { curMoveSpeed = - newAnimVal; }
    }//end setMoveAnimation()

    /**
     * Makes the photo visible and syncs its toggle button, used when a new photo is requested.
     */
    private void setPhotoVisible() {
        isVisiblePhoto = true;
        btnShowPhoto.setChecked(true);
        changeVisible(imgPhoto, true);
    }//end setPhotoVisible()

    /**
     * Scales the clock and photo about their origins to 0.7 while a slider menu is open and back
     * to 1 otherwise.
     */
    private void setScaleClock(final boolean isScale) {
        debug.write("setScaleClock()");
        final float dur = getDurationInterface(),
              d = (isScale ? 0.7f : 1);
              final Interpolation.Pow pow3 = Interpolation.pow3;
              for(Image img: imgClocksFull) {
                  img.addAction(Actions.parallel
                     (Actions.scaleTo(d, d, dur, pow3)));
              }

    }//end setScaleClock()

    /**
     * Smooth mode raises the idle frame-rate floor to DEF_FPS, so the idle timer drop changes
     * nothing.
     */
    private void setSmooth(final boolean isSmoothLocal) {
        debug.write("setSmooth(), isSmooth:%s", isSmoothLocal);
        isSmooth = isSmoothLocal;
        currentMinFps = (isSmooth ? DEF_FPS : MIN_FPS);
    }//end setSmooth()

    /**
     * Null checks let this run whether or not the voice sets exist.
     */
    private void setSndVolume(){
        if(sndEnglish != null) {sndEnglish.setVolume(fVolume);}
        if(sndRussian != null) {sndRussian.setVolume(fVolume);}
    }//end setSndVolume()

    private void setSound(final boolean isSoundLocal) {
        debug.write("setSound(), isSound:%s", isSoundLocal);
        isSound = isSoundLocal;
    }//end setSound()

    private void showBanner() {
        debug.write("showBanner()");
        if(game.andrImpl != null) { game.andrImpl.showBanner(); }
    }// end showBanner()

    /**
     * Settings button path: interstitial on the device, otherwise the main menu at once.
     */
    private void showInterstitial() {
        debug.write("showInterstitial()");
        if(game.andrImpl != null) { game.andrImpl.showInterstitial(); }
        else { game.showMainMenu(); }
    }// end showInterstitial()

    /**
     * Hides the right menu, relayouts the picker and slides it in from the right edge to
     * TABLE_RIGHT.
     */
    private void showTblColors(){
        final float dur = getDurationInterface();
            showActor(false,tblMenuRight);
            repaintTable(tblColors);
            clearMoveAction(tblColors);
            tblColors.addAction(Actions.sequence(
                 Actions.visible(true) ,
                 Actions.moveTo(TABLE_RIGHT, 0, dur, Interpolation.pow3)
            ));
    }

    //endregion

    @Override public void render(final float delta) {
        // Clears the frame, sleeps to throttle the frame rate only when below DEF_FPS, then
        // advances and draws the stage; a disposed stage is skipped.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    //FPS
        try{ if (!isMaxFps()) { Thread.sleep((long)(1000/currentFPS - delta)); } }
        catch(Exception e) {  debug.write("Thread.sleep exception:" + e.toString()); }

    //Stage
        if (stageMain != null) {
            // act runs all queued tweens, such as hand turns and fades, before drawing.
            stageMain.act(delta);
            stageMain.draw();
    }} //end render()

    /**
     * Both calls update the same FitViewport, which keeps the 1920x1080 stage letterboxed at any
     * window size.
     */
    @Override public void resize(final int width, final int height) {
        viewportMain.update(width, height);
        stageMain.getViewport().update(width, height, false);
    } //end resize()

    //region add interfaces methods
    @Override public boolean scrolled(final float amountX, final float amountY) {
        // Returning false leaves these events unconsumed by the screen.
        return false;
    }

    @Override public boolean mouseMoved(final int screenX, final int screenY) {
        return false;
    }

    /**
     * Lifecycle hooks do nothing; setup lives in create() and cleanup in dispose().
     */
    @Override public void show() { }
    @Override public void pause() { }
    @Override public void resume() { }

    @Override public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        return false;
    } // end touchDragged()

    @Override public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {

        return false;
    } // end touchUp()

    @Override public boolean keyDown(final int keycode) { return false; }
    @Override public boolean keyUp(final int keycode) { return false; }
    @Override public boolean keyTyped(final char character) { return false; }

    @Override public boolean touchCancelled(final int screenX, final int screenY, final int pointer, final int button) { return false; }
    //endregion

    @Override public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button)
    {
        //перевод экранных координат в координаты сцены
        this.stageCoords.x = screenX;
        this.stageCoords.y = screenY;
        // Converts the touch from screen pixels to stage units through the viewport, so the
        // thresholds below use the 1920x1080 layout.
        this.stageCoords = stageMain.screenToStageCoordinates(stageCoords);
        debug.write("touchDown(), x:%s, y:%s", stageCoords.x, stageCoords.y);
        // In the main menu only a tap between the two side menus closes it; touchScreen has no
        // case for MAIN_MENU.
        if (this.currentPlace == Places.MAIN_MENU && (this.stageCoords.x > TABLE_WIDTH && this.stageCoords.x < TABLE_RIGHT) ){
            debug.write("center click in main menu");
            setCurrentPlace(Places.CLOCK);
            return true;
        }
        touchScreen(this.stageCoords);
        // Every touch reaching this handler is reported as handled.
        return true;
    }// end touchDown()

    /**
     * Saves the stopwatch state first, then the clock settings.
     */
    void saveInfo(){
        debug.write("saveInfo()");
        stopwatch.saveCfg();
        saveCfg();
    }

    @Override public void hide(){ }

    /**
     * Frees sounds, batch, font, skins and stage, then nulls them so a second call skips them and
     * render stops drawing.
     */
    @Override public void dispose() {
        debug.write("dispose()");
        if (sndEnglish != null){ sndEnglish.dispose(); }
        if (sndRussian != null){ sndRussian.dispose(); }
        if (batch != null) { batch.dispose(); }
        if (fontFPS != null) { fontFPS.dispose(); }
        if (skinMain != null) { skinMain.dispose();}
        if (skinFile != null) { skinFile.dispose();}
        if (stageMain != null) { stageMain.dispose(); }

        sndEnglish = null;
        sndRussian = null;
        batch = null;
        fontFPS = null;
        skinMain = null;
        skinFile = null;
        stageMain = null;
    }// end dispose()

    /**
     * Order matters: the stopwatch exists before setDefaults, regions before images, images before
     * menus, the selectors before createColors, all widgets before loadCfg. The stage sits first
     * in the input multiplexer, so widgets get touches before touchDown.
     */
    void create() {
        debug.write("create()");
        // Recomputes the panel positions in case SCREEN_WIDTH changed before create() ran.
        TABLE_RIGHT = SCREEN_WIDTH - TABLE_WIDTH;
        TABLE_COLORS_OUT = SCREEN_WIDTH + 10;
        batch = new SpriteBatch();
        fontFPS = new BitmapFont(Gdx.files.internal("debug.fnt"));
        fontFPS.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fontFPS.getData().setScale(1);

        viewportMain = new FitViewport(SCREEN_WIDTH, SCREEN_HEIGHT);
        stageMain = new Stage(viewportMain);
        stageCoords = new  Vector2();
        skinMain = new Skin();

    try {
        // Blocks until every queued asset is loaded; if the skin cannot be fetched it is loaded
        // straight from the internal file.
        game.assets.manager.finishLoading();
        this.skinFile = game.assets.manager.get("uiskin.json", Skin.class);
    } catch(Exception e){
        debug.write("   create(): exception:" + e.toString());
        this.skinFile = new Skin(Gdx.files.internal("uiskin.json"));
    }

        createStopwatch();
        setDefaults();

        createSoundVoiceEng();
        createSoundVoiceRus();

        createTextureRegions();
        createImages();
        createMainMenu();
        createColors();
        createBtnSettings();
        createBtnBrightness();
        createBtnMove();
        createBtnVoice();
        createBtnColors();
        createTimer();
        createTimerHideSettings();
        createTimerDownFps();

        setClockColors();
        setSndVolume();

        //Add all Actors
        stageMain.addActor(imgPhoto);
        // Actors draw in insertion order: the photo added first sits behind the face, the hands
        // come next, and the palette picker, added last, covers the right menu.
        stageMain.addActor(imgStrokes);
        stageMain.addActor(imgStrokesSm);
        stageMain.addActor(imgDigits);
        stageMain.addActor(imgHour);
        stageMain.addActor(imgMinute);
        stageMain.addActor(imgSecond);
        stageMain.addActor(imgCenter);
        stageMain.addActor(tblMenuLeft);
        stageMain.addActor(tblMenuRight);
        stageMain.addActor(tblMenuBrightness);
        stageMain.addActor(tblMenuMove);
        stageMain.addActor(tblMenuVoice);
        stageMain.addActor(tblSettings);
        stageMain.addActor(stopwatch.tblMenuStopwatch);
        stageMain.addActor(tblColors);
        // Settings load only after every widget exists, because loadCfg sets buttons and sliders
        // directly.
        loadCfg();
        // Arms the idle timer, since the screen starts on the clock.
        timerDownFpsStart();
        final InputMultiplexer inputMp = new InputMultiplexer();
        inputMp.addProcessor(stageMain);
        inputMp.addProcessor(this);
        Gdx.input.setInputProcessor(inputMp);

        prepareInterstitial();
        prepareBanner();

    }// end create()


/**** start processClock
 ***/
    void processClock(final int hour, final int minute, final int second){

        // At 14:30 the hour value is 14.5, reduced to 2.5, so the hour hand gets 2.5 / 12 * -360 =
        // -75 degrees and the minute hand -180.
        final float hourValue = hour + minute / 60f;
        float degHour   = (hourValue > 12 ? hourValue - 12 : hourValue)/12 * -360f;
        float degMinute = minute / 60f * -360f;
        float degSecond = second / 60f * -360f;
        float degSecondNext = (second+1) / 60f * -360f;

        // Portrait shifts every angle by 90 degrees, matching the rotated face from
        // rotateClockFace.
        if (!isLandscape) {
            degHour += 90;
            degMinute += 90;
            degSecond += 90;
            degSecondNext += 90;
        }

        // Each hand clears its own rotate actions first, so a new tick replaces any unfinished
        // tween.
        rotateSecond(second, degSecond, degSecondNext, false);

        rotateMinuteHour(imgMinute, minute, degMinute, false, "minutes");

        rotateMinuteHour(imgHour, hour,  degHour, false, "hours");

        // Move and hue animations step on the same one-second tick and only while their speeds are
        // above zero.
        if(fMoveAnimation > 0) { doMoveAnimation(); }
        if(fHueAnimation > 0) { doColorAnimation(); }
    }// end processClock()

    /**
     * The first switch sets up the new place; the second tears down the old one, and clock and
     * stopwatch places do nothing in either.
     */
    void setCurrentPlace(Places value) {
        debug.write("setCurrentPlace(), new place:%s, old place:%s", value, this.currentPlace);
        final float dur = getDurationInterface();
        oldPlace = currentPlace;
        currentPlace = value;

        // Clock and stopwatch arm the idle frame-rate drop; every menu forces full frame rate and
        // stops that timer.
        if(currentPlace == Places.STOPWATCH || currentPlace == Places.CLOCK) {timerDownFpsStart();}
        else {
            setCurrentFpsMax();
            timerDownFpsStop();
        }


        switch (currentPlace) {
            // Settings shows the grid, restores full clock size and starts the auto-hide
            // countdown.
            case SETTINGS_MENU:
                setScaleClock(false);
                showActor(true, tblSettings);
                doMoveAnimation();
                timerStart();
                break;
            // Main menu recentres the clock, shows both side menus and parks the palette picker
            // off-screen and hidden.
            case MAIN_MENU:
                stopMoveAnimation();
                showActor(true, tblMenuLeft);
                showActor(true, tblMenuRight);
                repaintTable(tblColors);
                clearAlphaAction(tblColors);
                tblColors.addAction(Actions.sequence(
                       Actions.moveTo(TABLE_COLORS_OUT, 0, dur, Interpolation.pow3),
                       Actions.visible(false)
                ));
                sendScreenQueue("MainMenu");
                break;
             case MOVE_MENU:
                setScaleClock(true);
                slHueAnimation.setValue(fHueAnimation);
                slMoveAnimation.setValue(fMoveAnimation);
                showActor(true, tblMenuMove);
                showBanner();
                sendScreenQueue("Move");
                break;
            case VOICE_MENU:
                setScaleClock(true);
                slVoice.setValue(fVoice);
                slVolume.setValue(fVolume);
                toastVoice();
                showActor(true, tblMenuVoice);
                showBanner();
                sendScreenQueue("Voice");
                break;
             case BRIGHTNESS_MENU:
                setScaleClock(true);
                showActor(true, tblMenuBrightness);
                showBanner();
                sendScreenQueue("Brightness");
              break;
            case STOPWATCH_MENU:
                showActor(true, stopwatch.tblMenuStopwatch);
                // Coming from elsewhere than STOPWATCH, a paused stopwatch gets its last time
                // reset before the display refresh.
                if(oldPlace != Places.STOPWATCH) {
                    if(stopwatch.isPausedStopwatch){
                       stopwatch.lStopwatchLastTime = System.currentTimeMillis();
                    }
                    stopwatch.updateStopwatch(true);
                }
                sendScreenQueue("Stopwatch");
                break;
            case STOPWATCH: case CLOCK: default:
                break;
        }

        switch (oldPlace) {
            case MAIN_MENU:
                // Leaving the main menu saves the chosen styles and colours.
                saveCfg();
                showActor(false, tblMenuLeft);
                showActor(false, tblMenuRight);
                clearAlphaAction(tblColors);
                tblColors.addAction(Actions.sequence(
                       Actions.moveTo(TABLE_COLORS_OUT, 0, dur, Interpolation.pow3),
                       Actions.visible(false)
                ));
            break;
            case SETTINGS_MENU:
                showActor(false, tblSettings);
                timerStop();
            break;
             case MOVE_MENU:
                hideBanner();
                showActor(false, tblMenuMove);
            break;
            case VOICE_MENU:
                hideBanner();
                showActor(false, tblMenuVoice);
            break;
            case BRIGHTNESS_MENU:
                hideBanner();
                showActor(false, tblMenuBrightness);
            break;
            case STOPWATCH_MENU:
                // Leaving the stopwatch menu saves both configs; unless going to STOPWATCH it
                // updates the clock at once instead of waiting for the next tick.
                saveInfo();
                showActor(false, stopwatch.tblMenuStopwatch);
                if(currentPlace != Places.STOPWATCH){ updateClock(); }
            break;
            case STOPWATCH: case CLOCK: default:
            break;
        }
    }

    /**
     * Package-visible entry used to open the main menu.
     */
    void showMainMenu() {
        setCurrentPlace(Places.MAIN_MENU);
    }

    /**
     * Selects how setImageSettings repositions an image after its region changes.
     */
    private enum TypeFace {FACE, ARROWS, CENTER, PHOTO}

    /**
     * On the device only: a worker thread gets the image bytes and builds the masked square
     * pixmap, then the texture is made on the render thread through postRunnable, where libGDX
     * runs GL work. Failures show an error toast.
     */
    void setImagePhoto()
    {
        debug.write("setImagePhoto()");

        // Вызов только на android устройстве
        if (game.andrImpl != null) {
            debug.write("    setImagePhoto(), game.andrImpl != null");
            game.andrImpl.toastPhotoProcessing();

                new Thread(() -> {
                    final byte[] imgBytes = game.andrImpl.getImageBytes();
                    debug.write("setImagePhoto(), game.andrImpl.getImageBytes(), imgBytes == null:" + (imgBytes == null));

                    Pixmap newPix = null;
                    if (imgBytes != null) {

                        debug.write("    setImagePhoto(), byte[] imgBytes.length:" + imgBytes.length);

                        //photo
                        newPix = createMaskedPixmapFromBytes("mask.png", imgBytes, PHOTO_SIDE, FILENAME_PHOTO);
                        // A null pixmap means masking failed; nothing is posted to change the
                        // picture.
                        if (newPix == null) { game.andrImpl.toastSomeError(); }

                    }//END imgBytes != null
                    else { game.andrImpl.toastSomeError(); }

                    debug.write("    setImagePhoto(), end new thread");
                    final Pixmap finalNewPix = newPix;
                    // Runs on the render thread; with no pixmap the posted runnable does nothing.
                    Gdx.app.postRunnable(() -> {
                        if (finalNewPix != null) {
                            debug.write("    setImagePhoto(), newPix.getWidth():" + finalNewPix.getWidth());

                            final Texture texture = createTexture(
                                    finalNewPix,
                                    FILENAME_PHOTO,
                                    skinMain
                            );

                            debug.write("    setImagePhoto(), texture = MyUI.createTexture, texture.getWidth():" + texture.getWidth());

                            // PHOTO style leaves the photo's position and size as they are while
                            // the new texture fades in.
                            changeImage(imgPhoto, new TextureRegion(texture), true, TypeFace.PHOTO);

                            // Texture creation happens before this, so the pixmap can be freed
                            // once the texture exists.
                            finalNewPix.dispose();
                            debug.write("    setImagePhoto(), Gdx.app.postRunnable ... changeImage(), end...");
                        }
                    });


                }).start();
        } //end if (game.andrImpl != null)
    }//end setImagePhoto()


} // end AnalogClock
