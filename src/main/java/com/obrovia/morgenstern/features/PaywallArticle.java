/*
 * Realm record holding one article id as its primary key, so each id has at most one row; Realm
 * uses the no-argument constructor.
 */
package com.obrovia.morgenstern.features;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PaywallArticle extends RealmObject {
    @PrimaryKey
    private String articleId;
    public PaywallArticle() {
    }

    public PaywallArticle(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
