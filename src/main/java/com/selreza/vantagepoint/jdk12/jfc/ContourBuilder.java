package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds marching-squares contours of a grid for each level. cells[level][row][col] holds one LineGeometry
 * for each square of four neighbouring grid values, and contours[level] holds the traced lines.
 * Call buildContours before reading either.
 */
class ContourBuilder{
  int levelCount;
  double[] levels;
  double[][] gridValues;

  LineGeometry[][][] cells;
  int rows;
  int cols;

  Hashtable[] segmentTables;
  Vector[] contours;

  /**
   * Marks are compared with ==, so these shared instances must be used; an equal but separate
   * Integer would not match. ONE_MARK means line 0 is still untraced, TWO_MARK means only line 1
   * is, and THREE_MARK means both lines of a saddle cell are.
   */
  private static Integer ONE_MARK = new Integer(1);
  private static Integer TWO_MARK = new Integer(2);
  private static Integer THREE_MARK = new Integer(3);

  // Directions of the cell sides crossed by a line segment.
  static final int DIR_NONE = 0;
  /**
   * Opposite sides have opposite signs, so negating the side a line leaves through gives the side
   * it enters the neighbouring square by.
   */
  static final int DIR_TOP = 1;
  static final int DIR_BOTTOM = -1;
  static final int DIR_RIGHT = 2;
  static final int DIR_LEFT = -2;

  // Corner bits of a cell's mask.
  static final int BIT_LOWER_LEFT = 1;
  static final int BIT_LOWER_RIGHT = 2;
  static final int BIT_UPPER_RIGHT = 4;
  static final int BIT_UPPER_LEFT = 8;

  ContourBuilder( double[] contourLevels, double[][] grid ){
    if (contourLevels == null){
      throw new IllegalArgumentException( "TwoDimContourer::TwoDimContourer::carr == null" );
    }
    if (contourLevels.length <= 0){
      throw new IllegalArgumentException( "TwoDimContourer::TwoDimContourer::carr.length <= 0" );
    }
    // Equal levels are allowed. Ascending order is what lets handleSquare stop at the first level
    // above all four corners.
    for (int i = 1; i < contourLevels.length; i++){
      if (contourLevels[i] < contourLevels[i-1]){
	throw new IllegalArgumentException( "TwoDimContourer::TwoDimContourer::" +
					    "Contour values not in monotonically increasing order" );
      }
    }
    this.levelCount = contourLevels.length;
    this.levels = ArrayCopies.cloneDoubleArray( contourLevels );
    this.gridValues = ArrayCopies.cloneDoubleMatrix( grid );

    // Just assume valid 2d array for input.
    this.rows = grid.length;
    if (rows > 0){
      this.cols = grid[ 0 ].length; // Assumes non-ragged array!
    }
     
    if (this.rows < 1){
      this.rows = 1;
    }
    if (this.cols < 1){
      this.cols = 1;
    }	
      
    // Note one fewer cells than corners.
    cells = new LineGeometry[ levelCount ][ rows - 1 ][ cols - 1 ];
      
    // initialize the list of segment hashtables
    segmentTables = new Hashtable[ levelCount ];
    for (int i = 0; i < levelCount; i++){
      segmentTables[i] = new Hashtable();
    }
      
    contours = new Vector[ levelCount ];
    for (int i = 0; i < levelCount; i++){
      contours[i] = new Vector();
    }
  }
    
  void buildContours(){
    /**
     * The method handle a 2x2 square starting from r to r+1 and c to c+1.
     */
    for(int r = 0; r < rows - 1; r++){
      for(int c = 0; c < cols - 1; c++){
	handleSquare( r, c );
      }                 
    }
      
    // linkSegments reads neighbouring cells, so every square must be classified first.
    linkSegments();
  }

  // return the cells array
  final LineGeometry[][][] getCells(){
    return cells;
  }

  // return the LineGeometry at the given level, row and column
  final LineGeometry getCell( int l,
		      int r,
		      int c ){
    return cells[l][r][c];
  }

  // return the contours array
  final Vector[] getContours(){
    return contours;
  }

  private void handleSquare( int aRow,
			     int aCol ){
    // Corner values; the mask bits are 1 = ll, 2 = lr, 4 = ul, 8 = ur.
    double ll = gridValues[aRow][aCol];
    double lr = gridValues[aRow + 1][aCol];
    double ur = gridValues[aRow][aCol + 1];
    double ul = gridValues[aRow + 1][aCol + 1];

    // if there are any nan values, the square is not defined.
    if (Double.isNaN( ll ) || Double.isNaN( lr ) || Double.isNaN( ur ) || Double.isNaN( ul )){
      for(int i =0; i< levelCount; i++){
	LineGeometry c = new LineGeometry( 0 );
	c.mask = -1;
	cells[i][aRow][aCol] = c;
      }
      return;
    }
      
      
    for (int i = 0; i < levelCount; i++){
      double currLevelVal = levels[i];
      int adjCase = 0;
      int leftCount = 1;

      // A corner equal to the level counts as above it.
      if (ll >= currLevelVal){
	adjCase |= BIT_LOWER_LEFT;
      }
      if (lr >= currLevelVal){
	adjCase |= BIT_LOWER_RIGHT;
      }
      if (ul >= currLevelVal){
	adjCase |= BIT_UPPER_RIGHT;
      }
      if (ur >= currLevelVal){
	adjCase |= BIT_UPPER_LEFT;
      }
      // Handle false (0) and true (15) to
      // eliminate cells
	
      if (adjCase == 0) { // All corners below level value
	// not in contour range. Mark all cells in the list from
	// level i to last with no lines.
	for (int j = i; j < levelCount; j++){
	  LineGeometry mcmc = new LineGeometry( 0 );
	  mcmc.mask = 0;
	  cells[ j ][ aRow ][ aCol ] = mcmc;
	}
	// Levels ascend, so corners below this level are below every later one. The remaining levels
	// were filled above and need no further test.
	break;
      } else if (adjCase == 15) { // All corners above level value
	// all in contour range. Mark  cell with no lines.
	LineGeometry mcmscell1 = new LineGeometry( 0 );
	mcmscell1.mask = 15;
	cells[ i ][ aRow ][ aCol ] = mcmscell1;
	// A full cell has no line and is never put in the segment table.
	continue;
      } else if (adjCase == 5 || adjCase == 10){
	// Two lines are needed:  Two lines, two segments,
	// two "fromsides", and two "tosides".
	leftCount = 2;
      }

      // Cases 5 and 10 are saddles, where diagonal corners lie on the same side of the level. Each
      // gets two lines, and they are traced separately.
      LineGeometry lmc = new LineGeometry( leftCount );
      cells[ i ][ aRow ][ aCol ] = lmc;
	
      // Note: lmc should be non-null at this point.
      lmc.mask = adjCase;
      lmc.coords[0] = aRow;
      lmc.coords[1] = aCol;
      // Assign the from-side and to-side of each segment.
      // For case of 5 and 10, handle the second segment as well.
      switch (adjCase) {
      case 1: // 0001
	lmc.lines[0].sides[0] = DIR_BOTTOM;
	lmc.lines[0].sides[1] = DIR_LEFT;
	break;
      case 2: // 0010
	lmc.lines[0].sides[0] = DIR_BOTTOM;
	lmc.lines[0].sides[1] = DIR_RIGHT;
	break;
      case 3: // 0011
	lmc.lines[0].sides[0] = DIR_LEFT;
	lmc.lines[0].sides[1] = DIR_RIGHT;
	break;
      case 4: // 0100
	lmc.lines[0].sides[0] = DIR_TOP;
	lmc.lines[0].sides[1] = DIR_RIGHT;
	break;
      case 5: // 0101
	lmc.lines[0].sides[0] = DIR_BOTTOM;
	lmc.lines[0].sides[1] = DIR_LEFT;
	lmc.lines[1].sides[0] = DIR_TOP;
	lmc.lines[1].sides[1] = DIR_RIGHT;
	break;
      case 6: // 0110
	lmc.lines[0].sides[0] = DIR_TOP;
	lmc.lines[0].sides[1] = DIR_BOTTOM;
	break;
      case 7: // 0111
	lmc.lines[0].sides[0] = DIR_TOP;
	lmc.lines[0].sides[1] = DIR_LEFT;
	break;
      case 8: // 1000
	lmc.lines[0].sides[0] = DIR_TOP;
	lmc.lines[0].sides[1] = DIR_LEFT;
	break;
      case 9: // 1001
	lmc.lines[0].sides[0] = DIR_TOP;
	lmc.lines[0].sides[1] = DIR_BOTTOM;
	break;
      case 10: // 1010
	lmc.lines[0].sides[0] = DIR_TOP;
	lmc.lines[0].sides[1] = DIR_LEFT;
	lmc.lines[1].sides[0] = DIR_BOTTOM;
	lmc.lines[1].sides[1] = DIR_RIGHT;
	break;
      case 11: // 1011
	lmc.lines[0].sides[0] = DIR_TOP;
	lmc.lines[0].sides[1] = DIR_RIGHT;
	break;
      case 12: // 1100
	lmc.lines[0].sides[0] = DIR_LEFT;
	lmc.lines[0].sides[1] = DIR_RIGHT;
	break;
      case 13: // 1101
	lmc.lines[0].sides[0] = DIR_BOTTOM;
	lmc.lines[0].sides[1] = DIR_RIGHT;
	break;
      case 14: // 1110
	lmc.lines[0].sides[0] = DIR_BOTTOM;
	lmc.lines[0].sides[1] = DIR_LEFT;
	break;
      default: throw new RuntimeException( "Fell through handleSquare switch statement:  " + adjCase +
					   "(" + aRow + ", " + aCol +
					   ")" );
      }
	
      // Interpolate the endpoints along the crossed sides.
      for (int k = 0; k < leftCount; k++){
	for (int l = 0; l < 2; l++){
	  switch (lmc.lines[k].sides[l]) {
	  case DIR_BOTTOM:
	    // Linear interpolation along the crossed side. For example, level 5 with ll 2 and lr 8
	    // gives x = aRow + 0.5.
	    lmc.lines[k].endpoints[l].x = aRow + (currLevelVal - ll) / (lr - ll);
	    lmc.lines[k].endpoints[l].y = aCol;
	    break;
	  case DIR_LEFT:
	    lmc.lines[k].endpoints[l].x = aRow;
	    lmc.lines[k].endpoints[l].y = aCol + (currLevelVal - ll) / (ur - ll);
	    break;
	  case DIR_RIGHT:
	    lmc.lines[k].endpoints[l].x = aRow + 1;
	    lmc.lines[k].endpoints[l].y = aCol + (currLevelVal - lr) / (ul - lr);
	    break;
	  case DIR_TOP:
	    lmc.lines[k].endpoints[l].x = aRow + (currLevelVal - ur) / (ul - ur);
	    lmc.lines[k].endpoints[l].y = aCol + 1;
	    break;
	  } // case
	}	
      }

      // mark if this square has got a line segment
      if (leftCount == 1 ){
	// Only cells with lines enter the table, and linkSegments starts its traces from these keys.
	segmentTables[ i ].put( lmc, ONE_MARK );
      } else if (leftCount == 2){
	segmentTables[ i ].put( lmc, THREE_MARK );
      }
    } // for       
  } 
  

  private void linkSegments(){
    for(int i = 0; i < levelCount; i++ ){
      // Marks are updated on a copy so the enumeration of the original keys is not disturbed. A
      // cell whose lines are all traced leaves the copy and is skipped.
      Hashtable copySegments = (Hashtable) segmentTables[i].clone();
      Enumeration cellsEnum = segmentTables[i].keys();

      int j = 0;
      while(cellsEnum.hasMoreElements()){
	LineGeometry firstCell = (LineGeometry) cellsEnum.nextElement();
	if(copySegments.containsKey( firstCell ) ){
	  Vector currRow = new Vector();
	  // Each contour Vector alternates a LineGeometry with the Integer index of the line used in that
	  // cell.
	  contours[ i ].addElement( currRow );
	  LineGeometry cc = firstCell;

	  int [] cellCoords = new int[2];
	  cellCoords[0] = firstCell.coords[ 0 ];
	  cellCoords[1] = firstCell.coords[ 1 ];
	  int [] segment = new int[1]; // receives the index of the matched line
	  int d = DIR_NONE;
	  int side = -1;
	  int firstSeg = 0;

	  Object mark = copySegments.get( firstCell );
	  // Start with line 0 unless only line 1 remains.
	  if(mark == THREE_MARK || mark == ONE_MARK ){
	    side = 0;
	  } else if (mark == TWO_MARK){
	    side = 1;
	  }

	  // Travel opposite to sides[0], so the trace leaves through sides[1]. DIR_NONE means the next
	  // square is off the grid or has no line.
	  d = NextDestinationDir( i, firstCell, (- firstCell.lines[ side ].sides[ 0 ]), cellCoords, segment );
	  firstSeg = segment[ 0 ];
	  if (d != DIR_NONE ){ // Not at edge of grid
	    cc = cells[ i ][ cellCoords[ 0 ] ][ cellCoords[ 1 ] ];
	    do{
	      d = NextDestinationDir( i, cc, d , cellCoords, segment );
	      currRow.addElement( cc );
	      currRow.addElement( new Integer( segment[0] ) );

	      // Disassociate line from the segment table copy
	      if(copySegments.get( cc ) == ONE_MARK || copySegments.get( cc ) == TWO_MARK){
		copySegments.remove( cc );
	      }
	      // On a saddle cell the untraced line keeps the cell in the copy: tracing line 1 leaves
	      // ONE_MARK, and tracing line 0 leaves TWO_MARK.
	      if (copySegments.get( cc ) == THREE_MARK ){
		if (segment[ 0 ] == 1){
		  copySegments.put( cc, ONE_MARK );
		}
		else if (segment[ 0 ] == 0){
		  copySegments.put( cc, TWO_MARK );
		}
	      }
	      if (d == DIR_NONE ){
		// This line segment dead ends; boundary was hit.
		break;	
	      }
	      cc = cells[ i ][ cellCoords[ 0 ] ][ cellCoords[1] ];
	    }
	    while(cc != firstCell || d != (- firstCell.lines[ side ].sides[ 0 ]));

	    if (d != DIR_NONE ){ // back at the first cell: the polygon is closed
	      if (copySegments.get( cc ) == ONE_MARK || copySegments.get( cc ) == TWO_MARK){
		copySegments.remove( cc );
	      }

	      // The first cell's line was traced before the loop without updating its mark, so
	      // firstSeg is used here.
	      if (copySegments.get( cc ) == THREE_MARK ){
		if (firstSeg == 1){
		  copySegments.put( cc, ONE_MARK );
		}
		else if (firstSeg == 0){
		  copySegments.put( cc, TWO_MARK );
		}
	      }
	      // Close the polygon by adding the first cell at both ends.
	      currRow.insertElementAt( firstCell, 0 );
	      currRow.insertElementAt( new Integer( firstSeg ) , 1 );
	      currRow.addElement( firstCell );
	      currRow.addElement( new Integer( firstSeg ) );
	    }
	  }
	  if (d == DIR_NONE ){ // boundary hit: trace from the other side of the first cell
	    cc = firstCell;
	    // Leave through sides[0] this time and prepend. The first cell is inserted between the two
	    // halves, so the Vector runs from one boundary end to the other.
	    d = - firstCell.lines[ side ].sides[ 1 ];
	    cellCoords[0] = firstCell.coords[ 0 ];
	    cellCoords[1] = firstCell.coords[ 1 ];
	    do{
	      d = NextDestinationDir( i, cc, d , cellCoords, segment );
	      currRow.insertElementAt( cc, 0 );
	      currRow.insertElementAt( new Integer( segment[ 0 ] ), 1 );
	      if (copySegments.get( cc ) == ONE_MARK || copySegments.get( cc ) == TWO_MARK){
		copySegments.remove( cc );
	      }
	      if (copySegments.get( cc ) == THREE_MARK ){
		if (segment[ 0 ] == 1){
		  copySegments.put( cc, ONE_MARK );
		}
		else if (segment[ 0 ] == 0){
		  copySegments.put( cc, TWO_MARK );
		}
	      }
	      if (d == DIR_NONE){
		// This line segment dead ends; boundary was hit.
		break;
	      }
	      cc = cells[ i ][ cellCoords[ 0 ] ][ cellCoords[ 1 ] ];
	    }
	    while(true);
	  } // end if
	}

	else{
	  j--;
	}
	j++;
      } // end while
    } // end for
  }
    
  private int NextDestinationDir(
				 int aL,
				 LineGeometry aCell,
				 int aCellSide,
				 int [] aDestCoords,
				 int [] aSegment
  )
  {
    // router stays DIR_NONE only if no line of aCell enters from the side opposite aCellSide. That
    // case is thrown with the cell's lines listed.
    int router = 0;
      
    if (aCellSide == DIR_NONE){
      throw new IllegalArgumentException("TwoDimContourer::NextDestinationCoords::last direction is NONE");
    }
      
    int i = 0;
    for (; i < aCell.lines.length; i++){
      // aCellSide is the direction of travel. The line whose side matches its negation is entered
      // there and left through its other side.
      if(aCellSide == (- aCell.lines[i].sides[0])){
	router = aCell.lines[i].sides[1];
	aSegment[0] = i;
	break;
      } else if(aCellSide == (- aCell.lines[i].sides[1])){
	router = aCell.lines[i].sides[0];
	aSegment[0] = i;
	break;
      }
    }
    if (router == DIR_NONE ){
      String msg = "";
      for(int k = 0; k < aCell.lines.length; k++){
	msg += "(" + k + "," + aCell.lines.length + " " + aCell.lines[k].sides[0] + " " + aCell.lines[k].sides[1] + ")";
      }
      throw new IllegalArgumentException( msg + "---" + aL + " " + + aCellSide + " " + aDestCoords[0] + "," + aDestCoords[1] );
    }
      
    // LEFT and RIGHT move along the first index, BOTTOM and TOP along the second. A trace ends at
    // index 0 or at the last cell index, rows - 2 or cols - 2; for example, cols 5 gives cell
    // columns 0 to 3.
    switch (router) {
    case DIR_LEFT:
      if (aDestCoords[0] <= DIR_NONE) {
	return DIR_NONE;
      }
      aDestCoords[0]--;
      break;
    case DIR_BOTTOM:
      if (aDestCoords[1] <= DIR_NONE) {
	return DIR_NONE;
      }
      aDestCoords[1]--;
      break;
    case DIR_TOP:
      if(aDestCoords[1] >= cols - 2){
	return DIR_NONE;
      }
      aDestCoords[1]++;
      break;
    case DIR_RIGHT:
      if (aDestCoords[0] >= rows - 2) {
	return DIR_NONE;
      }
      aDestCoords[0]++;
      break;
    } // end switch
      
    // aDestCoords has already moved here, even when DIR_NONE is returned.
    if(cells[ aL ][ aDestCoords[0] ][ aDestCoords[1] ].mask == 0 ||  // all out
       cells[ aL ][ aDestCoords[0] ][ aDestCoords[1] ].mask == 15 || // all in
       cells[ aL ][ aDestCoords[0] ][ aDestCoords[1] ].mask == -1 // nan
       ){
      return DIR_NONE;
    }
      
    return router;
  }

  // Picks count contour levels spread evenly over the sorted non-NaN grid values.
  // Returns null for an empty grid.
  static double[] selectContours( int count, double[][] grid ){
    // If every value is NaN, this array is returned with every entry 0.0.
    double[] result = new double[ count ];
    int validCount = 0;
    if (grid.length >= 1 && grid[ 0 ].length >= 1){
      int rowCount = grid.length;
      // Every row is assumed to be as long as the first.
      int colCount = grid[ 0 ].length;
      // values are stored from index 1 on
      double[] sorted = new double[ rowCount * colCount + 1 ];
      for (int r = 0; r < rowCount; r++){
	double[] row = grid[ r ];
	for (int c = 0; c < colCount; c++){
	  double value = row[ c ];
	  if (!Double.isNaN( value )){
	    validCount++;
	    sorted[ validCount ] = value;
	  }
	}
      }
      if (validCount < 1){
	return result;
      }
      HeapSorter.sort( validCount, sorted );
      // Positions are spread evenly between 1 and validCount, excluding both ends. For example, 9
      // values and count 3 give step 2 and positions 3, 5 and 7.
      double step = (validCount - 1.0) / (count + 1);
      double pos = 1.0;
      for (int i = 0; i < count; i++){
	pos += step;
	int low = (int) pos;
	double fraction = pos - low;
	// A single valid value gives step 0 and low + 1 = 2, so at least two non-NaN values are needed
	// to avoid this exception.
	if (low + 1 > validCount){
	  throw new RuntimeException( "TwoDimContourer::SelectContours:whi + 1 > si" );
	}
	result[ i ] = sorted[ low ] + fraction * (sorted[ low + 1 ] - sorted[ low ]);
      }
      return result;
    }
    return null;
  }
}
