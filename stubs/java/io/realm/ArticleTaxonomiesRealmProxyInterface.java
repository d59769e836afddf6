/*
 * Stand-in for the proxy interface Realm generates for ArticleTaxonomies: the field accessors the
 * model implements. Nothing calls them through this interface.
 */
package io.realm;

public interface ArticleTaxonomiesRealmProxyInterface {
    String realmGet$author();
    void realmSet$author(String author);
    RealmList realmGet$category();
    void realmSet$category(RealmList category);
}
