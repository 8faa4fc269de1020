/*
 * Sets up the settings button at (50, 50). When a touch lands inside it, the button opens the
 * settings screen from the active main activity, finishes that activity and applies a slide
 * transition.
 */
package cn.jalsario.wifidrone.view.controls;

import android.content.Intent;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.activity.SettingActivity;
import cn.jalsario.wifidrone.activity.WifiDrone;
import cn.jalsario.wifidrone.view.clock.ToggleButtonView;
import cn.jalsario.wifidrone.view.config.GridItemConfig;
import cn.jalsario.wifidrone.view.widget.Interactive;
import cn.jalsario.wifidrone.view.widget.ItemTouchListener;

/**
 * 设置按钮
 */
public final class SettingButton extends GridItemConfig implements ItemTouchListener {

	public SettingButton() {
		this.centerX = 50;
		this.centerY = 50;
		this.width = 100;
		this.height = 100;
		this.normalResId = R.drawable.settingbtnen;
		this.toggledResId = -99999;
		this.pressedResId = -99999;
		this.disabledResId = R.drawable.settingbtndis;
		this.baseResId = -99999;
	}

	/**
	 * @param item
	 *            current interactive item
	 * @param x
	 *            current touch point in x
	 * @param y
	 *            current touch point in y
	 * @return true means touch event was triggered.
	 */
	@Override
	public final boolean onItemTouch(Interactive item, int x, int y) {
		if (((ToggleButtonView) item).contains(x, y)) {
			Intent intent = new Intent(WifiDrone.getActiveInstance(),
					SettingActivity.class);
			WifiDrone.getActiveInstance().startActivity(intent);
			// The main activity is finished rather than kept on the back stack, so going back from
			// settings does not return to this instance.
			WifiDrone.getActiveInstance().finish();
			// Called after startActivity and finish so that it applies to this switch: the new
			// screen slides in from the left while the old one slides out to the right.
			WifiDrone.getActiveInstance().overridePendingTransition(
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);	
			return true;
		}
		// A touch outside the button's bounds is left unhandled.
		return false;
	}
}
