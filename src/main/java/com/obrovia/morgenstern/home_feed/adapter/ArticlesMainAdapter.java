/*
 * Feeds a RecyclerView with SingleArticle items and hands view creation and binding to a
 * MainViewHolderHelper. An empty list shows a single placeholder row whose content depends on
 * network availability. In the DEFAULT feed style the first two rows use the header type. Taps go
 * from the helper back through the position-to-id lambda built in the constructor, and partial
 * rebinds driven by a RealmReadArticles payload refresh only the read state.
 */
package com.obrovia.morgenstern.home_feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.base.Constants;
import com.obrovia.morgenstern.data.model.RealmReadArticles;
import com.obrovia.morgenstern.data.model.articles_list.SingleArticle;
import com.obrovia.morgenstern.enums.Theme;
import com.obrovia.morgenstern.helpers.images.ImageLoaderProvider;
import com.obrovia.morgenstern.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticlesMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static int ITEM_TYPE_NORMAL = 0;
    public static int ITEM_TYPE_HEADER = 1;
    /**
     * View type for the single placeholder row shown when there are no articles.
     */
    public static int EMPTY_VIEW = 666;
    private Context context;
    private List<SingleArticle> data = new ArrayList<>();
    private String feedStyle;
    private MainViewHolderHelper mainViewHolderHelper;

    public ArticlesMainAdapter(Context context, String feedStyle, Theme initialTheme, ArticlesAdapterListener listener, ImageLoaderProvider imageLoaderProvider, boolean areDatesDisabled) {
        this.context = context;
        this.feedStyle = feedStyle;
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
        // The helper reports only a position, and this lambda maps it to the article id by reading
        // the adapter's current list at the moment of the tap.
        mainViewHolderHelper = new MainViewHolderHelper(pos -> {
            listener.openArticle(data.get(pos).getIdArticle(),pos);
        },context, imageLoaderProvider, initialTheme, feedStyle, areDatesDisabled);

    }

    public void setData(List<SingleArticle> data) {
        if (this.data != null) {
            this.data.clear();
        } else {
            this.data = new ArrayList<>();
        }
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // object are not seen here.
        this.data.addAll(data);
        notifyDataSetChanged();
        return;
    }

    public List<SingleArticle> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType==EMPTY_VIEW) return mainViewHolderHelper.getViewHolderEmpty(inflater,parent);
        else
            return mainViewHolderHelper.getViewHolderNormal((viewType==ITEM_TYPE_HEADER),inflater,parent);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A full bind runs when there is no payload or when the row is the empty placeholder,
        // since the placeholder has no article for a partial update.
        if (payloads == null || payloads.isEmpty() || getItemViewType(position) == EMPTY_VIEW) {
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            // Only the first payload is examined, and only a RealmReadArticles payload triggers
            // the read-state refresh; any other payload leaves the row unchanged.
            if (payload instanceof RealmReadArticles) {
                mainViewHolderHelper.setReadArticles(holder, data.get(position));
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)!=EMPTY_VIEW)
            mainViewHolderHelper.bindViewHolder(data.get(position), holder,getItemViewType(position) == ITEM_TYPE_HEADER );
        else
            mainViewHolderHelper.bindEmptyViewHolder(holder, NetworkUtils.isNetworkAvailable(context));
    }


    @Override
    public int getItemViewType(int position) {
        // An empty list maps every position to the placeholder type, matching the count of 1
        // returned by getItemCount.
        if(data.size() == 0) return EMPTY_VIEW;
        // In the DEFAULT style positions 0 and 1 are headers, so five articles give header,
        // header, normal, normal, normal; the single | evaluates both comparisons but gives the
        // same result as ||.
        if(Constants.FeedStyle.byBackendName(feedStyle)==Constants.FeedStyle.DEFAULT && (position == 0 | position == 1)) {
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // With no data the count is 1, leaving room for the placeholder row.
        if(data.size() == 0 || data == null) return 1;
        return data.size();
    }


    @Override
    public long getItemId(int position) {
        // The id changes whenever an item moves to another position.
        return position;
    }
}
