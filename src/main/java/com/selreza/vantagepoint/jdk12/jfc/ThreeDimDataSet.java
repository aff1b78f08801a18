package com.selreza.vantagepoint.jdk12.jfc;

/**
 *
 * The ThreeDimDataSet holds data sets of three dimensions and their
 * labels.  Dimensions can have a size of 0 or more.
 */
public class ThreeDimDataSet extends CommonDataSet {

    /**
     * Number of dimensions of data set.
     */
	static final int NUM_DIMENSIONS = 3;

    /**
     * Data of the data set.
     */
	double [][][] data = (double [][][]) null;

    /**
     * Data labels.
     */
	Object [][] labels = new Object [NUM_DIMENSIONS][];

    /**
     * Number of indices for each dimension.
     */
	int [] sizes = new int [NUM_DIMENSIONS];

	String [] axisNames = new String [NUM_DIMENSIONS];


	/**
	 * Create default data set.
	 */
	public ThreeDimDataSet() {
	}

	/**
	 * Create dimensions with the specified size.
	 *
	 * @param inSizes	Sizes of new dimensions.
	 */
	public ThreeDimDataSet(int [] inSizes, boolean holdFlag) {
		setDimensions(inSizes);
		if(holdFlag == false) setHold(false);
	}

	/**
	 * Create dimensions with the specified size.
	 *
	 * @param firstDim	number of indices for first dimension
	 * @param secondDim number of indices for second dimension
	 * @param thirdDim	number of indices for third dimension
	 */
	public ThreeDimDataSet(int firstDim, int secondDim, int thirdDim, boolean holdFlag) {
		setDimensions(new int[]{firstDim, secondDim, thirdDim});
		if(holdFlag == false) setHold(false);
	}

	/**
	 * Get default status producer.
	 */
	protected StatusProducer getDefaultStatusProducer() {
		return new DimensionalStatusProducer(1);
	}

	/**
	 * Return how many dimensions the data set has.
	 *
	 * @return		Number of dimensions for the data set.
	 */
	public final int getNumDimensions() {
		return NUM_DIMENSIONS;
	}

	/**
	 * Changes the data set dimensions to the specified dimension indices.
	 *
	 * @param newSizes	The new dimensions for the data set.
	 *
	 * @return			Whether the change was carried out.
	 */
	public boolean setDimensions(int [] newSizes) {
	    // Do not set dimensions unless we can make the changes.
		itsHold.checkOkToWrite();

        // Set all the working arrays to null.
		double [][][] safeData = (double [][][]) null;
		Object [] safeLabels = (Object []) null;

		// See if any dimension changes.
		boolean keepData = false;
		// Any differing dimension triggers a full reallocation. Identical sizes leave data, labels
		// and listeners untouched. newSizes needs at least three entries.
		for(int i = 0; i < NUM_DIMENSIONS; ++i) {
			if(newSizes[i] != sizes[i]) {
				keepData = true;
				break;
			}
		}

		// Keep the data, resize all the arrays.
		if(keepData == true) {
			// Allocate data and move existing over.
			safeData = new double [newSizes[0]][newSizes[1]][newSizes[2]];
			// Cells outside the old extent start as NaN, and only the overlap is copied. Going
			// from 2x3x4 to 3x3x2 keeps [0..1][0..2][0..1], leaves row 2 as NaN and loses the
			// dropped cells. A negative size throws during allocation before any field changes.
			for(int m = 0; m < newSizes[0]; ++m) {
				for(int n = 0; n < newSizes[1]; ++n) {
					for(int o = 0; o < newSizes[2]; ++o) {
						safeData[m][n][o] = Double.NaN;
					}
				}
			}
			if(data != null) {
				for(int m = 0; m < sizes[0] && m < newSizes[0]; ++m) {
					for(int n = 0; n < sizes[1] && n < newSizes[1]; ++n) {
						for(int o = 0; o < sizes[2] && o < newSizes[2]; ++o) {
							safeData[m][n][o] = data[m][n][o];
						}
					}
				}
			}
			data = safeData;

			// Update all the labels by copying over the existing.
			for(int i = 0; i < NUM_DIMENSIONS; ++i) {
			    // Only the labels of dimensions that changed size are reallocated. Surviving
			    // entries keep their positions.
			    if(newSizes[i] != sizes[i]) {
			        safeLabels = new Object [newSizes[i]];
			        if(labels[i] != null) {
			            for(int j = 0; j < newSizes[i] && j < sizes[i]; ++j) {
			                safeLabels[j] = labels[i][j];
						}
			        }
			        labels[i] = safeLabels;
			    }
			}

			// Update the sizes now that we are sure of changes.
			for(int i = 0; i < NUM_DIMENSIONS; ++i) {
				// sizes is updated last because the copy loops above are bounded by the old sizes.
				sizes[i] = newSizes[i];
			}

			// Inform listeners of the change.
			updateDataSet(14, null);
		}

		// Returns true whether or not anything changed.
		return true;
	}

	/**
	 * Get the dimensions of the data set.
	 *
	 * @param dims	Holder array to hold the dimensions.
	 *
	 * @return		Whether dimensions were set.
	 */
	public final boolean getDimensions(int []dims) {
		itsHold.checkOkToRead();
		// dims needs room for three entries. A shorter array is left untouched.
		if(dims.length >= NUM_DIMENSIONS) {
			System.arraycopy(sizes, 0, dims, 0, NUM_DIMENSIONS);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets up the data set to have the specified number of data indices for the
	 * specified dimension.
	 *
	 * @param dim	The dimension to change the number of indices for.
	 * @param num	The new number of indices.
	 *
	 * @return		Whether the change was carried out.
	 */
	public boolean setNumIndices(int dim, int num) {
	    // Remember, don't do anything unless under write permission.
		itsHold.checkOkToWrite();

        // Have data sets handy for this method.
		double [][][] tmpData = (double [][][]) null;
		Object [] tmpLabels = (Object []) null;
		int []newSizes = new int [NUM_DIMENSIONS];

		// An out-of-range dim or an unchanged count is a no-op with no listener event, yet the
		// method still returns true.
		if(dim >= 0 && dim < NUM_DIMENSIONS && sizes[dim] != num) {

			// Set new sizes.
			for(int i = 0; i < NUM_DIMENSIONS; ++i) {
				newSizes[i] = sizes[i];
			}
			newSizes[dim] = num;

			// Allocate data and move existing over.
			tmpData = new double [newSizes[0]][newSizes[1]][newSizes[2]];
			// New cells are NaN. Only the overlap with the old extent is copied, and cells beyond
			// the new count are lost.
			for(int m = 0; m < newSizes[0]; ++m) {
				for(int n = 0; n < newSizes[1]; ++n) {
					for(int o = 0; o < newSizes[2]; ++o) {
						tmpData[m][n][o] = Double.NaN;
					}
				}
			}
			if(data != null) {
				for(int m = 0; m < sizes[0] && m < newSizes[0]; ++m) {
					for(int n = 0; n < sizes[1] && n < newSizes[1]; ++n) {
						for(int o = 0; o < sizes[2] && o < newSizes[2]; ++o) {
							tmpData[m][n][o] = data[m][n][o];
						}
					}
				}
			}
			data = tmpData;

			// Update all the labels by copying over the existing.
			tmpLabels = new Object [num];
			if(labels[dim] != null) {
				for(int i = 0; i < num && i < sizes[dim]; ++i) {
					tmpLabels[i] = labels[dim][i];
				}
			}
			labels[dim] = tmpLabels;

			// Update the sizes now that we are sure of changes.
			sizes[dim] = num;

			// Update listeners.
			updateDataSet(14, null);

		}

		return true;
	}

	/**
	 * Returns the number of defined indices for a particular dimension.
	 *
	 * @param dim	Dimension to get info for.
	 *
	 * @return		Number of indices without throwing exceptions.
	 */
	public int getNumIndices(int dim) {
		// Read permissions only.
		itsHold.checkOkToRead();
		try {
			// An out-of-range dim yields 0 instead of an exception.
			return sizes[dim];
		} catch(Exception e) {
			return 0;
		}
	}

	/**
	 * Sets a piece of data in the data set.
	 *
	 * @param where		Indices into the three dimensions.
	 * @param data		Data to put into array.
	 *
	 * @return			Previous data.
	 */
	public double setData(int [] where, double data) {
	    // Write permissions only.
		itsHold.checkOkToWrite();

		// A where array with fewer than three entries returns NaN and changes nothing. Indices
		// outside the sizes throw.
		if(where.length >= NUM_DIMENSIONS) {

		    // Make sure the point can be set.
			boolean inRange = true;
			for(int i = 0; i < NUM_DIMENSIONS; ++i) {
				if(where[i] < 0 || where[i] >= sizes[i]) {
					inRange = false;
					break;
				}
			}

			if(inRange == true) {
				double previous = this.data[where[0]][where[1]][where[2]];

				// Set the data if different and inform event listeners.
				if(previous != data) {
					this.data[where[0]][where[1]][where[2]] = data;
					updateDataSet(2, null);
				}

				return previous;
			} else {
				throw new IllegalArgumentException("DataSet::setData:: indices out of range.");
			}
		}

		return Double.NaN;
	}

	/**
	 * Sets a piece of data in the data set.
	 *
	 * @param firstDim	Index of data to return
	 * @param secondDim	Index of data to return
	 * @param thirdDim	Index of data to return
	 * @param data		Data to put into array.
	 *
	 * @return			Previous data value.
	 */
	public double setData(int firstDim, int secondDim, int thirdDim, double data) {
		itsHold.checkOkToWrite();
		int [] where = {firstDim, secondDim, thirdDim};
		return setData(where, data);
	}

	/**
	 * Return data based on multiple indices
	 *
	 * @param where		Indices into the three dimensions.
	 *
	 * @return			Data located at given indices.
	 */
	public final double getData(int [] where) {
	    // Read permissions only.
		itsHold.checkOkToRead();
		try {
			// Out-of-range indices, or a data set with no data yet, give NaN rather than an
			// exception.
			return data[where[0]][where[1]][where[2]];
		} catch(Exception e) {
			return Double.NaN;
		}
	}

	/**
	 * Return data based on three indices
	 *
	 * @param firstDim	Index of data to return
	 * @param secondDim	Index of data to return
	 * @param thirdDim	Index of data to return
	 *
	 * @return		Data value at given location.
	 */
	public double getData(int firstDim, int secondDim, int thirdDim) {
	    // Read permissions only.
		itsHold.checkOkToRead();
		try {
			return data[firstDim][secondDim][thirdDim];
		} catch(Exception e) {
			return Double.NaN;
		}
	}

	/**
	 * Sets the label for a specified entry.
	 *
	 * @param dim		Dimension to set the label for.
	 * @param index		Index to set label for.
	 * @param newLabel	Specified label to set.
	 *
	 * @return			Previous label for location.
	 */
	public Object setLabel(int dim, int index, Object newLabel) {
	    // Writing permissions
		itsHold.checkOkToWrite();
		// Unlike getLabel, an out-of-range dim or index throws.
		if(dim >= 0 && dim < NUM_DIMENSIONS && index >= 0 && index < sizes[dim]) {

			// Set the label and inform listeners.
			Object previous = labels[dim][index];
			labels[dim][index] = newLabel;
			updateDataSet(4, null);

			return previous;
		} else {
			throw new IllegalArgumentException("DataSet::SetLabel:: index out of range.");
		}
	}

	/**
	 * Gets the label for entry.
	 *
	 * @param dim		Dimension to set the label for.
	 * @param index		Index to set label for.
	 *
	 * @return			Label for location.
	 */
	public Object getLabel(int dim, int index) {
	    // Read permissions.
		itsHold.checkOkToRead();
		try {
			// An out-of-range dim or index gives null.
			return labels[dim][index];
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Shift the position of the data along one dimension by a positive
	 * or negative amount.
	 *
	 * @param dim		The dimension to shift data along.
	 * @param shift		The negative or positive amount to shift data by
	 */
	public void shiftData(int dim, int shift) {
	    // Write permissions.
	    itsHold.checkOkToWrite();

        // Handle the case when the shift is 0.
		if(shift == 0) {
			// A zero shift returns before any listener event.
			return;
		}

		// dimY is sizes[0] and dimX is sizes[1], despite their names. An invalid dim does nothing
		// and fires no event.
		if(dim >= 0 && dim < NUM_DIMENSIONS) {

		    // Get number of sizes.
			int dimX = sizes[1], dimY = sizes[0], dimZ = sizes[2];

			// Take action depending on the dimension.
			switch(dim) {

			    case 0:
				    // Shift to the right.
					if(shift < 0) {
						// A negative shift moves values toward index 0. With 5 entries and shift
						// -2, slot k takes slot k + 2, and slots 3 and 4 become NaN. Walking
						// upward reads each source before it is overwritten.
						int absoluteShift = shift * -1;
						for(int i = 0; i < dimZ; ++i) {
							for(int j = 0; j < dimX; ++j) {
								// Do the shift to the right.
								for(int k = 0; k < dimY - absoluteShift; ++k) {
									data[k][j][i] = data[k + absoluteShift][j][i];
								}

								// Clear the vacated indices.
								for(int k = Math.max(0, dimY - absoluteShift); k < dimY; ++k) {
									data[k][j][i] = Double.NaN;
								}
							}
						}
					}

					// Shift to the left.
					else {
						// A positive shift moves values toward higher indices, walking downward so
						// each source is read before it is overwritten. With 5 entries and shift
						// 2, slots 4 down to 2 take slots 2 down to 0, and slots 0 and 1 become
						// NaN.
						for(int i = 0; i < dimZ; ++i) {
							for(int j = 0; j < dimX; ++j) {
								// Do the shift to the left.
								for(int k = dimY - 1; k >= shift; --k) {
									data[k][j][i] = data[k - shift][j][i];
								}

								// Clear the vacated indices.
								for(int k = Math.min(shift, dimY) - 1; k >= 0; --k) {
									data[k][j][i] = Double.NaN;
								}
							}
						}
					}
				break;
				// Same shifting rules as dimension 0, applied along the second index.
				case 1:
					// Shift to the right.
					if(shift < 0) {
						int absoluteShift = shift * -1;
						for(int i = 0; i < dimZ; ++i) {
							for(int j = 0; j < dimY; ++j) {
								// Do the shift to the right.
								for(int k = 0; k < dimX - absoluteShift; ++k) {
									data[j][k][i] = data[j][k + absoluteShift][i];
								}

								// Clear the vacated indices.
								for(int k = Math.max(0, dimX - absoluteShift); k < dimX; ++k) {
									data[j][k][i] = Double.NaN;
								}
							}
						}
					}

					// Shift to the left.
					else {
						for(int i = 0; i < dimZ; ++i) {
							for(int j = 0; j < dimY; ++j) {
								// Do the shift to the left.
								for(int k = dimX - 1; k >= shift; --k) {
									data[j][k][i] = data[j][k - shift][i];
								}

								// Clear the vacated indices.
								for(int k = Math.min(shift, dimX) - 1; k >= 0; --k) {
									data[j][k][i] = Double.NaN;
								}
							}
						}
					}
				break;

				// Same shifting rules as dimension 0, applied along the third index.
				case 2:
					// Shift to the right.
					if(shift < 0) {
						int absoluteShift = shift * -1;
						for(int i = 0; i < dimY; ++i) {
							for(int j = 0; j < dimX; ++j) {
								// Do the shift to the right.
								for(int k = 0; k < dimZ - absoluteShift; ++k) {
									data[i][j][k] = data[i][j][k + absoluteShift];
								}

								// Clear the vacated indices.
								for(int k = Math.max(0, dimZ - absoluteShift); k < dimZ; ++k) {
									data[i][j][k] = Double.NaN;
								}
							}
						}
					}

					// Shift to the left.
					else {
						for(int i = 0; i < dimY; ++i) {
							for(int j = 0; j < dimX; ++j) {
								// Do the shift to the left.
								for(int k = dimZ - 1; k >= shift; --k) {
									data[i][j][k] = data[i][j][k - shift];
								}

								// Clear the vacated indices.
								for(int k = Math.min(shift, dimZ) - 1; k >= 0; --k) {
									data[i][j][k] = Double.NaN;
								}
							}
						}
					}
				break;
			}

			// Inform listeners.
			updateDataSet(14, null);
		}

	}

}
