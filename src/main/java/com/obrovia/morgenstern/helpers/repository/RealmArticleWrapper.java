/*
 * Holder that lets a possibly null RealmArticle travel through a Single; isEmpty treats a null
 * article, or one without a title, as absent.
 */
package com.obrovia.morgenstern.helpers.repository;

import com.obrovia.morgenstern.data.model.RealmArticle;

public class RealmArticleWrapper {

    private RealmArticle realmArticle;

    public RealmArticleWrapper(RealmArticle realmArticle) {
        this.realmArticle = realmArticle;
    }

    public RealmArticle get() {
        return realmArticle;
    }

    public void set(RealmArticle realmArticle) {
        this.realmArticle = realmArticle;
    }

    public boolean isEmpty() {
        return realmArticle == null || realmArticle.getTitle() == null;
    }
}
