/*
 * Launches the main screen the way the launcher would, then keeps advancing the main looper in 20
 * ms steps until the deadline. Whenever a screen asks to start another, it stops the current one,
 * destroys it only if it was finishing, and builds the next from the started intent. The control
 * screen's panel is given a surface on opening so it can draw. No assertion is made: the run
 * prints each screen it opens and ends after the configured seconds.
 */
package cn.jalsario.wifidrone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import cn.jalsario.wifidrone.activity.ControlActivity;
import cn.jalsario.wifidrone.activity.MainActivity;
import cn.jalsario.wifidrone.view.ControlPanel;
import cn.jalsario.wifidrone.view.SurfaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app in Robolectric as the launcher would and runs its main looper for
 * -Dstart.seconds (20 by default), opening each screen the app starts and printing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Deadline in wall-clock milliseconds; for example, -Dstart.seconds=5 gives now + 5000.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 20);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        ActivityController<? extends Activity> screen = open(launch);
        while (System.currentTimeMillis() < end) {
            // The real sleep and the looper's 20 ms idle together keep Robolectric's clock moving
            // with wall time, so delayed posts run while background threads do real work.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen.pause().stop();
                // A screen that is not finishing stays stopped rather than destroyed, like an
                // activity left behind the one it started.
                if (screen.get().isFinishing()) {
                    screen.destroy();
                }
                screen = open(next);
            }
        }
        System.out.println("== stopped after " + Integer.getInteger("start.seconds", 20) + " s");
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so open needs an explicit component;
        // getComponent() is null otherwise.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        System.out.println("== screen: " + type.getSimpleName());
        if (screen.get() instanceof ControlActivity) {
            ViewGroup content = screen.get().findViewById(android.R.id.content);
            // Takes the first child of the content view to be the ControlPanel; the cast fails if
            // the screen's layout puts anything else there.
            SurfaceHost.give((ControlPanel) content.getChildAt(0));
            System.out.println("== control panel given its surface");
        }
        return screen;
    }
}
