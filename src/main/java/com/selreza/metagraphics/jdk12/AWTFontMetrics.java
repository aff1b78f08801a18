/*
 * Adapts a java.awt.FontMetrics to FontMetricsIF: each query forwards unchanged to the wrapped
 * object, so widths, heights and ascents are the integer values AWT reports for that font.
 */
package com.selreza.metagraphics.jdk12;

import java.awt.FontMetrics;

public class AWTFontMetrics implements FontMetricsIF {
    /**
     * Set once by the constructor; a null value makes every method throw NullPointerException.
     */
    FontMetrics metrics;

    public int getMaxDescent() {
        return metrics.getMaxDescent();
    }

    public int getMaxAdvance() {
        return metrics.getMaxAdvance();
    }

    public int getMaxAscent() {
        return metrics.getMaxAscent();
    }

    public int[] getWidths() {
        return metrics.getWidths();
    }

    public int stringWidth(String str) {
        return metrics.stringWidth(str);
    }

    public int bytesWidth(byte[] data, int off, int len) {
        return metrics.bytesWidth(data, off, len);
    }

    public int getHeight() {
        return metrics.getHeight();
    }

    public int getLeading() {
        return metrics.getLeading();
    }

    public int getDescent() {
        return metrics.getDescent();
    }

    public int getAscent() {
        return metrics.getAscent();
    }

    /**
     * Built by AWTFontMetricsFactory, which caches one wrapper per Font.
     */
    AWTFontMetrics(FontMetrics metrics) {
        this.metrics = metrics;
    }
}
