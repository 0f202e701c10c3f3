/*
 * Defines the NIRSpec focus template. It owns one embedded focus exposure and a container of
 * relative focus positions. The template forwards the exposure's MSA configuration, filter,
 * readout, group, integration and ETC fields through its own getters and setters. A Cosi
 * constraint keeps the exposure count equal to the number of positions, with a minimum of one. A
 * diagnostic constraint flags a position count outside DELTA_NUM_MIN..DELTA_NUM_MAX. The exposure
 * is created in a field initializer, so it exists before the constructor body adds it.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFocusTemplateFormBuilder;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.List;

/**
 * Focus template with one embedded focus exposure, taken through an MSA configuration, and a
 * container of relative focus positions. Two to twenty positions make a scan that returns to the
 * original focus; a single position resets the focus.
 */
public class NirSpecFocusTemplate extends NirSpecTemplate {

    static {
        // Registered once at class initialization, before any instance builds a form.
        FormFactory.registerFormBuilder(NirSpecFocusTemplate.class, new NirSpecFocusTemplateFormBuilder<>());
    }

    public static final String RELATIVE_POSITIONS = "Relative Positions";

    /**
     * Inclusive bounds checked by the count diagnostic and printed in its message.
     */
    public static final int DELTA_NUM_MIN = 1;
    public static final int DELTA_NUM_MAX = 20;

    /**
     * Read once from sPrd when the class initializes; later changes to sPrd are not seen here,
     * unlike the reference template, which reads it on each call.
     */
    private static final int OSS_FOCUS_COMPILATION_TIME = sPrd.getNirSpecFocusCompilationDuration();

    /**
     * Each relative position is created as an empty NirSpecFocusDelta.
     */
    private final CreationAction<NirSpecFocusDelta> fFactory = new CreationAction<NirSpecFocusDelta>(NirSpecFocusDelta.class, "New Relative Position", null, "Position") {
        @Override
        public NirSpecFocusDelta makeInstance() {
            return new NirSpecFocusDelta();
        }
    };

    /**
     * Built during field initialization, so until this initializer completes the field is still
     * null.
     */
    private final NirSpecFocusExpSpec fExposure = new NirSpecFocusExpSpec(this);
    private final IncludedElementContainer fDeltaContainer = new IncludedElementContainer(RELATIVE_POSITIONS, fFactory);

    public NirSpecFocusTemplate(String iName) {
        super(iName);

        // The exposure's MSA configuration is edited at the template level.
        setProperties(fExposure.msaShutters);

        // The exposure is added before setEmbedded and before the position container, so it comes
        // first among the children.
        add(fExposure, true);
        fExposure.setEmbedded(true);
        add(fDeltaContainer, true);

        // The diagnostic is attached to the position container. For example, 0 positions or 21
        // positions raise it, while 1 through 20 do not.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fDeltaContainer) {
            public Object[] getDiagStringArgs() {
                return new Object[]{DELTA_NUM_MIN, DELTA_NUM_MAX, RELATIVE_POSITIONS};
            }

            @Override
            public boolean isDiagNeeded() {
                // Counts through getRelativePositions, which includes every NirSpecFocusDelta
                // child, the same set that cosiNumberOfExposures uses.
                int lPositionCount = getRelativePositions().size();
                return lPositionCount < DELTA_NUM_MIN || lPositionCount > DELTA_NUM_MAX;
            }
        });

        Cosi.completeInitialization(this, NirSpecFocusTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_FOCUS_COMPILATION_TIME;
    }

    public NirSpecFocusExpSpec getExposure() {
        return fExposure;
    }

    @Override
    public List<NirSpecFocusExpSpec> getExposures() {
        // The exposure's own constraints already ask while it is being made.
        return fExposure == null ? ImmutableList.of() : ImmutableList.of(fExposure);
    }

    public IncludedElementContainer getDeltaContainer() {
        return fDeltaContainer;
    }

    public List<NirSpecFocusDelta> getRelativePositions() {
        // Passes TinaDocumentElement.ALL to the container's child lookup for NirSpecFocusDelta.
        return fDeltaContainer.getChildren(NirSpecFocusDelta.class, TinaDocumentElement.ALL);
    }

    public void addRelativePosition(NirSpecFocusDelta iDelta) {
        fDeltaContainer.add(iDelta, true);
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    /*
     * Exposure fields, edited and saved through the template.
     */

    public MsaConfigurationProvider getMsaConfiguration() {
        return fExposure.getMsaConfiguration();
    }

    public String getMsaConfigurationAsSerializationString() {
        return fExposure.getMsaConfigurationAsSerializationString();
    }

    public void setMsaConfigurationFromSerializationString(String iMsaConfig) {
        fExposure.setMsaConfigurationFromSerializationString(iMsaConfig);
    }

    public String getFilterAsString() {
        return fExposure.getPrimaryFilterAsString();
    }

    public void setFilter(NirSpecInstrument.NirSpecFilter iFilter) {
        fExposure.setFilter(iFilter);
    }

    public String getReadoutPatternAsString() {
        return fExposure.getReadoutPatternAsString();
    }

    public void setReadoutPatternFromString(String iPattern) {
        fExposure.setReadoutPatternFromString(iPattern);
    }

    public String getNumberOfGroupsAsString() {
        return fExposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroupsFromString(String iGroups) {
        fExposure.setNumberOfGroupsFromString(iGroups);
    }

    public String getNumberOfIntegrationsAsString() {
        return fExposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrationsFromString(String iIntegrations) {
        fExposure.setNumberOfIntegrationsFromString(iIntegrations);
    }

    public String getEtcId() {
        return fExposure.getEtcId();
    }

    public void setEtcId(String iEtcId) {
        fExposure.setEtcId(iEtcId);
    }

    /**
     * One exposure at each relative position; with none yet, one exposure at the current focus.
     */
    @CosiConstraint
    private void cosiNumberOfExposures() {
        // For example, 0 positions gives 1 exposure, and 3 positions gives 3 exposures; with more
        // than 20 positions the count keeps rising while the diagnostic reports the excess.
        fExposure.setNumberOfExposures(Math.max(1, getRelativePositions().size()));
    }
}
