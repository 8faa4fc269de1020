/*
 * Base activity for every screen of the app. It makes each window full-screen, title-less and kept
 * on, and turns the back key into an exit prompt. It also keeps two static values shared across
 * screens: the most recently resumed activity and the current drone client.
 */
package cn.jalsario.wifidrone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.jalsario.drone.client.DroneClient;

public class WifiDrone extends Activity {
    /**
     * Holds a plainly constructed instance until the first onResume replaces it with the resumed
     * activity.
     */
    private static WifiDrone activeInstance = new WifiDrone();
    /**
     * Set by ConnectionChecker to the result of each connect, which is null when a connect fails.
     */
    private static DroneClient currentDrone;

    public WifiDrone() {
    }

    public static void setCurrentDrone(DroneClient currentDrone) {
        WifiDrone.currentDrone = currentDrone;
    }

    public static WifiDrone getActiveInstance() {
        return activeInstance;
    }

    public static DroneClient getCurrentDrone() {
        return currentDrone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so subclasses call
        // super.onCreate before setContentView, as each one here does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void showExitDialog() {
        AlertDialog.Builder exitPrompt = new AlertDialog.Builder(this);
        exitPrompt.setMessage(R.string.msg_exitapp);
        exitPrompt.setTitle(R.string.dia_caption);
        exitPrompt.setPositiveButton(R.string.btn_confirm, new ExitConfirmListener(this));
        exitPrompt.setNegativeButton(R.string.btn_cancel, new DismissDialogListener(this));
        exitPrompt.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first event of a held key shows the prompt; repeats are still consumed,
                // so back never closes a screen directly.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    showExitDialog();
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume this activity becomes the value that getActiveInstance returns.
        synchronized (activeInstance) {
            activeInstance = this;
        }
    }
}
