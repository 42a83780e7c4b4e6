/*
 * Simple XML maps each RSS item element onto these fields when HomeFeedFragment's Retrofit
 * converter reads the feed. The getters only return the fields, and HomeFeedFragment turns nulls
 * into empty strings. strict = false lets an item carry other elements without failing the parse.
 */
package com.vellalix.appam.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * One RSS item. Every element is optional, so a missing one leaves its field null. Namespaced
 * elements (dc:creator, content:encoded) are matched on reading by their local name; the
 * namespaces only matter when writing.
 */
@Root(name = "item", strict = false)
public class Feeds implements Serializable {

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "link", required = false)
    private String link;

    @Element(name = "pubDate", required = false)
    private String pubDate;

    /**
     * creator holds the Dublin Core dc:creator element.
     */
    @Namespace(reference = "http://purl.org/dc/elements/1.1/", prefix = "dc")
    @Element(name = "creator", required = false)
    private String creator;

    @Element(name = "description", required = false)
    private String description;

    /**
     * encoded holds content:encoded: the HTML text or, for video items, a YouTube link.
     */
    @Namespace(reference = "http://purl.org/rss/1.0/modules/content/", prefix = "content")
    @Element(name = "encoded", required = false)
    private String encoded;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getCreator() {
        return creator;
    }

    public String getDescription() {
        return description;
    }

    public String getEncoded() {
        return encoded;
    }
}
