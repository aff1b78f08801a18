/*
 * Ordered, Vector-backed list of TwoDimSmooth objects in insertion order.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Enumeration;
import java.util.Vector;

class SmoothCollection
{
    private Vector smooths;

    SmoothCollection()
    {
        smooths = new Vector();
    }

    void addSmooth(TwoDimSmooth smooth)
    {
        smooths.addElement(smooth);
    }

    boolean removeSmooth(TwoDimSmooth smooth)
    {
        // Removes only the first equal element and returns false when none matches.
        return smooths.removeElement(smooth);
    }

    Enumeration getSmooths()
    {
        // The enumeration walks the live vector, not a copy.
        return smooths.elements();
    }

    int getSmoothCount()
    {
        return smooths.size();
    }
}
