/*
 * Stand-in for io.realm.RealmList: a plain list of models or strings held by a model field. Gson
 * builds it through the public no-argument constructor.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
