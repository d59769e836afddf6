/*
 * Shows saved articles in a RecyclerView, or a single placeholder row when there are none, and
 * hands view holder creation and binding to FavouritesViewHolderHelper. The helper's callbacks
 * give positions, which are mapped to article ids. Checkbox changes edit the selection list, taps
 * open the article and long presses ask for a delete dialog. Selection and mode changes are sent
 * as payload updates so only checkboxes are rebound.
 */
package com.obrovia.morgenstern.favourites.saved_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.data.model.RealmArticle;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FavouritesViewHolderHelper favouritesViewHolderHelper;
    /**
     * View type codes are only compared with each other, never used as resources.
     */
    private int NORMAL_TYPE = 81;
    private int EMPTY_TYPE = 77;
    private ArrayList<RealmArticle> data;
    /**
     * Ids selected in edit mode, in selection order; onCheckedChange skips an id already present,
     * so it holds no duplicates.
     */
    private ArrayList<String> checkedArticlesIds = new ArrayList<>();


    public FavouritesAdapter(Context context, String feedStyle, Theme theme, FavouritesAdapterListener favouritesAdapterListener, ImageLoaderProvider imageLoaderProvider,boolean areDatesDisabled) {
        favouritesViewHolderHelper = new FavouritesViewHolderHelper(feedStyle, theme, context, new FavouritesViewHolderHelperListener() {
            @Override
            public void onCheckedChange(boolean isChecked, int position) {
                if (isChecked) {
                    if (!checkedArticlesIds.contains(data.get(position).getId())) {
                        checkedArticlesIds.add(data.get(position).getId());
                    }
                } else {
                    checkedArticlesIds.remove(data.get(position).getId());
                }
            }

            @Override
            public void onClick(int position) {
                favouritesAdapterListener.openFavouritedArticle(data.get(position).getId(), position);
            }

            @Override
            public void onLongClick(int position) {
                favouritesAdapterListener.showDeleteAlert(data.get(position).getId());
            }
        }, imageLoaderProvider, areDatesDisabled);
    }

    public void setData(ArrayList<RealmArticle> data) {
        if (this.data != null) {
            // The previous list is cleared before being replaced, so a caller still holding it
            // sees it empty.
            this.data.clear();
        }
        this.data = data;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one item, the placeholder; five articles report 5.
        return data != null && data.size() > 0 ? data.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether data exists, not on position.
        if (data == null || data.size() == 0) {
            return EMPTY_TYPE;
        } else {
            return NORMAL_TYPE;
        }
    }

    public ArrayList<String> getSelectedArticlesIds() {
        return checkedArticlesIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == NORMAL_TYPE) {
            return favouritesViewHolderHelper.getViewHolderNormal(inflater, parent);
        } else {
            return favouritesViewHolderHelper.getViewHolderEmpty(inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == EMPTY_TYPE) {
            favouritesViewHolderHelper.bindEmptyViewHolder(viewHolder);
        } else {
            favouritesViewHolderHelper.bindViewHolder(data.get(position), viewHolder, checkedArticlesIds.contains(data.get(position).getId()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A full bind runs when there is no payload or the row is the placeholder.
        if (payloads == null ||payloads.isEmpty() || getItemViewType(position) == EMPTY_TYPE) {
            onBindViewHolder(holder, position);
        } else {
            // The payload is the one-element list built by Arrays.asList; its Boolean is only a
            // marker, and the checkbox state comes from checkedArticlesIds.
            if (payloads.get(0) instanceof List && ((List)payloads.get(0)).get(0) instanceof Boolean) {
                boolean selectionState = checkedArticlesIds.contains(data.get(position).getId());
                favouritesViewHolderHelper.setCheckbox(holder, selectionState);
            }
        }
    }

    /**
     * Replaces the whole selection; data must already be set, since the update range uses
     * data.size().
     */
    public void setSelectedArticlesIds(List<String> selectedIds) {
        if (checkedArticlesIds != null && checkedArticlesIds.size() > 0) {
            checkedArticlesIds.clear();
        }
        checkedArticlesIds.addAll(selectedIds);
        notifyItemRangeChanged(0, data.size(), Arrays.asList(isSelectable()));
    }

    public void changeSelectableState(boolean selectable) {
        // The selection is always cleared, but rows are refreshed only when the mode actually
        // changes.
        checkedArticlesIds.clear();
        if (selectable != favouritesViewHolderHelper.isSelectable()) {
            favouritesViewHolderHelper.changeSelectableState(selectable);
            notifyItemRangeChanged(0, data.size(), Arrays.asList(selectable));
        }
    }

    public boolean isSelectable() {
        return favouritesViewHolderHelper.isSelectable();
    }
}
