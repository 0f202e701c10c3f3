/*
 * Writes a plain-text report that lists, for each visit in the proposal, the
 * implementation-related special requirements set on its exposures and the kinds of exposure
 * groups it contains. exportFile opens the target file into the shared fWriter field, writes the
 * standard header and a label line, then calls writeImplementationOnly, which writes to that same
 * writer. fWriter must therefore be open before writeImplementationOnly runs, and exportFile
 * closes it once that method returns. Visits with nothing to report are left out of the file
 * entirely.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ExportImplementationReport extends TinaExportFileAction<HstProposalSpecification> {

    /**
     * Set only during one exportFile call; writeImplementationOnly reads it and cannot run on its
     * own before exportFile has opened the file.
     */
    private BufferedWriter fWriter = null;

    /**
     * Used both as the export type and as the extension text in the action label, giving
     * "[.implementation]".
     */
    private static String sType = "implementation";



    public ExportImplementationReport(HstProposalSpecification iProposal) {
        super("Export Implementation Report [." + sType + "]...", iProposal);
        addEngineeringModeExportHint();
    }

    public String getType() {
        return sType;
    }

    public ExportFileResult exportFile(File iFile) throws IOException {
        // FileWriter on a File replaces any existing content of that file.
        fWriter = new BufferedWriter(new FileWriter(iFile));
        fWriter.write(AbstractTinaController.getStandardHeaderString(null));

        // The document is concatenated, so the label carries the proposal's toString text.
        String sLabel = "Implementation-only report for " + getDocument();
        fWriter.newLine();
        fWriter.write(sLabel);
        fWriter.newLine();

        writeImplementationOnly();




        // Closing the BufferedWriter flushes the last buffered text to the file.
        fWriter.close();



        return new ExportFileResult(iFile, ExportStatus.SUCCESS);
    }

    /**
     * Builds one list per exposure and one set of group types per visit, and writes a visit block
     * only when at least one of them has content.
     */
    protected void writeImplementationOnly() throws IOException {
        // Loop through all our visits and write implementation information
        // for each visit that has some information to offer
        Iterator<VisitSpecification> lVisitIter = getDocument().getVisits().getChildren(VisitSpecification.class).iterator();
        while (lVisitIter.hasNext()) {

            VisitSpecification lVisit = lVisitIter.next();


            // Gather information about any special requirements for this visit
            // which involve implementation issues
            List<ExposureSpecification> lExposures = lVisit.getChildren(ExposureSpecification.class);
            // Each inner list holds the exposure's diagnostic name first, followed by the labels
            // of its implementation requirements.
            List<List<String>> lImpExps = new LinkedList<>();
            for (ExposureSpecification lExp : lExposures) {
                ExposureRequirements lExpSR = lExp.getSpecialRequirements();
                List<String> lImpSRs = new LinkedList<>();
                lImpSRs.add(lExp.getNameForDiagnostic());
                // Boolean flags count only when non-null and true; the string fields below count
                // only when non-null and non-empty.
                if (lExpSR.getNewObset() != null && lExpSR.getNewObset()) lImpSRs.add("New Obset");
                if (lExpSR.getNewAlignment() != null && lExpSR.getNewAlignment()) lImpSRs.add("New Alignment");
                if (lExpSR.getObsetID() != null && !"".equals(lExpSR.getObsetID())) lImpSRs.add("Obset ID");
                if (lExpSR.getExpPCSMode() != null && !"".equals(lExpSR.getExpPCSMode())) lImpSRs.add("Exp PCS Mode");
                if (lExpSR.getGSAcqScenario() != null && !"".equals(lExpSR.getGSAcqScenario())) lImpSRs.add("GS Acq Scenario");
                if (lExpSR.getGSPair() != null && !"".equals(lExpSR.getGSPair())) lImpSRs.add("GS Pair");

                // The name is always the first entry, so a size above 1 means at least one
                // requirement was found. For example, an exposure with only New Obset set gives
                // [name, "New Obset"] and is kept, while one with nothing set gives [name] and is
                // dropped.
                if (lImpSRs.size() > 1) {
                    lImpExps.add(lImpSRs);
                }
            }

            // Gather any information about group requirements
            // which involve implementation issues
            Set<String> lImpGroups = new HashSet<>();
            // Since lImpGroups is a set, several groups of the same type add only one entry per
            // visit.
            List<ExposureGroup> lGroups = lVisit.getChildren(ExposureGroup .class);
            Iterator<ExposureGroup> lIter = lGroups.iterator();
            while (lIter.hasNext()) {
                ExposureGroup lGroup = (ExposureGroup)lIter.next();
                if (lGroup.getType() == "Same Alignment") {
                    lImpGroups.add("Same Alignment");
                }
                if (lGroup.getType() == "Same Obset") {
                    lImpGroups.add("Same Obset");
                }
                if (lGroup.getType() == "Same Guide Stars") {
                    lImpGroups.add("Same Guide Stars");
                }
            }

            // A skipped visit writes nothing, not even its blank separator lines.
            if (lImpGroups.isEmpty() && lImpExps.isEmpty()) continue;

            fWriter.newLine();
            fWriter.newLine();
            // Example block: two blank lines, then "<visit>:", then "  Groups: Same Obset, Same
            // Alignment", then one line per exposure such as "  exp1: New Obset, GS Pair".
            fWriter.write(lVisit + ":");

            if (!lImpGroups.isEmpty()) {
                fWriter.newLine();
                fWriter.write("  Groups: ");
                // HashSet iteration order is unspecified, so the order of group names on this line
                // is not fixed.
                Iterator<String> lIter2 = lImpGroups.iterator();
                while (lIter2.hasNext()) {
                    fWriter.write((String)lIter2.next().toString());
                    // The separator is written only when another item follows, so the line never
                    // ends with a comma.
                    if (lIter2.hasNext()) fWriter.write(", ");
                }
            }

            if (!lImpExps.isEmpty()) {
                Iterator<List<String>> lIter3 = lImpExps.iterator();
                while (lIter3.hasNext()) {
                    fWriter.newLine();
                    fWriter.write("  ");
                    List<String> lExpSRs = lIter3.next();
                    Iterator<String> lSRIter = lExpSRs.iterator();
                    // The first element is the exposure name, and it is always present, so this
                    // next() always has an element; the requirement labels follow the colon.
                    fWriter.write((String)lSRIter.next() + ": ");
                    while (lSRIter.hasNext()) {
                        fWriter.write((String)lSRIter.next().toString());
                        if (lSRIter.hasNext()) fWriter.write(", ");
                    }

                }
            }

        }
        // Ends the last written line after all visits have been processed.
        fWriter.newLine();
    }
}
