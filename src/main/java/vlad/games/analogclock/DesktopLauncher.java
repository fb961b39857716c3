package vlad.games.analogclock;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Desktop start: the game with no Android bridge, in a 16:9 window. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Analog Clock");
        // 16:9, the shape the Android tests drive at 1920x1080.
        config.setWindowedMode(1280, 720);
        // No Android bridge here, so the game has to run with a null AndroidImpl.
        new Lwjgl3Application(new AnalogClockGame(null), config);
    }
}
