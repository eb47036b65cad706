// Stand-in for PictureSelector 2.2's PictureConfig (library not served): selection modes and intent extra keys.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
    public static final String EXTRA_POSITION = "position";

    private PictureConfig() {
    }
}
