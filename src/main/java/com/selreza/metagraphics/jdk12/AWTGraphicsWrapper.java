/*
 * Adapts an AWT Graphics object to the MetaGraphicsIF drawing interface, passing most calls
 * straight to the wrapped Graphics. It adds state that plain Graphics lacks: a fill pattern, a
 * line bit pattern and a line thickness. While these sit at fill 0, pattern -1 and thickness 1,
 * shapes go directly to Graphics; otherwise fills are drawn black on white into an offscreen image
 * from a shared Frame, turned into a stipple by applyStipple and drawn in place, and lines are
 * stepped pixel by pixel with a Bresenham-style loop that stamps squares. Rotated text is rendered
 * upright offscreen, remapped into a pixel array and cached per label and per color, font and
 * angle in a static table shared by all instances. The Java2D shape, composite, stroke and paint
 * methods have empty bodies, and their getters return null.
 */
package com.selreza.metagraphics.jdk12;

import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

public class AWTGraphicsWrapper implements
		MetaGraphicsIF
{

	/**
	 * Has an empty body, so rendering hints never reach the wrapped Graphics.
	 */
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {

	}

	
	@Override
	public void fill(Shape s) {
		
	}


	@Override
	public void draw(Shape s) {
		
	}


	@Override
	public void setComposite(Composite comp) {
		
	}


	@Override
	public Composite getComposite() {
		return null;
	}


	@Override
	public void setStroke(Stroke s) {
		
	}


	@Override
	public Stroke getStroke() {
		return null;
	}


	@Override
	public void setPaint(Paint p) {
		
	}


	@Override
	public Paint getPaint() {
		return null;
	}


	// Fill pattern (0 is solid), line pattern bit mask (-1 is solid) and
	// line thickness.

	int fillPattern;
	/**
	 * Values 1 to 7 select a stipple in applyStipple; any other nonzero value still takes the
	 * stipple path, but every covered pixel gets the background color because no case sets it as
	 * foreground.
	 */
	public int getFillPattern()
	{
		return fillPattern;
	}

	public void setFillPattern(int pattern)
	{
		fillPattern = pattern;
	}

	/**
	 * Bit k of the mask decides whether the k-th pixel stepped along a line is drawn, wrapping
	 * every 32 pixels; -1 has all bits set.
	 */
	int linePattern = -1;
	public int getLinePattern()
	{
		return linePattern;
	}

	public void setLinePattern(int pattern)
	{
		linePattern = pattern;
	}

	/**
	 * Thickness 1 uses Graphics.drawLine; larger values make drawThickLine stamp a square of this
	 * size at each pixel of the line.
	 */
	int lineThickness = 1;
	public final int getLineThickness()
	{
		return lineThickness;
	}

	public final void setLineThickness(int thickness)
	{
		lineThickness = thickness;
	}

	public final boolean drawImage(java.awt.Image img, int dx1, int dy1,
			int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			java.awt.Color bgcolor, ImageObserver observer)
	{
		// The background is passed on as given, including its alpha, and may be null.
		return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,
				bgcolor, observer);
	}

	public final boolean drawImage(java.awt.Image img, int dx1, int dy1,
			int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer)
	{
		return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,
				observer);
	}

	public final boolean drawImage(java.awt.Image img, int x, int y, int width,
			int height, java.awt.Color bgcolor, ImageObserver observer)
	{
		return graphics.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	public final boolean drawImage(java.awt.Image img, int x, int y,
			java.awt.Color bgcolor, ImageObserver observer)
	{
		return graphics.drawImage(img, x, y, bgcolor, observer);
	}

	public final boolean drawImage(java.awt.Image img, int x, int y, int width,
			int height, ImageObserver observer)
	{
		return graphics.drawImage(img, x, y, width, height, observer);
	}

	public final boolean drawImage(java.awt.Image img, int x, int y,
			ImageObserver observer)
	{
		return graphics.drawImage(img, x, y, observer);
	}

	public final void drawBytes(byte[] data, int offset, int length, int x, int y)
	{
		graphics.drawBytes(data, offset, length, x, y);
	}

	// Rotated text methods.
	static final int FIXED_HALF = 0x00008000;
	/**
	 * Rotation matrix entries are 16.16 fixed point, with FIXED_ONE as 1.0; FIXED_HALF is added
	 * before the >>16 shift so results round to nearest instead of flooring.
	 */
	static final int FIXED_ONE = 0x00010000;
	/**
	 * Serves only as an image factory. Each render path calls addNotify first because
	 * Component.createImage(w, h) returns null while the component is not displayable.
	 */
	static final Frame sharedFrame = new Frame();
	/**
	 * Maps a label to an inner table keyed by the color, font and angle identity string built in
	 * drawRotatedString. Being static, entries are shared by every wrapper and are never removed.
	 */
	static Hashtable<String, Hashtable<String, PositionedImage>> rotatedTextCache = new Hashtable<String, Hashtable<String, PositionedImage>>();

	/**
	 * Draws label upright with the current color and font, then fills a new pixel array by inverse
	 * mapping. Each target pixel inside the bounding box of the rotated text box is sent back
	 * through transform to its source pixel, so the rotated image has no holes. Target pixels
	 * whose source falls outside the text, or equals the background color, stay 0, which is fully
	 * transparent ARGB.
	 */
	PositionedImage renderArbitraryText(String label, double angle)
	{
		FontMetrics fm = graphics.getFontMetrics();
		int descent = fm.getMaxDescent();
		int ascent = fm.getMaxAscent();
		int textWidth = fm.stringWidth(label);
		int textHeight = ascent + descent;
		// The matrix rotates by angle. inverseTransform applies its transpose and so carries
		// upright text points into target space, while transform carries target points back to
		// source.
		int[][] m = rotationMatrix(angle);
		Point t = new Point();
		Polygon bounds = new Polygon();
		// The four corners of the text box, rows 0 to textHeight of the upright image,
		// rotated. Their bounding rectangle sizes the target image.
		bounds.addPoint((t = inverseTransform(m, new Point(0, 0), t)).x,
				t.y);
		bounds.addPoint(
				(t = inverseTransform(m, new Point(textWidth, 0), t)).x,
				t.y);
		bounds.addPoint(
				(t = inverseTransform(m, new Point(textWidth, textHeight), t)).x,
				t.y);
		bounds.addPoint(
				(t = inverseTransform(m, new Point(0, textHeight), t)).x, t.y);
		// Bounding box in target space of the four rotated corners; x and y are often negative, so
		// the loops below subtract r.x and r.y to index target.
		Rectangle r = bounds.getBounds();
		int[] source = new int[textWidth * textHeight];
		int[] target = new int[r.width * r.height];

		sharedFrame.addNotify();

		Image textImage = sharedFrame.createImage(textWidth, textHeight);
		// Clear the image.
		Graphics go = textImage.getGraphics();
		// Find a background color that does not conflict with the foreground.
		Color c = null;
		// Black is the background unless the current color equals black, in which case white is
		// used. Color.equals compares the packed ARGB value.
		c = !Color.black.equals(getColor()) ? Color.black : Color.white;
		int bg = c.getRGB();
		go.setColor(c);
		go.fillRect(0, 0, textWidth, textHeight);
		// Every target pixel starts as 0 (transparent), so only copied text pixels are visible.
		for (int q = r.width * r.height, z = 0; z < q; z++)
			target[z] = 0;
		go.setColor(getColor());
		go.setFont(awtFont);
		// Placing the baseline at textHeight - descent puts the maximum ascent at row 0 and the
		// maximum descent on the last row.
		go.drawString(label, 0, textHeight - descent);
		go.dispose();
		PixelGrabber pg = new PixelGrabber(textImage, 0, 0, textWidth,
				textHeight, source, 0, textWidth);
		try
		{
			// If the grab fails or is interrupted, no image is built and null is returned.
			if (!pg.grabPixels())
			{
				return null;
			}
		} catch (InterruptedException e)
		{
			return null;
		}
		PositionedImage rv = new PositionedImage();
		Point taklon = new Point();
		Point t2 = new Point();
		for (t2.x = r.x; t2.x < r.width + r.x; ++t2.x)
		{
			for (t2.y = r.y; t2.y < r.height + r.y; ++t2.y)
			{
				// Map each target pixel back to its source pixel.
				transform(m, t2, taklon);
				// Target pixels that map outside the upright image lie in the corners of the
				// bounding box and are left transparent.
				if (taklon.x < 0 || taklon.x >= textWidth)
					continue;
				if (taklon.y < 0 || taklon.y >= textHeight)
					continue;
				int v = source[taklon.x + taklon.y * textWidth];
				if (v != bg)
					target[t2.x - r.x + (t2.y - r.y) * r.width] = v;
			}
		}
		rv.image = sharedFrame.createImage(new MemoryImageSource(r.width,
				r.height, target, 0, r.width));
		// The baseline start (0, textHeight - descent) rotated into target space is the anchor.
		// Translating r by minus that point makes bounds relative to the text origin, the (x, y)
		// later passed to draw.
		t2 = inverseTransform(m, new Point(0, textHeight - descent), t2);
		r.translate(-t2.x, -t2.y);
		rv.bounds = r;
		return rv;
	}

	/**
	 * Multiplies the fixed-point matrix by the point and rounds, writing into pointOut and
	 * returning it, so the loops reuse one Point. Results stay exact only while 65536 times (|x| +
	 * |y|) fits in an int, that is, while |x| + |y| is under 32767.
	 */
	final Point transform(int[][] matrix, Point pointIn, Point pointOut)
	{
		pointOut.x = (matrix[0][0] * pointIn.x + matrix[0][1] * pointIn.y + FIXED_HALF) >> 16;
		pointOut.y = (matrix[1][0] * pointIn.x + matrix[1][1] * pointIn.y + FIXED_HALF) >> 16;
		return pointOut;
	}

	/**
	 * Same as transform with the matrix transposed, which for a rotation is its inverse. At angle
	 * pi/4 the entries are ±46340, and (100, 0) gives x = (4634000 + 32768) >> 16 = 71 and y =
	 * (-4634000 + 32768) >> 16 = -71.
	 */
	final Point inverseTransform(int[][] matrix, Point pointIn, Point pointOut)
	{
		pointOut.x = (matrix[0][0] * pointIn.x + matrix[1][0] * pointIn.y + FIXED_HALF) >> 16;
		pointOut.y = (matrix[0][1] * pointIn.x + matrix[1][1] * pointIn.y + FIXED_HALF) >> 16;
		return pointOut;
	}

	/**
	 * The int cast truncates toward zero, so cos(pi/4) * 65536 = 46340.95 becomes 46340.
	 */
	final int[][] rotationMatrix(double angle)
	{
		return new int[][]
				{
						/* a b */{ (int) (Math.cos(-angle) * FIXED_ONE),
								(int) (Math.sin(-angle) * FIXED_ONE), },
						/* c d */{ (int) (-Math.sin(-angle) * FIXED_ONE),
								(int) (Math.cos(-angle) * FIXED_ONE) } };
	}

	/**
	 * Rotates by exact pixel remapping, with no fixed-point rounding. drawRotatedString calls it
	 * only when angle equals Math.PI / 2, Math.PI or Math.PI * 3 / 2 exactly. Background pixels
	 * are skipped, so they stay transparent.
	 */
	PositionedImage renderQuadrantText(String label, double angle)
	{
		FontMetrics fm = graphics.getFontMetrics();
		int descent = fm.getMaxDescent();
		int ascent = fm.getMaxAscent();
		int textWidth = fm.stringWidth(label);
		int textHeight = ascent + descent;
		int[] source = new int[textWidth * textHeight];
		int[] target = new int[textWidth * textHeight];

		sharedFrame.addNotify();

		Image textImage = sharedFrame.createImage(textWidth, textHeight);
		// Clear the image.
		Graphics go = textImage.getGraphics();
		// Find a background color that does not conflict with the foreground.
		Color c = null;
		c = !Color.black.equals(getColor()) ? Color.black : Color.white;
		int bg = c.getRGB();
		go.setColor(c);
		go.fillRect(0, 0, textWidth, textHeight);
		for (int q = textHeight * textWidth, z = 0; z < q; z++)
			target[z] = 0;
		go.setColor(getColor());
		go.setFont(awtFont);
		go.drawString(label, 0, textHeight - descent);
		go.dispose();

		int x = 0, y = 0;
		PixelGrabber pg = new PixelGrabber(textImage, 0, 0, textWidth,
				textHeight, source, 0, textWidth);
		try
		{
			if (!pg.grabPixels())
			{
				return null;
			}
		} catch (InterruptedException e)
		{
			return null;
		}

		PositionedImage rv = new PositionedImage();

		// Source pixel (x, y) goes to column textHeight-1-y, row x of an image textHeight wide, so
		// the text runs downward. For textWidth 10 and textHeight 4, source (2, 1) lands at index
		// 4*2 + 2 = 10, which is column 2, row 2.
		if (angle == (Math.PI * 3.0 / 2.0))
		{
			// 270 degrees
			for (y = 0; y < textHeight; y++)
			{
				for (x = 0; x < textWidth; x++)
				{
					int sp = textWidth * y + x;
					int v = source[sp];
					if (v != bg)
						target[textHeight * x + (textHeight - 1 - y)] = v;
				}
			}
			rv.image = sharedFrame.createImage(new MemoryImageSource(
					textHeight, textWidth, target, 0, textHeight));
			// The baseline row maps to column descent-1, so starting the image descent pixels left
			// of the anchor keeps the baseline on the anchor's x.
			rv.bounds = new Rectangle(-descent, 0, textHeight,
					textWidth);
			return rv;
		}
		// Source pixel (x, y) goes to column y, row textWidth-1-x, so the text runs upward from
		// the anchor. The baseline lands in column textHeight-descent, hence the left offset of
		// -textHeight + descent and the top at -textWidth.
		if (angle == (Math.PI / 2.0))
		{
			// 90 degrees.
			for (y = 0; y < textHeight; y++)
			{
				for (x = 0; x < textWidth; x++)
				{
					int sp = textWidth * y + x;
					int v = source[sp];
					if (v != bg)
						target[textHeight * (textWidth - 1 - x) + y] = v;
				}
			}
			rv.image = sharedFrame.createImage(new MemoryImageSource(
					textHeight, textWidth, target, 0, textHeight));
			rv.bounds = new Rectangle(-textHeight + descent, -textWidth,
					textHeight, textWidth);
			return rv;
		}
		// Both axes are flipped. The baseline row becomes row descent-1, so the image starts
		// descent pixels above the anchor and textWidth pixels left of it.
		if (angle == Math.PI)
		{
			// 180 degrees.
			for (y = 0; y < textHeight; y++)
			{
				for (x = 0; x < textWidth; x++)
				{
					int sp = textWidth * y + x;
					int v = source[sp];
					if (v != bg)
						target[textWidth * (textHeight - 1 - y)
								+ (textWidth - 1 - x)] = v;
				}
			}
			rv.image = sharedFrame.createImage(new MemoryImageSource(
					textWidth, textHeight, target, 0, textWidth));
			rv.bounds = new Rectangle(-textWidth, -descent, textWidth,
					textHeight);
			return rv;
		}
		return rv;
	}

	/**
	 * Draw a string at an arbitrary angle. Note This is a very potentially
	 * expensive function. Each rendering is cached on a per string, per
	 * color, per font and per angle basis.
	 */
	public void drawRotatedString(String label,// Point origin
			int x, int y, double angle)
	{
		// A null or empty label draws nothing.
		if (label == null || label.length() <= 0)
		{
			return;
		}

		// Short circuit if they want no rotation.
		if (angle == 0)
		{
			drawString(label, x, y);
			return;
		}

		PositionedImage pi = null;

		// Get an rendering of the string at the requested angle.
		// Make an identity string to use as a key into the cache.
		String identity = new StringBuffer("color=").append(getColor())
				.append(",font=").append(awtFont).append(",angle=").append(
						angle).toString();

		// The inner key is built from the string forms of the current color, font and angle, so
		// changing any of them renders and stores a new image for that label.
		if (rotatedTextCache.get(label) != null)
		{
			Hashtable<String, PositionedImage> ht = rotatedTextCache.get(label);
			pi = ht.get(identity);
		}

		if (pi == null)
		{

			// The comparisons are exact double equality: only values identical to these constants
			// take the quadrant path. Negative or equivalent angles such as -Math.PI / 2 use the
			// fixed-point renderer.
			if (angle == Math.PI || angle == (Math.PI * 3.0 / 2.0)
					|| angle == (Math.PI / 2.0))
				pi = renderQuadrantText(label, angle);
			else pi = renderArbitraryText(label, angle);

			Hashtable<String, PositionedImage> ht = null;

			// Fetches the label's inner table, creating and registering an empty one the first
			// time the label is seen.
			if (rotatedTextCache.get(label) != null)
			{
				ht = rotatedTextCache.get(label);
			}
			else
			{
				ht = new Hashtable<String, PositionedImage>();
				rotatedTextCache.put(label, ht);
			}

			ht.put(identity, pi);
		}
		// The cached image is drawn through the wrapped Graphics at (x, y); its bounds are
		// relative to that point.
		pi.draw(graphics, x, y);
	}

	public final void drawString(String str, int x, int y)
	{
		graphics.drawString(str, x, y);
	}

	/**
	 * Replace the black pixels of a mask image with the current fill pattern
	 * in the given colors; all other pixels become transparent.
	 */

	Image applyStipple(Image source, int width, int height, int fgColor,
			int bgColor)
	{

		// Build a literal bitmap of the provided source, so we can
		// manipulate it.
		int[] pixels = new int[width * height];
		PixelGrabber pg = new PixelGrabber(source, 0, 0, width, height,
				pixels, 0, width);

		try
		{
			if (!pg.grabPixels())
			{
				return null;
			}
		} catch (InterruptedException e)
		{
			return null;
		}
		// seed walks the pixel array in row order, in step with x and y.
		int seed = 0;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Only opaque pure black, the color the callers fill the shape with, counts as
				// inside the shape. The white backdrop and any other value become 0, which is
				// fully transparent.
				if (pixels[seed] == 0xff000000)
				{
					boolean foreground = false;
					// 1 is a checkerboard, 2 every fourth row, 3 every fourth column, 4 and 5
					// diagonals every sixth pixel, 6 a grid and 7 a crosshatch. x - y can be
					// negative; Java's remainder is then zero or negative, and the == 0 test still
					// matches exact multiples of 6. x and y count from the image corner, so the
					// pattern's phase follows each shape's bounds.
					switch (fillPattern)
					{
						case 1:
							foreground = ((x + y) % 2 == 0);
							break;
						case 4:
							foreground = ((x - y) % 6 == 0);
							break;
						case 5:
							foreground = ((x + y) % 6 == 0);
							break;
						case 2:
							foreground = (y % 4 == 0);
							break;
						case 3:
							foreground = (x % 4 == 0);
							break;
						case 6:
							foreground = (x % 4 == 0) || (y % 4 == 0);
							break;
						case 7:
							foreground = ((x - y) % 6 == 0)
									|| ((x + y) % 6 == 0);
							break;
					}
					if (foreground)
					{
						pixels[seed] = fgColor;
					}
					else
					{
						pixels[seed] = bgColor;
					}
				}
				else
				{
					pixels[seed] = 0;
				}
				seed++;
			}
		}
		return sharedFrame.createImage(new MemoryImageSource(width, height,
				pixels, 0, width));
	}

	// Fill a polygon, with stipple if requested.
	public final void fillPolygon(Polygon polygon)
	{
		if (fillPattern == 0)
		{
			graphics.fillPolygon(polygon.xpoints, polygon.ypoints,
					polygon.npoints);
			return;
		}

		// Render the polygon into a fresh image the size of its bounds.
		Rectangle bounds = polygon.getBounds();

		// Protect against rendering into an empty-sized image if the polygon
		// we receive is illegal.
		if (bounds.height == 0 || bounds.width == 0)
		{
			return;
		}

		// The shape is drawn black on white into an image the size of its bounds, then replaced by
		// the stipple.
		sharedFrame.addNotify();
		Image bufferImage = sharedFrame.createImage(bounds.width,
				bounds.height);
		Graphics g = bufferImage.getGraphics();
		// Shifting by minus the bounds origin lets the polygon be drawn with its own device
		// coordinates while landing at the image's (0, 0).
		g.translate(-bounds.x, -bounds.y);
		g.setColor(Color.white);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g.setColor(Color.black);
		g.fillPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
		g.dispose();
		// Stipple gaps take the background color. After setBackgroundColor(null) this color is
		// transparent (RGB 0), so the gaps show what lies beneath.
		int fgRGB = getColor().getRGB();
		int bgRGB = backgroundColor.getRGB();
		Image stipple = applyStipple(bufferImage, bounds.width, bounds.height,
				fgRGB, bgRGB);
		graphics.drawImage(stipple, bounds.x, bounds.y, bounds.width,
				bounds.height, null);
	}

	// Draw a polygon, with lineThickness and linePattern support.
	public final void drawPolygon(Polygon polygon)
	{
		if (lineThickness == 1 && linePattern == -1)
		{
			graphics.drawPolygon(polygon.xpoints, polygon.ypoints,
					polygon.npoints);
		}
		else
		{
			// The coordinate overload checks the same state again and draws each edge itself.
			drawPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
		}
	}

	// Fill a polygon by coordinates, with stipple if requested.
	public final void fillPolygon(int[] x, int[] y, int n)
	{
		if (fillPattern == 0)
		{
			graphics.fillPolygon(x, y, n);
		}
		else
		{
			fillPolygon(new Polygon(x, y, n));
		}
	}

	// Draw a polygon by coordinates, with lineThickness and linePattern
	// support.
	public final void drawPolygon(int[] x, int[] y, int n)
	{
		if (lineThickness == 1 && linePattern == -1)
		{
			graphics.drawPolygon(x, y, n);
			return;
		}
		// s carries the pattern position from edge to edge, so a dash continues around corners
		// instead of restarting at each vertex.
		int s = 0, i = 0;
		for (i = 0; i < n - 1; i++)
		{
			if (linePattern == -1)
				drawThickLine(x[i], y[i], x[i + 1], y[i + 1], lineThickness);
			else s = drawPatternLine(x[i], y[i], x[i + 1], y[i + 1],
					linePattern, s, lineThickness);
		}
		// After the loop i is n-1, so this closes the outline from the last vertex back to vertex
		// 0.
		if (linePattern == -1)
			drawThickLine(x[i], y[i], x[0], y[0], lineThickness);
		else drawPatternLine(x[i], y[i], x[0], y[0], linePattern, s,
				lineThickness);
	}

	// Draw a polyline, with lineThickness and linePattern support.
	public final void drawPolyline(int[] x, int[] y, int n)
	{
		if (lineThickness == 1 && linePattern == -1)
		{
			graphics.drawPolyline(x, y, n);
			return;
		}
		// Works like drawPolygon without the closing edge; the pattern position s runs on across
		// the segments.
		int s = 0;
		for (int i = 0; i < n - 1; i++)
		{
			if (linePattern == -1)
				drawThickLine(x[i], y[i], x[i + 1], y[i + 1], lineThickness);
			else s = drawPatternLine(x[i], y[i], x[i + 1], y[i + 1],
					linePattern, s, lineThickness);
		}
	}

	// Fill a arc, with stipple if requested.
	public final void fillArc(int x, int y, int width, int height,
			int startAngle, int arcAngle)
	{
		if (fillPattern == 0)
		{
			graphics
					.fillArc(x, y, width, height, startAngle, arcAngle);
		}
		else
		{
			// A nonpositive width or height draws nothing on the stipple path.
			if (width <= 0 || height <= 0)
			{
				return;
			}
			sharedFrame.addNotify();
			Image bufferImage = sharedFrame.createImage(width, height);
			Graphics g = bufferImage.getGraphics();
			// The arc is drawn at its device coordinates; the translation places the top-left
			// corner of its box at the image origin.
			g.translate(-x, -y);
			g.setColor(Color.white);
			g.fillRect(x, y, width, height);
			g.setColor(Color.black);
			g.fillArc(x, y, width, height, startAngle, arcAngle);
			g.dispose();
			Image stipple = applyStipple(bufferImage, width, height,
					getColor().getRGB(), backgroundColor.getRGB());
			graphics.drawImage(stipple, x, y, width, height, null);
		}
	}

	// Draw a arc.
	public final void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle)
	{
		graphics.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	// Fill an oval, with stipple if requested.
	public final void fillOval(int x, int y, int width, int height)
	{
		if (fillPattern == 0)
		{
			graphics.fillOval(x, y, width, height);
		}
		else
		{
			if (width <= 0 || height <= 0)
			{
				return;
			}
			// Same offscreen mask and stipple steps as fillArc, with an oval as the mask.
			sharedFrame.addNotify();
			Image bufferImage = sharedFrame.createImage(width, height);
			Graphics g = bufferImage.getGraphics();
			g.translate(-x, -y);
			g.setColor(Color.white);
			g.fillRect(x, y, width, height);
			g.setColor(Color.black);
			g.fillOval(x, y, width, height);
			g.dispose();
			Image stipple = applyStipple(bufferImage, width, height,
					getColor().getRGB(), backgroundColor.getRGB());
			graphics.drawImage(stipple, x, y, width, height, null);
		}
	}

	// Draw an oval.
	public final void drawOval(int x, int y, int width, int height)
	{
		graphics.drawOval(x, y, width, height);
	}

	// Fill a round rectangle with stipple if requested.
	public final void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight)
	{
		if (fillPattern == 0)
		{
			graphics.fillRoundRect(x, y, width, height, arcWidth,
					arcHeight);
		}
		else
		{
			if (width <= 0 || height <= 0)
			{
				return;
			}
			// Same offscreen mask and stipple steps as fillArc, with a round rectangle as the
			// mask.
			sharedFrame.addNotify();
			Image bufferImage = sharedFrame.createImage(width, height);
			Graphics g = bufferImage.getGraphics();
			g.translate(-x, -y);
			g.setColor(Color.white);
			g.fillRect(x, y, width, height);
			g.setColor(Color.black);
			g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
			g.dispose();
			Image stipple = applyStipple(bufferImage, width, height,
					getColor().getRGB(), backgroundColor.getRGB());
			graphics.drawImage(stipple, x, y, width, height, null);
		}
	}

	// Draw a round rectangle.
	public final void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight)
	{
		graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	// Clear a rectangle.
	public final void clearRect(int x, int y, int width, int height)
	{
		graphics.clearRect(x, y, width, height);
	}

	// Fill a rectangle, with stipple if requested.
	public final void fillRect(int x, int y, int width, int height)
	{
		if (fillPattern == 0)
		{
			graphics.fillRect(x, y, width, height);
		}
		else
		{
			if (width <= 0 || height <= 0)
			{
				return;
			}
			sharedFrame.addNotify();
			Image bufferImage = sharedFrame.createImage(width, height);
			Graphics g = bufferImage.getGraphics();
			g.translate(-x, -y);
			g.setColor(Color.white);
			g.fillRect(0, 0, width, height);
			g.setColor(Color.black);
			g.fillRect(x, y, width, height);
			g.dispose();
			Image stipple = applyStipple(bufferImage, width, height,
					getColor().getRGB(), backgroundColor.getRGB());
			graphics.drawImage(stipple, x, y, width, height, null);
		}
	}

	// Draw a "3d" rectangle.
	public final void draw3DRect(int x, int y, int width, int height,
			boolean raised)
	{
		graphics.draw3DRect(x, y, width, height, raised);
	}

	// Draw a rectangle, honoring line thickness and patterning.
	public final void drawRect(int x, int y, int width, int height)
	{
		// Vertices run from the top-left down, across the bottom, then up the right side. A
		// pattern therefore starts its phase at the top-left corner going down.
		if (lineThickness != 1 || linePattern != -1)
		{
			Polygon rectangle = new Polygon();
			rectangle.addPoint(x, y);
			rectangle.addPoint(x, y + height);
			rectangle.addPoint(x + width, y + height);
			rectangle.addPoint(x + width, y);
			drawPolygon(rectangle);
		}
		else
		{
			// A zero width or height becomes a line. Width 0 with height 5 covers rows y to y+5.
			if (width == 0)
			{
				graphics.drawLine(x, y, x, y + height);
			}
			else if (height == 0)
				graphics.drawLine(x, y, x + width, y);
			else graphics.drawRect(x, y, width, height);
		}
	}

	// Draw a line segment of the given thickness by stamping squares along
	// it.
	void drawThickLine(int x, int y, int x2, int y2, int thickness)
	{
		// Thickness 1 uses a plain Graphics line. Otherwise the start point and each pixel stepped
		// to are stamped.
		if (thickness == 1)
		{
			graphics.drawLine(x, y, x2, y2);
			return;
		}
		int ddx, ddy;
		int sx, sy;
		int dx, dy;
		dy = y2 - y;
		dx = x2 - x;
		// Stepping works on absolute deltas; sx and sy hold the direction along each axis.
		if (dy < 0)
		{
			dy = -dy;
			sy = -1;
		}
		else sy = 1;
		if (dx < 0)
		{
			dx = -dx;
			sx = -1;
		}
		else sx = 1;
		ddy = dy << 1;
		ddx = dx << 1;
		// fillRect covers thickness-1 pixels per side and drawRect outlines one pixel further, so
		// each stamp covers thickness by thickness pixels. For thickness 4 at (10, 10) both calls
		// start at (8, 8) and together cover 8 to 11 on each axis.
		graphics.fillRect(x - thickness / 2, y - thickness / 2,
				thickness - 1, thickness - 1);
		graphics.drawRect(x - thickness / 2, y - thickness / 2,
				thickness - 1, thickness - 1);
		// x is the major axis when it changes faster; otherwise the loop below steps y.
		if (ddx > ddy)
		{
			// The error term is kept in doubled units. From (0,0) to (4,2): ddx=8, ddy=4, e=0, and
			// the stamps fall at (1,1), (2,1), (3,2), (4,2). The loop stops when x reaches x2, so
			// the endpoint is stamped. A zero-length line stamps only the start.
			int e = ddy - (ddx >> 1);
			while (x != x2)
			{
				if (e >= 0)
				{
					y += sy;
					e -= ddx;
				}
				x += sx;
				e += ddy;
				// Paint a pixel here.
				graphics.fillRect(x - thickness / 2, y
						- thickness / 2, thickness - 1,
						thickness - 1);
				graphics.drawRect(x - thickness / 2, y
						- thickness / 2, thickness - 1,
						thickness - 1);
			}
		}
		else
		{
			// Same stepping with the roles of x and y swapped, for lines at least as steep as 45
			// degrees.
			int e = ddx - (ddy >> 1);
			while (y != y2)
			{
				if (e >= 0)
				{
					x += sx;
					e -= ddy;
				}
				y += sy;
				e += ddx;
				// Paint a pixel here.
				graphics.fillRect(x - thickness / 2, y
						- thickness / 2, thickness - 1,
						thickness - 1);
				graphics.drawRect(x - thickness / 2, y
						- thickness / 2, thickness - 1,
						thickness - 1);
			}
		}
	}

	// Draw a line segment, honoring line thickness and pattern.
	int drawPatternLine(int x, int y, int x2, int y2, int pattern, int p,
			int thickness)
	{
		int ddx, ddy;
		int sx, sy;
		int dx, dy;
		int mask;
		// p is how many pixels the pattern has already advanced. Its low five bits choose the
		// starting bit, so a segment continues the dash phase left by the one before it.
		mask = 1 << (p % 32);
		dy = y2 - y;
		dx = x2 - x;
		if (dy < 0)
		{
			dy = -dy;
			sy = -1;
		}
		else sy = 1;
		if (dx < 0)
		{
			dx = -dx;
			sx = -1;
		}
		else sx = 1;
		ddy = dy << 1;
		ddx = dx << 1;

		// Start and end of the current run of set pattern bits.
		boolean intheweeds = false;
		// A run of set bits is remembered from its first pixel (x1, y1) to its latest (lx, ly),
		// then drawn as one thick line when a clear bit ends it.
		int x1 = 0, y1 = 0, lx = 0, ly = 0;
		if ((mask & pattern) != 0)
		{
			intheweeds = true;
			x1 = x;
			y1 = y;
			lx = x;
			ly = y;
		}
		// Shifting 1 << 31 left gives 0; resetting to 1 wraps the mask every 32 pixels, matching p
		// % 32.
		mask <<= 1;
		if (mask == 0)
			mask = 1;
		p++;

		// Draw the thing.
		if (ddx > ddy)
		{
			int e = ddy - (ddx >> 1);
			while (x != x2)
			{
				if (e >= 0)
				{
					y += sy;
					e -= ddx;
				}
				x += sx;
				e += ddy;
				// Extend or close the current run.
				if ((mask & pattern) != 0)
				{
					if (!intheweeds)
					{
						x1 = x;
						y1 = y;
						intheweeds = true;
					}
					lx = x;
					ly = y;
				}
				else
				{
					if (intheweeds)
					{
						intheweeds = false;
						drawThickLine(x1, y1, lx, ly, thickness);
					}
				}
				mask <<= 1;
				if (mask == 0)
					mask = 1;
				p++;
			}
		}
		else
		{
			int e = ddx - (ddy >> 1);
			while (y != y2)
			{
				if (e >= 0)
				{
					x += sx;
					e -= ddy;
				}
				y += sy;
				e += ddx;
				// Extend or close the current run.
				if ((mask & pattern) != 0)
				{
					if (!intheweeds)
					{
						x1 = x;
						y1 = y;
						intheweeds = true;
					}
					lx = x;
					ly = y;
				}
				else
				{
					if (intheweeds)
					{
						// We've transitioned from
						// drawing to not-drawing.
						// Lay down a segment from x1,y1 to
						// last x,y.
						intheweeds = false;
						drawThickLine(x1, y1, lx, ly, thickness);
					}
				}
				mask <<= 1;
				if (mask == 0)
					mask = 1;
				p++;
			}
		}
		// A run still open at the end point is drawn up to (x, y), which is then also (lx, ly).
		if (intheweeds)
		{
			intheweeds = false;
			drawThickLine(x1, y1, x, y, thickness);
		}
		// Returns p advanced by one for the start pixel and one per step. A shared vertex
		// therefore counts twice: once as the last pixel of one edge and once as the first of the
		// next.
		return p;
	}

	// Draw a line, honoring line width and patterns.
	public final void drawLine(int x1, int y1, int x2, int y2)
	{
		// A single line always starts the pattern at bit 0.
		if (lineThickness != 1 || linePattern != -1)
		{
			if (linePattern == -1)
				drawThickLine(x1, y1, x2, y2, lineThickness);
			else drawPatternLine(x1, y1, x2, y2, linePattern, 0,
					lineThickness);
		}
		else graphics.drawLine(x1, y1, x2, y2);
	}

	// Delegate to an AWT Graphics object.
	public final void copyArea(int x, int y, int width, int height, int dx,
			int dy)
	{
		graphics.copyArea(x, y, width, height, dx, dy);
	}

	// Constrain drawing to a rectangle.
	public final void setClip(int x, int y, int width, int height)
	{
		graphics.setClip(x, y, width, height);
	}

	// Constrain drawing to a rectangle.
	public final void clipRect(int x, int y, int width, int height)
	{
		graphics.clipRect(x, y, width, height);
	}

	// Query our current clip.
	public final Rectangle getClipBounds()
	{
		return graphics.getClipBounds();
	}

	// Set and query font.
	static FontMetricsFactoryIF fontMetricsFactory = AWTFontMetricsFactory
			.instance();

	/**
	 * The factory is static, so every wrapper measures fonts the same way.
	 */
	public static FontMetricsFactoryIF getFontMetricsFactory()
	{
		return fontMetricsFactory;
	}

	public final FontMetricsIF getFontMetrics(Font requestedFont)
	{
		return fontMetricsFactory.getFontMetrics(requestedFont);
	}

	public final FontMetricsIF getFontMetrics()
	{
		// Measures this wrapper's own Font through the factory, not the font set on the wrapped
		// Graphics.
		return fontMetricsFactory.getFontMetrics(font);
	}

	java.awt.Font awtFont = null;
	Font font = null;
	/**
	 * Maps each Font to the java.awt.Font built from its family, style and size. Lookup depends on
	 * the Font's equals and hashCode; entries are shared and never removed.
	 */
	static final Hashtable<Font, java.awt.Font> awtFontCache = new Hashtable<Font, java.awt.Font>();

	public final Font getFont()
	{
		return font;
	}

	public final void setFont(Font font)
	{
		this.font = font;
		if (font != null)
		{
			// awtFont also feeds renderArbitraryText and renderQuadrantText, which draw with it on
			// their offscreen images.
			awtFont = getAWTFont(font);
		}
		else
		{
			awtFont = null;
		}
		graphics.setFont(awtFont);
	}

	public final static java.awt.Font getAWTFont(Font font)
	{
		// Holding the cache lock across lookup and insert makes each key's java.awt.Font get built
		// once, even with concurrent callers.
		synchronized (awtFontCache)
		{
			java.awt.Font real = awtFontCache.get(font);
			if (real == null)
			{
				real = new java.awt.Font(font.getFamily(), font
						.getStyle(), font.getSize());
				awtFontCache.put(font, real);
			}
			return real;
		}
	}

	// Delegate these trivial ops.
	public final void setXORMode(Color c)
	{
		graphics.setXORMode(c);
	}

	public final void setPaintMode()
	{
		graphics.setPaintMode();
	}

	/**
	 * Alpha 0, so its packed RGB is 0, the same value applyStipple uses for pixels outside the
	 * shape.
	 */
	static final Color transparent = new Color(0x00000000, true);
	Color backgroundColor;

	public final void setBackgroundColor(Color newcolor)
	{
		// null means transparent stipple gaps rather than a painted background.
		if (newcolor == null)
			backgroundColor = transparent;
		else backgroundColor = newcolor;
	}

	public final Color getBackgroundColor()
	{
		return backgroundColor;
	}

	/**
	 * The current color is kept only in the wrapped Graphics. Stipple foregrounds and the
	 * rotated-text cache key read it back through getColor.
	 */
	public final void setColor(Color newcolor)
	{
		graphics.setColor(newcolor);
	}

	public final Color getColor()
	{
		return graphics.getColor();
	}

	public final void translate(int x, int y)
	{
		graphics.translate(x, y);
	}

	// Plumbing.
	Graphics graphics;

	public final void dispose()
	{
		graphics.dispose();
	}

	// Hot spots are not supported.
	public final MetaGraphicsIF createHotSpot(Polygon polygon)
	{
		// Always returns null.
		return null;
	}

	public MetaGraphicsIF create()
	{
		// The child wraps graphics.create(), which copies the Graphics state such as color, clip
		// and translation. copySettings then adds the wrapper-only state.
		return copySettings(new AWTGraphicsWrapper(graphics.create()));
	}

	/**
	 * Gives a copy made by create the patterns, thickness, font and background of this wrapper.
	 */
	final MetaGraphicsIF copySettings(AWTGraphicsWrapper copy)
	{
		// The Font objects are shared by reference rather than cloned.
		copy.fillPattern = fillPattern;
		copy.linePattern = linePattern;
		copy.lineThickness = lineThickness;
		copy.font = font;
		copy.awtFont = awtFont;
		copy.backgroundColor = backgroundColor;
		return copy;
	}

	/**
	 * Constructor without an underlying Graphics object.
	 */
	public AWTGraphicsWrapper()
	{
	}

	/**
	 * Constructor.
	 * 
	 * @param graphics The AWT Graphics object to wrap.
	 */
	public AWTGraphicsWrapper(Graphics graphics)
	{
		this.graphics = graphics;
		// Stipple gaps are black until setBackgroundColor changes this.
		setBackgroundColor(Color.black);
	}

}
