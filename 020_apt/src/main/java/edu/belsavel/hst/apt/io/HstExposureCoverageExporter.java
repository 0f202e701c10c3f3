package edu.belsavel.hst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

/**
 * Writes two CSV files for a proposal. The coverage file has one row per exposure copy, ending in
 * a compound STC-S region. The catalog has one row per footprint vertex, and each catalog row
 * repeats the copy's leading columns.
 */
public class HstExposureCoverageExporter {

    static final String ECE_MSG = "Exposure Coverage Exporter";


    /**
     * writeExposureCoverage
     * Write out all of the exposure copy coverage shapes as two data files.
     * One coverage file, and one catalog of the footprints.
     */
    static public boolean writeExposureCoverage(PrintWriter iCoverageWriter, PrintWriter iCatalogWriter,
            Iterable<ExposureCopy> iExpCopies, ExposureExtentProvider iProvider) {

        // Write out the header lines
        String lHdr = buildCoverageHeaderLine();
        iCoverageWriter.println(lHdr);

        // The catalog header is the coverage header with Name,RA,DEC in front, so catalog columns
        // line up with coverage columns after the first three.
        lHdr = buildCatalogHeaderLine(lHdr);
        iCatalogWriter.println(lHdr);

        // For each exposure copy, get the sky shapes for it and write out...
        boolean lHasCoverage = false;
        // Copies with no exposure spec, or whose target is neither fixed nor predefined, are
        // skipped and appear in neither file.
        for (ExposureCopy lCopy : iExpCopies) {
            if (lCopy.getExposureSpec() == null) {
                continue;
            }
            if (!(lCopy.getExposureSpec().getTarget() instanceof HstFixedTarget) &&
                    !(lCopy.getExposureSpec().getTarget() instanceof PredefinedTarget)) {
                continue;
            }

            // Get the long and short lines for this copy
            List<String> lLines = buildCoverageLine(lCopy, iProvider);
            // An empty list means the provider gave no orient or no shapes. Such a copy writes
            // nothing and leaves the result unchanged.
            if (lLines.size() > 0) {
                // Write out the single long line
                iCoverageWriter.println(lLines.get(0));
                lHasCoverage = true;
                // Entry 0 is the coverage row. Every later entry is a catalog row.
                ListIterator<String> lIter = lLines.listIterator(1);
                // Write out all of the short lines
                while (lIter.hasNext()) {
                    String lLine = lIter.next();
                    iCatalogWriter.println(lLine);
                }
            }
        }

        // True only if at least one coverage row was written. The header lines are written either
        // way.
        return lHasCoverage;
    }


    /**
     * getExposureCopies
     * Return a list of ExposureCopies to generate coverages with.
     * If any are selected in the Current Document Elements list, those are returned.
     * Otherwise, all ExposureCopies in the document are returned.
     */
    static public Iterable<ExposureCopy> getExposureCopies(TinaDocument iDocument) {
        // A selected element adds itself if it is an ExposureCopy, plus all its ExposureCopy
        // children. Intersecting with the document's copies keeps document order.
        List<ExposureCopy> lAllExps = iDocument.getChildren(ExposureCopy.class);
        Set<ExposureCopy> lExpSet = new LinkedHashSet<>(lAllExps);

        // get current (selected) document elements and intersect against all Exp Copies
        Set<ExposureCopy> lSelectionSet = new LinkedHashSet<>();
        for (TinaDocumentElement lSelected : AbstractTinaController.getController().getContext().getCurrentDocumentElements()) {
            if (lSelected instanceof ExposureCopy) {
                lSelectionSet.add((ExposureCopy) lSelected);
            }
            lSelectionSet.addAll(lSelected.getChildren(ExposureCopy.class));
        }

        // lExpSet == intersection of all and selected
        lExpSet.retainAll(lSelectionSet);

        // in these cases, when the user has no specific selection, just go for all Exp Copies
        if (lExpSet.isEmpty()) {
            // An empty intersection, including the case of no selection at all, falls back to
            // every copy in the document.
            return lAllExps;
        }
        return lExpSet;
    }


    /**
     * Creates or overwrites <proposalID>_exposure_coverage.csv and
     * <proposalID>_coverage_catalog.csv in iFolder. Returns the coverage file, or null after an
     * IOException. The file is returned even when it holds only the header.
     */
    static public File exportExposureCoverage(File iFolder, HstProposalSpecification iDocument,
            ExposureExtentProvider iProvider) {
        File lReturn = null;

        // get intersection of all exposures and selected exposures
        Iterable<ExposureCopy> lExpCopies = getExposureCopies(iDocument);

        // proposal ID used in the file names
        String lPropId = iDocument.getProposalID();

        PrintWriter lCoverageWriter = null;
        PrintWriter lCatalogWriter = null;
        try {
            String lCoverageFilePath = iFolder.getCanonicalPath() + "/" + lPropId + "_exposure_coverage.csv";
            File lCoverageFile = new File(lCoverageFilePath);
            // If opening the catalog file fails, the coverage file has already been created and is
            // left empty.
            lCoverageWriter = new PrintWriter(lCoverageFile);

            String lCatalogFilePath = iFolder.getCanonicalPath() + "/" + lPropId + "_coverage_catalog.csv";
            File lCatalogFile = new File(lCatalogFilePath);
            lCatalogWriter = new PrintWriter(lCatalogFile);

            writeExposureCoverage(lCoverageWriter, lCatalogWriter, lExpCopies, iProvider);
            lReturn = lCoverageFile;
        } catch (IOException e) {
            MessageLogger.getInstance().writeError(ECE_MSG, "Error writing exposure coverage file: " + e);
            return lReturn;
        } finally {
            if (lCoverageWriter != null) {
                lCoverageWriter.close();
            }
            if (lCatalogWriter != null) {
                lCatalogWriter.close();
            }
        }

        return lReturn;
    }


    /**
     * buildCoverageLine
     * For an Exposure Copy, construct a List of Strings where the first entry is the long line for the coverage file,
     * and the following entries are the short lines for the catalog file.
     */
    private static List<String> buildCoverageLine(ExposureCopy iCopy, ExposureExtentProvider iProvider) {
        // The result is either empty, or the coverage row followed by one catalog row per vertex
        // of every shape.
        Vector<String> lStrings = new Vector<String>();
        ExposureSpecification lExpSpec = iCopy.getExposureSpec();

        // get general info strings
        String lExpId = getExpId(lExpSpec);
        String lCopyNum = normalizeIndex(iCopy.getCopyNumber());
        String lSplitNum = normalizeIndex(iCopy.getSplitNumber());
        String lPrimaryPatternPos = normalizeIndex(iCopy.getPrimaryPatternPosition());
        String lSecondaryPatternPos = normalizeIndex(iCopy.getSecondaryPatternPosition());

        String lConfig = normalize(lExpSpec.getConfig());
        String lMode = normalize(lExpSpec.getOpmode());
        String lAper = normalize(lExpSpec.getAperture());
        String lSpecEl1 = normalize(lExpSpec.getSpectralElement());
        String lSpecEl2 = normalize(lExpSpec.getSpectralElement2());
        String lExpTime =  getExpTime(lExpSpec, iCopy);
        String lNSamp = normalize((String)lExpSpec.getOptionalParameterByName("NSAMP"));
        String lSampSeq = normalize((String)lExpSpec.getOptionalParameterByName("SAMP-SEQ"));

        String lPrime = "Prime";
        if (lExpSpec.isParallel()) {
            lPrime = "Parallel";
        }

        // Exposure target info
        Target lTarget = lExpSpec.getTarget();
        String lTargetName = lTarget.getName();

        // Get string for orient used, RA center rot, Dec center rot
        String[] lOrientAndCenterRot = iProvider.getDisplayOrientAndCenterRot(iCopy);
        // All three orient and center-rotation strings are required; otherwise the copy gets no
        // rows at all.
        if ((lOrientAndCenterRot[0] == null) || (lOrientAndCenterRot[1] == null) || (lOrientAndCenterRot[2] == null)) {
            return ImmutableList.of();
        }

        // Get coverage sky shapes for this copy
        List<STCShape> lSTCShapes = iProvider.getSTCSCoverageShapes(iCopy);
        if (lSTCShapes == null) {
            return ImmutableList.of();
        }
        String lSTCString = STCShape.getCompoundSTCString(lSTCShapes);

        // Build long line including main footprint
        String lShortLine = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,",
                lExpId, lCopyNum, lSplitNum, lPrimaryPatternPos, lSecondaryPatternPos,
                lConfig, lMode, lAper, lSpecEl1, lSpecEl2, lExpTime, lNSamp, lSampSeq, lPrime, lTargetName,
                lOrientAndCenterRot[0], lOrientAndCenterRot[1], lOrientAndCenterRot[2]);
        String lLine = lShortLine + lSTCString;
        lStrings.add(lLine);

        // Add each corner vertex to the position catalog, iterate over the each vertex and get the coordinates and write to line
        int lShapeCnt = 0;
        for (STCShape lShape : lSTCShapes) {
            ++lShapeCnt;
            Coords[] lCoords = lShape.getCoords();
            for (int vertex = 0; vertex < lCoords.length; ++vertex) {
                String lId = String.format("%s-%s.%s.%s.%s-%d%s-V%d", 
                        lExpId, lCopyNum, lSplitNum, lPrimaryPatternPos, lSecondaryPatternPos, lShapeCnt, lShape.getShortType(), vertex);
                String lCatLine = String.format("%s,%f,%f,%s",
                        lId, lCoords[vertex].ra().inDegrees(), lCoords[vertex].dec().inDegrees(), lShortLine);

                lStrings.add(lCatLine);
            }
        }

        return lStrings;
    }

    private static String buildCoverageHeaderLine() {
        String lHeaderLine = "Exp ID,Copy,Split,Prim Pattern Pos,Sec Pattern Pos,Config,Mode,Aperture,Spec Elt 1,Spec Elt 2,Exp Time,NSAMP,SAMP-SEQ,Prime/Parallel,Target,Orient Used,RA Center Rot,Dec Center Rot,s_region";
        return lHeaderLine;
    }

    private static String buildCatalogHeaderLine(String iCoverageHdr) {
        String lHeaderLine = "Name,RA,DEC," + iCoverageHdr;

        return lHeaderLine;
    }

    private static String getExpId(ExposureSpecification iExp) {
        // normalize exposure number to three digits
        String lNumber = "00" + iExp.getNumber();
        int lLength = lNumber.length();
        lNumber = lNumber.substring(lLength - 3, lLength);
        if (lNumber == null) {
            lNumber = "Undefined";
        }

        // For example, visit "01" and exposure 5 give "01.005".
        String lVisit = iExp.getVisitNumber();
        return lVisit + "." + lNumber;
    }

    /**
     * getExpTime
     * Get the exposure time to report in the CSV.
     *
     * This should be the EXPTIME value used for the copy, accounting for Splits.
     */
    private static String getExpTime(ExposureSpecification iExpSpec, ExposureCopy iExpCopy) {
        // The result is empty when the spec has no exposure time. A copy's actual time wins over
        // any split arithmetic.
        String lExpTime = "";

        HstTime lTime = iExpSpec.getExposureTime();
        if (lTime != null) {
            Double lSecs = lTime.getValueInUnits("Secs");
            HstTime lActualDur = iExpCopy.getActualTime();
            int lNumSplits = iExpSpec.getNumberOfSplits();

            // if an actual duration has been set on the exposure copy, use that
            if (lActualDur != null) {
                lSecs = lActualDur.getValueInUnits("Secs");
            }
            // else if we have splits, figure out the split's portion of the exposure time
            else if (lNumSplits > 1) {
                // For configurations other than WFPC2, each split is identical, so just report 1/N of the original time
                if (!"WFPC2".equals(iExpSpec.getConfig())) {
                    // For example, 1200 s in 3 splits reports 400.0 for each split.
                    lSecs = lSecs / lNumSplits;
                }
                // For WFPC2, the splits are weighted by the CR-SPLIT value (default 0.5).
                // The first split gets that fraction of the total exposure time, any other split the rest.
                else {
                    // With CR-SPLIT 0.3 and 1000 s, split 1 reports 300.0 and every other split
                    // 700.0. An unparseable value keeps the 0.5 default.
                    String lCrSplitVal = (String)iExpSpec.getOptionalParameterByName("CR-SPLIT");
                    double lDoubleVal = 0.5;
                    if (lCrSplitVal != null) {
                        try {
                            lDoubleVal = Double.parseDouble(lCrSplitVal);
                        } catch (NumberFormatException e) { }
                    }
                    // Split number 0 is normalized to 1, so it counts as the first split here.
                    if ("1".equals(normalizeIndex(iExpCopy.getSplitNumber()))) {
                        lSecs = lSecs * (lDoubleVal);
                    } else {
                        lSecs = lSecs * (1.0 - lDoubleVal);
                    }
                }
            }
            // Uses Double's text form, so whole seconds print as e.g. "400.0".
            lExpTime = "" + lSecs;
        }
        return lExpTime;
    }

    /**
     * Null becomes empty text. Commas become underscores so that a value cannot add extra CSV
     * columns.
     */
    private static String normalize(String iString) {
        if (iString == null) {
            iString = "";
        } else {
            // get rid of any commas in the text
            iString = iString.replaceAll(",", "_");
        }
        return iString;
    }

    /**
     * A zero index is written as 1, so indexes 0 and 1 produce the same text.
     */
    private static String normalizeIndex(Integer i) {
        String lRet = i.toString();
        if ("0".equals(lRet)) {
            lRet = "1";
        }
        return lRet;
    }
}
