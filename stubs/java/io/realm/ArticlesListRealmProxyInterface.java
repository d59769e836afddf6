/*
 * Stand-in for the proxy interface Realm generates for ArticlesList: the field accessors the
 * model implements. Nothing calls them through this interface.
 */
package io.realm;

public interface ArticlesListRealmProxyInterface {
    RealmList realmGet$items();
    void realmSet$items(RealmList items);
    Integer realmGet$limit();
    void realmSet$limit(Integer limit);
    Integer realmGet$offset();
    void realmSet$offset(Integer offset);
    Integer realmGet$total();
    void realmSet$total(Integer total);
    String realmGet$type();
    void realmSet$type(String type);
}
