package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSaveOffsetLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * Links a visit that saves an offset with a visit that uses it.
 */

public class SaveOffsetLink extends VisitLink implements SpikeSaveOffsetLink {

    /**
     * Three days in seconds: 3 * 86400 = 259200.
     */
    protected final static int SAVEUSEOFFSETMINSEPARATION = 3 * 24 * 60 * 60;
    /**
     * Six hours twenty minutes in seconds: 21600 + 1200 = 22800.
     */
    protected final static int SAVEUSEOFFSETMINSEPARATIONFAST = 6 * 60 * 60 + 20 * 60;
    private final String fOffsetId;
    private final VisitSpecification fSaveOffsetVisit;
    private final VisitSpecification fUseOffsetVisit;


    /**
     * Null visits give NullPointerException before the ID is checked; an invalid ID gives
     * IllegalArgumentException.
     */
    public SaveOffsetLink(String iOffsetId, VisitSpecification iSaveOffsetVisit, VisitSpecification iUseOffsetVisit)
            throws IllegalArgumentException {
        super();
        
        if(iSaveOffsetVisit == null || iUseOffsetVisit == null){
            throw new NullPointerException();
        }

        if (!isValidID(iOffsetId)) {
            throw new IllegalArgumentException("Save/Use Offset IDs must be "
                    + "exactly 6 characters in length and contain only numerals and capital letters.");
        }

        fOffsetId = iOffsetId;
        fSaveOffsetVisit = iSaveOffsetVisit;
        fUseOffsetVisit = iUseOffsetVisit;
    }


    /**
     * This method checks if iID is a valid offset ID, using the same
     * criterion as EphemerisCorrectionLink.
     * 
     * @param iID The offset ID to be tested.
     * @return True if iID is a valid offset ID, false otherwise.
     */
    public static final boolean isValidID(String iID) {
        return EphemerisCorrectionLink.isValidID(iID);
    }


    public final boolean contains(SpikeVisit iVisit) {
        // Matches by reference, not by equals.
        return (iVisit == fSaveOffsetVisit) || (iVisit == fUseOffsetVisit);
    }


    public final double getMinimumSeparationSeconds() {
        // A realtime save visit allows the shorter 22800 s gap instead of 259200 s.
        return fSaveOffsetVisit.isRealtime() ? SAVEUSEOFFSETMINSEPARATIONFAST
                : SAVEUSEOFFSETMINSEPARATION;
    }


    /**
     * The offset ID is automatically padded with leading zeros
     * to make it at least 6 characters in length.
     */
    public final String getOffsetId() {
        String lOffsetId = fOffsetId;

        // Left-pads with zeros, e.g. "42" becomes "000042". IDs already six or more characters
        // long are returned as stored.
        while (lOffsetId.length() < 6) {
            lOffsetId = "0" + lOffsetId;
        }

        return lOffsetId;
    }


    /**
     * Returns the visit that saves the offset.
     */
    @Override
    public final VisitSpecification getSaveOffsetVisit() {
        return fSaveOffsetVisit;
    }


    @Override
    public final VisitSpecification[] getVisits() {
        return new VisitSpecification[] { fSaveOffsetVisit, fUseOffsetVisit };
    }


    /**
     * The link always holds exactly one save visit and one use visit, so adding a visit is
     * refused.
     */
    @Override
    public void addVisit(VisitSpecification visit) {
        throw new UnsupportedOperationException();
    }


    /**
     * Returns the visit that uses the offset.
     */
    public final VisitSpecification getUseOffsetVisit() {
        return fUseOffsetVisit;
    }


    public String toString() {
        return "SaveOffsetLink[" + fSaveOffsetVisit + ", " + fUseOffsetVisit + "] ID: " + fOffsetId;
    }


    @Override
    public boolean isDifferent(Object that) {
        if(this.matches(that)){
            SaveOffsetLink lThat = (SaveOffsetLink) that;
            
            // Different if the ID differs, or if either visit does not match its counterpart in
            // the same role.
            return !lThat.fOffsetId.equals(this.fOffsetId)
                    || !(lThat.fSaveOffsetVisit.matches((this.fSaveOffsetVisit)))
                    || !lThat.fUseOffsetVisit.matches(this.fUseOffsetVisit);
        }

        return false;
    }

}
