/*
 * Simple XML root mapping for an rss document; its required channel element is read into a
 * ChannelItem and other children are skipped.
 */
package com.vellalix.appam.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "rss", strict = false)
public class XmlParseItem implements Serializable {

    @Element(name = "channel")
    private ChannelItem feedsItem;

    public ChannelItem getFeedsItem() {
        return feedsItem;
    }

    public void setFeedsItem(ChannelItem feedsItem) {
        this.feedsItem = feedsItem;
    }
}
