/*
 * Holds the shared layout settings of a screen element: its name, its size and centre point, and
 * its base image resource id. Subclasses set these through protected fields, and callers read them
 * through final getters.
 */
package cn.jalsario.wifidrone.view.config;

public abstract class BaseConfig
{
	protected String name;

	protected float width;

	protected float height;

	protected float centerX;

	protected float centerY;

	protected int baseResId;

	public final float getCenterX()
	{
		return centerX;
	}

	public final float getCenterY()
	{
		return centerY;
	}

	public final float getWidth()
	{
		return width;
	}

	public final float getHeight()
	{
		return height;
	}

	public final int getBaseResId()
	{
		return baseResId;
	}

	public final String getName()
	{
		return name;
	}
}
