/*
 * Stand-in for io.realm.RealmSchema, only so the app's migration compiles; never created.
 */
package io.realm;

public abstract class RealmSchema {
    public abstract RealmObjectSchema get(String className);

    public abstract RealmObjectSchema create(String className);

    public abstract void remove(String className);
}
