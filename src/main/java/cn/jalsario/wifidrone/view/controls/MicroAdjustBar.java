package cn.jalsario.wifidrone.view.controls;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.view.config.ViewConfig;

/**
 * 微调杆
 */
public final class MicroAdjustBar extends ViewConfig {

	public MicroAdjustBar() {
		this.scale = 2.5f;
		this.maxValue = 47;
		this.minValue = 1;
		this.initialValue = 24;
		this.totalRange = 240;
		this.centerX = 400;
		this.centerY = 428;
		this.width = 220;
		this.height = 30;
		// totalRange is used as the bar span here: 400 - 240/2 = 280 and 400 + 120 = 520.
		this.leftBound = (int) (centerX - totalRange / 2);
		// Vertical bounds are 428 ± 15, giving 413..443.
		this.topBound = (int) (centerY - height / 2.0f);
		this.rightBound = centerX + totalRange / 2;
		this.bottomBound = centerY + height / 2.0f;
		this.backgroundResId = R.drawable.microadjbg;
		this.cellWidth = -99999;
		this.cols = -99999;
		this.cellHeight = -99999;
		this.baseResId = -99999;
		this.baseX = centerX;
		this.baseY = centerY;
		this.barHeight = 35.0f;
		this.barWidth = 66.0f;
		// The thumb is drawn with the bar image; its pressed image is the dimmed bar.
		this.thumbResId = R.drawable.microadjbar;
		this.thumbPressedResId = R.drawable.microadjbardis;
	}
}
