/*
 * Builds the placeholder rows for the search list. Each public method inflates a layout with an
 * empty_text TextView, fills it from a fixed string resource and wraps the view in an
 * EmptyViewHolder. The no-results row can be full-size or regular, depending on the caller's flag.
 * The error row is always full-size.
 */
package com.obrovia.morgenstern.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.ui.EmptyViewHolder;

public class EmptySearchItemDelegate {


    public RecyclerView.ViewHolder getEmptyViewHolder(ViewGroup parent, boolean whole){
        return getEmptyViewHolderInstance(parent,
                                R.string.search_no_articles_found_for_this_phrase,
                                whole);
    }

    public RecyclerView.ViewHolder getErrorViewHolder(ViewGroup parent){
        return getEmptyViewHolderInstance(parent,
                                R.string.search_functionality_unavailable,
                                true);
    }

    @NonNull
    private RecyclerView.ViewHolder getEmptyViewHolderInstance(ViewGroup parent, int stringId, boolean whole) {
        // whole picks the full-size layout. Both layouts need an R.id.empty_text view, because
        // findViewById returns null otherwise and the setText call below would throw.
        int layoutId = whole ? R.layout.whole_text_view_holder : R.layout.text_view_holder;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent,
                                                                            false);
        TextView emptyTextView = view.findViewById(R.id.empty_text);
        emptyTextView.setText(parent.getContext().getString(stringId));
        return new EmptyViewHolder(view);
    }
}
