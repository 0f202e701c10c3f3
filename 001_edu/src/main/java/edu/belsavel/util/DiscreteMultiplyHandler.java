/*
 * Computes element-wise products of two children into currentValues: the scalar index recomputes
 * every slot, while any other index recomputes only the slot at its value.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.IndexedHandler;

public class DiscreteMultiplyHandler extends IndexedHandler
{
	@Override
	public void doRecalculate(BlackboardIndex index)
	{
		DiscreteIndex discreteIndex = (DiscreteIndex) index;

		if (index == ScalarIndex.INSTANCE)
		{
			// Each slot i gets its own index, so both children are read at position i.
			for (int i = 0; i < currentValues.length; i++)
			{
				DiscreteIndex iIndex = new DiscreteIndex(i);
				currentValues[i] = children[0].doubleValue(iIndex) * children[1].doubleValue(iIndex);
			}
		} else
		{
			currentValues[discreteIndex.getValue()] =
				children[0].doubleValue(index) * children[1].doubleValue(index);
		}
	}
}
