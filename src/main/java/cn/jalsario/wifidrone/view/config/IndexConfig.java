package cn.jalsario.wifidrone.view.config;

/**
 * Config that adds the position of a text label to the base fields.
 */
public class IndexConfig extends BaseConfig
{
	protected int labelX;

	protected int labelY;

	public final int getLabelX()
	{
		return labelX;
	}

	public final int getLabelY()
	{
		return labelY;
	}
}
