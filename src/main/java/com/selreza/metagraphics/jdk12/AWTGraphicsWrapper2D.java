/*
 * Draws through the Graphics2D API on top of AWTGraphicsWrapper and emulates the inherited fill
 * pattern, line pattern and line thickness. fill and draw each set a temporary paint or stroke,
 * render, then put the earlier one back: fill swaps a plain Color for a 12x12 TexturePaint tile,
 * and draw swaps a BasicStroke for a thicker or dashed one. The other Graphics2D calls forward
 * directly.
 */
package com.selreza.metagraphics.jdk12;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

/** 
 * implements enhanced graphics using the Graphics2D API
 */
public final class AWTGraphicsWrapper2D extends AWTGraphicsWrapper {

	/** 8 tiles */
	private BufferedImage[] tileCache = new BufferedImage[8];	
	
	/** Identity transform */
	static AffineTransform IDENTITY = new AffineTransform(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);

	private Graphics2D graphics2;

	/**
	 * create an offscreen tile from the current and background colors
	 */
	private Image createColorTile() {
		int width = 12, height = 12;
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		return applyStipple(img, width, height, getColor().getRGB(), backgroundColor.getRGB());
	}

	private void restorePaint(Paint paint) {
		if (paint!=null) {
			graphics2.setPaint(paint);
		}
	}

	/**
	 * emulates the fill pattern with a texture paint.
	 * @return the paint to restore afterwards, or null
	 */
	private Paint applyTexturePaint() {
		Paint oldPaint = null;
		// Only a non-solid pattern over a plain Color paint is emulated; a gradient or texture the
		// caller set stays as is and null is returned.
		if (fillPattern!=fpSolid && (graphics2.getPaint() instanceof Color)) {
			oldPaint = graphics2.getPaint();
			int width=12, height=12;
			Image srcImage = createColorTile();			
			BufferedImage bufImage = new BufferedImage(width,height, BufferedImage.TYPE_INT_ARGB);
			int pix[] = new int[width*height];
			PixelGrabber grabber = new PixelGrabber(srcImage, 0, 0, height, width, pix, 0, width);
			try {
				grabber.grabPixels();
		    } catch (InterruptedException e) {
				System.err.println("interrupted waiting for pixels!");
				// Returning null here leaves the paint untouched, since setPaint has not run yet,
				// so fill draws with the current color and restores nothing.
				return null;
		    }
			if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
				System.err.println("image fetch aborted or errored");
				return null;
		    }
		    // pix[] now holds src image RGB pixel values
			for (int row = 0; row<height; row++)
				for (int col = 0; col<width; col++)
					bufImage.setRGB(col, row, pix[row*width+col]);
			// Anchoring at 0,0 with the tile's size repeats the pattern every 12 units from the
			// user-space origin.
			TexturePaint texturePaint = new TexturePaint( bufImage, 
							(Rectangle2D)(new Rectangle2D.Float(0, 0, width, height)));
			graphics2.setPaint(texturePaint);
		}
		return oldPaint;
	}

	private void restoreStroke(BasicStroke stroke) {
		if (stroke!=null) {
			graphics2.setStroke(stroke);
		}
	}

	/**
	 * implements line thickness and pattern with a BasicStroke.
	 * @return the stroke to restore afterwards, or null
	 */
	private BasicStroke applyStroke() {
		BasicStroke oldStroke = null;
		// Thickness is applied only over a BasicStroke whose width is exactly 1.0, so a wider
		// stroke set through setStroke wins; caps, join and any dash are carried over.
		if (lineThickness!=1 && graphics2.getStroke() instanceof BasicStroke && ((BasicStroke)graphics2.getStroke()).getLineWidth()==1.0) {
			oldStroke = (BasicStroke) graphics2.getStroke();
			graphics2.setStroke(new BasicStroke(
				lineThickness,
				oldStroke.getEndCap(),
				oldStroke.getLineJoin(),
				oldStroke.getMiterLimit(),
				oldStroke.getDashArray(),
				oldStroke.getDashPhase()));
		}
		// Tests the possibly just-thickened stroke, so thickness and dashes combine; oldStroke
		// keeps the first original stroke so one restore undoes both changes.
		if (linePattern!=lpSolid && graphics2.getStroke() instanceof BasicStroke && ((BasicStroke)graphics2.getStroke()).getDashArray()==null) {
			BasicStroke style = (BasicStroke) graphics2.getStroke();
			if (oldStroke==null) {
				oldStroke = style;
			}
			float[] dash = new float[32];
			// Reads the 32 bits from the low end and writes one dash length per run of equal bits:
			// 0xFFFF0000 gives {16, 16} and 0xF0F0F0F0 gives eight 4s. i counts consumed bits, so
			// the loop stops after 32.
			int p = linePattern, i = 0, j = 0;
			while (i<dash.length) {
				// compute current value of bit and the bit count...
				int n=0; int bit = p&1;
				for (; ((p&1))==bit && i<dash.length; n++, i++, p>>=1) {
			    }
			    // n is the length of the current run of equal bits
			    dash[j] = n;
			    j++;
			}
			float[] newDash = new float[j];
			for (int k=0; k<j; k++) {
				newDash[k] = dash[k];
			}
			// Butt caps keep each dash at its exact length; round or square caps would stretch
			// dashes into the gaps by half the line width.
			graphics2.setStroke(new BasicStroke(style.getLineWidth(), 
				BasicStroke.CAP_BUTT, 
				style.getLineJoin(), 
				style.getMiterLimit(),
				newDash, 
				style.getDashPhase()));
		}
		return oldStroke;
	}

	public final void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		((Graphics2D) graphics).setRenderingHint(hintKey, hintValue);
	}

	public final void fill( Shape shape ) {
		// Fills use only the pattern paint, not the stroke; restorePaint ignores null, which
		// covers solid patterns, non-Color paints and failed pixel grabs.
		Paint oldPaint = applyTexturePaint();
		graphics2.fill( shape );
		restorePaint( oldPaint );
	}
	
	public final void draw( Shape shape ) {
		BasicStroke oldStroke = applyStroke();
		graphics2.draw( shape );
		restoreStroke( oldStroke );
	}

	public final void setComposite(Composite comp) {
		((Graphics2D) graphics).setComposite(comp);
	}

	public final Composite getComposite() {
		return ((Graphics2D) graphics).getComposite();
	}

	public final void setStroke(Stroke s) {
		((Graphics2D) graphics).setStroke(s);
	}

	public final Stroke getStroke() {
		return ((Graphics2D) graphics).getStroke();
	}

	public final void setPaint(Paint paint) {
		((Graphics2D) graphics).setPaint(paint);
	}

	public final Paint getPaint() {
		return ((Graphics2D) graphics).getPaint();
	}

	public final void drawRotatedString(String str, int x, int y, double angle) {
		// Works on a copy so translate and rotate never change this wrapper's transform; in AWT's
		// y-down space, angle π/2 draws text reading upward from (x, y).
		Graphics2D g2d = (Graphics2D) graphics.create();
		g2d.translate(x, y);
		g2d.rotate(-angle);
		g2d.drawString(str, 0, 0);
		g2d.dispose();
	}

	/**
	 * The wrapper holds a new Graphics2D copy, which should be released with dispose. Patterns,
	 * thickness, font and background are copied as well.
	 */
	public final MetaGraphicsIF create() {
		return copySettings(new AWTGraphicsWrapper2D( (Graphics2D)graphics.create() ));
	}

	public AWTGraphicsWrapper2D( Graphics2D g2 ) {
		super( g2 );
		this.graphics2 = g2;
	}
}
