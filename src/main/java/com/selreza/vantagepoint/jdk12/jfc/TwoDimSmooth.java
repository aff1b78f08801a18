package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.Font;

import java.awt.Color;
import java.awt.Paint;
import java.io.Serializable;

/**
 * Base class for smoothing curves on two dim plots. Extend
 * TwoDimSmooth and implement <i>calcSmooth</i> to provide a smooth
 * curve representing your data.
 ************************************************************************/
public abstract class TwoDimSmooth implements Serializable
{

	/**
	 * Flag for referring to the label font of a smooth curve.
	 **/
	public static final int sfiSmoothLabelFont = 3;

	/**
	 * Significant digits passed to the label formatter in formatSmoothValue. It is never
	 * range-checked here.
	 */
	int precision = 6;
	static final int defaultDecimals = 4;
	/**
	 * Default is true, so labels come out in scientific form unless a caller turns it off.
	 */
	boolean sciLabelFormat = true;
	boolean labelZeroPad = false;
	boolean labelCommas = false;
	boolean terseFormat = false;
	boolean spline = false;

	/**
	 * While this is null, formatSmoothValue uses DoubleStringFormatterDefault.staticFormatDouble
	 * instead.
	 */
	DoubleStringFormatter labelFormatter = null;

	// The label font.
	Font[] fonts = {GraphicsUtils.getCachedFont("TimesRoman",
													   0, 8)};

	// The single variable this smooth operates on.
	private int variableIndex = -1;
	/**
	 * This is set independently of variableIndex. Each one can be set once, and neither has a way
	 * to be cleared.
	 */
	private Variable variable;

	// Drawing style of the smooth curve.
	private Style style = new Style();

	/**
	 * Create a new two dim smooth object.
	 **/
	protected TwoDimSmooth()
	{
	}

	/**
	 * If you extend <i>TwoDimSmooth</i>, you should implement this
	 * method and return a fully populated curve object.
	 *
	 * @param           indMin 
	 *                  independent variable values
	 * @param           desMin 
	 *                  dependent variable values
	 * @param           xFirst 
	 *                  minimum of the x axis
	 * @param           xLast 
	 *                  maximum of the x axis
	 * @return          The smooth curve points.
	 **/
	public abstract TwoDimSmoothCurve calcSmooth(double[] indMin, double[] desMin,
												 double xFirst, double xLast);

	/**
	 * Sets the index of the variable to smooth.
	 * Throws a RuntimeException if you have already added a variable.
	 *
	 * @param           i 
	 *                  - the index of the variable to smooth
	 * @see             #getVariable
	 **/
	public void addVariable(int i)
	{
		// -1 marks "no index yet". Passing -1 therefore leaves the smooth unlocked, so a later
		// call still succeeds. Any other value makes every further call throw.
		if (variableIndex == -1)
			variableIndex = i;
		else
			throw new RuntimeException("Smoothing curves only operate on "
									   + "one variable.");
	}

	/**
	 * Sets an internal <b>Variable</b> to work with.
	 * Throws a RuntimeException if you try to add more variables than 1.
	 *
	 * @param           variable 
	 *                  - the variable object to smooth
	 * @see             #getVariableObject
	 **/
	public void addVariable(Variable variable)
	{
		// null marks "no variable yet". Passing null leaves the slot open. Once a non-null
		// Variable is stored, it can never be replaced.
		if (this.variable == null)
			this.variable = variable;
		else
			throw new RuntimeException("Smoothing curves only operate on "
									   + "one variable.");
	}

	/**
	 * Used to get the current working <b>Variable</b> object.
	 *
	 * @return          The variable object to smooth
	 * @see             #addVariable(Variable)
	 **/
	public Variable getVariableObject()
	{
		// This is null until addVariable(Variable) has been given a non-null object.
		return variable;
	}

	/**
	 * Get the single variable that we need to deal with in <i>calcSmooth</i>.
	 *
	 * @return          The variable index to be smoothed
	 * @see             #addVariable(int)
	 **/
	public int getVariable()
	{
		// This is -1 until addVariable(int) has been called with some other value.
		return variableIndex;
	}

	/**
	 * Set the number of significant digits used for labels. The default is 6.
	 *
	 * @param           prec 
	 *                  the new precision setting
	 * @return          The previous value
	 **/
	public int setPrecision(int prec)
	{
		// The old value is returned so a caller can restore it later.
		int oldPrec = precision;

		precision = prec;

		return oldPrec;
	}

	/**
	 * Set the class responsible for generating double to string values.
	 * See
	 * {@link com.selreza.vantagepoint.jdk12.jfc.DoubleStringFormatter}
	 * for details.
	 *
	 * @param           d 
	 *                  the new labeler
	 * @return          The previous labeling class
	 **/
	public DoubleStringFormatter setLabelFormatter(DoubleStringFormatter d)
	{
		DoubleStringFormatter oldLabeler = labelFormatter;

		labelFormatter = d;

		return oldLabeler;
	}

	/**
	 * Tell the labeler to produce scientific format labels.
	 * See
	 * {@link com.selreza.vantagepoint.jdk12.jfc.DoubleStringFormatter}
	 * for details.
	 *
	 * @param           b 
	 *                  Sci format labels
	 * @return          Returns previous value.
	 **/
	public boolean setSciLabelFormat(boolean b)
	{
		boolean old = sciLabelFormat;

		sciLabelFormat = b;

		return old;
	}

	/**
	 * Is the current labeler producing scientific format labels?
	 *
	 * @return          Is labeler producing sci format labels
	 **/
	public boolean getLabelSciFormat()
	{
		return (sciLabelFormat);
	}

	/**
	 * Set the format to produce terse labels for the data.
	 *
	 * @param           b 
	 *                  do you want terse formatting?
	 * @return          the previous setting for terse formatting
	 **/
	public boolean setTerseFormat(boolean b)
	{
		boolean old = terseFormat;

		terseFormat = b;

		return old;
	}

	/**
	 * Is the format terse for the labels?
	 *
	 * @return          is the formatting terse?
	 **/
	public boolean getTerseFormat()
	{
		return (terseFormat);
	}

	/**
	 * Set the state for whether or not you want your smooth curve
	 * spline fitted. The default is false.
	 *
	 * @param           b 
	 *                  the new setting, spline=t or spline=f
	 * @return          The previous spline state.
	 **/
	public boolean setSpline(boolean b)
	{
		boolean oldSpline = spline;

		spline = b;

		return oldSpline;
	}

	/**
	 * @return          the current spline status
	 **/
	public boolean getSpline()
	{
		return spline;
	}

	/**
	 * Set the format to zero pad labels for the data.
	 * See
	 * {@link com.selreza.vantagepoint.jdk12.jfc.DoubleStringFormatter}
	 * for details.
	 *
	 * @param           b 
	 *                  zero pad labels
	 * @return          was zero padding on previously?
	 **/
	public boolean setLabelZeroPad(boolean b)
	{
		boolean old = labelZeroPad;

		labelZeroPad = b;

		return old;
	}

	/**
	 * Is the labeler producing zero padded labels?
	 *
	 * @return          Is labeler producing zero padding
	 **/
	public boolean getLabelZeroPad()
	{
		return (labelZeroPad);
	}

	/**
	 * Set the format to label with commas for the data.
	 * See
	 * {@link com.selreza.vantagepoint.jdk12.jfc.DoubleStringFormatter}
	 * for details.
	 *
	 * @param           b 
	 *                  label with commas
	 * @return          was labeling with commas on previously?
	 **/
	public boolean setLabelCommas(boolean b)
	{
		boolean old = labelCommas;

		labelCommas = b;

		return old;
	}

	/**
	 * Is the labeler producing labels with commas?
	 *
	 * @return          Is labeler producing labels with commas
	 **/
	public boolean getLabelCommas()
	{
		return (labelCommas);
	}

	/**
	 * A wrapper for using Style objects.
	 *
	 * @see             Style
	 **/
	public int setLinePattern(int pat)
	{
		// Read the pattern before changing the Style, so the return value is the previous pattern
		// rather than the new one.
		int old = getLinePattern();

		style.setLinePattern(pat);
		return (old);
	}

	/**
	 * A wrapper for using Style objects.
	 *
	 * @see             Style
	 **/
	public int getLinePattern()
	{
		return (style.getLinePattern());
	}

	/**
	 * A wrapper for using Style objects.
	 *
	 * @see             Style
	 **/
	public int setLineThickness(int thick)
	{
		int old = getLineThickness();

		style.setLineThickness(thick);
		return (old);
	}

	/**
	 * A wrapper for using Style objects.
	 *
	 * @see             Style
	 **/
	public int getLineThickness()
	{
		return (style.getLineThickness());
	}

	/**
	 * A wrapper for using Style objects.
	 *
	 * @see             Style
	 **/
	public Color setColor(Color c)
	{
		// If the previous paint was not a Color, the returned value is null.
		Color old = getColor();

		style.setPaint(c);
		return (old);
	}

	/**
	 * A wrapper for using Style objects.
	 *
	 * @see             Style
	 **/
	public Color getColor()
	{
		// This returns null when the Style's paint is null or is some Paint other than a Color.
		Color c = null;
		Paint p = style.getPaint();

		if (p instanceof Color)
			c = (Color) p;
		return (c);
	}

	/**
	 * This method and
	 * {@link #getStyle}
	 * allow you to set and get the Style object
	 * associated with this smooth.
	 *
	 * @see             Style
	 * @see             #getStyle
	 **/
	public void setStyle(Style s)
	{
		// The style must never become null, because every line, thickness and color wrapper
		// dereferences it.
		if (s != null)
			style = s;
		else
			throw new RuntimeException("Must specify a non-null Style");
	}

	/**
	 * This method and
	 * {@link #setStyle}
	 * allow you to set and get the Style object
	 * associated with this smooth.
	 *
	 * @see             Style
	 * @see             #setStyle
	 **/
	public Style getStyle()
	{
		return (style);
	}

	/**
	 * Use the internal labeler object to return a String
	 * reflecting the double passed in.
	 *
	 * @param           d 
	 *                  the value to label.
	 * @return          The formatted value.
	 **/
	protected final String formatSmoothValue(double d)
	{
		String str = null;

		// Both branches receive the same arguments. terseFormat and spline are not passed to
		// either one.
		if (labelFormatter == null)
			str = DoubleStringFormatterDefault.staticFormatDouble(
					d,
					sciLabelFormat,
					precision,
					labelZeroPad,
					labelCommas);
		else
			str = labelFormatter.formatDouble(
					d,
					sciLabelFormat,
					precision,
					labelZeroPad,
					labelCommas);
		return (str);
	}
}
