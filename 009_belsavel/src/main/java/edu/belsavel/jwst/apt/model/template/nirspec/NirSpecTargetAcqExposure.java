package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.MsaConfigurationChooser;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecTargetAcqExposureFormBuilder;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;

/**
 * NIRSpec target acquisition exposure. It uses the MIRROR grating, fixed group and integration
 * counts, and an MSA configuration taken from acqMsaConfig. It adds no mech move time of its own.
 */
public class NirSpecTargetAcqExposure extends NirSpecExposureSpecification<NirSpecTargetAcqTemplate> implements JwstTargetAcqExposure, MsaConfigurationExposure {

    // Public static string constants.
    public static final String ACQ_FILTER = "AcqFilter";
    public static final String ACQ_MSA = "Acq MSA Configuration";

    /**
     * One instance is shared by every TA exposure. Its offsets depend only on the static dither
     * table.
     */
    private static final NirSpecMsaTaDither MSA_TA_DITHER = new NirSpecMsaTaDither();

    // Returns a dither offset for the MSATA case by first converting it into SIAF V2 and V3 arcseconds.
    private static class NirSpecMsaTaDither extends AbstractTinaDocumentElement implements DitherSpecification {

        private NirSpecMsaTaDither() {
            Cosi.completeInitialization(this, NirSpecMsaTaDither.class);
        }

        /**
         * There is no DOM element. The offsets come from the dither table, not from stored fields.
         */
        public Element getDomElement() {
            return null;
        }

        /**
         * Loaded once, when the class initializes, from the "MSATA" entry of the NIRSPEC_MSATA
         * dither file. Values are V2/V3 arcseconds.
         */
        private static final List<Point2D.Double> sNirSpecAcqDithers = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_MSATA).get("MSATA");

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            
            // The iExp argument is ignored. Each table offset (x, y) is added to the full-MSA
            // aperture's V2Ref/V3Ref and converted to IDL. An offset of (1.0, -0.5) becomes
            // V2Ref+1", V3Ref-0.5" before vToIdl. The output keeps the table's order and length.
            SiafEntry aperture = NirSpecMosTemplate.MosScienceAperture.NRS_FULL_MSA.getAperture();

            // Start with the V2/V3 offsets from the dither file.
            // The conversion to IDL is done with the aperture's vToIdl.
            List<Point2D.Double> normalizedOffsets = sNirSpecAcqDithers.stream()
                    // Perturb the reference location by the arcsecond offset specified by the dither files
                    .map(vOffset -> new Coords( // Use a coordinate pair here to package up the V2/V3 coordinates
                    aperture.V2Ref.plus(Angle.arcsecs(vOffset.x)),
                    aperture.V3Ref.plus(Angle.arcsecs(vOffset.y))))
            //Conversion to IDL dither
            .map(v2v3 -> aperture.vToIdl(v2v3))
            .collect(Collectors.toList());
            return normalizedOffsets;
        }

        @Override
        public Integer getNumber() {
            return null;
        }

        /**
         * The primary count equals the table size, and the secondary count is fixed at 1.
         */
        @Override
        public int getNumPrimaryDithers() {
            //Return the size of the array
            return sNirSpecAcqDithers.size();
        }

        @Override
        public int getNumSecondaryDithers() {
            return 1;
        }

        @Override
        public String getTypeName() {
            return "NIRSpec MSA TA dither";
        }

    }

    // Initialize the form builder
    static {
        // Registered once, when the class loads.
        FormFactory.registerFormBuilder(NirSpecTargetAcqExposure.class,
                new NirSpecTargetAcqExposureFormBuilder());
    }

    public final CosiConstrainedSelection<NirSpecInstrument.NirSpecFilter> acqFilter = NirSpecTemplateFieldFactory.makeFilterField(this, ACQ_FILTER);

    // We always include the following predefined configurations.
    private final static MsaConfigurationProvider<Configuration>[] sSPECIAL_CONFIGs = new MsaConfigurationProvider[]{PredefinedConfiguration.AUTO_TA_CONFIG, PredefinedConfiguration.ALLOPEN};

    /**
     * This variant also offers ALLCLOSED. The constructor flag chooses which array is used.
     */
    private final static MsaConfigurationProvider<Configuration>[] sSPECIAL_CONFIG_CLOSEDs = new MsaConfigurationProvider[]
        {PredefinedConfiguration.AUTO_TA_CONFIG, PredefinedConfiguration.ALLOPEN, PredefinedConfiguration.ALLCLOSED};

    /**
     * Holds the shutter configuration used whenever AUTO_TA_CONFIG is selected.
     */
    protected final PlannedConfiguration autoConfig = new PlannedConfiguration(MsaInstrumentModel.getInstance());
    protected final MsaConfigurationChooser acqMsaConfig;

    NirSpecTargetAcqExposure(NirSpecTargetAcqTemplate iTemplate, boolean iIncludeAllClosed) {

        super(iTemplate);

        // Initialize the filter field, which depends on the instrument
        acqFilter.setLegalValues(NirSpecInstrument.getInstance().getAcqFilters());
        // Set after the legal values, so the default comes from the acquisition filter list.
        acqFilter.set(NirSpecInstrument.NirSpecFilter.F140X);

        // Initialize other fields
        grating.setValue(NirSpecInstrument.NirSpecGrating.MIRROR);
        readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRSRAPID);
        numberOfGroupsField.set(3);
        // Groups are fixed at 3 and integrations at 1, and neither is editable.
        numberOfGroupsField.setEditable(false);
        numberOfIntegrationsField.set(1);
        numberOfIntegrationsField.setEditable(false);

        // Auto-TA config defaults to the current MSA shutter configuration.
        autoConfig.setShutterConfig(new ArrayConfiguration((Configuration) (PrdManager.getInstance().getCurrentMsaShutterConfiguration())), false);
        // Given the same name as the predefined AUTO_TA_CONFIG entry it stands for.
        autoConfig.setName(PredefinedConfiguration.AUTO_TA_CONFIG.getName());

        // Create the MSA configuration field, optionally including ALLCLOSED
        acqMsaConfig = NirSpecTemplateFieldFactory.makeMsaShuttersField(this, false, true);
        acqMsaConfig.setLegalPredefinedConfigurations(iIncludeAllClosed ? sSPECIAL_CONFIG_CLOSEDs : sSPECIAL_CONFIGs);

        // Note that msaShutters is not added
        // Note that dither is not added
        setProperties(new TinaField[]{acqFilter, acqMsaConfig, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                totalIntegrationsField, totalExposureTimeField, etcId});

        // Registered before completeInitialization, so the ETC ID check runs during
        // initialization.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirSpecTargetAcqExposure.class);

    }

    /**
     * Identity comparison against the shared predefined instance.
     */
    public boolean isAutoAcqMsaConfig() {
        return acqMsaConfig.get() == PredefinedConfiguration.AUTO_TA_CONFIG;
    }

    /**
     * Resets the lamp-off counters, so lamp timing for the following exposures starts at the
     * acquisition.
     */
    @Override
    public int getInitialMechMoveTime() {
        // Reset lamp off times (the counter for information on how long lamp has been off)
        getTemplate().resetLampOffTimes();

        // Target acquisitions do not include any mech move time of their own
        return 0;
    }

    /**
     * Returns 0 and, unlike science exposures, does not advance the lamp-off counters.
     */
    @Override
    public int getMechMoveTime(JwstExposureSpecification iExp) {
        // Target acquisitions do not include any mech move time of their own
        return 0;
    }

    /**
     * The reduced setup is the full first-exposure setup, so no reduction applies.
     */
    @Override
    protected int getReducedExposureSetupTime() {
        // Account for the fact that after the initial target acquisition a new
        // set of integrations can be taken without needing to move the filter wheel
        return getFirstExposureSetupTime();
    }

    @Override
    public int getOssCompilationTime() {
        return NirSpecTargetAcqTemplate.getTargetAcqCompilationTime();
    }

    @Override
    public long getDataVolume(JwstVisit iVisit) {

        /*
         * Here we must account differently for the TA 'after math' exposures. Since we don't know any other way to determine they exist - only after going
         * through and assigning them to all the apertures is complete - count them as an anonymous group, from first existing.
         *
         * Since there is a separate instance of this very class, consisting of the 'after math' exposures, and their ProgramView presents them sequentially,
         * all this should work here.
         */
        int lNumSkips = (getTemplate().hasMsaTargetAcq() && !(iVisit.getTargetAcqPointings().isEmpty())) ? 1 : 0;

        // With MSA TA and at least one TA pointing, the visit's first pointing is skipped whether
        // or not it holds this exposure. For example, with 4 pointings only the last 3 are checked
        // with containsExposure.
        return (iVisit.getAllPointings().stream()
                .skip(lNumSkips) // Don't count any pointings for the already counted (thru the anonymous group count) 'after math' exposures.
                .filter(p -> p.containsExposure(this)).mapToLong(JwstPointing::getDataVolume).sum());

    }

    public NirSpecInstrument.NirSpecFilter getAcqFilter() {
        return acqFilter.get();
    }

    @Override
    public NirSpecInstrument.NirSpecFilter getPrimaryFilter() {
        return getAcqFilter();
    }

    public void setAcqFilter(NirSpecInstrument.NirSpecFilter iFilter) {
        acqFilter.set(iFilter);
    }

    public String getAcqFilterAsString() {
        return acqFilter.getValueAsString();
    }

    // Backed by the acqMsaConfig field, which is logically the same as the MSA shutters field:
    @Override
    public MsaConfigurationProvider<Configuration> getMsaConfiguration() {
        // When auto is selected this returns the planned autoConfig, not the AUTO_TA_CONFIG
        // placeholder held by the field.
        return isAutoAcqMsaConfig() ? (MsaConfigurationProvider) autoConfig : (MsaConfigurationProvider) acqMsaConfig.get();
    }

    public Configuration.ModifiableConfiguration getAutoAcqMsaConfig() {
        return autoConfig.getShutterConfig();
    }

    public MsaConfigurationProvider<Configuration> getMsaConfigurationIncludingAuto() {
        return isAutoAcqMsaConfig() ? (MsaConfigurationProvider) autoConfig : getMsaConfiguration();
    }

    public MsaConfigurationProvider<Configuration> getAcqMsaConfiguration() {
        // Returns null when auto is selected. Callers must handle that case.
        return isAutoAcqMsaConfig() ? null : (MsaConfigurationProvider) acqMsaConfig.get();
    }

    public String getAcqMsaConfigurationAsSerializationString() {
        return acqMsaConfig.getValueAsString();
    }

    @Override
    public void setMsaConfiguration(MsaConfigurationProvider iMsaConfig) {
        acqMsaConfig.setValue(iMsaConfig);
    }

    public void setAcqMsaConfigurationFromSerializationString(String iMsaConfig) {
        acqMsaConfig.setValueFromSerializationString(iMsaConfig);
    }

    /**
     * Also turns off MSA record export.
     */
    @Override
    final void setDefaultMsaConfiguration(MsaConfigurationProvider iConfigProvider) {

        // Set the MSA fields
        acqMsaConfig.set(iConfigProvider);
        fExportMsaRecords.set(false);
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.ACQUISITION;
    }

    @Override
    public Integer getNumberOfScas() {
        NirSpecTemplate lTemplate = getTemplate(); //template may be null during construction process
        // Parsed as (template present and method not MSATA) ? 1 : 2. So both MSATA and a null
        // template give 2.
        return ((lTemplate != null) && (getTemplate().getTaMethod() != NirSpecInstrument.NirSpecTaMethod.MSATA) ? 1 : 2);
    }

    @Override
    public NirSpecInstrument.NirSpecSubarray getSubarray() {
        return NirSpecInstrument.NirSpecSubarray.FULL;
    }

    public void setReadoutPatternLegalValues(Collection<? extends NirSpecInstrument.NirSpecReadoutPattern> iReadoutPatterns) {
        readoutPatternField.setLegalValues(iReadoutPatterns);
    }

    // For TA template support.
    public void configure() {
        // Selects the auto configuration and locks filter, grating and readout for template-driven
        // TA.
        acqMsaConfig.set(PredefinedConfiguration.AUTO_TA_CONFIG);
        acqFilter.setEditable(false);
        grating.setEditable(false);
        readoutPatternField.setEditable(false);
    }

    @Override
    public DitherSpecification getDither() {
        // Always the shared MSATA dither, whatever the TA method.
        return MSA_TA_DITHER;
    }

    @Override
    public List<Point2D.Double> getDitherOffsets() {
        return MSA_TA_DITHER.getOffsets(this);
    }

    // Diagnostic constraints....
    private void addDiagnosticConstraints() {

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ETC_ID_MISSING, etcId, Severity.WARNING) {

            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                String lEtcId = NirSpecTargetAcqExposure.this.etcId.getValueAsString();
                // Warns only for non-MSATA templates whose ETC ID is null or empty.
                return !NirSpecTargetAcqExposure.this.getTemplate().hasMsaTargetAcq() && (lEtcId == null || lEtcId.isEmpty());
            }
        });
    }

}
