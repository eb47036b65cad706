// Stand-in for PictureSelector 2.2's LocalMedia (library not served): a picked image or video with its path and its cropped/compressed copies.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private long duration;
    private int mimeType;
    private String pictureType;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public long getDuration() {
        return duration;
    }

    /** PictureMimeType.ofImage() or ofVideo(); 0 when unknown. */
    public int getMimeType() {
        return mimeType;
    }

    /** The MIME type text, e.g. "image/jpeg". */
    public String getPictureType() {
        return pictureType;
    }
}
