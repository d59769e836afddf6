package com.obrovia.morgenstern.base.ui;

import android.view.View;

/**
 * A row that can be selected in edit mode.
 */
public abstract class BaseCheckedViewHolder<T> extends BaseViewHolder<T> {

    public BaseCheckedViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(T item, boolean isChecked);

    public abstract void setCheckbox(boolean isChecked);
}
