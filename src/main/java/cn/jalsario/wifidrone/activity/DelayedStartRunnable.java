/*
 * Posted with a delay by MainActivity; it sends message 1 to the navigation handler, which opens
 * the connecting screen.
 */
package cn.jalsario.wifidrone.activity;

final class DelayedStartRunnable implements Runnable {
    final MainActivity activity;

    DelayedStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.navigationHandler.sendEmptyMessage(1);
    }
}
