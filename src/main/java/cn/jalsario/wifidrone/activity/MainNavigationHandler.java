/*
 * Handles any message, whatever its code, by opening the connecting screen and finishing the
 * splash screen, so back cannot return to it.
 */
package cn.jalsario.wifidrone.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class MainNavigationHandler extends Handler {
    final MainActivity activity;

    MainNavigationHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.startActivity(new Intent(activity, ConnectingActivity.class));
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
