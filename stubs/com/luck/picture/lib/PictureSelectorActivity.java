// Stand-in for PictureSelector 2.2's picker screen (library not served): lists the device's images or videos (MediaStore and the app's external Pictures folder) with checkboxes and returns the chosen ones; the camera is a device, so a camera request returns RESULT_CANCELED.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PictureSelectorActivity extends Activity {
    private PictureSelectionConfig config;
    private final List<LocalMedia> media = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        config = (PictureSelectionConfig) getIntent().getSerializableExtra(PictureSelectionConfig.EXTRA);
        if (config == null) config = new PictureSelectionConfig();
        if (config.themeStyleId != 0) setTheme(config.themeStyleId);
        super.onCreate(savedInstanceState);
        if (config.camera) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean video = config.mimeType == PictureMimeType.ofVideo();
        loadMedia(video);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        title.setText(media.isEmpty() ? (video ? "没有找到视频" : "没有找到图片") : (video ? "选择视频" : "选择图片"));
        root.addView(title);

        boolean single = config.selectionMode == PictureConfig.SINGLE;
        List<String> names = new ArrayList<>();
        for (LocalMedia m : media) names.add(new File(m.getPath()).getName());
        listView = new ListView(this);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        Set<String> preselected = new HashSet<>();
        for (LocalMedia m : config.selectionMedias) preselected.add(m.getPath());
        for (int i = 0; i < media.size(); i++) {
            if (preselected.contains(media.get(i).getPath())) listView.setItemChecked(i, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!single && listView.getCheckedItemCount() > config.maxSelectNum) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "你最多可以选择" + config.maxSelectNum + (video ? "个视频" : "张图片"), Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> submit());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private void submit() {
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < media.size(); i++) {
            if (checked == null || !checked.get(i)) continue;
            LocalMedia m = media.get(i);
            LocalMedia r = new LocalMedia(m.getPath(), m.getDuration(), m.getMimeType(), m.getPictureType());
            if (m.getMimeType() == PictureMimeType.ofImage()) {
                if (config.enableCrop) r.setCutPath(m.getPath());
                if (config.isCompress) {
                    r.setCompressed(true);
                    r.setCompressPath(m.getPath());
                }
            }
            chosen.add(r);
        }
        if (chosen.size() < Math.max(1, config.minSelectNum)) {
            Toast.makeText(this, "请至少选择" + Math.max(1, config.minSelectNum) + "项", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
        finish();
    }

    private void loadMedia(boolean video) {
        Set<String> seen = new HashSet<>();
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor c = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) add(seen, c.getString(0), c.getString(1), video ? c.getLong(2) : 0, video);
        } catch (RuntimeException e) {
            // no storage permission or no media provider: only the app's own folder is listed
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) if (f.isFile()) add(seen, f.getAbsolutePath(), mimeOf(f.getName()), 0, video);
        }
    }

    private void add(Set<String> seen, String path, String mime, long durationMs, boolean video) {
        if (path == null || mime == null || !seen.add(path)) return;
        if (!mime.startsWith(video ? "video/" : "image/")) return;
        if (mime.equals("image/gif") && !config.isGif) return;
        if (durationMs > 0 && ((config.videoMinSecond > 0 && durationMs < config.videoMinSecond * 1000L)
                || (config.videoMaxSecond > 0 && durationMs > config.videoMaxSecond * 1000L))) return;
        media.add(new LocalMedia(path, durationMs, video ? PictureMimeType.ofVideo() : PictureMimeType.ofImage(), mime));
    }

    private static String mimeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            case "mp4":
            case "webm":
                return "video/" + ext;
            case "3gp":
                return "video/3gpp";
            default:
                return null;
        }
    }
}
