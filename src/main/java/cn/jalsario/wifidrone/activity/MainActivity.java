/*
 * Splash screen that stores a scale and letterbox offsets for an 854 by 480 design in
 * ScreenConfig. After 300 ms it hands over to the connecting screen through DelayedStartRunnable
 * and MainNavigationHandler.
 */
package cn.jalsario.wifidrone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import cn.jalsario.wifidrone.util.ScreenConfig;

public class MainActivity extends WifiDrone implements View.OnClickListener {

	public Handler navigationHandler = new MainNavigationHandler(this);

    @Override
    public void onClick(View imageView) {

	}

	/** Called when the activity is first created. */ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The longer side is treated as the width, so the result is the same in either
		// orientation.
		float screenWidth = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
		float screenHeight = dm.heightPixels > dm.widthPixels ? dm.widthPixels : dm.heightPixels;
        float scaleX = screenWidth / 854.0F;
        float scaleY = screenHeight / 480.0F;
        float offsetX;
        float offsetY;
        // The smaller scale fits the design and the other axis is centred. For example, 960 by 480
        // gives scaleX 1.124 and scaleY 1.0, so scale is 1.0, offsetX is (960 - 854) / 2 = 53 and
        // offsetY is 0.
        if (scaleX > scaleY) {
            offsetX = (screenWidth - 854.0F * scaleY) / 2;
            offsetY = 0;
        } else {
            offsetX = 0;
            offsetY = (screenHeight - 480.0F * scaleX) / 2;
        }

        ScreenConfig.scale = scaleX > scaleY ? scaleY : scaleX;
        ScreenConfig.offsetX = offsetX;
        ScreenConfig.offsetY = offsetY;

        this.setContentView(R.layout.splashlayout);

        new Handler().postDelayed(new DelayedStartRunnable(this), 300);
	}

	
	
}
