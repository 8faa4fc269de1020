package cn.jalsario.wifidrone.view.config;

/**
 * Config for a button: its images for the normal, pressed, toggled and disabled states, whether
 * its image is locked, and whether it starts disabled.
 */
public abstract class GridItemConfig extends BaseConfig
{
	protected int normalResId;

	protected int pressedResId;

	protected int toggledResId;

	protected int disabledResId;

	protected boolean locked;

	protected boolean disabledAtStart;
	
	public final int getNormalResId()
	{
		return normalResId;
	}
	
	public final int getPressedResId()
	{
		return pressedResId;
	}

	public final int getToggledResId()
	{
		return toggledResId;
	}

	public final int getDisabledResId()
	{
		return disabledResId;
	}

	public final boolean isLocked()
	{
		return locked;
	}

	public final boolean isDisabledAtStart()
	{
		return disabledAtStart;
	}
}
