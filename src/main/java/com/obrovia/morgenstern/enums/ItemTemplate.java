/*
 * Maps template strings to the enum values DEFAULT and NO_HEADER, with a reverse lookup from a
 * string.
 */
package com.obrovia.morgenstern.enums;

public enum ItemTemplate {

    DEFAULT ("default"),
    NO_HEADER ("noHeader");

    String template;

    ItemTemplate(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }

    /**
     * Scans values() in declaration order and returns the first exact, case-sensitive match, or
     * null. A null argument throws NullPointerException, because equals is called on the argument
     * itself.
     */
    public static ItemTemplate getItemTemplate(String value) {
        for (ItemTemplate v : values()) {
            if (value.equals(v.getTemplate())) {
                return v;
            }
        }

        //there is no item template that matches the looking value
        return null;
    }
}
