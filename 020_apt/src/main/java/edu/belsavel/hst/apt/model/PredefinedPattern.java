/*
 * Describes a predefined pointing pattern as a bundle of parallel arrays: each setting (type,
 * shape, purpose, point count, spacing, frame, orientation and more) holds its values plus a
 * matching Boolean array of editable flags. A pattern's protected setters fill these in, and each
 * value setter also rebuilds its editable array from the new values and the old flags, so the
 * value and flag arrays of one setting are kept in step. Getters hand back the arrays themselves.
 * getAllowedSecondary works with the PredefinedPatterns registry to list the patterns that may be
 * paired with this one for a given availability, dropping unavailable ones and ones that need a
 * secondary themselves.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.ocm.Availability;
import edu.belsavel.utilities.ArrayUtils;

import java.util.Arrays;
import java.util.Vector;

public class PredefinedPattern {

    protected String fName = null;
    protected String[] fAllowedSecondary = null;
    protected String[] fPatternType = null;
    /**
     * Editable flags default to a single true entry; the line spacing and sides angle flags below
     * instead start as two false entries.
     */
    protected Boolean[] fPatternTypeEditable = new Boolean[] {true};
    protected String[] fShape = null;
    protected Boolean[] fShapeEditable = new Boolean[] {true};
    protected String[] fPurpose = null;
    protected Boolean[] fPurposeEditable = new Boolean[] {true};
    /**
     * Default pair of point-count bounds, 2 and 50; replaced wholesale by setNumberOfPointsRange.
     */
    protected Integer[] fNumberOfPointsRange = {2, 50};
    protected Integer[] fNumberOfPoints = null;
    protected Boolean[] fNumberOfPointsEditable = new Boolean[] {true};
    /**
     * Default pair of spacing bounds, 0.0 and 1440.0; line spacing uses the same default pair.
     */
    protected Double[] fPointSpacingRange = {0.0, 1440.0};
    protected Double[] fPointSpacing = null;
    protected Boolean[] fPointSpacingEditable = new Boolean[] {true};
    protected String[] fCoordinateFrame = null;
    protected Boolean[] fCoordinateFrameEditable = new Boolean[] {true};
    protected Double[] fOrient = null;
    protected Boolean[] fOrientEditable = new Boolean[] {true};
    protected Boolean[] fCenterPattern = null;
    protected Boolean[] fCenterPatternEditable = new Boolean[] {true};
    protected Double[] fLineSpacingRange = {0.0, 1440.0};
    protected Double[] fLineSpacing = null;
    protected Boolean[] fLineSpacingEditable = new Boolean[] {false, false};
    protected Double[] fSidesAngle = null;
    protected Boolean[] fSidesAngleEditable = new Boolean[] {false, false};
    /**
     * When true, getAllowedSecondary on other patterns leaves this pattern out of any "*any*"
     * expansion.
     */
    protected boolean fSecondaryRequired = false;
    protected String fInstrument = null;
    /**
     * Starts as SUPPORTED until setAvailability replaces it.
     */
    protected Availability fAvailability = Availability.SUPPORTED;


    /**
     * Looks each name up in PredefinedPatterns and drops those whose pattern needs a secondary of
     * its own. The copy into a Vector is made only on the first removal, so when nothing is
     * dropped the input array itself is returned. Order is kept: ["a","b","c"] with only "b"
     * needing a secondary gives ["a","c"].
     */
    private String[] removePatternsRequiringSubpatterns(String[] iPatternStrings) {
        Vector lValidPatterns = null;
        PredefinedPattern lPattern = null;
        String[] lRetval = iPatternStrings;
        for (int i = 0; i < iPatternStrings.length; i++) {
            lPattern = PredefinedPatterns.getPatternForString(iPatternStrings[i]);
            if (lPattern.getSecondaryRequired()) {
                if (lValidPatterns == null) {
                    lValidPatterns = new Vector(Arrays.asList(iPatternStrings));
                }
                // Vector.remove drops only the first match, but a duplicated name is visited once
                // per copy in the loop, so every copy is removed.
                lValidPatterns.remove(iPatternStrings[i]);
            }
        }
        if (lValidPatterns != null) {
            lRetval = new String[lValidPatterns.size()];
            lRetval = (String[]) lValidPatterns.toArray(lRetval);
        }
        return lRetval;
    }


    /**
     * Same lazy-copy filter as above, but the test is PredefinedPatterns.isPatternAllowed for the
     * given availability. With ["a","b"] and only "b" not allowed, the result is ["a"]; if nothing
     * is removed the same array comes back.
     */
    private String[] removeUnavailablePatterns(String[] iPatternStrings, Availability iAvail) {
        Vector lAvailablePatterns = null;
        String[] lRetval = iPatternStrings;
        for (int i = 0; i < iPatternStrings.length; i++) {
            if (!PredefinedPatterns.isPatternAllowed(iPatternStrings[i], iAvail)) {
                if (lAvailablePatterns == null) {
                    lAvailablePatterns = new Vector(Arrays.asList(iPatternStrings));
                }
                lAvailablePatterns.remove(iPatternStrings[i]);
            }
        }
        if (lAvailablePatterns != null) {
            lRetval = new String[lAvailablePatterns.size()];
            lRetval = (String[]) lAvailablePatterns.toArray(lRetval);
        }
        return lRetval;
    }


    /**
     * Builds a setting's new editable array from the incoming values, the flags already held and
     * the editable choice for the new values, using ArrayUtils.mergeArrays.
     */
    protected Boolean[] generateEditableArray(Object[] iObjectArray, Boolean[] iEditableArray, boolean iEditable) {
        return (Boolean[]) ArrayUtils.mergeArrays(iObjectArray, iEditableArray, iEditable, true);
    }


    protected void setName(String iName) {
        fName = iName;
    }


    protected void setAvailability(Availability iAvail) {
        fAvailability = iAvail;
    }


    public Availability getAvailability() {
        return fAvailability;
    }


    protected void setAllowedSecondary(String[] iAllowedSecondary) {
        fAllowedSecondary = iAllowedSecondary;
    }


    /**
     * Unlike the other value setters, this takes no editable argument and always passes true, so
     * pattern types added here are marked editable.
     */
    protected void setPatternType(String[] iPatternType) {
        // The value array must be merged before the editable array is rebuilt, since both calls
        // read the old state of this setting.
        fPatternType = (String[]) ArrayUtils.mergeArrays(iPatternType, fPatternType, null, null);
        this.setPatternTypeEditable(generateEditableArray(iPatternType, fPatternTypeEditable, true));
    }


    protected void setPatternTypeEditable(Boolean[] iEditable) {
        fPatternTypeEditable = iEditable;
    }


    /**
     * The value array is merged with what is already held, then the editable flags are regenerated
     * from the new values and the old flags, so the two arrays of this setting change together.
     */
    protected void setShape(String[] iShape, boolean iEditable) {
        fShape = (String[]) ArrayUtils.mergeArrays(iShape, fShape, null, null);
        this.setShapeEditable(generateEditableArray(iShape, fShapeEditable, iEditable));
    }


    protected void setShapeEditable(Boolean[] iEditable) {
        fShapeEditable = iEditable;
    }


    protected void setPurpose(String[] iPurpose, boolean iEditable) {
        fPurpose = (String[]) ArrayUtils.mergeArrays(iPurpose, fPurpose, null, null);
        this.setPurposeEditable(generateEditableArray(iPurpose, fPurposeEditable, iEditable));
    }


    protected void setPurposeEditable(Boolean[] iEditable) {
        fPurposeEditable = iEditable;
    }


    /**
     * Replaces the bounds outright; no merge and no editable flags are involved for ranges.
     */
    protected void setNumberOfPointsRange(Integer[] iRange) {
        fNumberOfPointsRange = iRange;
    }


    /**
     * Same two-step update as setShape: merge the values, then regenerate the matching editable
     * flags.
     */
    protected void setNumberOfPoints(Integer[] iNumberOfPoints, boolean iEditable) {
        fNumberOfPoints = (Integer[]) ArrayUtils.mergeArrays(iNumberOfPoints, fNumberOfPoints, null, null);
        this.setNumberOfPointsEditable(generateEditableArray(iNumberOfPoints, fNumberOfPointsEditable, iEditable));
    }


    protected void setNumberOfPointsEditable(Boolean[] iEditable) {
        fNumberOfPointsEditable = iEditable;
    }


    protected void setPointSpacingRange(Double[] iPointSpacingRange) {
        fPointSpacingRange = iPointSpacingRange;
    }


    protected void setPointSpacing(Double[] iPointSpacing, boolean iEditable) {
        fPointSpacing = (Double[]) ArrayUtils.mergeArrays(iPointSpacing, fPointSpacing, null, null);
        setPointSpacingEditable(generateEditableArray(iPointSpacing, fPointSpacingEditable, iEditable));
    }


    protected void setPointSpacingEditable(Boolean[] iEditable) {
        fPointSpacingEditable = iEditable;
    }


    protected void setLineSpacingRange(Double[] iLineSpacingRange) {
        fLineSpacingRange = iLineSpacingRange;
    }


    /**
     * Same merge-then-flags update; the flags start as two false entries rather than one true.
     */
    protected void setLineSpacing(Double[] iLineSpacing, boolean iEditable) {
        fLineSpacing = (Double[]) ArrayUtils.mergeArrays(iLineSpacing, fLineSpacing, null, null);
        setLineSpacingEditable(generateEditableArray(iLineSpacing, fLineSpacingEditable, iEditable));
    }


    protected void setLineSpacingEditable(Boolean[] iEditable) {
        fLineSpacingEditable = iEditable;
    }


    protected void setSidesAngle(Double[] iSidesAngle, boolean iEditable) {
        fSidesAngle = (Double[]) ArrayUtils.mergeArrays(iSidesAngle, fSidesAngle, null, null);
        setSidesAngleEditable(generateEditableArray(iSidesAngle, fSidesAngleEditable, iEditable));
    }


    protected void setSidesAngleEditable(Boolean[] iEditable) {
        fSidesAngleEditable = iEditable;
    }


    protected void setCoordinateFrame(String[] iCoordinateFrame, boolean iEditable) {
        fCoordinateFrame = (String[]) ArrayUtils.mergeArrays(iCoordinateFrame, fCoordinateFrame, null, null);
        this.setCoordinateFrameEditable(generateEditableArray(iCoordinateFrame, fCoordinateFrameEditable, iEditable));
    }


    protected void setCoordinateFrameEditable(Boolean[] iEditable) {
        fCoordinateFrameEditable = iEditable;
    }


    protected void setOrient(Double[] iOrient, boolean iEditable) {
        fOrient = (Double[]) ArrayUtils.mergeArrays(iOrient, fOrient, null, null);
        this.setOrientEditable(generateEditableArray(iOrient, fOrientEditable, iEditable));
    }


    protected void setOrientEditable(Boolean[] iEditable) {
        fOrientEditable = iEditable;
    }


    protected void setCenterPattern(Boolean[] iCenterPattern, boolean iEditable) {
        fCenterPattern = (Boolean[]) ArrayUtils.mergeArrays(iCenterPattern, fCenterPattern, null, null);
        setCenterPatternEditable(generateEditableArray(iCenterPattern, fCenterPatternEditable, iEditable));
    }


    protected void setCenterPatternEditable(Boolean[] iEditable) {
        fCenterPatternEditable = iEditable;
    }


    protected void setSecondaryRequired(boolean iSecondaryRequired) {
        fSecondaryRequired = iSecondaryRequired;
    }


    protected void setInstrument(String iInstrument) {
        fInstrument = iInstrument;
    }


    public String getName() {
        return fName;
    }


    /**
     * If the stored list starts with "*any*", every pattern name for the availability is taken and
     * patterns needing their own secondary are removed; otherwise the stored names are only
     * filtered by availability. An empty result is turned into null, so callers see null both when
     * no secondaries were set and when all were filtered out; for example ["x"] with "x" not
     * allowed gives null.
     */
    public String[] getAllowedSecondary(Availability lAvail) {
        String[] lAllowedSecondary = fAllowedSecondary;
        if (lAllowedSecondary != null && lAllowedSecondary[0].equals("*any*")) {
            lAllowedSecondary = PredefinedPatterns.getPatternStrings(lAvail);
            lAllowedSecondary = this.removePatternsRequiringSubpatterns(lAllowedSecondary);
        } else {
            if (lAllowedSecondary != null) {
                lAllowedSecondary = this.removeUnavailablePatterns(lAllowedSecondary, lAvail);
            }
        }
        if (lAllowedSecondary != null && lAllowedSecondary.length == 0) {
            lAllowedSecondary = null;
        }
        return lAllowedSecondary;
    }


    /**
     * Getters from here on return the held arrays, so changes a caller makes to them change this
     * pattern.
     */
    public String[] getPatternType() {
        return fPatternType;
    }


    public Boolean[] getPatternTypeEditable() {
        return fPatternTypeEditable;
    }


    public String[] getShape() {
        return fShape;
    }


    public Boolean[] getShapeEditable() {
        return fShapeEditable;
    }


    public String[] getPurpose() {
        return fPurpose;
    }


    public Boolean[] getPurposeEditable() {
        return fPurposeEditable;
    }


    public Integer[] getNumberOfPointsRange() {
        return fNumberOfPointsRange;
    }


    public Integer[] getNumberOfPoints() {
        return fNumberOfPoints;
    }


    public Boolean[] getNumberOfPointsEditable() {
        return fNumberOfPointsEditable;
    }


    public Double[] getPointSpacingRange() {
        return fPointSpacingRange;
    }


    public Double[] getPointSpacing() {
        return fPointSpacing;
    }


    public Boolean[] getPointSpacingEditable() {
        return fPointSpacingEditable;
    }


    public String[] getCoordinateFrame() {
        return fCoordinateFrame;
    }


    public Boolean[] getCoordinateFrameEditable() {
        return fCoordinateFrameEditable;
    }


    public Double[] getOrient() {
        return fOrient;
    }


    /**
     * The primary orientation is not used here; the base result is always null.
     */
    public Double getSecondaryOrientOverride(Double iPrimaryOrient) {
        return null; // No override by default.
    }


    public Boolean[] getOrientEditable() {
        return fOrientEditable;
    }


    public Boolean[] getCenterPattern() {
        return fCenterPattern;
    }


    public Boolean[] getCenterPatternEditable() {
        return fCenterPatternEditable;
    }


    public Double[] getLineSpacingRange() {
        return fLineSpacingRange;
    }


    public Double[] getLineSpacing() {
        return fLineSpacing;
    }


    public Boolean[] getLineSpacingEditable() {
        return fLineSpacingEditable;
    }


    public Double[] getSidesAngle() {
        return fSidesAngle;
    }


    public Boolean[] getSidesAngleEditable() {
        return fSidesAngleEditable;
    }


    /**
     * Read by removePatternsRequiringSubpatterns when another pattern expands "*any*".
     */
    public boolean getSecondaryRequired() {
        return fSecondaryRequired;
    }


    public String getInstrument() {
        return fInstrument;
    }

}
