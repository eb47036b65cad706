/*
 * Seeds one farming record with an input, a photo and a video, opens it from the list on the
 * second main tab, and checks its detail screen end to end. The screen's text fields and input
 * rows must match the record. Tapping the photo thumbnail shows the large image. Tapping the video
 * thumbnail and then the play icon plays the uploaded clip from the server's URL. Deleting through
 * the confirm dialog finishes the screen, empties the list and removes the file from the server.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.m.wokankan.R;
import com.m.wokankan.frament.MainTwoFrament;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

public class NongshiInfoActivityTest extends FarmingTest {

    @Test
    public void detailShowsTheRecordOpensPhotoPlaysVideoAndDeletes() throws Exception {
        farm(true);
        // The record carries one input, given as a JSON array with a name and a detail, which the
        // detail screen later lists as its first input row.
        String code = record(1, "采摘", "2024-03-02 10:00:00", "[{\"input\":\"纸箱\",\"inputsDetail\":\"20个\"}]");
        File clip = media("walk.mp4");
        // The photo is uploaded first and the video second, which is why the thumbnail list below
        // has the photo at position 0 and the video frame at position 1.
        upload(code, 0, media("fruit.jpg"));
        upload(code, 1, clip);
        // The video URL is read back from the server's first page of records, because the test
        // needs it both to register a frame and to compare the played address.
        String url = call("Farming/FarmingDetails", "page", "1").getJSONArray("data").getJSONObject(0)
                .getJSONArray("videoData").getJSONObject(0).getString("videoUrl");
        // Registers a 40x30 bitmap as the frame for that URL, so the video thumbnail has a picture
        // to load and `filled` can become true for its row.
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<>(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) c.get().findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.tab_two);
        RecyclerView list = ((MainTwoFrament) c.get().getSupportFragmentManager()
                .findFragmentByTag(MainTwoFrament.class.getName())).view.findViewById(R.id.recyclerview);
        // The list fills asynchronously after the tab is selected, so the click must wait until
        // exactly one row exists.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        NongshiInfoActivity info = start(NongshiInfoActivity.class, nextStarted(c.get()));
        int[] ids = {R.id.tvshebe, R.id.tvzuowu, R.id.tvshijian, R.id.tvdapeng, R.id.tvleixing, R.id.tvbeizhu};
        String shown = "";
        for (int id : ids) shown += text(info, id) + " ";
        // Six fields are each followed by one space, so the expected string ends with a trailing
        // space.
        assertEquals("一号棚 番茄 2024-03-02 10:00:00 东区 采摘 备注 ", shown);
        View input = ((LinearLayout) info.findViewById(R.id.ll)).getChildAt(0);
        assertEquals("纸箱 20个", text(input, R.id.tvtourupin) + " " + text(input, R.id.tvinfo));

        RecyclerView thumbs = info.findViewById(R.id.recyclerview);
        ImageView large = info.findViewById(R.id.img);
        VideoView video = info.findViewById(R.id.videoView);
        View photo = row(thumbs, 0);
        // The row is clicked only after its picture has loaded, so the click acts on a fully bound
        // row.
        waitFor(() -> filled(photo));
        photo.performClick();
        waitFor(() -> large.getDrawable() != null);
        assertEquals(View.VISIBLE, large.getVisibility());
        assertEquals(View.GONE, video.getVisibility());

        View frame = row(thumbs, 1);
        waitFor(() -> filled(frame));
        frame.performClick();
        assertEquals(View.VISIBLE, video.getVisibility());
        info.findViewById(R.id.imgbofang).performClick();
        ShadowVideoView played = shadowOf(video);
        assertEquals(ShadowVideoView.START, played.getCurrentVideoState());
        assertEquals(View.GONE, large.getVisibility());
        assertEquals(url, played.getVideoURIString());
        // The bytes served at the URL must equal the uploaded file, which proves the player points
        // at the stored clip itself.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), get(url));

        info.findViewById(R.id.butdelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        assertEquals("删除完成", toast());
        // Pausing and resuming the main screen makes its list reload, and the deleted record must
        // then be gone.
        c.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Once the record is deleted, fetching its video URL returns null.
        assertNull(get(url));
    }

    /** Glide put the loaded picture there, cropped to the cell (the error icon keeps its own size). */
    private static boolean filled(View row) {
        ImageView v = row.findViewById(R.id.imageview);
        Drawable d = v.getDrawable();
        // Only the heights are compared, so a loaded picture counts as filled whatever its width.
        return d != null && d.getIntrinsicHeight() == v.getHeight();
    }
}
