package cn.jalsario.wifidrone.view.controls;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.view.config.ViewConfig;

/**
 * 微调杆
 */
public final class MicroAdjustBar extends ViewConfig {

	public MicroAdjustBar() {
		this.scale = 2.5f;
		this.marginRight = 47;
		this.marginBottom = 1;
		this.paddingLeft = 24;
		this.paddingTop = 240;
		this.centerX = 400;
		this.centerY = 428;
		this.width = 220;
		this.height = 30;
		// paddingTop is used as the bar span here: 400 - 240/2 = 280 and 400 + 120 = 520.
		this.offsetX = (int) (centerX - paddingTop / 2);
		// Vertical bounds are 428 ± 15, giving 413..443.
		this.offsetY = (int) (centerY - height / 2.0f);
		this.spacingX = centerX + paddingTop / 2;
		this.spacingY = centerY + height / 2.0f;
		this.rows = R.drawable.microadjbg;
		this.cellWidth = -99999;
		this.cols = -99999;
		this.cellHeight = -99999;
		this.baseResId = -99999;
		this.textSize = centerX;
		this.strokeWidth = centerY;
		this.radius = 35.0f;
		this.alpha = 66.0f;
		// These margin fields carry drawable ids for the bar and its disabled state.
		this.marginLeft = R.drawable.microadjbar;
		this.marginTop = R.drawable.microadjbardis;
	}
}
