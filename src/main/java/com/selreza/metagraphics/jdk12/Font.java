/*
 * Mutable font description of family, style bits and size, compared by value: equals and hashCode
 * combine all three fields, which lets AWTFontMetricsFactory use it as a cache key. family must be
 * non-null for equals and hashCode.
 */
package com.selreza.metagraphics.jdk12;

public class Font implements Cloneable {
	int style = PLAIN;
	int size = 0;
	String family = null;

	public static final int ITALIC = 0x02;
	public static final int BOLD = 0x01;
	public static final int PLAIN = 0x00;

	/**
	 * Copies through the copy constructor instead of Object.clone, so no
	 * CloneNotSupportedException can arise.
	 */
	public Object clone() {
		return new Font(this);
	}

	public boolean equals(Object obj) {
		if (obj==this) {
			return true;
		}
		if (obj!=null) {	
			try {
				Font aFont = (Font) obj;
				return size == aFont.size && style == aFont.style && family.equals(aFont.family);
			}
			catch( ClassCastException e ) {
				// fall thru...
			}
		}
		return false;
	}

	public int hashCode() {
		return family.hashCode() ^ style ^ size;
	}

	public boolean isItalic() {
		// Styles combine as bits: BOLD | ITALIC gives 3, for which isBold and isItalic are both
		// true and isPlain false.
		return (style & ITALIC)!=0;
	}

	public boolean isBold() {
		return (style & BOLD)!=0;
	}

	public boolean isPlain() {
		return style==PLAIN;
	}

	public void setStyle(int style){
		this.style = style;
	}

	public final int getStyle(){
		return style;
	}

	public void setSize(int size){
		this.size = size;
	}

	public final int getSize(){
		return size;
	}

	public void setFamily(String family){
		this.family = family;
	}

	public final String getFamily(){
		return family;
	}

	public Font(Font source) {
		this(source.family, source.style, source.size);
	}

	public Font(String family, int style, int size) {
		this.style = style;
		this.size = size;
		this.family = family;
	}
}
