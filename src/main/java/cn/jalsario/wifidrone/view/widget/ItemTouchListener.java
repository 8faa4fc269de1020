package cn.jalsario.wifidrone.view.widget;

/**
 * Use to listen to and process the touch of object item.
 *
 */
public abstract interface ItemTouchListener 
{
	/**
	 * Returns true when the touch on the given item was handled.
	 */
	public abstract boolean onItemTouch(Interactive item, int x, int y);
}
