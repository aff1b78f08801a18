/*
 * Dense matrix routines on double[][] with explicit row and column counts; they write into
 * caller-supplied arrays and spread NaN, so a NaN input makes the matching output NaN. Every
 * routine except invert throws IllegalArgumentException on null arrays and returns true. invert
 * works in place and reports success through its return value.
 */
package com.selreza.vantagepoint.jdk12.jfc;

class MatrixUtils
{
    /**
     * Pivots whose absolute value is at or below this are treated as zero by invert.
     */
    static final double EPSILON = 1.0e-10;
    
    /**
     * Fills the top-left r by r block of u with v times v transposed. For example, v = (1,2) gives
     * [[1,2],[2,4]].
     */
    static final boolean outerProduct(double[][] u, double v[], int r)
    {
        if (u == null || v == null) {
            throw new IllegalArgumentException();
        }

        for (int j = 0; j < r; j++)
        {
            for (int i = 0; i < r; i++)
            {
                if (!Double.isNaN(v[j]) && !Double.isNaN(v[i])) {
                    u[j][i] = v[j] * v[i];
                } else {
                    u[j][i] = Double.NaN;
                }
            }
        }

        return true;
    }

    /**
     * A NaN k turns every element of the r by c block into NaN.
     */
    static final boolean scale(double[][] a, double k, int r, int c)
    {
        if (a == null) {
			throw new IllegalArgumentException();
        }

        for (int i = 0; i < r; i++) {
			for (int j = 0; j < c; j++) {
				if (!Double.isNaN(a[i][j]) && !Double.isNaN(k)) {
					a[i][j] *= k;
                } else {
					a[i][j] = Double.NaN;
                }
            }
        }

        return true;
    }

    static final boolean copy(double[][] cu, double[][] u, int r, int c)
    {
        if (cu == null || u == null) {
			throw new IllegalArgumentException();
        }

        for (int i = 0; i < r; i++) {
			for (int j = 0; j < c; j++) {
				cu[i][j] = u[i][j];
            }
        }

        return true;
    }

    /**
     * w may be the same array as u or v, because each element is read before it is written.
     */
    static final boolean add(
		double[][] w, double[][] u, double[][] v, int r, int c)
    {
        if (w == null || u == null || v == null) {
			throw new IllegalArgumentException();
        }

        for (int i = 0; i < r; i++) {
			for (int j = 0; j < c; j++) {
				if (!Double.isNaN(u[i][j]) && !Double.isNaN(v[i][j])) {
					w[i][j] = u[i][j] + v[i][j];
                } else {
					w[i][j] = Double.NaN;
                }
            }
        }

        return true;
    }

    static final boolean subtract(
		double[][] w, double[][] u, double[][] v, int r, int c)
    {
        if (w == null || u == null || v == null) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < r; i++) {
			for (int j = 0; j < c; j++) {
				if (!Double.isNaN(u[i][j]) && !Double.isNaN(v[i][j])) {
					w[i][j] = u[i][j] - v[i][j];
                } else {
					w[i][j] = Double.NaN;
                }
            }
        }

        return true;
    }

    /**
     * Computes the r by k product w = u (r by c) times v (c by k). w must be a separate array from
     * u and v, since w[i][j] is zeroed and accumulated while they are still being read. Hitting a
     * NaN leaves NaN and stops that element's sum.
     */
    static final boolean multiply(double[][] w,
		double[][] u, double[][] v, int r, int c, int k)
    {
        if (w == null || u == null || v == null) {
			throw new IllegalArgumentException();
        }

        for (int j = 0; j < k; j++) {
            for (int i = 0; i < r; i++) {
                w[i][j] = 0.0d;
                for (int l = 0; l < c; l++) {
					if (Double.isNaN(u[i][l]) || Double.isNaN(v[l][j])) {
						w[i][j] = Double.NaN;
                        break;
                    }

                    w[i][j] += u[i][l] * v[l][j];
                }
            }
        }

        return true;
    }

    /**
     * In-place Gauss-Jordan inversion of an n by n matrix with full pivoting, choosing the largest
     * remaining absolute value each round. It returns false, leaving u partly transformed, when a
     * pivot is at or below EPSILON. For example, [[2,0],[0,4]] becomes [[0.5,0],[0,0.25]].
     */
    static final boolean invert(double[][] u, int n)
    {
        int cpRow = n;
		int cpCol = n;
        boolean valid = true;
        int pivotRow[] = new int[n];
        int pivotCol[] = new int[n];
        // Counts how often each column has served as pivot; a count above 1 marks the search
        // invalid.
        int columns[] = new int[n];

        for (int j = 0; j < n; j++) {
			columns[j] = 0;
        }

        for (int i = 0; i < n && valid; i++) {
            double max = 0;

            // search for the best pivot
            for (int j = 0; j < n && valid; j++) {
				if (columns[j] != 1) {
					for (int k = 0; k < n && valid; k++) {
						if (columns[k] == 0) {
							if (Math.abs(u[j][k]) >= max) {
								max = Math.abs(u[j][k]);
								cpRow = j;
								cpCol = k;
                            }
                        } else if (columns[k] > 1) {
                            System.out.println("562");
							valid = false;
                        }
                    }
                }
            }

            if (valid) {
                // pivot it
                columns[cpCol] += 1;
                // The pivot row is swapped onto the diagonal row cpCol, and the swap is recorded
                // for undoing at the end.
                if (cpRow != cpCol) {
                    for (int k = 0; k < n; k++) {
						double sav = u[cpRow][k];
						u[cpRow][k] = u[cpCol][k];
						u[cpCol][k] = sav;
                    }
                }

                pivotRow[i] = cpRow;
				pivotCol[i] = cpCol;
                if (Math.abs(u[cpCol][cpCol]) > EPSILON) {
                    double pivinv = 1.0d / u[cpCol][cpCol];
                    // Setting the diagonal to 1 before scaling leaves 1/pivot there, so the
                    // inverse is built in the same storage.
                    u[cpCol][cpCol] = 1.0d;
                    for (int l = 0; l < n; l++) {
						u[cpCol][l] *= pivinv;
                    }

                    for (int ll = 0; ll < n; ll++) {
                        if (ll != cpCol) {
							double t = u[ll][cpCol];
							// Zeroing this entry first makes the elimination store -t/pivot in it,
							// which is the inverse's contribution for that row.
							u[ll][cpCol] = 0.d;
                            for (int jj = 0; jj < n; jj++) {
								u[ll][jj] -= u[cpCol][jj]*t;
                            }
                        }
                    }
                }
                else {
					valid = false;
                }
            }
        }

        if (valid) {
            // The recorded row swaps are undone as column swaps in reverse order to restore the
            // inverse's column order.
            for (int ii = n-1; ii >= 0; ii--) {
                if (pivotRow[ii] != pivotCol[ii]) {
                    for (int ll = 0; ll < n; ll++) {
						double t = u[ll][pivotCol[ii]];
						u[ll][pivotCol[ii]] = u[ll][pivotRow[ii]];
						u[ll][pivotRow[ii]] = t;
                    }
                }
            }
        }

        return valid;
    }
}
