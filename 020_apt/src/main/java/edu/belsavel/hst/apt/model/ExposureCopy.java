package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.io.IOException;

import org.jdom2.Element;

/**
 * One execution of an exposure (a sub-exposure): the exposure is taken once at each position of
 * its pattern (primary, and secondary when the pattern has a subpattern), for each of its
 * iterations and for each CR-SPLIT. The orbit planner gives a copy its orbit and actual duration.
 * Copies are made from their exposure, in the order it takes them (iteration, pattern positions,
 * split), and are not saved.
 */
public class ExposureCopy extends AbstractTinaDocumentElement implements ExposureObjectModel {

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

    public Integer getPrimaryPatternPosition() {
        return fPrimaryPatternPosition;
    }

    public Integer getSecondaryPatternPosition() {
        return fSecondaryPatternPosition;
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
