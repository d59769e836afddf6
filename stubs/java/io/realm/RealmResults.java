/*
 * Stand-in for io.realm.RealmResults (4.x API): a live view of a query. Every access runs the
 * query again, so a row deleted or added (in this thread's transaction or a committed one) shows
 * at once.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sort;

    RealmResults(RealmQuery<E> query, String sortField, Sort sort) {
        this.query = query;
        this.sortField = sortField;
        this.sort = sort;
    }

    @Override
    public E get(int location) {
        return query.run(sortField, sort).get(location);
    }

    @Override
    public int size() {
        return query.run(sortField, sort).size();
    }

    @Override
    public Iterator<E> iterator() {
        return query.run(sortField, sort).iterator();
    }

    public E first(E defaultValue) {
        return isEmpty() ? defaultValue : get(0);
    }
}
