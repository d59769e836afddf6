/*
 * Stand-in for io.realm.FieldAttribute, only so the app's migration compiles.
 */
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY
}
