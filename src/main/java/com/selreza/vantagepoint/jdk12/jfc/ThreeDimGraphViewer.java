package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Vector;

//===============================================================================
//
//	class			: ThreeDimGraphViewer
//	description		: Base class for all 3D visual viewer presentations
//
//===============================================================================
public class ThreeDimGraphViewer extends GraphViewer {
	static final int
		faceLow				= 0,
		faceHigh			= 1,
		faceBoth			= 2,
		faceNone			= 3;

	static final String axisNames [] =			// axis names for external use
		{"X","Y","Z"};
	// Predefined indices for axes
	public static final int
		// Axis numbers
		aiX	 				= 0,			// X axis
		aiY					= 1,			// Y axis
		aiZ					= 2;			// Z axis

	/**
	 * axisNames, axisDimensions and the three-element per-axis arrays all assume this count.
	 */
	static final int
		axisCount			= 3;

	// Translation table from axis numbers to data set dimension numbers
	// The default is to map axis 0 to dimension 0, axis 1 to dimension 1,
	// and so on.
	static final int axisDimensions[] = {0,1,2};

	static final int
		defaultMargin		= 4;			// default margin size in pixels

	// Miscellaneous
	int viewRadius = 10000;					// View radius
	/**
	 * Set by fitCubeToBounds to viewRadius * sqrt(3); a radius of 80 gives 138.
	 */
	int viewDiameter;						// length of major diagonal

	// Private data members for slicer
	private double slicerMin = -0.75;
	private double slicerMax = 0.75;
	/**
	 * Fixed at construction from the two bounds, 1.5 by default; it does not follow later changes
	 * to them.
	 */
	private double slicerRange = slicerMax-slicerMin;
	/**
	 * Starts at slicerMax to match slicerPercent 100, since setSlicerPosition recomputes it only
	 * on a change.
	 */
	double slicerValue = slicerMax;
	int slicerPercent = 100;

	static final int spinNone = 0,
					 spinOne = 1;

	// Local copy of cursors
	Cursor handCursor = new Cursor(Cursor.MOVE_CURSOR);
	Cursor slicerCursor = new Cursor(Cursor.HAND_CURSOR);

	// Private data members for three dimensional viewer
	double cubeSize [] = {1,1,1};						// size of cube

	// Three dimensional scene animation modes
	public static final int
		amNone				= 0,	// animation off
		amSpin				= 1,	// simulate 3-space rotation
		amTwiddle			= 2,	// randomly wander throughout 3-space
		amFlip				= 3,	// rotate around X axis
		amTop				= 4,	// rotate around Y axis
		amRoll				= 5,	// rotate around Z axis
		amCubeFlip			= 6,	// rotate around cube X vector
		amCubeRoll			= 7,	// rotate around cube Y vector
		amCubeTop			= 8;	// rotate around cube Z vector

	/**
	 * Must equal the number of am constants above, 0 through 8.
	 */
	static final int
		animationModeCount	= 9;

	// Animation mode
	int animationMode = amNone;
	boolean animationForward = false;

	// Mouse location
	int lastMouseX = 0,	lastMouseY = 0;

	// Corners visited going around a face of the cube
	static final int cubeFaceCorners[][] = {
		{0,0},
		{1,0},
		{1,1},
		{0,1},
		{0,0}
	};

	/**
	 * When true, axis lines, labels and ticks are drawn after the front cube faces, and axis and
	 * tick positions move to cube edges chosen by face visibility.
	 */
	boolean axesSwapped = false;		// if true then draw axes in front

	/**
	 * Passed to buildAxisTicks as its centered and integral flags respectively.
	 */
	boolean [] innerTickFlags = {false,false,false};
	boolean [] outerTickFlags = {false,false,false};

	// Data set graph axis management
	Axis axes[] = new Axis[axisCount];

	// Boolean options
	private boolean optionFlags[] = {
		// Default values for boolean options
		/* oiDrawCube */			true,
		/* oiDrawWireFrame */		true,
		/* oiHideCubeBack */		false,
		/* oiOpaqueCubeBack */		false,
		/* oiThickCube */			false,
		/* oiPrintView */			false,
		/* oiRock */				false,
		/* oiSlicer */				false,
		/* oiBrightnessCueing */	false,
		/* oiSizeCueing */			false,
		/* oiSortCueing */			true,
		/* oiFixedView */			false,
		/* oiFastViewChange */		false,
		/* oiLight */				false,
		/* oiFixedAspectRatio */	true
	};

	// Option indices
	public static final int
		oiDrawCube					= 66,	// draw view cube
		oiDrawWireFrame				= 67,	// draw cube wire frame
		oiHideCubeBack				= 68,	// hide view cube back
		oiOpaqueCubeBack			= 69,	// shade view cube back
		oiThickCube					= 70,	// thicken view cube
		oiPrintView					= 71,	// print view matrix
		oiRock						= 72,	// reverse rotation every few frames
		oiSlicer					= 73,	// draw slicer
		oiBrightnessCueing			= 74,	// controls brightness change with depth
		oiSizeCueing				= 75,	// size objects maximally in back, minimally in front
		oiSortCueing				= 76,	// sort objects for correct depth effect
		oiFixedView					= 77,	// fixed view matrix
		oiFastViewChange			= 78,	// turn off extras on viewpoint change
		oiLight						= 79,	// use lighting model
		oiFixedAspectRatio			= 80,	// use unscaled default cube size

		optionTotal					= 81;

	// Parameter values
	private int parameterValues[] = {
		/* piRotationSpeed		*/2,
		/* piRockFrames			*/50,
		/* piCubeXThickness		*/10,
		/* piCubeYThickness		*/10,
		/* piCubeZThickness		*/10,
		/* piLightXDirection	*/100,
		/* piLightYDirection	*/100,
		/* piLightZDirection	*/100,
		/* piLightIntensity		*/10,
		/* piSmoothParam		*/1,
		/* piSmoothResolution	*/100,
		/* piSlicePercentage	*/20
	};

	// Parameter indices
	public static final int
		piRotationSpeed			= 10,	// speed of auto rotation
		piRockFrames			= 11,	// length of rock partition
		piCubeXThickness		= 12,	// additional X thickness of view cube
		piCubeYThickness		= 13,	// additional Y thickness of view cube
		piCubeZThickness		= 14,	// additional Z thickness of view cube
		piLightXDirection		= 15,	// X component of light direction
		piLightYDirection		= 16,	// Y component of light direction
		piLightZDirection		= 17,	// Z component of light direction
		piLightIntensity		= 18,	// Light source intensity
		piSmoothParam			= 19,	// Local smoothing curve width parameter
		piSmoothResolution		= 20,	// Plot points in local smoother
		piSlicePercentage		= 21,	// Slicer step in percent

		parameterTotal			= 22;

	// Three axis graph color indices
	public static final int
		coiCubeColor			= 16,	// view cube face color
		coiCubeBackColor		= 17,	// view cube back face color
		coiCubeEdgeColor		= 18,	// view cube back edge color
		coiSlicerColor			= 19,	// slicer color
		coiLightColor			= 20,	// light source color

		colorTotal				= 21;

	// Three axis graph default color values
	Color colorValues[] = {
		/* coiCubeColor			*/Color.lightGray,
		/* coiCubeBackColor		*/Color.gray,
		/* coiCubeEdgeColor		*/Color.black,
		/* coiSlicerColor		*/Color.lightGray,
		/* coiLightColor		*/Color.white
	};

	// Curve smoothing formula text labels
	static final String smoothTypeNames[] =
		{"None","Plane","Polynomial"};

	// Curve smoothing formulas
	public static final int
		stNone						= 0,	// Absence of surface smoothing
		stPlane						= 1,	// Smooth surface with a plane
		stPolynomial				= 2,	// Smooth surface with a least-squares polynomial regression

		smoothTypeCount				= stPolynomial+1;

	// Miscellaneous definitions
	int smoothType = stPlane;

	// List of view definitions
	static final String viewNames[] =
		{"Top","Tilted","Stilted"};

	// Viewport definitions
	public static final int viTop = 0,
							viTilted = 1,
							viStilted = 2;

	// Transformation matrices
	double viewMatrix[][] = new double[3][3];			// view transformation
	/**
	 * Filled by computeProjection; together with projectionOffset it maps data values straight to
	 * screen pixels.
	 */
	double projectionMatrix[][] = new double[3][3];	// projection transform
	double projectionOffset[] = new double[3];			// projection offset

	/**
	 * Filled by fitCubeToBounds. viewScale[1] is negative so that data Y rises on screen.
	 */
	int viewOrigin[] = new int[3];						// screen location of origin
	int viewScale [] = new int[3];						// screen size of relative axes
	/**
	 * Indexed [x][y][z], with 0 the low and 1 the high side; the last index is screen x, y and
	 * depth.
	 */
	int cubeCorners [][][][] = new int [2][2][2][3];	// corners of view cube
	int cubeBackCorners [][][][] = new int [2][2][2][3];// corners of view cube back
	/**
	 * Created on the first addHighlight; null means there are none.
	 */
	Vector highlights;									// user-defined highlights

	/**
	 * Latest requested view and the lock object for every view read and write. It is only filled
	 * element by element and never reassigned, so every synchronized block locks the same array.
	 * viewMatrix catches up with it in updateDragView.
	 */
	double targetView[][] = new double[3][3];			// view after accelerator
	double rotationMatrix[][] = new double[3][3];		// accelerator matrix
	/**
	 * Projected through targetView rather than viewMatrix, so mouse picks follow the newest view
	 * even before the next redraw.
	 */
	int pickCorners[][][][] = new int[2][2][2][3];		// cube corners for picking
	int pickedCorner[] = new int[3];					// [x,y,z] coordinates of last corner picked
	static final int
		pickFaceX				= 0,
		pickFaceY				= 1,
		pickFaceZ				= 2;
	/**
	 * pickFaceX means a corner was grabbed and pickFaceY means a face edge was grabbed;
	 * mouseDragged switches on it.
	 */
	int pickMode = pickFaceZ;						// corner or face prior to drag
	boolean dragging = false;						// if true, dragging the mouse
	/**
	 * Per axis: 0 for the low face, 1 for the high face, pickFaceZ (2) for an axis left free.
	 * pickFaceX and pickFaceY equal 0 and 1, which mouseDragged relies on when it negates low
	 * faces.
	 */
	int pickedFace[] = {pickFaceZ,pickFaceZ,pickFaceZ};	// picked low/high face for each axis
	/**
	 * Nearest depth among the per-axis face hits. Its sign picks the hemisphere of the mouse point
	 * in mouseDragged.
	 */
	int maxPickValue = -0x7ffFFFf;					// largest depth among picked faces

	/**
	 * computeFaceVisibility writes faceVisible[k][i][j] as the sign test of normal component k for
	 * face j of axis i. Only the [aiZ] slice, the screen-area sign, is read in this class.
	 */
	boolean faceVisible[][][] = new boolean [3][3][2];	// true if [i,j] face of [a] axis is visible
	double faceShading[][][] = new double [3][2][3];	// vector normal to each face of cube
	/**
	 * End 0 is the low end and end 1 the high end; labels are drawn at end 1.
	 */
	int axisEndpoints[][][] = new int[3][2][3];		// endpoints of each axis: [axis][back/front][x/y/z]

	// Epsilon value
	static final double epsilon = 1E-15;

	/**
	 * Each list is created by buildTicks on first use; null until then. The arrays are made again
	 * by readObject.
	 */
	transient Vector majorTicks[] = new Vector[3];	// major tick marks for each axis
	transient Vector minorTicks[] = new Vector[3];	// minor tick marks for each axis

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		majorTicks = new Vector[3];
		minorTicks = new Vector[3];
	}

	static final int
		tickOptionIndex			= 5;

	/**
	 * Null until updateBounds runs; it then holds the plot area after margins and a 20-pixel inset
	 * on every side.
	 */
	private Rectangle bounds;

	//---------------------------------------------------------------------------
	//
	//	constructor		: ThreeDimGraphViewer
	//
	//---------------------------------------------------------------------------
	public ThreeDimGraphViewer() {
		// Axes must exist before the loop below dereferences them, so an override of
		// createDefaultAxes has to fill all three slots. Axis parameter 0 is the tick count that
		// buildTicksForAxis passes on.
		createDefaultAxes();

		for(int ai = 0; ai < axisCount; ai++) {
			axes[ai].itsViewer = this;
			axes[ai].setParameter(0,25);
			axes[ai].setOption(9,true);
		}

		// Reset the view and rotation matrices to identity
		resetMatrices();
	}

	//---------------------------------------------------------------------------
	//
	//	createDefaultAxes
	//
	//---------------------------------------------------------------------------
	protected void createDefaultAxes() {
		setAxis(aiX,new ThreeDimDiscreteAxis());
		setAxis(aiY,new ThreeDimDiscreteAxis());
		setAxis(aiZ,new ContinuousAxis());
	}

	//---------------------------------------------------------------------------
	//
	//	setAxis
	//
	//---------------------------------------------------------------------------
	public void setAxis(
		int ai,
		Axis axis)
	{
		checkEditable();

			// An out-of-range index throws; a null axis is stored without setup.
			if (ai >= 0 && ai < getAxisCount()) {
				axes[ai] = axis;
				if (axis != null) {
					// Binds axis ai to its data dimension through axisDimensions and hands it the
					// current data set.
					axis.setup(null,ai,axisDimensions[ai],0,null);
					axis.setDataSet(dataSet);
				}
			} else
				throw new IllegalArgumentException("VisualViewer::setAxis::'ai' is out of range");
	}

	//---------------------------------------------------------------------------
	//
	//	setDataSet		: Set the associated data set field.
	//
	//---------------------------------------------------------------------------
	public DataSet setDataSet(
		DataSet df) {

		checkEditable();
			// The base class stores the new set first, then each axis follows; empty slots are
			// skipped.
			DataSet oldSet = super.setDataSet(df);
			for (int ai = 0; ai < getAxisCount(); ai++) {
				Axis axis = getAxis(ai);
				if (axis != null)
					axis.setDataSet(df);
			}

		return oldSet;
	}

	//---------------------------------------------------------------------------
	//
	//	resetMatrices
	//
	//---------------------------------------------------------------------------
	boolean resetMatrices() {

		// Set the target view and rotation matrix to identity
		setIdentity(targetView);
		setIdentity(rotationMatrix);
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	applyRotation
	//
	//---------------------------------------------------------------------------
	boolean applyRotation(boolean dir) {
		// Works on a snapshot of targetView, so the lock is held only for the copy and inside
		// applyView. With dir true the transposed rotationMatrix is used, which for a rotation is
		// its inverse, so true and false turn in opposite directions. The product premultiplies
		// the view, so rotationMatrix acts in screen coordinates.
		checkEditable();

			double temp[][] = new double [3][3];
			double current[][];
			synchronized(targetView) {
				current = ArrayCopies.cloneDoubleMatrix(targetView);
			}
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					temp[i][j] = 0;

			// Perform matrix mutiply according to mode
			if (dir) {
				for (int i = 0; i < 3; i++)
					for (int j = 0; j < 3; j++)
						for (int k = 0; k < 3; k++)
							temp[i][j] += rotationMatrix[k][i] * current[k][j];
			} else {
				for (int i = 0; i < 3; i++)
					for (int j = 0; j < 3; j++)
						for (int k = 0; k < 3; k++)
							temp[i][j] += rotationMatrix[i][k] * current[k][j];
			}
			// Only the snapshot changes here. targetView keeps its old values until applyView
			// copies the result in under the lock.
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					current[i][j] = temp[i][j];

			// Print the rotation values
			if (getOption(oiPrintView)) {
				System.out.print("View = ");
				for (int j = 0; j < 3; j++)
					for (int k = 0; k < 3; k++)
						System.out.print(viewMatrix[j][k] + " ");
				System.out.print("\n");
			}
			applyView(current);

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	setIdentity
	//
	//---------------------------------------------------------------------------
	boolean setIdentity(
		double matrix [][]) {

		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				if (i == j)
					matrix[i][j] = 1;
				else
					matrix[i][j] = 0;
			return true;
	}

	//---------------------------------------------------------------------------
	//
	//	rotationBetween			: Build a rotation matrix for rotation between two vectors
	//
	//---------------------------------------------------------------------------
	boolean rotationBetween(
		double p1[],
		double p2[]) {

		// Both input arrays are normalized in place. A zero-length input divides by zero and turns
		// every later value into NaN.
		double axis [] = new double[3];
		double angle;

		// Move the points onto the unit sphere
		double p1len = Math.sqrt(p1[0]*p1[0]+p1[1]*p1[1]+p1[2]*p1[2]);
		p1[0] /= p1len;
		p1[1] /= p1len;
		p1[2] /= p1len;
		double p2len = Math.sqrt(p2[0]*p2[0]+p2[1]*p2[1]+p2[2]*p2[2]);
		p2[0] /= p2len;
		p2[1] /= p2len;
		p2[2] /= p2len;

		// See how far apart the two points are
		double dist = 0;
		for (int i = 0; i < 3; i++)
			dist += p1[i] * p2[i];
		// Rounding can push the dot product of unit vectors just past 1 or -1, where acos returns
		// NaN.
		if (dist > 1)
			dist = 1;
		else if (dist < -1)
			dist = -1;

		// Get the rotation axis and angle
		angle = Math.acos(dist);
		// The cross product p1 x p2 is the rotation axis. For p1 (1,0,0) and p2 (0,1,0) it is
		// (0,0,1) with angle PI/2.
		axis[0] = p1[1]*p2[2]-p2[1]*p1[2];
		axis[1] = p2[0]*p1[2]-p1[0]*p2[2];
		axis[2] = p1[0]*p2[1]-p2[0]*p1[1];
		double axislen = Math.sqrt(axis[0]*axis[0]+axis[1]*axis[1]+axis[2]*axis[2]);
		// Parallel or opposite points give a zero axis. Then rotationMatrix is left as it was and
		// nothing is applied.
		if (axislen > 0) {
			axis[0] /= axislen;
			axis[1] /= axislen;
			axis[2] /= axislen;

			// Make a rotation matrix around this arc
			return rotateAroundAxis(axis,angle);
		} else
			return true;
	}

	//---------------------------------------------------------------------------
	//
	//	setRotationFromSpherical	: Set rotation matrix
	//
	//---------------------------------------------------------------------------
	boolean setRotationFromSpherical(
		double vmag,
		double vhor,
		double vver) {

		// Build the three dimensional point around which to rotate
		double mag = vmag;
		// (px,py,pz) is sin(PI*vver) times a unit axis, since ver squared plus mag squared is 1,
		// and cosang is cos(PI*vver). The matrix below is the rotation of that unit quaternion,
		// turning 2*PI*vver radians about the axis. vmag must lie within -1..1 or ver is NaN. vhor
		// is a fraction of a full turn around the pole.
		double hor = 2*Math.PI*vhor;
		double ver = Math.sqrt(1.0-mag*mag);
		double patcorans = Math.PI*vver;
		double cosang = Math.cos(patcorans);
		// We know the angle of rotation and the direction of the rotation
		double px = Math.sin(patcorans)*Math.cos(hor)*ver;
		double py = Math.sin(patcorans)*Math.sin(hor)*ver;
		double pz = Math.sin(patcorans)*mag;

		//Build a rotation matrix
		rotationMatrix[0][0]=1.0-2.0*(py*py+pz*pz);
		rotationMatrix[0][1]=2.0*(px*py-cosang*pz);
		rotationMatrix[0][2]=2.0*(px*pz+cosang*py);

		rotationMatrix[1][0]=2.0*(px*py+cosang*pz);
		rotationMatrix[1][1]=1.0-2.0*(px*px+pz*pz);
		rotationMatrix[1][2]=2.0*(py*pz-cosang*px);

		rotationMatrix[2][0]=2.0*(px*pz-cosang*py);
		rotationMatrix[2][1]=2.0*(py*pz+cosang*px);
		rotationMatrix[2][2]=1.0-2.0*(px*px+py*py);

		// Applies one step at once; animate keeps reapplying the same matrix. Example: vver 0.015
		// turns about 5.4 degrees per step.
		applyRotation(false);
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	rotateAroundAxis		: Build a rotation matrix for rotation around an axix
	//
	//---------------------------------------------------------------------------
	boolean rotateAroundAxis(
		double axis[],
		double angle) {

		// Build a rotation matrix around this arc
		double cosa = Math.cos(angle);
		// Axis-angle rotation matrix. axis must already be unit length, angle is in radians, and
		// the matrix is applied once right away with dir false.
		double sina = Math.sin(angle);
		rotationMatrix[0][0] = axis[0]*axis[0]+cosa*(1-axis[0]*axis[0]);
		rotationMatrix[0][1] = axis[0]*axis[1]*(1-cosa)-axis[2]*sina;
		rotationMatrix[0][2] = axis[2]*axis[0]*(1-cosa)+axis[1]*sina;
		rotationMatrix[1][0] = axis[0]*axis[1]*(1-cosa)+axis[2]*sina;
		rotationMatrix[1][1] = axis[1]*axis[1]+cosa*(1-axis[1]*axis[1]);
		rotationMatrix[1][2] = axis[1]*axis[2]*(1-cosa)-axis[0]*sina;
		rotationMatrix[2][0] = axis[2]*axis[0]*(1-cosa)-axis[1]*sina;
		rotationMatrix[2][1] = axis[1]*axis[2]*(1-cosa)+axis[0]*sina;
		rotationMatrix[2][2] = axis[2]*axis[2]+cosa*(1-axis[2]*axis[2]);
		applyRotation(false);

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	setCube				: Set viewer aspect ratio
	//
	//---------------------------------------------------------------------------
	public boolean setCube(
		double x,
		double y,
		double z)	{
		checkEditable();

			// Written as a negated test so that NaN is rejected too.
			if (!(x > 0 && y > 0 && z > 0))
				throw new IllegalArgumentException();

			cubeSize[0] = x;
			cubeSize[1] = y;
			cubeSize[2] = z;

			// Redraw the view and the viewer
			projectPickCorners(viewOrigin,viewScale);
			updateViewer();

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	setView				: Set view transformation to one of selected predefined matrices
	//
	//---------------------------------------------------------------------------
	public void setView(
		int newview)	{

		checkEditable();

			// Define some useful matrices
			double top[][] = { {1,	0,		0},		// Top view
								 {0,	1,		0},
								 {0,	0,		1}};
			double tilted[][] = { {0.916596,		-0.399687,	-0.0101117},
							{0.0806326,		0.160024,	0.983814},
							{-0.391600,		-0.902575,	0.178905}};
			double stilted[][] = { {0.899385,		-0.397259,	-0.182462},
							 {0.361738,		0.441933,	0.820878},
							 {-0.245465,	-0.804288,	0.541172}};

			// Choose a viewpoint
			double selected [][] = null;
			// An unknown index leaves the view unchanged without error.
			switch (newview) {
			case viTop:	selected = top;	break;
			case viTilted: selected = tilted; break;
			case viStilted: selected = stilted; break;
			}

			// Set the matrix
			if (selected != null)
				setView(selected);

	}

	//---------------------------------------------------------------------------
	//
	//	setView				: Set the view according to phi and theta parameters
	//
	//---------------------------------------------------------------------------
	public void setView(
		double phi,
		double theta)	{

		checkEditable();

			// Build view transformation matrix according to the rotation angles
			double sinphi	= Math.sin(phi),
					sintheta= Math.sin(theta),
					cosphi	= Math.cos(phi),
					costheta= Math.cos(theta);

			// Rotation about Z by theta, followed by rotation about X by phi, both in radians. phi
			// and theta of 0 give the identity, the same matrix as viTop.
			double defaultView [][] = { {costheta,				-sintheta,	0},
										{cosphi*sintheta, 	costheta*cosphi,-sinphi},
										{sinphi*sintheta,		sinphi*costheta, cosphi}};
			setView(defaultView);
	}

	//---------------------------------------------------------------------------
	//
	//	applyView			: Set the viewer to transform data set values according to the
	// 							given 3X3 matrix
	//
	//---------------------------------------------------------------------------
	boolean applyView(
		double matrix [][]) {
			// Copies element by element so targetView stays the lock object. Pick corners are
			// reprojected inside the lock, so hit tests see the view just stored; the redraw runs
			// outside the lock.
			synchronized(targetView) {
				// Set the view vectors to a transformation matrix
				for (int i = 0; i < 3; i++)
					for (int j = 0; j < 3; j++)
						targetView[i][j] = matrix[i][j];
				projectPickCorners(viewOrigin,viewScale);
			}
			updateViewer();

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	setView			: Set view array
	//
	//---------------------------------------------------------------------------
	public void setView(
		double newview[][])	{

		checkEditable();
			if (newview != null)
				applyView(newview);
			else
				throw new IllegalArgumentException("ThreeDimGraphViewer::setView:: 'newview' cannot be null");
	}

	//---------------------------------------------------------------------------
	//
	//	getView			: Return view array
	//
	//---------------------------------------------------------------------------
	public double [][] getView()	{
		double dummy [][] = null;
		// Returns the drawn view from viewMatrix, which trails targetView until the next
		// updateDragView.
		return ArrayCopies.cloneDoubleMatrix(viewMatrix);
	}

	final boolean shouldDrawFull() {
		// Extras are skipped only while a drag is in progress with oiFastViewChange on.
		return (!dragging || !getOption ( oiFastViewChange ));
	}

	//---------------------------------------------------------------------------
	//
	//	updateBounds
	//
	//---------------------------------------------------------------------------
	void updateBounds() {
		bounds = new Rectangle(getGraphBox());
		int l = bounds.x;	/*Left Edge*/
		int t = bounds.y;	/*Top Edge*/
		int r = l + bounds.width;	/*Right Edge*/
		int b = t + bounds.height;	/*Bottom Edge*/

		l  += getMarginLeft();		// Left margin
		t  += getMarginTop();		// Top margin
		r  -= getMarginRight();		// right margin
		b  -= getMarginBottom();	// Bottom margin

		// Example: a 400 by 300 area with 10-pixel margins leaves 380 by 280, and the inset below
		// leaves 340 by 240 at (30, 30).
		bounds.setBounds(l,t,r-l,b-t);

		bounds.grow(-20,-20);
	}

	//---------------------------------------------------------------------------
	//
	//	getPlotBox
	//
	//---------------------------------------------------------------------------
	Rectangle getPlotBox() {
		return bounds;
	}

	/**
	 * GraphViewer's layout step: runs updateDragView for the view size once the graph box is laid out.
	 */
	void buildPlot() {
		updateDragView(viewWidth,viewHeight);
	}

	//---------------------------------------------------------------------------
	//
	//	updateDragView		: Update view after a drag event
	//
	//---------------------------------------------------------------------------
	boolean updateDragView(
		int mouseX,
		int mouseY) {

		// Update view after a drag event
		synchronized(targetView) {
			// The requested view becomes the drawn view. Everything projected below uses
			// viewMatrix, while pick corners keep following targetView.
			viewMatrix = ArrayCopies.cloneDoubleMatrix(targetView);
		}
		// Pick corners are reprojected here only when the viewport moved, since applyView already
		// reprojects them on every view change.
		if (fitCubeToBounds(viewOrigin,viewScale, mouseX, mouseY))
			projectPickCorners(viewOrigin,viewScale);
		updateCubeVertices(viewOrigin,viewScale);
		return true;
	}

	/**
	 * Empties the tick lists, so a view without data shows no ticks.
	 */
	void resetAxes() {
		for (int ai = 0; ai < axisCount; ai++) {
			majorTicks[ai] = new Vector();
			minorTicks[ai] = new Vector();
		}
	}

	//---------------------------------------------------------------------------
	//
	//	getChartObjects					: Creates an empty vector.
	//
	//---------------------------------------------------------------------------
	Vector getChartObjects() {
		return new Vector();
	}

	//---------------------------------------------------------------------------
	//
	//	includeOrigin			: Force axis range to include the origin
	//
	//---------------------------------------------------------------------------
	boolean includeOrigin(
		double min [],
		double max []) {

		 boolean changed = false;

		// Check parameters
		if (min == null || max == null)
			throw new IllegalArgumentException("ThreeDimGraphViewer::IncludeOrigin:: null arguments");

		for (int ai = 0; ai < axisCount; ai++) {
			// Only ordered ranges of axes with option 8 are widened: 3..7 becomes 0..7 and -7..-3
			// becomes -7..0. changed is set for every such axis, even one that already spans zero.
			if (getAxis(ai).getOption(8) && min[ai] <= max[ai]) {
				if (max[ai] < 0)
					max[ai] = 0;
				if (min[ai] > 0)
					min[ai] = 0;
				changed = true;
			}
		}

		return changed;
	}

//---------------------------------------------------------------------------
//
//	restrictAxis			: Restrict axis range to max and min
//
//---------------------------------------------------------------------------
	boolean restrictAxis(
		double min [],
		double max []) {

		boolean changed = false;

		// Check parameters
		if (min == null || max == null)
			throw new IllegalArgumentException("ThreeDimGraphViewer::RestrictAxis:: null arguments");

		for (int ai = 0; ai < axisCount; ai++) {
			Axis axis = getAxis(ai);
			// Only ranges with min below max are touched. A NaN request means no request. When the
			// requested min passes max, min collapses to max: a requested min of 5 on 0..3 gives
			// 3..3.
			if (min[ai] < max[ai]) {
				if (!Double.isNaN(axis.getRequestedMin())) {
					min[ai] = axis.getRequestedMin();
					changed = true;
				}
				if (!Double.isNaN(axis.getRequestedMax())) {
					max[ai] = axis.getRequestedMax();
					changed = true;
				}
				if (min[ai] > max[ai])
					min[ai] = max[ai];
			}
		}

		return changed;
	}

	//---------------------------------------------------------------------------
	//
	//	computeAxisScale	: Calculate axis scaling and offset constants from maximum
	//							axis values and projection matrices.
	//
	//---------------------------------------------------------------------------
	boolean computeAxisScale(
		double minimum [],
		double maximum [],
		// Outgoing parameters
		int origin [],	// pixel location corresponding to origin
		int	scale [],	// pixels/unit
		double slope [],	// slope for each axis
		double intercept []) {	// intercept for each axis

		// Compute axis scaling and intercepts, and build the projection matrices
		double variableCubeSize [] = new double [3];
		double rad;
		// The cube is rescaled so its sides keep the cubeSize ratios with a root-mean-square of 1:
		// cubeSize (1,2,2) gives rad sqrt(3) and sides of about 0.577, 1.155 and 1.155.
		// projectCubeCorners, updateCubeVertices and mouseDragged repeat this scaling, and all
		// copies must stay identical so data and cube line up.
		if (!getOption(oiFixedAspectRatio)) {
			// Scale variable cube size to fixed
			rad = Math.sqrt((cubeSize[0]*cubeSize[0] + cubeSize[1]*cubeSize[1] + cubeSize[2]*cubeSize[2])/3);
			variableCubeSize[0] = cubeSize[0] / rad;
			variableCubeSize[1] = cubeSize[1] / rad;
			variableCubeSize[2] = cubeSize[2] / rad;
		} else {
			variableCubeSize[0] = cubeSize[0];
			variableCubeSize[1] = cubeSize[1];
			variableCubeSize[2] = cubeSize[2];
		}

		// Maps [minimum, maximum] onto [-s, s], s being the half cube size: slope is 2s/(max-min)
		// and intercept is s - slope*max. With s 1, min 0 and max 10, slope is 0.2 and intercept
		// -1, so 0 maps to -1 and 10 to 1.
		for (int i = 0; i < 3; i++) {
			// A one-value range maps that value to s, the high face. For 0 the slope is 2s, so the
			// value still lands on s.
			if (minimum[i] == maximum[i]) {
				// Degenerate axis
				if (maximum[i] != 0)
					slope[i] = 2.0*variableCubeSize[i]/maximum[i];
				else
					slope[i] = 2.0*variableCubeSize[i];
			} else
				slope[i] = -2.0*variableCubeSize[i]/(minimum[i]-maximum[i]);
			intercept[i] = variableCubeSize[i]-slope[i]*maximum[i];
		}

		// Needs viewMatrix and the viewport to be current already, since it bakes both into
		// projectionMatrix.
		computeProjection(origin,scale,slope,intercept);
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	computeProjection		: Build projection matrices for drawing the object on
	//						the canvas.
	//
	//---------------------------------------------------------------------------
	boolean computeProjection(
		int orig [],
		int scale [],
		double slope [],
		double intercept []) {

		// projectionOffset[x,y,z] = (viewMatrix * (x,y,z)') * viewScale + viewOrigin
		projectionMatrix[0][0] = viewMatrix[0][0]*scale[0]*slope[0];
		projectionMatrix[0][1] = viewMatrix[0][1]*scale[0]*slope[1];
		projectionMatrix[0][2] = viewMatrix[0][2]*scale[0]*slope[2];
		projectionMatrix[1][0] = viewMatrix[1][0]*scale[1]*slope[0];
		projectionMatrix[1][1] = viewMatrix[1][1]*scale[1]*slope[1];
		projectionMatrix[1][2] = viewMatrix[1][2]*scale[1]*slope[2];
		projectionMatrix[2][0] = viewMatrix[2][0]*scale[2]*slope[0];
		projectionMatrix[2][1] = viewMatrix[2][1]*scale[2]*slope[1];
		projectionMatrix[2][2] = viewMatrix[2][2]*scale[2]*slope[2];

		// With these, screen = projectionMatrix * data + projectionOffset, which equals view *
		// (slope*data + intercept), scaled per row by viewScale and shifted by viewOrigin.
		// Component 2 is depth.
		projectionOffset[0] = viewMatrix[0][0]*scale[0]*intercept[0]+viewMatrix[0][1]*scale[0]*intercept[1]+viewMatrix[0][2]*scale[0]*intercept[2]+orig[0];
		projectionOffset[1] = viewMatrix[1][0]*scale[1]*intercept[0]+viewMatrix[1][1]*scale[1]*intercept[1]+viewMatrix[1][2]*scale[1]*intercept[2]+orig[1];
		projectionOffset[2] = viewMatrix[2][0]*scale[2]*intercept[0]+viewMatrix[2][1]*scale[2]*intercept[1]+viewMatrix[2][2]*scale[2]*intercept[2]+orig[2];

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	projectCorners		: Project axis ends through projection matrix
	//
	//---------------------------------------------------------------------------
	boolean projectCorners(
		double min [],
		double max [],
		int orig [],
		int scale [],
		double slopes [],
		double intercepts []) {

		double point [] = new double [3];

		// Project axis ends
		for (int ai = 0; ai < axisCount; ai++) {
			Axis axis = getAxis(ai);
			// Set points of each axis
			for (int zfc = 0; zfc < 2; zfc++) {
				// Set each component of the axis point individually
				for (int ix = 0; ix < 3; ix++) {

					// Set the component of the axis point along this direction
					if (ix == ai) {
						// The low end is min when the range reaches below zero or axis option 9 is
						// set, otherwise 0. The high end is max when option 9 is set or max is
						// positive, otherwise 0. Without option 9, a range of 2..8 draws from 0 to
						// 8, and -5..-1 from -5 to 0.
						if (zfc == 0) {
							if (min[ai] < 0)
								point[ix] = min[ai];
							else {
								if (axis.getOption(9))
									point[ix] = min[ai];
								else
									point[ix] = 0;
							}
						} else {
							if (axis.getOption(9))
								point[ix] = max[ai];
							else {
								if (max[ai] > 0)
									point[ix] = max[ai];
								else
									point[ix] = 0;
							}
						}
					} else if (axesSwapped) {
						// Handle perpendicular direction based on visible faces
						switch (ai) {
						// With axes drawn in front, one perpendicular coordinate goes to min or
						// max depending on which face is visible, putting the axis on a cube edge.
						// The other coordinate follows option 9 as below.
						case aiX:
							if (ix == aiY) {
								if (faceVisible[aiZ][aiY][0])
									point[aiY] = min[aiY];
								else
									point[aiY] = max[aiY];

							} else {
								if (getAxis(ix).getOption(9))
									point[ix] = min[ix];
								else
									point[ix] = 0;
							}
							break;

						case aiY:
							if (ix == aiX) {
								if (faceVisible[aiZ][aiX][0])
									point[aiX] = min[aiX];
								else
									point[aiX] = max[aiX];
							} else {
								if (getAxis(ix).getOption(9))
									point[ix] = min[ix];
								else
									point[ix] = 0;
							}
							break;

						case aiZ:
							if (ix == aiX) {
								if (faceVisible[aiZ][aiX][0])
									point[aiX] = min[aiX];
								else
									point[aiX] = max[aiX];
							} else {
								if (getAxis(ix).getOption(9))
									point[ix] = min[ix];
								else
									point[ix] = 0;
							}
							break;
						}
					} else {
						// Handle perpendicular directions based on insetting
						if (getAxis(ix).getOption(9))
							point[ix] = min[ix];
						else
							point[ix] = 0;
					}
				}

				// Project the axis point
				for (int k = 0; k < 3; k++) {
					axisEndpoints[ai][zfc][k] = (int)
						(
							projectionMatrix[k][0]*point[0]
						+	projectionMatrix[k][1]*point[1]
						+	projectionMatrix[k][2]*point[2]
						+	projectionOffset[k]
						);
				}
			}
		}

		// Highlights use the same projectionMatrix, so they are recomputed here along with the
		// axes.
		calculateHighlights(min,max);

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	buildTick			: Build a tick mark at a given position along an axis
	//
	//---------------------------------------------------------------------------
	final AxisTick buildTick(
		int ai,
		double value,
		double position,
		double min [],
		double max [],
		int orig [],
		int scale [],
		double slopes [],
		double intercepts [],
		int innerOffset [],
		int outerOffset [],
		boolean logScale,
		int align,
		int highlightX,
		int highlightY) {

		AxisTick tick = new AxisTick();
		double point [] = new double [3];
		int screen [] = new int [3];

		// With logScale the position arrives as an exponent and is turned back into a data value.
		// value itself is kept as given for the label.
		if (logScale)
			position = Math.pow(10.0,position);
		tick.value = value;
		if (getAxis(ai).getOption(1))
			tick.label = getAxisTickLabel(ai,value);
		tick.align = align;

		// Locate the tick on the axis line
		if (axesSwapped) {
			switch (axisDimensions[ai]) {
			case aiX:
				point[0] = position;
				if (getAxis(aiZ).getOption(9))
					point[2] = min[2];
				else
					point[2] = 0;
				if (faceVisible[aiZ][aiY][0])
					point[1] = min[1];
				else
					point[1] = max[1];
				break;

			case aiY:
				point[1] = position;
				if (faceVisible[aiZ][aiX][0])
					point[0] = min[0];
				else
					point[0] = max[0];
				if (getAxis(aiZ).getOption(9))
					point[2] = min[2];
				else
					point[2] = 0;
				break;

			case aiZ:
				point[2] = position;
				if (faceVisible[aiZ][aiX][0])
					point[0] = min[0];
				else
					point[0] = max[0];
				if (getAxis(aiY).getOption(9))
					point[1] = min[1];
				else
					point[1] = 0;
				break;
			}
		} else {
			for (int ix = 0; ix < 3; ix++) {
				if (ix == axisDimensions[ai])
					point[ix] = position;
				else if (getAxis(ix).getOption(9))
					point[ix] = min[ix];
				else
					point[ix] = 0;
			}
		}
		for (int k = 0; k < 3; k++)
			screen[k] = (int)(projectionMatrix[k][0]*point[0]+projectionMatrix[k][1]*point[1]+projectionMatrix[k][2]*point[2]+projectionOffset[k]);
		tick.pointX = screen[0];
		tick.pointY = screen[1];
		tick.pointZ = screen[2];
		// The tick mark runs from point+innerOffset to point+outerOffset, and the label anchors at
		// the outer end.
		tick.innerX = screen[0] + innerOffset[0];
		tick.innerY = screen[1] + innerOffset[1];
		tick.innerZ = screen[2] + innerOffset[2];
		tick.outerX = screen[0] + outerOffset[0];
		tick.outerY = screen[1] + outerOffset[1];
		tick.outerZ = screen[2] + outerOffset[2];
		tick.labelX = tick.outerX;
		tick.labelY = tick.outerY;
		tick.labelZ = tick.outerZ;

		// Start of the guide line on the cube
		point[axisDimensions[ai]] = position;
		// Guide line: start to middle spans one perpendicular axis on the hidden face of the
		// other, and middle to end spans the second on the hidden face of the first. Each guide is
		// thus an L across the two hidden faces at the tick's position.
		switch (ai) {
		case aiX:
			if (faceVisible[aiZ][aiY][0])
				point[1] = min[1];
			else
				point[1] = max[1];
			if (faceVisible[aiZ][aiZ][0])
				point[2] = max[2];
			else
				point[2] = min[2];
			break;

		case aiY:
			if (faceVisible[aiZ][aiX][0])
				point[0] = min[0];
			else
				point[0] = max[0];
			if (faceVisible[aiZ][aiZ][0])
				point[2] = max[2];
			else
				point[2] = min[2];
			break;

		case aiZ:
			if (faceVisible[aiZ][aiX][0])
				point[0] = max[0];
			else
				point[0] = min[0];
			if (faceVisible[aiZ][aiY][0])
				point[1] = min[1];
			else
				point[1] = max[1];
			break;
		}
		for (int k = 0; k < 3; k++)
			screen[k] = (int)(projectionMatrix[k][0]*point[0]+projectionMatrix[k][1]*point[1]+projectionMatrix[k][2]*point[2]+projectionOffset[k]);
		tick.startX = screen[0];
		tick.startY = screen[1];
		tick.startZ = screen[2];

		// Middle of the guide line on the cube
		switch (ai) {
		case aiX:
			if (faceVisible[aiZ][aiY][0])
				point[1] = max[1];
			else
				point[1] = min[1];
			if (faceVisible[aiZ][aiZ][0])
				point[2] = max[2];
			else
				point[2] = min[2];
			break;

		case aiY:
			if (faceVisible[aiZ][aiX][0])
				point[0] = max[0];
			else
				point[0] = min[0];
			if (faceVisible[aiZ][aiZ][0])
				point[2] = max[2];
			else
				point[2] = min[2];
			break;

		case aiZ:
			if (faceVisible[aiZ][aiX][0])
				point[0] = max[0];
			else
				point[0] = min[0];
			if (faceVisible[aiZ][aiY][0])
				point[1] = max[1];
			else
				point[1] = min[1];
			break;
		}
		for (int k = 0; k < 3; k++)
			screen[k] = (int)(projectionMatrix[k][0]*point[0]+projectionMatrix[k][1]*point[1]+projectionMatrix[k][2]*point[2]+projectionOffset[k]);
		tick.middleX = screen[0];
		tick.middleY = screen[1];
		tick.middleZ = screen[2];

		// End of the guide line on the cube
		switch (ai) {
		case aiX:
			if (faceVisible[aiZ][aiY][0])
				point[1] = max[1];
			else
				point[1] = min[1];
			if (faceVisible[aiZ][aiZ][0])
				point[2] = min[2];
			else
				point[2] = max[2];
			break;

		case aiY:
			if (faceVisible[aiZ][aiX][0])
				point[0] = max[0];
			else
				point[0] = min[0];
			if (faceVisible[aiZ][aiZ][0])
				point[2] = min[2];
			else
				point[2] = max[2];
			break;

		case aiZ:
			if (faceVisible[aiZ][aiX][0])
				point[0] = min[0];
			else
				point[0] = max[0];
			if (faceVisible[aiZ][aiY][0])
				point[1] = max[1];
			else
				point[1] = min[1];
			break;
		}
		for (int k = 0; k < 3; k++)
			screen[k] = (int)(projectionMatrix[k][0]*point[0]+projectionMatrix[k][1]*point[1]+projectionMatrix[k][2]*point[2]+projectionOffset[k]);
		tick.endX = screen[0];
		tick.endY = screen[1];
		tick.endZ = screen[2];

		if (getAxis(ai).getOption(1))
			tick.labelbox = calcLabelBox(tick.labelX,tick.labelY,0,0,tick.align,tick.label,1,
					getAxis(ai).getImageBox(0).getParameter(3),highlightX,highlightY,
					getAxis(ai).getTickLabelOrientation(),ai);
		return tick;
	}

	//---------------------------------------------------------------------------
	//
	//	buildAxisTicks		: Build the tick marks for one axis
	//
	//---------------------------------------------------------------------------
	void buildAxisTicks(
		Vector majors,
		Vector minors,
		int ai,
		double min [],
		double max [],
		int orig [],
		int scale [],
		double slopes [],
		double intercepts [],
		int tickCount,
		double increment,
		boolean logScale,
		boolean alignToIncrement,
		boolean centered,
		boolean integral,
		int highlightX,
		int highlightY) {

		// Find the pixel spacing between ticks
		int length = -(scale[1]*3)/2;
		// viewScale[1] is negative, so length above is positive: 1.5 times the vertical scale,
		// capped at 1.5 times the horizontal. A scale of 200 with tickCount 25 gives length 300
		// and spacing 12 pixels. tickCount must not be 0, or the division throws.
		if (length > scale[0]*3/2)
			length = scale[0]*3/2;
		int spacing = length/tickCount;
		if (spacing < 0)
			spacing *= -1;

		Axis axis = getAxis(ai);
		double low, high;
		// low and high are divided by LN10 to match the 10^position that buildTick applies, so
		// min and max must be positive here.
		if (logScale) {
			low = Math.log(min[ai])/LN10;
			high = Math.log(max[ai])/LN10;
		} else {
			low = min[ai];
			high = max[ai];
		}

		// Choose the tick increment
		double step;
		// An explicit positive increment wins. Otherwise a step is computed only for a nonempty
		// range, and a step of 0 makes no ticks at all.
		if (!Double.isNaN(increment) && increment > 0)
			step = increment;
		else if (low < high) {
			step = axis.calcTickInc(low,high,spacing);
			if (logScale)
				step = Math.ceil(step);
		} else
			step = 0;
		// Integral axes step in whole units: option 10 forces 1, a step of 2.7 becomes 2, and 0.4
		// becomes 1.
		if (integral) {
			if (axis.getOption(10))
				step = 1;
			else if (step < 1)
				step = 1;
			else
				step = Math.floor(step);
		}

		if (step > 0) {
			double direction [] = new double [3];
			int inner [] = new int [3];
			int outer [] = new int [3];

			// Ticks point diagonally away from the axis
			for (int ix = 0; ix < 3; ix++) {
				// Unit diagonal in the two perpendicular axes, 0.7071 being 1/sqrt(2). Its sign
				// follows whether the axis minimum is positive.
				if (ai == ix)
					direction[ix] = 0;
				else if (min[ai] > 0)
					direction[ix] = 0.7071067811865;
				else
					direction[ix] = -0.7071067811865;
			}
			// Axes drawn in front flip the component whose low face was used to place them, when
			// that face is hidden.
			if (axesSwapped) {
				switch (axisDimensions[ai]) {
				case aiX:
					if (!faceVisible[aiZ][aiY][0])
						direction[1] *= -1;
					break;
				case aiY:
					if (!faceVisible[aiZ][aiX][0])
						direction[0] *= -1;
					break;
				case aiZ:
					if (!faceVisible[aiZ][aiX][0])
						direction[0] *= -1;
					break;
				}
			}
			// The offsets are the rotated direction times axis parameter 2 (outer) and parameter 1
			// (inner), in pixels. Screen Y grows downward, so outer negates Y, while inner points
			// the other way by negating X and Z. A rotated direction of (0.7, 0.7, 0) with
			// parameter 2 at 6 gives outer (4, -4, 0).
			for (int ix = 0; ix < 3; ix++)
				outer[ix] = (int)((viewMatrix[ix][0]*direction[0]+viewMatrix[ix][1]*direction[1]+viewMatrix[ix][2]*direction[2])
						*axis.getParameter(2)*(ix == 1 ? -1 : 1));
			for (int ix = 0; ix < 3; ix++)
				inner[ix] = (int)((viewMatrix[ix][0]*direction[0]+viewMatrix[ix][1]*direction[1]+viewMatrix[ix][2]*direction[2])
						*axis.getParameter(1)*(ix == 1 ? 1 : -1));

			// Align the labels according to the tick direction
			int angle = (int)(180 * (Math.atan2(-outer[1],outer[0])/Math.PI));
			if (angle < 0)
				angle += 360;
			int align;
			// Up (70 to under 110 degrees) gives 11, left (over 110 to under 250) gives 13, 250 to
			// 290 gives 7, and the rest gives 14. drawAxisLabels uses the same bands.
			if (angle >= 70 && angle <= 290) {
				if (angle > 110 && angle < 250)
					align = 13;
				else if (angle < 110)
					align = 11;
				else
					align = 7;
			} else
				align = 14;

			double start;
			// Aligned ticks start at the first multiple of step at or above low: low 3.2 with step
			// 2 starts at 4. Unaligned ticks start at 0.
			if (alignToIncrement)
				start = Math.ceil(low/step)*step;
			else
				start = 0;

			// Ticks from the start upward
			int count = 0;
			// Each value is start + count*step rather than a running sum, so error does not build
			// up. Centered ticks sit at v + 0.5 and stop strictly before high; uncentered ones may
			// reach high within epsilon.
			for (double v = start; !centered && v <= high + epsilon || centered && v < high - epsilon; v = start + count*step) {
				majors.addElement(buildTick(ai,v,v + (centered ? 0.5 : 0.0),min,max,orig,scale,slopes,intercepts,
						inner,outer,logScale,align,highlightX,highlightY));
				count++;
			}

			// Ticks from the start downward
			int below = 1;
			// Counts downward from one step below start, so start is not added twice.
			for (double v = start - step; !centered && v >= low - epsilon || centered && v > low + epsilon; v = start - below*step) {
				majors.addElement(buildTick(ai,v,v + (centered ? 0.5 : 0.0),min,max,orig,scale,slopes,intercepts,
						inner,outer,logScale,align,highlightX,highlightY));
				below++;
			}
		}
	}

	//---------------------------------------------------------------------------
	//
	//	buildTicksForAxis
	//
	//---------------------------------------------------------------------------
	boolean buildTicksForAxis(
		int ai,
		double min [],
		double max [],
		int orig [],
		int scale [],
		double slopes [],
		double intercepts [],
		int highlightX,
		int highlightY) {

		Axis axis = getAxis(ai);
		// Ticks align to the increment whenever zero lies outside the range or axis option 9 is
		// set; otherwise they count from 0, which then lies inside the range. innerTickFlags and
		// outerTickFlags go in as the centered and integral arguments, and logScale is always
		// false here.
		buildAxisTicks(majorTicks[ai],minorTicks[ai],ai,min,max,orig,scale,slopes,intercepts,
				axis.getParameter(0),axes[ai].getInc(),false,
				min[ai] > 0 || max[ai] < 0 || axis.getOption(9),innerTickFlags[ai],outerTickFlags[ai],
				highlightX,highlightY);
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	buildTicks			: Rebuild the tick lists of all axes
	//
	//---------------------------------------------------------------------------
	boolean buildTicks(
		double min [],
		double max [],
		int orig [],
		int scale [],
		double slopes [],
		double intercepts [],
		int highlightX,
		int highlightY) {

		// Lists are reused and cleared, so after the first call they are never null. Axes without
		// option 0 keep empty lists.
		for (int ai = 0; ai < 3; ai++) {
			if (majorTicks[ai] == null)
				majorTicks[ai] = new Vector();
			else
				majorTicks[ai].removeAllElements();
			if (minorTicks[ai] == null)
				minorTicks[ai] = new Vector();
			else
				minorTicks[ai].removeAllElements();
			if (getAxis(ai).getOption(0))
				buildTicksForAxis(ai,min,max,orig,scale,slopes,intercepts,highlightX,highlightY);
		}
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	setAxisRanges
	//
	//---------------------------------------------------------------------------
	boolean setAxisRanges(
		double min [],
		double max []) {

		for (int ai = 0; ai < 3; ai++)
			axes[ai].setRange(min[ai],max[ai]);
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	projectCubeCorners		: Project cube corners through specified projection
	//				matrix
	//
	//---------------------------------------------------------------------------
	void projectCubeCorners(
		int orig [],
		int scale [],
		double matrix [][],
		int outCorners [][][][]) {

		// Project the corners of the viewing cube through a specified projection matrix
		double cube [] = new double [3];
		double cx, cy, cz;
		if (!getOption(oiFixedAspectRatio)) {
			// Scale variable cube size to fixed
			double rad = Math.sqrt((cubeSize[0]*cubeSize[0] + cubeSize[1]*cubeSize[1] + cubeSize[2]*cubeSize[2])/3);
			cx = cubeSize[0] / rad;
			cy = cubeSize[1] / rad;
			cz = cubeSize[2] / rad;
		} else {
			cx = cubeSize[0];
			cy = cubeSize[1];
			cz = cubeSize[2];
		}

		// Project corner i,j,k of the viewing cube
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < 2; k++) {
					// Index 0 is the minus side and 1 the plus side of each axis. Through
					// computeAxisScale, cubeCorners[i][j][k] therefore lines up with the data
					// minimum (0) and maximum (1).
					cube[0] = (i == 0)?(-cx):(cx);
					cube[1] = (j == 0)?(-cy):(cy);
					cube[2] = (k == 0)?(-cz):(cz);
					// Same affine form as computeProjection with slope and intercept folded out,
					// truncated toward zero by the int cast.
					for (int m = 0; m < 3; m++) {

						// Apply projection, scale, and viewport origin to corners of cube
						outCorners[i][j][k][m] = (int)((matrix[m][0]*cube[0]+matrix[m][1]*cube[1]+matrix[m][2]*cube[2])*scale[m]+orig[m]);
					}
				}
			}
		}
	}

	/**
	 * Reads layer 0 of the cell {variable, observation}, since a 3-D data set needs all three indices.
	 */
	double getDataValue(int var, int obs) {
		return getDataValue(new int[] {var, obs, 0});
	}

	/**
	 * Drops every highlight.
	 */
	void clearHighlights() {
		highlights = null;
		updateViewer();
	}

	//---------------------------------------------------------------------------
	//
	//	addHighlight	: Add a highlight point
	//
	//---------------------------------------------------------------------------
	public void addHighlight(
		ThreeDimHighlight h)	{

		checkEditable();

			if (highlights == null)
				highlights = new Vector();
			// An invalid highlight is dropped without a redraw.
			if (h.isValid()) {
				highlights.addElement(h);
				updateViewer();
			}
	}

	//---------------------------------------------------------------------------
	//
	//	removeHighlight
	//
	//---------------------------------------------------------------------------
	public boolean removeHighlight(
		ThreeDimHighlight h)	{

		checkEditable();
			// Redraws even when nothing was removed.
			boolean result = highlights != null && highlights.removeElement(h);
			updateViewer();
		return result;
	}

	//---------------------------------------------------------------------------
	//
	//	calculateHighlights		: Update the screen coordinates of the highlights
	//
	//---------------------------------------------------------------------------
	void calculateHighlights(
		double min [],
		double max []) {

		// Project all of the highlights
		if (highlights == null)
			return;

		for (Enumeration
			enu = highlights.elements();
			enu.hasMoreElements();) {

			ThreeDimHighlight thighlight = (ThreeDimHighlight) enu.nextElement();
			thighlight.calculate(min,max,projectionMatrix,projectionOffset);
		}
	}

	//---------------------------------------------------------------------------
	//
	//	updateCubeVertices		: Update the corners of the viewing cube for drawing
	//						or for face choosing
	//
	//---------------------------------------------------------------------------
	boolean updateCubeVertices(
		int orig [],
		int scale []) {

	// Project the cube corners so we know where the viewing cube is
		projectCubeCorners(orig,scale,viewMatrix,cubeCorners);

		// Look at all cube faces and see if they are facing forward or backward
		computeFaceVisibility();

		// Project the thickened cube
		if (getOption(oiThickCube)) {
			// Thickened corners read faceVisible, so this block must follow the visibility pass
			// above.
			int i,j,k,m;
			double cube [] = new double [3];
			double cx, cy, cz;
			if (!getOption(oiFixedAspectRatio)) {
				// Scale variable cube size to fixed
				double rad = Math.sqrt((cubeSize[0]*cubeSize[0] + cubeSize[1]*cubeSize[1] + cubeSize[2]*cubeSize[2])/3);
				cx = cubeSize[0] / rad;
				cy = cubeSize[1] / rad;
				cz = cubeSize[2] / rad;
			} else {
				cx = cubeSize[0];
				cy = cubeSize[1];
				cz = cubeSize[2];
			}

			// Thickness parameters are hundredths of a cube unit, so the default 10 adds 0.1 to
			// each half size.
			double thickx = cx+getParameter(piCubeXThickness)/100.0;
			double thicky = cy+getParameter(piCubeYThickness)/100.0;
			double thickz = cz+getParameter(piCubeZThickness)/100.0;

			// Project corner i,j,k of the viewing cubes
			for (i = 0; i < 2; i++) {
				for (j = 0; j < 2; j++) {
					for (k = 0; k < 2; k++) {
						// A low side is pushed outward when the high face of that axis is visible,
						// and a high side when the low face is, so only the hidden faces thicken.
						cube[0] = (i == 0)?(
										(faceVisible[aiZ][0][1])?(-thickx):(-cx)):
										((faceVisible[aiZ][0][0])?thickx:cx);
						cube[1] = (j == 0)?(
										(faceVisible[aiZ][1][1])?(-thicky):(-cy)):
										((faceVisible[aiZ][1][0])?thicky:cy);
						cube[2] = (k == 0)?(
										(faceVisible[aiZ][2][1])?(-thickz):(-cz)):
										((faceVisible[aiZ][2][0])?thickz:cz);
						for (m = 0; m < 3; m++) {
							// Apply projection, scale, and viewport origin to corners of cube
							cubeBackCorners[i][j][k][m] =
								(int)(
									(viewMatrix[m][0]*cube[0]
								+	 	viewMatrix[m][1]*cube[1]
								+	 	viewMatrix[m][2]*cube[2])*scale[m]
								+	orig[m]);
						}
					}
				}
			}
		}

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	projectPickCorners		: Project the corners of the cube for the purpose of deciding
	//						which is picked
	//
	//---------------------------------------------------------------------------
	void projectPickCorners(
		int orig [],
		int scale []) {

		// Project the corners of the viewing cube for picking
		projectCubeCorners(orig,scale,targetView,pickCorners);
	}

	//---------------------------------------------------------------------------
	//
	//	computeFaceVisibility	: Examine all faces of the viewing cube and see if
	//						the normal to each face is pointing inward or outward
	//						into 3D space.
	//
	//---------------------------------------------------------------------------
	boolean computeFaceVisibility() {

		// Use vector cross-product of consecutive points of each face
		// to determine whether a face is pointing toward the viewer.
		int		i,j,k,m;
		// Reads cubeCorners, so it must run after they are projected. Cube drawing, thickening,
		// highlights, axis placement and tick guides all read its result.
		int		vertex[] = new int[3];		// in i,j,k corrds
		double	 thisCorner[] = new double[3];	// x,y,z (screen) of current corner
		double lastCorner[] = new double[3];		// x,y,z (screen) of last corner

		// Check each face of the cube
		for (i = 0; i < 3; i++) {						// for x, y, z axes
			for (j = 0; j < 2; j++) {					// choose low or high face
				// Reset sums for this face
				for (k = 0; k < 3; k++) {					// X, Y, Z components of normal
					faceShading[i][j][k] = 0;
					lastCorner[k] = 0;
				}
				// cubeFaceCorners repeats its first corner at the end, so the k > 0 steps cover
				// all four edges of the closed outline.
				for (k = 0; k < cubeFaceCorners.length; k++) {	// points around the face
					switch (i) {
					case aiX:
						vertex[0] = j;
						vertex[1] = cubeFaceCorners[k][0];
						vertex[2] = cubeFaceCorners[k][1];
						break;

					case aiY:
						vertex[0] = cubeFaceCorners[k][0];
						vertex[1] = j;
						vertex[2] = cubeFaceCorners[k][1];
						break;

					case aiZ:
						vertex[0] = cubeFaceCorners[k][0];
						vertex[1] = cubeFaceCorners[k][1];
						vertex[2] = j;
						break;
					}
					// Get the corner location from the corner table
					{
						thisCorner [0] = (double)cubeCorners[vertex[0]][vertex[1]][vertex[2]][0];
						thisCorner [1] = (double)cubeCorners[vertex[0]][vertex[1]][vertex[2]][1];
						thisCorner [2] = (double)cubeCorners[vertex[0]][vertex[1]][vertex[2]][2];

						// Accumulate the cross-product of this vector and the last
						if (k > 0) {
							// Component 2 is the shoelace sum over the face's screen outline,
							// which is twice its signed projected area. A 10 by 10 pixel face sums
							// to 200 in magnitude, and the sign gives the winding as seen on
							// screen.
							faceShading[i][j][0] += (thisCorner[2] - lastCorner[2]) * (thisCorner[1] + lastCorner[1]);
							faceShading[i][j][1] += (thisCorner[0] - lastCorner[0]) * (thisCorner[2] + lastCorner[2]);
							faceShading[i][j][2] += (thisCorner[0] - lastCorner[0]) * (thisCorner[1] + lastCorner[1]);
						}
						// Save this corner for use in computing cross-product
						for (m = 0; m < 3; m++)
							lastCorner[m] = thisCorner[m];
					}
				}

				// Orient the normal for this face
				for (k	= 0; k < 3; k++) {
					// Adjust the normal for the inversion of the Y axis
					if (i == aiY)
						faceShading[i][j][k] *= -1;
					// Y faces walk their corners in x-then-z order, against the cyclic order of
					// the X and Z faces, hence the flip above. The high face of each axis walks
					// the same corners as the low face but faces the other way, hence this flip.
					if (j == 1)
						faceShading[i][j][k] *= -1;
					// An edge-on face sums to zero and counts as visible.
					if (faceShading[i][j][k] <= 0)
						faceVisible[k][i][j] = true;
					else
						faceVisible[k][i][j] = false;

				}
			}		// for, j
		}				// for, i

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	shadeColor			: Adjust color shade for the position of a given face
	//
	//---------------------------------------------------------------------------
	Color shadeColor(
		double normal [],
		Color orig)	{

		double light[] = new double [3];

		// Normalize the light vector
		light[0] = -getParameter(piLightXDirection);
		light[1] = getParameter(piLightYDirection);
		light[2] = getParameter(piLightZDirection);
		double normalCopy [] = ArrayCopies.cloneDoubleArray(normal);
		// Light and normal are divided by sqrt(sum/3), leaving each with length sqrt(3), so their
		// dot product runs from 0 to 3 after the clamp below. A zero-length normal or light gives
		// NaN, and the int casts turn NaN into 0.
		double lightLen = Math.sqrt((light[0]*light[0]+light[1]*light[1]+light[2]*light[2])/3);
		light[0] /= lightLen;
		light[1] /= lightLen;
		light[2] /= lightLen;

		// Normalize the face vector
		double normalLen = Math.sqrt((normalCopy[0]*normalCopy[0]+normalCopy[1]*normalCopy[1]+normalCopy[2]*normalCopy[2])/3);
		normalCopy[0] /= normalLen;
		normalCopy[1] /= normalLen;
		normalCopy[2] /= normalLen;

		// Brightness follows the product of the normal and the light vectors
		double intensity = 0;
		for (int i = 0; i < 3; i++)
			intensity += light[i]*normalCopy[i];
		if (intensity < 0)
			intensity = 0;

		// Mix the original color with the light color according to the light intensity
		double material = (100 - getParameter(piLightIntensity))/100.0;
		// material keeps (100 - intensity)% of the original colour, and the rest scales the light
		// colour by the dot product. Intensity 10 with a dot of 3 gives 0.9 of the original plus
		// 0.3 of the light. An intensity above 100 makes material negative, and channels can then
		// drop below 0, which the Color constructor rejects.
		double ambient = intensity * (1-material);
		int r = (int)(material*orig.getRed()+ambient*getColor(coiLightColor).getRed());
		if (r > 255)
			r = 255;
		int g = (int)(material*orig.getGreen()+ambient*getColor(coiLightColor).getGreen());
		if (g > 255)
			g = 255;
		int b = (int)(material*orig.getBlue()+ambient*getColor(coiLightColor).getBlue());
		if (b > 255)
			b = 255;
		Color c	= new Color(r,g,b);
		return c;
	}

	//---------------------------------------------------------------------------
	//
	//	shadeFace			: Adjust color shade for the position of a given face
	//
	//---------------------------------------------------------------------------
	Color shadeFace(
		int x[],			// list of X coordinates
		int y[],			// list of Y coordinates
		int z[],			// list of Z coordinates
		int count,			// number of points in above lists
		Color orig						// original color of datum
		) {

		// Compute normal to this face by adding up vector cross products
		// around the edge of the polygon
		double normal[] = new double[3];
		// Only consecutive pairs are summed, so a closed outline needs its first point repeated at
		// the end, as cubeFaceCorners does. count must not exceed any array length.
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				normal[0] += (double)((z[i]-z[i-1])*(y[i]+y[i-1]));
				normal[1] += (double)((x[i]-x[i-1])*(z[i]+z[i-1]));
				normal[2] += (double)((x[i]-x[i-1])*(y[i]+y[i-1]));
			}
		}

		// Call the shader for the result
		return shadeColor(normal,orig);
	}

	//---------------------------------------------------------------------------
	//
	//	fitCubeToBounds			: Fit the viewing cube within the currently visible space
	//
	//---------------------------------------------------------------------------
	boolean fitCubeToBounds(
		int orig [],
		int scale [],
		int mouseX,
		int mouseY) {

		boolean changed = false;

		int relativeSize [] = new int[3];

		// Find out how big the cube can be and make it as big as possible while
		// fitting within the field
		int relativeOffset [] = new int[3];
		// Graphics size and plot bounds are refreshed before the bounds are read below.
		setViewerSize(mouseX,mouseY);

		updateBounds();			// Update the bounds
		Rectangle bounds = getPlotBox();

		// Half the plot size, then two thirds of that, becomes pixels per cube unit. Bounds of 340
		// by 240 give 113 and 80, both 80 under a fixed aspect ratio; depth takes the larger, so
		// viewRadius is 80 and viewDiameter 138.
		relativeSize[0] = bounds.width/2;
		relativeOffset[0] = bounds.x+(bounds.width/2);
		relativeSize[1] = bounds.height/2;
		relativeOffset[1] = bounds.y+(bounds.height/2);

		// Leave a margin
		relativeSize[0] *= 2;
		relativeSize[0] /= 3;
		relativeSize[1] *= 2;
		relativeSize[1] /= 3;

		// If a fixed aspect ratio is requested, then make sure that both axes have the same scale
		if (getOption(oiFixedAspectRatio)) {
			if (relativeSize[0] < relativeSize[1])
				relativeSize[1] = relativeSize[0];
			else
				relativeSize[0] = relativeSize[1];
		}

		relativeOffset[2] = 0;
		relativeSize[2] = relativeSize[0] > relativeSize[1] ? relativeSize[0]:relativeSize[1];
		viewRadius = relativeSize[2];						// Remember the viewer radius
		viewDiameter = (int)(viewRadius*Math.sqrt(3.0));	// Remember the diameter of the cube

		// The scale should be negative
		relativeSize[1] *= -1;

		// Update the viewport if necessary
		int i;
		// The negated Y scale puts data Y upward on a screen whose Y grows downward. It is stored
		// and compared negated, so a repeat call with the same bounds reports no change.
		for (i = 0; i < 3; i++) {
			if (scale[i] != relativeSize[i] || orig[i] != relativeOffset[i])
				break;
		}
		// Origin and scale reach the caller's arrays only on a change, and the return value tells
		// the caller to reproject.
		if (i < 3) {
			changed = true;
			System.arraycopy(relativeOffset,0,orig,0,3);
			System.arraycopy(relativeSize,0,scale,0,3);
		}

		return changed;
	}

	//---------------------------------------------------------------------------
	//
	//	getAxisTickLabel			: Retreive the axis tick label string for a given value
	//
	//---------------------------------------------------------------------------
	public String getAxisTickLabel(
		int ai,
		double value)	{

		// Ask the axis to format the value
			return (String) (getAxis(ai).getTickLabel(value));
	}

	//---------------------------------------------------------------------------
	//
	//	paintViewer
	//
	//---------------------------------------------------------------------------
	boolean paintViewer(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY) {

		boolean fullDraw = shouldDrawFull();

		// Draw baseline
		super.paintViewer(g,highlightX,highlightY);
		// Later passes cover earlier ones, so hidden cube faces come first and visible faces near
		// the end.
		if (fullDraw && getOption(36))
			drawLegend(g,highlightX,highlightY);

		// Draw view cube
		if (getOption(oiDrawCube) && !getOption(oiHideCubeBack))
			drawCubeFaces(g,highlightX,highlightY,false);

		// Draw highlights, axes, and grid, so faces always stay behind points, lines, and bars
		drawHighlights(g,highlightX,highlightY,false);
		drawAxisGuides(g,highlightX,highlightY);					// Background tick line guides
		// Axes go here, behind the front faces, unless axesSwapped is set; then the same four
		// calls run after the front faces below.
		if (!axesSwapped) {
			drawAxisLines(g,highlightX,highlightY);					// Axis lines
			drawAxisLabels(g,highlightX,highlightY);				// Axis captions
			drawMinorTicks(g,highlightX,highlightY);				// Tick marks
			drawAxisTickLabels(g,highlightX,highlightY);				// Axis tick labels
		}

		if (fullDraw) {
			if (getOption(31))
				drawMajorGrid(g,highlightX,highlightY,false);			// Draw grid behind
			if (getOption(32))
				drawTickText(g,highlightX,highlightY,false);			// Draw value list behind
			if (getOption(34))
				drawExtras(g,highlightX,highlightY);					// Draw other extra rendering passes

			if (getOption(31))
				drawMajorGrid(g,highlightX,highlightY,true);			// Draw grid in front
			if (getOption(32))
				drawTickText(g,highlightX,highlightY,true);			// Draw value list in front
			if (getOption(33))
				drawMinorGrid(g, highlightX, highlightY);				// Base lines
		}

		// Draw highlights in front
		drawHighlights(g,highlightX,highlightY,true);

		// Draw the view cube in front
		if (getOption(oiDrawCube))
			drawCubeFaces(g,highlightX,highlightY,true);

		// Draw axes in front
		if (axesSwapped) {
			drawAxisLines(g,highlightX,highlightY);				// Axis lines
			drawAxisLabels(g,highlightX,highlightY);				// Axis captions
			drawMinorTicks(g,highlightX,highlightY);				// Tick marks
			drawAxisTickLabels(g,highlightX,highlightY);			// Axis tick labels
		}

		// Draw the slicer
		if (getOption(oiSlicer))
		{
			// The slicer arrows sit 15 pixels inside the plot bounds, the second 13 pixels lower.
			// mousePressed and mouseMoved test the same spots with createArrowPolygon at 2.5 instead of
			// 2.0, so the positions must change together.
			Rectangle rct = getPlotBox();

			g.setColor(getColor(coiSlicerColor));
			Polygon polygon = createArrowPolygon(new int[]{rct.x +15,rct.y +15},0,2.0F);
			g.fillPolygon(polygon);
			g.drawPolygon(polygon);
			polygon = createArrowPolygon(new int[]{rct.x +15,rct.y +15+13},2,2.0F);
			g.fillPolygon(polygon);
			g.drawPolygon(polygon);
		}

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	drawAxisLabels		: Draw the axis labels
	//
	//---------------------------------------------------------------------------
	boolean drawAxisLabels(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY) {

		// Check for a data set
		if (dataSet == null)
			return false;

		for (int ai = 0; ai < axisCount; ai++) {
			Axis axis = getAxis(ai);
			String label = axis.getLabel();
			if (label != null) {
				int angle;	// in degrees
				// Find the angle of the axis
				int h = axisEndpoints[ai][1][0] - axisEndpoints[ai][0][0];
				int v = axisEndpoints[ai][0][1] - axisEndpoints[ai][1][1];
				angle = (int)(180 * (Math.atan2(v,h)/Math.PI));
				if (angle < 0)
					angle += 360;

				int align;
				// Exclude very top and very bottom
				if (angle >= 70 && angle <= 290) {
					if (angle > 110 && angle < 250)
						align = 13;
					else if (angle < 110)
						align = 11;
					else
						align = 7;
				} else {
					align = 14;
				}

				// Draw the label
				drawLabel(
					g,
					axisEndpoints[ai][1][0],
					axisEndpoints[ai][1][1],
					0,0,
					align, 14,
					label,
					0,
					axis.getImageBox(1),
					axis.getImageBox(1).getOption(0),
					axis.getColor(3),
					highlightX, highlightY, 0, ai
				);
			}
		}
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	drawBackLayer		: Draw the elements of the graph that should be in back
	//						of the the points
	//
	//---------------------------------------------------------------------------
	void drawBackLayer(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY)		{

		if (getOption(32)) {
			drawTickText(g,highlightX,highlightY,true);
		}
	}

	//---------------------------------------------------------------------------
	//
	//	drawTickText		: Not used by 3D viewers
	//
	//---------------------------------------------------------------------------
	boolean drawTickText(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY,
		boolean inFront) {

		return false;
	}

	//---------------------------------------------------------------------------
	//
	//	drawMinorGrid		: Not used in this implementation
	//
	//---------------------------------------------------------------------------
	boolean drawMinorGrid(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY) {

		return false;
	}

	//---------------------------------------------------------------------------
	//
	//	drawMajorGrid		: Not used by 3D viewers
	//
	//---------------------------------------------------------------------------
	boolean drawMajorGrid(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY,
		boolean inFront) {

		return false;
	}

	//---------------------------------------------------------------------------
	//
	//	drawExtras
	//
	//---------------------------------------------------------------------------
	boolean drawExtras(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY)			{

		return false;
	}

	//---------------------------------------------------------------------------
	//
	//	drawCubeFaces		: Draw the viewing cube
	//
	//---------------------------------------------------------------------------
	boolean drawCubeFaces(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY,
		boolean frontPlane) {

		int		i,j,k;	// temporary
		int		vertex[] = new int[3];	// in i,j,k corrds

		// Set drawing color
		Color color = null;

		// Check each face of the cube
		for (i = 0; i < 3; i++) {				// for x, y, z axis
			for (j = 0; j < 2; j++) {			// choose low or high face
				// Draw only hidden or only shown faces as directed
				if (	(faceVisible[aiZ][i][j] && frontPlane) ||
						(!faceVisible[aiZ][i][j] && !frontPlane)) {

					// Go around this face
					Polygon face = new Polygon();
					for (k = 0; k < cubeFaceCorners.length; k++) {	// points around the face
						switch (i) {
						case aiX:
							vertex[0] = j;
							vertex[1] = cubeFaceCorners[k][0];
							vertex[2] = cubeFaceCorners[k][1];
							break;

						case aiY:
							vertex[0] = cubeFaceCorners[k][0];
							vertex[1] = j;
							vertex[2] = cubeFaceCorners[k][1];
							break;

						case aiZ:
							vertex[0] = cubeFaceCorners[k][0];
							vertex[1] = cubeFaceCorners[k][1];
							vertex[2] = j;
							break;
						}

						// Get the corner location from the corner table
						face.addPoint(
							cubeCorners[vertex[0]][vertex[1]][vertex[2]][0],
							cubeCorners[vertex[0]][vertex[1]][vertex[2]][1]);
					}

					// Back faces are filled, shaded by the light when oiLight is on, only for a
					// thick or opaque cube; otherwise faces are outlines only.
					if (!frontPlane && (getOption(oiThickCube) || getOption(oiOpaqueCubeBack))) {
						// Draw the surface and the thickness cube
						Color green = null;
						if (getOption(oiLight))	{	// Shade the face
							green = shadeColor(faceShading[i][j],getColor(coiCubeBackColor));
						} else	{	// Leave block default color
							green = getColor (coiCubeBackColor);
						}

						// Clear the interior face
						g.setColor(green);
						g.fillPolygon(face);

						// Draw the cube thickener
						if (getOption(oiThickCube)) {
							Polygon thicken = new Polygon();
							// Set limits
							int lower = 0;
							// Per axis, lower, left and back pick the high side when its face is
							// visible and the low side otherwise; upper, right and front are the
							// other sides. Each thickener polygon closes by repeating its first
							// point.
							if (faceVisible[aiZ][aiX][1])
								lower = 1;
							int upper = (lower == 0)?1:0;
							int left = 0;
							if (faceVisible[aiZ][aiY][1])
								left = 1;
							int right = (left == 0)?1:0;
							int back = 0;
							if (faceVisible[aiZ][aiZ][1])
								back = 1;
							int front = (back == 0)?1:0;

							switch (i) {
								// X plane thickener
							case aiX:
								thicken.addPoint(
									cubeCorners[lower][left][front][0],cubeCorners[lower][left][front][1]);
								thicken.addPoint(
									cubeCorners[lower][right][front][0],cubeCorners[lower][right][front][1]);
								thicken.addPoint(
									cubeCorners[lower][right][back][0],cubeCorners[lower][right][back][1]);
								thicken.addPoint(
									cubeBackCorners[lower][right][back][0],cubeBackCorners[lower][right][back][1]);
								thicken.addPoint(
									cubeBackCorners[lower][right][front][0],cubeBackCorners[lower][right][front][1]);
								thicken.addPoint(
									cubeBackCorners[lower][left][front][0],cubeBackCorners[lower][left][front][1]);
								thicken.addPoint(
									cubeCorners[lower][left][front][0],cubeCorners[lower][left][front][1]);
								break;

								// Y plane thickener
							case aiY:
								thicken.addPoint(
									cubeCorners[lower][left][front][0],cubeCorners[lower][left][front][1]);
								thicken.addPoint(
									cubeCorners[upper][left][front][0],cubeCorners[upper][left][front][1]);
								thicken.addPoint(
									cubeCorners[upper][left][back][0],cubeCorners[upper][left][back][1]);
								thicken.addPoint(
									cubeBackCorners[upper][left][back][0],cubeBackCorners[upper][left][back][1]);
								thicken.addPoint(
									cubeBackCorners[upper][left][front][0],cubeBackCorners[upper][left][front][1]);
								thicken.addPoint(
									cubeBackCorners[lower][left][front][0],cubeBackCorners[lower][left][front][1]);
								thicken.addPoint(
									cubeCorners[lower][left][front][0],cubeCorners[lower][left][front][1]);
								break;

								// Z plane thickener
							case aiZ:
								thicken.addPoint(
									cubeCorners[upper][left][back][0],cubeCorners[upper][left][back][1]);
								thicken.addPoint(
									cubeCorners[upper][right][back][0],cubeCorners[upper][right][back][1]);
								thicken.addPoint(
									cubeCorners[lower][right][back][0],cubeCorners[lower][right][back][1]);
								thicken.addPoint(
									cubeBackCorners[lower][right][back][0],cubeBackCorners[lower][right][back][1]);
								thicken.addPoint(
									cubeBackCorners[upper][right][back][0],cubeBackCorners[upper][right][back][1]);
								thicken.addPoint(
									cubeBackCorners[upper][left][back][0],cubeBackCorners[upper][left][back][1]);
								thicken.addPoint(
									cubeCorners[upper][left][back][0],cubeCorners[upper][left][back][1]);
								break;
							}
							g.fillPolygon(thicken);
							// Draw edge in special color over filled edge
							color = getColor(coiCubeEdgeColor);
							g.setColor(color);
							g.drawPolygon(thicken);
						} else	{				// Set edge color equal to block
							color = getColor(coiCubeColor);
						}
					} else
						color = getColor(coiCubeColor);

					// Draw a closed line around outside edge based on current color
					g.setColor(color);
					// Back faces of a thick or opaque cube are always outlined; all other faces
					// only with the wire frame option.
					if (!frontPlane && (getOption(oiOpaqueCubeBack) || getOption(oiThickCube))) {
						g.drawPolygon(face);
					} else if (getOption(oiDrawWireFrame)) {
						g.drawPolygon(face);
					}
				}			// Draw or don't draw conditional
			}				// for each j
		}					// for each i
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	drawHighlights		: Draw the user-defined highlights
	//
	//---------------------------------------------------------------------------
	boolean drawHighlights(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY,
		boolean frontPlane) {

		// Do nothing if no data
		if (highlights == null || dataSet == null)
			return false;

		int		i,j,k;	// temporary
		int		vertex[] = new int[3];	// in i,j,k coords
		Color color = null;

		// Each highlight sets its own line width, so the entry width is restored after the loop.
		// getCellTable is indexed like cubeCorners.
		int lineThickness = g.getLineThickness();
		for (Enumeration
			enu = highlights.elements();
			enu.hasMoreElements();) {

			int [] [] [] [] points;
			ThreeDimHighlight thighlight = (ThreeDimHighlight) enu.nextElement();
			points = thighlight.getCellTable();
			color = thighlight.color;
			int lineWidth = thighlight.lineWidth;

			// Check each face of the cube
			for (i = 0; i < 3; i++) {				// for x, y, z axis
				for (j = 0; j < 2; j++) {			// choose low or high face
					// Draw only hidden or only shown faces as directed
					if (	(faceVisible[aiZ][i][j] && frontPlane) ||
							(!faceVisible[aiZ][i][j] && !frontPlane)) {

						// Go around this face
						Polygon face = new Polygon();
						for (k = 0; k < cubeFaceCorners.length; k++) {	// points around the face
							switch (i) {
							case aiX:
								vertex[0] = j;
								vertex[1] = cubeFaceCorners[k][0];
								vertex[2] = cubeFaceCorners[k][1];
								break;

							case aiY:
								vertex[0] = cubeFaceCorners[k][0];
								vertex[1] = j;
								vertex[2] = cubeFaceCorners[k][1];
								break;

							case aiZ:
								vertex[0] = cubeFaceCorners[k][0];
								vertex[1] = cubeFaceCorners[k][1];
								vertex[2] = j;
								break;
							}
							face.addPoint(points[vertex[0]][vertex[1]][vertex[2]][0],points[vertex[0]][vertex[1]][vertex[2]][1]);

						}

						// Connect the line around the face
						g.setLineThickness(lineWidth);
						g.setColor(color);
						g.drawPolygon(face);
					}
				}
			}
		}

		g.setLineThickness(lineThickness);
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	drawTickLines		: Draw lines at points indicated by tick vector
	//
	//---------------------------------------------------------------------------
	void drawTickLines(
		MetaGraphicsIF g,
		Vector ticks) {

		// Add lines for each point
		for (Enumeration
			enu = ticks.elements();
			enu.hasMoreElements();) {

			AxisTick at = (AxisTick)enu.nextElement();
			g.drawLine(at.startX,at.startY,at.middleX,at.middleY);
			g.drawLine(at.middleX,at.middleY,at.endX,at.endY);
		}
	}

	//---------------------------------------------------------------------------
	//
	//	drawAxisGuides		: Stripe the back of the drawing area with major ticks only.
	//
	//---------------------------------------------------------------------------
	boolean drawAxisGuides(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY) {

		// Draw the axis guide lines
		for (int ai = 0; ai < axisCount; ai++) {

			// Set up axis loop variables
			Axis axis = getAxis(ai);

			if (axis.getOption(5)) {
				g.setColor(axis.getColor(5));
				drawTickLines(g,majorTicks[ai]);
			}
		}
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	drawAxisLines
	//
	//---------------------------------------------------------------------------
	boolean drawAxisLines(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY) {

		for (int ai = 0; ai < axisCount; ai++) {
			// Set up axis loop variables
			Axis axis = getAxis(ai);

			// Draw the axis line if selected
			if (axis.getOption(3)) {
				g.setColor(axis.getColor(0));
				g.drawLine(
					axisEndpoints[ai][0][0],axisEndpoints[ai][0][1],
					axisEndpoints[ai][1][0],axisEndpoints[ai][1][1]
				);
			}
		}
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	drawTickMarks		: Draw tick marks pointed to by the vector
	//
	//---------------------------------------------------------------------------
	void drawTickMarks(
		MetaGraphicsIF g,
		Vector ticks) {

		// Do nothing if there is no vector
		if (ticks == null)
			return;

		// Add lines for each point
		for (Enumeration
			enu = ticks.elements();
			enu.hasMoreElements();) {

			AxisTick at = (AxisTick)enu.nextElement();
			g.drawLine(at.innerX,at.innerY,at.outerX,at.outerY);
		}
	}

	//---------------------------------------------------------------------------
	//
	//	drawMinorTicks			: Draw ticks at predetermined edges of the viewing cube
	//
	//---------------------------------------------------------------------------
	boolean drawMinorTicks(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY) {

		for (int ai = 0; ai < axisCount; ai++) {
			// Set up axis loop variables
			Axis axis = getAxis(ai);

			if (axis.getOption(21)) {
				g.setColor(axis.getColor(1));
				drawTickMarks(g,majorTicks[ai]);
				drawTickMarks(g,minorTicks[ai]);
			}
		}
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	drawAxisTickLabels
	//
	//---------------------------------------------------------------------------
	boolean drawAxisTickLabels(
		MetaGraphicsIF g,
		int highlightX,
		int highlightY) {

		for (int ai = 0; ai < axisCount; ai++) {
			// Set up axis loop variables
			Axis axis = getAxis(ai);

			g.setColor(axis.getColor(1));
			if (majorTicks[ai] != null && getAxis(ai).getOption(1)) {
				for (Enumeration
					enu = majorTicks[ai].elements();
					enu.hasMoreElements();) {

					AxisTick at = (AxisTick)enu.nextElement();
					drawLabel(
						g,
						at.labelX,
						at.labelY,
						0,0,
						at.align,
						14,
						at.label,
						1,
						axis.getImageBox(0),
						axis.getImageBox(0).getOption(0),
						axis.getColor(4),
						highlightX, highlightY,
						axis.getTickLabelOrientation(),
						ai
					);
				}
			}
		}
		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	drawSmoothCurve	: Draw a spline curve passing through the points
	//
	//---------------------------------------------------------------------------
	boolean drawSmoothCurve(
		MetaGraphicsIF g,
		GraphPointData  pdata[],
		int m) {

		// Catmull-Rom segment from pdata[m] to the next valid point, with the nearest valid
		// points on either side as outer controls. An absent neighbour is replaced by pdata[m], or
		// for the last control by the next valid point. At pn 0 the curve is at control 1 and
		// at pn 1 at control 2. m must be a valid index.
		double startx = 0, starty = 0, controlx, controly;

		double controlVector[][] = new double[4][2];
		boolean pointStart = false;

		// Set the first control vector
		int n = m-1;
		// Proceed backward to a valid point
		while (n >= 0 && pdata[n].valid == false)
			n--;
		if (n < 0) {
			// If there is no prior valid point, make control start here
			controlVector[0][0] = pdata[m].left;
			controlVector[0][1] = pdata[m].top;
		} else {
			controlVector[0][0] = pdata[n].left;
			controlVector[0][1] = pdata[n].top;
		}

		// Set the middle control vector
		controlVector[1][0] = pdata[m].left;
		controlVector[1][1] = pdata[m].top;

		// Set the third control vector
		n = m+1;
		// Proceed forward to a valid point
		while (n < pdata.length  && pdata[n].valid == false)
			n++;
		if (n >= pdata.length) {
			// If there is no later valid point, use this point
			controlVector[2][0] = pdata[m].left;
			controlVector[2][1] = pdata[m].top;
		} else {
			controlVector[2][0] = pdata[n].left;
			controlVector[2][1] = pdata[n].top;
		}

		// Set the last control vector
		int last = n+1;
		// Proceed forward to a valid point
		while (last < pdata.length  && pdata[last].valid == false)
			last++;
		if (last >= pdata.length) {
			if (n >= pdata.length) {
				controlVector[3][0] = pdata[m].left;
				controlVector[3][1] = pdata[m].top;
			} else {
				controlVector[3][0] = pdata[n].left;
				controlVector[3][1] = pdata[n].top;
			}
		} else {
			controlVector[3][0] = pdata[last].left;
			controlVector[3][1] = pdata[last].top;
		}

		// Plot the curve in 10 sections
		for (double pn = 0; pn <= 1; pn += 0.1) {

			double pn2 = pn*pn;
			double pn3 = pn2*pn;

			// Compute coordinates of the point by the spline formula
			controlx =
					- controlVector[0][0]*pn3/2
					+ controlVector[0][0]*pn2
					- controlVector[0][0]*pn/2
					+ 1.5*controlVector[1][0]*pn3
					- 2.5*controlVector[1][0]*pn2
					+ controlVector[1][0]
					- 1.5*controlVector[2][0]*pn3
					+ 2*controlVector[2][0]*pn2
					+ controlVector[2][0]*pn/2
					+ controlVector[3][0]*pn3/2
					- pn2*controlVector[3][0]/2;

			controly =
					- controlVector[0][1]*pn3/2
					+ controlVector[0][1]*pn2
					- controlVector[0][1]*pn/2
					+ 1.5*controlVector[1][1]*pn3
					- 2.5*controlVector[1][1]*pn2
					+ controlVector[1][1]
					- 1.5*controlVector[2][1]*pn3
					+ 2*controlVector[2][1]*pn2
					+ controlVector[2][1]*pn/2
					+ controlVector[3][1]*pn3/2
					- pn2*controlVector[3][1]/2;

			// The first sample only sets the start; each later sample is joined to the one before.
			if (pointStart)
				g.drawLine((int)startx,(int)starty,(int)controlx,(int)controly);
			pointStart = true;

			startx = controlx;
			starty = controly;

		}		// for pn

		return true;
	}

	//---------------------------------------------------------------------------
	//
	//	mouseReleased	: Handle mouse button released
	//
	//---------------------------------------------------------------------------
	public void mouseReleased(
		MouseEvent evt)	{

		int mouseX = evt.getX(),
			mouseY = evt.getY();

		// Read before dragging is cleared, so a drag that ran in the fast mode gets one full
		// redraw on release.
		boolean fullDraw = shouldDrawFull();

		if (dragging) {
			dragging = false;
			if (!fullDraw)
				updateViewer();
		} else
			super.mouseReleased(evt);
	}

	//---------------------------------------------------------------------------
	//
	//	mousePressed		: Mouse pressed event
	//
	//---------------------------------------------------------------------------
	public void mousePressed(
		MouseEvent evt)	{

		// Check mouse modifier flags
		boolean meta = evt.isMetaDown();
		boolean alt = evt.isAltDown();
		boolean control = evt.isControlDown();
		boolean shift = evt.isShiftDown();

		// Get the location that was hit
		int mouseX = evt.getX(),
			mouseY = evt.getY();

		int i,j,k;							// corner coordinates
		int bestDepth[] = new int[3];		// Z depth of picked faces (for picking nearest)
		boolean picked = false;
		int vertex[] = new int[3];

		// Lock the update so that an event occurring during this time
		// waits until we are done
		setHold(true);

		// If the view is an active one then look for a corner or a face
		if (!getOption(oiFixedView) && getOption(oiDrawCube) && !dragging) {

			// Look for corner next
			int	pickWidth = 4;		// Wide mouse area reduces impact of rounding
			// Any depth beats this start value, and with >= a later corner wins a tie.
			int	bestZ = -0x7ffFFFff;

			// Check the eight corners
			for (i = 0; i < 2; i++) {
				for (j = 0; j < 2; j++) {
					for (k = 0; k < 2; k++) {

						// See if mouse is within the box
						if (Math.abs(pickCorners[i][j][k][0]-mouseX) <= pickWidth &&
								Math.abs(pickCorners[i][j][k][1]-mouseY) <= pickWidth) {

							// Pick this corner if it is the closest one
							if (pickCorners[i][j][k][2] >= bestZ) {

								bestZ = pickCorners[i][j][k][2];
								pickedCorner[0] = i;
								pickedCorner[1] = j;
								pickedCorner[2] = k;
								dragging = true;
								pickMode = pickFaceX;
								// The drag starts from the corner's own screen spot, not from the
								// mouse.
								lastMouseX = pickCorners[i][j][k][0];
								lastMouseY = pickCorners[i][j][k][1];
								picked = true;
							}
						}
					}
				}
			}

			// Check for corner picked
			if (picked) {
				// The hold taken above must be released on this early return too.
				setHold(false);
				return;
			}

			// If a corner was not picked then check for a face
			for (i = 0; i < 3; i++) {		// for x, y, z faces
				// Per axis, keep the nearest hit among its low and high faces. Axes with no hit
				// keep this depth and pickFaceZ.
				bestDepth[i] = -0x7ffFFFff;
				pickedFace[i] = pickFaceZ;

				//  For both the low and high face
				for (j = 0; j < 2; j++) {
					int lastX = 0;
					int lastY = 0;
					int lastZ = 0;

					for (k = 0; k < cubeFaceCorners.length; k++) {	// points around the face
						switch (i) {
						case aiX:
							vertex[0] = j;
							vertex[1] = cubeFaceCorners[k][0];
							vertex[2] = cubeFaceCorners[k][1];
							break;

						case aiY:
							vertex[0] = cubeFaceCorners[k][0];
							vertex[1] = j;
							vertex[2] = cubeFaceCorners[k][1];
							break;

						case aiZ:
							vertex[0] = cubeFaceCorners[k][0];
							vertex[1] = cubeFaceCorners[k][1];
							vertex[2] = j;
							break;
						}

						// Update history
						int prevX = lastX;
						int prevY = lastY;
						int prevZ = lastZ;
						lastX = pickCorners[vertex[0]][vertex[1]][vertex[2]][0];
						lastY = pickCorners[vertex[0]][vertex[1]][vertex[2]][1];
						lastZ = pickCorners[vertex[0]][vertex[1]][vertex[2]][2];

						// Handle each edge
						if (k > 0) {
							// Test for a hit on the polygon edge
							double t1 = LineSelectArea.computeSegmentFraction(mouseX,mouseY,lastX,lastY,prevX,prevY,pickWidth);
							// A NaN result is a miss. Otherwise t1 serves as the fraction from the
							// current corner toward the previous one, giving the depth of the hit
							// on the edge.
							if (!Double.isNaN(t1)) {
								// Compute Z of this edge
								int depth = (int)(lastZ+t1*(prevZ-lastZ));
								if (depth > bestDepth[i]) {
									// Set the selection to the closest face picked
									bestDepth[i] = depth;
									dragging = true;
									pickMode = pickFaceY;
									pickedFace[i] = j;	// high or low face chosen
									lastMouseX = mouseX;
									lastMouseY = mouseY;
									picked = true;
								}
							}
						}
					}				// For each corner
				}					// For each opposite faces of the same axis
			}						// For each of the three axes

			// If a face is picked then release the axis with the farthest face
			if (picked) {
				// The axis whose best hit is farthest back, or the first with no hit, is set to
				// pickFaceZ. Axes with no hit also keep pickFaceZ from the loop start.
				// maxPickValue keeps the nearest depth.
				int minDepth = 0x7fffFFFF;
				maxPickValue = -0x7ffFFFff;

				for (i = 0, k = 3; i < 3; i++) {
					if (bestDepth[i] < minDepth) {
						k = i;
						minDepth = bestDepth[i];
					}
					if (bestDepth[i] > maxPickValue)
						maxPickValue = bestDepth[i];
				}

				pickedFace[k] = pickFaceZ;
			}		// if something picked
		}

		// The top arrow lowers slicerPercent by piSlicePercentage and the lower arrow raises it.
		// From 100 with step 20 the top arrow gives 80, a slicer value of 0.45.
		if (getOption(oiSlicer))
		{
			Rectangle rct = getPlotBox();

			// See if the slicer knobs were hit
			// If so, adjust the slicer
			if ( createArrowPolygon(new int[]{rct.x +15,rct.y +15},0,2.5F).contains(mouseX,mouseY)	)
			{
				setSlicerPosition(slicerPercent -getParameter(piSlicePercentage));
				picked = true;
			}
			if ( createArrowPolygon(new int[]{rct.x +15,rct.y +15+13},2,2.5F).contains(mouseX,mouseY)	)
			{
				setSlicerPosition(slicerPercent +getParameter(piSlicePercentage));
				picked = true;
			}
		}

		// Anything picked here keeps the press from reaching the base class.
		if (!picked)
		{
			super.mousePressed(evt);
		}

		setHold(false);
	}

	//---------------------------------------------------------------------------
	//
	//	mouseDragged			: Mouse dragged event
	//
	//---------------------------------------------------------------------------
	public void mouseDragged(
		MouseEvent evt)	{

		// Get the current mouse coordinates
		int mouseX = evt.getX(),
			mouseY = evt.getY();

		int i,j;
		// Coordinates for dragging
		double	 pickCube[][] = new double [3][3];
		double matrix[][] = null;

		// Plot drag points
		if (dragging) {

			// Update the view
			synchronized(targetView) {
				matrix = ArrayCopies.cloneDoubleMatrix(targetView);
			}

			if (mouseX != lastMouseX || mouseY != lastMouseY) {

				// Remember the last mouse point
				lastMouseX = mouseX;
				lastMouseY = mouseY;

				// Updates are held until the new view is applied below.
				setHold(true);

				// Map the mouse location onto a sphere
				pickCube[1][0] = ((double)mouseX - viewOrigin[0])/viewScale[0];
				// Mouse offsets are in cube units. The sphere has radius sqrt(3), the distance of
				// a unit cube corner from the centre, and outside it z is 0. viewScale[1] is
				// negative, so y here grows upward. The view centre maps to (0, 0, 1.732).
				pickCube[1][1] = ((double)mouseY - viewOrigin[1])/viewScale[1];

				// Compute a third coordinate, taking care not to take root of a negative
				if (pickCube[1][0]*pickCube[1][0] + pickCube[1][1]*pickCube[1][1] >= 3.0)
					pickCube[1][2] = 0;
				else
					pickCube[1][2] = Math.sqrt(3.0 - pickCube[1][0]*pickCube[1][0] - pickCube[1][1]*pickCube[1][1]);

				// Pick to implement rotation according to user-selected mode
				switch (pickMode) {
				// Corner mode rotates the grabbed corner toward the mouse point, with the mouse
				// point taken in the corner's hemisphere.
				case pickFaceX:
					// Move the corner that we picked onto the sphere
					for (i = 0; i < 3; i++)
					pickCube[0][i] = ((double)pickCorners[pickedCorner[0]][pickedCorner[1]][pickedCorner[2]][i]-viewOrigin[i])/viewScale[i];

					// Adjust the third coordinate's sign for correct behavior
					if (pickCube[0][2] < 0)
						pickCube[1][2] = -pickCube[1][2];
					break;

				case pickFaceY:
					{
						// Update view according to the picked face
						double div;
						if (!getOption(oiFixedAspectRatio))
							// Scale variable cube size to fixed
							div = Math.sqrt((cubeSize[0]*cubeSize[0] + cubeSize[1]*cubeSize[1] + cubeSize[2]*cubeSize[2])/3);
						else
							div = 1;
						// A face pick leaves at least one axis at pickFaceZ, so freeAxis ends
						// within 0..2; the last such axis is the one zeroed. With none free, index
						// 3 would throw.
						int freeAxis = 3;
						for (j = 0; j < 3; j++) {
							if (pickedFace[j] == pickFaceZ)
								freeAxis = j;
							// Face point: half size on each axis, negated where the low face was
							// picked, since pickFaceX is 0. It uses the same rescaling as
							// computeAxisScale.
							pickCube[2][j] = cubeSize[j]/div;
							if (pickedFace[j] == pickFaceX)
								pickCube[2][j] = -pickCube[2][j];
						}

						// Zero the released component
						pickCube[2][freeAxis] = 0;

						// Rotate the face point according to view matrix
						for ( i = 0; i < 3; i++) {
							pickCube[0][i] = 0;
							for (j = 0; j < 3; j++) {
								pickCube[0][i] += matrix[i][j]*pickCube[2][j];
							}
						}

						// Invert the third coordinate if the picked face points away
						if (maxPickValue < 0)
							pickCube[1][2] = -pickCube[1][2];

						// Transform the mouse point by the transposed view matrix
						for ( i = 0; i < 3; i++) {
							// The transpose undoes the view rotation. This brings the mouse point
							// into data axes so its free component can be zeroed.
							pickCube[2][i] = 0;
							for (j = 0; j < 3; j++) {
								pickCube[2][i] += matrix[j][i]*pickCube[1][j];
							}
						}

						// Both points now have no component along the free axis, so the rotation
						// between them turns the cube about that axis alone.
						pickCube[2][freeAxis] = 0;
						for ( i = 0; i < 3; i++) {
							pickCube[1][i] = 0;
							for (j = 0; j < 3; j++) {
								pickCube[1][i] += matrix[i][j]*pickCube[2][j];
							}
						}

						break;
					}
				}			// end switch

				// Normalizes both rows in place. Coinciding points apply no rotation.
				rotationBetween(pickCube[0],pickCube[1]);

				// Dragging complete, allow operation by others
				setHold(false);
			}
		} else
			super.mouseDragged(evt);	// Treat drag as motion alone if not picked
	}

	//---------------------------------------------------------------------------
	//
	//	mouseMoved			: Mouse moved event
	//
	//---------------------------------------------------------------------------
	public void mouseMoved(
		MouseEvent evt) {

		// Get the current mouse coordinates
		int mouseX = evt.getX(),
			mouseY = evt.getY();

		boolean meta = evt.isMetaDown();
		boolean alt = evt.isAltDown();
		boolean control = evt.isControlDown();
		boolean shift = evt.isShiftDown();

		super.mouseMoved(evt);

		// What button is pushed?
		int mb;			// mouse button index (1, 2, or 3)
		if (meta)
			mb = 1;
		else if (alt)
			mb = 2;
		else
			mb = 3;

		int i,j,k;							// corner coordinates
		int vertex [] = new int[3];

		// Options are read under a read hold; the picking below uses those snapshots and takes no
		// hold.
		setReadHold(true);
			// If the view is an active one then look for a corner or a face
			boolean canPick = !getOption(oiFixedView) && getOption(oiDrawCube);
			boolean showHand = getOption(3);
		setReadHold(false);

		// Same corner and edge tests as mousePressed, without depth. The first hit sets handCursor
		// when option 3 is on and returns.
		if (canPick) {

			// Look for corner next
			int	pickWidth = 4;		// Wide mouse area reduces impact of rounding

			// Check the eight corners
			for (i = 0; i < 2; i++) {
				for (j = 0; j < 2; j++) {
					for (k = 0; k < 2; k++) {

						// See if mouse is within the box
						if (Math.abs(pickCorners[i][j][k][0]-mouseX) <= pickWidth &&
								Math.abs(pickCorners[i][j][k][1]-mouseY) <= pickWidth) {

								// Found something to pick
								if (showHand)
									setCursor(handCursor);
								return;
							}
						}
					}
				}

				// If a corner was not hit then check for a face
				for (i = 0; i < 3; i++) {		// for x, y, z faces

					//  For both the low and high face
					for (j = 0; j < 2; j++) {
						int lastX = 0;
						int lastY = 0;
						int lastZ = 0;

						for (k = 0; k < cubeFaceCorners.length; k++) {
							switch (i) {
							case aiX:
								vertex[0] = j;
								vertex[1] = cubeFaceCorners[k][0];
								vertex[2] = cubeFaceCorners[k][1];
								break;

							case aiY:
								vertex[0] = cubeFaceCorners[k][0];
								vertex[1] = j;
								vertex[2] = cubeFaceCorners[k][1];
								break;

							case aiZ:
								vertex[0] = cubeFaceCorners[k][0];
								vertex[1] = cubeFaceCorners[k][1];
								vertex[2] = j;
								break;
							}

							// Update history
							int prevX = lastX;
							int prevY = lastY;
							int prevZ = lastZ;
							lastX = pickCorners[vertex[0]][vertex[1]][vertex[2]][0];
							lastY = pickCorners[vertex[0]][vertex[1]][vertex[2]][1];
							lastZ = pickCorners[vertex[0]][vertex[1]][vertex[2]][2];

							// Test for a hit on the polygon edge
							if (k > 0 && !Double.isNaN(LineSelectArea.computeSegmentFraction(mouseX,mouseY,lastX,lastY,prevX,prevY,pickWidth))) {
								// Found something to pick
								if (showHand)
									setCursor(handCursor);
								return;
							}
					}				// For each corner
				}					// For each opposite faces of the same axis
			}						// For each of the three axes
		}

		if (getOption(oiSlicer))
		{
			Rectangle rct = getPlotBox();
			if ( createArrowPolygon(new int[]{rct.x +15,rct.y +15},0,2.5F).contains(mouseX,mouseY)	)
			{
				if (showHand)
					setCursor(slicerCursor);
				return;
			}
			if ( createArrowPolygon(new int[]{rct.x +15,rct.y +15+13},2,2.5F).contains(mouseX,mouseY)	)
			{
				if (showHand)
					setCursor(slicerCursor);
				return;
			}
		}

	}

	//---------------------------------------------------------------------------
	//
	//	getAxisValue
	//
	//---------------------------------------------------------------------------
	double getAxisValue(
		int ai,
		int mx,
		int my)	{

		// Returns -1 for any hit along the axis, using viewer parameter 9 as the hit width, and
		// NaN for a miss or an out-of-range index.
		if (ai >= 0 && ai < axisCount) {
			double t = Double.NaN;
			getAxis(ai);

			// Test for hit in the segment used by the axis
			if (!Double.isNaN(LineSelectArea.computeSegmentFraction(mx,my,
					axisEndpoints[ai][0][0],axisEndpoints[ai][0][1],
					axisEndpoints[ai][1][0],axisEndpoints[ai][1][1],
					getParameter(9))))
				return -1.0;
		}
		return Double.NaN;
	}

	//---------------------------------------------------------------------------
	//
	//	findTickAt			: Test for tick under given point in local vector
	//
	//---------------------------------------------------------------------------
	TickPoint findTickAt(
		Vector tickList,
		int mx,
		int my)	{

		// Test all points in the vector
		int maxZ = 0x80000000;	// Use this to prefer things that are out in front
		// A hit on the tick segment within a margin of 2, or inside its label box, counts. Among
		// hits the largest outerZ, the frontmost, wins, and ties keep the earlier tick.
		AxisTick foundTick = null;
		int bias = 2;	// error margin for misses
		for (Enumeration
			enu = tickList.elements();
			enu.hasMoreElements();) {

			AxisTick at = (AxisTick) enu.nextElement();

			// See if the hit was on the tick or the label
			if (	Double.isNaN(LineSelectArea.computeSegmentFraction(
				mx,my,
				at.innerX,at.innerY,  at.outerX,at.outerY,
				bias)) &&
						(at.labelbox == null || !at.labelbox.inside(mx,my)))
				continue;

			// See if this is a better tick
			if (at.outerZ > maxZ) {
				foundTick = at;		// this preferred since it is farther forward
				maxZ = at.outerZ;
			}
		}

		// Return the frontmost tick found
		return foundTick;
	}

	//---------------------------------------------------------------------------
	//
	//	getTickPoint
	//
	//---------------------------------------------------------------------------
	TickPoint getTickPoint(
		int ai,
		int mx,
		int my)	{

		if (ai < 0 || ai >= axisCount)
			throw new IllegalArgumentException("ThreeDimGraphViewer::getTickPoint:: 'ai' out of range");

		// Look for a major tick first
		TickPoint tp = findTickAt(majorTicks[ai],mx,my);
		// Minor ticks are searched only when no major tick was hit.
		if (tp == null)
			tp = findTickAt(minorTicks[ai],mx,my);
		return tp;
	}

	//---------------------------------------------------------------------------
	//
	//	animate			: Perform animation tasks
	//
	//---------------------------------------------------------------------------
	boolean animate()	{

		boolean updated = false;
		double axis [] = new double[3];

		if (isVisible()) {
			// If rock mode is selected then reverse the direction
			// every rockFrames frames
			if (getOption(oiRock) && frameCount >= 0 &&
					frameCount % getParameter(piRockFrames) == 0) {
				// Frame 0 also toggles. piRockFrames must not be 0 while rock is on, or the modulo
				// throws.
				if (animationForward)
					animationForward = false;
				else
					animationForward = true;
			}

			// Animate
			switch (animationMode) {
			case amSpin:	// Rotate according to accelerator matrix
				applyRotation(animationForward);
				updated = true;
				break;

			case amTwiddle:	// Wander around in 3-space

				// Randomly change direction of motion
				if (Math.random() < 0.03) {
					// vver falls in 0.01..0.02, a step of 3.6 to 7.2 degrees. A new random
					// direction is chosen on about 3 of every 100 frames.
					setRotationFromSpherical(Math.random(),Math.random(),0.01*(Math.random()+1));
				} else
					// Rotate according to rotation matrix
					applyRotation(animationForward);
				updated = true;
				break;

			// Rotations premultiply the view in applyRotation, so this fixed axis is the screen X
			// axis; amTop and amRoll likewise use screen Y and Z. Speed is in degrees per frame:
			// the default 2 turns 2*2*PI/360, about 0.035 radians, each frame, negated when
			// animationForward is false.
			case amFlip:	// Rotate about X axis of data
				axis[0] = 1;
				axis[1] = 0;
				axis[2] = 0;
				rotateAroundAxis(axis,getParameter(piRotationSpeed)*2*Math.PI/360*((animationForward)?1:-1));
				updated = true;
				break;

			case amTop:		// Rotate about Y axis of data
				axis[0] = 0;
				axis[1] = 1;
				axis[2] = 0;
				rotateAroundAxis(axis,getParameter(piRotationSpeed)*2*Math.PI/360*((animationForward)?1:-1));
				updated = true;
				break;

			case amRoll:	// Rotate about Z axis of data
				axis[0] = 0;
				axis[1] = 0;
				axis[2] = 1;
				rotateAroundAxis(axis,getParameter(piRotationSpeed)*2*Math.PI/360*((animationForward)?1:-1));
				updated = true;
				break;

			// Column 0 of viewMatrix is the screen direction of the data X axis, so the cube turns
			// about its own X edges; columns 1 and 2 serve the next two modes.
			case amCubeFlip:	// Rotate about X axis of the view cube
				axis[0] = viewMatrix[0][0];
				axis[1] = viewMatrix[1][0];
				axis[2] = viewMatrix[2][0];
				rotateAroundAxis(axis,getParameter(piRotationSpeed)*2*Math.PI/360*((animationForward)?1:-1));
				updated = true;
				break;

			case amCubeRoll:	// Rotate about Y axis of the view cube
				axis[0] = viewMatrix[0][1];
				axis[1] = viewMatrix[1][1];
				axis[2] = viewMatrix[2][1];
				rotateAroundAxis(axis,getParameter(piRotationSpeed)*2*Math.PI/360*((animationForward)?1:-1));
				updated = true;
				break;

			case amCubeTop:		// Rotate about Z axis of the view cube
				axis[0] = viewMatrix[0][2];
				axis[1] = viewMatrix[1][2];
				axis[2] = viewMatrix[2][2];
				rotateAroundAxis(axis,getParameter(piRotationSpeed)*2*Math.PI/360*((animationForward)?1:-1));
				updated = true;
				break;
			}
		}

		// super.animate() is on the left, so it runs on every call whatever this class did.
		return super.animate() || updated;
	}

	//---------------------------------------------------------------------------
	//
	//	setAnimationMode			: Set animation mode
	//
	//---------------------------------------------------------------------------
	public int setAnimationMode(
		int mode)	{

		int tmode = animationMode;
		// The mode is not range checked: an unknown value is stored, and animate then rotates
		// nothing. Any change resets animationForward to false.
		if (tmode != mode) {
			animationForward = false;
			animationMode = mode;

			// Do extra setups as necessary with this mode
			switch (animationMode) {
			case amTwiddle:
				// Seeds a random rotation, which also turns the view one step at once.
				setRotationFromSpherical(Math.random(),Math.random(),0.01*(Math.random()+1));
				break;
			}
		}
		return tmode;
	}

	//---------------------------------------------------------------------------
	//
	//	getAnimationMode			: Return animation mode
	//
	//---------------------------------------------------------------------------
	public final  int  getAnimationMode() {
		return animationMode;
	}

	//---------------------------------------------------------------------------
	//
	//	getSmoothTypeCount
	//
	//---------------------------------------------------------------------------
	int getSmoothTypeCount() {
		return smoothTypeCount;
	}

	//---------------------------------------------------------------------------
	//
	//	getAxis
	//
	//---------------------------------------------------------------------------
	public Axis getAxis(
		int ai)
	{
		if (ai >= 0 && ai < axisCount)
			return axes[ai];
		else
			throw new IllegalArgumentException("ThreeDimGraphViewer::getAxis:: 'ai' out of range");
	}

	//---------------------------------------------------------------------------
	//
	//	getOptionCount
	//
	//---------------------------------------------------------------------------
	int getOptionCount() {
		return optionTotal;
	}

	int getAxisCount() {
		return axisCount;
	}

	boolean getOption(
		int i) {

		// Options 66 to 80 live in optionFlags at i - 66, so that table's order must match the oi
		// constants: oiSlicer, 73, reads entry 7. Lower indices go to the base class.
		return (i >= 66 && i < optionTotal)?optionFlags[i-66]:super.getOption(i);
	}

	boolean setOptionValue(
		int i,
		boolean f) {

		boolean oVal;
		if (i >= 66 && i < optionTotal) {
			oVal = optionFlags[i-66];
			optionFlags[i-66] = f;
		} else
			oVal = super.setOptionValue(i,f);

		return oVal;
	}

	//---------------------------------------------------------------------------
	//
	//	getParameterCount
	//
	//---------------------------------------------------------------------------
	int getParameterCount()	{
		return parameterTotal;
	}

	public int getParameter(
		int i)	{

		// Parameters 10 to 21 live at i - 10: piSlicePercentage, 21, reads entry 11, default 20.
		return (i >= 10 && i < parameterTotal)?parameterValues[i-10]:super.getParameter(i);
	}

	public int setParameter(
		int i,
		int p) {

		int oVal;
		if (i >= 10 && i < parameterTotal) {
			oVal = parameterValues[i-10];
			parameterValues[i-10] = p;
			if (oVal != p) updateViewer();
		} else
			oVal = super.setParameter(i,p);
		return oVal;
	}

	//---------------------------------------------------------------------------
	//
	//	getColorCount
	//
	//---------------------------------------------------------------------------
	int getColorCount() {
		return colorTotal;
	}

	public Color getColor(
		int i) {

		// Colors 16 to 20 live at i - 16: coiLightColor, 20, reads entry 4, white by default.
		return (i >= 16 && i < colorTotal)?colorValues[i-16]:super.getColor(i);
	}

	public Color setColor(
		int i,
		Color c) {

		Color oVal;
		if (i >= 16 && i < colorTotal) {
			oVal = colorValues[i-16];
			colorValues[i-16] = c;
			if (oVal != c) updateViewer();
		} else
			oVal = super.setColor(i,c);
		return oVal;
	}

	Cursor setHandCursor(
		Cursor cur) {

		Cursor oVal = handCursor;
		handCursor = cur;
		return oVal;
	}

	//---------------------------------------------------------------------------
	//
	//	setSmoothType
	//
	//---------------------------------------------------------------------------
	public int setSmoothType(
		int st) {

		checkEditable();

		int oVal = smoothType;
		// The old value is returned; an out-of-range type throws and leaves smoothType unchanged.
		if (st >= 0 && st < smoothTypeCount) {
			smoothType = st;
			updateViewer();
		} else
			throw new IllegalArgumentException("ThreeDimGraphViewer::setSmoothType:: 'st' out of range");
		return oVal;
	}

	//---------------------------------------------------------------------------
	//
	//	getSmoothType
	//
	//---------------------------------------------------------------------------
	public int getSmoothType() {
		return smoothType;
	}

	/**
	* Sets the slicer position as a percentage clamped to 0..100 and returns the old one
	*/
	final public int setSlicerPosition(int nSlicerPosition)
	{
		checkEditable();

		int nSlicerOld = slicerPercent;

		slicerPercent = nSlicerPosition;

		if ( slicerPercent <0 )slicerPercent =0;
		else if ( slicerPercent >100 )slicerPercent =100;

		// The value and the redraw change only when the clamped percent differs, so slicerValue
		// must start out matching slicerPercent. 50% gives -0.75 + 0.5 * 1.5 = 0.
		if ( slicerPercent  != nSlicerOld)
		{
			slicerValue = slicerMin +(slicerPercent /100.)*slicerRange;
			updateViewer();
		}

		return nSlicerOld ;
	}

	/**
	* Returns the slicer position
	*/
	final public double getSlicerPosition( )
	{
		return slicerValue;
	}

	/**
	 * viewDiameter times the slicer value, truncated: a diameter of 138 at value 0.45 gives 62
	 * pixels.
	 */
	final int getSliceOffset()
	{
		// Slicer position scaled to the cube diagonal
		return (int)(viewDiameter*getSlicerPosition());
	}

	String getViewerName() {
		return "ThreeDimGraphViewer";
	}
}
