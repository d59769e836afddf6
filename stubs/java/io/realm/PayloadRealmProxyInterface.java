/*
 * Stand-in for the proxy interface Realm generates for Payload: the field accessors the
 * model implements. Nothing calls them through this interface.
 */
package io.realm;

import com.obrovia.morgenstern.data.model.articles_list.LeadImage;

public interface PayloadRealmProxyInterface {
    String realmGet$contentArticle();
    void realmSet$contentArticle(String contentArticle);
    String realmGet$lead();
    void realmSet$lead(String lead);
    LeadImage realmGet$leadImage();
    void realmSet$leadImage(LeadImage leadImage);
    String realmGet$title();
    void realmSet$title(String title);
}
