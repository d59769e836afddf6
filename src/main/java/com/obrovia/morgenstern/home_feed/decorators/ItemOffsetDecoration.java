/*
 * Turns one dimension resource into a uniform pixel inset for each item of a RecyclerView. The
 * size is read once, when the decoration is built, and the same value is reused on every layout
 * pass.
 */
package com.obrovia.morgenstern.home_feed.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same gap on every side of each item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public ItemOffsetDecoration(Context context, @DimenRes int offsetId) {
        // getDimensionPixelSize converts the dimension to whole pixels for the screen's density,
        // so the gap scales with the display.
        offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
