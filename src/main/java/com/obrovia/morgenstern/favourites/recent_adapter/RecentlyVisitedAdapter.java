/*
 * Fills a list of recently visited article titles, each row with a chevron glyph tinted with the
 * color given at construction, and reports row taps to the listener with the item's id. Contents
 * are replaced wholesale through setData.
 */
package com.obrovia.morgenstern.favourites.recent_adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.data.model.RealmRecentlyVisited;

import java.util.ArrayList;

public class RecentlyVisitedAdapter extends ArrayAdapter<RealmRecentlyVisited> {

    private Context context;
    /**
     * getView reads titles and ids from this list rather than the adapter's own storage, so
     * setData keeps both in step.
     */
    private ArrayList<RealmRecentlyVisited> values;
    private int myLayout;
    private int chevronColor;

    private RecentAdapterListener recentAdapterListener;


    private static class RecentViewHolder {
        TextView articleName;
        TextView chevron;
    }

    public RecentlyVisitedAdapter(@NonNull Context context, RecentAdapterListener recentAdapterListener, int color) {
        super(context, R.layout.recently_visited_list);
        this.context = context;
        this.recentAdapterListener = recentAdapterListener;
        this.chevronColor = color;
    }

    /**
     *  Set list with recently visited items to adapter
     *  @param recentData - list with recently visited items
     */
    public void setData(ArrayList<RealmRecentlyVisited> recentData) {
        values = recentData;
        // Clearing before adding replaces rather than appends.
        clear();
        addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        RecentViewHolder holder;

        View view =  convertView;
        // A new row is inflated and its chevron styled once; recycled rows reuse the holder stored
        // in the view tag, so chevron color and 16sp size stay as first set.
        if (convertView == null) {
            // Create a new view
            holder = new RecentViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.recently_visited_list, parent, false);

            holder.articleName = view.findViewById(R.id.recent_article);
            holder.chevron = view.findViewById(R.id.chevron_right);

            holder.chevron.setText(R.string.fa_chevron_right);
            holder.chevron.setTextColor(chevronColor);
            holder.chevron.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            view.setTag(holder);
        } else {
            holder = (RecentViewHolder)convertView.getTag();
        }
        holder.articleName.setText(values.get(position).getTitle());

        // Set on every bind because a recycled view can show a different position; the lambda
        // captures this call's position.
        view.setOnClickListener(v -> recentAdapterListener.openRecentArticle(values.get(position).getId()));

        return view;
    }

    @Override
    public @Nullable
    RealmRecentlyVisited getItem(int position) {
        return super.getItem(position);
    }
}
