/*
 * Holds the base state shared by FGS dithers: two CoSI integer fields for the primary dither count
 * and the subpixel position count. Subclasses create these fields and supply the full primary and
 * subpixel offset tables. getOffsets takes the first N entries of each table, using the current
 * counts, and combines them through DitherSpecification, or returns an empty list if either count
 * is invalid.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

public abstract class FgsDither extends AbstractTinaDocumentElement implements FgsDitherSpecification {

    public static final String PRIMARY_DITHERS = "Primary Dithers";
    public static final String SUBPIXEL_POSITIONS = "Subpixel Positions";

    /**
     * Both fields are left unset here; subclasses must assign them before any getter or setter
     * runs.
     */
    protected CosiConstrainedInt primaryDithers;
    protected CosiConstrainedInt subpixelPositions;

    public FgsDither() {
        Cosi.completeInitialization(this, FgsDither.class);
    }

    abstract public List<Point2D.Double> getPrimaryOffsets();
    abstract public List<Point2D.Double> getSubpixelOffsets();

    /**
     * FGS dithers always report number 1.
     */
    public Integer getNumber() {
        return 1;
    }

    /**
     * A null count is treated as one position, so getTotalDithers stays defined, for example 1 × 1
     * = 1 when both counts are null.
     */
    public int getNumPrimaryDithers() {
        return getPrimaryDithers() != null ? getPrimaryDithers() : 1;
    }

    public int getNumSecondaryDithers() {
        return getSubpixelPositions() != null ? getSubpixelPositions() : 1;
    }

    public Integer getPrimaryDithers() {
        return (Integer) primaryDithers.get();
    }

    public String getPrimaryDithersAsString() {
        return primaryDithers.getValueAsString();
    }

    public void setPrimaryDithers(int iPrimaryDithers) {
        primaryDithers.set(iPrimaryDithers);
    }

    public void setPrimaryDithersFromString(String iValue) {
        primaryDithers.setValueFromString(iValue);
    }

    public Integer getSubpixelPositions() {
        return (Integer) subpixelPositions.get();
    }

    public String getSubpixelPositionsAsString() {
        return subpixelPositions.getValueAsString();
    }

    public void setSubpixelPositions(int iNumSpectralSteps) {
        subpixelPositions.set(iNumSpectralSteps);
    }

    public void setSubpixelPositionsFromString(String iValue) {
        subpixelPositions.setValueFromString(iValue);
    }

    /**
     * A count is invalid when CoSI marks it out of range or when it has no value.
     */
    public boolean isInvalidPrimaryDither() {
        return primaryDithers.isOutOfRange() || getPrimaryDithers() == null;
    }

    public boolean isInvalidSubpixelDither() {
        return subpixelPositions.isOutOfRange() || getSubpixelPositions() == null;
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
        // subList(0, n) takes the first n table entries, so each count must not be larger than its
        // table's length. With 2 primaries and 1 subpixel position, two combined offsets are
        // returned.
        if (!isInvalidPrimaryDither() && !isInvalidSubpixelDither()) return getOffsets(getPrimaryOffsets().subList(0, getPrimaryDithers()), getSubpixelOffsets().subList(0, getSubpixelPositions()));
       else return Collections.emptyList();
    }
}
