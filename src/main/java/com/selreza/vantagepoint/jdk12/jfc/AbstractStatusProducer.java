package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Vector;

public abstract class AbstractStatusProducer implements StatusProducer
{
    /**
     * Constructs an <code>AbstractStatusProducer</code>.
     */
    AbstractStatusProducer()
    {
    }

    /**
     * alters appropriate Status for this SingleSelectEvent.
     * @param sse the SingleSelectEvent to process.
     */
    public int changeStatus(SingleSelectEvent sse) {
        // Returns the change flags; the status is stored only when they are nonzero.
        int changes = 0;
        int[] ind = sse.getIndices();
		int action = sse.getAction();
		int mode = sse.getSelectMode();

		// get last status.  create new one if necessary.
		Status s = getStatus(ind);
		if (s == null)
		{
			s = new Status();
			// A new status is flagged as changed so it is stored even when the mode has no bits
			// that alterStatus handles.
			changes = 8;
		}

		// alter status
        changes |= applyAlteration(s, action, mode);

		if (changes > 0)
		{
			setStatus(ind, s);
		}
		return changes;
    }

    /**
     * alters appropriate Status for this GroupSelectEvent.
     *
     * @param gse the GroupSelectEvent to process.
     */
    public int changeStatus(GroupSelectEvent gse) {
        // Nested groups are handled by recursion and the flags of all children are OR'd together;
        // an empty group or one whose elements are other types returns 0.
        int changes = 0;
        Vector childEvents = gse.getEvents();
        if (childEvents.size() > 0)
        {
            for (int i = 0; i < childEvents.size(); i++)
            {
                Object obj = childEvents.elementAt(i);
                if (obj instanceof SingleSelectEvent)
                {
                    changes |= changeStatus((SingleSelectEvent) obj);
                }
                if (obj instanceof GroupSelectEvent)
                {
                    changes |= changeStatus((GroupSelectEvent) obj);
                }
                if (obj instanceof MultiSelectEvent)
                {
                    changes |= changeStatus((MultiSelectEvent) obj);
                }
            }
        }
        return changes;
    }

    /**
     * alters appropriate Status for this MultiSelectEvent.
     *
     * @param mse the MultiSelectEvent to process.
     */
    public int changeStatus(MultiSelectEvent mse) {
        int changes = 0;
        int[][] ind = mse.getIndices();
		int action = mse.getAction();
		int mode = mse.getSelectMode();
		// ind[0] holds the label indices and ind[1][0] the one shared value index, so ind[1] needs
		// at least one element. For example, labels {2, 5} with value 7 update the statuses at {2,
		// 7} and {5, 7}.
		int vi = ind[1][0];
        int[] labelInd = ind[0];
        // One index array is reused and overwritten on every pass.
        int[] ind1 = new int[2];
        ind1[1] = vi;

        for (int i = 0; i < labelInd.length; i++)
        {
            ind1[0] = labelInd[i];

		    // get last status.  create new one if necessary.
		    Status s = getStatus(ind1);
		    if (s == null)
		    {
			    s = new Status();
			    changes = 8;
		    }

		    // alter status
            changes |= applyAlteration(s, action, mode);

		    // changes is not reset per label, so once any label reports a change every later label
		    // is stored too.
		    if (changes > 0)
		    {
			    setStatus(ind1, s);
		    }
		}
		return changes;
    }

    /**
     * alters an existing status object as specified by a
     * selecting action and modifier mode.
     * <p>
     * @param s <code>Status</code> to alter.
     * @param action constant specifying type of select action.
     * @param mode constant specifying type of select modifier(s).
     * <p>
     * @return a nonzero change flag if any of the status attributes
     *	    may have been changed.
     */
    private int applyAlteration(Status s, int action, int mode)
    {
        return alterStatus(s, action, mode);
    }

    /**
     * alters an existing status object as specified by a
     * selecting action and modifier mode.
     * <p>
     * @param s <code>Status</code> to alter.
     * @param action constant specifying type of select action.
     * @param mode constant specifying type of select modifier(s).
     * <p>
     * @return a nonzero change flag if any of the status attributes
     *	    may have been changed.
     */
   	protected int alterStatus(Status s, int action, int mode)
	{
        // Each mode bit (1 selected, 2 labeled, 4 size, 8 color) that is set applies the same
        // action. Action 0 toggles the two flags but resets size and color to their defaults.
        int changes = 0;

        // selection state
        if ((mode & 1) > 0)
        {
            switch (action) {
                case 0: // toggle
				    s.selected = !s.selected;
				    break;
                case 1: // on
				    s.selected = true;
				    break;
                case 2: // off
				    s.selected = false;
				    break;
			}
            changes = 8;
		}

        // labeled state
        if ((mode & 2) > 0)
        {
            switch (action) {
                case 0:
				    s.labeled = !s.labeled;
				    break;
                case 1:
				    s.labeled = true;
				    break;
                case 2:
				    s.labeled = false;
				    break;
			}
            changes = 16;
		}

        // size state
        if ((mode & 4) > 0)
        {
            switch (action) {
                case 0:
                    if (s != null)
                        s.size = Status.itsDefaultSize;
                    break;
                // Growth saturates at Integer.MAX_VALUE instead of wrapping negative.
                case 1:
                    if (s.size < Integer.MAX_VALUE - 25)
                        s.size += 25;
                    else
                        s.size = Integer.MAX_VALUE;
                    break;
                case 2:
                    // Shrinking never goes below 1: size 30 becomes 5, and size 10 becomes 1.
                    if (s.size > 25)
                        s.size -= 25;
                    else
                        s.size = 1;
                    break;
			}
            changes = 8;
		}

        // color state
        if ((mode & 8) > 0)
        {
            switch (action) {
                case 0:
                    s.color = Status.itsDefaultColor;
                    break;
                case 1:
                    s.color = GraphicsUtils.brighten(s.color, 0.1f, null);
                    break;
                case 2:
                    s.color = GraphicsUtils.darken(s.color, 0.1f, null);
                    break;
			}
            changes = 8;
		}
        
        return changes;
	}

}
