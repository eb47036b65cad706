package com.m.wokankan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.m.wokankan.activity.WelcomeActivity;

/** Helpers of the Me-tab tests (issue 8). */
public abstract class MeTest extends ServerTest {
    protected static final String PHONE = "13800000001", PWD = "abc12345";
    /** An 8x8 red PNG. */
    protected static final String RED_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4z8CAFWEXHbQSACj/P8Fu7N9hAAAAAElFTkSuQmCC";

    /** Taps the screen's "send code" and types the code the backend sent. */
    protected void smsCode(Activity a, String phone) {
        click(a, R.id.tvyanzhengma);
        waitFor(() -> server.smsCode(phone) != null);
        type(a, R.id.et_yanzhengma, server.smsCode(phone));
    }

    /** The app relaunched at its launcher. */
    protected static void assertRelaunched(Activity a) {
        assertEquals(WelcomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** Waits for the view to show a loaded picture (Robolectric's scaled bitmap keeps only its first pixel). */
    protected static void waitForPicture(ImageView v, int color) {
        waitFor(() -> {
            Bitmap b = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
            return b != null && b.getPixel(0, 0) == color;
        });
    }
}
