// Stand-in for PictureSelector 2.2's PictureSelectionConfig (library not served): the picker settings passed to its screens.
package com.luck.picture.lib.config;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionConfig implements Serializable {
    public static final String EXTRA = "PictureSelectorConfig";

    public int mimeType;
    public boolean camera;
    public int themeStyleId;
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public boolean enableCrop;
    public boolean isCompress;
    public boolean isGif;
    public int videoMinSecond;
    public int videoMaxSecond;
    public List<LocalMedia> selectionMedias = new ArrayList<>();
}
