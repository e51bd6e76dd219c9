/*
 * RecyclerView holder that keeps the item's Context and an ImageLoader for that context, and
 * offers a typed view lookup for item layouts.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.melvira.dealer.utils.ImageLoader;

/**
 * Description: 通用的 ViewHolder
 */

public class SparseViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    private SparseArray<View> views;
    public ImageLoader imageLoader;

    public SparseViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.views = new SparseArray<>();
        this.imageLoader = ImageLoader.getInstance(context);
    }
    /**
     * @param viewId 列表item布局的控件ID
     * @param <T>    控件
     * @return 控件
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
        }
        return (T) view;
    }
}
