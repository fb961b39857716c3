/*
 * Starts the app, lets 1.5 s of frames pass, and checks each hand's rotation against the calendar
 * time. It then checks that dispose leaves the assets loaded and the same screen shown.
 */
package vlad.games.analogclock;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends LauncherTest {
    @Test
    public void startShowsTheHandsAtTheCurrentTime() {
        run(1.5f);
        Calendar now = Calendar.getInstance();
        // Calendar.HOUR runs 0..11, and the hour takes the minute's fraction. At 3:30 the hour is
        // 3.5, so the expected rotation is -105 degrees, six degrees per minute and thirty per
        // hour, turning negative.
        float minute = now.get(Calendar.MINUTE), hour = now.get(Calendar.HOUR) + minute / 60;
        // The tolerances (6.1, 1 and 12.1 degrees) leave room for the clock moving on during the
        // run.
        assertEquals(0, angle(-minute * 6, this.<Actor>actor("minute").getRotation()), 6.1f);
        assertEquals(0, angle(-hour * 30, this.<Actor>actor("hour").getRotation()), 1f);
        assertEquals(0, angle(-now.get(Calendar.SECOND) * 6, this.<Actor>actor("second").getRotation()), 12.1f);
        Screen shown = game.getScreen();
        game.dispose();
        assertTrue("assets are loaded again after dispose", game.getAssetManager().isFinished());
        assertSame(shown, game.getScreen());
    }
}
