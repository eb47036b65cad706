/*
 * Shows the user's profile settings from values stored in SPStaticUtils and sends each row tap to
 * an editor screen, a photo picker or a three-level region picker. init wires up the rows and
 * starts a GET request that fills three parallel option lists. The address row opens the picker
 * only once all three lists are non-empty. A picked or captured photo comes back through
 * onActivityResult, is read from disk, Base64-encoded and posted as the new avatar, and the URL in
 * the reply replaces the stored one. onResume re-reads the stored values, so edits saved by the
 * launched screens show up on return.
 */
package com.m.wokankan.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.bean.ShengshiquBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.permission.UsesPermission;
import com.m.wokankan.utils.UrlOrPath;
import com.m.wokankan.view.CircleImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SheZhiActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Request codes passed to forResult for the album and the camera; onActivityResult handles
     * both results the same way, without checking which one came back.
     */
    private final int XIANGCE = 17;
    private final int PAIZHAO = 18;
    /**
     * Kept in a field so the popup's own click listener can dismiss it and then set it to null.
     */
    PopupWindow pop;
    /**
     * The three lists are indexed together: options2Items.get(i) holds the cities of province
     * options1Items.get(i), and options3Items.get(i).get(j) holds the area names of city j in that
     * province; httpshengshiqu fills them.
     */
    private List<ShengshiquBean> options1Items = new ArrayList<>();
    private List<List<ShengshiquBean.CityBean>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();

    LinearLayout lltouxing;
    LinearLayout llname;
    LinearLayout llphone;
    LinearLayout llbasename;
    LinearLayout llbaseadrss;
    LinearLayout llpassword;

    CircleImageView cimg;
    TextView tvname;
    TextView tvphone;
    TextView tvbasename;
    TextView tvbaseadrss;

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_shezhi;
    }

    @Override
    protected void init() {
        setbari1(R.mipmap.a_arrow_left);
        settitle("设置");

        cimg = (CircleImageView) f(R.id.cimg);
        // Memory cache is skipped and disk caching is off, so a new avatar stored under the same
        // URL is always fetched again instead of showing the old picture.
        Glide.with(this).load(SPStaticUtils.getString("imageUrl", "")).error(R.mipmap.ic_image_error).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(cimg);
        lltouxing = (LinearLayout) f(R.id.lltouxing);
        lltouxing.setOnClickListener(this);
        llname = (LinearLayout) f(R.id.llname);
        llname.setOnClickListener(this);
        llphone = (LinearLayout) f(R.id.llphone);
        llphone.setOnClickListener(this);
        llbasename = (LinearLayout) f(R.id.llbasename);
        llbasename.setOnClickListener(this);
        llbaseadrss = (LinearLayout) f(R.id.llbaseadrss);
        llbaseadrss.setOnClickListener(this);
        llpassword = (LinearLayout) f(R.id.llpassword);
        llpassword.setOnClickListener(this);

        tvname = (TextView) f(R.id.tvname);
        tvphone = (TextView) f(R.id.tvphone);
        tvbasename = (TextView) f(R.id.tvbasename);
        tvbaseadrss = (TextView) f(R.id.tvbaseadrss);
        // Runs once per creation; until the reply arrives the three lists stay empty, and tapping
        // the address row only shows a toast.
        httpshengshiqu();
    }

    @Override
    public void onResume() {
        super.onResume();
        tvname.setText(SPStaticUtils.getString("uname", ""));
        tvphone.setText(SPStaticUtils.getString("phone", ""));
        tvbasename.setText(SPStaticUtils.getString("baseName", ""));
        tvbaseadrss.setText(SPStaticUtils.getString("address", ""));
        Glide.with(this).load(SPStaticUtils.getString("imageUrl", "")).error(R.mipmap.ic_image_error).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(cimg);
    }

    @Override
    public void onClick(View v) {
        // The name and base-name rows both open SheZhibActivity and pass "falg" as 1 or 2; that
        // screen uses the value to decide which field it edits and which request it sends.
        switch (v.getId()) {
            case R.id.lltouxing:
                showPop();
                break;
            case R.id.llname:
                Intent intentllname = new Intent(this, SheZhibActivity.class);
                intentllname.putExtra("falg", 1);
                startActivity(intentllname);
                break;
            case R.id.llphone:
                startActivity(new Intent(this, GengHuanshoujiActivity.class));
                break;
            case R.id.llbasename:
                Intent intentll = new Intent(this, SheZhibActivity.class);
                intentll.putExtra("falg", 2);
                startActivity(intentll);
                break;
            case R.id.llbaseadrss:
                // All three lists must be filled before dizhi hands them to the picker.
                if (options1Items.size() > 0 && options2Items.size() > 0 && options3Items.size() > 0) {
                    dizhi();
                } else {
                    ToastUtils.showShort("未获取到地址");
                }
                break;
            case R.id.llpassword:
                startActivity(new Intent(this, ChongZhiMIMaActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is used; the selector's result list is read from the intent and
        // its first item taken as the single chosen image.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            String url = "";
            // Both selectors enable crop and compress; when the image was compressed the
            // compressed file is used, otherwise the cropped file is.
            if (localMedia.get(0).isCompressed()) {
                url = localMedia.get(0).getCompressPath();
            } else {
                url = localMedia.get(0).getCutPath();
            }
            // Only the image field is sent; name, alarm phone and message code go as empty
            // strings.
            httpgerenxinxi("", GetImageStr(url), "", "");
        }
    }

    /**
     * Reads the whole file into one array sized by available(), with a single read call, then
     * Base64-encodes the bytes with EncodeUtils; an IOException is only printed.
     */
    public static String GetImageStr(String path)//将图片文件转化为字节数组字符串，并对其进行Base64编码处理
    {
        InputStream is = null;
        byte[] data = null;
        try {
            is = new FileInputStream(path);
            data = new byte[is.available()];
            is.read(data);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return EncodeUtils.base64Encode2String(data);
    }

    /**
     * Posts the stored phone plus the four given fields. On a reply it stores the "imageUrl"
     * returned by the server and reloads the avatar from it. After a token refresh it re-sends the
     * same arguments.
     */
    void httpgerenxinxi(final String uname, final String imageUrl, final String alarmPhone, final String messageCode) {
        Http.post("https://api.farmservice.example/woscanscan2.0/My/ModifyInfo").addparam("phone", SPStaticUtils.getString("phone", ""))
                .addparam("uname", uname)
                .addparam("imageUrl", imageUrl)
                .addparam("alarmPhone", alarmPhone)
                .addparam("messageCode", messageCode)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        try {
                            JSONObject jo = new JSONObject(respons);
                            // If the reply has no "imageUrl", getString throws, the catch prints
                            // the error, and the stored URL stays unchanged.
                            SPStaticUtils.put("imageUrl", jo.getString("imageUrl"));
                            Glide.with(SheZhiActivity.this).load(SPStaticUtils.getString("imageUrl", "")).error(R.mipmap.ic_image_error).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(cimg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        httpgerenxinxi(uname, imageUrl, alarmPhone, messageCode);
                    }

                    @Override
                    public void onFailur(Call call, String error, int code) {

                    }
                });
    }

    /**
     * Dims the whole window to alpha 0.5 while the bottom popup shows, and the dismiss listener
     * restores alpha 1. Because the popup is outside-touchable and focusable, tapping outside
     * closes it and also runs that restore.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_picture_bottom, null);
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera = bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = bottomView.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_album:
                        // The album path first asks for storage permissions through
                        // UsesPermission: onTrue opens the gallery and onFalse shows a toast. The
                        // camera path opens without this check.
                        String[] premissionarr = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        new UsesPermission(SheZhiActivity.this, premissionarr) {
                            @Override
                            protected void onTrue(@NonNull ArrayList<String> true_list) {
                                super.onTrue(true_list);
                                dakaixiangce();
                            }

                            @Override
                            protected void onFalse(@NonNull ArrayList<String> false_list, @NonNull ArrayList<String> dontremand_list, @NonNull ArrayList<String> shuoming_list_for_everyone) {
                                super.onFalse(false_list, dontremand_list, shuoming_list_for_everyone);
                                ToastUtils.showShort("权限未被允许");
                            }
                        };
                        break;
                    case R.id.tv_camera:
                        dakaipaizhao();
                        break;
                }
                // Runs after any of the three buttons, Cancel included, so the popup closes once
                // the chosen action has started.
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
            }
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);

    }

    private void dakaixiangce() {
        // Allows exactly one image with a 1:1 crop and a circular dimmed layer, compressed into
        // UrlOrPath.GETFILEPATH(). Files under the minimumCompressSize threshold stay
        // uncompressed, which is why onActivityResult falls back to the cut path.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .compressSavePath(UrlOrPath.GETFILEPATH())
                .glideOverride(100, 100)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(true)
                .isDragFrame(false)
                .minimumCompressSize(100)
                .scaleEnabled(true)
                .forResult(XIANGCE);
    }

    private void dakaipaizhao() {
        // Same crop and compression settings as the album selector, but it captures a new photo
        // with the camera; the result arrives in onActivityResult under PAIZHAO.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .compressSavePath(UrlOrPath.GETFILEPATH())
                .glideOverride(100, 100)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(true)
                .isDragFrame(false)
                .minimumCompressSize(100)
                .scaleEnabled(true)
                .forResult(PAIZHAO);
    }

    /**
     * Shows the three-level picker over the parallel lists, attached to the content view. On
     * confirm it joins the province, city and area text with no separator and sends that as the
     * new address, keeping the stored base name.
     */
    void dizhi() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2).getPickerViewText()
                        + options3Items.get(options1).get(options2).get(options3);
                // For example, choosing positions (0, 1, 2) gives the text of options1Items[0],
                // then city [0][1], then area [0][1][2], all run together in one string.
                httpbase(SPStaticUtils.getString("baseName", ""), tx);
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("城市选择")
                .isRestoreItem(true)
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT))
                .build();
        //三级选择器
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * The parameter named uname is sent as "base". On a reply both values are stored and only the
     * address label is updated. After a token refresh the same values are re-sent.
     */
    void httpbase(final String uname, final String address) {
        Http.post("https://api.farmservice.example/woscanscan2.0/My/ModifyBaseInfo").addparam("phone", SPStaticUtils.getString("phone", ""))
                .addparam("base", uname)
                .addparam("address", address)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        SPStaticUtils.put("baseName", uname);
                        SPStaticUtils.put("address", address);
                        tvbaseadrss.setText(address);
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        httpbase(uname, address);
                    }

                    @Override
                    public void onFailur(Call call, String error, int code) {

                    }
                });
    }


    /**
     * Parses the reply as a list of ShengshiquBean. For each province it appends that province's
     * city list to options2Items and a list of each city's area list to options3Items, so index i
     * means the same province in all three lists. A null parse result leaves the lists unchanged.
     */
    void httpshengshiqu() {
        Http.get("https://api.farmservice.example/woscanscan2.0/My/GetProvinceCityAreaName").build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call call, String respons) {
                List<ShengshiquBean> l = GsonUtils.fromJson(respons, GsonUtils.getListType(ShengshiquBean.class));
                if (l != null) {
                    options1Items = l;
                    for (ShengshiquBean s : l) {
                        List<ShengshiquBean.CityBean> cs = s.getCity();
                        options2Items.add(cs);
                        List<List<String>> OiThree = new ArrayList<>();
                        for (ShengshiquBean.CityBean q : cs) {
                            List<String> qc = q.getArea();
                            OiThree.add(qc);
                        }
                        options3Items.add(OiThree);
                    }
                }
            }

            @Override
            public void onRefreshToken(String newToken) {

            }

            @Override
            public void onFailur(Call call, String error, int code) {

            }
        });
    }

}
