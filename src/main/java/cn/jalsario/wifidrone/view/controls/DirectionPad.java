/*
 * Configures a square direction stick, both axes ranging from -31 to 31, with its knob resting at
 * the icon centre (700, 360).
 */
package cn.jalsario.wifidrone.view.controls;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.view.config.ControllerConfig;

/**
 * 前后左右方向
 */
public final class DirectionPad extends ControllerConfig {

	public DirectionPad() {
		this.minY = -31;
		this.maxY = 31;
		this.minX = -31;
		this.maxX = 31;
		this.name = "DirectionController";
		this.iconX = 700;
		this.iconY = 360;
		this.iconWidth = 260;
		this.iconHeight = 260;
		this.centerX = iconX;
		this.centerY = iconY;
		this.width = 240;
		this.height = 240;
		this.hoverDefaultX = iconX;
		this.hoverDefaultY = iconY;
		this.hoverWidth = 110;
		this.hoverHeight = 110;
		this.hoverResId = R.drawable.dirctrlbtn;
		this.baseResId = R.drawable.dirctrlbg;
		this.arrowHeight = 48;
		this.arrowWidth = 48;
		this.upX = iconX;
		// Each arrow sits three quarters of an arrow size inside the icon edge: up Y = 360 - 130 +
		// 36 = 266, down Y = 454, and left and right X work out to 606 and 794 the same way.
		this.upY = iconY - iconHeight / 2 + arrowHeight * 3 / 4;
		this.downX = iconX;
		this.downY = iconY + iconHeight / 2 - arrowHeight * 3 / 4;
		this.leftX = iconX - iconWidth / 2 + arrowWidth * 3 / 4;
		this.leftY = iconY;
		this.rightX = iconX + iconWidth / 2 - arrowWidth * 3 / 4;
		this.rightY = iconY;
	}
}
