/*
 * Control screen that binds its views through ActivityBinder and ties the shared ControlPanel to
 * its lifecycle. onResume enables sending and registers a connectivity-change receiver, and
 * onPause undoes both.
 */
package cn.jalsario.wifidrone.activity;

import android.content.IntentFilter;
import android.os.Bundle;

import cn.jalsario.wifidrone.util.ActivityBinder;
import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.receiver.WifiStateReceiver;
import cn.jalsario.wifidrone.view.ControlPanel;

public class ControlActivity extends WifiDrone {

    /**
     * Static and set from outside through setControlPanel; it must be set before the first
     * onResume, which calls into it.
     */
    private static ControlPanel controlPanel = null;

	private WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();

    public static void setControlPanel(ControlPanel controlPanel) {
        ControlActivity.controlPanel = controlPanel;
    }

    @Override
    final protected void showExitDialog() {
        // The exit prompt appears only while DroneLink reports no connection; otherwise back does
        // nothing here, because WifiDrone consumes the key.
        if (!DroneLink.isConnected()) {
            super.showExitDialog();
        }
    }
    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setContentView(R.layout.controllayout);
		ActivityBinder.bind(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        controlPanel.disableSending();
        controlPanel.releaseDroneLock();
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controlPanel.enableSending();
		registerReceiver(wifiStateReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
    
       
}
