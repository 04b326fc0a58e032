/*
 * A BufferedInputStream that reports a running byte count, and its ratio to the length given at
 * construction, to an optional listener before each bulk read.
 */
package com.bralerio.touchgallery.TouchView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 带有进度显示的输入流
 */
public class ProgressInputStream extends BufferedInputStream {
    /**
     * 读取进度的事件监听器
     */
    public interface ProgressListener {
        void onProgress(float progressRatio, long bytesRead, long contentLength);
    }
    /**
     * Stays null until setListener is called. No progress is reported while it is null.
     */
    protected ProgressListener listener;

    protected long totalLength;
    protected long bytesRead;

    /**
     * size is the BufferedInputStream buffer size. totalLength is the divisor for the ratio.
     */
    public ProgressInputStream(InputStream in, int size, long totalLength) {
        super(in, size);
        this.totalLength = totalLength;
        bytesRead = 0;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length)
            throws IOException {
        // The count grows by the requested length before the underlying read runs.
        bytesRead += length;
        if (listener != null)
            listener.onProgress(1.0f * bytesRead / totalLength, bytesRead,
                    totalLength);
        return super.read(buffer, offset, length);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
