/*
 * Configures a MIRI exposure for pure-parallel WFSS, where a Mode field, DIRECT by default,
 * switches between direct imaging and dispersed WFSS. The mode drives the exposure type and the
 * filters the exposure reports. Through a CoSI constraint method it also decides which of filter
 * and disperser is set, required and editable. A diagnostic constraint flags a dispersed exposure
 * when the document's associations show no linked observation. The flag is an error once the
 * document is approved and a warning before that. Mechanism move time is fixed at two filter
 * moves.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;

public class MiriWfssPureParallelExposureSpecification extends MiriExposureSpecification<MiriWfssTemplate> {

    public static final String MODE = "Mode";
    private final CosiConstrainedSelection<PureParallelMode> fModeField;

    public enum PureParallelMode {
        WFSS, DIRECT
    }

    public MiriWfssPureParallelExposureSpecification(MiriWfssTemplate iTemplate) {
        super(iTemplate);

        fModeField = CosiConstrainedSelection.builder(this, MODE, true)
                .setLegalValues(PureParallelMode.values())
                .setInitialValue(PureParallelMode.DIRECT)
                .build();

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_WFSS_DISPERSED_REQUIRES_LINKED_DI, this) {

            @Override
            public Object[] getDiagStringArgs() {
                // The diagnostic text takes no arguments, so the array is empty.
                return new Object[0];
            }

            @Override
            public Severity getSeverity() {
                return MiriWfssPureParallelExposureSpecification.this.getTinaDocument().isApproved() ? Severity.ERROR : Severity.WARNING;
            }

            @Override
            public boolean isDiagNeeded() {
                // With no document there are no associations to check, so no diagnostic is raised.
                if (MiriWfssPureParallelExposureSpecification.this.getTinaDocument() == null) {
                    return false;
                }

                // noneMatch is true on an empty association list, so a WFSS-mode exposure in a
                // document with no associations is flagged.
                boolean lNoMatches = MiriWfssPureParallelExposureSpecification.this.getTinaDocument().getAssociations().stream().noneMatch(as -> ObservationAssociations.isObservationLinkedToInProposal(MiriWfssPureParallelExposureSpecification.this.getObservation()));
                return !isDirectImage() && lNoMatches;
            }
        });

        numberOfIntegrationsField.setMax(100);
        // Both start optional, and cosiSetDisperserAndFilter then makes one of them required
        // according to the mode.
        filter.setRequired(false);
        fWfssDisperser.setRequired(false);
        this.addNGroupsConstraints();
        this.addLegalReadoutPatternConstraint();

        setProperties(new TinaField<?>[] { fModeField, filter, fWfssDisperser, readoutPatternField, (TinaField<?>) numberOfGroupsField, (TinaField<?>) numberOfIntegrationsField, (TinaField<?>) totalDithersField,
                        (TinaField<?>) totalIntegrationsField, (TinaField<?>) totalExposureTimeField, (TinaField<?>) etcId });
        Cosi.completeInitialization(this, MiriWfssPureParallelExposureSpecification.class);
    }

    public void setModeFromString(String iMode) {
        fModeField.setValueFromString(iMode);
    }

    public String getModeAsString() {
        return fModeField.getValueAsString();
    }

    /**
     * A null mode counts as not direct, so getFilters treats it as dispersed.
     */
    public boolean isDirectImage() {
        return fModeField.get() == PureParallelMode.DIRECT;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iExp) {
        // Always two filter move times, whatever exposure is passed in.
        return FILTER_MOVE_TIME * 2;
    }

    @Override
    public ExposureType getExposureType() {
        // Gives SCIENCE both for WFSS mode and while the mode field is not yet assigned.
        return (fModeField != null && PureParallelMode.DIRECT.equals(fModeField.get())) ? ExposureType.DIRECT_IMAGE : ExposureType.SCIENCE;
    }

    @Override
    public List<JwstFilter> getFilters() {
        if (!isDirectImage()) {
            MiriInstrument.MiriFilter lDisperser = getWfssDisperser();
            // Returns an empty list when no disperser is set.
            return lDisperser != null ? List.of(lDisperser) : List.of();
        }
        return super.getFilters();
    }

    @CosiConstraint
    private void cosiSetDisperserAndFilter() {
        switch (fModeField.get()) {
        // Selecting WFSS forces the disperser to P750L and clears and locks the filter, so the
        // filter choice is lost on switching. Selecting DIRECT clears and locks the disperser and
        // limits the filter to the direct-image filter list.
        case WFSS:
            fWfssDisperser.setLegalValues(MiriWfssExposureSpecification.LEGAL_WFSS_FILTERS);
            fWfssDisperser.set(MiriInstrument.MiriFilter.P750L);
            fWfssDisperser.setRequired(true);
            fWfssDisperser.setEditable(true);

            filter.set(null);
            filter.setRequired(false);
            filter.setEditable(false);
            break;
        case DIRECT:
            filter.setLegalValues(MiriWfssDirectImageExposureSpecification.LEGAL_DI_FILTERS);
            filter.setRequired(true);
            filter.setEditable(true);

            fWfssDisperser.set(null);
            fWfssDisperser.setRequired(false);
            fWfssDisperser.setEditable(false);
            break;
        }
    }
}
