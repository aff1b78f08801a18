/*
 * Static drawing helpers over a MetaGraphicsIF: stacked vertical text, corner offsets of a rotated
 * text box, HSB brightness shifts of colors, and a shared font cache. The cache lookup reuses one
 * static probe key while holding the cache lock, so it allocates a new key only when a font is
 * missing.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.Font;
import com.selreza.metagraphics.jdk12.FontMetricsIF;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Collection of computational <code>Graphics</code> routines.
 */
class GraphicsUtils
{
    static Hashtable fontCache = new Hashtable();
    /**
     * Mutable probe key reused by every cache lookup; it is only touched inside synchronized
     * (fontCache), and any new use must hold that lock too.
     */
    static NamedIndexKey fontKey = new NamedIndexKey(null, 0, 0);
    
    static void drawVerticalText(MetaGraphicsIF mg, String s, int x, int y)
    {
        // Draw vertical text by individually printing each
        // character on top of the previous one.
        FontMetricsIF fm = mg.getFontMetrics();
        int nSpace = fm.getMaxAdvance();
        int nHeight = fm.getAscent() + fm.getDescent();
        for (int i = 0; i < s.length(); i++) {
            String sItem = s.substring(i, i + 1);
            // Each character is centred on x by subtracting half its own width, and its baseline
            // sits one line height (ascent plus descent) below the running y. For example, with
            // ascent 10, descent 3 and y 0, the baselines fall at 13, 26, 39.
            mg.drawString(sItem,
                          x - fm.stringWidth(sItem) / 2,
                          y + nHeight);
            y += nHeight;
        }
    }

    /**
     * Returns null for null text, else eight ints holding four x,y offsets for an angle in
     * radians: the padded width vector, the padded height vector, the unpadded width vector and
     * the unpadded ascent vector. For example, at angle 0 with width 50, ascent 10 and padding 2,
     * the result is (54,0), (0,14), (50,0), (0,10).
     */
    static int[] getRotatedTextBounds(
        MetaGraphicsIF mg, String text, int xPos, int yPos, boolean onLine,
        int padding, double angle)
    {
        FontMetricsIF fm = mg.getFontMetrics();
        int[] bounds = null;
        if (text != null) {
            double fontHeight = fm.getAscent();
            double textWidth = fm.stringWidth(text);
            if (onLine) {
	            // Text drawn on a line gets 20% extra width, so a width of 50 becomes 60.
	            textWidth *= 1.2;
            }

            double xOffset2 = textWidth + 2 * padding;
            double yOffset2 = fontHeight + 2 * padding;

            // The height vectors use (-sin, cos), which is perpendicular to the width direction
            // (cos, sin).
            int x1 = (int) Math.round(xOffset2 * Math.cos(angle));
            int y1 = (int) Math.round(xOffset2 * Math.sin(angle));
            int x2 = (int) Math.round(-1d * yOffset2 * Math.sin(angle));
            int y2 = (int) Math.round(yOffset2 * Math.cos(angle));
            int x3 = (int) Math.round(textWidth * Math.cos(angle));
            int y3 = (int) Math.round(textWidth * Math.sin(angle));
            int x4 = (int) Math.round(-1d * fontHeight * Math.sin(angle));
            int y4 = (int) Math.round(fontHeight * Math.cos(angle));

            bounds = new int[8];
            bounds[0] = x1;
            bounds[1] = y1;
            bounds[2] = x2;
            bounds[3] = y2;
            bounds[4] = x3;
            bounds[5] = y3;
            bounds[6] = x4;
            bounds[7] = y4;
        }

        return bounds;
    }

    /**
     * Converts to HSB, reusing hsb when it is non-null as Color.RGBtoHSB allows, then adds factor
     * to brightness (index 2) and clamps it to 0..1. The color is rebuilt from the original hue
     * and saturation and comes back opaque. For example, brightness 0.8 with factor 0.3 gives 1.0,
     * and a negative factor darkens down to 0.
     */
    static Color brighten(Color color, float factor, float[] hsb)
    {
        int mark = 2;
        hsb = Color.RGBtoHSB(
            color.getRed(), color.getGreen(), color.getBlue(), hsb);
        if (hsb[mark] <= 1d && hsb[mark] >= 0d) {
            hsb[mark] += factor;
            if (hsb[mark] > 1d) {
	            hsb[mark] = 1.0f;
            }
            else if (hsb[mark] < 0d) {
	            hsb[mark] = 0.0f;
            }
            color = Color.getHSBColor(hsb[0], hsb[1], hsb[mark]);
        }

        return color;
    }

    /**
     * Subtracts factor from brightness with a floor of 0.1, so colors already at or below 0.1 come
     * back unchanged. For example, 0.3 minus 0.25 is clamped to 0.1.
     */
    static Color darken(Color color, float factor, float[] hsb)
    {
        int mark = 2;
        hsb = Color.RGBtoHSB(
            color.getRed(), color.getGreen(), color.getBlue(), hsb);
        if (hsb[mark] > .1d) {
            hsb[mark] -= factor;
            if (hsb[mark] < .1d) {
	            hsb[mark] = .1f;
            }
            color = Color.getHSBColor(hsb[0], hsb[1], hsb[mark]);
        }

        return color;
    }

    /**
     * A lookup hits only when NamedIndexKey's equals and hashCode match on name, style and size.
     * Each miss creates and caches one Font per combination.
     */
    static Font getCachedFont(String name, int style, int size)
    {
        Font font = null;
        synchronized (fontCache) {
            fontKey.setName(name);
            fontKey.setRowIndex(style);
            fontKey.setColIndex(size);
            font = (Font) fontCache.get(fontKey);
            fontKey.reset();
            if (font == null) {
                // A separate key is stored because the shared probe key is overwritten on every
                // later lookup.
                NamedIndexKey key = new NamedIndexKey(name, style, size);
                font = new Font(name, style, size);
                fontCache.put(key, font);
            }
        }

        return font;
    }
}
