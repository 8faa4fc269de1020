package cn.jalsario.wifidrone.util;

/**
 * How the 854x480 layout maps onto the screen: its scale and the offsets that centre it, worked
 * out by MainActivity.
 */
public final class ScreenConfig {
    /**
     * Until MainActivity sets them, layout units map one to one with no offset.
     */
    public static float scale = 1.0F;
    public static float offsetX = 0;
    public static float offsetY = 0;
}
