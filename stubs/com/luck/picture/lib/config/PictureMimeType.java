// Stand-in for PictureSelector 2.2's PictureMimeType (library not served): the media kinds a picker can open.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
