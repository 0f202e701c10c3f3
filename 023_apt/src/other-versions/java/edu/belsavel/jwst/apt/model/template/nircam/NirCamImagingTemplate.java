/*
 * Imaging template for NIRCam: a module and subarray choice, an embedded imaging dither, and a
 * container of imaging exposures made on demand by a creation factory. The constructor seeds the
 * legal subarrays and modules, registers module and subarray as properties, attaches the container
 * and dither, adds a diagnostic that at least one filter exists, and completes constraint
 * initialization last. A constraint re-derives the legal subarrays whenever the module changes.
 * Dither settings are reached through delegates to the dither object. Preferred apertures are
 * picked from the module and subarray pair, and the data-volume calculator is fed per-exposure
 * values gathered from the template.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither.FullPrimaryDithers;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither.IntrascaDitherSize;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCamera;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamImagingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class NirCamImagingTemplate extends NirCamTemplate
{
    static {
        // Runs once when the class loads, so a form builder is registered before any instance can
        // be shown.
        FormFactory.registerFormBuilder(NirCamImagingTemplate.class, new NirCamImagingTemplateFormBuilder<>());
    }

    /**
     * Only the starting list; updateSubarrayLegalValues replaces it once constraints run.
     */
    private static final NirCamSubarray[] LEGAL_SUBARRAYS = {NirCamSubarray.FULL};
    private static final NirCamModule[] LEGAL_MODULES = {NirCamModule.A, NirCamModule.B,
        NirCamModule.ALL};

    /**
     * The container calls makeInstance to create each new exposure, which binds every new exposure
     * to this template rather than to a fresh owner.
     */
    private final CreationAction<NirCamImagingExposureSpecification> fFactory =
            new CreationAction<NirCamImagingExposureSpecification>(NirCamImagingExposureSpecification.class,
                    "New Imaging Filter", null, "NirCamImagingExposure") {
        @Override
        public NirCamImagingExposureSpecification makeInstance()
        {
            return new NirCamImagingExposureSpecification(NirCamImagingTemplate.this);
        }
    };

    private final NirCamImagingDither dither = new NirCamImagingDither();
    private final CosiConstrainedSelection<NirCamSubarray> subarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Owns the imaging exposures; getExposures and addExposure work on it, and its emptiness
     * drives the filter diagnostic.
     */
    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fFactory);

    public NirCamImagingTemplate(String name)
    {
        super(name);

        // Must be set before the field is registered as a property, so FULL is the only choice
        // from the start.
        subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));

        add(fImagingExposureContainer, true);
        // module is an inherited field; this template narrows it to A, B and ALL.
        module.setLegalValues(Arrays.asList(LEGAL_MODULES));
        setProperties(new TinaField[]{module, subarray});
        add(dither, true);
        // The dither is added as a child first and then marked embedded.
        dither.setEmbedded(true);

        // Protected so subclasses can replace or extend the diagnostics. It runs before
        // completeInitialization, so the constraint is registered by the time initialization
        // completes.
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirCamImagingTemplate.class);
    }

    @Override
    public NirCamSubarray getSubarray()
    {
        return subarray.get();
    }

    public String getSubarrayAsString()
    {
        return subarray.getValueAsString();
    }

    public void setSubarray(NirCamSubarray subarray)
    {
        this.subarray.setValue(subarray);
    }

    @Override
    public NirCamImagingDither getDither()
    {
        return dither;
    }

    // Dithering is in effect when a primary dither is chosen or more than one subpixel position is set
    @Override
    public boolean hasDithering()
    {
        // A null primary type gives false even when subpixel positions are set. With NONE, 4
        // subpixel positions give true, while 1 or null give false; any other primary type gives
        // true.
        if (getPrimaryDitherType() == null) return false;
        
        return (getPrimaryDitherType() != NirCamImagingDitherType.NONE || getSubpixelPositions() != null && getSubpixelPositions() > 1);
    }
    
    public NirCamImagingDitherType getPrimaryDitherType()
    {
        return dither.getPrimaryDitherType();
    }

    public String getPrimaryDitherTypeAsString()
    {
        return dither.getPrimaryDitherTypeAsString();
    }

    public void setPrimaryDitherType(NirCamImagingDitherType type)
    {
        dither.setPrimaryDitherType(type);
    }

    public void setPrimaryDitherTypeFromString(String value)
    {
        dither.setPrimaryDitherTypeFromString(value);
    }

    public FullPrimaryDithers getFullPrimaryDithers()
    {
        return dither.getFullPrimaryDithers();
    }

    public String getFullPrimaryDithersAsString()
    {
        return dither.getFullPrimaryDithersAsString();
    }

    public Integer getPrimaryDithers()
    {
        return dither.getPrimaryDithers();
    }

    public String getPrimaryDithersAsString()
    {
        return dither.getPrimaryDithersAsString();
    }

    public void setFullPrimaryDithers(FullPrimaryDithers value)
    {
        dither.setFullPrimaryDithers(value);
    }

    public void setFullPrimaryDithersFromString(String value)
    {
        dither.setFullPrimaryDithersFromString(value);
    }

    public void setPrimaryDithers(Integer primaryDithers)
    {
        dither.setPrimaryDithers(primaryDithers);
    }

    public void setPrimaryDithersFromString(String value)
    {
        dither.setPrimaryDithersFromString(value);
    }

    public NirCamCamera getCamera()
    {
        return dither.getCamera();
    }

    public String getCameraAsString()
    {
        return dither.getCameraAsString();
    }

    public void setCamera(NirCamCamera camera)
    {
        dither.setCamera(camera);
    }

    public void setCameraFromString(String value)
    {
        dither.setCameraFromString(value);
    }

    public IntrascaDitherSize getDitherSize()
    {
        return dither.getDitherSize();
    }

    public String getDitherSizeAsString()
    {
        return dither.getDitherSizeAsString();
    }

    public void setDitherSize(IntrascaDitherSize size)
    {
        dither.setDitherSize(size);
    }

    public void setDitherSizeFromString(String value)
    {
        dither.setDitherSizeFromString(value);
    }

    public Integer getSubpixelPositions()
    {
        return dither.getSubpixelPositions();
    }

    public String getSubpixelPositionsAsString()
    {
        return dither.getSubpixelPositionsAsString();
    }

    public void setSubpixelPositions(Integer subpixelPositions)
    {
        dither.setSubpixelPositions(subpixelPositions);
    }

    public void setSubpixelPositionsFromString(String value)
    {
        dither.setSubpixelPositionsFromString(value);
    }

    public IncludedElementContainer getExposureContainer()
    {
        return fImagingExposureContainer;
    }

    @Override
    public List<NirCamImagingExposureSpecification> getExposures()
    {
        // Only children of the imaging exposure class are returned, taken from the container and
        // not from the template's direct children.
        return fImagingExposureContainer.getChildren(NirCamImagingExposureSpecification.class, TinaDocumentElement.ALL);
    }

    public void addExposure(NirCamImagingExposureSpecification es)
    {
        fImagingExposureContainer.add(es, true);
    }

    @CosiConstraint
    private void updateSubarrayLegalValues()
    {
        // Module B allows FULL plus three subarrays. A, ALL and an unset module leave only FULL.
        if ((module.getValue() != null) && (module.getValue() == NirCamModule.B)) {
            subarray.setLegalValues(ImmutableList.of(NirCamSubarray.FULL,
                                                     NirCamSubarray.SUB640,
                                                     NirCamSubarray.SUB320,
                                                     NirCamSubarray.SUB160));
        } else {
            subarray.setLegalValues(ImmutableList.of(NirCamSubarray.FULL));
        }
    }

    protected void addDiagnosticConstraints()
    {
        //  At least 1 filter required
        final DiagnosticConstraint filtersConstraint = new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            // These fill the MIN_NUM_ELEMENTS text with the required count, 1, and the element
            // label.
            public Object[] getDiagStringArgs()
            {
                return new Object[] {
                    1,
                    "Filters"
                };
            }

            public boolean isDiagNeeded()
            {
                // The diagnostic shows while the container holds no imaging exposures, for example
                // right after the template is created.
                final Integer numExposures = getExposures().size();
                return ((numExposures == null) || (numExposures < 1));
            }
        };
        // Registered with the propagator so that isDiagNeeded is re-evaluated as exposures are
        // added or removed.
        Propagator.addConstraint(filtersConstraint);
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator()
    {
        // DataVolumeCalcUtil gathers per-exposure groups, integrations, readout patterns and
        // pointing counts, plus the subarray; the module's text form serves as the detector.
        final DataVolumeCalcUtil bdp = new DataVolumeCalcUtil(this);
        final String basicDetector = this.getModuleAsString();
        return new NirCamImagingDvc(bdp.numGroupsByExp, bdp.numIntegrationsByExp, bdp.subarray, bdp.readoutPatByExp, basicDetector, bdp.numPointingsByExp);
    }

    @Override
    public List<SiafEntry> getPreferredApertures()
    {
        // Both module and subarray must be set; otherwise the parent's apertures are used.
        if (getModule() != null && subarray.get() != null) {
            // Module A maps FULL to NRCAS_FULL_CNTR and each subarray to the matching NRCA1 entry;
            // for example, SUB160 maps to NRCA1_SUB160_CNTR.
            if (getModule() == NirCamModule.A) {
                switch (subarray.get()) {
                    case FULL:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
                    case SUB640:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB640_CNTR"));
                    case SUB320:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB320_CNTR"));
                    case SUB160:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB160_CNTR"));
                    default:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
                }
            } else if (getModule() == NirCamModule.B) {
                // Module B mirrors A with NRCBS and NRCB1 entries; for example, SUB320 maps to
                // NRCB1_SUB320_CNTR. Any other subarray returns NRCB1_SUB640_CNTR.
                switch (subarray.get()) {
                    case FULL:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR"));
                    case SUB640:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCB1_SUB640_CNTR"));
                    case SUB320:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCB1_SUB320_CNTR"));
                    case SUB160:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCB1_SUB160_CNTR"));
                    default:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCB1_SUB640_CNTR"));
                }
            } else if (getModule() == NirCamModule.ALL) {
                // With ALL, FULL uses NRCALL_FULL_CNTR, while the smaller subarrays use the module
                // A NRCA1 entries.
                switch (subarray.get()) {
                    case FULL:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
                    case SUB640:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB640_CNTR"));
                    case SUB320:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB320_CNTR"));
                    case SUB160:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCA1_SUB160_CNTR"));
                    default:
                        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
                }
            }
            // Reached by any other module value, which returns the full NRCALL aperture.
            return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
        }
        return super.getPreferredApertures();
    }
}
