package com.selreza.vantagepoint.jdk12.jfc;

/*
** Interface    : DataIterator
*/

public interface DataIterator
{

void reset(); // Reset to first point
void reset(boolean forward); // Reset to first point
boolean isDone(); // Determine if done
/**
 * Advances to the next point; mapToData then gives that point's DataSet indexes.
 */
int []getNext(); // Get next index & advances
int []mapToData(); // Calculate datasource index
int []mapToData(int xValue, int yValue);
int []getLast(); // Return last index
int getSize(); // Return size of axis data set

}
