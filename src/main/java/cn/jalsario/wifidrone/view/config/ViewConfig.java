package cn.jalsario.wifidrone.view.config;

/**
 * Config for a stepper bar: its value range and start, the span and bounds of the bar, its
 * background and thumb images, and the thumb's base position and size.
 */
public abstract class ViewConfig extends BaseConfig
{
	protected int thumbResId;

	protected int thumbPressedResId;

	protected int maxValue;

	protected int minValue;

	protected int initialValue;

	protected int totalRange;

	protected int backgroundResId;

	protected float cellHeight;

	protected float cellWidth;

	protected float rightBound;

	protected float bottomBound;

	protected float scale;

	protected float barWidth;

	protected float barHeight;

	protected int cols;

	protected int leftBound;

	protected int topBound;
	
	protected float baseX;
	
	protected float baseY;

	public final int getMaxValue()
	{
		return maxValue;
	}

	public final int getMinValue()
	{
		return minValue;
	}

	public final int getInitialValue()
	{
		return initialValue;
	}

	public final int getBackgroundResId()
	{
		return backgroundResId;
	}

	public final int getTotalRange()
	{
		return totalRange;
	}

	public final int getThumbResId()
	{
		return thumbResId;
	}

	public final int getThumbPressedResId()
	{
		return thumbPressedResId;
	}

	public final float getBaseX()
	{
		return baseX;
	}

	public final float getBaseY()
	{
		return baseY;
	}

	public final float getBarHeight()
	{
		return barHeight;
	}

	public final float getBarWidth()
	{
		return barWidth;
	}
}
