/*
 * Stand-in for io.realm.RealmConfiguration: every configuration opens the same in-memory store, so
 * the builder's settings are accepted and not used.
 */
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
