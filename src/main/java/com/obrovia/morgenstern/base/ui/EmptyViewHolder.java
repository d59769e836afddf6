package com.obrovia.morgenstern.base.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;

/**
 * The single row shown in place of an empty list. Layouts without an empty_text view keep their
 * own fixed text and are never bound.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    private TextView emptyTextView;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        emptyTextView = itemView.findViewById(R.id.empty_text);
    }

    /**
     * An empty list while online means the load failed; offline shows the no-internet text.
     */
    public void bindItem(boolean isInternetOn) {
        if (isInternetOn) {
            emptyTextView.setText(R.string.failure);
        } else {
            emptyTextView.setText(R.string.no_internet);
        }
    }
}
