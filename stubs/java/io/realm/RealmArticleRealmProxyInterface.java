/*
 * Stand-in for the proxy interface Realm generates for RealmArticle: the field accessors the
 * model implements. Nothing calls them through this interface.
 */
package io.realm;

import com.obrovia.morgenstern.data.model.articles_list.ArticleTaxonomies;

public interface RealmArticleRealmProxyInterface {
    String realmGet$contentArticle();
    void realmSet$contentArticle(String contentArticle);
    String realmGet$createdAt();
    void realmSet$createdAt(String createdAt);
    String realmGet$fileName();
    void realmSet$fileName(String fileName);
    Integer realmGet$height();
    void realmSet$height(Integer height);
    String realmGet$id();
    void realmSet$id(String id);
    String realmGet$lead();
    void realmSet$lead(String lead);
    String realmGet$link();
    void realmSet$link(String link);
    ArticleTaxonomies realmGet$taxonomies();
    void realmSet$taxonomies(ArticleTaxonomies taxonomies);
    String realmGet$title();
    void realmSet$title(String title);
    String realmGet$updatedAt();
    void realmSet$updatedAt(String updatedAt);
    String realmGet$webData();
    void realmSet$webData(String webData);
    Integer realmGet$width();
    void realmSet$width(Integer width);
}
