/*
 * Stand-in for the proxy interface Realm generates for RealmRecentlyVisited: the field accessors
 * the model implements. Nothing calls them through this interface.
 */
package io.realm;

public interface RealmRecentlyVisitedRealmProxyInterface {
    String realmGet$added();
    void realmSet$added(String added);
    String realmGet$id();
    void realmSet$id(String id);
    String realmGet$title();
    void realmSet$title(String title);
}
