package cn.jalsario.wifidrone.view;

import cn.jalsario.wifidrone.activity.WifiDrone;

final class VideoLoop implements Runnable {

	final ControlPanel panel;
	int frameCount;
	Long lastFpsTime;

	VideoLoop(ControlPanel panel) {
		this.panel = panel;
		frameCount = 0;
		lastFpsTime = 0L;
	}

	public final void run() {

		while (this.panel.videoRunning) {

			// Prints the number of iterations run in each second, then resets the count.
			if (System.currentTimeMillis() - lastFpsTime >= 1000) {
				System.out.println("VideoLoop fps=[" + frameCount + "]");
				lastFpsTime = System.currentTimeMillis();
				frameCount = 0;
			} else {
				frameCount++;
			}

			try {
				// The current drone's frame and its JPEG bytes are pulled on every pass; if there is
				// no drone, the exception is swallowed and the loop keeps spinning.
				panel.videoFrame = WifiDrone.getCurrentDrone().getFrame();
				panel.videoOverlay.setVideoData(WifiDrone.getCurrentDrone().getFrameData());
				panel.videoOverlay.setRotatedFrame(panel.videoFrame);
				if (panel.videoOverlay.isRunning()) {
					panel.videoOverlay.start();
				}

				Thread.sleep(1000 / 60);
			} catch (Exception ignore) {
				// swallow
			}
		}

		// When the loop ends, the last frame is recycled and the overlay gets one more update.
		if (panel.videoFrame != null)
			panel.videoFrame.recycle();
		panel.videoOverlay.onUpdate();
	}
}
