// Stand-in for PictureSelector 2.2's PictureFileUtils (library not served): clears the picker's own cache folder.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static void deleteCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), "picture_cache").listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) f.delete();
        }
    }
}
