/*
 * A vertical throttle slider on the direction-pad base. The track runs from the default hover
 * point upward by the control's height, and a long press pins the thumb to it and sends the row
 * index as throttle. Horizontal position is collapsed to one column, and a drag past the track
 * ends sets a drag offset, capped at maxDrag, that shifts the drawn parts. Touch up resets only
 * the horizontal position, so the thumb keeps its height and no throttle is sent again. onAttach
 * moves the layout by lastX/lastY and refreshes the screen bounds that onLongPress reads.
 */
package cn.jalsario.wifidrone.view.clock;

import android.content.Context;
import android.graphics.Rect;

import cn.jalsario.wifidrone.util.ScreenConfig;
import cn.jalsario.wifidrone.util.ScreenMath;
import cn.jalsario.wifidrone.signal.SignalUtility;
import cn.jalsario.wifidrone.view.widget.DirectionPad;
import cn.jalsario.wifidrone.view.config.ControllerConfig;

/**
 * 竖直方向的拖动条
 */
public final class SliderView extends DirectionPad {
	/**
	 * Screen-pixel limits for the thumb center; left and right are equal, so any x is pinned to a
	 * single column.
	 */
	private int screenTopBound;
	private int screenBottomBound;
	private int screenLeftBound;
	private int screenRightBound;
	float dragOffsetX = 0;
	float dragOffsetY = 0;
	private float maxDrag = 0;

	public SliderView(Context context, ControllerConfig config) {
		super(context, config);

		selected = true;

		// Every onAttach negates this, so the layout moves one way and then back on the next call.
		lastX = -474;
		lastY = 0;

		updateBounds();
	}

	private void updateBounds() {
		// For example, defaultHoverY 400 and height 300 give a track from 100 to 400 in layout
		// units before scaling.
		screenTopBound = ScreenMath.scaleY(defaultHoverY - height);
		screenBottomBound = ScreenMath.scaleY(defaultHoverY);
		screenLeftBound =  ScreenMath.scaleX(defaultHoverX);
		screenRightBound = ScreenMath.scaleX(defaultHoverX);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
	}

	@Override
	public boolean onLongPress(int eventX, int eventY) {
		int boundedX = (int) (eventX - ScreenConfig.offsetX);
		int boundedY = (int) (eventY - ScreenConfig.offsetY);

		// if we go out of bounds, just set to the maximum constraint
		if (boundedY > screenBottomBound) {
			// Overshoot past the end, capped at maxDrag and positive downward; it changes only
			// while the touch is outside, so it keeps its last value until touch up.
			dragOffsetY = (boundedY - screenBottomBound > maxDrag ? maxDrag : (boundedY - screenBottomBound));
			boundedY = screenBottomBound;
		} else if (boundedY < screenTopBound) {
			dragOffsetY = (screenTopBound - boundedY > maxDrag ? maxDrag : (screenTopBound - boundedY)) * -1;
			boundedY = screenTopBound;
		}
		if (boundedX > screenRightBound) {
			dragOffsetX = (boundedX - screenRightBound > maxDrag ? maxDrag : (boundedX - screenRightBound));
			boundedX = screenRightBound;
		} else if (boundedX < screenLeftBound) {
			dragOffsetX = (screenLeftBound - boundedX > maxDrag ? maxDrag : (screenLeftBound - boundedX)) * -1;
			boundedX = screenLeftBound;
		}

		// Only hoverY moves, so the column index stays fixed.
		hoverY = boundedY / ScreenConfig.scale;

		int ind = getRowIndex();

		// Clamped to [minY, maxY] before it is sent.
		ind = this.clamp(ind, (int)minY, (int)maxY);
		SignalUtility.setThrottle(ind);

		return true;
	}

	@Override
	public boolean onTouchUp(int eventX, int eventY) {
		// The resetPosition override below restores only hoverX, so the throttle keeps its last
		// value.
		resetPosition();
		dragOffsetX = 0;
		dragOffsetY = 0;

		return true;
	}

	@Override
	public void onAttach() {
		iconX += lastX;
		iconY += lastY;
		defaultHoverX += lastX;
		defaultHoverY += lastY;
		centerX += lastX;
		centerY += lastY;
		leftX += lastX;
		leftY += lastY;
		rightX += lastX;
		rightY += lastY;
		upX += lastX;
		upY += lastY;
		downX += lastX;
		downY += lastY;
		hoverX += lastX;
		hoverY += lastY;

		rightBound = centerX + width / 2f;
		leftBound = centerX - width / 2f;
		bottomBound = centerY + height / 2f;
		topBound = centerY - height / 2f;
		horizontalScale = (rightBound - leftBound) / (maxX - minX);
		verticalScale = (bottomBound - topBound) / (maxY - minY);

		lastX = -lastX;
		lastY = -lastY;

		updateBounds();
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void resetPosition() {
		hoverX = defaultHoverX;
	}

	@Override
	public Rect getHoverRect() {
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.scaleY((float) (hoverY + hoverHeight / 2f + dragOffsetY)) + ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.scaleX((float) (hoverX - hoverWidth / 2f + dragOffsetX)) + ScreenConfig.offsetX);
		rect.right = (int) (ScreenMath.scaleX((float) (hoverX + hoverWidth / 2f + dragOffsetX)) + ScreenConfig.offsetX);
		rect.top = (int) (ScreenMath.scaleY((float) (hoverY - hoverHeight / 2f + dragOffsetY)) + ScreenConfig.offsetY);
		return rect;
	}

	@Override
	public Rect getIconRect() {
		Rect rectangle = new Rect();
		rectangle.bottom = (int) (ScreenMath.scaleY((float) (iconY + iconHeight / 2f + dragOffsetY)) + ScreenConfig.offsetY);
		rectangle.left = (int) (ScreenMath.scaleX((float) (iconX - iconWidth / 2f + dragOffsetX)) + ScreenConfig.offsetX);
		rectangle.right = (int) (ScreenMath.scaleX((float) (iconX + iconWidth / 2f + dragOffsetX)) + ScreenConfig.offsetX);
		rectangle.top = (int) (ScreenMath.scaleY((float) (iconY - iconHeight / 2f + dragOffsetY)) + ScreenConfig.offsetY);
		return rectangle;
	}


	@Override
	public Rect getUpRect() {
		Rect rectangle = new Rect();
		rectangle.bottom = (int) (ScreenMath.scaleY((float) (upY + arrowHeight / 2f + dragOffsetY)) + ScreenConfig.offsetY);
		rectangle.left = (int) (ScreenMath.scaleX((float) (upX - arrowWidth / 2f + dragOffsetX)) + ScreenConfig.offsetX);
		rectangle.right = (int) (ScreenMath.scaleX((float) (upX + arrowWidth / 2f + dragOffsetX)) + ScreenConfig.offsetX);
		rectangle.top = (int) (ScreenMath.scaleY((float) (upY - arrowHeight / 2f + dragOffsetY)) + ScreenConfig.offsetY);
		return rectangle;
	}

	@Override
	public Rect getDownRect() {
		Rect rectangle = new Rect();
		rectangle.bottom = (int) (ScreenMath.scaleY((float) (downY + arrowHeight / 2f + dragOffsetY)) + ScreenConfig.offsetY);
		rectangle.left = (int) (ScreenMath.scaleX((float) (downX - arrowWidth / 2f + dragOffsetX)) + ScreenConfig.offsetX);
		rectangle.right = (int) (ScreenMath.scaleX((float) (downX + arrowWidth / 2f + dragOffsetX)) + ScreenConfig.offsetX);
		rectangle.top = (int) (ScreenMath.scaleY((float) (downY - arrowHeight / 2f + dragOffsetY)) + ScreenConfig.offsetY);
		return rectangle;
	}


	@Override
	public int getColumnIndex() {
		// Fractions truncate toward zero and negatives get one more: 0.5 gives 0, -0.5 gives
		// (int)(-1.5) = -1, and -2.0 gives -3.
		float col = ((hoverX - defaultHoverX) / this.horizontalScale);
		return (int) (col < 0 ? col - 1 : col);
	}
}
