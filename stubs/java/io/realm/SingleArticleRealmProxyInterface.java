/*
 * Stand-in for the proxy interface Realm generates for SingleArticle: the field accessors the
 * model implements. Nothing calls them through this interface.
 */
package io.realm;

import com.obrovia.morgenstern.data.model.articles_list.ArticleTaxonomies;
import com.obrovia.morgenstern.data.model.articles_list.Links;
import com.obrovia.morgenstern.data.model.articles_list.Payload;

public interface SingleArticleRealmProxyInterface {
    String realmGet$createdAt();
    void realmSet$createdAt(String createdAt);
    String realmGet$id();
    void realmSet$id(String id);
    Links realmGet$links();
    void realmSet$links(Links links);
    String realmGet$meta();
    void realmSet$meta(String meta);
    Payload realmGet$payload();
    void realmSet$payload(Payload payload);
    boolean realmGet$read();
    void realmSet$read(boolean read);
    ArticleTaxonomies realmGet$taxonomies();
    void realmSet$taxonomies(ArticleTaxonomies taxonomies);
    String realmGet$type();
    void realmSet$type(String type);
    String realmGet$updatedAt();
    void realmSet$updatedAt(String updatedAt);
}
