/*
 * Integer codes kept as constants on an annotation type; the values are spaced unevenly rather
 * than counting up from zero.
 */
package com.obrovia.morgenstern.enums;

public @interface BottomType {
    int MAIN = 0;
    int INTERNAL = 444;
    int SAVED = 797;
    int NOTICE = 2;
    int SEARCH = 12;
    int RECENT = 3;
}
