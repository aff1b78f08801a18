package com.selreza.vantagepoint.jdk12.jfc;

/* ***
 *
 * An abstract, observation-subsetting three_dim_graph viewer.  It simply
 * keeps track of the current set of observations to be viewed from the entire
 * observation universe.  Sub-classes are responsible for doing the actual
 * painting and selection dynamics.
 *
 */


public abstract class SubsetThreeDimGraphViewer extends MultiThreeDimGraphViewer implements SubsetViewer
{
  /**
   * One flag per option this class owns, indexed by option number minus oiAutoIncludeObservations.
   */
  private boolean optionValues[] = { false   // oiAutoIncludeObservations
                                   };

  public static final int oiAutoIncludeObservations = 83;

  /**
   * One past this class's last option number. getOption and setOptionValue handle numbers in [83, 84)
   * here and pass all others to the superclass.
   */
  static final int OPTION_END = 84;

  // Current set of observations to be plotted.

  int numObservations = 0;
  int observationIndices[] = null;


  void reset()
  {
    // Null bits select every observation, so after a reset the whole universe is in view.
    setObservations((boolean[]) null);
    super.reset();
  }


  public int[] setObservations(int indices[])
  {
    return replaceObservations(indices);
  }


  public int[] setObservations(boolean bits[])
  {
    int[] newIndices = null;
    int N = getTotalObservations();

    if (bits != null)
    {
      // bits must hold exactly one entry per observation in the universe.
      if (bits.length != N)
        throw new IllegalArgumentException
          ("SubsetGraphViewer::setObservations::Argument has incorrect length");

      // Count the number of true elements.

      int numTrue = 0;
      for (int i = 0; i < N; i++)
        if (bits[i] == true) numTrue++;

      // If no entry is true, newIndices stays null and the subset is cleared. A null argument
      // selects everything instead.
      if (numTrue > 0)
      {
        // Construct the index array.

        newIndices = new int[numTrue];

        for (int i = 0, j = 0; i < N; i++)
          if (bits[i] == true) { newIndices[j] = i; j++; }
      }

    }
    else
    {
      newIndices = new int[N];

      for (int i = 0; i < N; i++)
        newIndices[i] = i;
    }

    return replaceObservations(newIndices);
  }


  /**
   * The returned value is the old field array itself, or null when the subset was empty.
   */
  int[] replaceObservations(int indices[])
    // Replaces the current set of observations. Returns the previous value of
    // this set.  Indices out of range are dropped.
  {
    checkEditable();

    int N = getTotalObservations();
    int ret[] = null;

    ret = observationIndices;

    if (indices == null)
    {
      numObservations = 0;
      observationIndices = null;
    }
    else
    {
      // Filter invalid indices from the given new set.

      int checkedCount = 0;

      // Counting first sizes the array exactly. Order and duplicates survive; for example {3, -1,
      // 2, 3} with N = 4 becomes {3, 2, 3}.
      for (int i = 0; i < indices.length; i++)
        if (indices[i] >= 0 && indices[i] < N) checkedCount++;

      if (checkedCount > 0)
      {
        int[] checkedIndices = new int[checkedCount];
        for (int i = 0, j = 0; i < indices.length; i++)
          if (indices[i] >= 0 && indices[i] < N)
          {
            checkedIndices[j] = indices[i];
            j++;
          }

        observationIndices = checkedIndices;
        numObservations = checkedCount;
      }
      else
      {
        numObservations = 0;
        observationIndices = null;
      }

    }

    // Runs even when the new set equals the old one.
    updateViewer();

    return ret;
  }


  public int getNumObservations()
  {
    return numObservations;
  }


  public int getObsIndex(int oi)
  {
    // oi is a position within the current subset. The returned value is the observation number
    // stored there.
    if (oi < 0 || oi >= numObservations)
      throw new IllegalArgumentException
        ("SubsetGraphViewer::getObsIndex:: 'oi' out of range");

    return observationIndices[oi];
  }



  // Internals below.


  boolean refreshVariables()
  {
    int N = getTotalObservations();
    int ret[] = null;

    boolean updated = super.refreshVariables();

    boolean autoIncludeAll = getOption(oiAutoIncludeObservations);


    // With auto-include on, every refresh replaces any chosen subset with all N observations. This
    // path does not set updated.
    if (autoIncludeAll)
    {
      numObservations = N;
      observationIndices = new int[numObservations];

      for (int i = 0; i < observationIndices.length; i++)
        observationIndices[i] = i;
    }
    else
    {
      // Filter invalid indices from the current indices set.

      if (numObservations > 0)
      {
        int checkedCount = 0;

        for (int i = 0; i < observationIndices.length; i++)
          if (observationIndices[i] >= 0 && observationIndices[i] < N)
            checkedCount++;

        // The array is rebuilt only when some index has fallen out of range, for example after the
        // data set shrank. Only then is updated reported.
        if (checkedCount != numObservations)
        {
          if (checkedCount > 0)
          {
            int[] checkedIndices = new int[checkedCount];
            for (int i = 0, j = 0; i < observationIndices.length; i++)
              if (observationIndices[i] >= 0 && observationIndices[i] < N)
              {
                checkedIndices[j] = observationIndices[i];
                j++;
              }

            observationIndices = checkedIndices;
            numObservations = checkedCount;
          }
          else
  {
            numObservations = 0;
            observationIndices = null;
          }

          updated = true;
        }

      }

    }

    return updated;
  }


  int getOptionCount() { return OPTION_END; }


  boolean getOption(int o)
  {
    boolean value;
    if (o >= oiAutoIncludeObservations && o < OPTION_END)
      value = optionValues[o - oiAutoIncludeObservations];

    else value = super.getOption(o);

    return value;
  }


  boolean setOptionValue(int o, boolean v)
  {
    boolean current;
    if (o >= oiAutoIncludeObservations && o < OPTION_END)
    {
      current = optionValues[o - oiAutoIncludeObservations];
      optionValues[o - oiAutoIncludeObservations] = v;
    }

    else current = super.setOptionValue(o, v);

    return current;
  }

}
