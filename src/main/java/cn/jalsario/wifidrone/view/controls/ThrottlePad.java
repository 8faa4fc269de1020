/*
 * Configures the throttle stick: Y ranges from 0 to 63 and X from -15 to 15, and the knob starts
 * at the bottom of a tall icon.
 */
package cn.jalsario.wifidrone.view.controls;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.view.config.ControllerConfig;

/**
 * throttle control stick
 */
public final class ThrottlePad extends ControllerConfig {

	public ThrottlePad() {
		this.iconX = 108;
		this.iconY = 300;
		this.iconWidth = 85;
		this.iconHeight = 384;
		this.hoverWidth = 100;
		this.hoverHeight = 100;
		this.centerX = iconX;
		this.centerY = iconY;
		this.width = iconWidth;
		// The travel height leaves room for most of the knob: 384 - 100*7/8 = 384 - 87 = 297.
		this.height = (this.iconHeight - hoverHeight * 7 / 8);
		this.hoverDefaultX = centerX;
		// The knob rests at the bottom edge: 300 + 192 - 50 = 442.
		this.hoverDefaultY = iconY + this.iconHeight / 2 - hoverHeight / 2;
		this.hoverResId = R.drawable.propellerctrl;
		this.baseResId = R.drawable.throttlectrl;
		this.minY = 0;
		this.maxY = 63;
		this.minX = -15;
		this.maxX = 15;
		this.name = "ThrottleController";
	}

}
