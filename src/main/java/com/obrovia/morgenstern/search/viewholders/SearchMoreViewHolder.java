package com.obrovia.morgenstern.search.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.ui.BaseViewHolder;
import com.obrovia.morgenstern.search.model.StyleBundle;
import com.obrovia.morgenstern.search.model.view.SearchMoreModel;

/**
 * Tapping this row opens the link to further results. Its text is fixed, so it is styled once
 * here and bindItem does nothing.
 */
public class SearchMoreViewHolder extends BaseViewHolder<SearchMoreModel> {

    public SearchMoreViewHolder(View itemView, StyleBundle styleBundle, SearchViewHolderListener viewHolderListener) {
        super(itemView);

        TextView emptyText = itemView.findViewById(R.id.empty_text);
        emptyText.setTextColor(styleBundle.getColorMain());

        itemView.setOnClickListener(view -> {
            // getAdapterPosition is -1 while the holder is detached or pending layout. Such taps
            // are dropped, so no invalid position reaches the listener.
            if(getAdapterPosition() > RecyclerView.NO_POSITION) {
                viewHolderListener.onViewHolderClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bindItem(SearchMoreModel item) {
        // Do nothing with item. This item is used to react on click by opening its link.
    }
}
