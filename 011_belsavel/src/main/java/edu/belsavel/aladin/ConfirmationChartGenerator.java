/*
 * Builds one landscape PDF confirmation chart for each fixed target of a proposal. For each target
 * it obtains a sky image, has Aladin render a wide and a zoomed PNG with a reticle and, for moving
 * targets, a proper-motion overlay, then lays the images and position text into a three-column PDF
 * table. exportToFiles chooses the targets and hands them to exportHstTargetConfirmationFiles,
 * which sorts them, calls exportConfirmationFile once per target, tracks progress and failures,
 * and reports a summary. exportConfirmationFile picks one of two image routes through the
 * apt.aladin.usesamp system property: a one-shot Aladin script over a saved FITS file, or live
 * commands over a SAMP connection. Both routes pass their results to createPdfTableFromImages
 * through a PdfInfo, and dialogs are posted to the Swing event thread while the export itself runs
 * on the caller's thread.
 */
package edu.belsavel.aladin;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.TargetConfExportHelper;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.BrowserLauncher;
import edu.belsavel.utilities.io.Fits;
import edu.belsavel.utilities.io.FitsHeader;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jwstdates.EpochUtil;

import org.astrogrid.samp.client.SampException;

public class ConfirmationChartGenerator implements TargetConfExportHelper {

    /**
     * Source tag passed to MessageLogger for the info and error lines written by the per-target
     * export steps.
     */
    static final String CCG_MSG = "Confirmation Chart Generator";

    /**
     * System property holding a comma-separated list of target numbers, read only when no fixed
     * target is selected in the current context; for example "3, 7" exports targets 3 and 7.
     */
    private final static String CONFIRMATION_CHART_TARGETS = "confirmation.chart.targets";

    /**
     * Supplies the current selection, which exportToFiles prefers over both the property and the
     * full target list.
     */
    private final TinaContext fContext;

    public ConfirmationChartGenerator(TinaContext iContext) {
        // Fails at once with NullPointerException, so later code can use fContext without a null
        // check.
        fContext = Preconditions.checkNotNull(iContext);
    }

    @Override
	public File exportTargetConfirmationFiles(File iOutputDir, TinaDocument iProposal, boolean iShowPopUp) {
        // Runs the full export but returns the directory rather than the files, so callers of this
        // variant get the same directory back even when nothing was written or the proposal is not
        // an AladinProposal.
        exportToFiles(iOutputDir, iProposal, iShowPopUp);
        return iOutputDir;
    }

    @Override
	public Collection<File> exportToFiles(File iOutputDir, TinaDocument iProposal, boolean iShowPopUp) {
        // If the passed-in document is not an AladinProposal, something is
        // badly off.
        if (!(iProposal instanceof AladinProposal)) {
            // Returns null rather than an empty collection; callers must also handle null when no
            // target ends up chosen.
            return null;
        }

        // Cast the incoming document to be an AladinProposal.
        AladinProposal lAladinProp = (AladinProposal) iProposal;
        // Get ALL the targets: in the staff tree
        Vector<FixedTarget> lTargetList = new Vector<FixedTarget>();
        // The cast assumes the proposal's targets folder is a Targets, and any other type throws
        // ClassCastException. lAllFixedTargets is both the fallback pool and the lookup set for
        // the property.
        Targets lTargetsFolder = (Targets) lAladinProp.getTargets();
        List<FixedTarget> lAllFixedTargets = lTargetsFolder.getChildren(FixedTarget.class);

        // Selection order: fixed targets currently selected in the context win. Other selected
        // element kinds are skipped, so a selection with no fixed target falls through to the
        // property or to all targets.
        for (TinaDocumentElement lTde : fContext.getCurrentDocumentElements()) {
            if (lTde instanceof FixedTarget) {
                lTargetList.add((FixedTarget) lTde);
            }
        }

        // Empty only when the current selection contains no fixed target.
        if (lTargetList.size() == 0) {
            // Try the targets indicated by property confirmation.chart.targets
            // If that property isn't set, use all of the fixed targets.
            String lTargetNumbersProperty = System.getProperty(CONFIRMATION_CHART_TARGETS);
            // With the property set, only the numbered targets are exported. Unmatched numbers
            // give a warning dialog shown on this thread, and if none match the list stays empty
            // and the "No fixed targets" branch below runs.
            if (lTargetNumbersProperty != null) {
                String lWarning = targetsToExportGivenTargetNumbersProperty(lAllFixedTargets,
                        lTargetNumbersProperty, lTargetList);
                if (!lWarning.isEmpty()) {
                    TinaOptionPane.showMessageDialog(null, lWarning, "Warning", JOptionPane.WARNING_MESSAGE);
                }
            } else {
                lTargetList.addAll(lAllFixedTargets);
            }
        }

        // If no fixed targets are selected, pop up a message to the user.
        if (lTargetList.isEmpty()) {
            if (iShowPopUp) {
                // Posted to the Swing event thread, so this call returns null at once instead of
                // waiting on the dialog.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        TinaOptionPane.showMessageDialog(null, "No fixed targets selected.", "Warning",
                                JOptionPane.WARNING_MESSAGE);
                    }
                });
            }
            return null;
        }

        // Else some fixed targets have been selected, so we perform the export
        // on all of them.
        Collection<File> lExportedFiles = exportHstTargetConfirmationFiles(iOutputDir,
                lAladinProp.getProposalID()==null?"target":lAladinProp.getProposalID(), lTargetList, iShowPopUp);
        // The list holds the charts actually written; "target" is used as the file prefix when the
        // proposal has no ID.
        return lExportedFiles;
    }

    /**
     * Trims each comma-separated entry and compares it with getNumberAsString of each target. The
     * first match for each entry is added to oAddToCollection in property order, and the method
     * returns warning text, which is empty when every entry matched. Example with targets 1 to 5
     * and "2, 9,4": targets 2 and 4 are added and the result is "No fixed target with number  9.
     * ", because the untrimmed entry is echoed. A repeated number adds the same target twice.
     */
    public static String targetsToExportGivenTargetNumbersProperty(Collection<FixedTarget> iAllTargets,
            String iTargetNumbersProperty, Collection<FixedTarget> oAddToCollection) {
        // These asserts only run with -ea; without it a null argument fails at its first use
        // below.
        assert (iAllTargets != null);
        assert (iTargetNumbersProperty != null);
        assert (oAddToCollection != null);

        Collection<FixedTarget> lNewTargets = new Vector<FixedTarget>();
        StringBuilder lWarnings = new StringBuilder();
        String[] lTargetNumbers = iTargetNumbersProperty.split(",");

        for (String lNumber : lTargetNumbers) {
            boolean found = false;
            String lOnlyNumber = lNumber.trim();
            // An empty entry ends the whole scan. For example, in "2,,4" only 2 is looked up and 4
            // is never checked or warned about.
            if (lOnlyNumber.isEmpty()) {
                break;
            }

            for (FixedTarget lTarget : iAllTargets) {
                if (lTarget.getNumberAsString().equals(lOnlyNumber)) {
                    lNewTargets.add(lTarget);
                    found = true;
                    break;
                }
            }

            if (!found) {
                lWarnings.append("No fixed target with number ");
                lWarnings.append(lNumber);
                lWarnings.append(". ");
            }
        }

        // Appends a summary when nothing matched, so an empty addition always comes with a
        // non-empty result; partial matches return only the per-number warnings.
        if (lNewTargets.isEmpty()) {
            lWarnings.append(CONFIRMATION_CHART_TARGETS);
            lWarnings.append(" was specified, but no targets were found to export.");
        }

        // Matches are collected in lNewTargets and appended in one step, so oAddToCollection keeps
        // whatever it already held.
        oAddToCollection.addAll(lNewTargets);

        return lWarnings.toString();
    }

    /**
     * Orders targets by ascending number; a pair in which either number is null compares as equal.
     */
    static class FixedTargetComparator implements Comparator<FixedTarget> {

        @Override
        public int compare(FixedTarget t1, FixedTarget t2) {
            int result = 0;
            Integer num1 = t1.getNumber();
            Integer num2 = t2.getNumber();
            if (num1 != null && num2 != null) {
                result = num1.compareTo(num2);
            }
            return result;

        }

    }

    /**
     * Exports a target confirmation file for each of the targets in the passed
     * targets list array.
     *
     * @param iOutputDir Directory to write to
     * @param iPropId Proposal Id to basename the files
     * @param iTargetList
     * @return Collection of File objects that have been written
     */
    public Collection<File> exportHstTargetConfirmationFiles(File iOutputDir, String iPropId,
            List<FixedTarget> iTargetList, boolean iShowPopUp) {

        // Collects only the PDFs that were written, and builds an empty immutable list when
        // iTargetList is empty.
        final ImmutableList.Builder<File> lRetVal = ImmutableList.builder();

        // The sort below reorders the caller's list in place, by ascending target number.
        if (iTargetList.size() > 0) {
            // sort target list by target number
            Collections.sort(iTargetList, new FixedTargetComparator());

            int lCount = 0;
            // Held as a double so the progress ratio is floating-point. With 4 targets the bar
            // reads 0, 25, 50 and 75 before each export, then 100 after the loop.
            double lNumTargets = iTargetList.size();

            StringBuilder lExportFilenameSummary = new StringBuilder();
            Collection<File> lExportedFiles = new Vector<File>();

            int lBadExportCount = 0;
            for (FixedTarget lTarget : iTargetList) {
                Integer lTargetNum = lTarget.getNumber();
                String lTargetName = (lTarget.getName() == null ? "" : lTarget.getName());

                // Update the progress monitor for every target.
                ProgressMonitor.setProgress("Target Confirmation Exporter", (100.0 * (lCount++ / lNumTargets)),
                        "Exporting target " + lTargetNum + " (" + lTargetName + ")");

                // Returns null on any failure for this target, and the loop then continues with
                // the next one.
                File lOutputFile = exportConfirmationFile(iOutputDir, lTarget, iPropId);

                // Update the return value and info string.
                if (lOutputFile != null) {
                    lRetVal.add(lOutputFile);
                }

                if (lOutputFile == null) {
                    lBadExportCount++;
                } else {
                    lExportFilenameSummary.append("\n");
                    lExportFilenameSummary.append(lOutputFile.getAbsolutePath());
                }

                if (lOutputFile != null) {
                    // Add the exported file to the list of exported files.
                    lExportedFiles.add(lOutputFile);

                    // Only a written chart sets the up-to-date flag. The document is marked
                    // changed only when the flag was not already set, so re-exporting an
                    // up-to-date target does not mark the document changed.
                    if (!lTarget.isTargetConfirmationChartUpToDate()) {
                        // Update the 'target confirmation chart up to date' flag
                        // and mark the document as changed.
                        lTarget.targetConfirmationChartIsMade();
                        lTarget.getTinaDocument().setChanged(true);
                    }
                }

            } // for (targets)

            // When all the targets have been exported to PDF, complete the
            // progress and alert the user of the completion.
            ProgressMonitor.setProgress("Target Confirmation Exporter", 100.0, "Export complete");

            String lConfirmationMsg = null;
            String lConfirmationPopupTitle = null;
            // Compares the double count with the int failure count; equality means no chart was
            // written. Example: 3 targets with 1 failure give the title "Export Partially
            // Succeeded" and the heading "Exported Target Confirmation Charts:" (3 - 1 = 2 > 1
            // adds the s), followed by the two paths and a note that 1 Target failed.
            if (lNumTargets == lBadExportCount) {
                lConfirmationMsg = Integer.toString(lBadExportCount) + " Target Confirmation export"
                        + (lBadExportCount > 1 ? "s" : "") + " failed.";

                lConfirmationPopupTitle = "Export Failed";
            } else {
                lConfirmationMsg = "Exported Target Confirmation Chart" + (lNumTargets - lBadExportCount > 1 ? "s" : "")
                        + ":\n" + lExportFilenameSummary;
                if (lBadExportCount > 0) {
                    lConfirmationMsg += "\n\n*** " + lBadExportCount + " Target" + (lBadExportCount > 1 ? "s" : "")
                            + " failed to export. ***";
                    lConfirmationPopupTitle = "Export Partially Succeeded";
                } else {
                    lConfirmationPopupTitle = "Export Succeeded";
                }
            }
            // Final copies let the anonymous Runnable below capture the message and the title.
            final String lConfirmationMsgFinal = lConfirmationMsg;
            final String lConfimationPopupTitleFinal = lConfirmationPopupTitle;

            // Log the confirmation message, regardless of whether the popup is
            // displayed.
            MessageLogger.getInstance().writeInfo("ConfirmationChartGenerator", lConfirmationMsg);

            // The popup is posted to the event thread, so this method returns the file list before
            // the user answers.
            if (iShowPopUp) {
                // Clear the local string variable; the popup uses the final copy.
                lConfirmationMsg = null;

                SwingUtilities.invokeLater(new Runnable() {
                @Override
				public void run() {
                        showExportConfirmationChartsPopup(lExportedFiles, lConfirmationMsgFinal,
                                lConfimationPopupTitleFinal);
                    }
                });
            }

        } // if (iTargetList.size() > 0)

        return lRetVal.build();
    }

    /**
     * Shows the export summary. When at least one file was written, it also offers to open every
     * exported PDF; with no files it shows a plain warning dialog with only OK. It runs on the
     * Swing event thread, as posted by exportHstTargetConfirmationFiles.
     */
    private void showExportConfirmationChartsPopup(final Collection<File> lExportedFiles,
            final String lConfirmationMsgFinal,
            final String lConfimationPopupTitleFinal) {
        final String lOk = "OK";
        final String lOpen = "Open all exported files in pdf viewer";
        final String[] lOptions = new String[]{lOk, lOpen};
        final String[] lOnlyOneOption = new String[]{lOk};

        // A read-only, non-opaque text area inside a 400x300 scroll pane keeps a long list of
        // paths readable instead of stretching the dialog.
        final JTextArea lTextArea = new JTextArea(lConfirmationMsgFinal);
        lTextArea.setOpaque(false);
        lTextArea.setEditable(false);
        lTextArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));

        JScrollPane lScrollPane = new JScrollPane(lTextArea);
        lScrollPane.setPreferredSize(new Dimension(400, 300));

        final int lUserFeedback = (!lExportedFiles.isEmpty()
                ? TinaOptionPane.showOptionDialog(null, lScrollPane,
                                lConfimationPopupTitleFinal,
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.INFORMATION_MESSAGE, null,
                                lOptions, lOk)
                        : TinaOptionPane.showOptionDialog(null,
                                lConfirmationMsgFinal,
                                lConfimationPopupTitleFinal,
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.WARNING_MESSAGE, null,
                                lOnlyOneOption, lOk));

        // showOptionDialog returns the index of the chosen option, or -1 when the dialog is
        // closed. Index 1 is the open option, so only that choice launches viewers; the
        // single-option dialog can only return 0 or -1.
        if ((lUserFeedback > 0) && (lOpen.equals(lOptions[lUserFeedback]))) {
            for (final File lFile : lExportedFiles) {
                // Each file is opened from its own thread, so one slow launch does not delay the
                // others or the event thread.
                new Thread(new Runnable() {
                @Override
				public void run() {
                        BrowserLauncher.openFile(lFile, true);
                    }
                }).start();
            }

            // Pause for 2 seconds after launching the viewers.
            try {
                // This sleep runs on the calling thread, which is the event thread when reached
                // from the posted popup, so the UI is held for two seconds after the launches
                // start.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            } // Do nothing
        }
    }

    /**
     * Writes one chart as <canonical dir>/<propId>_<number>.pdf; for example, proposal P1 and
     * target 7 give P1_7.pdf. It returns that File only when a table was built and the PDF
     * written; otherwise it logs an error naming the target and returns null. IOException and
     * DocumentException are printed and absorbed here, while other runtime exceptions reach the
     * caller.
     */
    private File exportConfirmationFile(File iOutputDir, FixedTarget iTarget, String iPropId) {
        File lOutputFile = null;
        Integer lTargetNum = iTarget.getNumber();
        String lTargetName = (iTarget.getName() == null ? "" : iTarget.getName());
        boolean lCompleted = false;
        try {
            // Called before the path is resolved, so the PDF and the temporary images written
            // beside it have a directory to go in.
            ensureTargetConfirmationDirectory(iOutputDir);
            // The same base path also names the temporary files, for example P1_7.png,
            // P1_7_zoomed.png and P1_7_dss.fits.
            String lOutputFileBasePath = iOutputDir.getCanonicalPath() + "/" + iPropId + "_" + lTargetNum;
            String lOutputFilePath = lOutputFileBasePath + ".pdf";
            lOutputFile = new File(lOutputFilePath);

            PdfPTable lTable = null;
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case; unset or any other value selects the script route.
            if (Boolean.getBoolean("apt.aladin.usesamp")) {
                lTable = createTargetConfirmationPdfTableIncludingPM(iTarget, iPropId, lOutputFileBasePath);
            } else {
                lTable = createTargetConfirmationPdfTableIncludingPMNoSamp(iTarget, iPropId, lOutputFileBasePath);
            }

            // A null table means the image step failed or the target had no coordinates. No PDF is
            // written and the target counts as failed.
            if (lTable != null) {
                createPdfFileForTable(lTable, lOutputFilePath);
                lCompleted = true;
            }
        } catch (IOException e) {
            System.err.println("Exception exporting confirmation file: " + e);
        } catch (DocumentException e) {
            System.err.println("Exception exporting confirmation file: " + e);
        }

        if (lCompleted && lOutputFile != null) {
            MessageLogger.getInstance().writeInfo(CCG_MSG, "Wrote to file: " + lOutputFile);
        } else {
            MessageLogger.getInstance().writeError(CCG_MSG, "Failed to write confirmation chart for target: " + lTargetName);
            // Clearing the file on failure makes null the single failure signal, even though the
            // path was already computed.
            lOutputFile = null;
        }
        return lOutputFile;
    }

    /**
     * Script route: saves a DSS image around the target into a FITS file, takes the image epoch
     * from its DATE-OBS header, then runs one Aladin script that saves a 500x500 wide view and a
     * 400x400 zoomed view before the table is built. Returns null for an empty coordinate string
     * or on an IOException; a DocumentException from the table step propagates.
     */
    private PdfPTable createTargetConfirmationPdfTableIncludingPMNoSamp(FixedTarget iTarget, String iPropId,
                                        String iOutputFileBasePath) throws DocumentException {

    	PdfPTable lTable = null;

        String lPngPath = iOutputFileBasePath + ".png";
        String lPngZoomedPath = iOutputFileBasePath + "_zoomed.png";
        String lDssPath = iOutputFileBasePath + "_dss.fits";

        String lTargetCoordString = iTarget.getCoordinateString();
        FixedTarget lOffsetFromTarget = iTarget.getOffsetFromTarget();

        // An empty coordinate string skips all image work, and the method returns null.
        if (!"".equals(lTargetCoordString)) {

            // Create the image size.
            String lImageSize = "10";

            try {
                // Save the DSS
                FitsHeader lDssHeader = Fits.saveDSS(lTargetCoordString, lImageSize, lDssPath);
                String lImageDateTime = lDssHeader.getValue("DATE-OBS");
                String lImageEpoch = null;
                if (lImageDateTime != null) {
                    // FITS string values may arrive wrapped in single quotes; stripping them lets
                    // EpochUtil parse the bare date-time.
                    lImageDateTime = lImageDateTime.replaceAll("'", "");
                    lImageEpoch = EpochUtil.convertDateTimeToEpoch(lImageDateTime);
                }

                boolean lImageEpochEstimated = false;
                // Without a usable date the epoch falls back to 2000.0 and is flagged as
                // estimated, so the PDF prints "Unknown. (Assuming 2000.0)" instead of a measured
                // epoch.
                if (lImageEpoch == null) {
                    lImageEpoch = "2000.0";
                    lImageEpochEstimated = true;
                }

                boolean lPMSucceeded = true;
                String lModifiedTarget = lTargetCoordString;
                // A target counts as moving when it, or the target it is offset from, has proper
                // motion. Its coordinates are then recomputed at the image epoch, so the reticle
                // is placed at the position for that epoch.
                boolean lTargetHasPM = iTarget.hasPM()
                        || ((lOffsetFromTarget != null) && (lOffsetFromTarget.hasPM()));
                if (lTargetHasPM) {
                    try {
                        lModifiedTarget = iTarget.getCoordinateStringAtEpoch(lImageEpoch);
                    } catch (Exception e) {
                        // Any failure in the recomputation keeps the specified coordinates and
                        // sets lPMSucceeded to false, which the PDF reports as "Unable to
                        // compute".
                        lPMSucceeded = false;
                    }
                }

                // Commands run in this order: load the FITS file, zoom 1x, put the reticle at the
                // epoch-corrected position, draw the motion overlay if any, turn on the grid, hide
                // the scale and save the wide view. A "sync" follows each load, zoom and save.
                String lDssCmd = String.format("DSS=load %s", lDssPath);
                Vector<String> lAladinCommands = new Vector<String>();
                lAladinCommands.add(lDssCmd);
                lAladinCommands.add("sync");
                lAladinCommands.add("zoom 1x");
                lAladinCommands.add("sync");

                lAladinCommands.add("reticle on");
                lAladinCommands.add(lModifiedTarget);
                if (lTargetHasPM) {
                    // The circle marks the specified position and the line joins it to the
                    // computed one; the orange colour matches the "o" legend symbol in the PDF.
                    lAladinCommands.add("draw circle(" + lTargetCoordString + " 0.08arcmin");
                    lAladinCommands.add("draw line(" + lTargetCoordString + " " + lModifiedTarget);
                    lAladinCommands.add("set Color=rgb(255,128,0)");
                }
                lAladinCommands.add("grid on");
                lAladinCommands.add("scale off");
                lAladinCommands.add("save 500x500 " + lPngPath);
                lAladinCommands.add("sync");

                // Then zoom into the target and...
                if (lTargetHasPM) {
                    // Removes the wide-view drawings and redraws them with a smaller circle, 0.02
                    // instead of 0.08 arcmin, before the 4x zoom.
                    lAladinCommands.add("rm Drawing*");
                    lAladinCommands.add("draw circle(" + lTargetCoordString + " 0.02arcmin");
                    lAladinCommands.add("draw line(" + lTargetCoordString + " " + lModifiedTarget);
                    lAladinCommands.add("set Color=rgb(255,128,0)");

                }
                lAladinCommands.add("zoom 4x");
                lAladinCommands.add("sync");

                lAladinCommands.add("save 400x400 " + lPngZoomedPath);
                lAladinCommands.add("sync");

                // finally quit Aladin
                lAladinCommands.add("quit");

                // Runs the whole list as one script ending in "quit". The PNGs must exist at the
                // saved paths afterwards, because the table step loads them from there.
                AladinScriptExecutor.executeAladinScript(lAladinCommands);

                // Bundles the image paths with the proper-motion and epoch results for the layout
                // step.
                lTable = createPdfTableFromImages(new PdfInfo.Builder()
                        .setTarget(iTarget)
                        .setPropId(iPropId)
                        .setPngPath(lPngPath)
                        .setPngZoomedPath(lPngZoomedPath)
                        .setPMSucceeded(lPMSucceeded)
                        .setModifiedTarget(lModifiedTarget)
                        .setImageEpoch(lImageEpoch)
                        .setImageEpochEstimated(lImageEpochEstimated).build());

                // Now that the table has been created successfully, delete
                // the temporary PNG and  DSS files.
                new File(lPngPath).delete();
                // Reached only after the table is built, so an IOException earlier leaves these
                // temporary files on disk.
                new File(lPngZoomedPath).delete();
                new File(lDssPath).delete();

            } catch (IOException e1) {
                // If there is an exception, log it
                System.err.println("Exception caught generating confirmation chart for coordinate string "
                        + lTargetCoordString);
                System.err.println(e1);
            }
        }
        return lTable;
    }

    /**
     * SAMP route: starts Aladin with a SAMP connection, requests the survey cutout by command,
     * reads the image date from Aladin's status reply, then draws and saves the same wide and
     * zoomed views one command at a time. Returns null when the coordinates are empty, Aladin does
     * not start or any exception occurs; all exceptions are caught here.
     */
    private PdfPTable createTargetConfirmationPdfTableIncludingPM(FixedTarget iTarget,
                                        String iPropId, String iOutputFileBasePath)  {
    	PdfPTable lTable = null;

        String lPngPath = iOutputFileBasePath + ".png";
        String lPngZoomedPath = iOutputFileBasePath + "_zoomed.png";
        String lTargetCoordString = iTarget.getCoordinateString();

        if (!"".equals(lTargetCoordString)) {
            double lImageSize = 10.0;

            // %5.2f formats the size as "10.00", so the request reads "get
            // DSS.BelsaVel(POSS2UKSTU_Red,10.00,10.00) <coordinates>".
            String lDssCmd = String.format("get DSS.BelsaVel(POSS2UKSTU_Red,%5.2f,%5.2f) %s", lImageSize, lImageSize, lTargetCoordString);

            AladinScriptExecutor lAladinExec = new AladinScriptExecutor();
            boolean lAladinLaunched = lAladinExec.startAladinWithSamp();

            if (lAladinLaunched) {
                String lResponse = null;
                try {
                    // Only the image request passes an explicit 15000 timeout argument, and later
                    // commands use the one-argument form. Each reply overwrites lResponse, and
                    // only the "status" reply is read.
                    lResponse = lAladinExec.sendAladinCmd(lDssCmd, 15000);
                    lResponse = lAladinExec.sendAladinCmd("sync");
                    lResponse = lAladinExec.sendAladinCmd("status");

                    // Null when the status text has no DateObs entry; the 2000.0 fallback below
                    // then marks the epoch as estimated.
                    String lImageEpoch = getImageEpochFromAladinStatus(lResponse);

                    boolean lImageEpochEstimated = false;
                    if (lImageEpoch == null) {
                        lImageEpoch = "2000.0";
                        lImageEpochEstimated = true;
                    }

                    boolean lPMSucceeded = true;
                    String lModifiedTarget = lTargetCoordString;
                    // Here only the target's own proper motion decides whether the overlay is
                    // drawn; the offset source is not consulted.
                    boolean lTargetHasPM = iTarget.hasPM();
                    if (lTargetHasPM) {
                        try {
                           lModifiedTarget = iTarget.getCoordinateStringAtEpoch(lImageEpoch);
                        } catch (Exception e) {
                            lPMSucceeded = false;
                        }
                    }

                    lResponse = lAladinExec.sendAladinCmd("zoom 1x");
                    lResponse = lAladinExec.sendAladinCmd("sync");

                    lResponse = lAladinExec.sendAladinCmd("reticle on");
                    // The target position is passed through notifyAladin rather than sent as a
                    // script command.
                    lAladinExec.notifyAladin(lModifiedTarget);
                    if (lTargetHasPM) {
                        lResponse = lAladinExec.sendAladinCmd("draw circle(" + lTargetCoordString + " 0.08arcmin");
                        lResponse = lAladinExec.sendAladinCmd("draw line(" + lTargetCoordString + " " + lModifiedTarget);
                        lResponse = lAladinExec.sendAladinCmd("set Color=rgb(255,128,0)");
                    }
                    lResponse = lAladinExec.sendAladinCmd("grid on");
                    lResponse = lAladinExec.sendAladinCmd("scale off");
                    lResponse = lAladinExec.sendAladinCmd("save 500x500 " + lPngPath);
                    lResponse = lAladinExec.sendAladinCmd("sync");

                    // Then zoom into the target and...
                    if (lTargetHasPM) {
                        lResponse = lAladinExec.sendAladinCmd("rm Drawing*");
                        lResponse = lAladinExec.sendAladinCmd("draw circle(" + lTargetCoordString + " 0.02arcmin");
                        lResponse = lAladinExec.sendAladinCmd("draw line(" + lTargetCoordString + " " + lModifiedTarget);
                        lResponse = lAladinExec.sendAladinCmd("set Color=rgb(255,128,0)");

                    }
                    lResponse = lAladinExec.sendAladinCmd("zoom 4x");
                    lResponse = lAladinExec.sendAladinCmd("sync");

                    lResponse = lAladinExec.sendAladinCmd("save 400x400 " + lPngZoomedPath);
                    lResponse = lAladinExec.sendAladinCmd("sync");

                    // finally, quit Aladin
                    lAladinExec.quitAladin();

                    // Same bundling as the script route; the images are read from the paths Aladin
                    // just saved.
                    lTable = createPdfTableFromImages(new PdfInfo.Builder()
                            .setTarget(iTarget)
                            .setPropId(iPropId)
                            .setPngPath(lPngPath)
                            .setPngZoomedPath(lPngZoomedPath)
                            .setPMSucceeded(lPMSucceeded)
                            .setModifiedTarget(lModifiedTarget)
                            .setImageEpoch(lImageEpoch)
                            .setImageEpochEstimated(lImageEpochEstimated).build());

                    // Now that the table has been created successfully, delete
                    // the temporary PNG files.
                    new File(lPngPath).delete();
                    new File(lPngZoomedPath).delete();

                } catch (SampException e) {
                    System.err.println("SampException sending command to Aladin: " + e);
                } catch (Exception e) {
                    System.err.println("other exception caught: " + e);
                    e.printStackTrace();
                    System.err.println("");
                } finally {
                    // Also runs on success, after the explicit quit above. Errors from quitting
                    // are ignored so they cannot mask the earlier outcome.
                    try {lAladinExec.quitAladin();} catch (Exception e) { /* ignore */ }
                }
            }
        }
        return lTable;
    }

    /**
     * Writes the table as the only content of a landscape letter page, 792 by 612 points. Margins
     * are 20 points on the left, right and top and 0 at the bottom, and any existing file at the
     * path is overwritten.
     */
    private void createPdfFileForTable(PdfPTable iTable, String iOutputFilePath) throws DocumentException,
                                            FileNotFoundException {
        File iPdfFile = new File(iOutputFilePath);
        Document lPdfDoc = new Document(PageSize.LETTER.rotate());
        PdfWriter lWriter = PdfWriter.getInstance(lPdfDoc, new FileOutputStream(iPdfFile));
        lPdfDoc.setMargins(20, 20, 20, 0);
        // Margins are set before open so that they apply to the first page.
        lPdfDoc.open();

        if (lWriter != null) {
            lPdfDoc.add(iTable);
            lPdfDoc.close();
        }
    }

    /**
     * Lays out one chart as a three-column table kept together on a page. Rows, in order: title;
     * specified position beside the epoch-corrected position; proper motion; wide image beside
     * zoomed image; footer with the generation time.
     */
    private PdfPTable createPdfTableFromImages(PdfInfo iPdfInfo) throws DocumentException {
        Font lHeaderFont = FontFactory.getFont("Helvetica", 18, Font.BOLD);
        Font lFooterFont = FontFactory.getFont("Helvetica", 10, Font.NORMAL);
        Font lLabelHeaderFont = FontFactory.getFont("Times", 14, Font.BOLD);
        Font lLabelHeaderFontBlue = FontFactory.getFont("Times", 24, Font.NORMAL, new Color(255, 128, 0) );
        Font lLabelHeaderFontMagenta = FontFactory.getFont("Times", 24, Font.NORMAL, Color.MAGENTA );

        Font lLabelFont = FontFactory.getFont("Courier", 12, Font.NORMAL);
        PdfPTable lTable = new PdfPTable(3); // 3 columns.
        lTable.setWidthPercentage(100);
        lTable.setSpacingBefore(0f);
        lTable.setKeepTogether(true);
        // The relative widths 5:1:4 split the usable width of 752 points into about 376, 75 and
        // 301 points. The wide image spans the first two columns and the zoomed image the third.
        lTable.setWidths(new int[] {5, 1, 4});


        FixedTarget lTarg = iPdfInfo.fTarget;
        String lTargetCoordString = lTarg.getCoordinateString();
        Integer lTargetNum = lTarg.getNumber();
        String lTargetName = lTarg.getName();
        FixedTarget lOffsetFromTarget = lTarg.getOffsetFromTarget();
        // Uses the same moving-target test as the script route. It switches the legend symbols and
        // adds the epoch and proper-motion text.
        boolean lTargHasPM = lTarg.hasPM() || ((lOffsetFromTarget != null) && (lOffsetFromTarget.hasPM()));

        // Proper motion, parallax and epoch are read from the offset source when there is one,
        // otherwise from the target itself; missing values print as empty strings.
        FixedTarget lInfoSource = (lOffsetFromTarget != null ? lOffsetFromTarget : lTarg);
        String lRAPM = (lInfoSource.getRAPM() != null
                ? lInfoSource.getRAPMValueAsString() + " " + lInfoSource.getRAPMUnitsAsFriendlyString()
                : "");
        String lDecPM = (lInfoSource.getDecPM() != null
                ? lInfoSource.getDecPMValueAsString() + " " + lInfoSource.getDecPMUnitsAsFriendlyString()
                : "");
        String lParallax = (lInfoSource.getParallax() != null ? lInfoSource.getParallaxAsString() + " arcsec" : "");
        String lTargEpoch = (lInfoSource.getEpochAsString() != null ? lInfoSource.getEpochAsString() : "");


        // LABEL
        PdfPCell lLabelCell = new PdfPCell();
        lLabelCell.setColspan(3);
        lLabelCell.setBorder(Rectangle.BOTTOM);
        lLabelCell.setPaddingBottom(15);
        lLabelCell.setPaddingTop(0);
        Paragraph lLabelParagraph = new Paragraph();
        lLabelParagraph.setFont(lHeaderFont);
        lLabelParagraph.setIndentationLeft(0);
        // Example title: "Target 7 (name) - Program P1".
        lLabelParagraph.add("Target " + lTargetNum + " (" + lTargetName + ") - Program " + iPdfInfo.fPropId);
        lLabelCell.addElement(lLabelParagraph);
        lTable.addCell(lLabelCell);


        // Target.
        PdfPCell lTargetCell = new PdfPCell();
        lTargetCell.setColspan(1);
        lTargetCell.setBorder(0);
        lTargetCell.setPaddingTop(3);
        lTargetCell.setPaddingBottom(10);
        Paragraph lTargetParagraph = new Paragraph();
        // The legend symbol is an orange "o" when the target moves, matching the circle drawn at
        // the specified position; otherwise it is a magenta "+".
        if (lTargHasPM) {
            lTargetParagraph.setFont(lLabelHeaderFontBlue);
            lTargetParagraph.add("o");
            lTargetParagraph.setFont(lLabelHeaderFont);
            lTargetParagraph.add(" - ");
        } else {
            lTargetParagraph.setFont(lLabelHeaderFontMagenta);
            lTargetParagraph.add("+");
            lTargetParagraph.setFont(lLabelHeaderFont);
            lTargetParagraph.add(" - ");
        }
        lTargetParagraph.setFont(lLabelHeaderFont);
        lTargetParagraph.setIndentationLeft(0);
        lTargetParagraph.add("Specified ICRS Position");
        if (lTargHasPM) {
            lTargetParagraph.add(" at Specified Epoch");
        }
        lTargetParagraph.add(":\n");
        lTargetParagraph.setFont(lLabelFont);
        lTargetParagraph.add(lTargetCoordString + "  [RA(HMS) Dec(DMS)]\n");
        if (lTargHasPM) {
            lTargetParagraph.add("Specified Epoch:  " + lTargEpoch + "\n");
        }
        lTargetCell.addElement(lTargetParagraph);
        lTable.addCell(lTargetCell);


        // Computed position as of image epoch.
        PdfPCell lComputedPosCell = new PdfPCell();
        lComputedPosCell.setBorder(0);
        lComputedPosCell.setColspan(2);
        lComputedPosCell.setPaddingTop(3);
        lComputedPosCell.setPaddingBottom(10);
        Paragraph lComputedPosParagraph = new Paragraph();
        lComputedPosParagraph.setIndentationLeft(5);
        // For a static target this cell stays empty and borderless. For a moving one it gets a
        // left border and shows the epoch-corrected position after a magenta "+".
        if (lTargHasPM) {
            lComputedPosCell.setBorder(Rectangle.LEFT);
            lComputedPosParagraph.setFont(lLabelHeaderFontMagenta);
            lComputedPosParagraph.add("+");
            lComputedPosParagraph.setFont(lLabelHeaderFont);
            lComputedPosParagraph.add(" - ");
            lComputedPosParagraph.add("Computed ICRS Position at Image Epoch: ");
            lComputedPosParagraph.add("\n");
            lComputedPosParagraph.setFont(lLabelFont);
            // When the recomputation failed, the cell says so rather than repeating the specified
            // position.
            if (iPdfInfo.fPMSucceeded) {
                lComputedPosParagraph.add(iPdfInfo.fModifiedTarget + "  [RA(HMS) Dec(DMS)]\n");
            } else {
                lComputedPosParagraph.add("Unable to compute.  Using specified target position.\n");
            }
            // Shows the actual image epoch only when one was parsed; otherwise it shows the
            // assumed 2000.0.
            if (!iPdfInfo.fImageEpochEstimated) {
                lComputedPosParagraph.add("Image Epoch:  " + iPdfInfo.fImageEpoch +  "\n");
            } else {
                lComputedPosParagraph.add("Image Epoch:  Unknown.  (Assuming 2000.0)\n");
            }
        }
        lComputedPosCell.addElement(lComputedPosParagraph);
        lTable.addCell(lComputedPosCell);


        // PM.
        PdfPCell lPMCell = new PdfPCell();
        lPMCell.setColspan(3);
        lPMCell.setBorder(Rectangle.BOTTOM);
        Paragraph lPMParagraph = new Paragraph();
        lPMParagraph.setMultipliedLeading(1.1f);
        lPMParagraph.setFont(lLabelFont);
        // The motion lines start 200 points in from the cell edge.
        lPMParagraph.setIndentationLeft(200);
        // The cell is added in every case to keep the three-column rows aligned; without motion it
        // holds an empty paragraph and only a bottom border.
        if (lTargHasPM) {
            lPMCell.setPaddingTop(5);
            lPMCell.setPaddingBottom(10);
            lPMCell.setBorder(Rectangle.BOTTOM | Rectangle.TOP);
            lPMParagraph.add("RA Proper Motion:   " + lRAPM + "\n");
            lPMParagraph.add("Dec Proper Motion:  " + lDecPM + "\n");
            lPMParagraph.add("Annual Parallax:    " + lParallax + "\n");
        }
        lPMCell.addElement(lPMParagraph);
        lTable.addCell(lPMCell);


        // image DSS plate
        PdfPCell lImageCell = new PdfPCell();
        lImageCell.setColspan(2);
        lImageCell.setBorder(0);
        lImageCell.setPaddingTop(10);
        lImageCell.setPaddingBottom(10);
        Image lPngImage = null;
        try {
            // A failed load is printed and logged rather than thrown.
            lPngImage = Image.getInstance(iPdfInfo.fPngPath);
            lPngImage.setAlignment(Image.LEFT);
            // Draws the 500x500 wide PNG at 75% of its size; the 400x400 zoomed PNG below is drawn
            // at 80%.
            lPngImage.scalePercent(75f);
        } catch (Exception lException) {
            lException.printStackTrace();
            MessageLogger.getInstance().writeError(CCG_MSG, "Could not load png file.");
        }
        lImageCell.addElement(lPngImage);
        lTable.addCell(lImageCell);


        // image zoomed DSS plate
        PdfPCell lZoomedImageCell = new PdfPCell();
        lZoomedImageCell = new PdfPCell();
        lZoomedImageCell.setColspan(1);
        lZoomedImageCell.setBorder(0);
        lZoomedImageCell.setPaddingTop(10);
        Image lZoomedPngImage = null;
        try {
            lZoomedPngImage = Image.getInstance(iPdfInfo.fPngZoomedPath);
            lZoomedPngImage.setAlignment(Image.RIGHT);
            lZoomedPngImage.scalePercent(80f);
        } catch(Exception lException) {
            lException.printStackTrace();
            MessageLogger.getInstance().writeError(CCG_MSG, "Could not load zoomed png file.");
        }
        lZoomedImageCell.addElement(lZoomedPngImage);
        lTable.addCell(lZoomedImageCell);


        // footer

        SimpleDateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        // The generation time is formatted in UTC, whatever the machine's own zone is.
        lDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String lDateString = lDateFormat.format(new Date());

        PdfPCell lFooterCell = new PdfPCell();
        lFooterCell.setColspan(3);
        lFooterCell.setBorder(Rectangle.TOP);
        Paragraph lFooterParagraph = new Paragraph(new Phrase("Target Confirmation Chart generated " + lDateString, lFooterFont));
        lFooterParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
        lFooterCell.addElement(lFooterParagraph);
        lTable.addCell(lFooterCell);

        return lTable;
    }

    /**
     * If the target confirmation directory doesn't already exist, then create
     * it.
     *
     * @param iDir Directory to create
     */
    private void ensureTargetConfirmationDirectory(File iDir) {
        if (!iDir.isDirectory()) {
            // mkdir creates only the last path element, so it fails when a parent is missing. The
            // failure is only logged, and the later writes into the directory then fail.
            if (!iDir.mkdir()) {
                MessageLogger.getInstance().writeError(CCG_MSG,
                        "Cannot create target confirmation output directory:  " + iDir);
            }
        }
    }

    /**
     * Finds the token that follows the last "DateObs" and its whitespace and starts with four
     * digits; a status line "DateObs   <yyyy-...>" yields the text from the year up to the next
     * whitespace, which EpochUtil converts. Returns null for a null status or when nothing
     * matches.
     */
    private String getImageEpochFromAladinStatus(String iAladinStatus) {
        String lEpoch = null;
        if (iAladinStatus != null) {
            Pattern p = Pattern.compile("(?s).*DateObs\\s+(\\d{4}\\S*).*" );
            Matcher m = p.matcher(iAladinStatus);
            if (m.matches()) {
                String lDate = m.group(1);
                lEpoch = EpochUtil.convertDateTimeToEpoch(lDate);
            }
        }
        return lEpoch;
    }

}
