package cn.jalsario.wifidrone.util;

/**
 * State of the link to the drone, shared by the control screen and its buttons, and the drone's
 * address (the system property drone.address points it elsewhere).
 */
public final class DroneLink {
    /**
     * Host with an optional :port, joined into URLs as given.
     */
    public static String address = System.getProperty("drone.address", "192.168.0.1");

    /**
     * Starts false; tapping the control screen's connect button turns it on and off.
     */
    private static boolean connected = false;
    private static boolean locked = false;

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connected) {
        DroneLink.connected = connected;
    }

    public static void setLocked(boolean locked) {
        DroneLink.locked = locked;
    }
}
