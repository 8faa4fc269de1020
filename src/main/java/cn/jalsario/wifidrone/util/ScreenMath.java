package cn.jalsario.wifidrone.util;

/**
 * Turns layout units into screen pixels by ScreenConfig.scale; the offsets are added by the
 * callers.
 */
public final class ScreenMath {

    public static float toPixels(float units) {
        return units * ScreenConfig.scale;
    }

    /**
     * Offsets are not added here: at scale 1.5, x = 100 becomes 150.
     */
    public static float toScreenX(float x) {
        return toPixels(x);
    }

    public static float toScreenY(float y) {
        return toPixels(y);
    }

    public static int scaleX(float x) {
        return (int) toPixels(x);
    }

    public static int scaleY(float y) {
        return (int) toPixels(y);
    }
}
