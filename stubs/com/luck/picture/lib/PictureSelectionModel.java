// Stand-in for PictureSelector 2.2's PictureSelectionModel (library not served): the builder chain; settings without effect in the stand-in (crop UI, preview, sounds, sizes) are accepted and ignored.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final PictureSelectionConfig config = new PictureSelectionConfig();

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        config.mimeType = mimeType;
        config.camera = camera;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        config.themeStyleId = themeStyleId;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        config.maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        config.minSelectNum = min;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        config.selectionMode = mode;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        config.enableCrop = enable;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        config.isCompress = compress;
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        config.isGif = gif;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> media) {
        config.selectionMedias = media == null ? new ArrayList<>() : new ArrayList<>(media);
        return this;
    }

    public PictureSelectionModel videoMinSecond(int seconds) {
        config.videoMinSecond = seconds;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        config.videoMaxSecond = seconds;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel videoQuality(int quality) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean enable) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        return this;
    }

    /** Opens the picker (or the camera stand-in); the result comes to onActivityResult with this request code. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectionConfig.EXTRA, config);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shows the given media full screen, starting at position. */
    public void openExternalPreview(int position, String directoryPath, List<LocalMedia> media) {
        Activity activity = selector.getActivity();
        Intent intent = new Intent(activity, PictureExternalPreviewActivity.class);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST, new ArrayList<>(media));
        intent.putExtra(PictureConfig.EXTRA_POSITION, position);
        intent.putExtra(PictureSelectionConfig.EXTRA, config);
        activity.startActivity(intent);
    }
}
