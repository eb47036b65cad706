/*
 * Collects one farming record and submits it to the server: an operation type, a device, a time,
 * rows of inputs, photos and videos. init wires the views and both media grids, then loads the
 * device list. Picking media runs from showPop(int) to a picker launcher to onActivityResult,
 * which fills selectList with images and selectList2 with videos. The confirm button reaches
 * add(), which uploads every file under one farmingCode and counts the responses in p; when the
 * count reaches the total number of files, http() posts the record with that same code. The device
 * wheel stores its highlighted item in deviceId2 and s, and only its confirm button copies that
 * into deviceId.
 */
package com.m.wokankan.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.permission.UsesPermission;
import com.m.wokankan.picture.FullyGridLayoutManager;
import com.m.wokankan.picture.GridImageAdapter;
import com.m.wokankan.utils.UrlOrPath;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

/**
 * 功能描述： 农事录入添加界面
 */
public class AddNongshiActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Images from the gallery or camera, shown by adapter and uploaded with fileType 0. The
     * gallery result replaces this object and hands the new one to adapter, so the field and the
     * adapter always hold the same list.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Videos from the gallery or recorder, shown by adapter2 and uploaded with fileType 1.
     */
    private List<LocalMedia> selectList2 = new ArrayList<>();
    /**
     * Request codes given to forResult and matched in onActivityResult; all four must differ so
     * each result reaches the right list.
     */
    private final int XIANGCE = 17;
    private final int PAIZHAO = 18;
    private final int SHIPING = 19;
    private final int LUXIANG = 20;
    GridImageAdapter adapter;
    GridImageAdapter adapter2;
    RecyclerView recyclerView1;
    RecyclerView recyclerView2;
    ImageView imgadd;
    TextView tvshebei;
    TextView tvshijian;
    EditText etliexing;
    EditText ettouru;
    EditText ettouruxingqing;
    EditText etbeizhu;
    /**
     * One pair per input row, holding the input name at index 0 and its detail at index 1. http()
     * reads both indexes; the static row is added in init and extra rows in addlinerlayout.
     */
    List<EditText[]> pin = new ArrayList<>();
    LinearLayout lltouru;
    /**
     * Media-source popup; it is set back to null once an option is tapped.
     */
    PopupWindow pop;


    /**
     * Devices returned by httpdevice, shown in the wheel through Bean.toString.
     */
    List<Bean> mOptionsItems = new ArrayList<>();
    /**
     * deviceId is the device sent with the record; deviceId2 and s hold the wheel's current
     * highlight until tv2 confirms it.
     */
    int deviceId;
    int deviceId2;
    String s;
    /**
     * 农事编码
     */
    String farmingCode = UUID.randomUUID().toString();

    @Override
    protected int getlayout(Bundle bundle) {
        return R.layout.activity_add_nongshi;
    }

    @Override
    protected void init() {
        // Title bar with a back arrow and a rounded "确定" button that submits the form.
        settitle("农事录入");
        setbari1(R.mipmap.a_arrow_left);

        TextView textView = setbart2("确定");
        textView.setBackgroundResource(R.drawable.rounded_corners_ffffffff);
        textView.setTextColor(getResources().getColor(R.color.blue));
        textView.setPadding(15, 5, 15, 5);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On mobile data the user must confirm the traffic warning first; both paths end
                // in add().
                if (NetworkUtils.isMobileData()) {
                    showgprs();
                } else {
                    add();
                }
            }
        });

        tvshebei = (TextView) f(R.id.tvshebei);
        tvshebei.setOnClickListener(this);

        tvshijian = (TextView) f(R.id.tvshijian);
        tvshijian.setOnClickListener(this);


        etliexing = (EditText) f(R.id.etliexing);
        ettouru = (EditText) f(R.id.ettouru);
        ettouruxingqing = (EditText) f(R.id.ettouruxingqing);
        // The static first row is registered as pin's first pair, so http() always sends it, even
        // when it is empty.
        EditText[] editTexts = {ettouru, ettouruxingqing};
        pin.add(editTexts);
        etbeizhu = (EditText) f(R.id.etbeizhu);
        imgadd = (ImageView) f(R.id.imgadd);
        imgadd.setOnClickListener(this);
        lltouru = (LinearLayout) f(R.id.lltouru);

        recyclerView1 = (RecyclerView) f(R.id.recyclerview1);
        // Three-column grid; nested scrolling is turned off because the list sits inside the
        // page's own scrolling layout.
        recyclerView1.setLayoutManager(new FullyGridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));
        //解决掉重叠方法
        recyclerView1.setNestedScrollingEnabled(false);
        // The add tile opens the source chooser in image mode (type 0).
        adapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                showPop(0);
            }
        });
        // The adapter shares selectList, so the camera case's addAll shows once the adapter is
        // notified.
        adapter.setList(selectList);
        adapter.setSelectMax(9);
        recyclerView1.setAdapter(adapter);

        recyclerView2 = (RecyclerView) f(R.id.recyclerview2);
        recyclerView2.setLayoutManager(new FullyGridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));
        //解决掉重叠方法
        recyclerView2.setNestedScrollingEnabled(false);
        // The second grid opens the chooser in video mode (type 1).
        adapter2 = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                showPop(1);
            }
        });
        adapter2.setList(selectList2);
        adapter2.setSelectMax(9);
        recyclerView2.setAdapter(adapter2);

        // Defaults to the current time, in the same pattern the time picker writes.
        tvshijian.setText(TimeUtils.date2String(new Date(),"yyyy-MM-dd HH:mm:ss"));
        // Loads the devices for the phone number saved in preferences, or an empty number if none
        // is saved.
        httpdevice(SPStaticUtils.getString("phone",""));
    }

    private void showgprs() {
        // Traffic warning dialog; "继续" submits and "取消" only closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.app_logo)
                .setTitle("非WIFI提醒")
                .setMessage("您当前使用的是移动数据继续上传将耗费较多流量，流量不足时将产生流量费，具体资费请与手机运营商联系\n是否继续上传?")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        add();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    /**
     * 添加农事
     */
    private void add() {
        // Resets the response counter so the completion check in httppostflie counts only this
        // submission.
        p = 0;
        // Operation type and device are required; either one missing stops the submit before
        // anything is uploaded.
        if (TextUtils.isEmpty(etliexing.getText().toString())) {
            ToastUtils.showShort("请输入操作类型");
            return;
        }
        if (TextUtils.isEmpty(tvshebei.getText().toString())) {
            ToastUtils.showShort("请选择设备");
            return;
        }
        // A file the picker compressed is uploaded from its compressed path; otherwise the
        // original path is used.
        for (LocalMedia c : selectList) {
            File file;
            if (c.isCompressed()) {
                file = new File(c.getCompressPath());
            } else {
                file = new File(c.getPath());
            }
            // Each upload runs asynchronously and they overlap; the record is posted from
            // whichever upload response comes last.
            httppostflie(0, file);
        }
        for (LocalMedia c : selectList2) {
            File file;
            if (c.isCompressed()) {
                file = new File(c.getCompressPath());
            } else {
                file = new File(c.getPath());
            }
            httppostflie(1, file);
        }
        // With no media, no upload response will ever call http(), so the record is posted
        // directly.
        if (selectList.size() == 0 && selectList2.size() == 0) {
            http();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                // The gallery is opened with the current selection preselected, so its result
                // replaces the whole list.
                case XIANGCE:
                    //相册
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia c : selectList) {
                    }

                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();

                    break;
                // A camera capture is added to the existing images rather than replacing them.
                case PAIZHAO:
                    //拍照
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    selectList.addAll(list);
                    adapter.notifyDataSetChanged();
                    break;
                case SHIPING:
                    //相册
                    selectList2 = PictureSelector.obtainMultipleResult(data);
                    adapter2.setList(selectList2);
                    adapter2.notifyDataSetChanged();
                    break;
                case LUXIANG:
                    //录像
                    List<LocalMedia> list2 = PictureSelector.obtainMultipleResult(data);
                    selectList2.addAll(list2);
                    adapter2.notifyDataSetChanged();
                    break;

            }
        }
    }

    private void showPop(int type) {
        View pop1 = View.inflate(this, R.layout.layout_picture_bottom, null);
        TextView tvxiangce = pop1.findViewById(R.id.tv_album);
        TextView tvpaizhao = pop1.findViewById(R.id.tv_camera);
        TextView tvquxiao = pop1.findViewById(R.id.tv_cancel);
        // Video mode relabels both options with a duration hint. 28 leading spaces plus the
        // 2-character label put the 14-character hint at indexes 30 to 44, which the gray 14dp
        // spans cover; changing the text means changing those indexes.
        if (type == 1) {
            //视频
            SpannableString spannableString1 = new SpannableString("                            相册" + "(只能选择1到15秒的视频)");
            spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 30, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new AbsoluteSizeSpan(14, true), 30, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvxiangce.setText(spannableString1);

            SpannableString spannableString = new SpannableString("                            录像" + "(只能录制最多15秒的视频)");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 30, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 30, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvpaizhao.setText(spannableString);

        }
        // Full-width popup at the bottom. The transparent background together with
        // outside-touchable lets a tap outside close it.
        pop = new PopupWindow(pop1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //pop的背景透明
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        // Dims the activity to 0.5 while the popup is open; the dismiss listener sets it back to
        // 1.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.5f;
        this.getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = AddNongshiActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                AddNongshiActivity.this.getWindow().setAttributes(lp);
            }
        });
        pop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // One listener serves album, camera and cancel. Cancel matches no case and only dismisses.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_album:
                        // The gallery is opened only after the storage permissions are granted; a
                        // refusal shows a toast.
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        new UsesPermission(AddNongshiActivity.this, permissions) {
                            @Override
                            protected void onTrue(@NonNull ArrayList<String> permission) {
                                super.onTrue(permission);
                                if (type == 1) {
                                    dakaishipin();
                                } else {
                                    dakaixiangce();
                                }
                            }

                            @Override
                            protected void onFalse(@NonNull ArrayList<String> falsePermission, @NonNull ArrayList<String> einfo_noAsk, @NonNull ArrayList<String> einfo_already_ask) {
                                super.onFalse(falsePermission, einfo_noAsk, einfo_already_ask);
                                ToastUtils.showShort("权限未被允许");
                            }
                        };
                        break;
                    // The camera and recorder are launched without this permission request.
                    case R.id.tv_camera:
                        if (type == 1) {
                            dakailuxiang();
                        } else {
                            dakaipaizhao();
                        }
                        break;
                }
                // Dismissing restores the window alpha; clearing the field lets the next showPop
                // build a fresh popup.
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
            }
        };
        tvxiangce.setOnClickListener(onClickListener);
        tvpaizhao.setOnClickListener(onClickListener);
        tvquxiao.setOnClickListener(onClickListener);
    }

    private void dakaixiangce() {
        // Opens the image gallery for 1 to 9 images, compressed into UrlOrPath.GETFILEPATH(), with
        // selectList preselected; the result comes back as XIANGCE.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .compressSavePath(UrlOrPath.GETFILEPATH())//压缩图片保存地址
                .glideOverride(100, 100)
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(XIANGCE);//结果回调onActivityResult code
    }

    private void dakaishipin() {
        // Opens the video gallery for 1 to 9 clips of 1 to 15 seconds each, with selectList2
        // preselected; the result comes back as SHIPING.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(false)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(false)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .compressSavePath(UrlOrPath.GETFILEPATH())//压缩图片保存地址
                .glideOverride(100, 100)
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音 true or false
                .selectionMedia(selectList2)// 是否传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .videoMinSecond(1)
                .videoMaxSecond(15)
                .forResult(SHIPING);//结果回调onActivityResult code

    }

    private void dakaipaizhao() {
        // Takes one photo, compressed the same way as gallery images; the result comes back as
        // PAIZHAO and is added to selectList.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .compressSavePath(UrlOrPath.GETFILEPATH())//压缩图片保存地址
                .glideOverride(100, 100)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PAIZHAO);//结果回调onActivityResult code
    }

    private void dakailuxiang() {
        // Records a video of at most 15 seconds at quality 0; the result comes back as LUXIANG and
        // is added to selectList2.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofVideo())
                .theme(R.style.picture_QQ_style)
                .videoQuality(0)
                .recordVideoSecond(15)
                .forResult(LUXIANG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgadd:
                addlinerlayout();
                break;
            case R.id.tvshebei:
                // The device wheel opens only once httpdevice has filled the list.
                if (mOptionsItems.size() > 0) {
                    showPop(tvshebei);

                } else {
                    ToastUtils.showLong("未查询到设备");
                }
                break;
            case R.id.tvshijian:
                //时间选择器
                sghowTime(tvshijian);
                break;
        }
    }

    /**
     * 添加线性布局
     */
    void addlinerlayout() {

        // Each new row adds its pair to pin. Its delete icon removes both the view and the pair,
        // and the pair is matched by the same array reference.
        View view = getLayoutInflater().inflate(R.layout.layout_item_nongshi_tourupin, null);
        ImageView imageView = view.findViewById(R.id.imgdelete);
        EditText editText1 = view.findViewById(R.id.ettouru);
        EditText editText2 = view.findViewById(R.id.ettouruinfo);
        EditText[] editTexts = {editText1, editText2};
        pin.add(editTexts);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lltouru.removeView(view);
                pin.remove(editTexts);

            }
        });
        lltouru.addView(view);
    }

    /**
     * 时间选择器
     */
    private void sghowTime(TextView tv) {
        // The picker shows year through second and writes the chosen time in the same pattern init
        // uses.
        TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String ss = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss");
                tv.setText(ss);
            }
        });
        pvTime
                .setType(new boolean[]{true, true, true, true, true, true})
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build().show();


    }


    /**
     * 选择设备
     */
    private void showPop(TextView tv) {
        //1.创建popupwindow
        PopupWindow popupWindow = new PopupWindow(this);
        //2.获取到布局文件
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_one_wheelview, null);
        //3.把我们获取到的布局文件添加到popupwindow中
        popupWindow.setContentView(popView);
        //4.设置popupWindow窗口的宽高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Wrap-content height keeps the wheel popup only as tall as its layout.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //5.设置popup的背景图片
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //6.设置popup点击响应
        popupWindow.setFocusable(true);
        //7.设置popup监听
        popupWindow.setTouchable(true);
        // A tap outside closes it without a selection, like tv1.
        popupWindow.setOutsideTouchable(true);
        //8.设置popup显示的位置
        popupWindow.showAtLocation((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = AddNongshiActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                // The dismiss listener puts alpha back to 1.
                AddNongshiActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                AddNongshiActivity.this.getWindow().setAttributes(lp);
            }
        });

        WindowManager.LayoutParams lp = AddNongshiActivity.this.getWindow().getAttributes();
        // Dims the activity to 0.7 while the wheel is open.
        lp.alpha = 0.7f;
        AddNongshiActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        AddNongshiActivity.this.getWindow().setAttributes(lp);
        // tv1 closes the wheel without changing the chosen device.
        popView.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tv2 commits the highlighted device. Without a scroll, the values are the first
                // device set in httpdevice or the last item highlighted.
                tv.setText(s);
                deviceId = deviceId2;
                popupWindow.dismiss();
            }
        });
        /**
         * 滚轮
         */
        WheelView wheelView = popView.findViewById(R.id.wheelview);
        wheelView.setCyclic(false);
        wheelView.setAdapter(new ArrayWheelAdapter(mOptionsItems));
        // Scrolling only updates the pending deviceId2 and s; nothing is committed until tv2.
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                Bean p = mOptionsItems.get(index);
                deviceId2 = p.deviceId;
                s = p.deviceRemarkName;

            }
        });


    }

    /**
     * Parsed by Gson from the device response, so the field names must match the JSON keys.
     * toString supplies the wheel label.
     */
    class Bean {
        @Override
        public String toString() {
            return deviceRemarkName;
        }

        int deviceId;
        String deviceRemarkName;
    }

    void http() {
        // Turns every registered pair into an Input, in row order, blank rows included.
        List<Input> list = new ArrayList<>();
        for (EditText[] e : pin) {
            Input input = new Input();
            input.input = e[0].getText().toString();
            input.inputsDetail = e[1].getText().toString();
            list.add(input);
        }


        // Posts the record; inputs is sent as a JSON array of objects with input and inputsDetail.
        Http.post("https://api.farming.example/woscanscan2.0/Farming/AddFarmingInformation")
                .addparam("deviceId", deviceId)
                .addparam("operationType", etliexing.getText().toString())
                .addparam("farmingDate", tvshijian.getText().toString())
                .addparam("description", etbeizhu.getText().toString())
                .addparam("farmingCode", farmingCode)
                .addparam("inputs", GsonUtils.toJson(list))
                .build(new AutoTokenCallBack() {

                    @Override
                    public void onRespons(Call call, String data) {
                        ToastUtils.showShort("添加完成");
                        // Closing the screen on success triggers onDestroy's cache cleanup.
                        finish();
                    }

                    @Override
                    public void onRefreshToken(String re_token) {
                        //刷新token成功 重新调用
                        http();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }
                });
    }

    /**
     * Number of upload responses received in the current submission.
     */
    int p = 0;

    /**
     * 上传图片加视频
     */
    void httppostflie(int type, File f) {
        // Multipart upload of one file, tagged with farmingCode and fileType (0 image, 1 video).
        Http.post("https://api.farming.example/woscanscan2.0/Farming/UploadImageAndViedo")
                .addparam("farmingCode", farmingCode)
                .addparam("fileType", type)
                .addfile("file", f)
                .buidByFile(new AutoTokenCallBack() {

                    @Override
                    public void onRespons(Call call, String data) {
                        // Example: with 2 images and 1 video, the third response makes p 3, which
                        // equals 2 + 1, so http() runs once. onFailur leaves p unchanged.
                        p++;
                        if ((selectList.size() + selectList2.size()) == p) {
                            http();
                        }
                    }

                    @Override
                    public void onRefreshToken(String re_token) {
                        //刷新token成功 重新调用
                        httppostflie(type, f);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                    }
                });

    }

    /**
     * 获取设备
     */
    void httpdevice(String phone) {
        // Fetches the devices for the given phone number.
        Http.get("https://api.farming.example/woscanscan2.0/Farming/FarmingDevice")
                .addparam("phone", phone)
                .build(new AutoTokenCallBack() {

                    @Override
                    public void onRespons(Call call, String data) {
                        // Replaces the list and preselects the first device as both the committed
                        // and the pending choice, and shows its name.
                        mOptionsItems = GsonUtils.fromJson(data, GsonUtils.getListType(Bean.class));
                        if (mOptionsItems.size() > 0) {
                            Bean p = mOptionsItems.get(0);
                            deviceId = deviceId2 = p.deviceId;
                            s = p.deviceRemarkName;
                            tvshebei.setText(s);
                        }
                    }

                    @Override
                    public void onRefreshToken(String re_token) {
                        //刷新token成功 重新调用
                        httpdevice(phone);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                    }
                });


    }

    /**
     * Serialized by Gson, so the field names become the JSON keys of each inputs entry.
     */
    class Input {
        String input;
        String inputsDetail;
    }

    @Override
    protected void onDestroy() {
        // Requests storage permission, then deletes the picker's cache, including compressed
        // images; if refused, it shows a toast.
        super.onDestroy();
        // 清空图片缓存，包括裁剪、压缩后的图片 注意:必须要在上传完成后调用 必须要获取权限
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 清空图片缓存，包括裁剪、压缩后的图片 注意:必须要在上传完成后调用 必须要获取权限
                            PictureFileUtils.deleteCacheDirFile(AddNongshiActivity.this);
                        } else {
                            Toast.makeText(AddNongshiActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
