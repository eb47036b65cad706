/*
 * Shows the caller's LocalMedia list as a grid of square cells built in code, with no layout
 * files. Picture cells load the compressed file when there is one and carry a delete mark that
 * removes that entry from the list. While the list is below selectMax, one extra add cell follows
 * the pictures and calls the listener. Positions map directly onto the list, and the add cell sits
 * at index list.size().
 */
package com.m.wokankan.picture;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of the caller's list, each with a delete mark, followed by an "add" cell while
 * the list holds fewer than selectMax items. The list is the caller's own object: deleting removes
 * from it, and the caller's additions show after notifyDataSetChanged.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_ADD = 0;
    private static final int TYPE_PICTURE = 1;

    private final Context context;
    private final onAddPicClickListener listener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default limit of 9, used unless setSelectMax is called.
     */
    private int selectMax = 9;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with selectMax 9 give 4 cells, the last one the add cell; 9 items give
        // 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full, getItemCount stops before list.size(), so that position and the
        // add cell never appear.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int margin = dp(4);
        FrameLayout cell = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Measuring the height with the width spec makes every cell as tall as it is wide.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        // MATCH_PARENT width makes the cell fill its grid span before the margins are taken off.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        cell.setLayoutParams(lp);
        ViewHolder holder = new ViewHolder(cell);
        if (viewType == TYPE_ADD) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(36);
            add.setTextColor(Color.GRAY);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.parseColor("#EEEEEE"));
            cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so the adapter must be given
                    // one.
                    listener.onAddPicClick();
                }
            });
        } else {
            holder.image = new ImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView delete = new TextView(context);
            delete.setText("×");
            delete.setTextSize(16);
            delete.setTextColor(Color.WHITE);
            delete.setGravity(Gravity.CENTER);
            delete.setBackgroundColor(Color.parseColor("#99000000"));
            cell.addView(delete, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END));
            final ViewHolder h = holder;
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because each delete shifts the positions
                    // of the cells after it.
                    int position = h.getAdapterPosition();
                    // NO_POSITION while a layout is pending, or a position past the end of the
                    // list, is ignored.
                    if (position != RecyclerView.NO_POSITION && position < list.size()) {
                        list.remove(position);
                        // A full refresh is used because removing an item can also bring back the
                        // add cell, which changes more than one position.
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only picture holders have an image; the add cell needs no binding.
        if (holder.image != null) {
            LocalMedia media = list.get(position);
            // The compressed file is preferred once media reports it as compressed.
            String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
            Glide.with(context).load(path).into(holder.image);
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel. Example: dp(4) at density 2.625 is 10.5, and +0.5 then
        // truncation gives 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
