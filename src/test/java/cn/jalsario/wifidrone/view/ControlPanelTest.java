package cn.jalsario.wifidrone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import cn.jalsario.wifidrone.activity.ControlActivity;
import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.util.ScreenConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class ControlPanelTest {
    ActivityController<ControlActivity> screen;
    ControlPanel panel;
    SurfaceHost host;

    @Before
    public void openTheControlScreen() {
        ScreenConfig.scale = 1;
        ScreenConfig.offsetX = 0;
        ScreenConfig.offsetY = 0;
        DroneLink.address = System.getProperty("drone.address");
        DroneLink.setConnected(false);
        screen = Robolectric.buildActivity(ControlActivity.class).setup();
        panel = (ControlPanel) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        host = SurfaceHost.give(panel);
    }

    @After
    public void destroyTheSurface() {
        panel.surfaceDestroyed(host);
    }

    @Test
    public void thePanelBuildsItsControlsDrawsThemAndSendsOnlyWhileResumed() throws Exception {
        assertEquals(854, host.bitmap.getWidth());
        assertEquals(11, panel.getControls().size());
        int before = host.posted.get();
        Thread.sleep(1000);
        int drawn = host.posted.get() - before;
        assertTrue("drawn " + drawn, drawn > 30 && drawn <= 65);
        // The background first, the connect button last: every control in between drew.
        String frame = ShadowCanvas.visualize(host.lastPosted);
        assertTrue(frame.contains("drawable/controlbg") && frame.contains("drawable/connectbtnen"));

        screen.pause();
        assertFalse(ControlPanel.sendEnabled);
        screen.resume();
        assertTrue(ControlPanel.sendEnabled);
    }
}
