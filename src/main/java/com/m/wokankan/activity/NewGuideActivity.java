/*
 * Shows a first-launch guide of three full-screen images in a swipeable pager, with a row of
 * indicator dots and a selected dot that slides with the swipe. The page listener moves that dot
 * and shows the start button only on the last page. Tapping it records that the guide has been
 * seen, opens the login screen and closes this one. Pages decode their image directly from
 * resources, with Glide used only if that decoding throws; the last decoded bitmap is kept
 * statically and recycled in onDestroy.
 */
package com.m.wokankan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SPStaticUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaeger.library.StatusBarUtil;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;

import java.io.IOException;
import java.io.InputStream;

public class NewGuideActivity extends BasicActivity {
	private static final String TAG = "NewGuideActivity";
	ViewPager mGuidViewPager;
	private int[] mGuidArray;
	Button mButonBegin;
	LinearLayout mGuidIndicatorContainer;
	ImageView mGuidIndicatorSelected;

	@Override
	protected int getlayout(Bundle savedInstanceState) {
		// requestWindowFeature only takes effect before the content view is set, so the window is
		// made title-less and full-screen here, alongside returning the layout id.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_newguide;
	}

	@Override
	protected void init() {
		StatusBarUtil.setTransparent(this);
		mGuidViewPager = (ViewPager) f(R.id.guid_viewPager);
		mButonBegin = (Button) f(R.id.buton_begin);
		mGuidIndicatorContainer = (LinearLayout) f(R.id.guid_indicator_container);
		mGuidIndicatorSelected = (ImageView) f(R.id.guid_indicator_selected);
		mButonBegin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Storing false under firstlanding marks the guide as seen; finish() then removes
				// the guide from the back stack.
				SPStaticUtils.put("firstlanding", false);
				Intent intent = new Intent(NewGuideActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		mGuidArray = new int[] { R.mipmap.nga, R.mipmap.ngb, R.mipmap.ngc };
		mGuidViewPager.setAdapter(new GuidPagerAdapter());
		for (int i = 0; i < mGuidArray.length; i++) {
			ImageView mImageView = new ImageView(this);
			mImageView.setImageResource(R.mipmap.ic_cancle);
			// Dot size is 10dp in pixels, rounded: at density 3.0 that is 30 + 0.5, cast to 30 px.
			int dimension = (int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
							.getDisplayMetrics()) + 0.5f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dimension, dimension);
			if (i == 0) {
				mGuidIndicatorContainer.addView(mImageView, params);
			} else {
				// Each dot after the first gets a gap of five dot widths, so at 30 px the left
				// edges sit 30 + 150 = 180 px apart.
				params.leftMargin = dimension * 5;
				mGuidIndicatorContainer.addView(mImageView, params);
			}
		}
		initListener();
	}

	private void initListener() {
		mGuidViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					private int mSpace;

					@Override
					public void onPageScrollStateChanged(int i) {
					}
					@Override
					public void onPageScrolled(int i, float v, int i2) {
						// Measured lazily because child positions are zero until the row is laid
						// out; while the difference is still 0 it is measured again on the next
						// call. It needs at least two dots.
						if (mSpace == 0) {
							mSpace = mGuidIndicatorContainer.getChildAt(1).getLeft()
									- mGuidIndicatorContainer.getChildAt(0).getLeft();
						}
						// Offset is the dot spacing times page index plus fraction: with spacing
						// 180, page 1 at offset 0.5 gives 180 + 90 = 270 px.
						int leftMargin = (int) (mSpace * i + mSpace * v + 0.5f);
						// The selected dot's parent must be a RelativeLayout for this cast to
						// hold.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGuidIndicatorSelected
								.getLayoutParams();
						params.leftMargin = leftMargin;
						mGuidIndicatorSelected.setLayoutParams(params);
					}

					@Override
					public void onPageSelected(int i) {
						// Only the last page shows the start button; INVISIBLE keeps its space so
						// the layout does not shift.
						if (i == mGuidViewPager.getAdapter().getCount() - 1) {
							mButonBegin.setVisibility(View.VISIBLE);
						} else {
							mButonBegin.setVisibility(View.INVISIBLE);
						}
					}

				});
	}

	@Override protected void onStop() {
		super.onStop();
	}

    class GuidPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // mGuidArray is filled before the adapter is set, so the zero count only matters if
            // that order changes.
            if (mGuidArray != null) {
                return mGuidArray.length;
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key is its own ImageView, which is why destroyItem can remove it
            // directly.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView mImageView = new ImageView(NewGuideActivity.this);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int imgResourse = mGuidArray[position];
            try {
                // Only an exception reaches the Glide fallback; a decode that merely returns null
                // leaves the view without an image.
                getBitmapForImgResourse(NewGuideActivity.this, imgResourse, mImageView);
            } catch (Exception e) {
                Glide.with(NewGuideActivity.this)
                        .load(imgResourse)
                        .placeholder(imgResourse)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(mImageView);
            }
            container.addView(mImageView);
            return mImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
    private ImageView mMImageView;
    /**
     * Static and overwritten on each decode, so it holds only the most recent page bitmap.
     */
    public static Bitmap btp;
    /**
     * 从资源中解码原始图片并显示到imageView
     * @param context  上下文
     * @param imgid 图片id
     * @param imageView 显示图片的控件
     * @throws IOException 关闭资源流失败时抛出
     */
    public void getBitmapForImgResourse(Context context, int imgid, ImageView imageView) throws IOException {
        mMImageView = imageView;
        InputStream istr = context.getResources().openRawResource(imgid);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4; inSampleSize 1 decodes at full resolution.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        btp = BitmapFactory.decodeStream(istr, null, options);
        if (btp != null && imageView != null) {
            imageView.setImageBitmap(btp);
        }
        istr.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the last decoded bitmap and clears the reference so later code sees null
        // instead of a recycled bitmap.
        if(btp!=null){
            btp.recycle();
            btp = null;
        }
        if(mMImageView != null){
            try {
                mMImageView.setBackground(null);
            } catch (Exception e) {
            }
        }
        // 释放一些碎片内存
        System.gc();
    }


}
