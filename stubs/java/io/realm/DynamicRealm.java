/*
 * Stand-in for io.realm.DynamicRealm, only so the app's migration compiles; never created.
 */
package io.realm;

public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}
