package com.obrovia.morgenstern.base;

public class Constants {

    /**
     * Id of the "All" pseudo-category, which loads the whole article list.
     */
    public static final String CATEGORY_ID_DEFAULT = "all";

    public enum FeedStyle {
        DEFAULT, NORMAL_FULL_WIDTH, CARDS, CARDS_TALL, CARDS_SMALL, TEXT, ONLY_TITLE;

        /**
         * The backend name is the constant's name in any case, e.g. "cards_tall". Unknown names and
         * null give DEFAULT, never null, since callers switch on the result.
         */
        public static FeedStyle byBackendName(String backendName) {
            for (FeedStyle style : values()) {
                if (style.name().equalsIgnoreCase(backendName)) {
                    return style;
                }
            }
            return DEFAULT;
        }

        public boolean isCard() {
            return this == CARDS || this == CARDS_TALL || this == CARDS_SMALL;
        }

        public boolean isNotCard() {
            return !isCard();
        }
    }
}
