/*
 * Produces FontMetricsIF for a Font by converting it to an AWT font, asking the default Toolkit
 * for its metrics and wrapping them, with one cached wrapper per equal Font shared by all callers.
 */
package com.selreza.metagraphics.jdk12;

import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Hashtable;

public class AWTFontMetricsFactory implements FontMetricsFactoryIF {

	static final AWTFontMetricsFactory INSTANCE = new AWTFontMetricsFactory();

	static Hashtable fontMetricsCache = new Hashtable();

	public FontMetricsIF getFontMetrics( Font font ) {
		FontMetricsIF fm = null;
		// A null font yields null and never touches the cache.
		if (font!=null) {
			synchronized (fontMetricsCache) {
				fm = (FontMetricsIF)fontMetricsCache.get(font);
				if (fm == null) {
					java.awt.Font awt_font = AWTGraphicsWrapper.getAWTFont( font );
					FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics( awt_font );
					fm = new AWTFontMetrics(fontMetrics);
					fontMetricsCache.put(font, fm);
				}
			}
		}
		return fm;
	}

	public static AWTFontMetricsFactory instance() {
		return INSTANCE;
	}

	AWTFontMetricsFactory() {
	}
}
