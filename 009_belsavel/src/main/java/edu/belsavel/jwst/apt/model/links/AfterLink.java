/*
 * An AFTER timing link between observations that validates its inputs once and then keeps them
 * immutable. The link type picks which visit of which observation is the start and end of the
 * link: the SINGLE, OUTER and INNER types run from the first observation to the second, while
 * MSA_ANNEAL and MT_SHADOW have no second observation and link the first two visits of one
 * observation. Separations are held as optional Durations, but equality, hashing and difference
 * reports compare them as seconds, and compareTo orders AfterLinks field by field before falling
 * back to the link kind.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.links.TimingLink;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.List;

public class AfterLink extends JwstLink implements TimingLink {

    /**
     * Flag indicating what type of AFTER link this is.
     */
    public enum Type {
        SINGLE,
        OUTER,
        INNER,
        MSA_ANNEAL,
        MT_SHADOW
    }


    /**
     * Fixed at construction; getFirstLinkedVisit and getSecondLinkedVisit switch on it to pick the
     * visit endpoints.
     */
    private final Type fAfterLinkType;
    /**
     * Null means no lower bound; when set it is at least zero seconds.
     */
    private final Duration fMinSeparation;
    /**
     * Null means no upper bound; when set it is strictly positive and not below the minimum.
     */
    private final Duration fMaxSeparation;
    private final JwstObservation fFirstObservation;
    /**
     * Null exactly when the type is MSA_ANNEAL or MT_SHADOW; every other type requires it.
     */
    private final JwstObservation fSecondObservation;
    private final boolean fExclusiveInst;

    public AfterLink(
            JwstLinkProvider iLinkProvider,
            Type iAfterLinkType,
            Duration iMinSeparation,
            Duration iMaxSeparation,
            JwstObservation iObservation1,
            JwstObservation iObservation2,
            boolean iExclusiveInstrument,
            boolean iIsImplicit
    ) throws IllegalArgumentException {

        super(iLinkProvider);
        // Validation runs before any field is assigned, so a rejected argument throws before any
        // AfterLink field is set.
        detectBadData(iAfterLinkType, iMinSeparation, iMaxSeparation, iObservation1, iObservation2);
        fAfterLinkType = iAfterLinkType;
        fMinSeparation = iMinSeparation;
        fMaxSeparation = iMaxSeparation;
        fFirstObservation = iObservation1;
        fSecondObservation = iObservation2;
        fExclusiveInst = iExclusiveInstrument;
        setImplicit(iIsImplicit);
    }

    /**
     * Checks run in order and the first failure throws. For example, MSA_ANNEAL with a non-null
     * second observation gives a NullPointerException before the template check runs. A minimum of
     * 0 s passes, but a maximum of 0 s is rejected. A minimum of 10 s with a maximum of 5 s fails
     * the last check. A null on either bound skips the checks for that bound.
     */
    private void detectBadData(Type iAfterLinkType, Duration iMinSeparation, Duration iMaxSeparation, JwstObservation iObservation1, JwstObservation iObservation2) {
        if (iObservation1 == null) {
            throw new NullPointerException("Observation 1 may not be null");
        } else if (iObservation2 == null && (iAfterLinkType != Type.MSA_ANNEAL && iAfterLinkType != Type.MT_SHADOW)) {
            throw new NullPointerException("Observation 2 may not be null except for MSA ANNEAL or MT Shadow implied afters");
        } else if (iObservation2 != null && (iAfterLinkType == Type.MSA_ANNEAL || iAfterLinkType == Type.MT_SHADOW)) {
            throw new NullPointerException("Observation 2 must be null for MSA ANNEAL implied afters");
        } else if (((iAfterLinkType == Type.MSA_ANNEAL) && !(iObservation1.getTemplate() instanceof NirSpecMsaAnnealTemplate))) {
        	throw new IllegalArgumentException("Observation for an MSA_ANNEAL link must be a NIRspec MSA Anneal observation");
        } else if (iObservation1 == iObservation2) {
            throw new IllegalArgumentException("Can't create a link that points to itself.");
        } else if (!iObservation1.hasVisits()) {
            throw new IllegalArgumentException("Linked observations must have visits");
        } else if (iObservation2 != null && !iObservation2.hasVisits()) {
            throw new IllegalArgumentException("Linked observations must have visits");
        } else if (iMinSeparation != null && iMinSeparation.isLessThan(Duration.seconds(0.))) {
            throw new IllegalArgumentException("Min duration must be >=0.");
        } else if (iMaxSeparation != null && iMaxSeparation.isLessThanOrEqual(Duration.seconds(0.))) {
            throw new IllegalArgumentException("Max duration must be positive.");
        } else if (iMinSeparation != null && iMaxSeparation != null && iMinSeparation.isGreaterThan(iMaxSeparation)) {
            throw new IllegalArgumentException("Min duration must be less than max.");
        }
    }

    /**
     * Returns null for an unbounded minimum. equals, hashCode and reportLinkDiffs use this seconds
     * form, so two Durations with the same number of seconds count as the same.
     */
    public Double getMinSeparationSecs() {
        return (fMinSeparation == null) ? null : fMinSeparation.inSeconds();
    }

    public Duration getMinSeparation() {
        return fMinSeparation;
    }
    
    public Double getMaxSeparationSecs() {
        return (fMaxSeparation == null) ? null : fMaxSeparation.inSeconds();
    }

    public Duration getMaxSeparation() {
        return fMaxSeparation;
    }
	
    public final JwstObservation getFirstObservation() {
		return fFirstObservation;
	}

	public final JwstObservation getSecondObservation() {
		return fSecondObservation;
	}

	/**
	 * Picks where the link starts. With first-observation visits [a,b,c] and second-observation
	 * visits [d,e], OUTER or SINGLE gives a, and getSecondLinkedVisit gives e, spanning both
	 * observations. INNER gives c and d, the adjacent ends. MSA_ANNEAL and MT_SHADOW use visits 0
	 * and 1 of the first observation.
	 */
	public final JwstVisit getFirstLinkedVisit() {
        JwstObservation lObs1 = getFirstObservation();
        List<JwstVisit> lObs1Visits = lObs1.getVisits();
        assert lObs1.hasVisits();
        
        switch (getType()) {
            case SINGLE:
            case OUTER:
                return lObs1Visits.get(0);
            case INNER:
                return lObs1Visits.get(lObs1Visits.size() - 1);
            case MSA_ANNEAL:
            case MT_SHADOW:
            	assert (lObs1Visits.size() >= 2); // the link runs between the first two visits of the observation
                return lObs1Visits.get(0);
            default:
                throw new IllegalStateException();
        }
    }

    public final JwstVisit getSecondLinkedVisit() {
    	Type type = getType();
        // The MSA_ANNEAL and MT_SHADOW types carry no second observation, so both endpoints come
        // from the first one.
        JwstObservation lObs = (type == Type.MSA_ANNEAL || type == Type.MT_SHADOW) ? getFirstObservation() : getSecondObservation();
        List<JwstVisit> lVisits = lObs.getVisits();
        assert lObs.hasVisits();
        
        switch (type) {
            case SINGLE:
            case OUTER:
                return lVisits.get(lVisits.size() - 1);
            case INNER:
                return lVisits.get(0);
            case MSA_ANNEAL:
            case MT_SHADOW:
            	assert (lVisits.size() >= 2); // the link runs between the first two visits of the observation
                return lVisits.get(1);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Builds a new list holding one or two observations, leaving out the second observation when
     * it is null.
     */
    @Override
	public List<JwstObservation> getObservations() {
    	if (getSecondObservation() != null) {
    		return Lists.newArrayList(getFirstObservation(), getSecondObservation());
    	} else {
    		return Lists.newArrayList(getFirstObservation());
    	}
    }
    
    public final boolean isExclusiveInstrument() {
		return fExclusiveInst;
	}

    public final Type getType() {
        return fAfterLinkType;
    }
    
    /**
     * An AFTER link always fixes which observation comes first.
     */
    @Override
    public boolean isOrderSpecified() {
    	return true;
    }
    
    @Override
    public String toString() {

        StringBuilder lBuilder = new StringBuilder();

        lBuilder.append(super.toString()).append(":").append(getType().toString());
        if (isExclusiveInstrument()) {
            lBuilder.append(" ExclusiveInst");
        }
        lBuilder.append("(").append(getMinSeparation())
                .append(" to ").append(getMaxSeparation()).append(")")
                .append("[").append(getFirstObservation())
                .append(",").append(getSecondObservation()).append("]");

        return lBuilder.toString();
    }

	/**
	 * The two endpoints chosen by the type, start then end.
	 */
	@Override
	public List<JwstVisit> getLinkedVisits() {
		return ImmutableList.of(getFirstLinkedVisit(), getSecondLinkedVisit());
	}

	@Override
	public LinkType getLinkType() {
		return LinkType.AFTER_BY;
	}
	
	/**
	 * Callers must pass an AfterLink already judged different from this one. Only the two
	 * separations and the exclusive-instrument flag are reported, each only when it differs, with
	 * separations given in seconds.
	 */
	@Override
	protected void reportLinkDiffs(DifferenceManager manager, JwstLink iThat) {

		assert (iThat instanceof AfterLink);
		assert (isDifferent(iThat));

		AfterLink lLink = (AfterLink) iThat;

		if (!Objects.equal(getMinSeparationSecs(), lLink.getMinSeparationSecs())) {
			doDiff(manager, this, iThat, "Min interval", getMinSeparationSecs(), lLink.getMinSeparationSecs(), "secs");
		}
		if (!Objects.equal(getMaxSeparationSecs(), lLink.getMaxSeparationSecs())) {
			doDiff(manager, this, iThat, "Max interval", getMaxSeparationSecs(), lLink.getMaxSeparationSecs(), "secs");
		}
		
		if (!Objects.equal(isExclusiveInstrument(), lLink.isExclusiveInstrument())) {
			doDiff(manager, this, iThat, "Exclusive Use Of Instrument", isExclusiveInstrument(), lLink.isExclusiveInstrument(), "");
		}
	}

    /**
     * Two links are equal when both observations, both separations (compared in seconds), the
     * exclusive flag and the type all match. hashCode uses the same six values, so equal links
     * hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof AfterLink) {
            AfterLink lLink = (AfterLink) o;
            return Objects.equal(lLink.getFirstObservation(), this.getFirstObservation())
                    && Objects.equal(lLink.getSecondObservation(), this.getSecondObservation())
                    && Objects.equal(lLink.getMinSeparationSecs(), this.getMinSeparationSecs())
                    && Objects.equal(lLink.getMaxSeparationSecs(), this.getMaxSeparationSecs())
                    && Objects.equal(lLink.isExclusiveInstrument(), this.isExclusiveInstrument())
                    && Objects.equal(lLink.getType(), this.getType())
                    ;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.getMinSeparationSecs(), this.getMaxSeparationSecs(), this.getFirstObservation(),
                this.getSecondObservation(), this.isExclusiveInstrument(), this.getType());
    }

    /**
     * Equal links give 0. Another AfterLink is ordered by first and then second observation
     * number, then minimum and then maximum separation with null (unbounded) first, then
     * non-exclusive before exclusive, then the declaration order of Type.
     */
    @Override
    public int compareTo(JwstLink o) {
        if (equals(o)) {
            return 0;
        } else if (o instanceof AfterLink) {
            AfterLink lLink = (AfterLink) o;
            ComparisonChain lChain = ComparisonChain.start()
                    .compare(this.getFirstObservation(),lLink.getFirstObservation(), JwstObservation.COMPARE_BY_NUMBER)
                    .compare(this.getSecondObservation(), lLink.getSecondObservation(), JwstObservation.COMPARE_BY_NUMBER)
                    .compare(this.getMinSeparation(), lLink.getMinSeparation(), Ordering.natural().nullsFirst())
                    .compare(this.getMaxSeparation(), lLink.getMaxSeparation(), Ordering.natural().nullsFirst())
                    .compareFalseFirst(this.isExclusiveInstrument(), lLink.isExclusiveInstrument())
                    .compare(this.getType(), lLink.getType());
            return lChain.result();
        }
        // Links of other classes are ordered by link kind alone; this one's kind is AFTER_BY.
        return this.getLinkType().compareTo(o.getLinkType());
    }
}
