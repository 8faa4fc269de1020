package cn.jalsario.wifidrone.view.widget;

/**
 * ViewItem interface
 * 
 */
public abstract interface Interactive
{
}
