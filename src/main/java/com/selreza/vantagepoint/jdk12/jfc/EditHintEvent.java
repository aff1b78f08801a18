package com.selreza.vantagepoint.jdk12.jfc;

/**
  * This is a hint that the cell is about to be edited, presently is
  * being edited or may be edited soon.
  * <p>
  */
public class EditHintEvent extends EditEvent implements HintEvent
{
	/**
	 * The constructor is package-private, so only this package creates hints. All arguments pass
	 * straight to EditEvent, which clones the indices.
	 */
	EditHintEvent(DataViewer src, DataSet ds, Object ind,
		boolean b1, boolean b2, boolean b3, boolean b4,
		int n1, int n2, int n3)
	{	super(src, ds, ind, b1,b2,b3,b4,n1,n2,n3);
	}
}
