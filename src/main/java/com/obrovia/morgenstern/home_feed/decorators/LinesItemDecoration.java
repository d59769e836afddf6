package com.obrovia.morgenstern.home_feed.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws divider lines between the cells of a grid: one under every cell, and one between cells
 * that share a row. The first fullWidthItems positions fill a whole row each (the header rows of
 * the default style), so the column count starts after them.
 */
public class LinesItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int columns;
    private final int fullWidthItems;

    public LinesItemDecoration(Context context, int columns, int fullWidthItems) {
        this.columns = columns;
        this.fullWidthItems = fullWidthItems;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (manager == null || position == RecyclerView.NO_POSITION) {
                continue;
            }
            float left = manager.getDecoratedLeft(child);
            float top = manager.getDecoratedTop(child);
            float right = manager.getDecoratedRight(child);
            float bottom = manager.getDecoratedBottom(child);
            c.drawLine(left, bottom, right, bottom, paint);
            if (position >= fullWidthItems && (position - fullWidthItems) % columns != columns - 1) {
                c.drawLine(right, top, right, bottom, paint);
            }
        }
    }
}
