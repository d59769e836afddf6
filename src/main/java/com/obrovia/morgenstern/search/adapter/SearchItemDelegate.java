/*
 * Creates and binds the result rows of the search list, sharing one StyleBundle, image loader and
 * click listener across every holder it builds. The adapter calls getNormalViewHolder or
 * getSearchMoreViewHolder from onCreateViewHolder, and calls bindItem later for normal rows. The
 * bundle is stored, not copied, so its feed style is read again each time a normal holder is
 * created, and that style decides the holder class and layout.
 */
package com.obrovia.morgenstern.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.base.ui.BaseViewHolder;
import com.obrovia.morgenstern.favourites.saved_adapter.FavouritesViewHolderHelper;
import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;
import com.obrovia.morgenstern.search.model.StyleBundle;
import com.obrovia.morgenstern.search.model.view.SearchItemModel;
import com.obrovia.morgenstern.search.viewholders.SearchMoreViewHolder;
import com.obrovia.morgenstern.search.viewholders.SearchViewHolderListener;
import com.obrovia.morgenstern.search.viewholders.SearchedNormalViewHolder;
import com.obrovia.morgenstern.search.viewholders.SearchedTitleOnlyViewHolder;

public class SearchItemDelegate {

    private ImageLoaderProvider imageLoaderProvider;
    private SearchViewHolderListener searchItemListener;
    private StyleBundle styleBundle;

    /**
     * Package-private because the adapter builds it. The adapter passes a listener that turns a
     * clicked position back into its data item.
     */
    SearchItemDelegate(StyleBundle styleBundle, ImageLoaderProvider imageLoaderProvider,
            SearchViewHolderListener searchItemListener) {
        this.styleBundle = styleBundle;
        this.imageLoaderProvider = imageLoaderProvider;
        this.searchItemListener = searchItemListener;
    }

    RecyclerView.ViewHolder getSearchMoreViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                                  .inflate(R.layout.search_more_view_holder, viewGroup, false);
        return new SearchMoreViewHolder(view, styleBundle, searchItemListener);
    }

    RecyclerView.ViewHolder getNormalViewHolder(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // The layout comes from the favourites helper, so search rows follow the same feed-style
        // layouts. ONLY_TITLE gets a title-only holder that never receives the image loader. Every
        // other style, and a null style, which fails the comparison, gets the normal holder with
        // the image loader.
        int layout = FavouritesViewHolderHelper.getLayout(styleBundle.getFeedStyle());
        if (styleBundle.getFeedStyle() == Constants.FeedStyle.ONLY_TITLE) {
            View view = inflater.inflate(layout, viewGroup, false);
            return new SearchedTitleOnlyViewHolder(view, styleBundle, searchItemListener);
        } else {
            View view = inflater.inflate(layout, viewGroup, false);
            return new SearchedNormalViewHolder(view, styleBundle, imageLoaderProvider, searchItemListener);
        }
    }

    public void bindItem(RecyclerView.ViewHolder holder, SearchItemModel searchItemModel) {
        // Holders that are not a BaseViewHolder are left unbound instead of failing on the cast.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bindItem(searchItemModel);
        }
    }
}
