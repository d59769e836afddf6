/*
 * Stand-in for io.realm.RealmModel: the marker interface of the models.
 */
package io.realm;

public interface RealmModel {
}
