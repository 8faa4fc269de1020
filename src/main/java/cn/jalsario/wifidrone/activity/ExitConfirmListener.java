package cn.jalsario.wifidrone.activity;

import android.content.DialogInterface;

/**
 * Confirms the exit dialog: closes it and finishes the screen, the only one left open.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final WifiDrone drone;

    ExitConfirmListener(WifiDrone drone) {
        this.drone = drone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismiss first, since finishing the activity while its dialog still shows leaks the
        // dialog's window.
        dialog.dismiss();
        drone.finish();
    }
}
