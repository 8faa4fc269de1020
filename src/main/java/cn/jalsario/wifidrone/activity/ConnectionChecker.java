/*
 * Background loop that tries to connect to the drone at connectUrl up to three times, two seconds
 * apart, and stores each result as the current drone. It then stops the animation and reports
 * success (code 1) or failure (code 2) to the handler.
 */
package cn.jalsario.wifidrone.activity;

import android.os.Message;

import cn.jalsario.drone.client.DroneClient;

final class ConnectionChecker implements Runnable {
    final ConnectingActivity activity;

    ConnectionChecker(ConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.connected = false;
        activity.connecting = true;
        Message m = new Message();
        // Counts attempts: each failure adds one, and the third failure makes it 4, which ends the
        // loop.
        int connectIndex = 1;
        while (activity.connecting) {
            try {
                // The sleep comes before every attempt, including the first, so three failures
                // take at least six seconds.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.setCurrentDrone(DroneClient.connect(activity.connectUrl));
            if (activity.getCurrentDrone() == null) {
                connectIndex++;
                if (connectIndex > 3) {
                    activity.connecting = false;
                    m.what = 2;
                }
            } else {
                activity.connecting = false;
                activity.connected = true;
                m.what = 1;
            }
        }
        activity.stopAnimation();
        activity.handler.sendMessage(m);
    }
}
