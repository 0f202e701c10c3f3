/*
 * Writes a fixed-width text times report: a header and title, then a block per observation, then a
 * glossary. Each observation block holds its science and charged durations, an exposure table and
 * a visit-duration table. exportToWriter sends coordinated-parallel observations to
 * printExposuresForParallel, which adds an instrument column and interleaves the parallel
 * templates' exposures by index, and all other observations to printExposures. Every exposure row
 * goes through a printExposure variant that fills one of the two format constants positionally.
 * printVisits then writes one row per visit from that visit's JwstVisitTimings. printExposures and
 * printVisits are public and static, so they need only a writer and an observation.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.VisitLevelExposureTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosConfirmationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.PrintWriter;
import java.util.Optional;

public class ExportTimesReportAction extends TinaExportActionImproved<JwstProposalSpecification> {

    private static final String EXPORT_TIMES = "times";

    // Format strings for the columns
    private static final String NON_PARALLEL_FORMAT =
            "%7s   %-18s %-13s % 9.3f % 6d % 6d % 6d % 6d % 13.3f % 5d % 9d % 8d % 6d % 11.3f % 13d % 16d % 16d";
    /**
     * Holds the same numeric columns as NON_PARALLEL_FORMAT, with an instrument-name column
     * inserted after the label, for 18 placeholders in all; the subarray column is narrowed to
     * make room.
     */
    private static final String PARALLEL_FORMAT =
            "%7s     %-16s %-10s %-13s % 9.3f % 6d % 6d % 6d % 6d % 13.3f % 5d % 9d % 8d % 6d % 11.3f % 13d % 16d % 16d";

    public ExportTimesReportAction(JwstProposalSpecification iProposal, HeaderProvider iProvider) {
        super("Export times file [." + EXPORT_TIMES + "]...", EXPORT_TIMES, iProvider, iProposal);
    }

    @Override
    public void exportToWriter(PrintWriter lOut, String iLocationName, HeaderProvider iProvider) {
        // Add header info
        lOut.println(iProvider.getHeader("#"));

        // Add title info
        lOut.println("JWST Times Report for " + getDocument().getHierarchialEditorLabel());
        lOut.println();
        lOut.println("Note: Glossary of terms and column headers at bottom of this report");
        lOut.println();

        // Iterate through each observation
        for (JwstObservation lObs : getDocument().getDataRequestFolder().getObservations()) {
            lOut.println("========================================");
            lOut.println("* " + lObs);
            lOut.println("  Science     Total Time");
            lOut.println("  Duration    Charged");
            // The widths 8 and 10 place the two durations under the two-line "Science Duration"
            // and "Total Time Charged" headings printed just above.
            lOut.println(String.format("  % 8d    % 10d", lObs.getScienceDuration(), lObs.getChargedDuration()));
            lOut.println();

            // Add the exposure information
            if (lObs.isCoordinatedParallel()) {
                printExposuresForParallel(lOut, lObs);
            } else {
                printExposures(lOut, lObs);
            }

            // Add the visit information
            printVisits(lOut, lObs);

            lOut.println();
        }

        // The glossary formulas are explanatory text only, and nothing here computes them. By the
        // PhotonCollect formula, FrameRead 10.0, Groups 5, NFrame 1, GrpGap 0 and Ints 2 give 10 *
        // (5 * 1 + 4 * 0) * 2 = 100 seconds. %-50s only pads short lines to 50 characters; longer
        // entries print in full.
        lOut.println();
        lOut.println();
        lOut.println("========================================");
        lOut.println("Glossary");
        lOut.println("========================================");
        lOut.println();
        lOut.println("   Exposure Specifications Glossary:");
        lOut.println(String.format("       %-50s", "FrameRead = Frame Read Time"));
        lOut.println(String.format("       %-50s", "Groups = Number of Groups per Integration"));
        lOut.println(String.format("       %-50s", "NFrame = Number of Frames per Group"));
        lOut.println(String.format("       %-50s", "GrpGap = Gap between groups, based on readout pattern"));
        lOut.println(String.format("       %-50s", "Ints = Number of Integrations per Exposure"));
        lOut.println(String.format("       %-50s", "PhotonCollect (sec) = FrameReadTime * ((Groups * NFrame) + ((Groups - 1) * GrpGap)) * Ints"));
        lOut.println(String.format("       %-50s", "Diths = Number of Dithers"));
        lOut.println(String.format("       %-50s", "PrimDiths = Number of Primary Dithers"));
        lOut.println(String.format("       %-50s", "SecDiths = Number of Secondary Dithers"));
        lOut.println(String.format("       %-50s", "NumExp = Number of Exposures"));
        lOut.println(String.format("       %-50s", "TotalPhoton = PhotonCollect * Diths * NumExp"));
        lOut.println(String.format("       %-50s", "Exposure Setup = Duration of exposure configuration overhead"));
        lOut.println(String.format("       %-50s", "Exposure Duration = Photon collect time + reset overhead + exposure setup + exposure cleanup"));
        lOut.println(String.format("       %-50s", "Exposing Duration = Photon collect time + reset overhead"));
        lOut.println();
        lOut.println("========================================");
        lOut.println("   Visit Durations Glossary:");
        lOut.println(String.format("       %-50s", "Instrument overhead = (sum of all items in parentheses)"));
        lOut.println(String.format("       %-50s", "SAMs = Small Angle Maneuvers"));
        lOut.println(String.format("       %-50s", "GS Acq = Guide Star Acquisition time"));
        lOut.println(String.format("       %-50s", "Targ Acq = Target Acquisition time"));
        lOut.println(String.format("       %-50s", "Exp Ovhd = Exposure Overheads"));
        lOut.println(String.format("       %-50s", "Mech = Mechanism motion overhead"));
        lOut.println(String.format("       %-50s", "OSS = Onboard Script overheads, compile time, etc."));
        lOut.println(String.format("       %-50s", "MSA = MSA configuration change overhead"));
        lOut.println(String.format("       %-50s", "IRS2 = Overhead for changing IRS2 status"));
        lOut.println(String.format("       %-50s", "Visit Ovhd = Visit Overheads"));
        lOut.println(String.format("       %-50s", "Observatory Overhead = 0.16 * (Science Duration + Instrument Overhead + Slew Time)"));
        lOut.println(String.format("       %-50s", "Direct Sched Overhead = Tight Timing / Rapid Target Of Opportunity overhead"));
        lOut.println(String.format("       %-50s", "Total Time Charged = Science Duration + Instrument Overhead + Slew Time + Observatory Overhead + Direct Sched Overhead"));
        lOut.println();
        lOut.println(String.format("       %-50s", "NOTE: Total Exposure Time as seen in the APT GUI has not been added to this report at this time."));
        lOut.println();
    }

    /**
     * Rows are printed in this order: the acquisition exposure, a setup exposure if the template
     * offers one, then the numbered science exposures, then a visit-level exposure if the template
     * has one.
     */
    public static void printExposures(PrintWriter ilOut, JwstObservation ilObs) {
        ilOut.println("  Exposure Specifications:");
        ilOut.println(
                "    Exp   SUBARRAY           READOUT       FrameRead Groups NFrame GrpGap   Ints PhotonCollect Diths PrimDiths SecDiths NumExp TotalPhoton ExposureSetup ExposureDuration ExposingDuration");

        // Print acquisition exposure
        JwstExposureSpecification lAcq = (JwstExposureSpecification) ilObs.getAcqExposure();
        printExposure(ilOut, lAcq, "Acq");

        // Print Setup exposure
        final JwstTemplate<? extends JwstInstrument> lTemplate = ilObs.getTemplate();
        // The Optional chain handles both a null template and a template without a setup exposure
        // by printing no Setup row.
        Optional.ofNullable(lTemplate)
                .flatMap(JwstTemplate::getSetupExposure)
                .map(JwstExposureSpecification.class::cast)
                .ifPresent(setup -> printExposure(ilOut, setup, "Setup"));

        // The index advances only for printed science exposures, so skipped ones leave no gaps in
        // the labels. For example, if the second of three exposures does not count timing, the
        // rows are labelled 1 and 2.
        int index = 1;
        for (JwstExposureSpecification lExp : ilObs.getScienceExposures()) {
            // The skip happens before the MOS check, so an exposure that does not count timing
            // also hides its confirmation exposure.
            if (!lExp.countTiming()) {
                continue;
            }

            // print any confirmation exposures (only NIRSpec MOS does this)
            if (lExp instanceof NirSpecMosExposureSpec) {
                // A MOS confirmation exposure is printed as a "Conf" row just before the science
                // exposure it belongs to.
                Optional<NirSpecMosConfirmationExpSpec> lConfExp = ((NirSpecMosExposureSpec) lExp).getConfirmationExposure();
                lConfExp.ifPresent(exp -> printExposure(ilOut, exp, "Conf"));
            }

            // Write out the exposure
            printExposure(ilOut, lExp, String.valueOf(index++));

        }
        
        // print the visit level exposure, if the template has one
        if (lTemplate instanceof VisitLevelExposureTemplate) {
            VisitLevelExposureTemplate lVisExpTemplate = (VisitLevelExposureTemplate) lTemplate;
            if (lVisExpTemplate.hasVisitLevelExposure()) {
                JwstExposureSpecification lVisExp = lVisExpTemplate.getVisitLevelExposure();
                
                String lExpIdentifier;

                // Only confirmation and pointing verification exposures get a named label; any
                // other visit-level exposure type is printed with an empty label.
                switch(lVisExp.getExposureType()) {
                    case CONFIRMATION:
                        lExpIdentifier = "Conf";
                        break;
                    case POINTING_VERIFICATION:
                        lExpIdentifier = "Verify";
                        break;
                    default:
                        lExpIdentifier = "";
                        break;
                }
                
                printExposure(ilOut, lVisExp, lExpIdentifier);
            }
        }

        ilOut.println();
    }

    /**
     * Science exposures are walked by the prime observation's index. For each index, every
     * parallel template that has an exposure at that index gets a row, and all those rows share
     * the label i+1. Unlike printExposures, this method prints no setup, confirmation or
     * visit-level rows and does not check countTiming.
     */
    private void printExposuresForParallel(PrintWriter ilOut, JwstObservation ilObs) {
        ilOut.println("  Exposure Specifications:");
        ilOut.println(
                "    Exp     INSTRUMENT       SUBARRAY   READOUT       FrameRead Groups NFrame GrpGap   Ints PhotonCollect Diths PrimDiths SecDiths NumExp TotalPhoton ExposureSetup ExposureDuration ExposingDuration");

        // Print acquisition exposure
        JwstExposureSpecification lAcq = (JwstExposureSpecification) ilObs.getAcqExposure();
        // The acquisition exposure is passed as its own prime exposure, so its dither columns come
        // from the acquisition itself.
        printExposureForParallel(ilOut, lAcq, "Acq", lAcq);

        // The loop bound is the prime observation's exposure count, so a parallel template's
        // exposures beyond that count are never printed.
        for (int i = 0; i < ilObs.getScienceExposures().size(); i++) {
            for (JwstTemplate lTemplate : ilObs.getParallelTemplateSet()) {
                // Write out the exposure
                if (lTemplate.getScienceExposures().size() <= i) continue;  // skip this template if it doesn't go the whole way.
                final JwstExposureSpecification lExp = (JwstExposureSpecification) lTemplate.getScienceExposures().get(i);
                // The prime exposure at the same index supplies the dither data, because
                // printExposureForParallel reads dithers from the prime exposure, not the parallel
                // one.
                final JwstExposureSpecification lPrimeExp = (JwstExposureSpecification) ilObs.getScienceExposures().get(i);
                String lLabel = "" + (i + 1);
                printExposureForParallel(ilOut, lExp, lLabel, lPrimeExp);
            }
        }

        ilOut.println();
    }

    /**
     * A null exposure prints nothing. Without a dither specification, the Diths, PrimDiths and
     * SecDiths columns each show 1; without a readout pattern, NFrame and GrpGap print as null.
     */
    private static void printExposure(PrintWriter ilOut, JwstExposureSpecification iExp, String iLabel) {
        if (iExp != null) {
            final JwstReadoutPattern lReadoutPattern = iExp.getReadoutPattern();
            final JwstSubarray lSubarray;

            // For MIRI multi-detector exposures the subarray shown, and used for the frame-read
            // check, is the one with the longest exposure rather than getSubarray.
            if (iExp instanceof MiriMultiDetectorExposureSpecification) {
                lSubarray = ((MiriMultiDetectorExposureSpecification) iExp).getLongestExposureSubarray();
            } else {
                lSubarray = iExp.getSubarray();
            }

            final DitherSpecification lDither = iExp.getDither();

            ilOut.println(String.format(NON_PARALLEL_FORMAT, iLabel, lSubarray,
                    iExp.getReadoutPatternAsString(), getFrameReadTime(lSubarray, lReadoutPattern, iExp), iExp.getNumberOfGroups(),
                    lReadoutPattern != null ? lReadoutPattern.getNFrame() : null, lReadoutPattern != null ? lReadoutPattern.getGroupGap() : null,
                    iExp.getNumberOfIntegrations(), iExp.getCalculatedPhotonCollectDuration(), lDither != null ? lDither.getOffsets(iExp).size() : 1,
                    lDither != null ? lDither.getNumPrimaryDithers() : 1, lDither != null ? lDither.getNumSecondaryDithers() : 1,
                    iExp.getNumberOfExposures(), iExp.getTotalPhotonCollectDuration(),
                    iExp.getExposureSetupTime(true), iExp.getFirstExposureDurationAsInteger(),
                    iExp.getExposingDurationAsInteger()));
        }
    }

    /**
     * Takes the dither specification from iPrimeExp, and offsets are counted against the prime
     * exposure. iPrimeExp must therefore be non-null whenever iExp is, or the dither lookup throws
     * NullPointerException.
     */
    private void printExposureForParallel(PrintWriter ilOut, JwstExposureSpecification iExp, String iLabel, JwstExposureSpecification iPrimeExp) {
        if (iExp != null) {
            final JwstReadoutPattern lReadoutPattern = iExp.getReadoutPattern();
            final JwstSubarray lSubarray = iExp.getSubarray();
            final DitherSpecification lDither = iPrimeExp.getDither();

            ilOut.println(String.format(PARALLEL_FORMAT, iLabel, iExp.getTemplate().getInstrument().getName(), lSubarray,
                    iExp.getReadoutPatternAsString(), getFrameReadTime(lSubarray, lReadoutPattern, iExp), iExp.getNumberOfGroups(),
                    lReadoutPattern != null ? lReadoutPattern.getNFrame() : null, lReadoutPattern != null ? lReadoutPattern.getGroupGap() : null,
                    iExp.getNumberOfIntegrations(), iExp.getCalculatedPhotonCollectDuration(), lDither != null ? lDither.getOffsets(iPrimeExp).size() : 1,
                    lDither != null ? lDither.getNumPrimaryDithers() : 1, lDither != null ? lDither.getNumSecondaryDithers() : 1,
                    iExp.getNumberOfExposures(), iExp.getTotalPhotonCollectDuration(),
                    iExp.getExposureSetupTime(true), iExp.getFirstExposureDurationAsInteger(),
                    iExp.getExposingDurationAsInteger()));
        }
    }

    /**
     * Returns null unless both the subarray and the readout pattern are present, which makes the
     * FrameRead column print as null rather than calling getFrameReadTime.
     */
    private static Double getFrameReadTime(JwstSubarray iSubarray, JwstReadoutPattern iReadoutPattern, JwstExposureSpecification iExp) {
        return iSubarray != null && iReadoutPattern != null ? iExp.getFrameReadTime() : null;
    }

    /**
     * Each visit gets one row of 17 values. The nine parenthesised columns, SAMs through Visit
     * Ovhd, are the parts the glossary lists as summed into the instrument overhead. The Mech
     * column is filled from getFilterMoveDuration.
     */
    public static void printVisits(PrintWriter iOut, JwstObservation iObs) {
        iOut.println("  Visit Durations:");

        String lHeader1 =
                "          Pointing Science  Instrument           (GS     (Targ  (Exp                                   (Visit   Slew  Observatory  Direct Sched  Total Time";
        String lHeader2 =
                "    Visit Dist     Duration Overhead    (SAMs)    Acq)    Acq)   Ovhd)  (Mech)   (OSS)   (MSA)  (IRS2)   Ovhd)  Time  Overheads    Overhead      Charged";
        String lFormat =
                "    % 5d % 8.2f % 8d % 10d (%5d) (%5d) (%5d) (%5d) (%5d) (%5d) (%5d) (%5d) (%5d) % 5d % 12d % 13d % 11d";

        iOut.println(lHeader1);
        iOut.println(lHeader2);

        for (JwstVisit lVisit : iObs.getVisits()) {
            JwstVisitTimings lTimings = lVisit.getTimings();

            // Add visit timing info
            iOut.println(String.format(lFormat, lVisit.getNumber(), lTimings.getPreviousVisitPointingDistance().inArcsecs(),
                    lTimings.getScienceDuration(), lTimings.getOverheadDuration(), lTimings.getSamDuration(), lTimings.getGuideStarAcqDuration(),
                    lTimings.getTargetAcqDuration(), lTimings.getExposureOverhead(), lTimings.getFilterMoveDuration(), lTimings.getOssCompilationOverhead(), lTimings.getMsaConfigOverhead(), lTimings.getIrs2Overhead(), lTimings.getVisitOverhead(),
                    lTimings.getSlewDuration(), lTimings.getObservatoryOverheads(), lTimings.getDirectSchedulingOverheads(), lTimings.getChargedDuration()));
        }
    }
}
