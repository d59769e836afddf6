/*
 * Stand-in for io.realm.internal.RealmObjectProxy, the interface of Realm's generated proxy
 * classes. The in-memory store has no proxies, so no object implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
