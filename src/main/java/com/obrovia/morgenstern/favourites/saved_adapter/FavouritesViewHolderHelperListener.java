/*
 * Callbacks a favourites row holder sends to its adapter, each carrying the row's adapter
 * position.
 */
package com.obrovia.morgenstern.favourites.saved_adapter;

public interface FavouritesViewHolderHelperListener {
    void onCheckedChange(boolean isChecked, int position);
    void onLongClick(int position);
    void onClick(int position);
}
