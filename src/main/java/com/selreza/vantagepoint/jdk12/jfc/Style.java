package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.Serializable;

public class Style implements Serializable {
  /**
   * These four values are pushed onto the graphics by saveState.
   */
  private int lineThickness = 1;
  private int linePattern = -1;
  private int fillPattern =
    0;

  private Color backgroundColor = Color.black;
  public int getLineThickness() {
    return lineThickness;
  }
  public void setLineThickness(int lineThickness) {
    this.lineThickness = lineThickness;
  }
  public int getLinePattern() {
    return linePattern;
  }
  public void setLinePattern(int linePattern) {
    this.linePattern = linePattern;
  }
  public int getFillPattern() {
    return fillPattern;
  }
  public void setFillPattern(int fillPattern) {
    this.fillPattern = fillPattern;
  }
  public Color getBackgroundColor() {
    return backgroundColor;
  }
  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }
  
  private int savedLineThickness;
  private int savedLinePattern;
  private int savedFillPattern;
  private Color savedBackgroundColor;
  private Composite composite = null;
  private Stroke stroke = null;
  private Paint paint = null;
  private transient Stroke savedStroke;
  private transient Paint savedPaint;
  private transient Composite savedComposite;
  private boolean strokeSet;
  private boolean compositeSet;
  
  /**
   * Records the graphics' line settings before overwriting them. The background is overwritten
   * only when this style's background is not null.
   */
  void saveState(MetaGraphicsIF g2) {
    savedLineThickness = g2.getLineThickness();
    savedLinePattern = g2.getLinePattern();
    savedFillPattern = g2.getFillPattern();
    savedBackgroundColor = g2.getBackgroundColor();   
    g2.setLineThickness(lineThickness);
    g2.setLinePattern(linePattern);
    g2.setFillPattern(fillPattern);
    if (backgroundColor != null)
      g2.setBackgroundColor(backgroundColor);      
  }
  
  /**
   * Puts back the three line settings recorded by saveState, and the background when it was overwritten.
   */
  void restoreState(MetaGraphicsIF g2) {
    g2.setLineThickness(savedLineThickness);
    g2.setLinePattern(savedLinePattern);
    g2.setFillPattern(savedFillPattern);
    if (backgroundColor != null)
      g2.setBackgroundColor(savedBackgroundColor);
  }  
  
  public Style() {};  
      
  /** 
   * <code>Style</code> constructor
   * @param c Composite
   * @param s Stroke
   * @param p Paint
   */
  public Style(Composite c, Stroke s, Paint p) {
    composite = c;
    stroke = s;
    paint = p;
  }

  /** 
   * <code>Style</code> constructor
   * @param c Composite
   */
  public Style(Composite c) {
    composite = c;
  }

  /** 
   * <code>Style</code> constructor
   * @param s Stroke
   */
  public Style(Stroke s) {
    stroke = s;
  }

  /** 
   * <code>Style</code> constructor
   * @param p Paint
   */
  public Style(Paint p) {
    paint = p;
  }

  /**
   * <code>setComposite</code> sets the composite rendering rule
   *
   * @param c Composite
   */
  public void setComposite(Composite c) {
    composite = c;
  }

  /**
   * <code>getComposite</code> gets the composite rendering rule
   *
   * @return c Composite
   */
  public Composite getComposite() {
    return composite;
  }

  /**
   * <code>setStroke</code> sets the stroke style/attribute
   *
   * @param s Stroke
   */
  public void setStroke(Stroke s) {
    stroke = s;
  }

  /**
   * <code>getStroke</code> gets the stroke style/attribute
   *
   * @return s Stroke
   */
  public Stroke getStroke() {
    return stroke;
  }


  /**
   * <code>setPaint</code> sets the fill style/attribute
   *
   * @param p Paint
   */
  public void setPaint(Paint p) {
    paint = p;
  }

  /**
   * <code>getPaint</code> gets the fill style/attribute
   *
   * @return p Paint
   */
  public Paint getPaint() {
    return paint;
  }

  /**
   * <code>getPaint</code> gets the transient fill style/attribute
   * The default method simply returns the default
   * Paint. Override this method to return the Paint to use for the rectangular
   * shape.

   * @param theShape RectangularShape
   * @param theLine Line2D
   * @param color Color
   * @return Paint
   */
  public Paint getPaint(RectangularShape theShape, Line2D theLine, Color color) {
    return paint;
  }

  /**
   * Any line shape is reduced to the diagonal of its bounding box, so getPaint receives a Line2D.
   * Bounds from (1,2) to (4,6) give a line from (1,2) to (4,6).
   */
  final Paint getPaintForShape(RectangularShape theShape, Shape theLine, Color color) {
    if (theLine == null || theShape == null)
      return paint;
    else {
      Rectangle2D bb = theLine.getBounds2D();
      return getPaint(theShape, new Line2D.Double(bb.getMinX(),bb.getMinY(), bb.getMaxX(),bb.getMaxY()), color);
    }    
  }
  
  /**
   * Must be followed by restoreGraphics on the same g2. The saved values live in this object, so a
   * second applyStyle before restoring overwrites them. A Line2D goes straight to getPaint; other
   * shapes go through getPaintForShape. A null paint falls back to color.
   */
  void applyStyle(MetaGraphicsIF g2, RectangularShape theShape, Shape theLine, Color color) {
    saveState(g2);
    Paint paint;
    if (theLine != null && (theLine instanceof Line2D))
      paint = getPaint(theShape,(Line2D)theLine, color);
    else
      paint = getPaintForShape(theShape,theLine, color);
    if (paint == null)
      paint = color;
    savedPaint = g2.getPaint();
    g2.setPaint(paint);
    Stroke theStroke = getStroke();
    // Stroke and composite are replaced only when this style sets them, and the flags tell
    // restoreGraphics whether to put them back.
    if (theStroke != null) {
      savedStroke = g2.getStroke();
      g2.setStroke(theStroke);
      strokeSet = true;
    }
    else 
      strokeSet = false;
    Composite theComposite = getComposite();
    if (theComposite != null) {
      savedComposite = g2.getComposite();
      g2.setComposite(theComposite);      
      compositeSet = true;
    }
    else
      compositeSet = false;
  }
  
  /**
   * The paint is always restored; stroke and composite are restored only if applyStyle replaced
   * them.
   */
  void restoreGraphics(MetaGraphicsIF g2) {
    if (strokeSet)
      g2.setStroke(savedStroke);
    g2.setPaint(savedPaint);
    if (compositeSet)
      g2.setComposite(savedComposite);
    restoreState(g2);
  }
  
}
