/*
 * Callback the search view holders invoke with a tapped row's adapter position.
 */
package com.obrovia.morgenstern.search.viewholders;

@FunctionalInterface
public interface SearchViewHolderListener {
    void onViewHolderClick(int position);
}
