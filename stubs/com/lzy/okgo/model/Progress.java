// Small replacement for the OkGo library (com.lzy.okgo), written for this app: download progress snapshot.
package com.lzy.okgo.model;

public class Progress {
    public static final int LOADING = 2;

    public int status;
    /** Bytes written so far. */
    public long currentSize;
    /** Content length, or -1 when the server did not send it. */
    public long totalSize;
    /** currentSize / totalSize, or 0 when the total is unknown. */
    public float fraction;

    public Progress(int status, long currentSize, long totalSize) {
        this.status = status;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0f;
    }
}
