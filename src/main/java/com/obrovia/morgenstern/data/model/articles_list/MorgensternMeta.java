/*
 * Plain metadata holder, neither a Realm object nor annotated for Gson. Four constructors fill
 * successively more fields, and any field a constructor does not take stays null, or false for
 * disableAds. It has setters but no getters, so values are changed through setters and cannot be
 * read back through this class's own methods.
 */
package com.obrovia.morgenstern.data.model.articles_list;

import com.obrovia.morgenstern.data.model.categories.Category;

import java.util.List;

public class MorgensternMeta {
    private String articleId;
    private String url;
    private String id;
    private String meta;
    private List<String> subscriptions;
    /**
     * A primitive boolean, so constructors that do not take it leave it false.
     */
    private boolean disableAds;
    private List<Category> categories;

    /**
     * Leaves subscriptions and categories null and disableAds false.
     */
    public MorgensternMeta(String articleId, String url, String id, String meta) {
        this.articleId = articleId;
        this.url = url;
        this.id = id;
        this.meta = meta;
    }

    /**
     * Adds categories. Subscriptions stays null and disableAds stays false.
     */
    public MorgensternMeta(String articleId, String url, String id, String meta, List<Category> categories) {
        this.articleId = articleId;
        this.url = url;
        this.id = id;
        this.meta = meta;
        this.categories = categories;
    }

    /**
     * Adds subscriptions and the ad flag, but leaves categories null.
     */
    public MorgensternMeta(String articleId, String url, String id, String meta, List<String> subscriptions, boolean disableAds) {
        this.articleId = articleId;
        this.url = url;
        this.id = id;
        this.meta = meta;
        this.subscriptions = subscriptions;
        this.disableAds = disableAds;
    }

    /**
     * The only constructor that sets every field.
     */
    public MorgensternMeta(String articleId, String url, String id, String meta, List<String> subscriptions, boolean disableAds, List<Category> categories) {
        this.articleId = articleId;
        this.url = url;
        this.id = id;
        this.meta = meta;
        this.subscriptions = subscriptions;
        this.disableAds = disableAds;
        this.categories = categories;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setSubscriptions(List<String> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setDisableAds(boolean disableAds) {
        this.disableAds = disableAds;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
