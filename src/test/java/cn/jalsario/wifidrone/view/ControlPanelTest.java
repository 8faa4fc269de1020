/*
 * Drives ControlPanel on a real ControlActivity with a surface from SurfaceHost, and checks what
 * reaches the drone by reading the drone's log file. Each test starts from freshStart with a new
 * screen and surface. Teardown taps connect again if still linked, so the sender lets go of its
 * port, and then destroys the surface. Touches are given in layout units, which equal pixels
 * because freshStart leaves the scale at 1. connect sets the current camera client before tapping
 * the connect button. The checks cover drawing, linking, the stick, throttle and trim, video zoom,
 * snapshots and recordings.
 */
package cn.jalsario.wifidrone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.jalsario.drone.client.DroneClient;
import cn.jalsario.wifidrone.activity.WifiDrone;
import cn.jalsario.wifidrone.common.StreamSettings;

import cn.jalsario.wifidrone.activity.ControlActivity;
import cn.jalsario.wifidrone.activity.ScreensTest;
import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.view.widget.ViewItem;

import android.os.Environment;

import cn.jalsario.wifidrone.util.ActivityBinder;
import cn.jalsario.wifidrone.util.MediaType;
import cn.jalsario.wifidrone.JniTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(JniTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class ControlPanelTest {
    ActivityController<ControlActivity> screen;
    ControlPanel panel;
    SurfaceHost host;

    @Before
    public void openTheControlScreen() {
        ScreensTest.freshStart();
        screen = Robolectric.buildActivity(ControlActivity.class).setup();
        panel = (ControlPanel) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        host = SurfaceHost.give(panel);
    }

    @After
    public void destroyTheSurface() {
        // A second tap on connect unlinks, so the next test's sender can bind port 60000 again.
        if (DroneLink.isConnected()) {
            tapAt(150, 50);
        }
        panel.surfaceDestroyed(host);
    }

    void touch(int action, int x, int y) {
        panel.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A touch with several fingers down, each given as its id, x and y. */
    void fingers(int action, int index, int... idXY) {
        // Every three ints make one pointer; for example, 0,700,360,1,108,242 gives id 0 at
        // (700,360) and id 1 at (108,242).
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[idXY.length / 3];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = idXY[3 * i];
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = idXY[3 * i + 1];
            points[i].y = idXY[3 * i + 2];
        }
        // The pointer index sits in the bits above ACTION_POINTER_INDEX_SHIFT, so POINTER_DOWN
        // with index 2 means the third pointer went down.
        panel.onTouchEvent(MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void tapAt(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The control drawn on top at a point, as the panel finds it for a touch. */
    ViewItem controlAt(int x, int y) {
        List<ViewItem> controls = panel.getControls();
        // Searches from the end because later controls are drawn over earlier ones.
        for (int i = controls.size() - 1; i >= 0; i--) {
            if (controls.get(i).contains(x, y)) {
                return controls.get(i);
            }
        }
        return null;
    }

    /** What the drone stand-in has printed so far (stubs/drone.sh keeps it in target/drone.log). */
    static String droneLog() throws IOException {
        // The path is relative to the working directory, and the whole file is read each time;
        // callers keep an offset into it.
        return new String(Files.readAllBytes(Paths.get("target/drone.log")));
    }

    static void awaitDroneLog(int from, String line) throws Exception {
        long end = System.currentTimeMillis() + 4000;
        // Only text after the from offset counts, so a line printed before the action cannot pass;
        // the loop gives up after 4 s.
        while (!droneLog().substring(from).contains(line)) {
            assertTrue("the drone did not print: " + line, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    void connect() {
        // With the start values this asks for videostream.cgi?resolution=320x240&rate=15.
        WifiDrone.setCurrentDrone(DroneClient.connect("http://" + DroneLink.address + "/videostream.cgi?resolution="
                + StreamSettings.resolution + "&rate=" + StreamSettings.frameRate));
        // (150,50) is the connect button.
        tapAt(150, 50);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePanelBuildsItsControlsDrawsThemAndSendsOnlyWhileResumed() throws Exception {
        assertEquals(854, host.getSurfaceFrame().width());
        assertEquals(11, panel.getControls().size());
        int before = host.posted.get();
        // One second of drawing; the panel must post more than 30 and at most 65 frames in that
        // time.
        Thread.sleep(1000);
        int drawn = host.posted.get() - before;
        assertTrue("drawn " + drawn, drawn > 30 && drawn <= 65);
        // Real pixels: the background, and the connect button (centred at 150,50) above its word.
        Bitmap frame = host.nextFramePixels();
        // Exact colours: a change to the panel's background or button colour must update these
        // values.
        assertEquals(0xFF1B2430, frame.getPixel(427, 340));
        assertEquals(0xFF1E6FD9, frame.getPixel(150, 25));

        // Pausing turns sending off and resuming turns it back on; sendEnabled is static, shared
        // by every panel.
        screen.pause();
        assertFalse(ControlPanel.sendEnabled);
        screen.resume();
        assertTrue(ControlPanel.sendEnabled);
    }

    @Test
    public void connectLinksToTheDroneAndASecondTapUndoesIt() throws Exception {
        int from = droneLog().length();
        connect();
        assertTrue(DroneLink.isConnected());
        awaitDroneLog(from, "handshake from");
        // The first control frame carries neutral stick and throttle; shuttle starts at 24, and
        // each trim tap below moves it by one.
        awaitDroneLog(from, "control: turn=0 adjust=0 shuttle=24 throttle=0");
        // video, snapshot and zoom take touches now; settings don't
        assertTrue(controlAt(804, 50).onTouch(804, 50));
        assertTrue(controlAt(804, 130).onTouch(804, 130));
        assertTrue(controlAt(804, 210).onTouch(804, 210));
        assertFalse(controlAt(50, 50).onTouch(50, 50));

        tapAt(150, 50);
        assertFalse(DroneLink.isConnected());
        // Once unlinked, zoom refuses touches and settings accepts them again.
        assertFalse(controlAt(804, 210).onTouch(804, 210));
        assertTrue(controlAt(50, 50).onTouch(50, 50));
        // the sender stopped and let go of its port
        Thread.sleep(200);
        // Binding port 60000 throws if the sender still holds it.
        new DatagramSocket(60000).close();
    }

    @Test
    public void stickThrottleAndTrimReachTheDroneInTheNextFrame() throws Exception {
        connect();
        int from = droneLog().length();
        // The stick dragged 58 px right and 58 px up from (700,360) reads as turn 15 and adjust
        // −15.
        touch(MotionEvent.ACTION_DOWN, 700, 360);
        touch(MotionEvent.ACTION_MOVE, 758, 302);
        awaitDroneLog(from, "control: turn=15 adjust=-15 shuttle=24 throttle=0");

        from = droneLog().length();
        touch(MotionEvent.ACTION_UP, 758, 302);
        // The throttle dragged 200 px up from (108,442) gives 42, and the value stays after the
        // finger lifts.
        touch(MotionEvent.ACTION_DOWN, 108, 442);
        touch(MotionEvent.ACTION_MOVE, 108, 242);
        touch(MotionEvent.ACTION_UP, 108, 242);
        awaitDroneLog(from, "control: turn=0 adjust=0 shuttle=24 throttle=42");

        // The left trim at (250,428) steps shuttle down to 23; two taps on the right trim at
        // (550,428) take it up to 25.
        tapAt(250, 428);
        awaitDroneLog(from, "control: turn=0 adjust=0 shuttle=23 throttle=42");
        tapAt(550, 428);
        tapAt(550, 428);
        awaitDroneLog(from, "control: turn=0 adjust=0 shuttle=25 throttle=42");

        // Fingers on the stick (id 0), the throttle (id 1) and the right trim (id 2); once the
        // stick's finger is up, the trim's finger is at index 1, and its lift still steps the trim.
        fingers(MotionEvent.ACTION_DOWN, 0, 0, 700, 360);
        fingers(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 700, 360, 1, 108, 242);
        fingers(MotionEvent.ACTION_POINTER_DOWN, 2, 0, 700, 360, 1, 108, 242, 2, 550, 428);
        fingers(MotionEvent.ACTION_POINTER_UP, 0, 0, 700, 360, 1, 108, 242, 2, 550, 428);
        fingers(MotionEvent.ACTION_POINTER_UP, 1, 1, 108, 242, 2, 550, 428);
        fingers(MotionEvent.ACTION_UP, 0, 1, 108, 242);
        // Shuttle 25 + 1 = 26 shows that the trim finger's lift at index 1 was counted.
        awaitDroneLog(from, "control: turn=0 adjust=0 shuttle=26 throttle=42");
    }

    /**
     * The expected draw of a 320x240 camera frame rotated 180° into the small box at (229,7), 378
     * wide and 278 high; WHOLE_VIDEO fills all 854x480.
     */
    static final String SMALL_VIDEO = "with width 320 and height 240 using matrix Matrix[pre=[], set={}, post=[rotate 180.0]]"
            + " with filter at (229,7) with height=278 and width=378";
    static final String WHOLE_VIDEO = "with width 320 and height 240 using matrix Matrix[pre=[], set={}, post=[rotate 180.0]]"
            + " with filter at (0,0) with height=480 and width=854";

    @Test
    public void theOverlayShowsTheCamerasFramesTurnedAndZoomSpreadsThem() throws Exception {
        connect();
        Thread.sleep(300);
        // The next frame's text must include the small-box draw of the video.
        assertTrue(host.nextFrame().contains(SMALL_VIDEO));
        byte[] first = panel.videoOverlay.getVideoData();
        Thread.sleep(300);
        // Different bytes 300 ms later show that the overlay keeps taking new frames.
        assertFalse(Arrays.equals(first, panel.videoOverlay.getVideoData()));

        // Each tap on zoom switches between the whole screen and the small box.
        tapAt(804, 210);
        assertTrue(host.nextFrame().contains(WHOLE_VIDEO));
        tapAt(804, 210);
        assertTrue(host.nextFrame().contains(SMALL_VIDEO));
    }

    static File onlyFile(MediaType type) {
        File[] files = new File(ActivityBinder.getSaveFolder(type)).listFiles();
        // Expects exactly one file in the type's folder.
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void aSnapshotSavesTheFramesJpegOrSaysWhyNot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no camera client, a snapshot taken while linked only reports that there is no
        // picture.
        WifiDrone.setCurrentDrone(null);
        tapAt(150, 50);
        tapAt(804, 130);
        assertEquals("No picture yet: connect the camera first.", ShadowToast.getTextOfLatestToast());
        // Unlinks before connecting again with a camera.
        tapAt(150, 50);
        Thread.sleep(200); // the sender lets go of its port

        connect();
        Thread.sleep(300);
        // Storage reported as removed makes isStorageAvailable false, so the snapshot reports that
        // there is no card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapAt(804, 130);
        assertEquals("No storage card is available.", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A frame can arrive between the read and the save, so the saved JPEG must match the frame
        // from either before or after the tap.
        byte[] before = panel.videoOverlay.getVideoData();
        tapAt(804, 130);
        byte[] after = panel.videoOverlay.getVideoData();
        assertEquals("Photo saved in " + ActivityBinder.getSaveFolder(MediaType.SnapShot), ShadowToast.getTextOfLatestToast());
        byte[] saved = Files.readAllBytes(onlyFile(MediaType.SnapShot).toPath());
        assertTrue(Arrays.equals(saved, before) || Arrays.equals(saved, after));
    }

    @Test
    public void aRecordingHoldsTheFramesWhileTheClockRuns() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        connect();
        Thread.sleep(300);
        tapAt(804, 50);
        Thread.sleep(1500);
        // After 1.5 s of recording, the clock no longer reads zero.
        assertFalse(host.nextFrame().contains("Text 00:00.0"));
        tapAt(804, 50);
        assertEquals("Video saved in " + ActivityBinder.getSaveFolder(MediaType.Video), ShadowToast.getTextOfLatestToast());

        // A Motion-JPEG AVI: the header counts the 00dc chunks, each a whole JPEG from the stream.
        ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(onlyFile(MediaType.Video).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(avi.array(), 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size at offset 4 counts every byte after the first 8.
        assertEquals(avi.capacity() - 8, avi.getInt(4));
        // The width at offset 64 and the rate at offset 132 must match StreamSettings' start
        // values of 320 and 15.
        assertEquals(320, avi.getInt(64));
        assertEquals(15, avi.getInt(132));
        int frames = 0;
        // Walks chunks from offset 224. Each chunk has an 8-byte header, then data padded to an
        // even length; for example, a 5001-byte JPEG advances 8 + 5002 = 5010 bytes. The walk
        // stops at the first chunk of another type.
        for (int at = 224; at < avi.capacity() && avi.getInt(at) == 0x63643030; at += 8 + ((avi.getInt(at + 4) + 1) & ~1)) {
            assertEquals((short) 0xD8FF, avi.getShort(at + 8));
            frames++;
        }
        // At 15 fps, 1.5 s would give about 22 frames; the bound of 10 leaves room for a slow
        // machine.
        assertTrue("frames " + frames, frames >= 10);
        // The frame count at offset 48 must equal the chunks found.
        assertEquals(frames, avi.getInt(48));
    }
}
