/*
 * Checks the clock's visible jobs: hand motion, the self-hiding settings panel, picture,
 * visibility and colour choices, rotation, move and hue animation, voice and stopwatch, the
 * language and smooth toggles, reading and writing the config files, and the store link. Tests
 * drive the app by taps and real-time frames from LauncherTest, then read actor state, toasts,
 * played clip names, or the comma-separated fields of savedcfg.txt and stopwatchcfg.txt.
 */
package vlad.games.analogclock;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlad.games.analogclock.AnalogClock.Places.CLOCK;
import static vlad.games.analogclock.AnalogClock.Places.SETTINGS_MENU;
import static vlad.games.analogclock.AnalogClock.Places.STOPWATCH_MENU;

/** The clock's own jobs, each driven through the launched app as a user would. */
public class ClockJobsTest extends LauncherTest {
    /**
     * Slider indexes in drawing order, for tapSlider; brightness is index 0.
     */
    static final int MOVE = 1, HUE = 2, VOICE = 3, VOLUME = 4;
    /**
     * Positions of fields in savedcfg.txt once split on commas.
     */
    static final int SMOOTH_FIELD = 25, VOICE_FIELD = 28, VOLUME_FIELD = 29;

    static int second() {
        // The wall-clock second, 0..59, that the hands follow.
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    @Test
    public void handsMoveEverySecondSmoothOrStepped() {
        Actor second = actor("second");
        float before = second.getRotation();
        run(1.1f);
        // After 1.1 s the second hand has turned by more than one degree.
        assertNotEquals(before, second.getRotation(), 1);
        openMainMenu();
        click(button("center", 0));
        tap(WIDTH / 2f, HEIGHT / 2f);
        run(1.1f);
        // Stepped, the hand rests on whole seconds: the rotation is a multiple of 6 degrees,
        // negative clockwise, and within about one second of the wall clock.
        assertEquals("stepped", 0, second.getRotation() % 6, 0.001f);
        assertEquals(0, angle(-second() * 6, second.getRotation()), 6.1f);
        AnalogClock clock = game.scrAnalogClock;
        // Times fed directly, 3:00:59 then 3:01:00; after two acts the hand rests at 0 degrees for
        // second 0.
        clock.processClock(3, 0, 59);
        second.act(0);
        clock.processClock(3, 1, 0);
        second.act(0);
        second.act(0);
        assertEquals("a stepped hand shows its own second", 0, second.getRotation(), 0.01f);
        // Second 30 is half a turn: -30 * 6 = -180 degrees.
        clock.processClock(3, 1, 30);
        second.act(0);
        assertEquals(-180, second.getRotation(), 0.01f);
    }

    @Test
    public void settingsPanelHidesAfterFiveSecondsOrOnATapRightOfIt() {
        openSettings();
        // After 4 s the panel is still open; by 5.5 s it has hidden itself.
        run(4);
        assertEquals(SETTINGS_MENU, place());
        run(1.5f);
        assertEquals(CLOCK, place());
        openSettings();
        // A tap to the right of the panel's width closes it at once.
        tap(AnalogClock.TABLE_WIDTH + 100, HEIGHT / 2f);
        assertEquals(CLOCK, place());
        run(5.5f);
        openSettings();
        run(0.5f);
        assertEquals("opened after an idle spell, it stays open", SETTINGS_MENU, place());
    }

    @Test
    public void mainMenuChangesPicturesVisibilityAndColoursThenSaves() {
        openMainMenu();
        Image strokes = actor("strokes");
        // The first right arrow moves strokes to its second picture; the first strokes button then
        // hides it.
        click(button("right", 0));
        assertShows(Assets.STROKES[1], strokes);
        click(button("strokes", 0));
        assertFalse(strokes.isVisible());
        // The right arrow at index 7 changes the strokes colour; the colour button opens a palette
        // table whose child 12 sets the colour checked next, on both the strokes and the button.
        click(button("right", 7));
        assertEquals(Color.valueOf("929292"), strokes.getColor());
        click(button("color", 0));
        click(((Table) button("select", 0).getParent()).getChildren().get(12));
        assertEquals(Color.valueOf("ff6251"), strokes.getColor());
        assertEquals(Color.valueOf("ff6251"), button("color", 0).getColor());
        assertNotNull("the colour tints the button's background", button("color", 0).getStyle().up);
        tap(WIDTH / 2f, HEIGHT / 2f);
        assertEquals(CLOCK, place());
        // Leaving the main menu saves: field 0 holds picture index 1, field 7 the palette index
        // 12, field 14 the hidden strokes.
        String[] saved = saved("savedcfg.txt");
        assertEquals("1", saved[0]);
        assertEquals("12", saved[7]);
        assertEquals("false", saved[14]);
    }

    @Test
    public void rotateTurnsTheFaceAndBack() {
        openSettings();
        click(actor("btnRotate"));
        // Each rotate click toggles the face between 90 and 0 degrees.
        assertEquals(90, this.<Actor>actor("strokes").getRotation(), 0.01f);
        click(actor("btnRotate"));
        assertEquals(0, this.<Actor>actor("strokes").getRotation(), 0.01f);
    }

    @Test
    public void moveAndHueSlidersAnimateTheFaceAndZeroStopsThem() {
        openMainMenu();
        click(button("right", 7));
        click(button("right", 7));
        tap(WIDTH / 2f, HEIGHT / 2f);
        openSettings();
        click(actor("btnMove"));
        Actor strokes = actor("strokes");
        float x = strokes.getX();
        Color colour = new Color(strokes.getColor());
        // Sliders at the top run both animations; at the bottom each stops with its toast, and the
        // position and colour return to their starting values.
        tapSlider(MOVE, true);
        tapSlider(HUE, true);
        run(2.2f);
        assertNotEquals(x, strokes.getX(), 1);
        assertNotEquals(colour, strokes.getColor());
        tapSlider(MOVE, false);
        assertEquals("Move animation off", latestToast());
        tapSlider(HUE, false);
        assertEquals("Colour animation off", latestToast());
        assertEquals(x, strokes.getX(), 0.01f);
        assertEquals(colour, strokes.getColor());
    }

    @Test
    public void voiceMenuSetsTheIntervalWithAToastAndTheVolume() {
        openSettings();
        click(actor("btnVoice"));
        // Opening the voice menu toasts the current interval, every minute by default.
        assertEquals("Voice every minute", latestToast());
        tapSlider(VOICE, true);
        assertEquals("Voice every hour", latestToast());
        tapSlider(VOLUME, false);
        game.saveInfo();
        // The voice slider's top is hourly, stored as 6.0; the volume slider's bottom stores 0.01.
        assertEquals("6.0", saved("savedcfg.txt")[VOICE_FIELD]);
        assertEquals("0.01", saved("savedcfg.txt")[VOLUME_FIELD]);
    }

    /**
     * Interval 0 speaks once in the first ten seconds of each minute: waits for the next minute, so
     * the steps after the first speech still end inside its window.
     */
    @Test
    public void voiceSpeaksTheTimeAtTheIntervalUnlessTheSoundIsOff() {
        while (second() <= 10) run(0.2f);
        List<String> played = recordPlayedClips();
        // Up to 350 steps of 0.2 s, about 70 s, enough to reach the next minute's window.
        for (int i = 0; i < 350 && played.isEmpty(); i++) run(0.2f);
        run(2);
        assertTrue(played.toString(), played.contains("eng/hour_1") || played.contains("eng/hour_2"));
        assertTrue(played.stream().allMatch(clip -> clip.startsWith("eng/")));
        int spoken = played.size();
        openSettings();
        // With sound off, moving the voice slider to either end must play nothing more.
        click(actor("btnSound"));
        assertEquals("Sound off", latestToast());
        click(actor("btnVoice"));
        tapSlider(VOICE, true);
        run(1.1f);
        tapSlider(VOICE, false);
        run(1.1f);
        // Still inside the first ten seconds, where interval 0 speaks, so the unchanged count
        // shows that sound off silences the voice.
        assertTrue(second() <= 10);
        assertEquals(spoken, played.size());
    }

    @Test
    public void englishToggleToastsAndTheVoiceTurnsRussian() {
        openSettings();
        // With English off, the stopwatch calls seconds from rus/ clips; after 6.2 s the 5 clip
        // has played.
        click(actor("btnEnglish"));
        assertEquals("English voice off", latestToast());
        List<String> played = recordPlayedClips();
        click(actor("btnStopwatch"));
        click(actor("btnPlayStopwatch"));
        run(6.2f);
        assertTrue(played.toString(), played.contains("rus/5"));
        click(actor("btnWatch"));
        click(actor("btnEnglish"));
        assertEquals("English voice on", latestToast());
    }

    @Test
    public void smoothToggleToastsAndIsSaved() {
        openSettings();
        click(actor("btnSmooth"));
        assertEquals("Smooth second hand off", latestToast());
        game.saveInfo();
        assertEquals("false", saved("savedcfg.txt")[SMOOTH_FIELD]);
        click(actor("btnSmooth"));
        assertEquals("Smooth second hand on", latestToast());
    }

    @Test
    public void stopwatchRunsSpeaksPausesResetsAndKeepsItsState() {
        List<String> played = recordPlayedClips();
        openSettings();
        click(actor("btnStopwatch"));
        assertEquals("Stopwatch", latestToast());
        assertEquals(STOPWATCH_MENU, place());
        click(actor("btnPlayStopwatch"));
        run(6.2f);
        assertTrue(played.toString(), played.contains("eng/5"));
        // About 6 s elapsed at 6 degrees per second gives roughly -36, within 10 of -33.
        assertEquals(-33, this.<Actor>actor("second").getRotation(), 10);
        click(actor("btnPlayStopwatch"));
        click(actor("btnWatch"));
        assertEquals(SETTINGS_MENU, place());
        // Leaving the stopwatch saves its state: field 1 true, field 2 the elapsed milliseconds,
        // about 6500.
        String[] state = saved("stopwatchcfg.txt");
        assertEquals("true", state[1]);
        assertEquals(6.5, Long.parseLong(state[2]) / 1000.0, 1);
        click(actor("btnStopwatch"));
        click(actor("btnResetStopwatch"));
        click(actor("btnSoundStopwatch"));
        click(actor("btnWatch"));
        // Reset sets the elapsed field to 0; the sound button turns field 0 to false.
        assertEquals("0", saved("stopwatchcfg.txt")[2]);
        assertEquals("sound off", "false", saved("stopwatchcfg.txt")[0]);
    }

    @Test
    public void settingsAreReadAtStartAndABrokenFileGivesTheDefaults() {
        // Thirty fields, many off their defaults; saving after the relaunch must write the same
        // string back, which shows each field is read and kept.
        String cfg = "1,0,1,2,3,1,0,5,4,3,2,1,0,12,false,true,false,true,false,false,30,false,0.0,0.0,false,false,false,false,2.0,0.5";
        Gdx.files.local("savedcfg.txt").writeString(cfg, false);
        Gdx.files.local("stopwatchcfg.txt").writeString("false,true,65000,1", false);
        launch();
        run(0.3f);
        assertFalse(this.<Actor>actor("strokes").isVisible());
        assertEquals(90, this.<Actor>actor("strokes").getRotation(), 0.01f);
        game.saveInfo();
        assertEquals(cfg, Gdx.files.local("savedcfg.txt").readString());
        assertEquals("false,true,65000,1", Gdx.files.local("stopwatchcfg.txt").readString());
        // A file that is not a valid field list gives the defaults: strokes visible, field 7 at 0
        // and volume 1.0.
        Gdx.files.local("savedcfg.txt").writeString("broken", false);
        launch();
        run(0.3f);
        assertTrue(this.<Actor>actor("strokes").isVisible());
        game.saveInfo();
        String[] defaults = saved("savedcfg.txt");
        assertEquals("0", defaults[7]);
        assertEquals("true", defaults[14]);
        assertEquals("true", defaults[19]);
        assertEquals("1.0", defaults[VOLUME_FIELD]);
    }

    @Test
    public void likeOpensTheStorePage() {
        openMainMenu();
        click(actor("btnLike"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The like button opens the store details page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=vlad.games.analogclock&hl=en", intent.getDataString());
    }
}
