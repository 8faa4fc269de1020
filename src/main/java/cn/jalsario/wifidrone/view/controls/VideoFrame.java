/*
 * Places the video display background at (418, 146) with its label at (612, 40). It also keeps a
 * rectangle anchored at the origin and sized by the constructor's width and height, which
 * getBounds returns.
 */
package cn.jalsario.wifidrone.view.controls;

import android.graphics.Rect;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.view.config.IndexConfig;

/**
 * 拍摄视频显示界面
 *
 */
public final class VideoFrame extends IndexConfig {

	private Rect bounds;

	public VideoFrame(int width, int height) {
		this.centerX = 418;
		this.centerY = 146;
		this.width = 378;
		this.height = 278;
		this.labelX = 612;
		this.labelY = 40;
		this.baseResId = R.drawable.videobg;
		// Unlike the fixed 378 by 278 layout size, this rectangle takes the caller's dimensions.
		this.bounds = new Rect(0, 0, width, height);
	}

	public final Rect getBounds() {
		return bounds;
	}
}
