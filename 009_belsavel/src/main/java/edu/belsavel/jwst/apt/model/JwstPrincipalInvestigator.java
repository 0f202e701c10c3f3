/*
 * Extends the common PI model with a GTO time source selection. Its legal values come from a
 * status-server lookup keyed by the PI's unique ID, and a single returned source is selected
 * automatically. Another constraint shows and requires the field only for GTO-category proposals
 * by switching between two property arrays. A third raises an error when a GTO program's PI has no
 * authorized sources. The unique ID cell is removed from the form, and the column count is one
 * less than the superclass's.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstInvestigatorFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

public class JwstPrincipalInvestigator extends BelsaVelPrincipalInvestigator {

    static {
        FormFactory.registerFormBuilder(JwstPrincipalInvestigator.class, new JwstInvestigatorFormBuilder<>());
    }

    public static final String GTO_TIME_SOURCE = "GTO Time Source";
    /**
     * Each choice is identified by its UniqueID written as a string.
     */
    private CosiConstrainedSelection<StatusServer.GtoTimeSource> fGTOTimeSource =
            CosiConstrainedSelection.<StatusServer.GtoTimeSource>builder(this, GTO_TIME_SOURCE, true)
                    .setUIdGenerator((StatusServer.GtoTimeSource timeSource) -> String.valueOf(timeSource.UniqueID))
                    .build();

    /**
     * These initializers read inherited fields that super() has already set up. The no-GTO array
     * is built from this one, so this array must stay declared first.
     */
    private final TinaField[] fPropertiesWithGTO = {
            fLastNameLookup,
            fFullNameLabel,
            fInstitutionLabel,
            fContact,
            fAdminCoI,
            fGTOTimeSource,
            fUniqueID
    };

    // Same properties without the GTO time source field
    private final TinaField[] fPropertiesNoGTO = Arrays.stream(fPropertiesWithGTO)
            .filter(field -> field != fGTOTimeSource)
            .toArray(TinaField[]::new);

    public JwstPrincipalInvestigator() {
        super();

        setupFieldsForHelp();
        // The unique ID stays in the property arrays but gets no form cell.
        removeFormCell(fUniqueID);

        Cosi.completeInitialization(this, JwstPrincipalInvestigator.class);
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() - 1;
    }

    public StatusServer.GtoTimeSource getGTOTimeSource() {
        return fGTOTimeSource.getValue();
    }

    public String getGTOTimeSourceAsString() {
        return fGTOTimeSource.getValueAsString();
    }

    public void setGTOTimeSourceFromString(String iGtoTimeSource) {
        fGTOTimeSource.setValueFromString(iGtoTimeSource);
    }

    private void setupFieldsForHelp() {
        fLastNameLookup.setHelpInfo(JwstHelpInfo.PI_NAME);
        fContact.setHelpInfo(JwstHelpInfo.PI_CONTACT);
        fAdminCoI.setHelpInfo(JwstHelpInfo.PI_ADMIN);
    }

    private boolean isGTOProgram() {
        // The cast requires the document to be a JwstProposalSpecification; a null document, null
        // information or any other category gives false.
        final JwstProposalSpecification lProp = (JwstProposalSpecification) getTinaDocument();
        return lProp != null
                && lProp.getProposalInformation() != null
                && JwstProposalInformation.Category.GTO.equals(lProp.getProposalInformation().getCategory());
    }

    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void refreshAddress() {
        // Each time this constraint runs with a unique ID present, the PI is marked as not synced.
        if (super.getUniqueID() != null) {
            super.setSyncedWithProPer(false);
        }
    }

    // Set the legal values for the GTO time source field based on if the PI is authorized and has possible GTO time.
    @CosiConstraint
    private void cosiLookupGTOAuthorized() {
        // The lookup runs only when status checking is on and a unique ID exists. Integer.parseInt
        // throws if the ID is not numeric.
        if (AbstractTinaController.isStatusEnabled() && getUniqueID() != null) {
            Properties lProps = ((JwstProposalSpecification)getTinaDocument()).getServerPropertiesForMode();
            final Collection<StatusServer.GtoTimeSource> lGtoAuthorized = APTServers.jwstStatus(lProps, false).lookupGtoAuthorized(Integer.parseInt(getUniqueID()));
            // A null result leaves the current legal values and selection untouched.
            if (lGtoAuthorized != null) {
                final ArrayList<StatusServer.GtoTimeSource> lGtoTimeSources = new ArrayList<>(lGtoAuthorized);
                fGTOTimeSource.setLegalValues(lGtoTimeSources);
                // Exactly one authorized source is selected automatically. For example, zero or
                // two sources leave the value null for the user to choose.
                fGTOTimeSource.setValue(lGtoTimeSources.size() == 1 ? lGtoTimeSources.get(0) : null);
            }
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckAuthorizedPI() {
        // The error appears only for a GTO program whose PI has an ID but no legal time sources.
        final boolean isNeeded = isGTOProgram() &&
                getUniqueID() != null &&
                fGTOTimeSource.getLegalValues().isEmpty();

        DiagnosticManager.ensureDiagnostic(fGTOTimeSource, JwstDiagnosticText.UNAUTHORIZED_GTO_PI, this, Severity.ERROR, isNeeded);
    }

    @CosiConstraint
    private void cosiGTOTimeSourceEnabler() {
        // The field is required, and present in the properties, only while the proposal category
        // is GTO.
        fGTOTimeSource.setRequired(isGTOProgram());

        if (isGTOProgram()) {
            setProperties(fPropertiesWithGTO);
        } else {
            setProperties(fPropertiesNoGTO);
        }
    }

}
