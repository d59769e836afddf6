/*
 * Stand-in for io.realm.RealmObject: the base class of the models. It has no fields of its own, so
 * Gson serialises a model's own fields only.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Removes this row from its table, inside a transaction; a linked child is left alone. */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
