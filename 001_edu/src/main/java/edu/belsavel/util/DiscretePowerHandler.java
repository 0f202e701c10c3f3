/*
 * Raises the first child to the power of the second, element-wise, into currentValues: the scalar
 * index recomputes every slot, while any other index recomputes only its own slot.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.IndexedHandler;

public class DiscretePowerHandler extends IndexedHandler
{

	@Override
	public void doRecalculate(BlackboardIndex index)
	{
		DiscreteIndex discreteIndex = (DiscreteIndex) index;

		if (index == ScalarIndex.INSTANCE)
		{
			for (int i = 0; i < currentValues.length; i++)
			{
				DiscreteIndex nextIndex = new DiscreteIndex(i);
				// Math.pow rules apply, e.g. 2 and 3 give 8, and a negative base with a fractional
				// exponent gives NaN.
				currentValues[i] = Math.pow(children[0].doubleValue(nextIndex),
											children[1].doubleValue(nextIndex));
			}
		} else
		{
			currentValues[discreteIndex.getValue()] = Math.pow(children[0].doubleValue(index),
															   children[1].doubleValue(index));
		}
	}
}
