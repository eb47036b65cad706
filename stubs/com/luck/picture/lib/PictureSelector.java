// Stand-in for PictureSelector 2.2's PictureSelector (library not served): starts the picker/preview screens and reads their result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage(), false).theme(themeStyleId);
    }

    /** The media a picker screen returned; empty when there is none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object list = data == null ? null : data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return list instanceof List ? new ArrayList<>((List<LocalMedia>) list) : new ArrayList<>();
    }

    Activity getActivity() {
        return activity;
    }
}
