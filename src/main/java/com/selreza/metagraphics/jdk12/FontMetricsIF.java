/*
 * Declares the font measurements drawing code queries, mirroring java.awt.FontMetrics methods in
 * integer units.
 */
package com.selreza.metagraphics.jdk12;

public interface FontMetricsIF {

	int getMaxDescent();

	int getMaxAdvance();

	int getMaxAscent();

	int bytesWidth (byte[] data, int off, int len);

	int[] getWidths();

	int stringWidth(String str);

	int getHeight();

	int getLeading();

	int getDescent();

	int getAscent();
}
