/*
 * Base for items that can be drawn and touched on screen. Each holds a centre and size in layout
 * units, an optional bitmap and a dirty flag. Screen rectangles are rebuilt on every call from
 * ScreenMath conversions plus the ScreenConfig offsets. The default hooks do nothing or return
 * false, while contains and onTouch test the bounds. release recycles the bitmap. DirectionPad
 * calls both super.draw and super.release.
 */
package cn.jalsario.wifidrone.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.jalsario.wifidrone.util.ScreenConfig;
import cn.jalsario.wifidrone.util.ScreenMath;

public abstract class ViewItem implements Interactive
{
	protected float centerX;

	protected float centerY;

	protected float width;

	protected float height;

	protected Bitmap bitmap;

	/**
	 * Starts true. draw clears it and invalidate sets it again.
	 */
	protected boolean dirty = true;

	protected boolean selected;

	protected float lastX;

	protected float lastY;

	protected String name;

	protected ItemTouchListener listener;

	protected Rect bounds;

	/**
	 * Screen rectangle of the item, centred on centerX/centerY.
	 */
	public final Rect getBounds()
	{
		// A new Rect is assigned on each call, so a Rect returned earlier does not follow later
		// changes.
		bounds = new Rect();

		bounds.bottom = (int) (ScreenMath.toScreenY(centerY + height / 2) + ScreenConfig.offsetY);

		bounds.left = (int) (ScreenMath.toScreenX(centerX - width / 2) + ScreenConfig.offsetX);

		bounds.right = (int) (ScreenMath.toScreenX(centerX + width / 2) + ScreenConfig.offsetX);

		bounds.top = (int) (ScreenMath.toScreenY(centerY - height / 2) + ScreenConfig.offsetY);

		return bounds;
	}

	public void onAttach()
	{
	}

	public void draw(Canvas canvas)
	{
		if (dirty)
		{
			dirty = false;
		}
	}

	public boolean contains(int x, int y)
	{
		return getBounds().contains(x, y);
	}

	public void onUpdate()
	{
	}

	/**
	 * A touch counts as handled only when it falls inside the item, as decided by contains.
	 */
	public boolean onTouch(int x, int y)
	{
		return contains(x, y);
	}

	public final void invalidate()
	{
		dirty = true;
	}

	/**
	 * By default a long press is not handled.
	 */
	public boolean onLongPress(int x, int y)
	{
		return false;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	public boolean onTouchUp(int x, int y)
	{
		return false;
	}

	public void release()
	{
		// Only the item's own bitmap is recycled. Subclasses free any others they hold.
		if (bitmap != null)
		{
			bitmap.recycle();
		}
	}
}
