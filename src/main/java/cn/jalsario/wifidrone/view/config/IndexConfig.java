package cn.jalsario.wifidrone.view.config;

/**
 * Config that adds an integer X and Y index to the base fields.
 */
public class IndexConfig extends BaseConfig
{
	protected int indexX;

	protected int indexY;

	public final int getIndexX()
	{
		return indexX;
	}

	public final int getIndexY()
	{
		return indexY;
	}
}
