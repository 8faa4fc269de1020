/*
 * Robolectric checks of the app's screens in the order a user meets them. MainActivity works out
 * the layout scale and moves on, ConnectingActivity retries and then reports failure or opens the
 * control screen, help shows its gallery, and the control screen handles back and the loss of
 * Wi-Fi. The helpers are shared with the other test classes. freshStart resets the static state
 * those screens keep, waitFor pumps the main looper while background threads work, and nextScreen
 * reads which activity a screen asked to start. JniTestRunner runs them so the native signal code
 * is loaded.
 */
package cn.jalsario.wifidrone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.jalsario.wifidrone.common.StreamSettings;
import cn.jalsario.wifidrone.signal.SignalUtility;
import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.util.ScreenConfig;
import cn.jalsario.wifidrone.JniTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(JniTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScreensTest {

    /**
     * Polls every 50 ms, idling the main looper each time so work posted by background threads
     * gets handled. It returns quietly on timeout; callers assert afterwards, so a timeout shows
     * up as their failed assertion.
     */
    static void waitFor(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The live threads that are running code of the given class. */
    static long threadsIn(Class<?> type) {
        // Counts each thread once if any frame of its stack belongs to the class or to its nested
        // or anonymous classes, whose names start with the outer name.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(type.getName()))).count();
    }

    static String nextScreen(Activity activity) {
        // Robolectric hands out each started intent once, so a second call returns the next one or
        // null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Before
    public void pointAtTheStandIn() {
        freshStart();
    }

    /** What the app starts with, pointed at the drone stand-in: tests share these statics. */
    public static void freshStart() {
        // Statics outlive a single test in the same JVM, so every one the screens read is put back
        // before each test.
        ScreenConfig.scale = 1;
        ScreenConfig.offsetX = 0;
        ScreenConfig.offsetY = 0;
        // No default here: the address is null unless the drone.address system property is set.
        DroneLink.address = System.getProperty("drone.address");
        DroneLink.setConnected(false);
        StreamSettings.frameRate = 15;
        SignalUtility.setTurn(0);
        SignalUtility.setAdjust(0);
        SignalUtility.setThrottle(0);
    }

    @Test
    public void startWorksOutTheLayoutAndOpensConnectingAfterTheSplash() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1280x720: the height limits the scale to 1280/854, so the layout is centred vertically.
        assertEquals(1280f / 854f, ScreenConfig.scale, 1e-4);
        assertEquals(0f, ScreenConfig.offsetX, 1e-4);
        // Worked offset: 480 × 1280/854 ≈ 719.44, so (720 − 719.44) / 2 ≈ 0.28 px above and below
        // the layout.
        assertEquals((720f - 480f * 1280f / 854f) / 2, ScreenConfig.offsetY, 1e-3);
        // Nothing is started before the delayed post runs.
        assertNull(nextScreen(main));

        // Advancing the looper's clock by 300 ms runs the delayed start of ConnectingActivity, and
        // the splash finishes itself.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(ConnectingActivity.class.getName(), nextScreen(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void connectingFailsAfterThreeTriesAndATapTriesAgain() throws Exception {
        DroneLink.address = "127.0.0.1"; // nothing answers HTTP here
        ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
        // No result image is shown while the first attempt is still running.
        assertNull(connecting.connectResultImage1.getDrawable());

        // Three failed tries can take several seconds, hence the 9 s bound; the extra idle handles
        // whatever was posted after connecting turned false.
        waitFor(() -> !connecting.connecting, 9000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(connecting.connected);
        assertEquals(R.drawable.imgwififail01, shadowOf(connecting.connectResultImage1.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.imgwififail02, shadowOf(connecting.connectResultImage2.getDrawable()).getCreatedFromResId());
        assertNull(nextScreen(connecting));

        // The first tap clears both result images at once; the quick second tap must not start a
        // second checker.
        connecting.connectImage.performClick();
        connecting.onClick(connecting.leftImage); // a second quick tap starts no second attempt
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(connecting.connectResultImage1.getDrawable());
        assertNull(connecting.connectResultImage2.getDrawable());
        waitFor(() -> connecting.connecting, 1000); // the new attempt's checker has started
        assertTrue(connecting.connecting);
        // Exactly one checker thread is alive, so the second tap was ignored.
        assertEquals(1, threadsIn(ConnectionChecker.class));
        waitFor(() -> !connecting.connecting, 9000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(connecting.connectResultImage1.getDrawable());
    }

    @Test
    public void connectingOpensTheControlScreenWhenTheCameraAnswers() throws Exception {
        // At the default address from drone.address a camera answers, so the screen sets the
        // current drone and moves on to the control screen.
        ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
        waitFor(() -> connecting.connected, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(WifiDrone.getCurrentDrone());
        assertEquals(ControlActivity.class.getName(), nextScreen(connecting));
        assertTrue(connecting.isFinishing());
    }

    @Test
    public void helpOpensFromItsLauncherEntryShowsItsFiveImagesFromHelp01AndReturnsToControl() {
        // Searches the package's launcher entries, so the test fails when help has no launcher
        // entry of its own.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent entry = null;
        for (ResolveInfo found : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (found.activityInfo.name.equals(HelpActivity.class.getName())) {
                entry = new Intent(launcher).setClassName(found.activityInfo.packageName, found.activityInfo.name);
            }
        }
        assertNotNull("no launcher entry for help", entry);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, entry).setup().get();
        Gallery gallery = help.findViewById(R.id.helpGallery);
        assertEquals(5, gallery.getAdapter().getCount());
        // The view the adapter gives for the selected position, expected to be the first help
        // image.
        ImageView shown = (ImageView) gallery.getAdapter().getView(gallery.getSelectedItemPosition(), null, gallery);
        assertEquals(R.drawable.help01, shadowOf(shown.getDrawable()).getCreatedFromResId());

        help.findViewById(R.id.helpRtn).performClick();
        assertEquals(ControlActivity.class.getName(), nextScreen(help));
        assertTrue(help.isFinishing());
    }

    private static AlertDialog pressBack(Activity activity) {
        // Calls onKeyDown directly and returns the latest dialog, which is null when none was
        // shown since the last reset.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksBeforeExitingAndTheControlScreenOnlyWhileNotConnected() {
        DroneLink.setConnected(false);
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        AlertDialog dialog = pressBack(control);
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the dialog; the screen keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(control.isFinishing());

        dialog = pressBack(control);
        // The positive button finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.isFinishing());

        // Clears the recorded dialogs so the null check below sees only what the connected screen
        // shows.
        ShadowDialog.reset();
        DroneLink.setConnected(true);
        ControlActivity flying = Robolectric.buildActivity(ControlActivity.class).setup().get();
        // While connected, back shows no dialog at all.
        assertNull(pressBack(flying));
    }

    @Test
    public void losingWifiOnTheControlScreenGoesBackToConnecting() {
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) control.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is made to report disconnected before the broadcast, so the screen's connectivity
        // check finds no link.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // The broadcast is delivered through the main looper, hence the idle before checking.
        control.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectingActivity.class.getName(), nextScreen(control));
        assertTrue(control.isFinishing());
    }
}
