package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.model.pattern.HstQuadPattern;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.util.moss.MossPosition;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

import org.jdom2.Element;

/**
 * One execution of an exposure (a sub-exposure): the exposure is taken once at each position of
 * its pattern (primary, and secondary when the pattern has a subpattern), for each of its
 * iterations and for each CR-SPLIT. The orbit planner gives a copy its orbit and actual duration.
 * Copies are made from their exposure, in the order it takes them (iteration, pattern positions,
 * split), and are not saved.
 */
public class ExposureCopy extends AbstractTinaDocumentElement implements ExposureObjectModel, AladinExposureCopy {

    private final ExposureSpecification fExposure;
    private final int fPrimaryPatternPosition;
    private final int fSecondaryPatternPosition;
    private final int fCopyNumber;
    private final int fSplitNumber;
    private final String fScanDirection;
    private Integer fOrbitNumber = null;
    private HstTime fActualTime = null;

    /**
     * Positions and numbers count from 1; 0 means none (no pattern, no split).
     */
    public ExposureCopy(ExposureSpecification iExposure, int iPrimaryPatternPosition, int iSecondaryPatternPosition,
                        int iCopyNumber, int iSplitNumber, String iScanDirection) {
        fExposure = iExposure;
        fPrimaryPatternPosition = iPrimaryPatternPosition;
        fSecondaryPatternPosition = iSecondaryPatternPosition;
        fCopyNumber = iCopyNumber;
        fSplitNumber = iSplitNumber;
        fScanDirection = iScanDirection;
        setEmbedded(true);
    }

    public ExposureSpecification getExposureSpec() {
        return fExposure;
    }

    @Override
    public int getPrimaryPatternPosition() {
        return fPrimaryPatternPosition;
    }

    @Override
    public int getSecondaryPatternPosition() {
        return fSecondaryPatternPosition;
    }

    @Override
    public String getConfig() {
        return fExposure.getConfig();
    }

    @Override
    public boolean isParallel() {
        return fExposure.isParallel();
    }

    @Override
    public boolean isMovingTarget() {
        return fExposure.getTarget() instanceof SolarSystemTarget;
    }

    @Override
    public List<MossPosition> getEphemeris() {
        return fExposure.getEphemeris();
    }

    /**
     * The copies of a mosaic's exposures are placed by their tile; the others by their exposure.
     */
    @Override
    public boolean supportsIndependentPosTarg() {
        return false;
    }

    /**
     * The colour the mosaic the copy is in draws its apertures with; null outside a mosaic.
     */
    @Override
    public Color getApertureColor() {
        HstQuadPattern lMosaic = getFirstAncestor(HstQuadPattern.class);
        return lMosaic == null ? null : lMosaic.getApertureColor();
    }

    /**
     * The iteration of the exposure this copy is.
     */
    public Integer getCopyNumber() {
        return fCopyNumber;
    }

    public Integer getSplitNumber() {
        return fSplitNumber;
    }

    /**
     * The direction of a round-trip spatial scan for this copy, or null.
     */
    public String getScanDirection() {
        return fScanDirection;
    }

    public Integer getOrbitNumber() {
        return fOrbitNumber;
    }

    public void setOrbitNumber(Integer iOrbitNumber) {
        fOrbitNumber = iOrbitNumber;
    }

    public HstTime getActualTime() {
        return fActualTime;
    }

    public void setActualTime(HstTime iActualTime) {
        fActualTime = iActualTime;
    }

    /**
     * For example "3 (2,1,1,2)": the exposure, then the primary and secondary pattern positions,
     * the iteration and the split.
     */
    public String toShortString() {
        return fExposure.getNumber() + " (" + fPrimaryPatternPosition + "," + fSecondaryPatternPosition + "," + fCopyNumber + ","
               + fSplitNumber + ")";
    }

    /**
     * A line of the sub-exposures table of the formatted listing.
     */
    public void listproFileWriter(ExportListpro iListproExporter) throws IOException {
        iListproExporter.write(String.format("%-19.19s|%-5.5s|%-8.8s|%-7.7s|%-8.8s|%-8.8s|%-5.5s|%-12d|%-12d|%-10d|%-10d|%-7s|%s%n",
                fExposure.getTargetName() == null ? "" : fExposure.getTargetName(), fExposure.getNumber(),
                fExposure.getConfig() == null ? "" : fExposure.getConfig(), fExposure.getOpmode() == null ? "" : fExposure.getOpmode(),
                fExposure.getAperture() == null ? "" : fExposure.getAperture(),
                fExposure.getSpectralElement() == null ? "" : fExposure.getSpectralElement(),
                fExposure.getWavelength() == null ? "" : fExposure.getWavelength(), fPrimaryPatternPosition,
                fSecondaryPatternPosition, fCopyNumber, fSplitNumber, fOrbitNumber == null ? "" : fOrbitNumber,
                fActualTime == null ? "" : fActualTime.getStringValue() + " " + fActualTime.propFileUnits()));
    }

    /**
     * Copies are made again from their exposure, so their element records only what they are.
     */
    @Override
    public Element getDomElement() {
        return new Element("ExposureCopy").setAttribute("Name", toShortString());
    }

    @Override
    public String getTypeName() {
        return "Sub-Exposure";
    }

    @Override
    public String toString() {
        return "Sub-Exposure " + toShortString();
    }
}
