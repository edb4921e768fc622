/*
 * Describes an RSS document for the Simple XML library: the rss root holds one optional channel,
 * the channel holds its item elements directly with no wrapper, and each item's child elements are
 * read as plain strings. Every mapping is optional, so an absent element leaves its field null
 * instead of failing the read.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "rss")
public class Rss {

    @Element(required = false)
    Channel channel;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Root(name = "channel")
    private static class Channel {
        /**
         * Inline means each item element sits straight under channel, and the entry element name
         * comes from Item's root name.
         */
        @ElementList(inline = true, required = false)
        ArrayList<Item> item;

        public ArrayList<Item> getItem() {
            return item;
        }

        public void setItem(ArrayList<Item> item) {
            this.item = item;
        }

        @Root(name = "item")
        private static class Item {
            @Element(name = "title", required = false)
            String title;

            @Element(name = "pubDate", required = false)
            String pubDate;

            @Element(name = "guid", required = false)
            String guid;

            @Element(name = "enclosure", required = false)
            String enclosure;

            @Element(name = "itunes:duration", required = false)
            String duration;

            public String getTitle() {
                return title;
            }

            public String getPubDate() {
                return pubDate;
            }

            public String getGuid() {
                return guid;
            }

            public String getEnclosure() {
                return enclosure;
            }

            public String getDuration() {
                return duration;
            }
        }
    }
}
