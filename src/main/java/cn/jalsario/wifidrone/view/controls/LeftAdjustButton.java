package cn.jalsario.wifidrone.view.controls;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.signal.SignalUtility;
import cn.jalsario.wifidrone.view.clock.StepperView;
import cn.jalsario.wifidrone.view.clock.ToggleButtonView;
import cn.jalsario.wifidrone.view.config.GridItemConfig;
import cn.jalsario.wifidrone.view.widget.Interactive;
import cn.jalsario.wifidrone.view.widget.ItemTouchListener;

/**
 * 微调左按钮
 */
public final class LeftAdjustButton extends GridItemConfig implements ItemTouchListener {

	private StepperView controller;

	public LeftAdjustButton(StepperView controller) {
		this.controller = controller;
		this.width = 60;
		this.height = 60;
		this.centerX = 250;
		this.centerY = 428;
		this.normalResId = R.drawable.adjleftnormal;
		this.toggledResId = -99999;
		this.pressedResId = R.drawable.adjleftpressed;
		this.disabledResId = -99999;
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
		// Each touch steps the trim down by one and sends the new value straight to the signal.
		if (((ToggleButtonView) item).contains(x, y)) {
			this.controller.decrement();
			// The value is read after decrement, so the signal gets the post-step value.
			SignalUtility.setShuttle(this.controller.getValue());
			return true;
		}
		return false;
	}
}
