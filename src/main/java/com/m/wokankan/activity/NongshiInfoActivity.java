/*
 * Displays one farming record passed in the intent under NongShiBean: text fields, a row per input
 * used, and a horizontal strip of picture and video thumbnails. Tapping a thumbnail puts its
 * current image into the large preview; for a video it also shows the player with a loading
 * background and a play button, and the play button streams the chosen video. Video thumbnails
 * come from a frame taken on an IO thread. The delete button asks for confirmation, then posts the
 * record's codes and closes the screen once the server answers.
 */
package com.m.wokankan.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.bean.NongShiBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NongshiInfoActivity extends BasicActivity {
    TextView tvshebe,tvzuowu,tvshijian,tvdapeng,tvleixing,tvbeizhu;
    Button butdelete;
    LinearLayout ll;
    NongShiBean nongShiBean;
    VideoView videoView;
    ImageView img,imgbofang;
    /**
     * URL of the last tapped video thumbnail; set only by the video branch of the thumbnail click,
     * which also makes the play button visible.
     */
    String videourl;
    MediaController mc;
    RecyclerView recyclerview;
    @Override
    protected int getlayout(Bundle bundle) {
        return R.layout.activity_nongshiinfo;
    }

    @Override
    protected void init() {
        // The extra must be present: every field below dereferences it, and the inputs, picture
        // and video lists are iterated without null checks.
        nongShiBean = (NongShiBean) getIntent().getSerializableExtra("NongShiBean");
        setbari1(R.mipmap.a_arrow_left);
        settitle("农事详情");
        tvshebe = (TextView) f(R.id.tvshebe);
        tvshebe.setText(nongShiBean.getDeviceRemarkName());
        tvzuowu = (TextView) f(R.id.tvzuowu);
        tvzuowu.setText(nongShiBean.getPlantingOfCrops());
        tvshijian = (TextView) f(R.id.tvshijian);
        tvshijian.setText(nongShiBean.getFarmingDate());
        tvdapeng = (TextView) f(R.id.tvdapeng);
        tvdapeng.setText(nongShiBean.getDeviceAddress());
        tvleixing = (TextView) f(R.id.tvleixing);
        tvleixing.setText(nongShiBean.getOperationType());
        tvbeizhu = (TextView) f(R.id.tvbeizhu);
        tvbeizhu.setText(nongShiBean.getDescription());
        butdelete = (Button) f(R.id.butdelete);
        butdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(NongshiInfoActivity.this);
                alertDialog.setIcon(R.mipmap.app_logo)
                        .setTitle("删除提醒")
                        .setMessage("删除后会失去当前农事有关信息\n是否删除？")
                        .setPositiveButton("我要删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is sent only from the positive button; cancel just
                                // dismisses the dialog.
                                http();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        ll = (LinearLayout) f(R.id.ll);
        for (NongShiBean.InputsBean listBean : nongShiBean.getInputs()) {
            addlinerlayout(listBean);
        }
        videoView = (VideoView) f(R.id.videoView);
        img = (ImageView) f(R.id.img);
        imgbofang = (ImageView)f(R.id.imgbofang);
        recyclerview = (RecyclerView) f(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(manager);
        // adapter is a field initializer, so it already exists when init runs.
        recyclerview.setAdapter(adapter);
        mc = new MediaController(this);
        videoView.setMediaController(mc);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 收到播放信息后移除加载背景
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        videoView.setBackgroundResource(0);
                        // Returning true reports the info event as handled.
                        return true;
                    }
                });
            }
        });
        imgbofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plays whatever URL the last video tap stored; both preview image and play button
                // are hidden so the video view shows through.
                Uri mUri=Uri.parse(videourl);
                videoView.setVideoURI(mUri);
                videoView.requestFocus();
                videoView.start();
                img.setVisibility(View.GONE);
                imgbofang.setVisibility(View.GONE);
            }
        });

        List<NongShiBean.PictureDataBean> pictureData1 = nongShiBean.getPictureData();
        List<NongShiBean.VideoDataBean> videoData1 = nongShiBean.getVideoData();
        List<Bean> b = new ArrayList<>();
        // Pictures are added before videos, tagged 0 and 1: with two pictures and one video,
        // positions 0 and 1 are pictures and position 2 is the video.
        for (NongShiBean.PictureDataBean pictureDataBean : pictureData1) {
            Bean bean = new Bean();
            bean.imageurl = pictureDataBean.getPictureUrl();
            bean.type=0;
            b.add(bean);
        }
        for (NongShiBean.VideoDataBean videoDataBean : videoData1) {
            Bean bean = new Bean();
            bean.videourl = videoDataBean.getVideoUrl();
            bean.type=1;
            b.add(bean);
        }
        // With no media the strip stays empty and the preview shows the error icon on grey with 50
        // px padding above and below.
        if(b.size() == 0){
            img.setImageResource(R.mipmap.ic_image_error);
            img.setPadding(0,50,0,50);
            img.setBackgroundColor(Color.GRAY);
        }else {
            adapter.setNewData(b);
        }
    }
    class Bean {
        String imageurl;
        String videourl;
        int type;
    }

    /**
     * Row views are recycled, so convert rebinds both the image and the click listener on every
     * bind, keeping the captured imageview matched to the item.
     */
    BaseQuickAdapter adapter = new BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.layout_one_imageview) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, Bean item) {
            ImageView imageview = helper.getView(R.id.imageview);
            if (item.type == 0) {
                Glide.with(NongshiInfoActivity.this).load(item.imageurl).error(R.mipmap.ic_image_error).into(imageview);
            } else if (item.type == 1) {
                setimageurl(item.videourl, imageview);
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.type == 0) {
                        // Reuses the thumbnail's current drawable instead of fetching the URL
                        // again, so the preview matches what the row shows.
                        Glide.with(NongshiInfoActivity.this).load(imageview.getDrawable()).error(R.mipmap.ic_image_error).into(img);
                        videoView.setVisibility(View.GONE);
                        imgbofang.setVisibility(View.GONE);
                    } else if (item.type == 1) {
                        videourl = item.videourl;
                        // For a video the preview gets the extracted frame, or the black
                        // placeholder if extraction has not finished.
                        Glide.with(NongshiInfoActivity.this).load(imageview.getDrawable()).error(R.mipmap.ic_image_error).into(img);
                        // Stops any video already playing before the loading background and play
                        // button are shown for the new choice.
                        videoView.stopPlayback();
                        videoView.setBackgroundResource(R.mipmap.bg_jiazaibeijing);
                        videoView.setVisibility(View.VISIBLE);
                        imgbofang.setVisibility(View.VISIBLE);

                    }
                    // Runs for both types, so the preview image is visible after any tap, covering
                    // the video until play is pressed.
                    img.setVisibility(View.VISIBLE);
                }
            });
        }
    };
    void setimageurl(String videourl,ImageView imageView){
        // Black is set first so a recycled row does not keep an earlier image while the frame is
        // extracted.
        imageView.setImageResource(R.color.black);
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Bitmap>() {
            @Override
            public Bitmap doInBackground() throws Throwable {
                return getbitmap(videourl);
            }

            @Override
            public void onSuccess(Bitmap result) {
                // Extraction may finish after the user left; loading into a finishing activity is
                // skipped.
                if(!isFinishing()){
                    Glide.with(NongshiInfoActivity.this).load(result).error(R.mipmap.ic_image_error).into(imageView);
                }
            }
        });
    }


    Bitmap getbitmap(String url) {
        // The error icon is the default result, returned unchanged when the source throws
        // IllegalArgumentException.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_image_error);
        // 初始化MediaMetadataRetriever
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        try {
            // From ICE_CREAM_SANDWICH on, the overload taking a header map is used with an empty
            // map; older levels take the URL alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Use an empty map to tell Android we don't have anything important to pass
                m.setDataSource(url, new HashMap<String, String>());
            } else {
                // Lower API levels need to use setDataSource(String)
                m.setDataSource(url);
            }

            // 取视频的一帧作为缩略图
            bitmap = m.getFrameAtTime();

        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
            ex.printStackTrace();
        } finally {
            // Release runs on every path; any exception it throws is ignored so the frame result
            // is still returned.
            try { m.release(); } catch (Exception e) { }
        }
        return bitmap;
    }

    void addlinerlayout(NongShiBean.InputsBean listBean){
        // Inflating with a null parent drops the row root's layout attributes, so ll applies its
        // default layout params on addView.
        View v = getLayoutInflater().inflate(R.layout.layout_item_tourupin, null);
        TextView tvtourupin = v.findViewById(R.id.tvtourupin);
        TextView tvinfo = v.findViewById(R.id.tvinfo);
        tvtourupin.setText(listBean.getInput());
        tvinfo.setText(listBean.getInputsDetail());
        ll.addView(v);
    }

    /**
     * Sends the record's farming code and device name; on a refreshed token the same request is
     * sent again, and on failure the screen stays open with no message.
     */
    void http(){
        Http.post("https://service.example/woscanscan2.0/Farming/DeleteFarmingDevice")
                .addparam("farmingCode",nongShiBean.getFarmingCode())
                .addparam("deviceName",nongShiBean.getDeviceName())
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String result) {
                        ToastUtils.showShort("删除完成");
                        // Closes the details screen after the deletion is confirmed.
                        finish();
                    }

                    @Override
                    public void onRefreshToken(String token) {
                        http();
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {

                    }
                });
    }

}
