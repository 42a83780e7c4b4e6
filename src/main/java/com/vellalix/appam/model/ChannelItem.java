/*
 * Simple XML mapping of an RSS channel: the inline item children become the Feeds list, other
 * elements are ignored, and with no items the list stays null.
 */
package com.vellalix.appam.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "channel", strict = false)
public class ChannelItem implements Serializable {

    @ElementList(inline = true, name = "item", required = false)
    private List<Feeds> item;

    public List<Feeds> getItem() {
        return item;
    }

    public void setItem(List<Feeds> item) {
        this.item = item;
    }
}
