/*
 * Represents an orient link between two distinct visits, holding the allowed orientation
 * difference as a RollRange from a minimum to a maximum in degrees. The visits and range are set
 * once in the constructor; equality treats the visits by identity and in order, while isDifferent
 * compares a matching link's limits and visits field by field.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.RollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public class OrientFromLink extends VisitLink implements SpikeOrientFromLink {
    
    private final VisitSpecification fVisit1;
    private final VisitSpecification fVisit2;
    private RollRange fRoll;
    
	public OrientFromLink(VisitSpecification iVisit1,
			VisitSpecification iVisit2,
			double iMinimumOrientationDifferenceDegrees,
			double iMaximumOrientationDifferenceDegrees
			) throws IllegalArgumentException
	{
		// The self-link check runs first, so two null visits raise IllegalArgumentException, while
		// a single null visit raises NullPointerException.
		if (iVisit1 == iVisit2) throw new IllegalArgumentException("Can't create a link that points to itself.");
		if (iVisit1 == null || iVisit2 == null) throw new NullPointerException();
		
		// The minimum and maximum are handed to RollRange as given.
		fRoll = new RollRange(iMinimumOrientationDifferenceDegrees,iMaximumOrientationDifferenceDegrees);
		fVisit1 = iVisit1;
		fVisit2 = iVisit2;
	}

	/**
	 * @return True if the specified visit is in this link.
	 */
	public final boolean contains(SpikeVisit iVisit) { return iVisit == fVisit1 || iVisit == fVisit2; }
	
	/** @return the maximum orientation difference (degrees)*/
	public final double getEndDegrees() { return fRoll.getEndDegrees(); }

	/** @return the maximum orientation difference (degrees) */
	public final double getMaximumOrientationDifferenceDegrees() { return getEndDegrees(); }
	
	/** @return the minimum orientation difference (degrees) */
	public final double getMinimumOrientationDifferenceDegrees() { return getStartDegrees(); }

	/** @return the minimum orientation difference (degrees) */
	public final double getStartDegrees() { return fRoll.getStartDegrees(); }

	@Override public final VisitSpecification getVisit1() { return fVisit1; }
	@Override public final VisitSpecification getVisit2() { return fVisit2; }

	/**
	 * Returns a new two-element array on each call, visit 1 first.
	 */
	@Override
	public final VisitSpecification[] getVisits() {
		return new VisitSpecification[] {fVisit1, fVisit2};
	}
	
	@Override
	public String toString() { return "OrientFromLink[" + fVisit1 + "," + fVisit2 + "]"; }

	/**
	 * Visits are compared by identity and order, so a link from A to B never equals one from B to
	 * A even with the same range.
	 */
	@Override
	public boolean equals(Object iThat)
	{
		if (iThat instanceof OrientFromLink) {
			OrientFromLink lThat = (OrientFromLink) iThat;
			return fRoll.equals(lThat.fRoll)
				&& this.fVisit1 == lThat.fVisit1
				&& this.fVisit2 == lThat.fVisit2;
				
		}
		else {
			return false;
		}
	}
	
	/**
	 * Adds the roll hash and both visit hashes, so equal links hash the same; the sum does not
	 * depend on visit order.
	 */
	@Override
	public int hashCode() {
		Integer myHash = 0;
		myHash += fRoll.hashCode();
		for (VisitSpecification visit : getVisits()) {
			myHash += visit.hashCode();
		}
		return myHash;
	}
	
	/**
	 * Only links for which matches returns true can be different; anything else returns false. A
	 * matching link differs when either limit is not exactly equal or either visit does not match
	 * its counterpart.
	 */
	@Override
	public boolean isDifferent(Object that) {
		if (matches(that)) {
			 OrientFromLink lThat = (OrientFromLink) that;
			 boolean lMaxMatch = (lThat.getMaximumOrientationDifferenceDegrees() == this.getMaximumOrientationDifferenceDegrees());
			 boolean lMinMatch = (lThat.getMinimumOrientationDifferenceDegrees() == this.getMinimumOrientationDifferenceDegrees());
			 boolean lVisit1Match = lThat.fVisit1.matches(this.fVisit1);
			 boolean lVisit2Match = lThat.fVisit2.matches(this.fVisit2);
			 return !lMaxMatch || !lMinMatch || !lVisit1Match || !lVisit2Match;
		} else {
			return false;
		}
	}
	
}
