/*
 * Turns an API search result into a list row model. It copies the fields once when constructed and
 * adds a read flag that can be changed later. The type string, compared against "hosted" and
 * "external" while ignoring case, decides which id the row reports and how its image is described.
 * External rows give the image URL and no size. Every other type gives the image file name and its
 * stored size.
 */
package com.obrovia.morgenstern.search.model.view;

import com.obrovia.morgenstern.search.model.api.SearchImage;
import com.obrovia.morgenstern.search.model.api.SearchItem;

public class SearchItemModel implements SearchableItem {

    private String type;
    private String externalId;
    private String hostedId;
    private String createdAt;
    private String title;
    private String lead;
    private String link;
    private SearchImage image;
    private boolean isRead;

    /**
     * Fields are read from searchItem only here, so later changes to searchItem's strings are not
     * seen. The SearchImage object is shared by reference, not copied.
     */
    public SearchItemModel(SearchItem searchItem, boolean isRead) {
        this.type = searchItem.getType();
        this.externalId = searchItem.getExternalId();
        this.hostedId = searchItem.getHostedId();
        this.createdAt = searchItem.getCreatedAt();
        this.title = searchItem.getTitle();
        this.lead = searchItem.getLead();
        this.link = searchItem.getLink();
        this.image = searchItem.getImage();
        this.isRead = isRead;
    }

    public boolean isHosted() {
        // type must be non-null, because equalsIgnoreCase is called on it here and in isExternal.
        return type.equalsIgnoreCase("hosted");
    }

    public boolean isExternal() {
        return type.equalsIgnoreCase("external");
    }

    public String getType() {
        return type;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTitle() {
        return title;
    }

    public String getLead() {
        return lead;
    }

    public String getLink() {
        return link;
    }

    public SearchImage getImage() {
        return image;
    }

    /**
     * With no image this returns "" rather than null. With an image, the URL or file name is
     * returned as stored and may itself be null.
     */
    public String getImageUrl() {
        if (getImage() == null) {
            return "";
        }

        if (isExternal()) {
            return getImage().getUrl();
        }

        return getImage().getFileName();
    }

    /**
     * External images always report no size, and so does a missing image. As with getHeight, null
     * means unknown, and SearchedNormalViewHolder then falls back to 350.
     */
    public Integer getWidth() {
        if (getImage() == null) {
            return null;
        }

        if (isExternal()) {
            return null;
        }

        return getImage().getWidth();
    }

    public Integer getHeight() {
        if (getImage() == null) {
            return null;
        }

        if (isExternal()) {
            return null;
        }

        return getImage().getHeight();
    }

    public String getHostedId() {
        return hostedId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Any type other than "external", including one that is neither hosted nor external, falls
     * back to hostedId.
     */
    @Override
    public String getId() {
        if (isExternal()) {
            return externalId;
        }

        return hostedId;
    }
}
