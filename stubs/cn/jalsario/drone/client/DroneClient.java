/*
 * Stand-in for the drone maker's camera client, outside code that can't be had here. It reads the
 * camera's MJPEG stream over HTTP (parts with a Content-Length header) and keeps its newest frame.
 */
package cn.jalsario.drone.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DroneClient implements Runnable {

    /** The camera must answer with a first frame within this time, well inside 2 s. */
    private static final int TIMEOUT = 1500;

    private static DroneClient current;

    private final HttpURLConnection connection;
    private final DataInputStream stream;
    private volatile boolean closed;
    private byte[] newest;
    private long newestCount;
    private long takenCount;
    private byte[] frameData;

    private DroneClient(HttpURLConnection connection, InputStream stream) {
        this.connection = connection;
        this.stream = new DataInputStream(new BufferedInputStream(stream));
    }

    /** Ends the client left from an earlier connect, if any. */
    public static synchronized void init() {
        if (current != null) {
            current.closed = true;
            current.connection.disconnect();
            current = null;
        }
    }

    /**
     * Opens the camera stream; gives a client that keeps reading its frames, or null when the
     * camera does not answer with a frame in time.
     */
    public static DroneClient connect(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            DroneClient client = new DroneClient(connection, connection.getInputStream());
            client.newest = client.readFrame();
            client.newestCount = 1;
            synchronized (DroneClient.class) {
                init();
                current = client;
            }
            new Thread(client, "DroneClient").start();
            return client;
        } catch (IOException e) {
            System.out.println("DroneClient connect failed: " + e);
            return null;
        }
    }

    private byte[] readFrame() throws IOException {
        int length = -1;
        String line;
        // Part headers end with an empty line after Content-Length.
        while ((line = readLine()) != null) {
            if (line.isEmpty() && length >= 0) {
                byte[] jpeg = new byte[length];
                stream.readFully(jpeg);
                return jpeg;
            }
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        throw new IOException("stream ended");
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = stream.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    @Override
    public void run() {
        try {
            while (!closed) {
                byte[] jpeg = readFrame();
                synchronized (this) {
                    newest = jpeg;
                    newestCount++;
                    notifyAll();
                }
            }
        } catch (IOException e) {
            if (!closed) {
                System.out.println("DroneClient stream lost: " + e);
            }
        }
        connection.disconnect();
    }

    /**
     * The newest frame not given before, waiting up to a second for it; null when none came.
     */
    public synchronized Bitmap getFrame() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        while (newestCount == takenCount && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        if (newestCount == takenCount) {
            return null;
        }
        takenCount = newestCount;
        frameData = newest;
        return BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
    }

    /** The JPEG bytes of the frame that getFrame gave last. */
    public synchronized byte[] getFrameData() {
        return frameData;
    }
}
