/*
 * Callback that receives the adapter position of a tapped row.
 */
package com.obrovia.morgenstern.home_feed.adapter;

public interface MainViewHolderHelperListener {

    void onClick(int pos);
}
