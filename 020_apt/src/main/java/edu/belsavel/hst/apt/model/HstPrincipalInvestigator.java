package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.hst.apt.view.HstPrincipalInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;

import java.io.FileWriter;
import java.io.IOException;

import org.jdom2.Element;

public class HstPrincipalInvestigator extends BelsaVelPrincipalInvestigator implements HstInvestigator {

    /**
     * The phase II field set omits fAdminCoI, so that field is hidden in phase II.
     */
    protected TinaField[] fPhase1Fields = new TinaField[] { fLastNameLookup, fFullNameLabel, fInstitutionLabel, fAdminCoI, fContact };
    protected TinaField[] fPhase2Fields = new TinaField[] { fLastNameLookup, fFullNameLabel, fInstitutionLabel, fContact };
    private HstProposalPhase fEditingMode = null;

    static {
        // Runs once when the class loads, so forms for this type are built by its own form
        // builder.
        FormFactory.registerFormBuilder(HstPrincipalInvestigator.class, new HstPrincipalInvestigatorFormBuilder<HstPrincipalInvestigator>());
    }


    public HstPrincipalInvestigator() {
        this(null);
    }

    public HstPrincipalInvestigator(Element iElement) {
        setHelpSetsForPhase(HstProposalPhase.PHASE1MODE);
        if (iElement != null) {
            initializeFromDom(iElement);
        }
        Cosi.completeInitialization(this, HstPrincipalInvestigator.class);

    }



    public HstProposalPhase getEditingMode() {
        return this.fEditingMode;
    }

    public HstProposalInformation getParent() {
        return (HstProposalInformation) super.getParent();
    }

    /**
     * The mode is always stored, but help and field sets change only for the two known phases; a
     * null mode is just recorded.
     */
    public void propagateEditingMode(HstProposalPhase iEditingMode) {
        this.fEditingMode = iEditingMode;
        if (iEditingMode == HstProposalPhase.PHASE1MODE) {
            setHelpSetsForPhase(HstProposalPhase.PHASE1MODE);
            this.setProperties(this.fPhase1Fields);
        }
        else if (iEditingMode == HstProposalPhase.PHASE2MODE) {
            setHelpSetsForPhase(HstProposalPhase.PHASE2MODE);
            this.setProperties(this.fPhase2Fields);
        }
    }

    /**
     * Phase II leaves fAdminCoI's help as it was, since that field is not shown in phase II.
     */
    private void setHelpSetsForPhase(final HstProposalPhase iPhaseNumber) {
        switch (iPhaseNumber) {
        case PHASE1MODE:
            fLastNameLookup.setHelpInfo(HstPhase1HelpInfo.PRINCIPAL_INVESTIGATOR);
            fAdminCoI.setHelpInfo(HstPhase1HelpInfo.CO_INVESTIGATORS);
            fContact.setHelpInfo(HstPhase1HelpInfo.CONTACT_COI);
            break;
        case PHASE2MODE:
            fLastNameLookup.setHelpInfo(HstPhase2HelpInfo.NAME_SEARCH);
            fContact.setHelpInfo(HstPhase2HelpInfo.CONTACT);
            break;
        default:
            // Has an effect only when assertions are enabled; with this two-value enum the branch
            // is not reached.
            assert (false) : "unexpected phase";
        }
    }

    /**
     * A null name part becomes an empty string and all others are trimmed, so for example " Dr "
     * is written as "Dr".
     */
    public void propFileWriter(FileWriter oPropFileWriter) {
        String lHonorific       = getHonorific();
        String lFirstName       = getFirstName();
        String lMiddleInitial   = getMiddleInitial();
        String lLastName        = getLastName();
        String lSuffix          = getSuffix();
        String lAddress         = getInstitution();
        String lUniqueID        = getUniqueID();
        boolean lcontact        = getContact();

        if (lHonorific == null) {
            lHonorific = "";
        }
        else {
            lHonorific = lHonorific.trim();
        }

        if (lFirstName == null) {
            lFirstName = "";
        }
        else {
            lFirstName = lFirstName.trim();
        }

        if (lMiddleInitial == null) {
            lMiddleInitial = "";
        }
        else {
            lMiddleInitial = lMiddleInitial.trim();
        }

        if (lLastName == null) {
            lLastName = "";
        }
        else {
            lLastName = lLastName.trim();
        }

        if (lSuffix == null) {
            lSuffix = "";
        }
        else {
            lSuffix = lSuffix.trim();
        }

        if (lAddress == null) {
            lAddress = "";
        }
        else {
            lAddress = lAddress.trim();
        }

        try {
            oPropFileWriter.write("       PI_Honorific: " + lHonorific + "\n");
            oPropFileWriter.write("      PI_First_Name: " + lFirstName + "\n");
            // Middle initial and suffix lines are written only when the trimmed value is
            // non-empty; honorific, first name, last name and institution lines are always
            // written.
            if (!(lMiddleInitial.equals("")))
                oPropFileWriter.write("  PI_Middle_Initial: " + lMiddleInitial + "\n");
            oPropFileWriter.write("       PI_Last_Name: " + lLastName + "\n");
            if (!lSuffix.equals(""))
                oPropFileWriter.write("          PI_Suffix: " + lSuffix + "\n");
            // The unique ID is not trimmed and is written only when it is non-null and non-empty.
            if ((lUniqueID != null) && (!lUniqueID.isEmpty())) {
                oPropFileWriter.write("       PI_Unique_ID: " + lUniqueID + "\n");
            }
            oPropFileWriter.write("     PI_Institution: " + lAddress + "\n");
            // The contact flag is written as Y or N, followed by a blank line that separates this
            // record from the next.
            oPropFileWriter.write("            Contact: " + (lcontact ? "Y" : "N") + "\n\n");
        }
        catch (IOException ex) {
            // A write failure is printed and not rethrown, and the lines after the failed write
            // are skipped.
            ex.printStackTrace();
        }
    }



}
