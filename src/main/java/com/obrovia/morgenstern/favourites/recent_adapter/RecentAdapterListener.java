package com.obrovia.morgenstern.favourites.recent_adapter;

/**
 * The adapter passes the item's id as the articleId argument.
 */
public interface RecentAdapterListener {
    /**
     *  Method indicates what article was opened from recent
     */
    void openRecentArticle(String articleId);
}
