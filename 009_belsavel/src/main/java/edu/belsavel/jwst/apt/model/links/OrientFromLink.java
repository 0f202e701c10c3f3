/*
 * Represents a link that sets one observation's orient to a minimum-to-maximum offset from a
 * reference observation, held as an immutable pair of observations plus two angle bounds. The
 * constructor validates every input before any field is assigned, so each instance holds two
 * distinct non-null observations with visits and non-null bounds. Equality, hashing and ordering
 * are built from the same four values. Difference reporting compares only the two bounds, in
 * degrees, and only the first visit of each observation is exposed as a linked visit.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.links.OrientLink;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.List;

public class OrientFromLink extends JwstLink implements OrientLink {
    private final Angle fMinPaDifference;
    private final Angle fMaxPaDifference;
    private final JwstObservation fOrientedObs;
    private final JwstObservation fReferenceObs;

    /**
     * The arguments arrive reference-then-oriented, but detectBadData takes them
     * oriented-then-reference, so keep the two orders straight when editing. Validation throws
     * NullPointerException or IllegalArgumentException before any field is set.
     */
    public OrientFromLink(JwstLinkProvider iLinkProvider, Angle iMinPaDifference, Angle iMaxPaDifference, JwstObservation iReferenceObs, JwstObservation iOrientedObs)
            throws IllegalArgumentException, NullPointerException {
        super(iLinkProvider);
        detectBadData(iOrientedObs, iReferenceObs, iMinPaDifference, iMaxPaDifference);
        fMinPaDifference = iMinPaDifference;
        fMaxPaDifference = iMaxPaDifference;
        fOrientedObs = iOrientedObs;
        fReferenceObs = iReferenceObs;
    }

    private void detectBadData(JwstObservation iOrientedObs, JwstObservation iReferenceObs, Angle iMinPaDifference, Angle iMaxPaDifference) {
        // The null checks must come before hasVisits, which would otherwise be called on null.
        if (iOrientedObs == null || iReferenceObs == null) {throw new NullPointerException("Can't link null observations");}
        if (!iOrientedObs.hasVisits() || !iReferenceObs.hasVisits()) {throw new IllegalArgumentException("Linked observations must have visits");}
        // This uses identity (==), so two distinct observation objects that are equal by equals
        // still pass this check.
        if (iOrientedObs == iReferenceObs) {throw new IllegalArgumentException("Can't create a link that points to itself.");}
        if (iMinPaDifference == null || iMaxPaDifference == null) {throw new NullPointerException("Min and Max PA offset must be specified.");}
    }

    public final Double getMinOrientationDegrees() {
        return (fMinPaDifference == null) ? null : fMinPaDifference.inDegrees();
    }

    public final Angle getMinOrientation() {
        return fMinPaDifference;
    }

    public final Double getMaxOrientationDegrees() {
        return (fMaxPaDifference == null) ? null : fMaxPaDifference.inDegrees();
    }

    public final Angle getMaxOrientation() {
        return fMaxPaDifference;
    }

    public final JwstObservation getOrientedObservation() {
        return fOrientedObs;
    }

    public final JwstVisit getOrientedVisit() {
        return getOrientedObservation().getFirstVisit();
    }

    public final JwstObservation getReferenceObservation() {
        return fReferenceObs;
    }

    public final JwstVisit getReferenceVisit() {
        return getReferenceObservation().getFirstVisit();
    }

    @Override
    public List<JwstObservation> getObservations() {
        // A new mutable list is built on each call, always with the reference first and then the
        // oriented observation, so callers can change it without affecting the link.
        return Lists.newArrayList(getReferenceObservation(), getOrientedObservation());
    }

    @Override
    public List<JwstVisit> getLinkedVisits() {
        return getFirstVisits();
    }

    @Override
    public LinkType getLinkType() {
        return LinkType.ORIENT_FROM;
    }

    @Override
    public boolean isOrderSpecified() {
        // Returns true because the link is directional (reference, then oriented); SameOrientLink
        // returns false here.
        return true;
    }

    @Override
    public String toString() {
        // For observations printing as A and B with bounds of 10 and 20 degrees, this appends "[A
        // from B: 10.0 to 20.0D]".
        return super.toString() + "[" + getOrientedObservation() + " from " + getReferenceObservation() + ": " + getMinOrientation().inDegrees() + " to " + getMaxOrientation().inDegrees() + "D]";
    }

    @Override
    protected void reportLinkDiffs(DifferenceManager manager, JwstLink iThat) {
        // These asserts run only with assertions enabled; otherwise a non-OrientFromLink argument
        // fails at the cast below with ClassCastException.
        assert iThat instanceof OrientFromLink;
        assert isDifferent(iThat);

        OrientFromLink lLink = (OrientFromLink)iThat;
        // Each bound is compared as a Double in degrees and reported separately under its own
        // label, with "D" as the unit.
        if (!Objects.equal(getMinOrientationDegrees(), lLink.getMinOrientationDegrees())) {
            doDiff(manager, this, iThat, "Min PA offset", getMinOrientationDegrees(), lLink.getMinOrientationDegrees(), "D");
        }
        if (!Objects.equal(getMaxOrientationDegrees(), lLink.getMaxOrientationDegrees())) {
            doDiff(manager, this, iThat, "Max PA offset", getMaxOrientationDegrees(), lLink.getMaxOrientationDegrees(), "D");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {return true;}

        if (o instanceof OrientFromLink) {
            OrientFromLink lLink = (OrientFromLink)o;
            // Two links are equal when both degree bounds and both observations match; the link
            // provider given to super is not compared.
            return
                com.google.common.base.Objects.equal(lLink.getMinOrientationDegrees(), getMinOrientationDegrees()) &&
                com.google.common.base.Objects.equal(lLink.getMaxOrientationDegrees(), getMaxOrientationDegrees()) &&
                com.google.common.base.Objects.equal(lLink.getOrientedObservation(), getOrientedObservation()) &&
                com.google.common.base.Objects.equal(lLink.getReferenceObservation(), getReferenceObservation());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four values that equals compares, so equal links hash alike.
        return com.google.common.base.Objects.hashCode(getMinOrientationDegrees(), getMaxOrientationDegrees(), getOrientedObservation(), getReferenceObservation());
    }

    @Override
    public int compareTo(JwstLink o) {
        // Equal links return 0 up front, which keeps compareTo consistent with equals.
        if (equals(o)) {return 0;}
        // For two OrientFromLinks, the link-type step is always 0, so the order is decided by
        // reference number, then oriented number, then the min and max Angles. Against any other
        // class, only link types are compared.
        if (o instanceof OrientFromLink) {
            OrientFromLink ol = (OrientFromLink)o;
            return ComparisonChain.start()
                    .compare(getLinkType(), ol.getLinkType())
                    .compare(getReferenceObservation(), ol.getReferenceObservation(), JwstObservation.COMPARE_BY_NUMBER)
                    .compare(getOrientedObservation(), ol.getOrientedObservation(), JwstObservation.COMPARE_BY_NUMBER)
                    .compare(getMinOrientation(), ol.getMinOrientation())
                    .compare(getMaxOrientation(), ol.getMaxOrientation())
                    .result();
        }
        else return getLinkType().compareTo(o.getLinkType());
    }
}
