/*
 * Stand-in for io.realm.RealmObjectSchema, only so the app's migration compiles; never created.
 */
package io.realm;

public abstract class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public abstract RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes);

    public abstract RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema);

    public abstract RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType);

    public abstract RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema);

    public abstract RealmObjectSchema addIndex(String fieldName);

    public abstract RealmObjectSchema addPrimaryKey(String fieldName);

    public abstract RealmObjectSchema removePrimaryKey();

    public abstract RealmObjectSchema removeField(String fieldName);

    /**
     * Every method in this class is abstract, so none of the library's schema changes happen here,
     * such as transform running the function on each object of the class.
     */
    public abstract RealmObjectSchema transform(Function function);

    public abstract boolean hasIndex(String fieldName);

    public abstract boolean hasField(String fieldName);

    public abstract boolean hasPrimaryKey();

    public abstract String getPrimaryKey();
}
