/*
 * Flips the big/small screen switch on a tap inside it. It then calls onAttach on every currently
 * selected panel control, walking the list from its last index down to zero.
 */
package cn.jalsario.wifidrone.view.controls;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.view.ControlPanel;
import cn.jalsario.wifidrone.view.clock.ToggleButtonView;
import cn.jalsario.wifidrone.view.config.GridItemConfig;
import cn.jalsario.wifidrone.view.widget.Interactive;
import cn.jalsario.wifidrone.view.widget.ItemTouchListener;

/**
 * 大屏和小屏切换开关
 */
public final class SwitchButton extends GridItemConfig implements ItemTouchListener {
	private ControlPanel panel;

	public SwitchButton(ControlPanel panel) {
		this.centerX = 427;
		this.centerY = 310;
		this.width = 125;
		this.height = 98;
		this.normalResId = R.drawable.switchon;
		this.toggledResId = R.drawable.switchoff;
		this.pressedResId = -99999;
		this.disabledResId = -99999;
		this.baseResId = -99999;
		this.panel = panel;
	}

	/**
	 * @param item current interactive item
	 * @param x current touch point in x
	 * @param y current touch point in y
	 * @return always true.
	 */
	@Override
	public final boolean onItemTouch(Interactive item, int x, int y) {
		ToggleButtonView button = (ToggleButtonView) item;
		if (button.contains(x, y)) {
			button.setToggled(!button.isToggled());
			// The list is fetched again through getControls() at each step rather than held in a
			// local variable.
			for (int i = this.panel.getControls().size() - 1; i >= 0; i--) {
				if (this.panel.getControls().get(i).isSelected()) {
					this.panel.getControls().get(i).onAttach();
				}
			}
			return true;
		}
		// Returns true for a tap outside the button too, the same as for one inside.
		return true;
	}
}
