/*
 * Serializable record of a first and last index, a count and a weight.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

class SampleRecord implements Serializable
{
	int firstIndex;
	int lastIndex;
	int count;
	double weight;
}
