package com.selreza.vantagepoint.jdk12.jfc;

/**
 * A MultiGraphViewer that shows a subset of the observations.
 */
public abstract class SubsetGraphViewer extends MultiGraphViewer implements SubsetViewer {
  // Option vector.
  private boolean[] observationOptions = {
    false
  };
  
  /** Option to include all observations automatically. */
  public final static int oiAutoIncludeObservations = 68;
  /** One past the last option index handled by this class. */
  static final int oiSubsetOption = 69;
  
  /**
   * numObservations equals the length of observationIndices, and is 0 when the array is null.
   */
  int numObservations = 0;
  int[] observationIndices = null;

  /** Reset the internal state. */
  void reset() {
    // Null includes every observation before the superclass resets.
    setObservations((boolean[])null);
    super.reset();
  }
  
  /** 
   * Set the observations in the subset.
   * @param newIndices int[] Absolute indices on observations to be included in subset.
   * @return int[] Absolute set of included indices before this method was called.
   */
  public int[] setObservations(int[] newIndices) {
    return replaceObservations(newIndices);
  }
  
  /**
   * Set the observations in the subset.
   * @param newObservations boolean[] Flags on each index in dataset, true if included in the subset.
   * @return int[] Absolute set of included indices before this method was called.
   */
  public int[] setObservations(boolean[] newObservations) {
    // Null includes every observation, and an all-false array yields null, which means an empty
    // subset. The array length must equal the total observation count.
    int[] newIndices = null;
    int qt = getTotalObservations();

    if (newObservations == null) {
      // Include all observations.
      newIndices = new int[qt];
      for (int i = 0; i < qt; i++)
	newIndices[i] = i;
    } else {
      // Compute number of observations.
      if (newObservations.length != qt)
        throw new IllegalArgumentException("SubsetGraphViewer::setObservations::Argument has incorrect length");
      int cnt = 0;
      for (int i = 0; i < qt; i++)
        if (newObservations[i])
          cnt++;
      if (cnt > 0) {
        newIndices = new int[cnt];
        int ind = 0;
        for (int i = 0; i < qt; i++)
          if (newObservations[i]) {
            newIndices[ind] = i;
            ind++;
          }
      }
    }
    return replaceObservations(newIndices);
  }

  // Replace index set with an array of int "pointers" into the dataset.
  int[] replaceObservations(int[] newIndices) {
    checkEditable();
    setReadHold(true);
    int qt = getTotalObservations();
    setReadHold(false);

    int[] ret = observationIndices;
    if (newIndices == null) {
      numObservations = 0;
      observationIndices = null;
    } else {
      int cnt = 0;
      for (int i = 0; i < newIndices.length; i++)
        if (newIndices[i] >= 0 && newIndices[i] < qt)
          cnt++;
      if (cnt > 0) {
	int ind;
        int[] tmpIndices = new int[cnt];
        ind = 0;
        for (int i = 0; i < newIndices.length; i++)
          if (newIndices[i] >= 0 && newIndices[i] < qt) {
            tmpIndices[ind] = newIndices[i];
            ind++;
          }
        observationIndices = tmpIndices;
        numObservations = ind;
      } else {
        numObservations = 0;
        observationIndices = null;
      }
    }
    
    // Update the viewer now.
    updateViewer();

    return ret;
  }
  
  /**
   * Get the number of observations in the subset.
   * @return int Number of observations in the subset.
   */
  public int getNumObservations() {
    return numObservations;
  }
  
  /**
   * Get the absolute index of an observation in the subset.
   * @param oi int Index in the subset.
   * @return int Absolute index on observation.
   */
  public int getObsIndex(int oi) {
    if (oi < 0 || oi >= numObservations)
      throw new IllegalArgumentException("SubsetGraphViewer::getObsIndex:: 'oi' out of range");
    else
      return observationIndices[oi];
  }

  boolean refreshVariables() {
    // The total is read before the superclass refresh runs.
    int qt = getTotalObservations();
    boolean vs = super.refreshVariables();
    
    // Auto-include replaces any chosen subset with every observation.
    if (getOption(oiAutoIncludeObservations)) {
      // All observations should be included, regardless of the current observationIndices.
      numObservations = qt;
      observationIndices = new int[numObservations];
      for (int i = 0; i < observationIndices.length; i++)
	observationIndices[i] = i;
    } else {
      // Drops indices that are out of range after the data shrank, and returns true when the
      // subset changed.
      if (numObservations > 0) {
	int cnt = 0;
	// See if we need to create a new observationIndices.
	for (int i = 0; i < observationIndices.length; i++) {
	  if (observationIndices[i] >= 0 && observationIndices[i] < qt)
	    cnt++;
	}
	if (cnt != numObservations) {
	  // A new one needs to be created.
	  if (cnt > 0) {
	    int[] tmpIndices = new int[cnt];
	    int ind = 0;
	    for (int i = 0; i < observationIndices.length; i++) {
	      if (observationIndices[i] >= 0 && observationIndices[i] < qt) {
		tmpIndices[ind] = observationIndices[i];
		ind++;
	      }
	    }
	    observationIndices = tmpIndices;
	    numObservations = ind;
	  } else {
	    observationIndices = null;
	    numObservations = 0;
	  }
	  vs = true;
	}
      }
    }
    
    return vs;
  }
  
  /**
   * Returns one past the last option index, counting this class's option.
   */
  int getOptionCount() {
    return oiSubsetOption;
  }
  
  boolean getOption(int option) {
    // Only options from 68 up to 68 inclusive are stored here, at slot option minus 68; all others
    // go to the superclass.
    if (option >= oiAutoIncludeObservations && option < oiSubsetOption)
      return observationOptions[option-oiAutoIncludeObservations];
    else
      return super.getOption(option);
  }

  boolean setOptionValue(int option, boolean option2set) {
    if (option >= oiAutoIncludeObservations && option < oiSubsetOption) {
      boolean ret = observationOptions[option-oiAutoIncludeObservations];
      observationOptions[option-oiAutoIncludeObservations] = option2set;
      return ret;
    } else
      return super.setOptionValue(option,option2set);
  }
  
}
