/*
 * Negative-button listener for the exit prompt built in WifiDrone.showExitDialog; it only closes
 * the dialog and leaves the screen open.
 */
package cn.jalsario.wifidrone.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final WifiDrone drone;

    DismissDialogListener(WifiDrone drone) {
        this.drone = drone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
