/*
 * Writes the preview overlay's latest frame bytes to a new snapshot file when the camera button is
 * tapped, then plays a shutter sound and shows a message naming the save folder. Each failure case
 * shows its own message instead: no frame data, no storage, no file path, or any exception. The
 * output stream is closed in finally on every path that opened it. The button starts disabled.
 */
package cn.jalsario.wifidrone.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.util.ActivityBinder;
import cn.jalsario.wifidrone.util.MediaType;
import cn.jalsario.wifidrone.util.MessageHelper;
import cn.jalsario.wifidrone.view.clock.ClockOverlay;
import cn.jalsario.wifidrone.view.clock.ToggleButtonView;
import cn.jalsario.wifidrone.view.config.GridItemConfig;
import cn.jalsario.wifidrone.view.widget.Interactive;
import cn.jalsario.wifidrone.view.widget.ItemTouchListener;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图按钮
 */
public final class SnapshotButton extends GridItemConfig implements ItemTouchListener {

	private ClockOverlay preview;

	public SnapshotButton(ClockOverlay preview) {
		this.centerX = 804;
		this.centerY = 130;
		this.width = 100;
		this.height = 100;
		this.normalResId = R.drawable.camerabtnen;
		this.toggledResId = -99999;
		this.pressedResId = R.drawable.camerabtndis;
		this.disabledResId = R.drawable.camerabtndis;
		this.baseResId = -99999;
		this.disabledAtStart = true;
		this.preview = preview;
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
		ToggleButtonView button = (ToggleButtonView) item;
		Context context = button.getContext();
		Resources res = context.getResources();
		// The sound path is read from resources on every touch, even one that misses the button.
		String soundPath = res.getString(R.string.soundpath_camera);
		if (button.contains(x, y)) {
			// The frame bytes are written unchanged; a null result is reported as no camera
			// connection.
			byte[] buffer = preview.getVideoData();
			FileOutputStream out = null;
			try {
				if (buffer != null) {
					new ActivityBinder();
					if(ActivityBinder.isStorageAvailable()){
						String filepath = ActivityBinder.createFilePath(context, MediaType.SnapShot);
						if (filepath != null) {
							// Passing false truncates any existing file at this path instead of
							// appending to it.
							out = new FileOutputStream(filepath, false);
							out.write(buffer);
							Ringtone r = RingtoneManager.getRingtone(context,
									Uri.parse(soundPath));						
							// getRingtone can return null when the sound cannot be resolved, in
							// which case nothing is played.
							if (r != null) {
								r.play();
							}
							MessageHelper.show(context, res
									.getString(R.string.savemsg_success_camera)
									+ " "
									+ ActivityBinder.getSaveFolder(MediaType.SnapShot));
						} else {
							MessageHelper.show(context, res.getString(R.string.savemsg_fail_io));
						}
					}else{
						MessageHelper.show(context, res.getString(R.string.savemsg_fail_nosdcard));
					}					
				} else {
					MessageHelper.show(context, res.getString(R.string.savemsg_fail_connect_camera));
				}
			} catch (Exception e) {
				// Any exception ends here, including an IOException from opening or writing, and
				// gets a generic failure message; a partly written file is left in place.
				MessageHelper.show(context, res.getString(R.string.savemsg_fail_unexpect_camera));
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
			// Returns true for any tap inside the button, whether or not the save succeeded.
			return true;
		}
		return false;
	}
}
