package com.vellalix.appam.model;

/**
 * This class holds the information about the feed item.
 */
public class FeedItem {

    private String description;
    private String imageUrl;
    private String link;
    private String guid;
    private String pubDate;
    private String author;
    /**
     * Stays 0 when setRank is never called.
     */
    private int rank;

    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        // Null becomes an empty string, so callers can use the result without a null check; guid,
        // link, pubDate and author are not defaulted this way.
        return imageUrl == null ? "" : imageUrl;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }


    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        // Same null-to-empty rule as getImageUrl.
        return description == null ? "" : description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid the guid to set
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return the pubDate
     */
    public String getPubDate() {
        return pubDate;
    }

    /**
     * @param pubDate the pubDate to set
     */
    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link the link to set
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @param author the author to set
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public int getRank() {
        return rank;
    }
}
