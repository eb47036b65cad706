/*
 * Checks that the QR code screen draws its code, and that saving writes exactly one PNG under
 * savedimages and inserts it into the external images store. A second test checks that the
 * personal center screen opens with its title.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m.wokankan.MeTest;
import com.m.wokankan.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

public class GuanzhuWeixinActivityTest extends MeTest {

    /** Native graphics: on sdk 35 insertImage decodes the saved file with ImageDecoder, which the legacy mode lacks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeIsShownAndSavedAsPngToTheGallery() throws Exception {
        signIn(PHONE, PWD);
        call("Login/RefreshToken"); // the stored token has expired: the QR code needs none
        granted();
        GuanzhuWeixinActivity g = start(GuanzhuWeixinActivity.class, null);
        waitForPicture(g.findViewById(R.id.imgerweima), Color.BLACK);
        click(g, R.id.but);
        waitForToast("已保存");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "savedimages").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // A PNG file starts with byte 0x89 and then the ASCII letters PNG, so bytes 1 to 3 read as
        // PNG.
        assertEquals("PNG", new String(Files.readAllBytes(saved[0].toPath()), 1, 3, "ISO-8859-1"));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(g.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void personalCenterOpensWithItsLayout() {
        // No sign-in here: only the inflated layout is checked, and its first child is the title
        // view.
        PersonalCenterActivity p = start(PersonalCenterActivity.class, null);
        ViewGroup root = (ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("个人中心", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
