/*
 * Stand-in for the proxy interface Realm generates for Links: the field accessors the
 * model implements. Nothing calls them through this interface.
 */
package io.realm;

public interface LinksRealmProxyInterface {
    String realmGet$originalResource();
    void realmSet$originalResource(String originalResource);
    String realmGet$resourceId();
    void realmSet$resourceId(String resourceId);
}
