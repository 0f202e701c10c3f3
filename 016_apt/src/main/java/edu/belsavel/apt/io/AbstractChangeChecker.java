/*
 * Writes a plain-text change report for a proposal and supplies the shared tree-difference
 * formatter that subclasses use when building it. Subclasses implement reportChangeMessages and
 * call writeChangeMessageFile, which writes a header with the proposal ID and library revision and
 * then calls back into writeChangeAnalyses for the body. writeDifferences compares an old and a
 * new Diffable tree and walks the new tree recursively, indenting each nested level by one more
 * unit.
 */
package edu.belsavel.apt.io;

import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public abstract class AbstractChangeChecker<T extends AbstractChangeChecker<?>> {

    /**
     * Indent unit of two spaces; each nesting level in reportDifferences adds one unit, so a
     * top-level element starts at two spaces and its fields at four.
     */
    protected static String sINDENT = " ".repeat(2);

    protected abstract void initialize();

    protected AbstractChangeChecker() {
    }

    public abstract void reportChangeMessages(File iFile);

    protected abstract boolean writeChangeAnalyses(Writer iWriter) throws IOException;

    protected final void writeChangeMessageFile(String iProposalID, File iFile) {
        MessageLogger logger = MessageLogger.getInstance();
        try (Writer lWriter = new FileWriter(iFile)) {
            writeChangeMessage(iProposalID, lWriter);
            logger.writeInfo(getClass(), "Differences written to: " + iFile);
        } catch (IOException ex) {
            logger.writeInfo(getClass(), "Error writing differences report: " + ex);
            ex.printStackTrace();
        }
    }

    private void writeChangeMessage(String iProposalID, Writer iWriter) throws IOException {
        iWriter.write(String.format("Change checking information for %s, Rev. %s%n", iProposalID, AbstractTinaController.getProposalLibraryVersion()));
        iWriter.write("\n");

        iWriter.write("\nChange Analysis");
        iWriter.write("\n===============");
        // The subclass returns true only if it wrote at least one change, and false produces the
        // "No change" line instead.
        boolean lChangeDetected = writeChangeAnalyses(iWriter);
        if(!lChangeDetected) {
            iWriter.write("\n\n No change");
        }
        iWriter.write("\n");
    }

    protected static void writeDifferences(Writer iWriter, Diffable iOld, Diffable iNew) throws IOException {
        DifferenceManager lDiffMgr = new DifferenceManager(true);
        lDiffMgr.diff(iNew, iOld);
        reportDifferences(iWriter, lDiffMgr, iNew, sINDENT);
    }

    private static void reportDifferences(Writer iWriter, DifferenceManager iDiffs, Diffable iNew, String iIndent) throws IOException {
        String lNextIndent = iIndent + sINDENT;
        // The old counterpart of this new element; it is null when the element has no match in the
        // old tree.
        Diffable lOldElement = (Diffable)iDiffs.getMatchedObject(iNew);
        if (iDiffs.wasAdded(iNew) || iDiffs.wasRemoved(iNew)) {
            iDiffs.writeDifference(iWriter, iNew, iIndent);
        } else if (iDiffs.wasChanged(iNew) || (lOldElement != null && iDiffs.wasChanged(lOldElement))) {
            iWriter.write("\n" + iIndent + iNew.shortNameForDiff());
            for (Diffable lField : iNew.getFieldsForDiff()) {
                iDiffs.writeDifference(iWriter, lField, lNextIndent);
            }
            for (Diffable lChild : iNew.getChildrenForDiff()) {
                reportDifferences(iWriter, iDiffs, lChild, lNextIndent);
            }
            // Removed children exist only in the old tree and so never appear in the new children
            // loop above; they are listed here from the old side at the same indent.
            if (lOldElement != null) {
                for (Diffable lOldChild : lOldElement.getChildrenForDiff()) {
                    if (iDiffs.wasRemoved(lOldChild)) {
                        iDiffs.writeDifference(iWriter, lOldChild, lNextIndent);
                    }
                }
            }
        }
    }
}
