/*
 * Callback the feed adapter uses to report which article was tapped and at which list position.
 */
package com.obrovia.morgenstern.home_feed.adapter;

public interface ArticlesAdapterListener {

    void openArticle(String articleId, int starterPosition);

}
