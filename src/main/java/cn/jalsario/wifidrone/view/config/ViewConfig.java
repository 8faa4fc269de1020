package cn.jalsario.wifidrone.view.config;

/**
 * Layout values shared by configs for laid-out views: margins, padding, grid size, spacing and
 * drawing style.
 */
public abstract class ViewConfig extends BaseConfig
{
	protected int marginLeft;

	protected int marginTop;

	protected int marginRight;

	protected int marginBottom;

	protected int paddingLeft;

	protected int paddingTop;

	protected int rows;

	protected float cellHeight;

	protected float cellWidth;

	protected float spacingX;

	protected float spacingY;

	protected float scale;

	protected float alpha;

	protected float radius;

	protected int cols;

	protected int offsetX;

	protected int offsetY;
	
	protected float textSize;
	
	protected float strokeWidth;

	public final int getMarginRight()
	{
		return marginRight;
	}

	public final int getMarginBottom()
	{
		return marginBottom;
	}

	public final int getPaddingLeft()
	{
		return paddingLeft;
	}

	public final int getRows()
	{
		return rows;
	}

	public final int getPaddingTop()
	{
		return paddingTop;
	}

	public final int getMarginLeft()
	{
		return marginLeft;
	}

	public final int getMarginTop()
	{
		return marginTop;
	}

	public final float getTextSize()
	{
		return textSize;
	}

	public final float getStrokeWidth()
	{
		return strokeWidth;
	}

	public final float getRadius()
	{
		return radius;
	}

	public final float getAlpha()
	{
		return alpha;
	}
}
