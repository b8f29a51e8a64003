/*
 * Plain stand-in for the Hikvision PlayM4 player (org.MediaPlayer.PlayM4.Player), a native decoder and
 * renderer that is not rebuilt here: only the members the app calls. It takes the stream calls and decodes
 * nothing; its picture is a plain solid-colour 352x288 image, which getBMP returns as a complete .bmp file.
 * Every call on a port that was not handed out (such as -1) returns false.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class Player {

    public static class MPInteger {
        public int value;
    }

    private static final int PICTURE_WIDTH = 352;
    private static final int PICTURE_HEIGHT = 288;
    /** Colour of the picture, as blue, green, red bytes (a dark slate blue). */
    private static final byte[] PICTURE_BGR = {(byte) 0x80, (byte) 0x50, (byte) 0x30};

    private static final Player instance = new Player();

    /** Handed-out ports, each with whether its stream is open. */
    private final Map<Integer, Boolean> ports = new HashMap<Integer, Boolean>();

    public static Player getInstance() {
        return instance;
    }

    public synchronized int getPort() {
        int port = 0;
        while (ports.containsKey(port)) {
            port++;
        }
        ports.put(port, false);
        return port;
    }

    public synchronized boolean freePort(int port) {
        return ports.remove(port) != null;
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        return ports.containsKey(port);
    }

    public synchronized boolean openStream(int port, byte[] header, int headerSize, int bufPoolSize) {
        if (!ports.containsKey(port) || header == null || headerSize <= 0) {
            return false;
        }
        ports.put(port, true);
        return true;
    }

    public synchronized boolean closeStream(int port) {
        if (!isOpen(port)) {
            return false;
        }
        ports.put(port, false);
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        return isOpen(port);
    }

    public synchronized boolean stop(int port) {
        return ports.containsKey(port);
    }

    public synchronized boolean playSound(int port) {
        return isOpen(port);
    }

    public boolean stopSound() {
        return true;
    }

    public synchronized boolean inputData(int port, byte[] buffer, int size) {
        return isOpen(port);
    }

    public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
        return ports.containsKey(port);
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        if (!isOpen(port)) {
            return false;
        }
        width.value = PICTURE_WIDTH;
        height.value = PICTURE_HEIGHT;
        return true;
    }

    /** Writes the picture as a 24-bit .bmp file image (header and bottom-up rows) into buffer. */
    public synchronized boolean getBMP(int port, byte[] buffer, int bufferSize, MPInteger bmpSize) {
        int rowSize = (PICTURE_WIDTH * 3 + 3) / 4 * 4;
        int imageSize = rowSize * PICTURE_HEIGHT;
        int fileSize = 54 + imageSize;
        if (!isOpen(port) || buffer == null || bufferSize < fileSize || buffer.length < fileSize) {
            return false;
        }
        buffer[0] = 'B';
        buffer[1] = 'M';
        putInt(buffer, 2, fileSize);
        putInt(buffer, 6, 0);
        putInt(buffer, 10, 54);          // offset of the pixels
        putInt(buffer, 14, 40);          // BITMAPINFOHEADER size
        putInt(buffer, 18, PICTURE_WIDTH);
        putInt(buffer, 22, PICTURE_HEIGHT);
        buffer[26] = 1;                  // planes
        buffer[27] = 0;
        buffer[28] = 24;                 // bits per pixel
        buffer[29] = 0;
        putInt(buffer, 30, 0);           // no compression
        putInt(buffer, 34, imageSize);
        putInt(buffer, 38, 2835);        // 72 dpi
        putInt(buffer, 42, 2835);
        putInt(buffer, 46, 0);
        putInt(buffer, 50, 0);
        for (int y = 0; y < PICTURE_HEIGHT; y++) {
            int row = 54 + y * rowSize;
            for (int x = 0; x < PICTURE_WIDTH; x++) {
                System.arraycopy(PICTURE_BGR, 0, buffer, row + x * 3, 3);
            }
            for (int p = PICTURE_WIDTH * 3; p < rowSize; p++) {
                buffer[row + p] = 0;
            }
        }
        bmpSize.value = fileSize;
        return true;
    }

    public int getLastError(int port) {
        return 0;
    }

    private boolean isOpen(int port) {
        return Boolean.TRUE.equals(ports.get(port));
    }

    private static void putInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
        buffer[offset + 2] = (byte) (value >> 16);
        buffer[offset + 3] = (byte) (value >> 24);
    }
}
