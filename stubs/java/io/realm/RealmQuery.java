/*
 * Stand-in for io.realm.RealmQuery (4.x API): conditions on the models' Java fields, checked
 * against the shared store's rows each time the query is run.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * A field name that does not exist throws only when the query runs over at least one row,
     * whereas Realm rejects it as soon as the condition is added.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(row -> Objects.equals(Realm.value(row, fieldName), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        conditions.add(row -> !Objects.equals(Realm.value(row, fieldName), value));
        return this;
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        conditions.add(row -> Arrays.asList(values).contains(Realm.value(row, fieldName)));
        return this;
    }

    /**
     * A field that is not a number makes this condition false here, instead of throwing as Realm
     * does.
     */
    public RealmQuery<E> greaterThan(String fieldName, long value) {
        conditions.add(row -> {
            Object field = Realm.value(row, fieldName);
            return field instanceof Number && ((Number) field).longValue() > value;
        });
        return this;
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        conditions.add(row -> {
            Object field = Realm.value(row, fieldName);
            return field instanceof Number && ((Number) field).longValue() <= value;
        });
        return this;
    }

    public E findFirst() {
        List<E> rows = run(null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sort) {
        return new RealmResults<>(this, fieldName, sort);
    }

    /** The matching rows in table order, or sorted by a field (nulls first when ascending). */
    @SuppressWarnings("unchecked")
    List<E> run(String sortField, Sort sort) {
        List<E> rows = new ArrayList<>();
        for (RealmModel row : Realm.table(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(row))) {
                rows.add((E) row);
            }
        }
        if (sortField != null) {
            Comparator<E> order = Comparator.comparing(row -> (Comparable<Object>) Realm.value(row, sortField),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(sort == Sort.DESCENDING ? order.reversed() : order);
        }
        return rows;
    }
}
