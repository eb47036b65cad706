/*
 * Base activity that subclasses extend to get a shared startup sequence and helpers for a title
 * bar placed in their own layouts. onCreate sets the layout id returned by getlayout, colors the
 * status bar, then calls init, so subclasses look up views in init and not earlier. The bar
 * helpers find fixed ids (barcl, barttitle, bari1, bari2, bart1, bart2) through f, so any layout
 * that uses a helper must contain that id. onDestroy passes this activity to Okhttputil.cancelTag.
 */
package com.m.wokankan.basic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.m.wokankan.R;
import com.m.wokankan.okhttp.Okhttputil;

public abstract class BasicActivity extends AppCompatActivity {



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before init, because views looked up through f are null until a
        // layout is set.
        setContentView(getlayout(savedInstanceState));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.blueshen), 0);
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses this activity instance itself as the tag.
        Okhttputil.cancelTag(BasicActivity.this);
    }

    /**
     * Receives the same Bundle as onCreate, which is null on first creation.
     */
    protected abstract int getlayout(Bundle savedInstanceState);

    protected abstract void    init();

    /**
     * Unchecked cast to whatever view type the caller assigns the result to; a wrong type fails
     * with ClassCastException at the call site, and an id missing from the layout gives null.
     */
    public <V extends View> V f(int id){
        return (V) findViewById(id);
    }

    /**
     * Needs a ConstraintLayout with id barcl in the current layout; color is a color value, not a
     * resource id.
     */
    public void setbarcolor(int color){
        ((ConstraintLayout)f(R.id.barcl)).setBackgroundColor(color);
    }

    public void settitle(String title){
        ((TextView)f(R.id.barttitle)).setText(title);
    }
    // The left bar icon closes the activity.
    public void setbari1(int resId){
        ((ImageView)f(R.id.bari1)).setImageResource(resId);
        ((ImageView)f(R.id.bari1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Returns the view so the caller can attach its own click handler; unlike setbari1, no
     * listener is set here.
     */
    public ImageView setbari2(int resId){
       ImageView imageView= ((ImageView)f(R.id.bari2));
       imageView.setImageResource(resId);
       return  imageView;
    }
    /**
     * Returns the TextView so the caller can style it further or add a listener.
     */
    public TextView setbart1(String text){
       TextView textView= ((TextView)f(R.id.bart1));
        textView.setText(text);
       return  textView;
    }
    public TextView  setbart2(String text){
      TextView textView=  ((TextView)f(R.id.bart2));
      textView.setText(text);
      return textView;
    }

}
