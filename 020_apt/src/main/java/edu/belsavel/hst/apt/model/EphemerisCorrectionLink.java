package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeEphemerisCorrectionLink;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Links the visits whose exposures require the same ephemeris correction (by its ID); the visits
 * are scheduled with that correction. The link holds two or more visits.
 */
public class EphemerisCorrectionLink extends VisitLink implements SpikeEphemerisCorrectionLink {

    /**
     * Exactly 6 characters, numerals and capital letters only.
     */
    private static final Pattern ID_RE = Pattern.compile("^[0-9A-Z]{6}$");

    private final String fOffsetId;
    private final Set<VisitSpecification> fVisits = new LinkedHashSet<>();

    public EphemerisCorrectionLink(String iOffsetId, Collection<VisitSpecification> iVisits) throws IllegalArgumentException {
        if (!isValidID(iOffsetId)) {
            throw new IllegalArgumentException("Ephemeris correction IDs must be "
                    + "exactly 6 characters in length and contain only numerals and capital letters.");
        }
        fOffsetId = iOffsetId;
        fVisits.addAll(iVisits);
    }

    /**
     * True when iID is a valid ephemeris correction (or save/use offset) ID.
     */
    public static boolean isValidID(String iID) {
        return iID != null && ID_RE.matcher(iID).matches();
    }

    public String getOffsetId() {
        return fOffsetId;
    }

    @Override
    public VisitSpecification[] getVisits() {
        return fVisits.toArray(new VisitSpecification[0]);
    }

    @Override
    public void addVisit(VisitSpecification iVisit) {
        fVisits.add(iVisit);
    }

    @Override
    public void removeVisit(VisitSpecification iVisit) {
        fVisits.remove(iVisit);
    }

    @Override
    public String toString() {
        return "EphemerisCorrectionLink" + fVisits + " ID: " + fOffsetId;
    }

    /**
     * Different when the ID or the number of visits differ, or a visit has no match in the other
     * link.
     */
    @Override
    public boolean isDifferent(Object iThat) {
        if (!matches(iThat)) {
            return true;
        }
        EphemerisCorrectionLink lThat = (EphemerisCorrectionLink) iThat;
        if (!fOffsetId.equals(lThat.fOffsetId) || fVisits.size() != lThat.fVisits.size()) {
            return true;
        }
        for (VisitSpecification lVisit : fVisits) {
            if (lThat.fVisits.stream().noneMatch(lVisit::matches)) {
                return true;
            }
        }
        return false;
    }
}
