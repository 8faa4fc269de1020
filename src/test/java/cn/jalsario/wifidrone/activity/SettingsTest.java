/*
 * Checks the settings screen against the drone's HTTP config at DroneLink.address. On opening, the
 * screen fills its fields from that config. OK sends the changed ssid and channel without blocking
 * and moves on to ConnectingActivity, and the chosen frame rate reaches the camera URL. A local
 * HttpServer that holds back its second answer shows that OK does not wait. A config with missing
 * fields, or an address where nothing answers, leaves the fields at their defaults. droneConfig
 * presets the config and reads it back between steps.
 */
package cn.jalsario.wifidrone.activity;

import static cn.jalsario.wifidrone.activity.ScreensTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import cn.jalsario.wifidrone.common.StreamSettings;
import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.view.ControlPanel;
import cn.jalsario.wifidrone.view.SurfaceHost;
import cn.jalsario.wifidrone.JniTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(JniTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class SettingsTest {

    @Before
    public void pointAtTheStandIn() {
        ScreensTest.freshStart();
    }

    /** Asks the drone stand-in for its Wi-Fi config, setting it first when a query is given. */
    static String droneConfig(String query) throws Exception {
        // With an empty query it only reads. The trimmed body is compared whole, for example
        // ssid=Bravo 1&2&channel=11.
        try (InputStream in = new URL("http://" + DroneLink.address + "/wconfig.cgi" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    static SettingActivity open(Intent intent) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Idling runs what the screen posted while starting, such as filling its fields from the
        // config it read.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void settingsShowTheDronesConfigAndOkSendsTheChange() throws Exception {
        // Presets the config so the fields have known values to show.
        droneConfig("?ssid=Alpha&channel=3");
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        ControlPanel panel = (ControlPanel) ((ViewGroup) control.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHost host = SurfaceHost.give(panel);
        // A tap at (50,50) hits the settings control, which accepts touches only while not
        // connected.
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        panel.surfaceDestroyed(host);
        Intent next = shadowOf(control).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        SettingActivity settings = open(next);
        EditText ssid = settings.findViewById(R.id.edittext_ssid);
        Spinner channel = settings.findViewById(R.id.spinner_channel);
        Spinner frameRate = settings.findViewById(R.id.spinner_framerate);
        assertEquals("Alpha", ssid.getText().toString());
        assertEquals("3", channel.getSelectedItem());
        assertEquals("15 fps", frameRate.getSelectedItem());

        // Per the asserts below, rate position 3 is 20 fps and channel position 10 is channel 11;
        // choosing a rate updates StreamSettings at once, before OK.
        frameRate.setSelection(3);
        channel.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, StreamSettings.frameRate);
        // The space and the '&' must arrive exactly as typed, which only works if the change
        // request encodes them.
        ssid.setText("Bravo 1&2");
        settings.findViewById(R.id.imgokbtn).performClick();
        // Polls at most 60 times at 50 ms, about 3 s.
        for (int i = 0; i < 60 && !droneConfig("").contains("Bravo"); i++) {
            Thread.sleep(50); // OK sends the change on its own thread
        }
        assertEquals("ssid=Bravo 1&2&channel=11", droneConfig(""));
        assertEquals(ConnectingActivity.class.getName(), nextScreen(settings));
        assertTrue(settings.isFinishing());

        ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
        // The new rate is carried into the connecting screen's camera URL; the URL is the failure
        // message.
        assertTrue(connecting.connectUrl, connecting.connectUrl.endsWith("&rate=20"));
        // Waits for that attempt to end so its checker thread does not run on into the next test.
        ScreensTest.waitFor(() -> !connecting.connecting, 5000);
    }

    @Test
    public void okGoesOnWithoutWaitingForTheDronesAnswer() throws Exception {
        // The single permit lets the first request, the read on opening, through at once. Later
        // requests block until release, and after 3 s are answered anyway, since the tryAcquire
        // result is ignored.
        Semaphore answer = new Semaphore(1); // the config is answered at once, the change is not
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 takes a free loopback port, read back into the address below.
        HttpServer slowDrone = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slowDrone.createContext("/wconfig.cgi", exchange -> {
            try {
                answer.tryAcquire(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "ssid=Slow&channel=5\r\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slowDrone.start();
        DroneLink.address = "127.0.0.1:" + slowDrone.getAddress().getPort();
        try {
            SettingActivity settings = open(null);
            long start = System.currentTimeMillis();
            settings.findViewById(R.id.imgokbtn).performClick();
            // Only the opening read has been answered by now, and the click returned well within
            // the handler's 3 s hold.
            assertTrue("OK waited for the drone", asked.size() == 1 && System.currentTimeMillis() - start < 2000);
            assertEquals(ConnectingActivity.class.getName(), nextScreen(settings));
            answer.release();
            ScreensTest.waitFor(() -> asked.size() == 2, 3000);
            // The unedited fields send back the config exactly as it was read.
            assertEquals("/wconfig.cgi?ssid=Slow&channel=5", asked.get(1));
        } finally {
            // Stops at once so the port is freed even when an assertion fails.
            slowDrone.stop(0);
        }
    }

    @Test
    public void fieldsKeepTheirDefaultsForWhatTheConfigLacks() throws Exception {
        droneConfig("?ssid=&channel=14"); // an empty ssid, a channel the list does not hold
        SettingActivity settings = open(null);
        assertEquals("", ((EditText) settings.findViewById(R.id.edittext_ssid)).getText().toString());
        // A channel the list does not hold leaves the first entry selected.
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner_channel)).getSelectedItemPosition());
        assertEquals("15 fps", ((Spinner) settings.findViewById(R.id.spinner_framerate)).getSelectedItem());

        droneConfig("?ssid=Alpha&channel=3");
        DroneLink.address = "127.0.0.1"; // the drone does not answer
        settings = open(null);
        assertEquals("", ((EditText) settings.findViewById(R.id.edittext_ssid)).getText().toString());
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner_channel)).getSelectedItemPosition());
        // With no answer, the rate list is also left at position 0, unlike the 15 fps chosen when
        // the config was read.
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner_framerate)).getSelectedItemPosition());
    }
}
