/*
 * Maps theme strings to Theme values. The reverse lookup always falls back to DEFAULT, so it never
 * returns null.
 */
package com.obrovia.morgenstern.enums;

public enum Theme {

    DEFAULT ("default"),
    GRAND_PRIX ("grandprix247"),
    TACGEAR ("tacgear"),
    ESSENTIALS ("essentialsmag");

    String theme;

    Theme(String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * A null argument and any string with no exact, case-sensitive match both give DEFAULT. For
     * example "TacGear" gives DEFAULT, while "tacgear" gives TACGEAR.
     */
    public static Theme getTheme(String value) {
        if(value == null) {
            return DEFAULT;
        }

        for (Theme v : values()) {
            if (value.equals(v.getTheme())) {
                return v;
            }
        }

        //there is no theme that matches the looking value - return default theme
        return DEFAULT;
    }
}
