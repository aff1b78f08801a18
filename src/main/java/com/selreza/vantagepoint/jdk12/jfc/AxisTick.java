package com.selreza.vantagepoint.jdk12.jfc;

/**
 * A tick of a 3-D axis with the screen points it is drawn from: the point on the axis, the inner
 * and outer ends of the tick mark, the label anchor, and the start, middle and end of the guide
 * line across the cube faces. Each point is x, y and depth z.
 */
class AxisTick extends TickPoint {
   int pointX, pointY, pointZ;
   int innerX, innerY, innerZ;
   int outerX, outerY, outerZ;
   int labelX, labelY, labelZ;
   int startX, startY, startZ;
   int middleX, middleY, middleZ;
   int endX, endY, endZ;
}
