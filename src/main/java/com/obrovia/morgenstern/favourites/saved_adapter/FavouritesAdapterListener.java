package com.obrovia.morgenstern.favourites.saved_adapter;

/**
 * The adapter passes the article id, together with its list position.
 */
public interface FavouritesAdapterListener {
    /**
     *  Method indicates what article was opened from favourites
     */
    void openFavouritedArticle(String articleId, int position);

    /**
     * Method shows Alert Dialog for article deleting
     * @param id article's id
     */
    void showDeleteAlert(String id);
}
