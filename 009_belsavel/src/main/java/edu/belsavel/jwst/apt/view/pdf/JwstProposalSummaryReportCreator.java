/*
 * Builds the JWST proposal overview pages of a PDF report with the com.lowagie (iText/OpenPDF)
 * API. addProposalSummary is the entry point: it opens the document or starts a new page, then
 * writes the logo, title, cycle and category line, investigators, an observation table, the
 * abstract and the observing description, in that order. The observation table walks every
 * observation folder under the proposal's data-request folder, can re-sort each folder's
 * observations by number depending on a user preference, and nests a one-column table of targets
 * in its last column. Inherited helpers such as getTitle, getType, addInvestigators, addAbstract
 * and appendString supply the shared sections, and the class is used through one shared instance.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.collect.Sets;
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
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.apt.view.pdf.ProposalSummaryReportCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;

import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Exposed as a single shared instance through getInstance; the constructor is protected rather
 * than private, so subclasses can still be created.
 */
public class JwstProposalSummaryReportCreator extends ProposalSummaryReportCreator<JwstProposalSpecification> {

    ///////////////////////////////////////////////////////////////////////////
    // Instance
    ///////////////////////////////////////////////////////////////////////////

    // Singleton
    private final static JwstProposalSummaryReportCreator INSTANCE = new JwstProposalSummaryReportCreator();

    public static JwstProposalSummaryReportCreator getInstance() {
        return INSTANCE;
    }

    protected JwstProposalSummaryReportCreator() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected String getProposalId(JwstProposalSpecification iProposal) {
        // A null proposal yields a null id instead of throwing.
        return ((iProposal == null) ? null : iProposal.getProposalID());
    }

    @Override
    protected String getAbstract(JwstProposalSpecification iProposal) {
        // Each map step of the Optional chain absorbs a null, so a missing proposal, missing
        // proposal information or missing abstract all end in null.
        return Optional.ofNullable(iProposal).map(JwstProposalSpecification::getProposalInformation).map(ProposalInformation::getAbstract).orElse(null);
    }

    // Add a brief description of the observations requested
    private void addObservingDescription(JwstProposalSpecification iProposal, Document iDocument) throws DocumentException {
        // Needs a non-null proposal with non-null proposal information, because neither is checked
        // before getProposalDescription is reached.
        iDocument.add(new Paragraph("OBSERVING DESCRIPTION", NORMAL_BOLD_FONT));

        ProposalDescription lDescriptionTde = iProposal.getProposalInformation().getProposalDescription();
        assert lDescriptionTde != null;
        // A null observing description is printed as an empty paragraph, so the heading is still
        // followed by a body.
        String lDescrString = (lDescriptionTde.getObservingDescription() == null) ? "" : lDescriptionTde.getObservingDescription();
        iDocument.add(new Paragraph(lDescrString, NORMAL_FONT));
    }


    /**
     * Builds one display string for the investigator and passes it with the institution to the
     * four-argument insertInvestigator. The parts go in a fixed order: honorific, first name,
     * middle initial, last name, suffix, role marker, then the ESA, CSA, CoPI, US admin and
     * contact tags. A null investigator produces the name "?" with an empty institution.
     */
    final protected void insertInvestigator(Investigator iInvestigator, PdfPTable iInvestigatorTable) {
        String lFullName = "?";
        String lInstitutionName = "";
        if (iInvestigator != null) {
            final String lNAME_DELIMITER = " ";
            String lHonorific = iInvestigator.getHonorific();
            String lFirstName = iInvestigator.getFirstName();
            String lMiddleInitial = iInvestigator.getMiddleInitial();
            String lLastName = iInvestigator.getLastName();
            String lSuffix = iInvestigator.getSuffix();
            String lInvestigatorType = "";
            // PI and CoI markers exclude each other. The role marker already begins with a space,
            // while the other tags do not.
            if (iInvestigator instanceof PrincipalInvestigator) {
                lInvestigatorType = " (PI)";
            } else if (iInvestigator instanceof CoInvestigator) {
                lInvestigatorType = " (CoI)";
            }
            String lEsaMember = null;
            // Boolean.TRUE.equals treats a null flag as false, so an unset membership adds no tag.
            if (Boolean.TRUE.equals(iInvestigator.getESAMember())) {
                lEsaMember = "(ESA Member)";
            }
            String lCsaMember = null;
            if (Boolean.TRUE.equals(iInvestigator.getCSAMember())) {
                lCsaMember = "(CSA Member)";
            }
            String lCoPi = null;
            String lAdminUsPi = null;
            String lContact = null;
            // The CoPI, US admin and contact flags exist only on CoInvestigator, so they are read
            // only after this type check, and each null flag counts as false.
            if (iInvestigator instanceof CoInvestigator) {
                CoInvestigator lCoInvestigator = (CoInvestigator) iInvestigator;
                Boolean lCoPiFlag = lCoInvestigator.getCoPI();
                if ((lCoPiFlag != null) && lCoPiFlag) {
                    lCoPi = "(CoPI)";
                }
                Boolean lAdminUsPiFlag = lCoInvestigator.getAdminUSPI();
                if ((lAdminUsPiFlag != null) && lAdminUsPiFlag) {
                    lAdminUsPi = "(US Admin CoI)";
                }
                Boolean lContactFlag = lCoInvestigator.getContact();
                if ((lContactFlag != null) && lContactFlag) {
                    lContact = "(Contact)";
                }
            }
            // The name starts from the honorific, which may be null. Each appendString call then
            // adds the next part with a single-space delimiter.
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
        // The PI flag is passed on so the row-writing overload can treat the principal
        // investigator's row differently from the others.
        insertInvestigator(lFullName, lInstitutionName, iInvestigatorTable, iInvestigator instanceof PrincipalInvestigator);
    }

    /**
     * Returns "?" when either the proposal or its cycle is null, so the heading line always has a
     * value to print.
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


    // Add the cycle and proposal type
    private void addCycleType(JwstProposalSpecification iProposal, Document iDocument) throws DocumentException {
        // A null document is skipped silently, matching the guard in addProposalSummary.
        if (iDocument != null) {
            iDocument.add(new Paragraph("Cycle: " + getCycle(iProposal) + ", Proposal Category: " + getType(iProposal), NORMAL_FONT));
        }
    }


    // Append a proposal summary to a pdf document
    @SuppressWarnings("override")
    public final void addProposalSummary(Document iDocument, JwstProposalSpecification iProposal) throws DocumentException {

        // Don't do anything if iDocument is null
        if (iDocument == null) {
            // Passing a null document makes the whole summary a no-op.
            return;
        }

        // Start new page or open the document
        if (iDocument.isOpen()) {
            // When the document is already open, a new page is started so the summary does not run
            // on from earlier content. Otherwise the document must be opened before anything can
            // be added to it.
            iDocument.newPage();
        } else {
            iDocument.open();
        }

        //  Embed JWST logo image; have to set leading high enough so that the image doesn't run over
        Paragraph lLogoParagraph = new Paragraph();
        lLogoParagraph.setLeading(6);
        lLogoParagraph.add(JwstPdfViewCreator.JWST_LOGO);
        lLogoParagraph.add(" ");
        iDocument.add(lLogoParagraph);

        // Write title line
        iDocument.add(new Paragraph(new Chunk(getProposalIdString(iProposal) + " - " + getTitle(iProposal), TITLE_FONT)));

        // Write cycle and proposal type.
        addCycleType(iProposal, iDocument);

        // Blank line
        iDocument.add(new Paragraph(" "));

        // Write investigators.
        addInvestigators(iProposal, iDocument);

        // Observation summary
        addObservationSummary(iProposal, iDocument);

        // Write abstract.
        addAbstract(iProposal, iDocument);

        //Empty space to enhance readability
        iDocument.add(new Paragraph(" "));

        // Write observing description.
        addObservingDescription(iProposal, iDocument);

    }

    /**
     * Produces "JWST Proposal <id> (Created: <date>) - Overview". The date is the full-style date
     * and time of PdfViewCreatorAdapter.getCurrentDate, shown in the "EST" time zone.
     */
    @SuppressWarnings("override")
    public String getProposalHeader(JwstProposalSpecification iProposal) {
        // A new formatter is made on each call; DateFormat instances are not thread-safe, so none
        // is shared.
        DateFormat lDateFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        lDateFormatter.setTimeZone(TimeZone.getTimeZone("EST"));
        String lDate = lDateFormatter.format(PdfViewCreatorAdapter.getCurrentDate());

        return "JWST Proposal " + getProposalIdString(iProposal) + " (" + "Created: " + lDate + ")" + " - Overview";
    }

    private void addObservationSummary(JwstProposalSpecification iProposal, Document iDocument) throws DocumentException {
        // Either argument being null skips the whole observations section, including its title.
        if ((iProposal == null) || (iDocument == null)) {
            return;
        }

        // Only the returned list is null-checked. A null list becomes an empty one, so the table
        // is still written with its header row and no folders.
        List<JwstObservationGroup> lObsFolders = iProposal.getDataRequestFolder().getRelatives(JwstObservationGroup.class);
        if (lObsFolders == null) {
            lObsFolders = new ArrayList<>();
        }

        // Blank line
        iDocument.add(new Paragraph(" "));

        // A one-cell table is used as the bold "OBSERVATIONS" title, so it gets the same cell
        // styling as the table below it.
        PdfPTable lTitle = new PdfPTable(1);
        lTitle.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold("OBSERVATIONS"));
        lTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        iDocument.add(lTitle);

        // Create the table for the output.
        PdfPTable lObsTable = new PdfPTable(5);
        // The widths 1:2:3:6:6 sum to 18. At full page width, Folder therefore gets 1/18 (about
        // 5.6%) and Observing Template and Science Target each get one third.
        lObsTable.setWidthPercentage(100);
        lObsTable.setWidths(new int[] {1, 2, 3, 6, 6});
        // Marks the first row as a header, so iText repeats the column titles on every page the
        // table spans.
        lObsTable.setHeaderRows(1);
        lObsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Folder", true, true, true, ""));
        lObsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Observation", true, true, true, ""));
        lObsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Label", true, true, true, ""));
        lObsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Observing Template", true, true, true, ""));
        lObsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Science Target", true, true, true, ""));

        // Fill the table with observations.
        for (JwstObservationGroup lFolder : lObsFolders) {
            // A folder without a label is shown as "Observation Folder".
            String lFolderName = "Observation Folder";
            if (lFolder.getLabel() != null) {
                lFolderName = lFolder.getLabel(); // Rule out the possibility of no name
            }
            // A null observation list becomes empty, so the folder title row is still printed with
            // no observations under it.
            Collection<? extends JwstObservation> lObsList = lFolder.getObservations(); // Get the observation list
            if (lObsList == null) {
                lObsList = new ArrayList<>();
            }
            // Sets a new observation list if the AbstractTinaPreferences is set
            if (AbstractTinaController.getTinaPreferences().getOrderObservationsPdf()) {
                // With the preference on, observations are re-ordered in a TreeSet by
                // COMPARE_BY_NUMBER. A TreeSet keeps one element per comparator-equal key, so
                // observations the comparator ranks equal would appear as a single row.
                TreeSet<JwstObservation> lSortedObservationsToView = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
                lSortedObservationsToView.addAll(lObsList);
                lObsList = lSortedObservationsToView;
            }
            // Add title row
            PdfPCell lFolderCell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(lFolderName, true, false, false, "");
            // The folder row spans all five columns and acts as a sub-heading for the observation
            // rows that follow.
            lFolderCell.setColspan(5);
            lObsTable.addCell(lFolderCell);

            // Add observation rows.
            for (JwstObservation lObs : lObsList) {
                // A null observation number is printed as 0.
                Integer lObsNumber = lObs.getNumber(); // This should be the location in the list anyway.
                if (lObsNumber == null) {
                    lObsNumber = 0;
                }

                // The first cell of each observation row is an empty gray cell under the Folder
                // column, setting the observation rows off from their folder heading.
                PdfPCell lBlackCell = new PdfPCell();
                lBlackCell.setBackgroundColor(Color.GRAY);
                lObsTable.addCell(lBlackCell);


                lObsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(lObsNumber.toString(), true, false, false, ""));

                lObsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(lObs.getLabel(), true, false, false, "")); // Add the name of the observation from model

                // Adding the observation template if not null
                String lTemplate = "";
                // The template column uses the template's toString, or stays empty when the
                // observation has none.
                if (lObs.getTemplate() != null) {
                    lTemplate = lObs.getTemplate().toString();
                }
                // This cell is a plain Phrase, so it takes the table's default cell style instead
                // of the custom creator's.
                lObsTable.addCell(new Phrase(lTemplate));

                // Create a array for the associated targets.
                Target[] lTargets = {lObs.getTarget()};

                // Each target becomes one row of this nested one-column table, which fills the
                // Science Target cell.
                PdfPTable lTargetsTable = new PdfPTable(1);

                // Populate the target cell
                List<String> lInternalTargets = new LinkedList<>();
                List<Integer> lExternalTargetNumbers = new LinkedList<>();

                // Numbered targets that have a number are deferred so they can be written in
                // ascending number order. A numbered target without a number is written at once as
                // "(?) name", other non-null targets are collected by name, and null slots are
                // skipped.
                for (Target lTarget : lTargets) {
                    if (lTarget instanceof NumberedTarget) {
                        NumberedTarget lExternalTarget = (NumberedTarget) lTarget;
                        if (lExternalTarget.getNumber() == null) {
                            // Just in case someone has left an external target out of the list of targets.
                            lTargetsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString(lExternalTarget, null)));
                        } else {
                            lExternalTargetNumbers.add(lExternalTarget.getNumber());
                        }
                    } else if (lTarget != null) { // Make sure this is not a null target
                        lInternalTargets.add(lTarget.getName()); // Internal targets have to be added here or they show up last in the cell.
                    }

                }
                // Add external (i.e., numbered) targets.
                Collections.sort(lExternalTargetNumbers);
                // For each sorted number, the array is scanned for the numbered target carrying
                // it. Its slot is cleared after writing, so a repeated number cannot print the
                // same target twice.
                for (Integer lTargetNumber : lExternalTargetNumbers) {
                    for (int j = 0; j < lTargets.length; j++) {
                        if ((lTargets[j] != null) && (((NumberedTarget) lTargets[j]).getNumber().intValue() == lTargetNumber.intValue())) {
                            lTargetsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString((NumberedTarget) lTargets[j], null)));
                            lTargets[j] = null;
                        }
                    }
                }

                // Add internal targets.
                Collections.sort(lInternalTargets);
                // Unnumbered targets are written after all numbered ones, in alphabetical order of
                // name.
                for (String lInternalTarget : lInternalTargets) {
                    lTargetsTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(lInternalTarget));
                }


                // The nested target table is wrapped in a cell so it occupies the fifth column of
                // the observation row.
                lObsTable.addCell(new PdfPCell(lTargetsTable));
            }
        }
        lObsTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        iDocument.add(lObsTable);

    }

    // Returns a string of the form "(nn) name", with "Group " before the name for target groups,
    // followed by the extra information if there is any
    private String targetToString(NumberedTarget iTarget, String iExtraInfo) {
        // Example: number 3 named "M31" gives "(3) M31", and a TargetGroup numbered 5 named "Pair"
        // gives "(5) Group Pair". A null number or a null or empty name prints "?", and extra info
        // is appended directly with no separator.
        StringBuilder b = new StringBuilder();
        Integer lNum = iTarget.getNumber();
        b.append('(').append((lNum == null) ? "?" : lNum.toString()).append(") ");
        if (iTarget instanceof TargetGroup) {
            b.append("Group ");
        }
        String lName = iTarget.getName();
        b.append((lName == null || lName.isEmpty()) ? "?" : lName);
        if (iExtraInfo != null && !iExtraInfo.isEmpty()) {
            b.append(iExtraInfo);
        }
        return b.toString();
    }

}
