/*
 * Adapter for the search result list, with three states. With no data it shows nothing. In the
 * error state it shows one error row. With a result list it shows its items, or one placeholder
 * row when the list is empty. setItems, setError and reset move between these states and refresh
 * the whole list. getItemViewType picks a row type from the current item, and onCreateViewHolder
 * hands creation to the matching delegate. Row clicks arrive as positions and are looked up in the
 * current data before reaching the caller's listener.
 */
package com.obrovia.morgenstern.search.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;
import com.obrovia.morgenstern.search.model.StyleBundle;
import com.obrovia.morgenstern.search.model.view.EmptyItemModel;
import com.obrovia.morgenstern.search.model.view.SearchItemModel;
import com.obrovia.morgenstern.search.model.view.SearchMoreModel;
import com.obrovia.morgenstern.search.model.view.SearchableItem;

import java.util.ArrayList;
import java.util.List;

public class SearchItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int NORMAL_ITEM_VIEW = 444;
    private static final int SEARCH_MORE_ITEM_VIEW = 555;
    private static final int EMPTY_ITEM_VIEW = 333;
    private static final int ERROR_ITEM_VIEW = 123;
    /**
     * One placeholder row stands in both for the error state and for an empty result list.
     */
    private static final int NUMBER_OF_EMPTY_ITEMS = 1;

    private EmptySearchItemDelegate emptySearchItemDelegate;
    private SearchItemDelegate searchItemDelegate;

    private List<SearchableItem> data;
    private boolean isError;

    public SearchItemsAdapter(StyleBundle styleBundle, ImageLoaderProvider imageLoaderProvider, SearchableItemListener searchableItemListener) {
        this.data = null;
        this.isError = false;
        this.emptySearchItemDelegate = new EmptySearchItemDelegate();
        // The lambda reads the data field at click time, so a position is looked up in whichever
        // list is current. That list must be non-null and contain the position.
        this.searchItemDelegate = new SearchItemDelegate(styleBundle, imageLoaderProvider,
                position -> searchableItemListener.onSearchItemClicked(data.get(position)));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types come from getItemViewType. EMPTY_ITEM_VIEW matches none of the branches, so it
        // falls through to the placeholder case.
        if (viewType == NORMAL_ITEM_VIEW) {
            return searchItemDelegate.getNormalViewHolder(parent);
        } else if (viewType == ERROR_ITEM_VIEW) {
            return emptySearchItemDelegate.getErrorViewHolder(parent);
        } else if (viewType == SEARCH_MORE_ITEM_VIEW) {
            return searchItemDelegate.getSearchMoreViewHolder(parent);
        } else {
            // the whole-size layout is used only when the placeholder is the one item shown
            boolean singleOrNone = data == null || data.size() <= 1;
            return emptySearchItemDelegate.getEmptyViewHolder(parent, singleOrNone);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only normal rows receive item data. Error, placeholder and search-more rows keep what
        // their delegates set up when they were created.
        if (getItemViewType(position) == NORMAL_ITEM_VIEW) {
            searchItemDelegate.bindItem(holder, (SearchItemModel) this.data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The error state overrides any data and yields exactly one row. Otherwise null data, as
        // before the first setItems or after reset, yields 0 rows. An empty list yields 1
        // placeholder row, and n items yield n rows. For example, setItems with an empty list
        // makes the count 1.
        if (isError) {
            return NUMBER_OF_EMPTY_ITEMS;
        }

        if (data == null) {
            return 0;
        } else {
            return data.size() == 0 ? NUMBER_OF_EMPTY_ITEMS : data.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isError){
            return ERROR_ITEM_VIEW;
        }

        // The size check must come first. For an empty list getItemCount still reports one row,
        // and data.get(0) would throw. Null data never reaches here, because its count is 0.
        return (data.size() == 0 || data.get(position) instanceof EmptyItemModel) ? EMPTY_ITEM_VIEW :
                (data.get(position) instanceof SearchMoreModel) ? SEARCH_MORE_ITEM_VIEW : NORMAL_ITEM_VIEW;
    }


    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. list must be non-null for addAll. Clearing isError first makes getItemCount count
     * the new data.
     */
    public void setItems(List<SearchableItem> list) {
        isError = false;
        if(this.data != null){
            this.data.clear();
        }else {
            this.data = new ArrayList<>();
        }

        this.data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Dropping the data makes getItemViewType and the click lambda stop seeing old results.
     * getItemCount then reports only the single error row.
     */
    public void setError(){
        isError = true;
        if(this.data != null){
            this.data.clear();
            this.data = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns to the starting state: no error and no data, so zero rows.
     */
    public void reset() {
        isError = false;
        if(this.data != null){
            this.data.clear();
            this.data = null;
        }
        notifyDataSetChanged();
    }


    /**
     * Receives the clicked data item itself, already resolved from its position.
     */
    @FunctionalInterface
    public interface SearchableItemListener {

        void onSearchItemClicked(SearchableItem item);
    }
}
