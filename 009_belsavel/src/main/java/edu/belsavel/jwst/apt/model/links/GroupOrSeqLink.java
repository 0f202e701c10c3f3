/*
 * Holds a group or sequence timing link over one or more observations, built through one of two
 * public constructors that feed a shared private one. Validation depends on whether the link
 * covers a single observation or several, so that flag is set before detectBadData runs.
 * getLinkedVisits draws the visits from all linked observations and, for the MSA_ANNEAL type,
 * leaves out the first. equals, hashCode, compareTo and reportLinkDiffs all work from the
 * observation list, the maximum separation in seconds and the boolean flags.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.links.TimingLink;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * This class handles both Group and Sequence links.
 * These are very similar in functionality. The lone
 * functional difference is that a Sequence requires 
 * linked observations to be executed in a fixed order. 
 */
public class GroupOrSeqLink extends JwstLink implements TimingLink {

    /**
     * MSA_ANNEAL makes getLinkedVisits drop the first visit; DEFAULT keeps every visit.
     */
    public enum Type {
    	DEFAULT,
    	MSA_ANNEAL
    }

    private final Type fGroupLinkType;
    private final List<JwstObservation> fObservations;
    private final Duration fMaxSeparation;
    private final boolean fIsSequence;
    private final boolean fIsNonInterruptible;
    private final boolean fIsExclusiveInstrument;
    /**
     * True only for links made with the single-observation constructor; it sets the observation
     * count detectBadData demands.
     */
    private final boolean fSingleObservation;

    public GroupOrSeqLink(JwstLinkRequirement iLinkProvider,
    					  List<JwstObservation> iObservations,
    					  Duration iMaxSeparation, 
    					  boolean iIsSequence, 
    					  boolean iIsNonInterruptible, 
    					  boolean iIsExclusiveInstrument, 
    					  Type iGroupLinkType,
    					  boolean iIsImplicit) throws IllegalArgumentException, NullPointerException {
    	// Multi-observation form: the requirement is the link provider, and at least two
    	// observations are required.
    	this(iLinkProvider, false, iObservations, iMaxSeparation, iIsSequence, iIsNonInterruptible, iIsExclusiveInstrument, iGroupLinkType, iIsImplicit);
    }
    
    public GroupOrSeqLink(JwstObservation iObservation,
    					  Duration iMaxSeparation, 
    					  boolean iIsSequence, 
    					  boolean iIsNonInterruptible, 
    					  boolean iIsExclusiveInstrument, 
    					  Type iGroupLinkType,
    					  boolean iIsImplicit) throws IllegalArgumentException, NullPointerException {
    	// Single-observation form: the observation itself is the link provider. List.of throws a
    	// NullPointerException on a null observation before any validation runs.
    	this(iObservation, true, List.of(iObservation), iMaxSeparation, iIsSequence, iIsNonInterruptible, iIsExclusiveInstrument, iGroupLinkType, iIsImplicit);
    }

    private GroupOrSeqLink(JwstLinkProvider iLinkProvider,
    					  boolean iSingleObservation,
    					  List<JwstObservation> iObservations,
    					  Duration iMaxSeparation, 
    					  boolean iIsSequence, 
    					  boolean iIsNonInterruptible, 
    					  boolean iIsExclusiveInstrument, 
    					  Type iGroupLinkType,
    					  boolean iIsImplicit) throws IllegalArgumentException, NullPointerException {

    	super(iLinkProvider);
    	// These must be assigned before detectBadData, which reads fSingleObservation to choose
    	// the required observation count.
    	fSingleObservation = iSingleObservation;
    	fGroupLinkType = iGroupLinkType;
    	detectBadData(iObservations, iMaxSeparation);

        // Copies the caller's list, so later changes to it do not reach this link.
        fObservations = new ArrayList<>(iObservations);
        fMaxSeparation = iMaxSeparation;
        fIsSequence = iIsSequence;
        fIsNonInterruptible = iIsNonInterruptible;
        fIsExclusiveInstrument = iIsExclusiveInstrument;
        setImplicit(iIsImplicit);
    }
    
    /**
     * Checks run in order. An empty list passes the null and visit checks but then fails the count
     * check, whichever constructor was used. Unlike AfterLink, a maximum separation of exactly 0 s
     * is accepted, and null means no bound.
     */
    private void detectBadData(Collection<JwstObservation> iObservations, Duration iMaxSeparation) {
    	if (iObservations == null) {
            throw new NullPointerException("Null observation set");
    	} else if (iObservations.stream().anyMatch(Objects::isNull)) {
    		throw new NullPointerException("Cannot link null observations");
        } else if (!iObservations.stream().allMatch(JwstObservation::hasVisits)) {
            throw new IllegalArgumentException("Linked observations must have visits");
        } else if (fSingleObservation && iObservations.size() != 1) {
        	throw new IllegalArgumentException("Single observation link: must have exactly 1 observation");
        } else if (!fSingleObservation && iObservations.size() < 2) {
        	throw new IllegalArgumentException("Multi-observation link: must have >1 observation");
        } else if (iMaxSeparation != null && iMaxSeparation.isLessThan(Duration.seconds(0.))) {
            throw new IllegalArgumentException("Max separation must be non-negative");
        }
    }

    @Override
    public final List<JwstObservation> getObservations() {
    	assert !fObservations.contains(null);
        return fObservations;
    }

    public final Double getMaxSeparationSecs() {
        return (fMaxSeparation == null) ? null : fMaxSeparation.inSeconds();
    }

    public final Duration getMaxSeparation() {
        return fMaxSeparation;
    }

    public final boolean isSequence() {
        return fIsSequence;
    }

    public final boolean isNonInterruptible() {
        return fIsNonInterruptible;
    }

    public final boolean isExclusiveInstrument() {
        return fIsExclusiveInstrument;
    }

    @Override
    public List<JwstVisit> getLinkedVisits() {
    	// Gathers visits through JwstLink.getAllVisits, passing true for multi-observation links.
    	// For an MSA_ANNEAL link whose observation has visits [v1,v2,v3], the result is [v2,v3].
    	List<JwstVisit> lAllVisits = getAllVisits(!fSingleObservation);
    	if (fGroupLinkType == Type.MSA_ANNEAL) {
    		// the first visit of an MSA anneal is left out of the link
    		lAllVisits.remove(0);
    	}
    	return lAllVisits;
    }

	@Override
	public LinkType getLinkType() {
		// A sequence reports SEQUENCE_WITHIN; any other link reports GROUP_WITHIN.
		return isSequence() ?LinkType.SEQUENCE_WITHIN : LinkType.GROUP_WITHIN;
	}
	
    @Override
    public boolean isOrderSpecified() {
    	// Only a sequence fixes the execution order of its observations.
    	return isSequence();
    }

    @Override
    public String toString() {

        StringBuilder lBuilder = new StringBuilder();

        lBuilder.append(super.toString());
        lBuilder.append("(").append(getMaxSeparation());
        if (isNonInterruptible()) {
            lBuilder.append(",nonint");
        }
        if (isExclusiveInstrument()) {
            lBuilder.append(",exclus-inst");
        }
        // Prints the linked visits rather than the observations, so an MSA_ANNEAL link shows one
        // visit fewer than its observation has.
        lBuilder.append(")").append("[").append(getLinkedVisits())
                .append("]");

        return lBuilder.toString();
    }

	@Override
	protected void reportLinkDiffs(DifferenceManager manager, JwstLink iThat) {

		assert (iThat instanceof GroupOrSeqLink);
		assert (isDifferent(iThat));

		GroupOrSeqLink lLink = (GroupOrSeqLink) iThat;

		// Links that differ in sequence flag have different link types, so the matching step must
		// never pair them.
		assert (this.isSequence() == lLink.isSequence()) : "Would change linktype, so they shouldn't have \"matched\".";
		if (!Objects.equals(isNonInterruptible(), lLink.isNonInterruptible())) {
			doDiff(manager, this, iThat, "Non-interruptible", isNonInterruptible(), lLink.isNonInterruptible(),"");
		}
		if (!Objects.equals(getMaxSeparationSecs(), lLink.getMaxSeparationSecs())) {
			doDiff(manager, this, iThat, "Time interval", getMaxSeparationSecs(), lLink.getMaxSeparationSecs()," secs");
		}
		if (!Objects.equals(isNonInterruptible(), lLink.isNonInterruptible())) {
			doDiff(manager, this, iThat, "Non-interruptible", isNonInterruptible(), lLink.isNonInterruptible(),"");
		}
		if (!Objects.equals(isExclusiveInstrument(), lLink.isExclusiveInstrument())) {
			doDiff(manager, this, iThat, "Exclusive Use Of Instrument", isExclusiveInstrument(), lLink.isExclusiveInstrument(),"");
		}
	}

    /**
     * Observation lists must match element by element in the same order. The maximum separation is
     * compared in seconds, and null equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof GroupOrSeqLink) {
        	GroupOrSeqLink lLink = (GroupOrSeqLink) o;
            return lLink.getObservations().equals(this.getObservations())
                    && (lLink.isNonInterruptible() == this.isNonInterruptible())
                    && (lLink.isSequence() == this.isSequence())
                    && Objects.equals(lLink.getMaxSeparationSecs(),
                    this.getMaxSeparationSecs())
                    && Objects.equals(lLink.isExclusiveInstrument(),
                    this.isExclusiveInstrument());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.isSequence(), this.isNonInterruptible(),
                this.getMaxSeparationSecs(), this.getObservations(), this.isNonInterruptible(),
                this.isExclusiveInstrument());
    }

    /**
     * Equal links give 0. Other group or sequence links are ordered by link type first, so groups
     * and sequences stay apart. Then come the observation lists under COMPARE_OBS_SETS, then
     * maximum separation with null first, then each flag with false before true.
     */
    @Override
    public int compareTo(JwstLink o) {
        if (equals(o)) {
            return 0;
        }
        if (o instanceof GroupOrSeqLink ol) {
            ComparisonChain lChain = ComparisonChain.start()
                    .compare(this.getLinkType(), ol.getLinkType())
                    .compare(this.getObservations(), ol.getObservations(), COMPARE_OBS_SETS)
                    .compare(this.getMaxSeparation(), ol.getMaxSeparation(), Ordering
                            .natural().nullsFirst())
                    .compareFalseFirst(this.isSequence(), ol.isSequence())
                    .compareFalseFirst(this.isNonInterruptible(),ol.isNonInterruptible())
                    .compareFalseFirst(this.isExclusiveInstrument(),ol.isExclusiveInstrument());

            return lChain.result();
        }
        // Links of other classes are ordered by link kind alone.
        return this.getLinkType().compareTo(o.getLinkType());
    }

}
