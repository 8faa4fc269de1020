/*
 * Checks two touch controls: the trim stepper, moved one step per tap by a pair of adjust buttons,
 * must stop at its ends, and the joystick knob must stay on a circle of radius 120 around its
 * centre however far the touch goes.
 */
package cn.jalsario.wifidrone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import cn.jalsario.wifidrone.util.ScreenConfig;
import cn.jalsario.wifidrone.view.clock.JoystickView;
import cn.jalsario.wifidrone.view.clock.StepperView;
import cn.jalsario.wifidrone.view.clock.ToggleButtonView;
import cn.jalsario.wifidrone.view.controls.DirectionPad;
import cn.jalsario.wifidrone.view.controls.LeftAdjustButton;
import cn.jalsario.wifidrone.view.controls.MicroAdjustBar;
import cn.jalsario.wifidrone.view.controls.RightAdjustButton;
import cn.jalsario.wifidrone.JniTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(JniTestRunner.class)
public class ControlsTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * The screen mapping is static and shared by all tests, so it is set to scale 1 and no offset
     * before each one; the fixed touch points below are raw screen pixels.
     */
    @Before
    public void unscaled() {
        ScreenConfig.scale = 1;
        ScreenConfig.offsetX = 0;
        ScreenConfig.offsetY = 0;
    }

    @Test
    public void theTrimStopsAtItsEnds() {
        StepperView trim = new StepperView(context, new MicroAdjustBar());
        ToggleButtonView right = new ToggleButtonView(context, new RightAdjustButton(trim));
        ToggleButtonView left = new ToggleButtonView(context, new LeftAdjustButton(trim));
        // The trim starts at 24; 30 taps on the right button are more than it needs, so it must
        // hold at 47, which is 23 steps up.
        assertEquals(24, trim.getValue());
        for (int i = 0; i < 30; i++) {
            right.onTouchUp(550, 428);
        }
        assertEquals(47, trim.getValue());
        for (int i = 0; i < 60; i++) {
            left.onTouchUp(250, 428);
        }
        // Sixty taps on the left button overshoot the bottom by far, and the trim must hold at 1,
        // not 0 or below.
        assertEquals(1, trim.getValue());
        right.onTouchUp(550, 428);
        // One tap up from the floor moves it by exactly one step.
        assertEquals(2, trim.getValue());
    }

    @Test
    public void theStickIsHeldToItsCircle() {
        JoystickView stick = new JoystickView(context, new DirectionPad());
        // far to the right: the knob stops on the rim, 120 from the centre at 700, 360
        stick.onLongPress(1500, 360);
        // The touch is 800 right of the centre on the same row, so the knob is clamped to 700 +
        // 120 = 820, and the column index there is 31.
        assertEquals(31, stick.getColumnIndex());
        assertEquals(820, stick.getHoverRect().centerX(), 1);

        stick.onLongPress(1000, 60);
        Rect knob = stick.getHoverRect();
        // The touch is 300 right of the centre and 300 above it, so the knob is pulled back along
        // that diagonal to radius 120; the column comes out positive and the row negative, so rows
        // count down as y falls.
        assertEquals(120, Math.hypot(knob.centerX() - 700, knob.centerY() - 360), 2);
        assertTrue(stick.getColumnIndex() > 0 && stick.getRowIndex() < 0);
    }
}
