package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstGenericTarget;
import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Patterns;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.view.TinaOptionPane;

import javax.swing.JOptionPane;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The ExportListpro class writes listpro files.  It reads the data
 * stored in each of the relevant objects and then writes a file in the
 * listpro format.
 */
public class ExportListpro extends TinaExportFileAction<HstProposalSpecification> {

    public static final String EXPORT_LISTPRO = "pro";

    private boolean fWriteSubExposures = true;

    private FileWriter fListproWriter;

    private static final String DEFAULT_ACTION_STRING = "Export Formatted Listing [.pro]...";

    /**
     * The maximum number of lines to print per listpro page.
     */

    static final int sLISTRPO_LINES_PER_PAGE = 55;

    public ExportListpro(HstProposalSpecification iProposal) {
        // The one-argument form always writes sub-exposures and uses the default menu text.
        this(iProposal, true, DEFAULT_ACTION_STRING);
    }

    public ExportListpro(HstProposalSpecification iProposal, boolean iWriteSubExposures, String iActionString) {
        super(iActionString, iProposal);
        fAttribsMap.put(SummaryAttribs.APERTURES, "Apertures");
        fAttribsMap.put(SummaryAttribs.CONFIGS, "Configurations");
        fAttribsMap.put(SummaryAttribs.MODES, "Opmodes");
        fAttribsMap.put(SummaryAttribs.OPS, "Optional Parameters");
        fAttribsMap.put(SummaryAttribs.SRS, "Special Requirements");
        fAttribsMap.put(SummaryAttribs.SES, "Spectral Elements");
        fAttribsMap.put(SummaryAttribs.TARGS, "Target  Names");

        // The summary map belongs to this instance and is filled while the listing is written, so
        // the summary page reflects everything exported before it.
        fSummaryMap = new HashMap<SummaryAttribs, TreeSet<String>>();
        fWriteSubExposures = iWriteSubExposures;

    }

    @Override
    public void actionPerformed(ActionEvent iEvent) {
        // Exporting without sub-exposures needs the user's confirmation, since orbit numbers and
        // actual durations are lost. Cancelling or closing the dialog drops the export entirely.
        if (fWriteSubExposures || okToNotWriteSubExposures()) super.actionPerformed(iEvent);
    }

    /**
     *
     * This is the default file writter method for this class <br>
     *
     */
    public ExportFileResult exportFile(File iFile) throws IOException {

        // Error control
        if (iFile == null) return null;

        // Create a FileWriter to be used by exportListproFile().
        fListproWriter = new FileWriter(iFile);

        // Write the Listpro file.
        exportListproFile();

        // Close FileWriter
        fListproWriter.close();

        // Return ExportFileResult
        return new ExportFileResult(iFile, TinaExportAction.ExportStatus.SUCCESS);
    }

    // The current listpro output line number
    private int fCurrentLineNumber = 0;

    /**
     *
     * Write a listpro output string
     *
     */

    public void write(String iString) throws IOException {
        String[] lLines = iString.split("\n");
        int lNumNewLines = lLines.length;
        // A page break comes before the text, never inside it. If the new lines would push the
        // page past 55, a new header starts first. A single string longer than a page is still
        // written whole after that header, so that page runs over. Lines are counted by splitting
        // on "\n", and split drops trailing empty pieces: "a\nb\n" counts 2, "\n" alone counts 0,
        // and "" counts 1.
        if (fCurrentLineNumber + lNumNewLines > sLISTRPO_LINES_PER_PAGE) writeListproNewPageHeader();
        fListproWriter.write(iString);
        fCurrentLineNumber += lNumNewLines;
    }


    // The current per-page subheader
    private String fCurrentSubheader = "";

    /**
     * Set the current page subheader string.
     */

    public void setCurrentSubheader(String iSubhead) {
        fCurrentSubheader = iSubhead;
    }

    /**
     *
     * Write the subheader, if any.
     *
     */

    public void writeListproSubheader() throws IOException {
        // An empty subheader writes nothing but still counts as one line, because splitting ""
        // yields one piece.
        write(fCurrentSubheader);
    }


    // The current page number
    private int fCurrentPageNumber = 1;


    /**
     *
     * Routine to write a header to the listpro File
     *
     */

    public void writeListproNewPageHeader() throws IOException {

        // Info needed to construct the header
        HstProposalSpecification lProp = getDocument();
        Integer lPhase2ID = lProp.getPhase2ID();
        String lVersion = AbstractTinaController.getProposalLibraryVersion();
        String lDate = AbstractTinaController.getProposalCheckinDate();

        // Write the header to the file.
        String lHeader = "";
        // Pages after the first start with a form feed (character 12) so a printer begins a new
        // sheet. The page number is post-incremented, so each header shows its own number and the
        // next header gets the following one.
        if (fCurrentPageNumber > 1)
            lHeader = String.format("%c%50s%5d(%3s) - %s - [%3d]%n%n", 12, "", lPhase2ID, lVersion, lDate, fCurrentPageNumber++);
        else lHeader = String.format("%50s%5d(%3s) - %s - [%3d]%n%n", "", lPhase2ID, lVersion, lDate, fCurrentPageNumber++);

        // Reset the line number and write the header.
        fCurrentLineNumber = 0;
        // The line count is reset before the header is written, so the header's own write cannot
        // set off another page break. The subheader then repeats the current column labels at the
        // top of every page.
        write(lHeader);
        writeListproSubheader();

    }

    /**
     * Reset the page number
     */

    public void resetPageNumbers() {
        // This resets only the page and line state and the subheader. Summary data gathered so far
        // is kept.
        fCurrentPageNumber = 1;
        fCurrentLineNumber = 0;
        fCurrentSubheader = "";
    }

    /**
     *
     * Method to write the listpro file
     *
     */

    public void exportListproFile() throws IOException {
        // Gather the data needed to write out a listpro file

        // Patterns
        Patterns lPatterns = getDocument().getPatterns();
        // Visits
        Visits lVisits = getDocument().getVisits();
        // Pattern elements
        List<HstPatternSpecification> lPatternList = lPatterns.getChildren(HstPatternSpecification.class);

        // Fixed Targets
        List<HstFixedTarget> lFTargetList = getDocument().getTargets().getFixedTargets();
        // Solar System Targets
        List<HstSolarSystemTarget> lSSTargetList = getDocument().getTargets().getChildren(HstSolarSystemTarget.class);
        // Generic Targets
        List<HstGenericTarget> lGTargetList = getDocument().getTargets().getChildren(HstGenericTarget.class);

        // Visits
        List<VisitSpecification> lVisitList = lVisits.getSortedVisitList();

        String lSeparator = "------------------------------------------------------------------------------------------------------------------------------------\n";

        // Write the proposal information.
        HstProposalInformation lPropInfo = getDocument().getProposalInformation();
        // Proposal information is written before any section forces a page, so the first header
        // appears only when this text overflows or the first section below starts a new page.
        lPropInfo.listproFileWriter(this);

        // Write the Fixed Targets, if any exist. We don't need labels
        if (lFTargetList != null && lFTargetList.size() > 0) {
            setCurrentSubheader("TARGET LIST    Fixed Targets\n"
                            + lSeparator
                            + "Tar|   Target   |         Target        |            Target              |Coord   | Radial |             Flux data\n"
                            + "No |    Name    |       Description     |           Position             |Eqnx    |  Vel.  |\n"
                            + lSeparator
                    );
            // The subheader is set first so the forced page break prints these labels at the start
            // of the section and again on every overflow page. The solar system, generic target
            // and pattern sections follow the same order.
            writeListproNewPageHeader();
            Iterator<HstFixedTarget> iterFT = lFTargetList.iterator();
            while (iterFT.hasNext()) {
                iterFT.next().listproFileWriter(this);
                write(lSeparator);
            }
        }

        // Write the Solar System Targets, if they exist. We don't need labels
        if (lSSTargetList != null && lSSTargetList.size() > 0) {
            setCurrentSubheader("TARGET LIST    Solar System Targets\n"
                            + lSeparator
            );
            writeListproNewPageHeader();
            Iterator<HstSolarSystemTarget> iterSST = lSSTargetList.iterator();
            while (iterSST.hasNext()) {
                writeSolarSystemTarget(iterSST.next());
                // This blank line counts as zero lines toward the page length, since a lone "\n"
                // splits to nothing.
                write("\n");
                write(lSeparator);
            }
        }

        // Write the Generic Targets, if they exist. We don't need labels
        if (lGTargetList != null && lGTargetList.size() > 0) {
            setCurrentSubheader("TARGET LIST    Generic Targets\n"
                            + lSeparator
                            + "Tar|   Target   |         Target        |        Selection Criteria        |                  Flux data\n"
                            + "No |    Name    |       Description     |                                  |\n"
                            + lSeparator
            );
            writeListproNewPageHeader();
            Iterator<HstGenericTarget> iterGT = lGTargetList.iterator();
            while (iterGT.hasNext()) {
                writeGenericTarget(iterGT.next());
                write(lSeparator);
            }
        }


        // Write the Patterns, if they exist. We don't need labels.
        if (lPatternList != null && lPatternList.size() > 0) {
            setCurrentSubheader("Patterns\n"
                            + lSeparator
            );
            writeListproNewPageHeader();
            Iterator<HstPatternSpecification> iterPL = lPatternList.iterator();
            while (iterPL.hasNext()) {
                iterPL.next().listproFileWriter(this);
                write(lSeparator);
            }
        }

        // Write the exposure specifications - for each Visit ******
        for (VisitSpecification lVisit : lVisitList) {
            // Handle page-breaks
            setCurrentSubheader("");
            writeListproNewPageHeader();

            //Call Visit Listpro file writer
            listproFileWriter(lVisit, fWriteSubExposures);

        }
        //Write out the summary information
        writeListproSummary();
        // This final newline counts as zero lines, so it never sets off a page break.
        write("\n");
    }

    /**
     * Listpro file writer for VisitSpecifications.
     *
     * @throws IOException
     */

    public void listproFileWriter(VisitSpecification iVisit, boolean iWriteSubExposures) throws IOException {

        String lSeparator = "------------------------------------------------------------------------------------------------------------------------------------\n";

        String lVisitNumber = (iVisit.getNumber() != null && iVisit.getNumber().toString() != "null") ? iVisit.getNumber() : "";
        String lRawLabel = iVisit.getLabel();
        String lVisitLabel = (lRawLabel != null && !lRawLabel.isEmpty()) ? (" (" + lRawLabel + ")") : "";
        write("Visit: " + lVisitNumber + lVisitLabel + "\n");


        //This is an ugly hack. To collect the information for the summary, use the requirements as strings
        //method to build a holding string, but throw away that string ->
        String[] lReqSumm = iVisit.getRequirements().getRequirementsAsStrings();
        // Only the summary is filled here. The requirement strings are not written at this point;
        // the visit's requirements are written as a single string just below.
        for (String i : lReqSumm) addToListproSummary(SummaryAttribs.SRS, i);

        String lReqString = (iVisit.getRequirements() != null && !"".equals(iVisit.getRequirements().getRequirementsString())) ? iVisit.getRequirements().getRequirementsString() : "<none>";
        String[] lReqs = {"", "Visit Requirements:", lReqString};
        // These column widths (4, 20, 91) are shared by the requirements, hold comments and
        // additional comments rows, so the three rows line up.
        int[] lCols = {4, 20, 91};
        write(StringUtils.getColumnatedStrings(lReqs, lCols).toString());

        String lHoldString = (iVisit.getOnHoldComments() != null && !"".equals(iVisit.getOnHoldComments().toString())) ? iVisit.getOnHoldComments().toString() : "<none>";
        String[] lHoldCm = {"", "On Hold Comments:", lHoldString};
        write(StringUtils.getColumnatedStrings(lHoldCm, lCols).toString());

        String lCmString = (iVisit.getComments() != null && !"".equals(iVisit.getComments().toString())) ? iVisit.getComments().toString() : "<none>";
        String[] lCm = {"", "Additional Comments:", lCmString};
        write(StringUtils.getColumnatedStrings(lCm, lCols).toString());

        // Gather up all of the exposure objects associated with this Visit
        List<TinaDocumentElement> lExposureObjs = iVisit.getChildren();

        ExposureGroup lCurrentGroup = null;
        ExposureSpecification lFirstExp = null;
        TinaDocumentElement lChild = null;
        List<ExposureGroup> lExposureGroups = null;

        if (lExposureObjs != null) {
            // This maps the first exposure of each non-empty group to the special-requirement
            // strings of every group that exposure starts. One exposure can start an outer group
            // and several nested groups, so it collects one string per group. Exposures that start
            // no group have no entry.
            Hashtable<ExposureSpecification, List<String>> lExpHT = new Hashtable<ExposureSpecification, List<String>>();
            // Iterate through the list of exposure objects
            Iterator<TinaDocumentElement> lIterExpObj = lExposureObjs.iterator();
            while (lIterExpObj.hasNext()) {
                lChild = lIterExpObj.next();

                // Found an exposure group
                if (lChild instanceof ExposureGroup) {

                    //Cast ExposureGroup object explicitly
                    lCurrentGroup = (ExposureGroup) lChild;

                    // Get the first exposure object in the group
                    lFirstExp = lCurrentGroup.getFirstExposureInGroup();

                    // If the group is not empty...
                    if (lFirstExp != null) {

                        // Add the group to the list of special requirements
                        List<String> ltemp = new Vector<String>();
                        ltemp.add(lCurrentGroup.getPropFileSR());
                        lExpHT.put(lFirstExp, ltemp);

                        //Get Exposure groups
                        lExposureGroups = lCurrentGroup.getExposureGroups();

                        //Find the first exposure in each group and add the group name
                        Iterator<ExposureGroup> lExpGroupIter = lExposureGroups.iterator();
                        while (lExpGroupIter.hasNext()) {
                            lCurrentGroup = lExpGroupIter.next();
                            lFirstExp = lCurrentGroup.getFirstExposureInGroup();
                            if (lFirstExp != null) {
                                ltemp = lExpHT.get(lFirstExp);
                                if (ltemp != null) ltemp.add(lCurrentGroup.getPropFileSR());
                                else {
                                    ltemp = new Vector<String>();
                                    ltemp.add(lCurrentGroup.getPropFileSR());
                                    lExpHT.put(lFirstExp, ltemp);
                                }
                            }                                      // If the group is not empty
                        }                                          // Examine the next group in the list
                    }                                              // If the group is not empty
                }                                                  // Found a group
            }                                                      // Move to the next object on the list

            // Now that we have all of the groups added to the first exposure in
            // each group, we can actually write out the exposures that belong to this group
            List<ExposureSpecification> lExposures = iVisit.getExposures();

            // If there is a list of exposures...
            if (lExposures != null) {

                // Write out the Exposure columns label block -  Remember to update the subheader
                setCurrentSubheader("\n\nExposures\n"
                                + lSeparator
                                + "Exp |   Target  | Instr  | Oper. | Aper    |Spectral|Central|           Optional           |Num|   Time   |       Special\n"
                                + "Num |    Name   | Config | Mode  | or FOV  |Element |Waveln.|          Parameters          |Exp|  (Total) |     Requirements\n"
                                + lSeparator
                );
                // Write everything out
                writeListproSubheader();

                List<String> lGroupSRs = null;
                // Process each exposure in the list
                for (ExposureSpecification lExp : lExposures) {

                    // Call its listfile writer method.
                    lGroupSRs = null;
                    // Exposures that start no group pass null here, so their listing carries no
                    // group requirements.
                    if (lExpHT.get(lExp) != null) {
                        lGroupSRs = lExpHT.get(lExp);
                    }
                    lExp.listproFileWriter(this, lGroupSRs);
                    write(lSeparator);

                    // Add data for the summary
                    if (lExp.getAperture() != null) addToListproSummary(SummaryAttribs.APERTURES, lExp.getAperture());
                    if (lExp.getConfig() != null) addToListproSummary(SummaryAttribs.CONFIGS, lExp.getConfig());
                    if (lExp.getOpmode() != null) addToListproSummary(SummaryAttribs.MODES, lExp.getOpmode());
                    // split with limit 0 drops trailing empty pieces. An empty parameter string
                    // gives one "" piece, which addToListproSummary ignores.
                    String[] lOPs = lExp.getInstrumentUsage().getOptionalParameters().getInstrumentParametersAsString().split(",", 0);
                    for (String i : lOPs) addToListproSummary(SummaryAttribs.OPS, i);
                    // The group requirements are passed again so the summary includes the group
                    // special requirements shown on this exposure's row.
                    String[] lSRs = lExp.getSpecialRequirements().getRequirementsAsStrings(lGroupSRs);
                    for (String i : lSRs) addToListproSummary(SummaryAttribs.SRS, i);
                    if (lExp.getSpectralElement() != null)
                        addToListproSummary(SummaryAttribs.SES, lExp.getSpectralElement());
                    if (lExp.getSpectralElement2() != null)
                        addToListproSummary(SummaryAttribs.SES, lExp.getSpectralElement2());
                    if (lExp.getTargetName() != null)
                        addToListproSummary(SummaryAttribs.TARGS, lExp.getTargetName());
                }

                // Write the sub-exposure information if necessary.
                if (iWriteSubExposures) {

                    // Write out the Subexposure information columns label block
                    setCurrentSubheader("\nSub Exposures\n"
                                    + lSeparator
                                    + "Target             | Exp |Instr   | Oper. |  Aper  |Spectral|Cent.|Primary     |Secondary   |Iteration |CR-SPLIT  |Orbit  |Duration\n"
                                    + "Name               | Num |Config  | Mode  | or FOV |Element |Wave.|Pattern Pos |Pattern Pos |Num       |Num       |Number |\n"
                                    + lSeparator
                    );
                    // Write everything out
                    writeListproSubheader();

                    // Make a listpro line for each Exposure
                    for (ExposureSpecification lExp : lExposures) {

                        // And for each CopyExposure:
                        List<ExposureCopy> lCopyExps = lExp.getExposureCopies();
                        // Copies are listed only after every exposure row of the visit has been
                        // written, exposure by exposure, in the order getExposures returns.
                        for (ExposureCopy lExpCopy : lCopyExps) {
                            lExpCopy.listproFileWriter(this);
                        }                                               // For each Copy Exposure

                    }                                                   // For each Exposure Specification

                }                                                       // Write the sub-exposure stuff

            }                                                           // Process the list of exposure objects is not null

        }                                                               // Gather up all of the exposure objects

    }                                                                   // Method


    // The various types of listpro file summary attributes that we keep track of
    public enum SummaryAttribs {APERTURES, CONFIGS, MODES, OPS, SRS, SES, TARGS}

    ;

    // Map to hold names of output columns for listpro file summary
    public EnumMap<SummaryAttribs, String> fAttribsMap = new EnumMap<SummaryAttribs, String>(SummaryAttribs.class);

    // Summary data with types of listpro file attributes as keys, sets of used values as values
    private HashMap<SummaryAttribs, TreeSet<String>> fSummaryMap;


    /**
     * Method to add a value to the summary data for listpro files.
     */

    public void addToListproSummary(SummaryAttribs iAttrib, String iValue) {
        // First pu the object in a list against it's key
        TreeSet<String> lValueList = fSummaryMap.get(iAttrib);
        // The set is created the first time an attribute is seen and is always stored back, even
        // if the value was empty. An attribute that only ever got "" therefore still prints a
        // summary row with no values. An attribute never passed here is left out of the summary
        // altogether.
        if (lValueList == null) lValueList = new TreeSet<String>();

        // Remember to NOT add empty values
        if (!"".equals(iValue)) lValueList.add(iValue);
        fSummaryMap.put(iAttrib, lValueList);

    }

    /**
     * Method to return the set of summary values for an attribute.
     */

    public TreeSet<String> getListrpoSummary(String iAttrib) {

        return fSummaryMap.get(iAttrib);

    }


    /**
     * Method to write the listpro file summary out to the listpro file.
     */

    public void writeListproSummary() throws IOException {
        Integer lPhase2ID = getDocument().getPhase2ID();

        String lSeparator = "------------------------------------------------------------------------------------------------------------------------------------\n";
        setCurrentSubheader("");
        // The summary always begins on its own page with no column subheader.
        writeListproNewPageHeader();
        write(String.format("            Summary Form for Proposal %6d%n%n", lPhase2ID));
        write(String.format("%1s %-28s %-99s%n", "", "Item", "Used in this proposal"));
        write(lSeparator);
        // EnumMap iterates in enum declaration order, so summary rows always appear as APERTURES,
        // CONFIGS, MODES, OPS, SRS, SES, TARGS, whatever order the constructor used to fill them.
        for (SummaryAttribs i : fAttribsMap.keySet()) {
            String lAttrib = fAttribsMap.get(i);
            // A TreeSet gives the values in sorted order with duplicates dropped, so each
            // aperture, target and so on is listed once.
            TreeSet<String> lValues = fSummaryMap.get(i);
            String lValuesString = "";
            if (lValues != null) {
                for (String lValue : lValues) {
                    lValuesString = lValuesString + lValue + ", ";
                }
                // This trims the trailing ", ". For example, {"A", "B"} builds "A, B, " and
                // becomes "A, B". An empty set leaves "", and the length check keeps substring
                // from going out of range.
                if (lValuesString.length() >= 2)
                    lValuesString = lValuesString.substring(0, (lValuesString.length() - 2));
                String[] lExpVals = {"", lAttrib, lValuesString};
                // The widths 1, 28 and 99 match the "%1s %-28s %-99s" heading written above, so
                // values line up under "Used in this proposal".
                int[] lExpCols = {1, 28, 99};
                write(StringUtils.getColumnatedStrings(lExpVals, lExpCols).toString());
                write(lSeparator);
            }
        }
    }


    /**
     * Write the contents of a Solar System Target out to a listpro file
     */

    public void writeSolarSystemTarget(HstSolarSystemTarget iTarg) throws IOException {
        StringBuffer lSSTargetString = new StringBuffer();
        String lSeparator = "------------------------------------------------------------------------------------------------------------------------------------\n";
        String lLevelSep = "\n";
        String lNum = (iTarg.getNumber() != null) ? iTarg.getNumber().toString() : "";
        String lName = (iTarg.getName() != null) ? iTarg.getName() : "";
        String lKeyword = (iTarg.getKeyword() != null) ? iTarg.getKeyword() : "";
        String lDescrip = (iTarg.getSSTextDescription() != null) ? (iTarg.getSSTextDescription()) : "";
        // The keyword, when present, leads the description, separated by one space.
        if (lKeyword != "") lDescrip = lKeyword + " " + lDescrip;
        String lLevel1 = (iTarg.getLevel1() != null) ? iTarg.getLevel1() : "";
        String lLevel2 = (iTarg.getLevel2() != null) ? iTarg.getLevel2() : "";
        String lLevel3 = (iTarg.getLevel3() != null) ? iTarg.getLevel3() : "";
        String lWindows = (iTarg.getWindowsString(true) != null) ? iTarg.getWindowsString(true) : "";
        String lVMag = (iTarg.getPropFileMagnitude() != null) ? iTarg.getPropFileMagnitude() : "";
        String lFlux = (iTarg.getPropFileFluxes() != null) ? iTarg.getPropFileFluxes() : "";
        // The magnitude goes on its own line above the fluxes.
        if (lVMag != "") lFlux = lVMag + "\n" + lFlux;

        // The data block starts with the flux text and a blank line. The optional ephemeris,
        // acquisition and MOSS lines follow, each on its own line and only when its value is set.
        String lData = lFlux + "\n";
        if (iTarg.getEphemCenter() != null) {
            lData += "\nEphemeris Center: " + iTarg.getEphemCenter();
        }
        if (iTarg.getEphemerisUncertainty() != null) {
            lData += "\nEphemeris Uncertainty:   " + iTarg.getEphemerisUncertaintyString();
            if (iTarg.getEphemerisUncertaintyUnits() != null) {
                lData += " " + iTarg.getOutputAbbreviationUnits(iTarg.getEphemerisUncertaintyUnits());
            }
        }
        if (iTarg.getAcquisitionUncertainty() != null) {
            lData += "\nAcquisition Uncertainty: " + iTarg.getAcquisitionUncertaintyString();
            if (iTarg.getAcquisitionUncertaintyUnits() != null) {
                lData += " " + iTarg.getOutputAbbreviationUnits(iTarg.getAcquisitionUncertaintyUnits());
            }
        }
        if (iTarg.getMossPlanningBeginDate() != null) {
            lData += "\nMOSS Planning Start: " + iTarg.getMossPlanningBeginDate();
        }
        if (iTarg.getMossPlanningEndDate() != null) {
            lData += "\nMOSS Planning End: " + iTarg.getMossPlanningEndDate();
        }
        // The MOSS windows line depends on the flag, not on whether the value is null.
        if (iTarg.getMossShowWindowsFlag()) {
            lData += "\nMOSS Show Windows: " + iTarg.getMossShowWindows();
        }
        if (iTarg.getExtended() != null) {
            lData += "\nExtended: " + iTarg.getExtended();
        }
        String lComments = (iTarg.getComment() != null) ? iTarg.getComment() : "";
        // "%4.4s" pads the target number to 4 characters and cuts anything longer to 4.
        lSSTargetString.append(String.format("%-14s %4.4s         %-12s %-12s%n", "TARGET NUMBER:", lNum, "TARGET NAME:", lName));
        lSSTargetString.append(lSeparator);
        String[] lLines = {"TARGET DESCRIPTION:", lDescrip};
        int[] lCols = {19, 42};
        lSSTargetString.append(StringUtils.getColumnatedStrings(lLines, lCols).toString());
        lSSTargetString.append(lSeparator);
        lSSTargetString.append(String.format("%34s                                         %-34s%n", "TARGET POSITION LEVEL 1", "TARGET POSITION LEVEL 2"));
        lSSTargetString.append(lLevelSep);
        String[] lLvl12 = {"", lLevel1, " ", "", lLevel2};
        // This lays two 57-wide columns side by side, each indented by 3, with a 1-wide gap column
        // between them (3+57+1+3+57 = 121 characters). The level 3/windows and data/comments rows
        // below use the same widths.
        int[] lCols12 = {3, 57, 1, 3, 57};
        lSSTargetString.append(StringUtils.getColumnatedStrings(lLvl12, lCols12).toString());
        lSSTargetString.append(lLevelSep);
        lSSTargetString.append(lSeparator);
        lSSTargetString.append(String.format("%34s                                         %-34s%n", "TARGET POSITION LEVEL 3", "WINDOWS"));
        lSSTargetString.append(lLevelSep);
        String[] lLvl3W = {"", lLevel3, " ", "", lWindows};
        int[] lCols3W = {3, 57, 1, 3, 57};
        lSSTargetString.append(StringUtils.getColumnatedStrings(lLvl3W, lCols3W).toString());
        lSSTargetString.append(lLevelSep);
        lSSTargetString.append(lSeparator);
        lSSTargetString.append(String.format("%-34s                                         %-34s%n", "DATA", "COMMENTS"));
        lSSTargetString.append(lLevelSep);
        String[] lLvlDC = {"", lData, " ", "", lComments};
        int[] lColsDC = {3, 57, 1, 3, 57};
        lSSTargetString.append(StringUtils.getColumnatedStrings(lLvlDC, lColsDC).toString());
        lSSTargetString.append("\n");

        write(lSSTargetString.toString());
    }


    /**
     * Write the contents of a Generic Target out to a listpro file
     */

    public void writeGenericTarget(HstGenericTarget iTarg) throws IOException {
        // With a category present, the description reads as the category followed by each
        // descriptor joined by ", ", for example "CAT, a, b".
        boolean lfirst = true;
        String lNum = (iTarg.getNumber() != null) ? iTarg.getNumber().toString() : "";
        String lName = (iTarg.getName() != null) ? iTarg.getName() : "";
        String lDescrip = "";

        // The description is the category and any descriptors
        if (iTarg.getCategory() != null) {
            lDescrip = iTarg.getCategory();
            lfirst = false;
        }
        if (iTarg.getDescription() != null) {
            List<String> lDescription = iTarg.getDescription();
            for (Iterator<String> iter = lDescription.iterator(); iter.hasNext(); ) {
                if (!lfirst) lDescrip += ", ";
                lDescrip += iter.next();
                if (lfirst) {
                    lDescrip += ", ";
                    lfirst = false;
                }
            }
        }

        // Selection criteria
        String lCriteria = (iTarg.getPropFileCriteria() != null) ? (iTarg.getPropFileCriteria().toUpperCase()) : "";

        // Magnitude followed by fluxes
        String lFlux = (iTarg.getPropFileMagnitude() != null) ? iTarg.getPropFileMagnitude() : "";
        // The magnitude comes first, then a space and the fluxes. With no magnitude, the flux text
        // starts with that space.
        lFlux += (iTarg.getPropFileFluxes() != null) ? (" " + iTarg.getPropFileFluxes()) : "";


        String[] lEntries = {lNum, lName, lDescrip, lCriteria, lFlux};
        // The widths 3, 12, 23, 34 and 56 hold the number, name, description, criteria and flux,
        // matching the generic target column labels.
        int[] lCols = {3, 12, 23, 34, 56};
        StringBuffer lGenTargString = StringUtils.getColumnatedStrings(lEntries, lCols);
        // Users sometimes write comments for generic targets too.
        if (iTarg.getComment() != null && iTarg.getComment().length() > 0) {
            lGenTargString.append("\n");
            String[] lComm = {"", "Comments:", iTarg.getComment()};
            int[] lColsComm = {3, 9, 59};
            lGenTargString.append(StringUtils.getColumnatedStrings(lComm, lColsComm));
        }
        write(lGenTargString.toString());
    }


    public String getType() {
        return EXPORT_LISTPRO;
    }

    @Override
    public boolean canExport(String iType) {
        // Only one of the two instances is offered at a time. When the controller's
        // no-sub-exposures setting is on, only the instance built with iWriteSubExposures false
        // can export. When it is off, only the instance built with true can.
        if (super.canExport(iType)) return AbstractTinaController.isNoSubExposures() != fWriteSubExposures;
        return false;
    }

    private boolean okToNotWriteSubExposures() {
        String lOk = "OK";
        String lCancel = "CANCEL";
        String[] lOptions = {lOk, lCancel};

        // Gets confirmation for exporting without the sub-exposure information
        int lUserFeedback = TinaOptionPane.showOptionDialog(
                null,
                "When you export without the sub-exposure information, you lose all\n"
                        + "knowledge of your Orbit Planner processing.  This means that all orbit\n"
                        + "numbers and actual durations are lost.  This is particularly important\n"
                        + "if you used the Auto-Adjust feature, since the results from the\n"
                        + "adjustments are stored in the actual duration fields.\n\n"
                        + "Click on OK to proceed",

                "Don't Write SubExposures Confirmation?",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                lOptions,
                lOptions[0]);

        // A closed dialog counts as cancel
        if (lUserFeedback == -1) lUserFeedback = 1;

        if (lOk.equals(lOptions[lUserFeedback])) return true;
        else return false;

    }


}
