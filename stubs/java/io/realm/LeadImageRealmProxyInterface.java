/*
 * Stand-in for the proxy interface Realm generates for LeadImage: the field accessors the
 * model implements. Nothing calls them through this interface.
 */
package io.realm;

public interface LeadImageRealmProxyInterface {
    String realmGet$fileName();
    void realmSet$fileName(String fileName);
    Integer realmGet$height();
    void realmSet$height(Integer height);
    Integer realmGet$width();
    void realmSet$width(Integer width);
}
