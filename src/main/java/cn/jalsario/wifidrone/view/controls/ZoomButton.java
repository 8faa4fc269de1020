/*
 * Switches the video overlay between expanded and normal size when the zoom button is tapped,
 * swapping the button image between zoom-in and zoom-out; the button starts disabled.
 */
package cn.jalsario.wifidrone.view.controls;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.view.clock.ClockOverlay;
import cn.jalsario.wifidrone.view.clock.ToggleButtonView;
import cn.jalsario.wifidrone.view.config.GridItemConfig;
import cn.jalsario.wifidrone.view.widget.Interactive;
import cn.jalsario.wifidrone.view.widget.ItemTouchListener;

/**
 * 视频窗体放大和缩小按钮
 */
public final class ZoomButton extends GridItemConfig implements ItemTouchListener {
	private ClockOverlay recorder;

	public ZoomButton(ClockOverlay recorder) {
		this.centerX = 804;
		this.centerY = 210;
		this.width = 100;
		this.height = 100;
		this.normalResId = R.drawable.zoomin;
		this.toggledResId = R.drawable.zoomout;
		this.pressedResId = -99999;
		this.disabledResId = R.drawable.zoomdis;
		this.baseResId = -99999;
		this.disabledAtStart = true;
		this.recorder = recorder;
	}

	/**
	 * @param item  current interactive item
	 * @param x current touch point in x
	 * @param y current touch point in y
	 * @return always true.
	 */
	@Override
	public final boolean onItemTouch(Interactive item, int x, int y) {
		ToggleButtonView zoom = (ToggleButtonView) item;
		if (zoom.contains(x, y)) {
			// The button's toggled state and the overlay's expanded flag are always set together,
			// so they stay matched unless something else changes one of them.
			if (zoom.isToggled()) {
				zoom.setToggled(false);
				recorder.setExpanded(false);
			} else {
				zoom.setToggled(true);
				recorder.setExpanded(true);
			}
			return true;
		}
		// Returns true for a tap outside the button too.
		return true;
	}
}
