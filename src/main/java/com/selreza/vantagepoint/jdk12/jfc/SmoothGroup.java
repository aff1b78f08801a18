/*
 * Holds a group's item and link vectors, an active flag, and one TwoDimPoint that is created with
 * the group and handed out directly by getPoint. links stays null until setLinks is called.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Vector;

class SmoothGroup
{
    private TwoDimPoint point = new TwoDimPoint();
    boolean active = false;
    private Vector items;
    private Vector links;

    SmoothGroup()
    {
        items = new Vector();
    }

    /**
     * Unlike the no-argument constructor, this one leaves items null, so getItems returns null
     * until setItems is called.
     */
    SmoothGroup(boolean active)
    {
        this.active = active;
    }

    SmoothGroup(Vector items, boolean active)
    {
        this.items = items;
        this.active = active;
    }

    boolean isActive()
    {
        return active;
    }

    Vector getItems()
    {
        return items;
    }

    void setItems(Vector items)
    {
        this.items = items;
    }

    Vector getLinks()
    {
        return links;
    }

    void setLinks(Vector links)
    {
        this.links = links;
    }

    TwoDimPoint getPoint()
    {
        return point;
    }
}
