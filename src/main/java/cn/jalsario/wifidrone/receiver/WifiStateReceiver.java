/*
 * Reacts to connectivity-change broadcasts: when the Wi-Fi network is not connected, it sends the
 * user from the active WifiDrone instance to ConnectingActivity and closes that instance.
 */
package cn.jalsario.wifidrone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jalsario.wifidrone.activity.ConnectingActivity;
import cn.jalsario.wifidrone.activity.WifiDrone;

public class WifiStateReceiver extends BroadcastReceiver{

	private ConnectivityManager connectivityManager;
	  private NetworkInfo networkInfo;
	  
	@Override
	public void onReceive(Context context, Intent intent) {
	
		String action = intent.getAction();
		
	    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
	
	    	connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    	
	      // The incoming broadcast intent is reused, retargeted to ConnectingActivity, and started
	      // from the active WifiDrone instance, which is then finished with a slide transition.
	      if (!networkInfo.isConnected()) {
	        // WIFI未连接
	    	  intent.setClass(context, ConnectingActivity.class);
			  WifiDrone.getActiveInstance().startActivity(intent);
			  WifiDrone.getActiveInstance().finish();
			  WifiDrone.getActiveInstance().overridePendingTransition(android.R.anim.slide_in_left,  android.R.anim.slide_out_right);
		     
	      } 
	    }
	}
}
