package cn.jalsario.wifidrone.common;

/**
 * The camera stream that the app asks for, and the frame size and rate a recording is given.
 */
public final class StreamSettings {
    public static String resolution = "320x240";
    /**
     * Goes into the stream URL as rate; freshStart resets it to 15.
     */
    public static int frameRate = 15;
    public static int frameRateLabel = 15;
    public static int frameWidth = 320;
    public static int frameHeight = 240;
}
