/*
 * Handles taps on the wifi connect toggle. Turning it on clears the alternate state of the first
 * group's items, sets it on the second group's items, notifies every registered listener and
 * starts the panel's video. If the link is not yet marked connected, it also starts a new signal
 * sender. Turning it off reverses the group states, notifies listeners, stops the video and the
 * sender, and clears the connected flag. The groups and listeners are filled through the chained
 * add methods before touches arrive.
 */
package cn.jalsario.wifidrone.view.controls;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.signal.SignalSender;
import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.view.ControlPanel;
import cn.jalsario.wifidrone.view.clock.ToggleButtonView;
import cn.jalsario.wifidrone.view.config.GridItemConfig;
import cn.jalsario.wifidrone.view.widget.Interactive;
import cn.jalsario.wifidrone.view.widget.ItemTouchListener;
import cn.jalsario.wifidrone.view.widget.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi链接按钮
 */
public final class ConnectButton extends GridItemConfig implements ItemTouchListener {
	private ControlPanel panel;
	private List<ToggleButtonView> firstGroup = new ArrayList<>();

	private List<ToggleButtonView> secondGroup = new ArrayList<>();

	private List<ViewItem> listeners = new ArrayList<>();

	/**
	 * Static, so one sender is shared by all instances. It is assigned only when a connect finds
	 * DroneLink not connected, and a disconnect stops whichever sender it last held.
	 */
	private static SignalSender signalThread;

	public ConnectButton(ControlPanel panel) {
		this.centerX = 150;
		this.centerY = 50;
		this.width = 100;
		this.height = 100;
		this.normalResId = R.drawable.connectbtnen;
		this.toggledResId = R.drawable.connectbtnsel;
		this.pressedResId = -99999;
		this.disabledResId = -99999;
		this.baseResId = -99999;
		this.panel = panel;
	}

	/**
	 * Skips a listener already in the list (by equals), so each is notified once per toggle;
	 * returns this so calls can be chained.
	 */
	public final ConnectButton addListener(ViewItem listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
		return this;
	}

	public final ConnectButton addFirstGroupMember(ToggleButtonView item) {
		if (!this.firstGroup.contains(item)) {
			this.firstGroup.add(item);
		}
		return this;
	}

	/**
	 * @param item
	 *            current interactive item
	 * @param x
	 *            current touch point in x
	 * @param y
	 *            current touch point in y
	 * @return always false.
	 */
	@Override
	public final boolean onItemTouch(Interactive item, int x, int y) {
		ToggleButtonView conn = (ToggleButtonView) item;
		if (conn.contains(x, y)) {
			// The toggled state gives the direction: toggled means currently connected, so this
			// branch disconnects.
			if (conn.isToggled()) {
				conn.setToggled(false);
				for (ToggleButtonView item1 : firstGroup) {
					if(item1 != null){
						item1.setAltState(true);
					}					
				}
				for (ToggleButtonView item2 : secondGroup) {
					if(item2 != null){
						item2.setAltState(false);
					}					
				}
				for (ViewItem listener : listeners) {
					if(listener != null){
						listener.onUpdate();
					}					
				}
				this.panel.stopVideo();
				signalThread.stopSending();
				DroneLink.setConnected(false);
			} else {
				conn.setToggled(true);
				for (ToggleButtonView item1 : firstGroup) {
					if(item1 != null){
						item1.setAltState(false);
					}					
				}
				for (ToggleButtonView item2 : secondGroup) {
					if(item2 != null){
						item2.setAltState(true);
					}					
				}
				for (ViewItem listener : listeners) {
					if(listener != null){
						listener.onUpdate();
					}					
				}
				this.panel.startVideo();
				// A second connect while the link is still marked connected reuses the running
				// sender instead of starting another.
				if (!DroneLink.isConnected()) {
					signalThread = SignalSender.create();
					signalThread.start();
					DroneLink.setConnected(true);
				}
			}
		}
		// Returns false even when the tap landed on the button.
		return false;
	}

	public final ConnectButton addSecondGroupMember(ToggleButtonView item) {
		if (!this.secondGroup.contains(item)) {
			this.secondGroup.add(item);
		}
		return this;
	}
}
