package com.vellalix.appam.model;

/**
 * This class holds the information about the feed item.
 */
public class FeedItem {

    private String creator;
    private String content;
    private String pubDate;
    private String description;
    private String link;
    private String title;
    /**
     * Stays 0 when setType is never called.
     */
    private int type;

    /**
     * @return the content
     */
    public String getContent() {
        // Null becomes an empty string, so callers can use the result without a null check;
        // description, pubDate, link and title are not defaulted this way.
        return content == null ? "" : content;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the creator
     */
    public String getCreator() {
        // Same null-to-empty rule as getContent.
        return creator == null ? "" : creator;
    }

    /**
     * @param creator the creator to set
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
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
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }
}
