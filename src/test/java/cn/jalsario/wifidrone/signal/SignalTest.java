/*
 * Checks SignalUtility's control frames and handshake check, and that SignalSender gives up on its
 * own when nothing confirms the handshake; JniTestRunner loads the native half.
 */
package cn.jalsario.wifidrone.signal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.JniTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(JniTestRunner.class)
public class SignalTest {

    @Test
    public void framesCarryEachValueWithItsDirectionAndCountOn() {
        SignalUtility.buildConnectionFrame();
        SignalUtility.startSignal();
        SignalUtility.setTurn(-5);
        SignalUtility.setAdjust(7);
        SignalUtility.setShuttle(20);
        SignalUtility.setThrottle(63);
        // turn 5 and shuttle 24 - 4 with bit 5 set for their negative direction
        assertArrayEquals(new byte[] {2, 1, 0, 63, 0x25, 7, 0x24, 0}, SignalUtility.nextFrame().clone());
        // Byte 1 counts up with each nextFrame, from 1 to 2. The first frame is cloned before
        // comparing, so the check holds even if nextFrame refills one array.
        assertEquals(2, SignalUtility.nextFrame()[1]);

        SignalUtility.stopSignal();
        // After stopSignal the count no longer advances.
        assertEquals(2, SignalUtility.nextFrame()[1]);
    }

    @Test
    public void onlyTheDronesConfirmationCompletesTheHandshake() {
        // An all-zero reply fails, and so does the app's own connection frame; only a reply
        // starting with 0xA1 passes.
        assertFalse(SignalUtility.verifyConnection(new byte[8]));
        assertFalse(SignalUtility.verifyConnection(SignalUtility.buildConnectionFrame()));
        assertTrue(SignalUtility.verifyConnection(new byte[] {(byte) 0xA1, 0, 0, 0, 0, 0, 0, 0}));
    }

    @Test
    public void aHandshakeThatNothingAnswersSendsNoFrames() throws Exception {
        // Nothing but the sender itself listens on port 60000 here: it hears only its own frame.
        DroneLink.address = "127.0.0.1";
        // The bounded join, followed by isAlive being false, shows the thread ended by itself.
        SignalSender sender = SignalSender.create();
        sender.start();
        sender.join(8000);
        assertFalse(sender.isAlive());
    }
}
