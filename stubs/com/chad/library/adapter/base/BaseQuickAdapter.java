// Stand-in for BRVAH 2.x BaseQuickAdapter (2.x not served): list adapter on the support RecyclerView with load-more states.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Load more: when the last item binds, loading is enabled, more is expected and no load is running, the
 * listener's onLoadMoreRequested is posted once; loadMoreComplete allows the next one, loadMoreFail ends the failed
 * one and allows the next (a retry when the last item binds again), loadMoreEnd stops them until setNewData.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private final int layoutResId;
    private List<T> data = new ArrayList<>();
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean nextLoadEnabled = true;
    private boolean loading;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(@NonNull K helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        nextLoadEnabled = true;
        loading = false;
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadMoreEnabled = true;
        this.nextLoadEnabled = true;
        this.loading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void loadMoreComplete() {
        loading = false;
        nextLoadEnabled = true;
    }

    public void loadMoreFail() {
        loading = false;
        nextLoadEnabled = true;
    }

    public void loadMoreEnd() {
        loading = false;
        nextLoadEnabled = false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, getItem(position));
        if (position == data.size() - 1) requestLoadMore();
    }

    private void requestLoadMore() {
        if (loadMoreListener == null || !loadMoreEnabled || !nextLoadEnabled || loading) return;
        loading = true;
        final RequestLoadMoreListener listener = loadMoreListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        });
    }
}
