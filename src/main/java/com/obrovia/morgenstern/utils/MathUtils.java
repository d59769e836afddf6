/*
 * Chooses how many articles to request for a feed load. Counts are aligned to the feed's page
 * size. In the DEFAULT style, two items are set aside before aligning, so totals take the form
 * k*page + 2.
 */
package com.obrovia.morgenstern.utils;

import com.obrovia.morgenstern.base.Constants;

public class MathUtils {

    public static int getArticlesLimit(String loadType, int feedTypePageSize, int maximumFeedDepth, String feedStyle, int limitCount, boolean isTabChanged, int currentAdapterSize) {

        Constants.FeedStyle feedStyleEnum = Constants.FeedStyle.byBackendName(feedStyle);

        int limit = 0;

        // At least 20, aligned up to the page size and capped at maximumFeedDepth. With 25 and a
        // page of 4 in DEFAULT style: 23/4 = 5.75 rounds up to 6, so 6*4+2 = 26.
        if (isTabChanged) {

            if (limitCount <= 20) {
                limitCount = 20;
            }

            if (feedStyleEnum == Constants.FeedStyle.DEFAULT) {
                limitCount = (int) Math.ceil((limitCount - 2) / (double) feedTypePageSize) * feedTypePageSize + 2;
            } else {
                limitCount = (int) Math.ceil(limitCount / (double) feedTypePageSize) * feedTypePageSize;
            }

            if (limitCount < maximumFeedDepth) {
                limit = limitCount;
            } else {
                limit = maximumFeedDepth;
            }

        } else {

            switch (loadType) {
                case "normal":

                    if (feedStyleEnum == Constants.FeedStyle.DEFAULT) {
                        // Example with page size 4: DEFAULT gives 18/4 = 4, so 4*4+2 = 18; other
                        // styles give 20/4*4 = 20. This is integer division, so a page size of 0
                        // throws ArithmeticException.
                        limit = (18 / feedTypePageSize) * feedTypePageSize + 2;
                    } else {
                        limit = (20 / feedTypePageSize) * feedTypePageSize;
                    }

                    break;

                case "more":

                    // Example: page size 6 gives 18; with 22 items in DEFAULT style, (22-2+18) % 6
                    // = 2, so 16 are requested and the feed reaches 38 = 6*6+2.
                    limit = (20 / feedTypePageSize) * feedTypePageSize;
                    int sizeAfterLoad = currentAdapterSize + limit;

                    if (sizeAfterLoad < maximumFeedDepth) {

                        int modulo;

                        if (feedStyleEnum == Constants.FeedStyle.DEFAULT) {

                            modulo = (currentAdapterSize - 2 + limit) % feedTypePageSize;

                        } else {

                           modulo = (currentAdapterSize + limit) % feedTypePageSize;

                        }

                        if (modulo != 0) {
                            limit = limit - modulo;
                        }

                    } else {
                        // Near the depth cap, only the remainder up to maximumFeedDepth is
                        // requested, without page alignment.
                        limit = maximumFeedDepth - currentAdapterSize;
                    }
                    break;

            }

        }

        // A loadType other than normal or more leaves the limit at 0.
        return limit;

    }
}
