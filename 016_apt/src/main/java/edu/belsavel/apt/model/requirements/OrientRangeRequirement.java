/*
 * An orientation range between two angles, with a default test for whether it overlaps another
 * range.
 */
package edu.belsavel.apt.model.requirements;

import edu.belsavel.util.angle.Angle;

public interface OrientRangeRequirement {

	public Angle getMin();

	public Angle getMax();

	public default boolean overlaps(OrientRangeRequirement otherOrient) {
		final Angle min = getMin();
		final Angle max = getMax();
		boolean isValid = (min != null) && (max != null);

		final Angle otherMin = otherOrient.getMin();
		final Angle otherMax = otherOrient.getMax();
		boolean otherIsValid = (otherMin != null) && (otherMax != null);

		// If either range has a missing endpoint, the result is false. Otherwise the ranges
		// overlap when any endpoint of one lies between the other's endpoints.
		return isValid && otherIsValid
				&& ((min.isBetween(otherMin, otherMax)) || (max.isBetween(otherMin, otherMax))
						|| (otherMin.isBetween(min, max)) || otherMax.isBetween(min, max));
	}
}
