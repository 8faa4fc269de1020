/*
 * Starts and stops recording of the overlay's video stream from a toggle button. On a tap while
 * toggled, it marks the overlay not running, stops the current recorder, plays a sound and reports
 * the save folder. Otherwise, if frame data exists and storage and a file path are available, it
 * installs a new JPG-frame StreamDecoder on the overlay and starts it. It then sets the frame rate
 * and size from StreamSettings, marks the overlay running and toggles the button on. The button
 * starts disabled, and each failure shows a message instead.
 */
package cn.jalsario.wifidrone.view.controls;

import android.content.Context;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.jalsario.media.video.FrameFormat;
import cn.jalsario.media.video.StreamDecoder;
import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.util.ActivityBinder;
import cn.jalsario.wifidrone.util.MediaType;
import cn.jalsario.wifidrone.util.MessageHelper;
import cn.jalsario.wifidrone.common.StreamSettings;
import cn.jalsario.wifidrone.view.clock.ClockOverlay;
import cn.jalsario.wifidrone.view.clock.ToggleButtonView;
import cn.jalsario.wifidrone.view.config.GridItemConfig;
import cn.jalsario.wifidrone.view.widget.Interactive;
import cn.jalsario.wifidrone.view.widget.ItemTouchListener;

import java.io.File;
import java.io.IOException;

/**
 * 视频选择按钮
 * video button
 */
public final class VideoButton extends GridItemConfig implements ItemTouchListener {

	private ClockOverlay recorder;

	public VideoButton(ClockOverlay recorder) {
		this.centerX = 804;
		this.centerY = 50;
		this.width = 100;
		this.height = 100;
		this.normalResId = R.drawable.videobtnen;
		this.toggledResId = R.drawable.videobtnsel;
		this.pressedResId = -99999;
		this.disabledResId = R.drawable.videobtndis;
		this.baseResId = -99999;
		this.disabledAtStart = true;
		this.recorder = recorder;
	}

	/**
	 * @param item current interactive item
	 * @param x current touch point in x
	 * @param y current touch point in y
	 * @return true means touch event was triggered.
	 */
	@Override
	public final boolean onItemTouch(Interactive item, int x, int y) {
		ToggleButtonView button = (ToggleButtonView) item;
		Context context = button.getContext();
		Resources res = context.getResources();
		String soundPath = res.getString(R.string.soundpath_video);
		// The ringtone is looked up before the hit test, so it is resolved on every touch; it may
		// be null.
		Ringtone r = RingtoneManager.getRingtone(button.getContext(),
				Uri.parse(soundPath));
		new ActivityBinder();
		if (button.contains(x, y)) {
			if (button.isToggled()) {
				// Running is cleared before stopRecording is called.
				recorder.setRunning(false);
				try {
					recorder.getRecorder().stopRecording();
					if (r != null) {
						r.play();
					}
					MessageHelper.show(context, res.getString(R.string.savemsg_success_video)
							+ " " + ActivityBinder.getSaveFolder(MediaType.Video));
				} catch (IOException e) {
					MessageHelper.show(context,
							res.getString(R.string.savemsg_fail_unexpect_video));
					e.printStackTrace();
				}
				// Reached after both success and an IOException, so a failed stop still leaves the
				// button off.
				button.setToggled(false);
			} else {
				try {
					// A null frame is reported as no camera connection, and no file is created.
					if (this.recorder.getVideoData() != null) {
						if(ActivityBinder.isStorageAvailable()){
							String filepath = ActivityBinder.createFilePath(
									button.getContext(), MediaType.Video);
							if (filepath != null) {
								recorder.setRecorder(new StreamDecoder(new File(filepath),
										FrameFormat.JPG));
								// If startRecording or either setter throws IOException,
								// setRunning and setToggled are skipped: the button stays off
								// while the new recorder remains set on the overlay.
								recorder.getRecorder().startRecording();
								recorder.getRecorder().setFrameRate(
										StreamSettings.frameRate);
								recorder.getRecorder().setFrameSize(
										StreamSettings.frameWidth,
										StreamSettings.frameHeight);
								// Running is set only after the recorder is configured, and the
								// button is toggled on last.
								recorder.setRunning(true);
								button.setToggled(true);
								if (r != null) {
									r.play();
								}
							} else {
								MessageHelper.show(context,
										res.getString(R.string.savemsg_fail_io));
							}
						}else{
							MessageHelper.show(context,
									res.getString(R.string.savemsg_fail_nosdcard));
						}						
					} else {
						MessageHelper.show(context,
								res.getString(R.string.savemsg_fail_connect_video));
					}
				} catch (IOException e) {
					MessageHelper.show(context,
							res.getString(R.string.savemsg_fail_unexpect_video));
					e.printStackTrace();
				}
			}
			// Returns true for any tap inside the button, whatever the outcome.
			return true;
		}
		return false;
	}
}
