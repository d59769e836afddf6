/*
 * Stand-in for io.realm.DynamicRealmObject, only so the app's migration compiles; never created.
 */
package io.realm;

public abstract class DynamicRealmObject {
    public abstract void setBoolean(String fieldName, boolean value);

    public abstract void setString(String fieldName, String value);
}
