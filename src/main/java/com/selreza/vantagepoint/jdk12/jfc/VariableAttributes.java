/*
 * Keeps the drawing settings for one plotted variable: boolean options, colors, styles, a value
 * range, a label, a symbol, error-bar settings and cycled point and deselect images. Options,
 * colors and styles sit in arrays indexed by the public ID constants. Each setter checks its
 * input, stores the value, calls updateViewer on the owning viewer and returns the previous value,
 * so a viewer must be set before any setter runs. Image lookups take the series index modulo the
 * image count, so a short image list repeats across series. clone gives the copy its own arrays,
 * but the Color, Style and Image objects in them stay shared.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.Serializable;

public class VariableAttributes implements Cloneable, Serializable
{
    /**
     * Every setter calls updateViewer on this viewer after storing its value.
     */
    private DataViewer viewer;

    
    /**
     **  Boolean option IDs
     **/
    public static final int voiSecondary = 0;
    public static final int voiTilePointImage = 1;
    public static final int voiTileDeselectImage = 2;
    public static final int voiDrawArea = 3;
    public static final int voiDrawLine = 4;
    public static final int voiDrawPoint = 5;
    public static final int voiThickLine = 6;
    public static final int voiSpline = 7;
    public static final int voiDrawPositiveError = 8;
    public static final int voiDrawNegativeError = 9;
    public static final int voiDrawShadow = 10;
    public static final int voiDrawStep = 11;
    public static final int voiPointSelectable = 12;
    public static final int voiLineSelectable = 13;
    public static final int voiDrawVerticalErrorBars = 14;
    public static final int voiDrawHorizontalErrorBars = 15;
    static final int optionCount = 16;

    /**
     * Indexed by the voi constants. Its length must stay equal to optionCount, because clone
     * copies exactly optionCount entries. Only point selection, line selection and vertical error
     * bars are on by default.
     */
    boolean [] options =
    {
        /* voiSecondary */false,
        /* voiTilePointImage */false,
        /* voiTileDeselectImage */false,
        /* voiDrawArea */false,
        /* voiDrawLine */false,
        /* voiDrawPoint */false,
        /* voiThickLine */false,
        /* voiSpline */false,
        /* voiDrawPositiveError */false,
        /* voiDrawNegativeError*/false,
        /* voiDrawShadow */false,
        /* voiDrawStep */false,
        /* voiPointSelectable */true,
        /* voiLineSelectable */true,
        /* voiDrawVerticalErrorBars */true,
        /* voiDrawHorizontalErrorBars */false,
     };

    /**
    **  Color variable IDs
    **/
    public static final int vcoiPointColor = 0;
    public static final int vcoiPointBackgroundColor = 1;
    public static final int vcoiDeselectedColor = 2;
    public static final int vcoiLineColor = 3;
    public static final int vcoiAreaColor = 4;
    public static final int vcoiErrorBarColor = 5;
    public static final int vcoiShadowColor = 6;
    public static final int vcoiOutlineColor = 7;
    static final int colorCount = 8;
    /**
     * Indexed by the vcoi constants; clone and the range checks rely on the length being
     * colorCount.
     */
    Color [] colors = 
    {
        /* vcoiPointColor */ Color.gray,
        /* vcoiPointBackgroundColor */ Color.gray,
        /* vcoiDeselectedColor */ Color.lightGray,
        /* vcoiLineColor */ Color.gray,
        /* vcoiAreaColor */ Color.gray,
        /* vcoiErrorBarColor */ Color.black,
        /* vcoiShadowColor */ Color.lightGray,
        /* vcoiOutlineColor */ Color.black,
    };

    /**
    **  Style variable IDs
    **/
    public static final int vsiLineStyle = 0;
    public static final int vsiAreaStyle = 1;
    public static final int vsiDeselectedStyle = 2;
    public static final int vsiErrorBarStyle = 3;
    static final int styleCount = 4;
    /**
     * Each slot starts with its own Style instance; setStyle replaces a whole slot rather than
     * changing the shared object.
     */
    private Style [] styles =
    {
        new Style(),
        new Style(),
        new Style(),
        new Style(),
    };

 
    double min = Double.NaN;
    double max = Double.NaN;
    String label = null;
    int symbol = 0;

    /**
    **  Error bar ids
    **/
    public static final int ebtiFixedValue = 0;
    public static final int ebtiPercentage = 1;
    public static final int ebtiStdDeviation = 2;
    public static final int ebtiStdError = 3;
    public static final int ebtiCustom = 4;
    static final int errorBarTypeCount = 5;
  
    /**
     * Always one of the ebti constants, since setErrorBarType rejects anything outside 0 to
     * errorBarTypeCount - 1.
     */
    int errorBarType = ebtiFixedValue;
    /**
     * Column index used for error values only while the matching error series below is null; see
     * getPositiveError.
     */
    int positiveError = -1;
    int negativeError = -1;
    DataSeries positiveErrorSeries;
    DataSeries negativeErrorSeries;
    double errorBarParameter = Double.NaN;

	/**
	**  Image variables
	**/
	static final int imagePointType = 0;
	static final int imageDeselectType = 1;

	/**
	 * The width and height arrays below run in parallel with these image arrays. Lookups index
	 * them with the image array's length, so all three must always be the same size.
	 */
	Image [] pointImages =
	{
		null
	};

	Image [] deselectImages =
	{
		null
	};

	int [] pointImageWidths =
	{
		0
	};
	int [] pointImageHeights =
	{
		0
	};

	int [] deselectImageWidths =
	{
		0
	};
	int [] deselectImageHeights =
	{
		0
	};


    VariableAttributes(DataViewer vwr)
    {
        setViewer(vwr);
    }

	/**
	 * super.clone copies fields shallowly, so the arrays would otherwise be shared between
	 * original and copy. The loops give the copy new arrays. The viewer and the error series
	 * references stay shared. The class implements Cloneable, so the null return is reached only
	 * if Object.clone refuses.
	 */
	public Object clone()
	{
		try
		{
			VariableAttributes copy = (VariableAttributes)super.clone();

			copy.options = new boolean [optionCount];
			for(int i = 0; i < optionCount; i++)  
			{
				copy.options[i] = options[i];
			}

			copy.colors = new Color[colorCount];
			for(int i = 0; i < colorCount; i++)
			{
				copy.colors[i] = colors[i];
			}

			copy.styles = new Style[styleCount];
			for(int i = 0; i < styleCount; i++)
			{
				copy.styles[i] = styles[i];
			}

			copy.min = min;
			copy.max = max;
			copy.label = label;
			copy.symbol = symbol;
			copy.errorBarType = errorBarType;
			copy.positiveError = positiveError;
			copy.negativeError = negativeError;
			copy.errorBarParameter = errorBarParameter;

			// All three point-image arrays are sized from pointImages.length, which keeps the
			// parallel-length rule in the copy.
			copy.pointImages = new Image[pointImages.length];
			copy.pointImageWidths = new int[pointImages.length];
			copy.pointImageHeights = new int[pointImages.length];
			for(int i = 0; i < pointImages.length; i++)
			{
				copy.pointImages[i] = pointImages[i];
				copy.pointImageWidths[i] = pointImageWidths[i];
				copy.pointImageHeights[i] = pointImageHeights[i];
			}

			copy.deselectImages = new Image[deselectImages.length];
			copy.deselectImageWidths = new int[deselectImages.length];
			copy.deselectImageHeights = new int[deselectImages.length];
			for(int i = 0; i < deselectImages.length; i++)
			{
				copy.deselectImages[i] = deselectImages[i];
				copy.deselectImageWidths[i] = deselectImageWidths[i];
				copy.deselectImageHeights[i] = deselectImageHeights[i];
			}

			return(copy);
		} 
		catch(CloneNotSupportedException e)
		{
			return(null);
		}
	}

    void setViewer(DataViewer vwr)
    {
        viewer = vwr;
    }

	/**
	 * Dispatches on vii to the point or deselect lookup. Any value other than imagePointType or
	 * imageDeselectType throws a RuntimeException; getImage, getImageWidth and getImageHeight
	 * follow the same pattern.
	 */
	final boolean hasImage(int vii,long seriesIndex)
	{
		switch(vii)
		{
			case imagePointType:
			{
				return(hasPointImage(seriesIndex));
			}
			case imageDeselectType:
			{
				return(hasDeselectImage(seriesIndex));
			}
			default:
			{
				throw new RuntimeException("Unknown image vii:" + vii);
			}
		}
	}

	final Image getImage(int vii,long seriesIndex)
	{
		switch(vii)
		{
			case imagePointType:
			{
				return(getPointImage(seriesIndex));
			}
			case imageDeselectType:
			{
				return(getDeselectImage(seriesIndex));
			}
			default:
			{
				throw new RuntimeException("Unknown image vii" + vii);
			}
		}
	}

	final int getImageWidth(int vii,long seriesIndex)
	{
		switch(vii)
		{
			case imagePointType:
			{
				return(getPointImageWidth(seriesIndex));
			}
			case imageDeselectType:
			{
				return(getDeselectImageWidth(seriesIndex));
			}
			default:
			{
				throw new RuntimeException("Unknown image vii" + vii);
			}
		}
	}

	final int getImageHeight(int vii,long seriesIndex)
	{
		switch(vii)
		{
			case imagePointType:
			{
				return(getPointImageHeight(seriesIndex));
			}
			case imageDeselectType:
			{
				return(getDeselectImageHeight(seriesIndex));
			}
			default:
			{
				throw new RuntimeException("Unknown image vii" + vii);
			}
		}
	}

	public final Image getPointImage(long seriesIndex)
	{
		// The series index wraps around the image count. For example, with 3 images, series 7 uses
		// slot 7 % 3 = 1. A negative seriesIndex gives a negative remainder and an array index
		// exception.
		return(pointImages[(int)(seriesIndex % pointImages.length)]);
	}

	public final int getPointImageWidth(long seriesIndex)
	{
		// Indexed with pointImages.length rather than the widths array's own length, which is why
		// the arrays must stay the same size.
		return(pointImageWidths[(int)(seriesIndex % pointImages.length)]);
	}

	public final int getPointImageHeight(long seriesIndex)
	{
		return(pointImageHeights[(int)(seriesIndex % pointImages.length)]);
	}

	public final Image getDeselectImage(long seriesIndex)
	{
		return(deselectImages[(int)(seriesIndex % deselectImages.length)]);
	}

	public final int getDeselectImageWidth(long seriesIndex)
	{
		return(deselectImageWidths[(int)(seriesIndex % deselectImages.length)]);
	}

	public final int getDeselectImageHeight(long seriesIndex)
	{
		return(deselectImageHeights[(int)(seriesIndex % deselectImages.length)]);
	}

	final boolean hasPointImage(long seriesIndex)
	{
		return(pointImages[(int)(seriesIndex % pointImages.length)] != null);
	}

	final boolean hasDeselectImage(long seriesIndex)
	{
		return(deselectImages[(int)(seriesIndex % deselectImages.length)] != null);
	}

	public final int getNumPointImages()
	{
		return(pointImages.length);
	}

	public final int getNumDeselectImages()
	{
		return(deselectImages.length);
	}

	/**
	 * Replaces all three arrays with fresh ones of size ni, so every stored image is dropped and
	 * each slot starts null with size 0. ni must be at least 1, because zero or less throws.
	 * Returns the old count.
	 */
	public final int setNumPointImages(int ni)
	{
		int oldVal;

		oldVal = pointImages.length;
		if(ni > 0)
		{
			pointImages = new Image [ni];
			pointImageWidths = new int [ni];
			pointImageHeights = new int [ni];

			viewer.updateViewer();

			return(oldVal);
		}
		else
		{
			throw new IllegalArgumentException("VariableAttributes::SetNumPointImages::'ni' must be non - negative");
		}
	}

	public final int setNumDeselectImages(int ni)
	{
		int oldVal;

		oldVal = deselectImages.length;
		if(ni > 0)
		{
			deselectImages = new Image [ni];
			deselectImageWidths = new int [ni];
			deselectImageHeights = new int [ni];

			viewer.updateViewer();

			return(oldVal);
		}
		else
		{
			throw new IllegalArgumentException("VariableAttributes::SetNumDeselectImages::'ni' must be non - negative");
		}
	}

	/**
	 * i must be in 0 to count - 1. prepareImage starts loading through cont, and the width and
	 * height are read once, right away. AWT reports -1 for a size that is not yet known, and that
	 * is the value stored then. A null image clears the size to 0. cont must be non-null whenever
	 * img is.
	 */
	public final Image setPointImage(int i,Image img, Component cont)
	{
		Image oldVal;

		if(i >= 0 && i < getNumPointImages())
		{
			oldVal = pointImages[i];

			pointImages[i] = img;
			if(img != null)
			{
				cont.prepareImage(img, cont);
				pointImageWidths[i] = img.getWidth(cont);
				pointImageHeights[i] = img.getHeight(cont);
			}
			else
			{
				pointImageWidths[i] = 0;
				pointImageHeights[i] = 0;
			}

			viewer.updateViewer();

			return(oldVal);
		}
		else
		{
			throw new IllegalArgumentException("VariableAttributes::SetPointImage::'i' is out of range");
		}
	}

	/**
	 * Same steps as setPointImage, applied to the deselect image arrays.
	 */
	public final Image setDeselectImage(int i,Image img,Component cont)
	{
		Image oldVal;

		if(i >= 0 && i < getNumDeselectImages())
		{
			oldVal = deselectImages[i];

			deselectImages[i] = img;
			if(img != null)
			{
				cont.prepareImage(img, cont);
				deselectImageWidths[i] = img.getWidth(cont);
				deselectImageHeights[i] = img.getHeight(cont);
			}
			else
			{
				deselectImageWidths[i] = 0;
				deselectImageHeights[i] = 0;
			}

			viewer.updateViewer();

			return(oldVal);
		}
		else
		{
			throw new IllegalArgumentException("VariableAttributes::SetDeselectImage::'i' is out of range");
		}
	}


    /**
     * Checks the index first and then rejects a null color; either failure throws before anything
     * is stored.
     */
    public final Color setColor(int vcoi,Color val)
    {
        Color oldVal;

        if(vcoi < 0 || vcoi >= getColorCount())
        {
            throw new IllegalArgumentException("VariableAttributes::SetColor:: 'vcoi' out of range");
        }
        else
        {
            if(val != null)
            {
                oldVal = colors[vcoi];
                colors[vcoi] = val;

                viewer.updateViewer();
                return(oldVal);
            }
            else
            {
                throw new IllegalArgumentException("VariableAttributes::SetColor:: 'val' cannot be null");
            }
        }
    }

    /**
     * Recolors the whole variable in one call. Slots 0, 1, 3, 4 and 5 get val, the deselected slot
     * gets val.darker(), and the shadow and outline colors keep their values. The viewer is
     * updated once at the end, not once per slot.
     */
    public final void setColor(Color val)
    {
        int i;

        if(val != null)
        {
            for(i = 0; i < getColorCount(); i++)
            {
                switch(i)
                {
                    case vcoiDeselectedColor:
                        colors[i] = val.darker();
                        break;

                    case vcoiShadowColor:
                    case vcoiOutlineColor:
                        break;

                    default:
                        colors[i] = val;
                        break;
                }
            }
        
            viewer.updateViewer();
        }
        else
        {
            throw new IllegalArgumentException("VariableAttributes::SetColor:: 'val' cannot be null");
        }
    }

    public final Color getColor(int vcoi)
    {
        if(vcoi < 0 || vcoi >= getColorCount()) 
        {
            throw new IllegalArgumentException("VariableAttributes::GetColor:: 'vcoi' out of range");
        }
        else
        {
            return(colors[vcoi]);
        }
    }

    
    /**
     * Static so that range checks can use it without an instance; it equals the colors array
     * length.
     */
    static int getColorCount()
    {
        return(colorCount);
    }

    /**
     * The index is checked before the null check, and the old style is read first but returned
     * only when the new one is accepted.
     */
    public final Style setStyle(int vsi,Style vStyle)
    {
        Style oldVal;
        if(vsi < 0 || vsi >= getStyleCount())
        {
            throw new IllegalArgumentException("VariableAttributes::SetColor:: 'vcoi' out of range");
        }
        else
        {
            oldVal = styles[vsi];

			if(vStyle != null)
			{
				styles[vsi] = vStyle;
				viewer.updateViewer();

				return(oldVal);
			}
			else
			{
				throw new IllegalArgumentException("VariableAttributes::setStyle:: style cannot be null");
			}
		}
	}
			    
    /**
     * No explicit range check is made. The array-bounds exception is caught here and rethrown as
     * an IllegalArgumentException that names the bad index.
     */
    public final Style getStyle(int vsi)
    {
        try
        {
            return(styles[vsi]);
        }
        catch(Exception e)
        {
            throw new IllegalArgumentException("VariableAttributes::GetStyle:: 'vsi' out of range:" + vsi);
        }
    }

    private static int getStyleCount()
    {
        return(styleCount);
    }

    /**
     * There is no check against max, so min may be set above max, or to NaN, which is the starting
     * value.
     */
    public final double setMin(double val)
    {
        double oldVal;

        oldVal = min;
        min = val;

        viewer.updateViewer();

        return(oldVal);
    }

    public final double getMin()
    {
        return(min);
    }

    public final double setMax(double val)
    {
        double oldVal = max;
        max = val;
        viewer.updateViewer();
        return(oldVal);
    }

    public final double getMax()
    {
        return(max);
    }

    public final String setLabel(String val)
    {
        String oldVal = label;
        label = val;

        viewer.updateViewer();

        return(oldVal);
    }

    public final String getLabel()
    {
        return(label);
    }

	/**
	 * Only symbol codes 0 through 13 are accepted; anything else throws and leaves the current
	 * symbol unchanged.
	 */
	public final int setSymbol(int sti)
    {
        int oldVal = symbol;
	 
		if(sti >= 0 && sti < 14)
		{
			symbol = sti;
			viewer.updateViewer();

			return(oldVal);
		}
		else
		{
			throw new IllegalArgumentException("VariableAttributes::SetSymbol:: 'sti' is out of range");
		}
	}

	public final int getSymbol()
	{
		return(symbol);
	}

	/**
	 * Accepts 0 to 4, matching the five ebti constants.
	 */
	public final int setErrorBarType(int ebti)
	{
		int	oldVal;

		oldVal = errorBarType;
		
		if(ebti < 0 || ebti >= errorBarTypeCount)
		{
			throw new IllegalArgumentException("VariableAttributes::SetErrorBarType:: 'ebti' is out of range");
		}
		else
		{
			errorBarType = ebti;

			viewer.updateViewer();

			return(oldVal);
		}
	}

	public final int getErrorBarType()
	{
		return(errorBarType);
	}

	/**
	 * The stored column index is shadowed while a positive error series is set.
	 */
	public final int setPositiveError(int pe)
	{
		int	oldVal;

		oldVal = positiveError;
		positiveError = pe;

        viewer.updateViewer();

		return(oldVal);
	}

	public final DataSeries setPositiveError(DataSeries pe)
	{
		DataSeries oldVal;

		oldVal = positiveErrorSeries;
		positiveErrorSeries = pe;

        viewer.updateViewer();

		return(oldVal);
	}

	/**
	 * A set series wins. For example, with a series whose columnIndex is 4 and a stored int of 2,
	 * this returns 4; it returns 2 only after the series is set back to null.
	 */
	public final int getPositiveError()
	{
		return(positiveErrorSeries != null ? positiveErrorSeries.columnIndex : positiveError);
	}

	public final int setNegativeError(int ne)
	{
		int	oldVal;

		oldVal = negativeError;
		negativeError = ne;

        viewer.updateViewer();

		return(oldVal);
	}

	public final DataSeries setNegativeError(DataSeries ne)
	{
		DataSeries oldVal;

		oldVal = negativeErrorSeries;
		negativeErrorSeries = ne;

        viewer.updateViewer();

		return(oldVal);
	}

	/**
	 * Same precedence as getPositiveError: the series column index if a series is set, otherwise
	 * the stored int.
	 */
	public final int getNegativeError()
	{
		return(negativeErrorSeries != null ? negativeErrorSeries.columnIndex : negativeError);
	}

	public final double setErrorBarParameter(double ebp)
	{
		double	oldVal;

		oldVal = errorBarParameter;
		errorBarParameter = ebp;
			
		viewer.updateViewer();

		return(oldVal);
	}

	public final double getErrorBarParameter()
	{
		return(errorBarParameter);
	}

    static final int getOptionCount()
    {
        return optionCount;
    }

	/**
	 * newVal holds the option's previous value, which is what the caller gets back.
	 */
	public final boolean setOption(int voi,boolean val)
	{
        boolean newVal;

		if(voi < 0 || voi >= getOptionCount())
		{
			throw new IllegalArgumentException("VariableAttributes::SetOption:: 'voi' out of range");
		}
		else
		{
			newVal = options[voi];
			options[voi] = val;

			viewer.updateViewer();

			return(newVal);
		}
	}

	public final boolean getOption(int voi)
	{
		if(voi < 0 || voi >= getOptionCount())
		{
			 throw new IllegalArgumentException("VariableAttributes::GetOption:: 'voi' out of range");
		}
		else
		{
			return(options[voi]);
		}
	}
}
