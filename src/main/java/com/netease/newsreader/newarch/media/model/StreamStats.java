/*
 * Mutable holder for one stream's statistics: an int status, a label, a byte count and a total,
 * passed as a list to ControlView.setStreamStats. Fields stay at zero or null until set, and the
 * setters accept any value without checks.
 */
package com.netease.newsreader.newarch.media.model;

public class StreamStats {

    private int status;
    private String label;
    private long byteCount;
    private long totalBytes;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getByteCount() {
        return byteCount;
    }

    public void setByteCount(long byteCount) {
        this.byteCount = byteCount;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
