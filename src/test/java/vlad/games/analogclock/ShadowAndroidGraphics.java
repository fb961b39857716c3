package vlad.games.analogclock;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test stand-in: Robolectric has no EGL, so the GL ES 2.0 check is answered yes. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    /**
     * Always true, so the backend's GL ES 2.0 check passes on the test host.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
