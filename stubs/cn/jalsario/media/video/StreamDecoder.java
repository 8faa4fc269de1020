/*
 * Stand-in for the drone maker's recorder, outside code that can't be had here. It writes the JPEG
 * frames it is given, as they are, into a Motion-JPEG AVI file with the frame rate and size set.
 */
package cn.jalsario.media.video;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class StreamDecoder {

    /** RIFF, hdrl and the movi list's own header: the frames start right after. */
    private static final int HEADER = 224;

    private final File file;
    private RandomAccessFile out;
    private ByteBuffer index;
    private int frames;
    private int largest;
    private int frameRate = 1;
    private int width;
    private int height;

    public StreamDecoder(File file, FrameFormat format) {
        this.file = file;
    }

    public synchronized void startRecording() throws IOException {
        out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(header());
        index = ByteBuffer.allocate(16 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        frames = 0;
        largest = 0;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Adds the frame that the stream holds, a whole JPEG. */
    public synchronized void open(InputStream frame) throws IOException {
        if (out == null) {
            throw new IOException("not recording");
        }
        byte[] jpeg = frame.readAllBytes();
        long offset = out.length();
        out.seek(offset);
        out.write(chunk("00dc", jpeg.length).array());
        out.write(jpeg);
        if (jpeg.length % 2 == 1) {
            out.write(0);
        }
        if (index.remaining() < 16) {
            index = ByteBuffer.allocate(index.capacity() * 2).order(ByteOrder.LITTLE_ENDIAN).put(index.flip());
        }
        index.put(fourcc("00dc")).putInt(0x10).putInt((int) (offset - (HEADER - 4))).putInt(jpeg.length);
        frames++;
        largest = Math.max(largest, jpeg.length);
    }

    /** Writes the index and the final header and closes the file. */
    public synchronized void stopRecording() throws IOException {
        if (out == null) {
            return;
        }
        long moviEnd = out.length();
        out.seek(moviEnd);
        out.write(chunk("idx1", index.position()).array());
        out.write(index.array(), 0, index.position());
        out.seek(0);
        out.write(header());
        out.seek(4);
        out.writeInt(Integer.reverseBytes((int) (out.length() - 8)));
        out.seek(HEADER - 8);
        out.writeInt(Integer.reverseBytes((int) (moviEnd - (HEADER - 4))));
        out.close();
        out = null;
    }

    public void close() throws IOException {
        stopRecording();
    }

    private byte[] header() {
        ByteBuffer b = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN);
        b.put(fourcc("RIFF")).putInt(0).put(fourcc("AVI "));
        b.put(fourcc("LIST")).putInt(192).put(fourcc("hdrl"));
        b.put(fourcc("avih")).putInt(56).putInt(1000000 / Math.max(1, frameRate)).putInt(largest * frameRate)
                .putInt(0).putInt(0x10).putInt(frames).putInt(0).putInt(1).putInt(largest)
                .putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt(116).put(fourcc("strl"));
        b.put(fourcc("strh")).putInt(56).put(fourcc("vids")).put(fourcc("MJPG")).putInt(0)
                .putShort((short) 0).putShort((short) 0).putInt(0).putInt(1).putInt(frameRate)
                .putInt(0).putInt(frames).putInt(largest).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        b.put(fourcc("strf")).putInt(40).putInt(40).putInt(width).putInt(height)
                .putShort((short) 1).putShort((short) 24).put(fourcc("MJPG")).putInt(width * height * 3)
                .putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt(4).put(fourcc("movi"));
        return b.array();
    }

    private static ByteBuffer chunk(String id, int size) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).put(fourcc(id)).putInt(size);
    }

    private static byte[] fourcc(String id) {
        return id.getBytes(StandardCharsets.US_ASCII);
    }
}
