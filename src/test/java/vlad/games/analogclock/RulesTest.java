/*
 * Drives the app's own objects directly and records the clips they play. The voice is called with
 * fixed times, and each call's list is read after 2.5 s of frames. The stopwatch's start time is
 * moved back so that the elapsed time is known, and each check reads only the clips of that one
 * update. The arrow test reads the picture that an actor shows after each click.
 */
package vlad.games.analogclock;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** The rules the jobs rest on: the voice's clips and word forms, the stopwatch's intervals, the arrows' wrap. */
public class RulesTest extends LauncherTest {
    /** The clock's own voice could speak meanwhile: its sound is turned off first. */
    private void silenceTheClock() {
        openSettings();
        click(actor("btnSound"));
        tap(WIDTH / 2f, HEIGHT / 2f);
    }

    /**
     * The list is taken before play and returned only after run(2.5f), so the clips of this one
     * call have time to play before they are read.
     */
    private List<String> speak(SoundVoice voice, int hour, int minute, int second, boolean force) {
        List<String> played = recordPlayedClips();
        voice.play(hour, minute, second, force);
        run(2.5f);
        return played;
    }

    @Test
    public void voiceChoosesDigitsAndWordForms() {
        silenceTheClock();
        SoundVoice english = game.scrAnalogClock.sndEnglish, russian = game.scrAnalogClock.sndRussian;
        // Worked case: 14:23 in English is "14" with the hour_2 form, and 23 is split into "20"
        // and "3" with the minute_2 form.
        assertEquals(asList("eng/14", "eng/hour_2", "eng/20", "eng/3", "eng/minute_2"), speak(english, 14, 23, 0, true));
        // An hour of 1 uses the "1_h" clip and the hour_1 form, while a minute of 1 uses the plain
        // "1" with minute_1.
        assertEquals(asList("eng/1_h", "eng/hour_1", "eng/1", "eng/minute_1"), speak(english, 1, 1, 0, true));
        // In Russian, 21 is split into "20" and "1_h" and takes hour_1, and 22 is split into "20"
        // and "2" and takes minute_2.
        assertEquals(asList("rus/20", "rus/1_h", "rus/hour_1", "rus/20", "rus/2", "rus/minute_2"), speak(russian, 21, 22, 0, true));
        // Eleven keeps its own clip and takes the minute_5 form, although it ends in 1.
        assertEquals(asList("rus/5", "rus/hour_5", "rus/11", "rus/minute_5"), speak(russian, 5, 11, 0, true));
        // At midnight only the hour is spoken, as "0" with hour_5; a minute of 0 adds no clip.
        assertEquals(asList("rus/0", "rus/hour_5"), speak(russian, 0, 0, 0, true));
        // Unforced, with second 5 at 0:00, only the seconds clip plays.
        assertEquals(asList("eng/5"), speak(english, 0, 0, 5, false));
        SoundVoice missingFiles = new SoundVoice("eng", new String[]{"5", "31"}, new String[]{"hour_1", "hour_3"},
                new String[]{"minute_1"}, new int[]{0, 2}, new int[]{0});
        missingFiles.setVolume(1);
        assertEquals("clips with no file are skipped", asList("eng/5"), speak(missingFiles, 3, 31, 5, true));
    }

    @Test
    public void stopwatchSpeaksMoreSeldomAsTimeGoesOn() {
        silenceTheClock();
        Stopwatch stopwatch = new Stopwatch(game.scrAnalogClock);
        stopwatch.isPausedStopwatch = false;
        // Each spoken time is paired with a silent time near it: 5/7, 190/195, 370/375, 1520/1510
        // and 3630/3620. The gaps between spoken times widen as time goes on.
        int[] spokenAt = {5, 190, 370, 1520, 3630}, silentAt = {7, 195, 375, 1510, 3620};
        for (int i = 0; i < spokenAt.length * 2; i++) {
            // Even steps pick spokenAt[i / 2] and odd steps pick silentAt[i / 2]; for example, i =
            // 3 gives silentAt[1] = 195.
            int elapsed = i % 2 == 0 ? spokenAt[i / 2] : silentAt[i / 2];
            List<String> played = recordPlayedClips();
            // The extra 500 ms puts the count half a second past the whole second (190 s becomes
            // 190.5 s), so a few milliseconds of delay do not change which second is read.
            stopwatch.lStopwatchLastTime = System.currentTimeMillis() - elapsed * 1000L - 500;
            stopwatch.updateStopwatch(false);
            // Even steps must play some clip, and odd steps must play none.
            assertEquals("at " + elapsed + " s", i % 2 == 0, !played.isEmpty());
        }
        List<String> played = recordPlayedClips();
        // At 5.5 s, two updates in the same second, the first with true, must give a single clip
        // between them.
        stopwatch.lStopwatchLastTime = System.currentTimeMillis() - 5500;
        stopwatch.updateStopwatch(true);
        stopwatch.updateStopwatch(false);
        assertEquals("a second is spoken once", 1, played.size());
    }

    @Test
    public void arrowsWrapAroundThePictures() {
        openMainMenu();
        Image hour = actor("hour");
        click(button("left", 3));
        // Left must show HOUR[3], and right must then show HOUR[0] again.
        assertShows(Assets.HOUR[3], hour);
        click(button("right", 3));
        assertShows(Assets.HOUR[0], hour);
    }
}
