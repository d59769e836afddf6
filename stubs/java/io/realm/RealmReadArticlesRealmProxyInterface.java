/*
 * Stand-in for the proxy interface Realm generates for RealmReadArticles: the field accessors the
 * model implements. Nothing calls them through this interface.
 */
package io.realm;

public interface RealmReadArticlesRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String id);
    String realmGet$updatedAt();
    void realmSet$updatedAt(String updatedAt);
}
