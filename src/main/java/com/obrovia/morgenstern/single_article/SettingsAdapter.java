/*
 * Supplies rows for an AdapterView. Each row is a freshly inflated icon on the "settings"
 * background color, with a content description read from a string resource. The two arrays are
 * parallel: position i uses settingsIcons[i] and settingsDescription[i]. The same row builder
 * serves both the closed view and the drop-down list, so both look identical.
 */
package com.obrovia.morgenstern.single_article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.utils.VisualUtils;

public class SettingsAdapter extends BaseAdapter {

    /**
     * Holds resource ids for the icons, matched by index with the string resource ids in
     * settingsDescription.
     */
    private int[] settingsIcons;
    private int[] settingsDescription;

    public SettingsAdapter(int[] settingsIcons, int[] settingsDescription) {
        this.settingsIcons = settingsIcons;
        this.settingsDescription = settingsDescription;
    }

    @Override
    public int getCount() {
        // The count follows the icon array alone. settingsDescription must be at least as long, or
        // getCustomView throws ArrayIndexOutOfBoundsException.
        return settingsIcons.length;
    }

    @Override
    public Object getItem(int i) {
        // No item objects or stable ids are exposed, so callers must work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // convertView is not reused, so a new row is inflated on every call, including for
        // drop-down rows.
        View row = inflater.inflate(R.layout.settings_icon, parent, false);

        row.setBackgroundColor(VisualUtils.getColor("settings", parent.getContext()));

        ImageView icon =  row.findViewById(R.id.singleSettingsIcon);
        icon.setImageResource(settingsIcons[position]);
        icon.setContentDescription(parent.getResources().getString(settingsDescription[position]));

        return row;
    }
}
