/*
 * Computes element-wise quotients of two children into currentValues: the scalar index recomputes
 * every slot, while any other index recomputes only its own slot.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexedHandler;

public class DiscreteDivideHandler extends IndexedHandler
{
	@Override
	public void doRecalculate(BlackboardIndex index)
	{
		if (index == ScalarIndex.INSTANCE)
		{
			for (int i = 0; i < currentValues.length; i++)
			{
				DiscreteIndex discreteIndex = new DiscreteIndex(i);
				// A zero divisor follows double rules: 1/0 gives Infinity and 0/0 gives NaN, with
				// no exception.
				currentValues[i] = children[0].doubleValue(discreteIndex) / children[1].doubleValue(discreteIndex);
			}
		} else
		{
			DiscreteIndex i = (DiscreteIndex) index;
			currentValues[i.getValue()] = children[0].doubleValue(index) / children[1].doubleValue(index);
		}
	}
}
