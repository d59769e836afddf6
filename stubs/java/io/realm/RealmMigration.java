/*
 * Stand-in for io.realm.RealmMigration. The in-memory store starts empty in every process, so no
 * migration is ever run.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
