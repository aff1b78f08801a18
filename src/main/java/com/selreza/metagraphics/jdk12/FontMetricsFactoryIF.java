/*
 * Declares a source of FontMetricsIF measurements for a given Font.
 */
package com.selreza.metagraphics.jdk12;

public interface FontMetricsFactoryIF {

	FontMetricsIF getFontMetrics( Font font );
	
}
