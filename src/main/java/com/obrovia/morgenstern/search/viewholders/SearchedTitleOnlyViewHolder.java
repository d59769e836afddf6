/*
 * Binds a compact search result row that shows only the title and, unless the style bundle
 * disables dates, a relative date. It uses the same title caps, typeface and read or unread color
 * rules as the full row. Taps reach the listener with the adapter position only while the holder
 * has one.
 */
package com.obrovia.morgenstern.search.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.ui.BaseViewHolder;
import com.obrovia.morgenstern.search.model.StyleBundle;
import com.obrovia.morgenstern.search.model.view.SearchItemModel;
import com.obrovia.morgenstern.utils.DateUtils;

public class SearchedTitleOnlyViewHolder extends BaseViewHolder<SearchItemModel> {

    private TextView articleName;
    private TextView articleDate;
    private StyleBundle styleBundle;

    public SearchedTitleOnlyViewHolder(View itemView, StyleBundle styleBundle, SearchViewHolderListener viewHolderListener) {
        super(itemView);
        this.styleBundle = styleBundle;

        articleName = itemView.findViewById(R.id.name_of_the_article);
        articleDate = itemView.findViewById(R.id.time_of_the_article);

        itemView.setOnClickListener(view -> {
            if(getAdapterPosition() > RecyclerView.NO_POSITION) {
                viewHolderListener.onViewHolderClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bindItem(SearchItemModel item) {
        setArticlesName(item);
        setArticleTime(item.getCreatedAt());
    }

    private void setArticleTime(@Nullable String createdAt) {
        if(styleBundle.areDatesDisabled()) {
            articleDate.setVisibility(View.GONE);
        } else {
            // Unlike the full row, the date text here is prefixed with "/" in front of whatever
            // getRelativeTime returns for createdAt.
            String timeForArticle = "/" + DateUtils.getRelativeTime(createdAt);
            articleDate.setText(timeForArticle);
            articleDate.setVisibility(View.VISIBLE);
        }
    }

    private void setArticlesName(SearchItemModel item) {
        if(styleBundle.isNameInCaps()) {
            articleName.setAllCaps(true);
        }

        if(styleBundle.getTitleTypeface() != null) {
            articleName.setTypeface(styleBundle.getTitleTypeface());
        }

        articleName.setText(item.getTitle());

        // The color is chosen on every bind from the model's read flag, so toggling setRead and
        // rebinding updates the title color.
        if(item.isRead()) {
            articleName.setTextColor(styleBundle.getColorRead());
        } else {
            articleName.setTextColor(styleBundle.getColorSpecial());
        }
    }
}
