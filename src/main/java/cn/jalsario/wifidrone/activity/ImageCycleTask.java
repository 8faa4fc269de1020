/*
 * Timer task that asks the handler to draw the current frame (code 0) and then advances
 * animationIndex, wrapping after the last entry of the four-frame lists: 0, 1, 2, 3, 0.
 */
package cn.jalsario.wifidrone.activity;

import android.os.Message;

import java.util.TimerTask;

final class ImageCycleTask extends TimerTask {
    final ConnectingActivity activity;

    ImageCycleTask(ConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message m = new Message();
        m.what = 0;
        activity.handler.sendMessage(m);
        if (activity.animationIndex < activity.leftImageIds.length - 1) {
            activity.animationIndex++;
        } else {
            activity.animationIndex = 0;
        }
    }
}
