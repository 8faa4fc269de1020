/*
 * A horizontal trim bar whose arrow thumb moves one fixed step per increment or decrement within
 * minValue to maxValue. The background fills the whole bounds, and the thumb is drawn centered on
 * currentX along the baseY line. Only onUpdate sends the value, through SignalUtility.setShuttle,
 * and it also puts the thumb back at its start.
 */
package cn.jalsario.wifidrone.view.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.jalsario.wifidrone.util.ScreenConfig;
import cn.jalsario.wifidrone.util.ScreenMath;
import cn.jalsario.wifidrone.signal.SignalUtility;
import cn.jalsario.wifidrone.view.widget.ViewItem;
import cn.jalsario.wifidrone.view.controls.MicroAdjustBar;

/**
 * 拖动条，就是滑动那个小箭头
 */
public final class StepperView extends ViewItem {

	private int maxValue;
	private int minValue;
	private int initialValue;
	/**
	 * Pixel width that is split evenly into one step per value.
	 */
	private int totalRange; // interval
	private int currentValue;

	private Bitmap currentBitmap;
	private Bitmap backgroundBitmap;
	private Bitmap thumbBitmap;
	private Bitmap thumbPressedBitmap;

	private float baseX;
	private float baseY;
	private float barWidth;
	private float barHeight;
	private float currentX;
	private float stepWidth;


	public StepperView(Context context, MicroAdjustBar config) {
		this.maxValue = config.getMaxValue();
		this.minValue = config.getMinValue();
		this.initialValue = config.getInitialValue();
		this.currentValue = initialValue;
		this.totalRange = config.getTotalRange();
		// Integer division happens before the store: totalRange 100 with min -5 and max 5 gives
		// 100 / 11 = 9, not 9.09.
		this.stepWidth = totalRange / (maxValue - minValue + 1);

		// Geometry must be set before getBounds below, which gives the background size.
		this.centerX = config.getCenterX();
		this.centerY = config.getCenterY();
		this.width = config.getWidth();
		this.height= config.getHeight();
		// 小箭头距离左边x坐标
		this.baseX = config.getBaseX();
		// 小箭头距离左边y坐标
		this.baseY = config.getBaseY();
		this.barHeight = config.getBarHeight();
		this.barWidth = config.getBarWidth();
		this.currentX = baseX; // 小箭头当前x坐标


		Rect r= this.getBounds();
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), config.getBackgroundResId());
		// Each source bitmap is scaled once to its on-screen size and then recycled; only the
		// scaled copies are drawn.
		backgroundBitmap = Bitmap.createScaledBitmap(bitmap, r.width(), r.height(), true);
		bitmap.recycle();

		// The thumb images are sized once from the thumb rectangle at its start position.
		r = getThumbRect();
		Bitmap bitmap3 = BitmapFactory.decodeResource(context.getResources(), config.getThumbResId());
		thumbBitmap = Bitmap.createScaledBitmap(bitmap3, r.width(), r.height(), true);
		bitmap3.recycle();

		Bitmap bitmap4 = BitmapFactory.decodeResource(context.getResources(), config.getThumbPressedResId());
		thumbPressedBitmap = Bitmap.createScaledBitmap(bitmap4, r.width(), r.height(), true);
		bitmap4.recycle();

		currentBitmap = thumbBitmap;
	}

	// 获取小箭头的坐标
	private Rect getThumbRect() {
		Rect rectangle = new Rect();
		rectangle.bottom = (int) (ScreenMath.scaleY(this.baseY + this.barHeight / 2) + ScreenConfig.offsetY);
		rectangle.left = (int) (ScreenMath.scaleX(this.currentX - this.barWidth / 2) + ScreenConfig.offsetX);
		rectangle.right = (int) (ScreenMath.scaleX(this.currentX + this.barWidth / 2) + ScreenConfig.offsetX);
		rectangle.top = (int) (ScreenMath.scaleY(this.baseY - this.barHeight / 2) + ScreenConfig.offsetY);
		return rectangle;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		Rect rect = new Rect();
		rect.top = 0;
		rect.left = 0;
		rect.bottom = backgroundBitmap.getHeight();
		rect.right = backgroundBitmap.getWidth();
		canvas.drawBitmap(backgroundBitmap, rect, getBounds(), null);
		canvas.drawBitmap(currentBitmap, null, getThumbRect(), null);
	}

	@Override
	public void onUpdate() {
		// Resets the value and the thumb together, keeping currentX = baseX + (value - initial) *
		// stepWidth.
		this.currentValue = this.initialValue;
		SignalUtility.setShuttle(currentValue);
		this.currentX = this.baseX;
	}


	@Override
	public void release() {
		// After release the view must not be drawn, because recycled bitmaps cannot be drawn.
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
		}
		if (thumbBitmap != null) {
			thumbBitmap.recycle();
		}
		if (thumbPressedBitmap != null) {
			thumbPressedBitmap.recycle();
		}

		super.release();
	}

	public int getValue() {
		return this.currentValue;
	}

	/**
	 * Increases the current value by one
	 */
	public void increment() {
		// At or past the maximum, the method returns before moving the thumb or redrawing; with
		// max 5 and value 5 nothing changes.
		if (this.currentValue >= this.maxValue) {
			this.currentValue = this.maxValue;
			return;
		}
		this.currentValue += 1;
		this.currentX += this.stepWidth;
		// Only redraws; the new value is not sent from here.
		invalidate();
	}

	/**
	 * Decreases the current value by 1
	 */
	public void decrement() {
		if (this.currentValue <= this.minValue) {
			this.currentValue = this.minValue;
			return;
		}
		this.currentValue -= 1;
		this.currentX -= this.stepWidth;
		invalidate();
	}

}
