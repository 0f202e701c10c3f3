package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base for NIRCam target acquisition: target, filter and read-only flux fields plus one embedded
 * acquisition exposure.
 */
public abstract class NirCamTargetAcqTemplate extends NirCamTemplate implements TargetAcqTemplate
{
    public static final String ACQ_FILTER = "AcqFilter";
    public static final String ACQ_FLUX = "AcqFlux";

    /**
     * Allowed group counts for the acquisition exposure; the list cannot be modified.
     */
    public static final List<Integer> LEGAL_GROUPS = Collections.unmodifiableList(Arrays.asList(3, 5, 9, 17));

    protected final CosiTinaField<NumberedTarget> acqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this);
    protected final CosiConstrainedSelection<NirCamFilter> acqFilter = NirCamTemplateFieldFactory.makeAcqFilterField(this, ACQ_FILTER);
    /**
     * Bounded to zero and above; its value is copied from the derived acqFlux rather than typed
     * in.
     */
    protected final CosiConstrainedDouble acqFluxField = new CosiConstrainedDouble(this, ACQ_FLUX, true, 0.0, Double.MAX_VALUE);
    /**
     * Starts at 0.0 and is recomputed by CosiAcqFluxCalculator.
     */
    protected final CosiDerivedProperty<Double> acqFlux =
            CosiDerivedProperty.createUninitializedProperty("NirCam Acq Flux", this, 0.0, new CosiAcqFluxCalculator());
    protected final NirCamAcqExposure tacqExposure = new NirCamAcqExposure(this);

    public NirCamTargetAcqTemplate(String name)
    {
        super(name);

        // Read-only in the form; cosiSetAcqFluxField supplies the value.
        acqFluxField.setEditable(false);

        setProperties(new TinaField[]{acqTargetChooser, acqFilter, acqFluxField});

        add(tacqExposure, true);
        tacqExposure.setEmbedded(true);

        // Kept last, after all fields and the acquisition exposure exist.
        Cosi.completeInitialization(this, NirCamTargetAcqTemplate.class);
    }


    @Override
    public NirCamAcqExposure getAcqExposure()
    {
        return tacqExposure;
    }

    @Override
    public NumberedTarget getAcqTarget()
    {
        return acqTargetChooser.get();
    }

    @Override
    public void setAcqTarget(NumberedTarget value)
    {
        acqTargetChooser.set(value);
    }

    public String getAcqTargetAsSerializationString()
    {
        return acqTargetChooser.getValueAsSerializationString();
    }

    public void setAcqTargetFromSerializationString(String targetName)
    {
        acqTargetChooser.setValueFromSerializationString(targetName);
    }

    @Override
    public boolean hasSeparateAcqTarget()
    {
        // Compared by reference, so a distinct target object with the same content still counts as
        // separate. Needs a parent.
        return (this.getAcqTarget() != this.getParent().getTarget());
    }

    @Override
    public NirCamFilter getAcqFilter()
    {
        return this.acqFilter.get();
    }

    public String getAcqFilterAsString()
    {
        return acqFilter.getValueAsString();
    }

    public void setAcqFilter(NirCamFilter acqFilter)
    {
        this.acqFilter.set(acqFilter);
    }

    public Double getAcqFlux()
    {
        return this.acqFluxField.get();
    }

    public void setAcqFlux(final Double acqFluxValue)
    {
        acqFluxField.set(acqFluxValue);
    }

    public void setAcqReadoutPattern(NirCamReadoutPattern acqReadoutPattern)
    {
        tacqExposure.setReadoutPattern(acqReadoutPattern);
    }

    public NirCamReadoutPattern getAcqReadoutPattern()
    {
        return tacqExposure.getReadoutPattern();
    }

    public String getAcqReadoutPatternAsString()
    {
        return tacqExposure.getReadoutPatternAsString();
    }

    public void setAcqGroups(Integer acqGroups)
    {
        tacqExposure.setNumberOfGroups(acqGroups);
    }

    public void setAcqGroupsFromString(String value)
    {
        tacqExposure.setNumberOfGroupsFromString(value);
    }

    public Integer getAcqGroups()
    {
        return tacqExposure.getNumberOfGroups();
    }

    public String getAcqGroupsAsString()
    {
        return tacqExposure.getNumberOfGroupsAsString();
    }

    /**
     * Copies the derived flux into the displayed field; a value written through setAcqFlux can be
     * replaced when this runs again.
     */
    @CosiConstraint
    private void cosiSetAcqFluxField()
    {
        this.acqFluxField.set(this.acqFlux.get());
    }

    @Override
    public SiafEntry getAcqAperture()
    {
        // The same all-module full aperture, whatever the acquisition filter or target.
        return JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR");
    }

    private class CosiAcqFluxCalculator implements Calculator<Double>
    {
        @Override
        public Double calculate()
        {
            // Recomputed from the current acquisition target, instrument and acquisition filter.
            return calculateFlux(acqTargetChooser.get(), getInstrument(), getAcqFilter());
        }
    }
}
