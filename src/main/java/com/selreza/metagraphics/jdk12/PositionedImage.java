/*
 * Pairs an image with an offset rectangle and draws it scaled to that size, shifted by the given
 * point.
 */
package com.selreza.metagraphics.jdk12;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

class PositionedImage {
	Image image;
	Rectangle bounds; // src relative image origin and size

	final void draw(Graphics graphics, int x, int y) {
		graphics.drawImage(image, bounds.x+x, bounds.y+y, bounds.width, bounds.height, null);
	}
}
