package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Two-dimensional analysis of correlation parameters.  Produces a covariance,
 * a correlation coefficient, or a significance level of the same.
 */
public class CorrAnalysisViewer
	extends TwoDimStoreResultsAnalysisViewer
{
/**
 * Replaces near-zero terms so that denominators never become zero.
 */
static final double TINY = 1.0e-30;
static final String TYPE_NAMES[] = {
	"Correlation", "CorrelationSig", "Covariance"
};
public static final int ctCorrelation = 0;			// correlation
public static final int ctCorrelationSig = 1;		// Student's t significance level
public static final int ctCovariance = 2;
static final int TYPE_COUNT = 3;

int corrType = ctCorrelation;

public
 CorrAnalysisViewer()
	{
	super();
	}

public
 CorrAnalysisViewer
	(DataSet referencedDataSet, boolean protective)
{
	this(); 
	setDataSet(referencedDataSet);
	if (!protective)
		setHold(false);
}

//
// CorrAnalysisViewer::setCorrType
//
public int
 setCorrType
	(int corrType)
{
	// Returns the previous type. An update is scheduled only when the type changes.
	int lastType = this.corrType;
	
	if (corrType < 0 || corrType >= TYPE_COUNT)
		throw new IllegalArgumentException();
	
	this.corrType = corrType;
	if (corrType != lastType) {
		scheduleUpdate();
	}
	
	return lastType;
}

//
// CorrAnalysis::allocate
//
// Allocates a square results DataSet, the dimensions of which are the number
// of columns in the source DataSet.  For example, if the source DataSet is
// 100 rows by 5 columns, the results DataSet will be 5 rows by 5 columns.
//
protected boolean
 allocate
	()
{
	int dim = getNumSourceCols();

	boolean preserve = setResultDataSetSize(dim, dim);

	// Both axes are the source variables, so both take the variable labels, also when the
	// source labels change without a resize.
	for (int nVar = 0; nVar < dim; nVar++) {
		itsResultsDataSet.setLabel(
			1, nVar,
			dataSet.getLabel(0, nVar)
			);
		itsResultsDataSet.setLabel(
			0, nVar,
			dataSet.getLabel(0, nVar)
			);
	}
	
	return preserve;
}

/**
 * Covariance by pairs method, actually
 */
private boolean calcCovariance() {
	int rows = getNumSourceRows();
	int cols = getNumSourceCols();
	double ai, aj, si, sj, xi, cov;
	int n;
	
	for (int i = 0; i < cols; i++) 
		for (int j = 0; j <= i; j++) {
			si = sj = 0.0;
			n = 0;
			xi = 0.0;
			for (int k = 0; k < rows; k++) {
				ai = getSelectedSourceData(i, k);
				aj = getSelectedSourceData(j, k);
				if (Double.isNaN(ai) || Double.isNaN(aj)) continue;
				++n;
				xi += ai*aj;
				si += ai; sj += aj;
			}
			if (n > 1)
				cov = (xi - si*sj/n)/(n-1);
			else
				cov = Double.NaN;
			itsResultsDataSet.setData(i, j, cov);
			if (j != i) itsResultsDataSet.setData(j, i, cov);
		}
	return true;
}

/**
 * Returns {r, n}, where n counts the rows in which both values are present. A column with no
 * spread yields r = 1.
 */
private double[] pairStats(int x, int y) {
	int rows = getNumSourceRows();
	getNumSourceCols();
	double[] ra = new double[2];
	double ai, aj, si, sj, xi, sxx, syy, sx, sy, r;
	int n;
	
	si = sj = xi = sxx = syy = 0.0;
	n = 0;
	for (int k = 0; k < rows; k++) {
		ai = getSelectedSourceData(x, k);
		aj = getSelectedSourceData(y, k);
		if (Double.isNaN(ai) || Double.isNaN(aj)) continue;
		++n;
		xi += ai*aj;
		sxx += ai*ai;
		syy += aj*aj;
		si += ai; sj += aj;
	}
	if (n > 0) {
		r = xi - si*sj/n;
		sx = Math.sqrt(sxx - si*si/n);
		sy = Math.sqrt(syy - sj*sj/n);
		if (sx > 0.0 && sy > 0.0)
			r = r / (sx * sy);
		else 
			r = 1.0;
	} else {
		r = Double.NaN;
	}
	ra[0] = r;
	ra[1] = n;
	return ra;
}

/**
 * Computes the lower triangle, mirrors it to the upper triangle, and sets the diagonal to 1.
 */
private boolean calcCorrelation() {
	int cols = getNumSourceCols();
	double[] av;

	for (int i = 1; i < cols; i++) {
		for (int j = 0; j < i; j++) {
			av = pairStats(i, j);
			itsResultsDataSet.setData(i, j, av[0]);
			itsResultsDataSet.setData(j, i, av[0]);
		}
	}
	for (int i = 0; i < cols; i++)
		itsResultsDataSet.setData(i, i, 1.0);
	return true;	
}

// Natural logarithm of the gamma function
private double logGamma(double x)
{
	double[] cof = {
		  76.18009172947146,        -86.50532032941678,
		  24.01409824083091,        -1.231739572450155,
		  0.1208650973866179e-2,    -0.5395239384953e-5};
	double stp = 2.5066282746310007;
	double ser, tmp;
	double y = x;
	
	ser = 1.000000000190015;
	tmp = x + 5.5;
	tmp -= (x + 0.5) * Math.log(tmp);
	// Requires x > 0.
	for (int i = 0; i <= 5; i++) ser += cof[i]/(y += 1.0);
	return -tmp + Math.log(stp*ser/x);
}

// Continued fraction used in the incompleteBeta routine
private double betaContinuedFraction(double a, double b, double x)
{
	// Stops after 100 iterations or when a step changes h by less than eps.
	int maxab = 100;	// maximum iterations
	double eps = 0.0000003;
	int m, m2;
	double aa, c, d, del, h, qab, qap, qam;
	
	qab = a + b;
	qap = a + 1.0;
	qam = a - 1.0;
	c = 1.0;
	d = 1.0 - qab*x/qap;
	if (Math.abs(d) < TINY) d = TINY;
	d = 1.0/d;
	h = d;
	for (m = 1; m <= maxab; m++) {
		m2 = 2 * m;
		aa = m*(b-m)*x/((qam+m2)*(a+m2));
		d = 1.0 + aa*d;
		if (Math.abs(d) < TINY) d = TINY;
		c = 1.0 + aa/c;
		if (Math.abs(c) < TINY) c = TINY;
		d = 1.0/d;
		h *= d*c;
		aa = -(a+m)*(qab+m)*x/((a+m2)*(qap+m2));
		d = 1.0 + aa*d;
		if (Math.abs(d) < TINY) d = TINY;
		c = 1.0 + aa/c;
		if (Math.abs(c) < TINY) c = TINY;
		d = 1.0/d;
		del = d*c;
		h *= del;
		if (Math.abs(del-1.0) < eps) break;
	}
	return h;
}

// Incomplete beta function. Use for correlation significance
// Parameters b and k are chosen from degrees of freedom for Student test
double incompleteBeta(double b, double k, double x)
{
	double bt;
	
	if (x == 0.0 || x == 1.0)
		bt = 0.0;
	else
		bt = Math.exp(logGamma(b+k) - logGamma(b) - logGamma(k) + b*Math.log(x) + k*Math.log(1.0-x));
	// The fraction converges quickly only below (b+1)/(b+k+2), so larger x uses the symmetry
	// I_x(b,k) = 1 - I_(1-x)(k,b).
	if (x < (b+1.0)/(b+k+2.0))
		return bt * betaContinuedFraction(b, k, x)/b;
	else
		return 1.0 - bt * betaContinuedFraction(k, b, 1.0 - x)/k;
}

private boolean calcSignificance() {
	int cols = getNumSourceCols();
	int n;
	double[] av;
	double r, t;

	for (int i = 1; i < cols; i++) {
		for (int j = 0; j < i; j++) {
			av = pairStats(j, i);
			r = av[0];
			n = (int)av[1];
			if (n > 2) {
				// t has n-2 degrees of freedom. TINY keeps r = ±1 from dividing by zero. The
				// stored value is a two-sided significance level, so smaller means more
				// significant; pairs with n <= 2 get NaN and the diagonal gets 0.
				t = r * Math.sqrt((n-2) /((1.0-r+TINY)*(1.0+r+TINY)));
				av[0] = incompleteBeta(0.5*(n-2), 0.5, (n-2)/(n-2+t*t));
			} else {
				av[0] = Double.NaN;
			}
			itsResultsDataSet.setData(i, j, av[0]);
			itsResultsDataSet.setData(j, i, av[0]);
		}
	}
	for (int i = 0; i < cols; i++)
		itsResultsDataSet.setData(i, i, 0.0);
	return true;	
}

/*
 * Calculate View
 *
 * Passes control to the type-specific calculation methods.
 */
protected boolean
 calcView
	()
{
	// setCorrType rejects any other value, so one branch always runs.
	switch (corrType) {
	case ctCovariance:
		calcCovariance();
		break;
	case ctCorrelation:
		calcCorrelation();
		break;
	case ctCorrelationSig:
		calcSignificance();
		break;
	}
	return true;
}

}
