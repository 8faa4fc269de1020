/*
 * Adds what a directional pad needs to the base layout settings: a value range on each axis, a
 * movable hover image with its default centre and size, a centre icon, and the centres and shared
 * size of four arrow images. Subclasses fill the protected fields. DirectionPad reads every value
 * once in its constructor, so changing a config later has no effect on a pad that is already
 * built.
 */
package cn.jalsario.wifidrone.view.config;

public abstract class ControllerConfig extends BaseConfig
{
	/**
	 * minX/maxX and minY/maxY give the value span on each axis. DirectionPad divides the pad's
	 * width and height by these spans to get its step scales, so a zero span makes those scales
	 * non-finite.
	 */
	protected float minX;

	protected float maxX;

	/**
	 * Like the base image id, this may hold -99999, which DirectionPad takes as "no image" and
	 * skips.
	 */
	protected int hoverResId;

	protected float hoverDefaultX;

	protected float hoverDefaultY;

	protected float hoverWidth;

	protected float hoverHeight;

	protected float iconX;

	protected float iconY;

	protected float iconWidth;

	protected float iconHeight;

	/**
	 * All arrows share this one size. Only their centres (leftX/leftY and so on) differ.
	 */
	protected float arrowWidth;

	protected float arrowHeight;

	protected float leftX;

	protected float leftY;

	protected float rightX;

	protected float rightY;

	protected float upX;

	protected float upY;

	protected float downX;

	protected float downY;

	protected float minY;

	protected float maxY;

	public final float getDownY()
	{
		return downY;
	}

	public final float getArrowWidth()
	{
		return arrowWidth;
	}

	public final int getHoverResId()
	{
		return hoverResId;
	}

	public final float getArrowHeight()
	{
		return arrowHeight;
	}

	public final float getHoverDefaultX()
	{
		return hoverDefaultX;
	}

	public final float getHoverDefaultY()
	{
		return hoverDefaultY;
	}

	public final float getHoverWidth()
	{
		return hoverWidth;
	}

	public final float getHoverHeight()
	{
		return hoverHeight;
	}

	public final float getMinY()
	{
		return minY;
	}

	public final float getMaxY()
	{
		return maxY;
	}

	public final float getMinX()
	{
		return minX;
	}

	public final float getMaxX()
	{
		return maxX;
	}

	public final float getIconX()
	{
		return iconX;
	};

	public final float getIconY()
	{
		return iconY;
	};

	public final float getIconWidth()
	{
		return iconWidth;
	};

	public final float getIconHeight()
	{
		return iconHeight;
	};

	public final float getLeftX()
	{
		return leftX;
	};

	public final float getLeftY()
	{
		return leftY;
	};

	public final float getRightX()
	{
		return rightX;
	};

	public final float getRightY()
	{
		return rightY;
	};

	public final float getUpX()
	{
		return upX;
	};

	public final float getUpY()
	{
		return upY;
	};

	public final float getDownX()
	{
		return downX;
	};
}
