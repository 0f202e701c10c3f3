/*
 * Builds the overview section of a HST proposal PDF, written to an OpenPDF/iText `Document`,
 * through a single shared instance. `addProposalSummary` is the entry point. It starts a fresh
 * page, or opens the document, then adds in order the logo, title, cycle/category lines,
 * investigators, visit table, abstract and observing description. Most private helpers walk the
 * proposal model one null-checked step at a time and fall back to "?", an empty string or false,
 * so a partly filled proposal still renders. The visit table parses each visit's orbit-planner TIC
 * text for an orbit count and a run date, and sums the orbits into a total.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.apt.view.pdf.ProposalSummaryReportCreator;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Phase1ProposalInformation;
import edu.belsavel.hst.apt.model.Phase2ProposalInformation;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Specialises the generic summary report for HST proposals, supplying HST-specific ID, abstract,
 * investigator and visit rendering.
 */
public class HstProposalSummaryReportCreator extends ProposalSummaryReportCreator<HstProposalSpecification> {

    /**
     * Eagerly created shared instance returned by getInstance; the creator keeps no per-report
     * fields, so one instance serves every call.
     */
    private static final HstProposalSummaryReportCreator INSTANCE = new HstProposalSummaryReportCreator();

    /**
     * Returns the shared instance rather than a new creator.
     */
    public static HstProposalSummaryReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Protected rather than private, so subclasses can still extend this creator even though
     * callers normally go through getInstance.
     */
    protected HstProposalSummaryReportCreator() {
        super();
    }

    /**
     * Returns the abstract from the proposal information, or null if the proposal or its
     * information is null.
     */
    @Override
    protected String getAbstract(HstProposalSpecification iProposal) {
        return Optional
                .ofNullable(iProposal)
                .map(HstProposalSpecification::getProposalInformation)
                .map(ProposalInformation::getAbstract)
                .orElse(null);
    }

    /**
     * Adds nothing when the document, proposal, information, description or text is missing, or
     * when the text is empty, so no orphan heading appears. Otherwise it adds a blank spacer line,
     * a bold heading and the whole text as a single paragraph.
     */
    private void addObservingDescription(HstProposalSpecification iProposal, Document iDocument) throws DocumentException {
        // We currently will not be attempting to break the observing description up into multiple paragraphs matching
        // the user's input.
        if (iDocument == null || iProposal == null ||
                iProposal.getProposalInformation() == null ||
                iProposal.getProposalInformation().getProposalDescription() == null ||
                iProposal.getProposalInformation().getProposalDescription().getObservingDescription() == null ||
                iProposal.getProposalInformation().getProposalDescription().getObservingDescription().isEmpty()) {
            return;
        }
        String lObservingDescription = iProposal.getProposalInformation().getProposalDescription().getObservingDescription();
        iDocument.add(new Paragraph(" "));
        iDocument.add(new Paragraph("OBSERVING DESCRIPTION", NORMAL_BOLD_FONT));
        iDocument.add(new Paragraph(lObservingDescription, NORMAL_FONT));
    }

    /**
     * Builds one display string for the investigator and hands it, with the institution and a PI
     * flag, to the inherited insertInvestigator(String, String, PdfPTable, boolean) overload that
     * fills the table row.
     */
    protected final void insertInvestigator(Investigator iInvestigator, PdfPTable iInvestigatorTable) {
        // Defaults used when the investigator is null: the name shows as "?" and the institution
        // as an empty string.
        String lFullName = "?";
        String lInstitutionName = "";
        if (iInvestigator != null) {
            // Construct the full name of the investigator.
            String lNAME_DELIMITER = " ";
            String lHonorific = iInvestigator.getHonorific();
            String lFirstName = iInvestigator.getFirstName();
            String lMiddleInitial = iInvestigator.getMiddleInitial();
            String lLastName = iInvestigator.getLastName();
            String lSuffix = iInvestigator.getSuffix();
            String lInvestigatorType = "";
            // Only PrincipalInvestigator and CoInvestigator get a role tag; any other Investigator
            // subtype keeps the empty string.
            if (iInvestigator instanceof PrincipalInvestigator) {
                lInvestigatorType = " (PI)";
            } else if (iInvestigator instanceof CoInvestigator) {
                lInvestigatorType = " (CoI)";
            }
            String lEsaMember = null;
            // Boolean.TRUE.equals treats a null flag the same as false, so an unset membership
            // adds no tag.
            if (Boolean.TRUE.equals(iInvestigator.getESAMember())) {
                lEsaMember = "(ESA Member)";
            }
            String lCsaMember = null;
            if (Boolean.TRUE.equals(iInvestigator.getCSAMember())) {
                lCsaMember = "(CSA Member)";
            }
            String lAdminUsPi = null;
            String lContact = null;
            String lCoPi = null;
            // The CoPI and AdminUSPI flags exist only on CoInvestigator, so these tags can never
            // appear for a principal investigator.
            if (iInvestigator instanceof CoInvestigator) {
                CoInvestigator lCoInvestigator = (CoInvestigator) iInvestigator;
                // Check the co-pi flag.
                Boolean lCoPiFlag = lCoInvestigator.getCoPI();
                if (lCoPiFlag != null && lCoPiFlag) {
                    lCoPi = "(CoPI)";
                }
                // Check the admin us pi flag.
                Boolean lAdminUsPiFlag = lCoInvestigator.getAdminUSPI();
                if (lAdminUsPiFlag != null && lAdminUsPiFlag) {
                    lAdminUsPi = "(AdminUSPI)";
                }
            }
            // Check the contact flag.
            Boolean lContactFlag = iInvestigator.getContact();
            if (lContactFlag != null && lContactFlag) {
                lContact = "(Contact)";
            }
            // Pieces are joined with the inherited appendString in this fixed order: honorific,
            // first name, middle initial, last name, suffix, role, ESA, CSA, CoPI, AdminUSPI,
            // Contact. Reordering these calls changes the printed name.
            lFullName = lHonorific;
            lFullName = appendString(lFullName, lFirstName, lNAME_DELIMITER);
            lFullName = appendString(lFullName, lMiddleInitial, lNAME_DELIMITER);
            lFullName = appendString(lFullName, lLastName, lNAME_DELIMITER);
            lFullName = appendString(lFullName, lSuffix, lNAME_DELIMITER);
            lFullName = appendString(lFullName, lInvestigatorType, lNAME_DELIMITER);
            lFullName = appendString(lFullName, lEsaMember, lNAME_DELIMITER);
            lFullName = appendString(lFullName, lCsaMember, lNAME_DELIMITER);
            lFullName = appendString(lFullName, lCoPi, lNAME_DELIMITER);
            lFullName = appendString(lFullName, lAdminUsPi, lNAME_DELIMITER);
            lFullName = appendString(lFullName, lContact, lNAME_DELIMITER);
            lInstitutionName = iInvestigator.getInstitution();
        }
        // instanceof is false for null, so a null investigator is inserted as a non-PI row showing
        // "?".
        insertInvestigator(lFullName, lInstitutionName, iInvestigatorTable, iInvestigator instanceof PrincipalInvestigator);
    }

    /**
     * Returns the proposal cycle text, or "?" when the proposal or its cycle is null.
     */
    private String getCycle(ProposalSpecification iProposal) {
        String lCycle = null;
        if (iProposal != null) {
            lCycle = iProposal.getProposalCycle();
        }
        if (lCycle == null) {
            lCycle = "?";
        }
        return lCycle;
    }

    /**
     * Returns FALSE when any link in the chain is null; otherwise it returns whatever getCalibProp
     * returns, which addOtherInfo treats as false if null. The next three helpers follow the same
     * pattern for UV Initiative, Treasury and Theory.
     */
    private Boolean isCalibration(HstProposalSpecification iProposal) {
        Boolean lIsCalibration = Boolean.FALSE;
        if (iProposal != null) {
            HstProposalInformation lProposalInformation = iProposal.getProposalInformation();
            if (lProposalInformation != null) {
                Phase1ProposalInformation lPhase1Information = lProposalInformation.getPhase1Information();
                if (lPhase1Information != null) {
                    lIsCalibration = lPhase1Information.getCalibProp();
                }
            }
        }
        return lIsCalibration;
    }

    private Boolean isUvInit(HstProposalSpecification iProposal) {
        Boolean lIsUvInit = Boolean.FALSE;
        if (iProposal != null) {
            HstProposalInformation lProposalInformation = iProposal.getProposalInformation();
            if (lProposalInformation != null) {
                Phase1ProposalInformation lPhase1Information = lProposalInformation.getPhase1Information();
                if (lPhase1Information != null) {
                    lIsUvInit = lPhase1Information.getUvInit();
                }
            }
        }
        return lIsUvInit;
    }

    private Boolean isTreasury(HstProposalSpecification iProposal) {
        Boolean lIsTreasury = Boolean.FALSE;
        if (iProposal != null) {
            HstProposalInformation lProposalInformation = iProposal.getProposalInformation();
            if (lProposalInformation != null) {
                Phase1ProposalInformation lPhase1Information = lProposalInformation.getPhase1Information();
                if (lPhase1Information != null) {
                    lIsTreasury = lPhase1Information.getTreasury();
                }
            }
        }
        return lIsTreasury;
    }

    private Boolean isTheory(HstProposalSpecification iProposal) {
        Boolean lIsTheory = Boolean.FALSE;
        if (iProposal != null) {
            HstProposalInformation lProposalInformation = iProposal.getProposalInformation();
            if (lProposalInformation != null) {
                Phase1ProposalInformation lPhase1Information = lProposalInformation.getPhase1Information();
                if (lPhase1Information != null) {
                    lIsTheory = lPhase1Information.getTheory();
                }
            }
        }
        return lIsTheory;
    }

    /**
     * Reads the large-program flag directly from the proposal information rather than from the
     * phase-1 information.
     */
    private Boolean isLarge(HstProposalSpecification iProposal) {
        Boolean lIsLarge = Boolean.FALSE;
        if (iProposal != null) {
            HstProposalInformation lProposalInformation = iProposal.getProposalInformation();
            if (lProposalInformation != null) {
                lIsLarge = lProposalInformation.isLarge();
            }
        }
        return lIsLarge;
    }

    /**
     * Returns a primitive boolean: any null along the Optional chain becomes an empty Optional and
     * yields false.
     */
    private boolean isRomanPrepScience(HstProposalSpecification iProposal) {
        return Optional
                .ofNullable(iProposal)
                .map(HstProposalSpecification::getProposalInformation)
                .map(HstProposalInformation::getPhase1Information)
                .map(Phase1ProposalInformation::getHstRomanScience)
                .orElse(false);
    }

    /**
     * Same Optional chain as isRomanPrepScience, reading the HWO precursor flag instead.
     */
    private boolean isHWOPrecursorScience(HstProposalSpecification iProposal) {
        return Optional
                .ofNullable(iProposal)
                .map(HstProposalSpecification::getProposalInformation)
                .map(HstProposalInformation::getPhase1Information)
                .map(Phase1ProposalInformation::getHWOPrecursorScience)
                .orElse(false);
    }

    /**
     * Takes the base ProposalSpecification type, since the pure-parallel flag is read from the
     * generic ProposalInformation.
     */
    private Boolean isPureParallel(ProposalSpecification iProposal) {
        Boolean lIsPureParallel = Boolean.FALSE;
        if (iProposal != null) {
            ProposalInformation lProposalInformation = iProposal.getProposalInformation();
            if (lProposalInformation != null) {
                lIsPureParallel = lProposalInformation.getPureParallelProposal();
            }
        }
        return lIsPureParallel;
    }

    /**
     * Returns the phase-2 temporary availability, or an empty string when anything is missing, so
     * callers can test isEmpty without a null check.
     */
    private String getAvailability(HstProposalSpecification iProposal) {
        String lAvailability = null;
        if (iProposal != null) {
            HstProposalInformation lProposalInformation = iProposal.getProposalInformation();
            if (lProposalInformation != null) {
                Phase2ProposalInformation lPhase2Information = lProposalInformation.getPhase2Information();
                if (lPhase2Information != null) {
                    lAvailability = lPhase2Information.getTemporaryAvailability();
                }
            }
        }
        if (lAvailability == null) {
            lAvailability = "";
        }
        return lAvailability;
    }

    /**
     * Writes the "Cycle: ..., Proposal Category: ..." line, then one parenthesised line of set
     * flags, then a separate parenthesised availability line. Either extra line is omitted when it
     * would be empty. For example, with Calibration and Treasury set, the flags line is
     * "(Calibration, Treasury)".
     */
    private void addCycleType(HstProposalSpecification iProposal, Document iDocument) throws DocumentException {
        if (iDocument != null) {
            iDocument.add(new Paragraph("Cycle: " + getCycle(iProposal) + ", " + "Proposal Category: " + getType(iProposal), NORMAL_FONT));
            String lOtherInfo = "";
            // Add other info.
            lOtherInfo = addOtherInfo(isCalibration(iProposal), "Calibration", lOtherInfo);
            lOtherInfo = addOtherInfo(isUvInit(iProposal), "UV Initiative", lOtherInfo);
            lOtherInfo = addOtherInfo(isTreasury(iProposal), "Treasury", lOtherInfo);
            lOtherInfo = addOtherInfo(isTheory(iProposal), "Theory", lOtherInfo);
            lOtherInfo = addOtherInfo(isRomanPrepScience(iProposal), "Hubble-Roman Science (HRS)", lOtherInfo);
            lOtherInfo = addOtherInfo(isHWOPrecursorScience(iProposal), "HWO Precursor Science (HPS)", lOtherInfo);
            lOtherInfo = addOtherInfo(isLarge(iProposal), "Large Program", lOtherInfo);
            lOtherInfo = addOtherInfo(isPureParallel(iProposal), "Pure Parallel", lOtherInfo);
            if (!lOtherInfo.isEmpty()) {
                iDocument.add(new Paragraph("(" + lOtherInfo + ")", NORMAL_FONT));
            }
            // The flag text is reset so the availability goes on its own line, for example
            // "(Availability Mode: X)", rather than being appended to the flags line.
            lOtherInfo = "";
            // Add availability.
            String lAvailability = getAvailability(iProposal);
            if (!lAvailability.isEmpty()) {
                if (!lOtherInfo.isEmpty()) {
                    lOtherInfo += ", ";
                }
                lOtherInfo += "Availability Mode: " + lAvailability;
            }
            if (!lOtherInfo.isEmpty()) {
                iDocument.add(new Paragraph("(" + lOtherInfo + ")", NORMAL_FONT));
            }
        }
    }

    /**
     * Appends iTag to the running list only when the flag is non-null and true, inserting ", "
     * between entries. For example, "" with Theory true gives "Theory", and then Large Program
     * true gives "Theory, Large Program". A null running string is treated as empty.
     */
    private String addOtherInfo(Boolean lOtherValue, String iTag, String iOtherInfoString) {
        String lResult = iOtherInfoString;
        if (lResult == null) {
            lResult = "";
        }
        if ((lOtherValue != null) && (lOtherValue)) {
            if (!lResult.isEmpty()) {
                lResult += ", ";
            }
            lResult += iTag;
        }
        return lResult;
    }

    /**
     * Does nothing for a null document. The sections are added in a fixed top-to-bottom order, and
     * each add* helper guards its own nulls, so a missing part of the proposal only drops that
     * section.
     */
    public final void addProposalSummary(Document iDocument, HstProposalSpecification iProposal) throws DocumentException {
        if (iDocument == null) {
            return;
        }
        // An already open document gets a page break so the summary starts at the top of a page; a
        // closed one is opened, because content cannot be added to an unopened Document.
        if (iDocument.isOpen()) {
            iDocument.newPage();  // Start on a fresh page, and make sure iDocument is open.
        } else {
            iDocument.open();
        }
        // Add the HST logo.
        Paragraph lLogoParagraph = new Paragraph();
        // A small leading keeps the logo line tight above the title.
        lLogoParagraph.setLeading(6.0f);
        lLogoParagraph.add(HstPhase2PdfViewCreator.HST_LOGO);
        lLogoParagraph.add(" ");
        iDocument.add(lLogoParagraph);
        // Add the proposal title.
        iDocument.add(new Paragraph(new Chunk(getPhase2IdString(iProposal) + " - " + getTitle(iProposal), TITLE_FONT)));
        // Add the proposal cycle, proposal type, then add a blank line.
        addCycleType(iProposal, iDocument);
        // Blank paragraph used as vertical spacing before the investigators block.
        iDocument.add(new Paragraph(" "));
        // Add the investigators.
        addInvestigators(iProposal, iDocument);
        // Add the visit summary.
        addVisitSummary(iProposal, iDocument);
        // Add the abstract.
        addAbstract(iProposal, iDocument);
        // Add the observing description.
        addObservingDescription(iProposal, iDocument);
    }

    /**
     * Builds the page-header text from the phase-2 ID, the edit number and the current time in
     * full date-time style. The "EST" zone ID in Java is a fixed UTC-5 offset, so the time shown
     * does not shift for daylight saving.
     */
    public String getProposalHeader(HstProposalSpecification iProposal) {
        DateFormat lDateFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        lDateFormatter.setTimeZone(TimeZone.getTimeZone("EST"));
        String lDate = lDateFormatter.format(PdfViewCreatorAdapter.getCurrentDate());
        return "Proposal " + getPhase2IdString(iProposal) + " (BelsaVel Edit Number: " + getBelsaVelEditNumber(iProposal) + ", Created: " + lDate + ") - Overview";
    }

    /**
     * Routes the ID through the inherited getProposalIdString.
     */
    private String getPhase2IdString(HstProposalSpecification iProposal) {
        return getProposalIdString(iProposal);  // HST uses the phase-2 ID.
    }

    /**
     * Returns the phase-2 ID as text, or null when the proposal or its phase-2 ID is null.
     */
    @Override
    protected String getProposalId(HstProposalSpecification iProposal) {
        return Optional
                .ofNullable(iProposal)
                .map(HstProposalSpecification::getPhase2ID)
                .map(Object::toString)
                .orElse(null);
    }

    /**
     * Returns the edit number as text, or "?" when the proposal, its information or the number is
     * null.
     */
    private String getBelsaVelEditNumber(HstProposalSpecification iProposal) {
        String lBelsaVelEditNumberStr = "?";
        if (iProposal != null) {
            HstProposalInformation lProposalInformation = iProposal.getProposalInformation();
            if (lProposalInformation != null) {
                Integer lBelsaVelEditNumber = lProposalInformation.getBelsavelEditNumber();
                if (lBelsaVelEditNumber != null) {
                    lBelsaVelEditNumberStr = lBelsaVelEditNumber.toString();
                }
            }
        }
        return lBelsaVelEditNumberStr;
    }

    /**
     * Renders a title plus a six-column table with one row per visit: number, sorted targets,
     * sorted unique configurations, orbits, last orbit-planner run and currency. A total-orbits
     * line follows only when every visit gave a parsable count.
     */
    private void addVisitSummary(HstProposalSpecification iProposal, Document iDocument) throws DocumentException {
        if (iProposal == null || iDocument == null) {
            return;
        }
        // Get all visits.
        Visits lVisits = iProposal.getVisits();
        List<VisitSpecification> lVisitList = lVisits.getRelatives(VisitSpecification.class);
        // A null list is replaced by an empty one, so the title and header row still print with no
        // visit rows.
        if (lVisitList == null) {
            lVisitList = new Vector<>();
        }
        // Add a blank line, then the visits summary title, then a table of visits.
        iDocument.add(new Paragraph(" "));
        // A one-column table is used for the "VISITS" title so it gets the same bold cell styling
        // as the table below.
        PdfPTable lTitle = new PdfPTable(1);
        lTitle.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold("VISITS"));
        lTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        iDocument.add(lTitle);
        // The relative widths 1:6:6:2:6:2 sum to 23, so the visit-number column gets about 4% of
        // the page width and each wide column about 26%.
        PdfPTable lVisitsTable = new PdfPTable(6);
        lVisitsTable.setWidthPercentage(100);
        lVisitsTable.setWidths(new int[]{1, 6, 6, 2, 6, 2});
        lVisitsTable.setHeaderRows(1);  // Add table headers repeated on each page.
        lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Visit", true, true, true, ""));
        lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Targets used in Visit", true, true, true, ""));
        lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Configurations used in Visit", true, true, true, ""));
        lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Orbits Used", true, true, true, ""));
        lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Last Orbit Planner Run", true, true, true, ""));
        lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("OP Current with Visit?", true, true, true, ""));
        // Running orbit sum across visits. The flag is cleared by any null visit, missing TIC
        // data, a missing tag or a non-numeric count, and the total is then suppressed rather than
        // shown as a partial sum.
        int lOrbitCount = 0;
        boolean lOrbitCountOkay = true;
        for (VisitSpecification lVisit : lVisitList) {
            if (lVisit != null) {
                // Add the visit number.
                String lVisitId = lVisit.getNumber();
                if (lVisitId == null) {
                    lVisitId = "?";
                }
                // A visit with no number shows "?" so the row keeps all six cells aligned.
                lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(lVisitId, true, false, false, ""));
                // Extract the target summary strings to be used to display the visit's targets (grouped together in a table).
                Target[] lTargets = lVisit.getTargets();
                PdfPTable lTargetsTable = new PdfPTable(1);  // Create a table of targets.
                List<String> lInternalTargets = new LinkedList<>();
                List<Integer> lExternalTargetNumbers = new LinkedList<>();
                NumberedTarget lExternalTarget = null;
                // With a null target array the nested table stays empty, but a cell is still added
                // below to keep the row's column count.
                if (lTargets != null) {
                    // Split all the targets into external targets (to be sorted by number) and internal targets (to be sorted by name).
                    for (int j = 0; j < lTargets.length; j++) {
                        if (lTargets[j] instanceof NumberedTarget) {
                            // External targets need to be sorted by number.
                            lExternalTarget = (NumberedTarget) lTargets[j];
                            // A numbered target without a number is written at once, so it appears
                            // before the sorted ones. Its slot is nulled so the number-matching
                            // pass below skips it.
                            if (lExternalTarget.getNumber() == null) {
                                // If it is an external target that doesn't have a number for some reason, then put it in as-is.
                                lTargetsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString(lExternalTarget)));
                                lTargets[j] = null;
                            } else {
                                // Add this external target number; we'll sort on these numbers later.
                                lExternalTargetNumbers.add(lExternalTarget.getNumber());
                            }
                        } else {
                            // Add this internal target's name; we'll sort on the target names later.
                            lInternalTargets.add(lTargets[j].getName());
                            // Internal targets are kept only by name, and their slots are nulled
                            // so the number-matching pass never casts them to NumberedTarget.
                            lTargets[j] = null;
                        }
                    }
                    // Add the external targets by number.
                    Collections.sort(lExternalTargetNumbers);
                    for (Integer lTargetNumber : lExternalTargetNumbers) {
                        for (int j = 0; j < lTargets.length; j++) {
                            // Every unprinted target whose number matches is written and nulled.
                            // With numbers [3, 1, 3], the sorted list is [1, 3, 3]: the first 3
                            // emits both targets numbered 3, and the second 3 finds nothing, so no
                            // target is printed twice.
                            if ((lTargets[j] != null) && (((NumberedTarget) lTargets[j]).getNumber().intValue() == lTargetNumber.intValue())) {
                                lTargetsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString((NumberedTarget) lTargets[j])));
                                lTargets[j] = null;
                            }
                        }
                    }
                    // Add the internal targets by name.
                    Collections.sort(lInternalTargets);
                    for (String lTargetString : lInternalTargets) {
                        lTargetsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(lTargetString));
                    }
                }
                // Add the targets table to the visits table.
                lVisitsTable.addCell(new PdfPCell(lTargetsTable));
                // Extract the configurations summary strings to be used to display the visit's configurations (grouped together in a table).
                PdfPTable lConfigurationsTable = new PdfPTable(1);  // Create a table of configurations.
                List<ExposureSpecification> lExposuresList = lVisit.getExposures();
                if (lExposuresList != null) {
                    // Extract all of the unique configurations from the exposures.
                    Set<String> lConfigurations = getConfigurations(lExposuresList);
                    // Add each configurations as a string to the configurations table.
                    for (String lConfiguration : lConfigurations) {
                        lConfigurationsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(lConfiguration));
                    }
                }
                // Add the configurations table to the visits table.
                lVisitsTable.addCell(new PdfPTable(lConfigurationsTable));
                // "?" is shown for any column that cannot be read from the TIC data.
                String lNumberOfOrbitsString = "?";
                String lLastOpRunString = "?";
                String lCurrentString = "?";
                OpTicData lTicData = lVisit.getOpTicData();
                if (lTicData != null) {
                    String lTicDataString = lTicData.getTicFileString();
                    if (lTicDataString != null && !lTicDataString.isEmpty()) {
                        // Extract the number of orbits.
                        String lNumberOfOrbitsTag = ":number-of-orbits ";
                        // The count is the first whitespace-delimited token after the tag. For
                        // example, "... :number-of-orbits 4 ..." yields "4", which is added to the
                        // total. A non-numeric token is still shown in the cell but clears the
                        // total flag.
                        int lNumberOfOrbitsTagStart = lTicDataString.indexOf(lNumberOfOrbitsTag);
                        if (lNumberOfOrbitsTagStart >= 0) {
                            StringTokenizer lTokenizer = new StringTokenizer(lTicDataString.substring(lNumberOfOrbitsTagStart + lNumberOfOrbitsTag.length()));
                            lNumberOfOrbitsString = lTokenizer.nextToken();
                            if (lNumberOfOrbitsString.isEmpty()) {
                                lNumberOfOrbitsString = "?";
                                lOrbitCountOkay = false;
                            } else {
                                try {
                                    lOrbitCount += Integer.parseInt(lNumberOfOrbitsString);
                                } catch (NumberFormatException lException) {
                                    lOrbitCountOkay = false;
                                }
                            }
                        } else {
                            lOrbitCountOkay = false;
                        }
                        // Extract the timestamp for the last OP run.
                        String lLastOpRunTag = ":date ";
                        int lLastOpRunTagStart = lTicDataString.indexOf(lLastOpRunTag);
                        if (lLastOpRunTagStart >= 0) {
                            // Here the tokenizer splits on double quotes, and it skips leading
                            // delimiters. For `:date "X Y"`, the text after the tag starts with a
                            // quote, so the first token is X Y, spaces included.
                            StringTokenizer lTokenizer = new StringTokenizer(lTicDataString.substring(lLastOpRunTagStart + lLastOpRunTag.length()), "\"");
                            lLastOpRunString = lTokenizer.nextToken();
                            if (lLastOpRunString.isEmpty()) {
                                lLastOpRunString = "?";
                            }
                        }
                    } else {
                        lOrbitCountOkay = false;
                    }
                    // Currency comes from the TIC data object itself and is set even when the TIC
                    // text is missing or empty.
                    if (lTicData.isTicDataCurrent()) {
                        lCurrentString = "yes";
                    } else {
                        lCurrentString = "no";
                    }
                } else {
                    lOrbitCountOkay = false;
                }
                lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(lNumberOfOrbitsString, true, false, false, ""));
                lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(lLastOpRunString, true, false, false, ""));
                lVisitsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(lCurrentString, true, false, false, ""));
            } else {
                // A null visit adds no cells to the table but still prevents the total from
                // printing.
                lOrbitCountOkay = false;
            }
        }
        lVisitsTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        iDocument.add(lVisitsTable);
        // The total is added as a Phrase directly after the table.
        if (lOrbitCountOkay) {
            iDocument.add(new Phrase(lOrbitCount + " Total Orbits Used", NORMAL_FONT));
        }
    }

    /**
     * Collects the non-null configuration strings of the non-null exposures into a TreeSet, giving
     * sorted order and one entry per value. For example, B, A, B becomes [A, B]. It iterates over
     * a copy of the list, so the caller's list is not iterated directly.
     */
    private static Set<String> getConfigurations(List<ExposureSpecification> lExposuresList) {
        // Work on a separate copy of the exposures list.
        List<ExposureSpecification> lLocalExposuresList = new ArrayList<>(lExposuresList);
        // Extract all of the unique configurations from the exposures.
        Set<String> lConfigurations = new TreeSet<String>();
        for (ExposureSpecification lExposure : lLocalExposuresList) {
            if (lExposure != null) {
                String lConfiguration = lExposure.getConfig();
                if (lConfiguration != null) {
                    lConfigurations.add(lConfiguration);
                }
            }
        }
        return lConfigurations;
    }

    /**
     * Formats a target as its number in parentheses, a space, then its name, for example "(12)
     * NAME". A null number or null name is shown as "?".
     */
    private String targetToString(NumberedTarget iTarget) {
        Integer lTargetNumber = iTarget.getNumber();
        String lNumberString = null;
        String lNameString = null;
        if (lTargetNumber != null) {
            lNumberString = lTargetNumber.toString();
        } else {
            lNumberString = "?";
        }
        lNumberString = "(" + lNumberString + ")";
        lNameString = iTarget.getName();
        if (lNameString == null) {
            lNameString = "?";
        }
        return lNumberString + " " + lNameString;
    }

}
