/*
 * Builds and draws a pad made of a fixed icon, a row of arrow images and a hover image that moves.
 * All of it is laid out in layout units and turned into screen pixels by ScreenMath plus the
 * ScreenConfig offsets. The constructor copies a ControllerConfig and decodes the images. It also
 * derives units-per-step scales from the pad's size and the config's value spans. getRowIndex and
 * getColumnIndex use those scales to turn the hover's shift from its default position into step
 * indices. onUpdate and resetPosition put the hover back at its default, and release recycles
 * every bitmap this class owns before the base class frees its own.
 */
package cn.jalsario.wifidrone.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.util.ScreenConfig;
import cn.jalsario.wifidrone.util.ScreenMath;
import cn.jalsario.wifidrone.view.config.ControllerConfig;

public abstract class DirectionPad extends ViewItem
{
	protected float iconX;

	protected float iconY;

	protected float iconWidth;

	protected float iconHeight;

	protected float hoverHeight;

	protected float hoverWidth;

	protected float defaultHoverX;

	protected float defaultHoverY;

	/**
	 * Current centre of the hover image. getHoverRect, getRowIndex and getColumnIndex read it
	 * live.
	 */
	protected float hoverX;

	protected float hoverY;

	protected float minY;

	protected float maxY;

	protected float minX;

	protected float maxX;

	protected Bitmap hoverBitmap;

	protected float leftX;

	protected float leftY;

	protected float rightX;

	protected float rightY;

	protected float upX;

	protected float upY;

	protected float downX;

	protected float downY;

	protected float arrowWidth;

	protected float arrowHeight;

	/**
	 * Pad edges in layout units. They are used only to derive verticalScale and horizontalScale.
	 */
	protected float rightBound;

	protected float leftBound;

	protected float bottomBound;

	protected float topBound;

	/**
	 * Layout units per one value step on each axis.
	 */
	protected float verticalScale;

	protected float horizontalScale;

	/**
	 * Indexed up, down, left, right. The arrays have four entries for a pad named
	 * "DirectionController" and two (up, down) for any other pad.
	 */
	protected Bitmap[] normalArrows;

	protected Bitmap[] pressedArrows;

	protected Bitmap[] currentArrows;

	public DirectionPad(Context context, ControllerConfig config)
	{
		iconX = config.getIconX();
		iconY = config.getIconY();
		iconWidth = config.getIconWidth();
		iconHeight = config.getIconHeight();
		height = config.getHeight();
		width = config.getWidth();
		centerX = config.getCenterX();
		centerY = config.getCenterY();
		hoverHeight = config.getHoverHeight();
		hoverWidth = config.getHoverWidth();
		defaultHoverX = config.getHoverDefaultX();
		defaultHoverY = config.getHoverDefaultY();
		name = config.getName();
		// The hover starts at its default centre.
		hoverX = defaultHoverX;
		hoverY = defaultHoverY;
		minY = config.getMinY();
		maxY = config.getMaxY();
		minX = config.getMinX();
		maxX = config.getMaxX();

		// src is reused for both decodes; each source is recycled once its scaled copy exists.
		Bitmap src = null;
		// -99999 means no base image: bitmap stays null and draw skips the icon.
		if (config.getBaseResId() != -99999)
		{
			Rect iconRect = getIconRect();
			src = BitmapFactory.decodeResource(context.getResources(), config.getBaseResId());
			// The icon is scaled once to the icon rectangle's pixel size as computed now, so draw
			// maps it one-to-one.
			bitmap = Bitmap.createScaledBitmap(src, iconRect.width(), iconRect.height(), true);
			src.recycle();
		}

		if (config.getHoverResId() != -99999)
		{
			Rect hoverRect = getHoverRect();
			src = BitmapFactory
					.decodeResource(context.getResources(), config.getHoverResId());
			hoverBitmap = Bitmap.createScaledBitmap(src, hoverRect.width(), hoverRect.height(),
					true);
		}

		if (src != null)
		{
			src.recycle();
		}

		leftX = config.getLeftX();
		leftY = config.getLeftY();
		rightX = config.getRightX();
		rightY = config.getRightY();
		upX = config.getUpX();
		upY = config.getUpY();
		downX = config.getDownX();
		downY = config.getDownY();
		arrowWidth = config.getArrowWidth();
		arrowHeight = config.getArrowHeight();
		// Edges come from centre plus or minus half the size. For example, centreY 300 and height
		// 200 give top 200 and bottom 400.
		rightBound = centerX + width / 2;
		leftBound = centerX - width / 2;
		bottomBound = centerY + height / 2;
		topBound = centerY - height / 2;
		float incCount = maxY - minY;
		// With that height of 200 and minY 0, maxY 10, each vertical step is 200 / 10 = 20 layout
		// units.
		verticalScale = (bottomBound - topBound) / incCount;

		incCount = maxX - minX;
		horizontalScale = (rightBound - leftBound) / incCount;

		// create normal arrow icons bitmaps
		if ("DirectionController".equals(name))
		{
			normalArrows = new Bitmap[4];
			normalArrows[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tuparrow);
			normalArrows[1] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tdownarrow);
			normalArrows[2] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tleftarrow);
			normalArrows[3] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.trightarrow);

			// create clicked arrow icons bitmaps
			pressedArrows = new Bitmap[4];
			pressedArrows[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tuparrowon);
			pressedArrows[1] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tdownarrowon);
			pressedArrows[2] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tleftarrowon);
			pressedArrows[3] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.trightarrowon);

			// create current show bitmaps array instance
			currentArrows = new Bitmap[4];
			// assign normalArrows as default arrow icon bitmaps
			System.arraycopy(normalArrows, 0, currentArrows, 0, 4);
		}
		else
		{
			normalArrows = new Bitmap[2];
			normalArrows[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tuparrow);
			normalArrows[1] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tdownarrow);

			pressedArrows = new Bitmap[2];
			// For the two-arrow pad, the "pressed" images decode the same drawables as the normal
			// ones.
			pressedArrows[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tuparrow);
			pressedArrows[1] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tdownarrow);

			currentArrows = new Bitmap[2];
			// assign normalArrows as default arrow icon bitmaps
			System.arraycopy(normalArrows, 0, currentArrows, 0, 2);
		}
	}

	/**
	 * Limits value to [start, end]. For example, clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10)
	 * gives 0. If start > end, a value below start returns start.
	 */
	public static int clamp(int value, int start, int end)
	{
		int out = value;
		if (value < start)
		{
			out = start;
		}
		else if (value > end)
		{
			out = end;
		}
		return out;
	}

	/**
	 * Draws in order icon, arrows, hover, so the hover image ends up on top. super.draw clears the
	 * dirty flag.
	 */
	@Override
	public final void draw(Canvas canvas)
	{
		super.draw(canvas);
		if (bitmap != null)
		{
			Rect srcRect = new Rect();
			srcRect.top = 0;
			srcRect.left = 0;
			srcRect.bottom = bitmap.getHeight();
			srcRect.right = bitmap.getWidth();

			Rect destRect = getIconRect();
			canvas.drawBitmap(bitmap, srcRect, destRect, null);
		}

		// One source Rect is reused for every arrow, and each pass resets it to that bitmap's
		// size.
		Rect srcRect = new Rect();
		Rect[] destRect = new Rect[4];
		destRect[0] = getUpRect();
		destRect[1] = getDownRect();
		destRect[2] = getLeftRect();
		destRect[3] = getRightRect();

		// The loop follows currentArrows' length, so a two-arrow pad draws only into the up and
		// down rectangles.
		for (int index = 0; index < currentArrows.length; index++)
		{
			srcRect.top = 0;
			srcRect.left = 0;
			srcRect.bottom = currentArrows[index].getHeight();
			srcRect.right = currentArrows[index].getWidth();

			Rect temp = destRect[index];
			canvas.drawBitmap(currentArrows[index], srcRect, temp, null);
		}

		if (hoverBitmap != null)
		{
			Rect srcRect2 = new Rect();
			srcRect2.top = 0;
			srcRect2.left = 0;
			srcRect2.bottom = hoverBitmap.getHeight();
			srcRect2.right = hoverBitmap.getWidth();

			Rect destRect2 = getHoverRect();
			canvas.drawBitmap(hoverBitmap, srcRect2, destRect2, null);
		}
	}

	@Override
	public final boolean contains(int x, int y)
	{
		// The hover rectangle is tested on its own because the hover can sit outside the pad's
		// bounds.
		return getHoverRect().contains(x, y) || getBounds().contains(x, y);
	}

	@Override
	public void onUpdate()
	{
		// Snaps the hover back to its default on every update. This is the same as resetPosition.
		hoverX = defaultHoverX;
		hoverY = defaultHoverY;
	}

	@Override
	public void release()
	{
		// Arrows are released first, then super.release recycles the icon bitmap.
		if (hoverBitmap != null)
		{
			hoverBitmap.recycle();
		}

		for (int i = 0; i < currentArrows.length; i++)
		{
			if (null != currentArrows[i])
			{
				currentArrows[i].recycle();
			}
		}

		for (int i = 0; i < normalArrows.length; i++)
		{
			if (null != normalArrows[i])
			{
				normalArrows[i].recycle();
			}
		}

		for (int i = 0; i < pressedArrows.length; i++)
		{
			if (null != pressedArrows[i])
			{
				pressedArrows[i].recycle();
			}
		}

		super.release();
	}

	public void resetPosition()
	{
		hoverX = defaultHoverX;
		hoverY = defaultHoverY;
	}

	/**
	 * The hover rectangle is recomputed from hoverX/hoverY on each call, so it follows the hover
	 * as it moves.
	 */
	public Rect getHoverRect()
	{
		Rect rect = new Rect();

		rect.bottom = (int) (ScreenMath.toScreenY(hoverY + hoverHeight / 2) + ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.toScreenX(hoverX - hoverWidth / 2) + ScreenConfig.offsetX);

		rect.right = (int) (ScreenMath.toScreenX(hoverX + hoverWidth / 2) + ScreenConfig.offsetX);

		rect.top = (int) (ScreenMath.toScreenY(hoverY - hoverHeight / 2) + ScreenConfig.offsetY);
		return rect;
	}

	public Rect getIconRect(){
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.toScreenY(iconY+iconHeight/2)+ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.toScreenX(iconX-iconWidth/2)+ScreenConfig.offsetX);
		rect.right = (int) (ScreenMath.toScreenX(iconX+iconWidth/2)+ScreenConfig.offsetX);
		rect.top = (int) (ScreenMath.toScreenY(iconY-iconHeight/2)+ScreenConfig.offsetY);
		return rect;
	}

	/**
	 * Up, down, left and right all use the same pattern: the arrow's centre plus or minus half the
	 * shared arrow size, converted to screen pixels.
	 */
	public Rect getLeftRect()
	{
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.toScreenY(leftY + arrowHeight / 2) + ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.toScreenX(leftX - arrowWidth / 2) + ScreenConfig.offsetX);

		rect.right = (int) (ScreenMath.toScreenX(leftX + arrowWidth / 2) + ScreenConfig.offsetX);

		rect.top = (int) (ScreenMath.toScreenY(leftY - arrowHeight / 2) + ScreenConfig.offsetY);
		return rect;
	}

	public Rect getRightRect()
	{
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.toScreenY(rightY + arrowHeight / 2) + ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.toScreenX(rightX - arrowWidth / 2) + ScreenConfig.offsetX);

		rect.right = (int) (ScreenMath.toScreenX(rightX + arrowWidth / 2) + ScreenConfig.offsetX);

		rect.top = (int) (ScreenMath.toScreenY(rightY - arrowHeight / 2) + ScreenConfig.offsetY);
		return rect;
	}

	public Rect getUpRect()
	{
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.toScreenY(upY + arrowHeight / 2) + ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.toScreenX(upX - arrowWidth / 2) + ScreenConfig.offsetX);

		rect.right = (int) (ScreenMath.toScreenX(upX + arrowWidth / 2) + ScreenConfig.offsetX);

		rect.top = (int) (ScreenMath.toScreenY(upY - arrowHeight / 2) + ScreenConfig.offsetY);
		return rect;
	}

	public Rect getDownRect()
	{
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.toScreenY(downY + arrowHeight / 2) + ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.toScreenX(downX - arrowWidth / 2) + ScreenConfig.offsetX);

		rect.right = (int) (ScreenMath.toScreenX(downX + arrowWidth / 2) + ScreenConfig.offsetX);

		rect.top = (int) (ScreenMath.toScreenY(downY - arrowHeight / 2) + ScreenConfig.offsetY);
		return rect;
	}

	/**
	 * Counts whole steps the hover has moved toward smaller y, rounded up and then less one. With
	 * default 100 and scale 20: hoverY 60 gives ceil(2) - 1 = 1, and hoverY 95 gives ceil(0.25) -
	 * 1 = 0. hoverY at or past the default gives -1.
	 */
	public int getRowIndex()
	{
		float temp = (defaultHoverY - hoverY) / verticalScale; return (int) Math.ceil(temp < 0 ? 0 : temp) - 1;
	}

	/**
	 * Rounds the signed horizontal shift to the nearest step. With default 100 and scale 20,
	 * hoverX 130 gives round(1.5) = 2, and hoverX 70 gives round(-1.5) = -1.
	 */
	public int getColumnIndex()
	{
		float temp = (hoverX - defaultHoverX) / horizontalScale;
		return Math.round(temp);
	}
}
