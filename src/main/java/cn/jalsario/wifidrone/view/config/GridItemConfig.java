package cn.jalsario.wifidrone.view.config;

/**
 * Config for an item placed in a grid at a row and column, with a count, its maximum and enabled
 * and visible flags.
 */
public abstract class GridItemConfig extends BaseConfig
{
	protected int row;

	protected int column;

	protected int count;

	protected int maxCount;

	protected boolean enabled;

	protected boolean visible;
	
	public final int getRow()
	{
		return row;
	}
	
	public final int getColumn()
	{
		return column;
	}

	public final int getCount()
	{
		return count;
	}

	public final int getMaxCount()
	{
		return maxCount;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final boolean isVisible()
	{
		return visible;
	}
}
