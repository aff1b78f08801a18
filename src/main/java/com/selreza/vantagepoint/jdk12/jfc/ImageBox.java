/*
 * Holds the look of a rectangular box (colours, styles, option flags, integer parameters, insets
 * and a set of images, each selected by an index constant) and paints it through a MetaGraphicsIF.
 * The indexed setters check the index, store the value, ask the attached DataViewer to refresh,
 * and return the previous value. drawBox paints in a fixed order: shadow, then background
 * (gradient, flat fill, tiled image or stretched image), then border. It records the box bounds in
 * left/top/right/bottom, which containsPoint later tests. Images are transient, so default
 * serialization drops them; writeImages and readImages carry them separately as raw pixel arrays.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ImageBox
  implements Region, Serializable {
  /**
   * Bounds of the last box painted by drawBox or drawSkewedBox; containsPoint reads them, and they
   * stay zero until the first paint.
   */
  int left = 0;
  int top = 0;
  int right = 0;
  int bottom = 0;
  /**
   * Edge and offset vectors of the last parallelogram drawn by drawSkewedBox.
   */
  int edgeX = 0;
  int edgeY = 0;
  int offsetX = 0;
  int offsetY = 0;
  /**
   * Image slots; getImage and hasImage reduce the index modulo the slot count, so the array must
   * never be empty.
   */
  transient Image[] images = {
      null}
      ;
  /**
   * Cached image widths per slot; getImageWidth treats -1 as unknown and asks the image again.
   */
  transient int[] imageWidths = {
      0}
      ;
  transient int[] imageHeights = {
      0}
      ;

  public static final int ibpiGradientStepWidth = 0;
  public static final int ibpiBorderWidth = 1;
  public static final int ibpiShadowOffset = 2;
  public static final int ibpiMargin = 3;
  static final int parameterCount = 4;

  /**
   * Defaults indexed by the ibpi constants: gradient band width 5 px, border width 1, shadow
   * offset 3, margin 0.
   */
  final int parameters[] = {
      5, 1, 3, 0}
      ;

  public static final int iboiDrawImageBox = 0;
  public static final int iboiDrawBackground = 1;
  public static final int iboiDrawBorder = 2;
  public static final int iboiDrawShadow = 3;
  public static final int iboiTileImage = 4;
  public static final int iboiThreeDim = 5;
  public static final int iboiThreeDimOut = 6;
  public static final int iboiGradient = 7;
  static final int optionCount = 8;

  /**
   * Defaults indexed by the iboi constants: image box off, background on, border on, shadow off,
   * tiling on, 3D border on and raised, gradient off.
   */
  final boolean options[] = {
      false, true, true, false, true, true,
      true, false}
      ;
  /**
   * Defaults indexed by the ibcoi constants: white background and border, dark gray shadow,
   * gradient from gray to light gray.
   */
  Color colors[] = {
      Color.white,
      Color.white,
      Color.darkGray,
      Color.gray,
      Color.lightGray}
      ;
  public static final int ibcoiBackgroundColor = 0;
  public static final int ibcoiBorderColor = 1;
  public static final int ibcoiShadowColor = 2;
  public static final int ibcoiMinGradientColor = 3;
  public static final int ibcoiMaxGradientColor = 4;
  static final int colorCount = 5;

  Style styles[] = {
      new Style(), new Style(), new Style()}
      ;
  public static final int ibsoiBackgroundStyle = 0;
  public static final int ibsoiBorderStyle = 1;
  public static final int ibsoiShadowStyle = 2;
  static final int styleCount = 3;

  public static final int gtiHorizontal = 0;
  public static final int gtiVertical = 1;
  static final int gradientTypeCount = 2;
  /**
   * Either gtiHorizontal or gtiVertical, since setGradientType rejects anything else.
   */
  int gradientType = gtiHorizontal;

  private Insets insets = new Insets(0, 0, 0, 0);
  /**
   * May be null; updateViewer checks for null. getImageWidth and getImageHeight cast it to
   * Component, so it must be a Component when they need to query an image.
   */
  DataViewer viewer;

  public ImageBox(DataViewer p) {
    super();
    viewer = p;
  }

  /**
   * Background and border both take c, and the gradient runs from a darker to a brighter shade of
   * c; the shadow keeps its dark gray default.
   */
  public ImageBox(DataViewer p, Color c) {
    this(p);

    colors[ibcoiBackgroundColor] = c;
    colors[ibcoiBorderColor] = c;

    colors[ibcoiMinGradientColor] = c.darker();
    colors[ibcoiMaxGradientColor] = c.brighter();
  }

  public ImageBox(DataViewer p, Color c, Insets in) {
    this(p, c);
    insets = in;
  }

  public ImageBox(DataViewer p, Color c, boolean draw) {
    this(p, c);
    setOption(iboiDrawImageBox, draw);
  }

  public ImageBox(DataViewer p, Color c, Insets in, boolean draw) {
    this(p, c, draw);
    insets = in;
  }

  void setViewer(DataViewer p) {
    viewer = p;
  }

  int getColorCount() {
    return colorCount;
  }

  int getStyleCount() {
    return styleCount;
  }

  /**
   * Called after every successful setter so the viewer repaints; it does nothing while no viewer
   * is attached.
   */
  protected void updateViewer() {
    if (viewer != null) {
      viewer.updateViewer();
    }
  }

  /**
   * Throws IllegalArgumentException for an index outside 0..4 or a null colour, and in that case
   * changes nothing.
   */
  public Color setColor(int i, Color newcolor) {
    if ( (i < 0) || (i >= getColorCount())) {
      throw new IllegalArgumentException("'ibcoi' out of range");
    }

    if (newcolor == null) {
      throw new IllegalArgumentException("'newcolor' cannot be null");

    }
    else {
      Color oldcolor = colors[i];
      colors[i] = newcolor;

      updateViewer();

      return oldcolor;
    }
  }

  public Color getColor(int i) {
    if ( (i < 0) || (i >= getColorCount())) {
      throw new IllegalArgumentException("'ibcoi' out of range");

    }
    else {
      return colors[i];
    }
  }

  /**
   * The old style is read before the null check, but a null style throws before anything is stored
   * or refreshed.
   */
  public Style setStyle(int i, Style s) {
    if ( (i < 0) || (i >= getStyleCount())) {
      throw new IllegalArgumentException("'ibsoi' out of range");
    }

    Style old = styles[i];
    if (s != null) {
      styles[i] = s;
    }
    else {
      throw new IllegalArgumentException(
          "VariableAttributes::setStyle:: style cannot be null");
    }

    updateViewer();

    return old;
  }

  public Style getStyle(int i) {
    if ( (i < 0) || (i >= getStyleCount())) {
      throw new IllegalArgumentException("'ibsoi' out of range");
    }

    return styles[i];
  }

  int getOptionCount() {
    return optionCount;
  }

  /**
   * Refreshes the viewer even when the flag already had the requested value.
   */
  public boolean setOption(int i, boolean b) {
    if ( (i < 0) || (i >= optionCount)) {
      throw new IllegalArgumentException("'iboi' out of range");
    }

    boolean old = options[i];

    options[i] = b;

    updateViewer();

    return old;
  }

  public boolean getOption(int i) {
    if ( (i < 0) || (i >= optionCount)) {
      throw new IllegalArgumentException("'iboi' out of range");
    }

    return options[i];
  }

  int getParameterCount() {
    return parameterCount;
  }

  /**
   * Only the index is checked; the value is stored as given, so a caller must keep the gradient
   * step width positive for drawGradient.
   */
  public int setParameter(int i, int value) {
    if ( (i < 0) || (i >= parameterCount)) {
      throw new IllegalArgumentException("'ibpi' out of range");
    }

    int old = parameters[i];
    parameters[i] = value;

    updateViewer();

    return old;
  }

  public int getParameter(int i) {
    if ( (i < 0) || (i >= parameterCount)) {
      throw new IllegalArgumentException("'ibpi' out of range");
    }

    return parameters[i];
  }

  /**
   * A null argument throws RuntimeException and leaves the current insets in place.
   */
  public Insets setInsets(Insets in) {
    Insets old = insets;

    if (in != null) {
      insets = in;
    }
    else {
      throw new RuntimeException("Cannot set null Insets");

    }

    updateViewer();

    return old;
  }

  public Insets getInsets() {
    return insets;
  }

  static int getGradientTypeCount() {
    return gradientTypeCount;
  }

  /**
   * Accepts only 0 and 1; any other value throws and leaves the type unchanged.
   */
  public int setGradientType(int i) {
    int oldGradient = gradientType;
    if ( (i >= gtiHorizontal) && (i < gradientTypeCount)) {
      gradientType = i;
      updateViewer();
    }
    else {
      throw new IllegalArgumentException("'gti' out of range");
    }
    return oldGradient;
  }

  public int getGradientType() {
    return gradientType;
  }

  /**
   * With three slots, index 4 returns slot 1; a negative index gives a negative remainder and
   * throws ArrayIndexOutOfBoundsException.
   */
  public final Image getImage(int i) {
    return images[i % images.length];
  }

  /**
   * A cached -1 means the size was unknown when the image was set, so the image is asked again.
   * The answer is cached, and it may itself be -1 if the image is still loading.
   */
  final int getImageWidth(int i) {
    int h = imageWidths[i % images.length];
    if (h != -1) {
      return h;
    }
    h = getImage(i).getWidth((Component) viewer);
    imageWidths[i % images.length] = h;
    return h;
  }

  final int getImageHeight(int i) {
    int h = imageHeights[i % images.length];
    if (h != -1) {
      return h;
    }
    h = getImage(i).getHeight((Component) viewer);
    imageHeights[i % images.length] = h;
    return h;
  }

  /**
   * A slot counts as empty only when it holds null; the index wraps the same way as in getImage.
   */
  final boolean hasImage(int i) {
    return images[i % images.length] != null;
  }

  final int getImageCount() {
    if (images == null) {
      return 0;
    }
    return images.length;
  }

  /**
   * Replaces all three arrays with fresh ones of length num, so every image already set is
   * discarded. A num of zero or less throws. Returns the previous slot count.
   */
  public final int setNumImages(int num) {
    int oldImages = 0;
    if (num > 0) {
      if (images == null) {
        oldImages = 0;
      }
      else {
        oldImages = images.length;
      }

      images = new Image[num];
      imageWidths = new int[num];
      imageHeights = new int[num];
      updateViewer();
    }
    else {
      throw new IllegalArgumentException("'ni' must be non - negative");

    }
    return oldImages;
  }

  /**
   * The index must already fit the slot count set by setNumImages. prepareImage starts loading so
   * the recorded width and height are known as early as possible; while loading they can be -1,
   * which getImageWidth/getImageHeight later retry. A null image records size 0.
   */
  public final Image setImage(int i, Image im, Component com) {
    if (com == null) {
      throw new IllegalArgumentException("'com' must not be null");

    }
    else if ( (i >= 0) && (i < getImageCount())) {
      Image oldimage = images[i];

      images[i] = im;

      if (im != null) {
        com.prepareImage(im, com);

        imageWidths[i] = im.getWidth(com);
        imageHeights[i] = im.getHeight(com);
      }
      else {
        imageWidths[i] = 0;
        imageHeights[i] = 0;
      }

      updateViewer();

      return oldimage;
    }
    else {
      throw new IllegalArgumentException("'i' is out of range");
    }
  }

  /**
   * Fills the area with bands stepwidth pixels wide (or tall), each a linear blend from startcolor
   * toward endcolor. Example: width 20, step 5 gives bands at 0, 5, 10, 15 with blend ratios 0,
   * 0.25, 0.5, 0.75. stepwidth must be positive because it is the loop increment. Any other
   * direction value paints nothing.
   */
  static void drawGradient(MetaGraphicsIF g,
                           int x1,
                           int y1,
                           int width,
                           int height,
                           Color startcolor,
                           Color endcolor,
                           int stepwidth,
                           int direction) {
    int w = 0;
    int h = 0;
    int i = 0;
    float ratio = 0.0f;
    int red = 0;
    int green = 0;
    int blue = 0;
    int newred = 0;
    int newgreen = 0;
    int newblue = 0;
    switch (direction) {
      case (gtiHorizontal): {
        red = startcolor.getRed();
        green = startcolor.getGreen();
        blue = startcolor.getBlue();

        newred = endcolor.getRed();
        newgreen = endcolor.getGreen();
        newblue = endcolor.getBlue();

        ratio = (float) 0;

        for (i = 0; i < width; i += stepwidth) {
          // Each channel is start*(1-ratio) + end*ratio, truncated to int.
          g.setColor(new Color( (int) ( (newred * ratio) + (red * (1.0 - ratio))),
                               (int) ( (newgreen * ratio) +
                                      (green * (1.0 - ratio))),
                               (int) ( (newblue * ratio) + (blue * (1.0 - ratio)))));

          // Shortens the last band so it stops at the area edge; with width 22 and step 5, the
          // band at i=20 is 2 pixels wide.
          w = (i + stepwidth) > width ? width - i : stepwidth;

          g.drawRect(i + x1, y1, w, height);
          g.fillRect(i + x1, y1, w, height);

          ratio += (float) stepwidth / (float) width;
        }
        break;
      }
      case (gtiVertical): {
        red = startcolor.getRed();
        green = startcolor.getGreen();
        blue = startcolor.getBlue();

        newred = endcolor.getRed();
        newgreen = endcolor.getGreen();
        newblue = endcolor.getBlue();

        ratio = (float) 0;

        for (i = 0; i < height; i += stepwidth) {
          g.setColor(new Color( (int) ( (newred * ratio) + (red * (1.0 - ratio))),
                               (int) ( (newgreen * ratio) +
                                      (green * (1.0 - ratio))),
                               (int) ( (newblue * ratio) + (blue * (1.0 - ratio)))));

          h = (i + stepwidth) > height ? height - i : stepwidth;

          g.drawRect(x1, y1 + i, width, h);
          g.fillRect(x1, y1 + i, width, h);

          ratio += (float) stepwidth / (float) height;
        }
        break;
      }
    }
  }

  /**
   * Tiles the image over the area from the corner picked by the two flags, so partial tiles fall
   * on the opposite edges, where the clip trims them. Example: x1=0, width 25, tile width 10,
   * right to left gives columns at 15, 5 and -5; the last one shows only its right half. If the
   * size is not yet known (zero or -1), nothing is drawn and loading is started so a later repaint
   * can tile.
   */
  static void drawTiledImage(MetaGraphicsIF g,
                             int x1,
                             int y1,
                             int width,
                             int height,
                             Image im,
                             int imagewidth,
                             int imageheight,
                             boolean leftToRight,
                             boolean topToBottom,
                             Component co) {
    if ( (imagewidth > 0) && (imageheight > 0)) {
      // Clips a copy of the graphics so the caller's clip is untouched; the copy is disposed after
      // tiling.
      MetaGraphicsIF clipped = g.create();

      clipped.clipRect(x1, y1, width, height);

      int x2 = x1 + width;
      int y2 = y1 + height;

      if (leftToRight) {
        if (topToBottom) {
          for (int i = x1; i < x2; i += imagewidth) {
            for (int j = y1; j < y2; j += imageheight) {
              clipped.drawImage(im,
                                i, j,
                                imagewidth,
                                imageheight,
                                co);
            }
          }
        }
        else {
          for (int i = x1; i < x2; i += imagewidth) {
            for (int j = y2 - imageheight;
                       j > y1 - imageheight;
                 j -= imageheight) {
              clipped.drawImage(im,
                                i, j,
                                imagewidth,
                                imageheight,
                                co);
            }          
          }
        }
      }
      else {
        if (topToBottom) {
          for (int i = x2 - imagewidth;
                   i > x1 - imagewidth;
               i -= imagewidth) {
            for (int j = y1; j < y2; j += imageheight) {
              clipped.drawImage(im,
                                i, j,
                                imagewidth,
                                imageheight,
                                co);
            }          
          }
        }
        else {
          for (int i = x2 - imagewidth;
                   i > x1 - imagewidth;
               i -= imagewidth) {
            for (int j = y2 - imageheight;
                     j > y1 - imageheight;
                 j -= imageheight) {

              clipped.drawImage(im,
                                i, j,
                                imagewidth,
                                imageheight,
                                co);

            }          
          }
        }
      }
      clipped.dispose();
    }
    else {
      if (co != null) {
        co.prepareImage(im, co);
      }
    }
  }

  /**
   * Shapes are built only for an AWTGraphicsWrapper2D, where Styles are applied through Java2D.
   * r2, the reference area passed to the styles, is the component bounds or, without a component,
   * the box itself. Always returns true.
   */
  boolean drawBox(MetaGraphicsIF g,
                  int x1,
                  int y1,
                  int width,
                  int height,
                  int imagenumber,
                  Component co) {
    MetaGraphicsIF g2 = null;
    Rectangle2D.Float rrect = null;
    Rectangle2D r2 = null;

    // only construct these if absolutely necessary
    boolean graphics2d = g instanceof AWTGraphicsWrapper2D;
    if (graphics2d) {
      g2 = g;
      rrect = new Rectangle2D.Float(x1, y1, width, height);
      if (co != null) {
        r2 = co.getBounds();
      }
      else {
        r2 = rrect;
      }
    }

    // Saved so containsPoint can hit-test the painted box later.
    left = x1;
    top = y1;
    right = x1 + width;
    bottom = y1 + height;

    if (getOption(iboiDrawShadow)) {

      Color shadowColor = getColor(ibcoiShadowColor);
      g.setColor(shadowColor);

      // The shadow is the box shifted right and down by the shadow offset (3 px by default) and is
      // painted first, so the background covers all of it except the offset strip.
      if (graphics2d) {
        Rectangle2D.Float shadowRect =
            new Rectangle2D.Float(x1 + getParameter(ibpiShadowOffset),
                                  y1 + getParameter(ibpiShadowOffset),
                                  width,
                                  height);

        Style backgroundStyle = getStyle(ibsoiShadowStyle);

        if (backgroundStyle != null) {
          backgroundStyle.applyStyle(g2, r2, shadowRect, shadowColor);
        }

        g2.draw(shadowRect);
        g2.fill(shadowRect);

        if (backgroundStyle != null) {
          backgroundStyle.restoreGraphics(g2);
        }
      }
      else {

        Style backgroundStyle = getStyle(ibsoiShadowStyle);
        if (backgroundStyle != null) {
          backgroundStyle.saveState(g);
        }

        g.drawRect(x1 + getParameter(ibpiShadowOffset),
                   y1 + getParameter(ibpiShadowOffset),
                   width,
                   height);

        g.fillRect(x1 + getParameter(ibpiShadowOffset),
                   y1 + getParameter(ibpiShadowOffset),
                   width,
                   height);

        if (backgroundStyle != null) {
          backgroundStyle.restoreState(g);
        }

      }
    }

    if (getOption(iboiDrawBackground)) {
      boolean drawGradient = getOption(iboiGradient);

      Color backgroundColor = getColor(ibcoiBackgroundColor);
      g.setColor(backgroundColor);

      Style backgroundStyle = getStyle(ibsoiBackgroundStyle);
      if (graphics2d && (backgroundStyle != null)) {
        backgroundStyle.applyStyle(g2, r2, rrect, backgroundColor);
      }
      else {
        if (backgroundStyle != null) {
          backgroundStyle.saveState(g);
        }
      }

      // With no image in the slot, the background is a gradient or a flat fill; otherwise the
      // image is tiled or stretched.
      if ( (!hasImage(imagenumber))) {
        if (drawGradient) {
          drawGradient(g,
                       x1, y1,
                       width,
                       height,
                       getColor(ibcoiMinGradientColor),
                       getColor(ibcoiMaxGradientColor),
                       getParameter(ibpiGradientStepWidth),
                       gradientType);

        }
        else {
          g.drawRect(x1, y1, width, height);
          g.fillRect(x1, y1, width, height);
        }
      }
      else if (getOption(iboiTileImage)) {
        // The extra pixel matches the area drawRect outlines, which is one pixel wider and taller
        // than fillRect covers.
        drawTiledImage(g, x1, y1, width + 1, height + 1,
                       getImage(imagenumber),
                       getImageWidth(imagenumber),
                       getImageHeight(imagenumber),
                       true, true,
                       co);
      }
      else {
        g.drawImage(getImage(imagenumber), x1, y1, width + 1, height + 1, co);
      }

      if (backgroundStyle != null) {
        backgroundStyle.restoreState(g);
      }

      if (graphics2d && (backgroundStyle != null)) {
        backgroundStyle.restoreGraphics(g2);
      }

    }

    if (getOption(iboiDrawBorder)) {

      g.setColor(getColor(ibcoiBorderColor));

      Style borderStyle = getStyle(ibsoiBorderStyle);

      if (graphics2d && (borderStyle != null)) {

        // With a plain style, the border is drawn as borderWidth nested outlines, each inset by 1
        // px. Width 3 on a 100x50 box gives 100x50, 98x48 and 96x46 at offsets 0, 1 and 2.
        if ( (borderStyle.getComposite() == null) &&
            (borderStyle.getStroke() == null) &&
            (borderStyle.getPaint() == null)) {
          for (int i = 0; i < getParameter(ibpiBorderWidth); i++) {
            if (getOption(iboiThreeDim)) {
              g2.draw3DRect(x1 + i, y1 + i,
                            width - 2 * i, height - 2 * i,
                            getOption(iboiThreeDimOut));
            }
            else {
              g2.drawRect(x1 + i, y1 + i,
                          width - 2 * i, height - 2 * i);
            }
          }
        }
        else {
          // A style with a composite, stroke or paint draws one outline with that style, whatever
          // the border width.
          borderStyle.applyStyle(g2,
                                 r2,
                                 rrect,
                                 getColor(ibcoiBorderColor));
          g2.draw(rrect);
          borderStyle.restoreGraphics(g2);
        }
      }
      else {
        if (borderStyle != null) {
          borderStyle.saveState(g);
        }

        for (int i = 0; i < getParameter(ibpiBorderWidth); i++) {
          if (getOption(iboiThreeDim)) {
            g.draw3DRect(x1 + i, y1 + i,
                         width - 2 * i, height - 2 * i,
                         getOption(iboiThreeDimOut));
          }
          else {
            g.drawRect(x1 + i, y1 + i,
                       width - 2 * i, height - 2 * i);
          }
        }
        if (borderStyle != null) {
          borderStyle.restoreState(g);
        }

      }

    }

    return true;
  }

  /**
   * Fills a parallelogram whose corners are the start point, start plus the edge, the far corner,
   * and start plus the offset. Example: x1=10, y1=10, edge (20,0), offset (5,8) gives left 5, top
   * 2, right 30, bottom 10 and points (5,2), (25,2), (30,10), (10,10). Only the background option
   * is honoured. Always returns true.
   */
  boolean drawSkewedBox(MetaGraphicsIF g,
                        int x1,
                        int y1,
                        int e_x,
                        int e_y,
                        int offset_x,
                        int offset_y,
                        int imagenumber,
                        Component co) {
    Polygon p = new Polygon();

    edgeX = e_x;
    edgeY = e_y;
    offsetX = offset_x;
    offsetY = offset_y;

    left = x1 - offsetX;
    top = y1 - offsetY;
    right = left + edgeX + offsetX;
    bottom = top + edgeY + offsetY;

    p.addPoint(left, top);
    p.addPoint(left + edgeX, top + edgeY);
    p.addPoint(right, bottom);
    p.addPoint(left + offsetX, top + offsetY);

    if (getOption(iboiDrawBackground)) {

      g.setColor(getColor(ibcoiBackgroundColor));
      g.draw(p);
      g.fill(p);

    }

    return true;
  }

  /**
   * Null gives 0; otherwise the count is 1 plus one for each '\n' and each '\r', so "a\r\nb"
   * counts 3.
   */
  int countLines(String s) {
    int numlines = 0;
    if (s != null) {
      numlines = 1;
      for (int i = 0; i < s.length(); i++) {
        switch (s.charAt(i)) {
          case ('\n'):
          {
            numlines++;
            break;
          }
          case ('\r'):
          {
            numlines++;
            break;
          }
        }
      }
    }

    return numlines;
  }

  /**
   * Edges are inclusive, and the test uses the bounds of the most recent draw, not the current
   * layout.
   */
  boolean containsPoint(int xloc, int yloc) {
    if (xloc < left) {
      return false;
    }

    if (xloc > right) {
      return false;
    }

    if (yloc < top) {
      return false;
    }

    if (yloc > bottom) {
      return false;
    }

    return true;
  }

  /**
   * Always paints image slot 0 with no component as image observer.
   */
  public void paint(MetaGraphicsIF g,
                    Rectangle innerBounds,
                    Rectangle clipBounds) {
    drawBox(g,
            innerBounds.x, innerBounds.y,
            innerBounds.width, innerBounds.height,
            0, null);
  }

  public boolean inside(int x, int y, Rectangle bounds, Rectangle clipBounds) {
    return bounds.inside(x, y);
  }

  /**
   * Corners are listed clockwise from top-left, matching the rectangle inside tests.
   */
  public Polygon getOutline(Rectangle bounds, Rectangle clipBounds) {
    Polygon p = new Polygon();
    p.addPoint(bounds.x, bounds.y);
    p.addPoint(bounds.x + bounds.width, bounds.y);
    p.addPoint(bounds.x + bounds.width, bounds.y + bounds.height);
    p.addPoint(bounds.x, bounds.y + bounds.height);
    return p;
  }

  /**
   * Only non-transient state is written; images go through writeImages.
   */
  private void writeObject(ObjectOutputStream s)
      throws IOException {
    s.defaultWriteObject();
  }

  /**
   * Restores one empty slot, since the modulo in the image getters would divide by zero on an
   * empty array.
   */
  private void readObject(ObjectInputStream s)
      throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    images = new Image[1];
    images[0] = null;
    imageWidths = new int[1];
    imageHeights = new int[1];
  }

  /**
   * Stream layout per slot: null for an empty slot, otherwise the pixel array, then width, then
   * height. The layout is preceded by the slot count. Pixels are grabbed row by row using the
   * recorded size.
   */
  void writeImages(ObjectOutputStream s) throws IOException {
    s.writeInt(images.length);
    if (images.length > 0) {
      for (int i = 0; i < images.length; i++) {
        Image im = images[i];
        if (im == null) {
          s.writeObject(null);
        }
        else {
          int width = imageWidths[i];
          int height = imageHeights[i];
          int[] pixels = new int[width * height];
          PixelGrabber pg =
              new PixelGrabber(im, 0, 0, width, height, pixels, 0, width);
          try {
            pg.grabPixels();
          }
          catch (InterruptedException e) {
            // Re-sets the interrupt flag before turning the interruption into an
            // InterruptedIOException.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted while grabbing pixels");
          }

          s.writeObject(pixels);
          s.writeInt(width);
          s.writeInt(height);
        }
      }
    }
  }

  /**
   * Reads the layout writeImages produces; a count of zero or less leaves the current slots
   * untouched. com must be non-null whenever a slot holds pixels, because setImage rejects a null
   * component.
   */
  void readImages(ObjectInputStream s, Component com) throws IOException,
      ClassNotFoundException {
    int totalImages = s.readInt();
    if (totalImages > 0) {
      images = new Image[totalImages];
      imageWidths = new int[totalImages];
      imageHeights = new int[totalImages];
      for (int i = 0; i < totalImages; i++) {
        Object o = s.readObject();
        if (o == null) {
          images[i] = null;
        }
        else {
          int width = s.readInt();
          int height = s.readInt();
          int[] pixels = (int[]) o;
          Image im = com.createImage(new MemoryImageSource(width,
              height,
              pixels,
              0,
              width));
          // Goes through setImage so the sizes are recorded and the viewer refreshes; the arrays
          // above already have room for index i.
          setImage(i, im, com);
        }
      }
    }
  }

}
