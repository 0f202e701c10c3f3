/*
 * Holds an integer slot position; setValue rounds its double to the nearest integer, so 2.5
 * becomes 3.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;

public class DiscreteIndex implements BlackboardIndex
{
	private int indexValue;

	public DiscreteIndex()
	{
	}


	public DiscreteIndex(int indexValue)
	{
		this.indexValue = indexValue;
	}

	@Override
	public void setValue(double value)
	{
		indexValue = (int) Math.round(value);
	}


	public int getValue()
	{
		return indexValue;
	}

}
