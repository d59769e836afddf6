package com.obrovia.morgenstern.base.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(T item);

    /**
     * Holders that show read state override this; the others ignore it.
     */
    public void setArticleNameColor(T item) {
    }
}
