/*
 * Base fragment that inflates a subclass-chosen layout, stores the root in view, then runs
 * initview. It turns resume events and show/hide events into a single onResumeHidden callback. The
 * hidden flag, updated by onHiddenChanged, keeps onResume from firing that callback while the
 * fragment is hidden. The bar helpers mirror the activity ones but search this fragment's own
 * view, so they and f only work after onCreateView has run.
 */
package com.m.wokankan.basic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.wokankan.R;

public abstract class BasicFrament extends Fragment {
    /**
     * Null until onCreateView runs; f and every bar helper dereference it.
     */
    public View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view =inflater.inflate(setlayoutview(),container,false);
        // initview runs after view is assigned, so f works inside it.
        initview();
        return view;
    }
    public abstract  int  setlayoutview();
    public abstract void  initview();
    public  <V extends View>V  f(int id){
        return  (V)view.findViewById(id);
    }
    /**
     * Starts false, matching a fragment that is visible when first added.
     */
    private boolean   hidden=false;

    @Override
    public void onResume() {
        super.onResume();
        // Example: hide() sets hidden to true, so a later resume of the host skips the callback
        // until show() triggers onHiddenChanged(false).
        if(!hidden){
            onResumeHidden();
        }
    }

    // Called whenever the fragment becomes visible, on resume or when shown again.
    public void   onResumeHidden(){

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before the callback runs, so the next onResume sees the latest state.
        this.hidden=hidden;
        if(!hidden){
            onResumeHidden();
        }
    }

    public void settitle(String title){
        ((TextView)f(R.id.barttitle)).setText(title);
    }

    /**
     * Unlike the activity version, no click listener is attached here; the caller gets the
     * ImageView to add one.
     */
    public ImageView setbari1(int resId){
        ImageView imageView= ((ImageView)f(R.id.bari1));
        imageView.setImageResource(resId);
        return  imageView;
    }
    public ImageView setbari2(int resId){
        ImageView imageView= ((ImageView)f(R.id.bari2));
        imageView.setImageResource(resId);
        return  imageView;
    }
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
