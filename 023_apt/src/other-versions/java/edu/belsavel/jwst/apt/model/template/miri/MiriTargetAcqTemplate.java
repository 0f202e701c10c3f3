/*
 * Abstract base for target acquisition templates holding three properties: the acquisition target,
 * an acquisition filter limited to the instrument's acquisition filters, and a read-only flux. The
 * flux is derived: a calculator computes it from the target, instrument and filter, and a
 * constraint method copies that derived value into the visible flux field. getAcqExposure returns
 * null, so this base supplies no acquisition exposure.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.miri.MiriTargetAcqTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;

public abstract class MiriTargetAcqTemplate extends MiriTemplate implements TargetAcqTemplate {
    /**
     * Property names for the filter and flux fields; ACQ_FILTER is passed to the field factory as
     * a custom filter field name.
     */
    public static final String ACQ_FILTER = "AcqFilter";
    public static final String ACQ_FLUX = "AcqFlux";

    /**
     * Get or set the target to be acquired by this template.
     */
    protected final CosiTinaField<NumberedTarget> acqTargetChooser;

    /**
     * Get or set the target acquisition filter
     */
    protected final CosiConstrainedSelection<MiriInstrument.MiriFilter> acqFilter = MiriTemplateFieldFactory.makeFilterField(this, ACQ_FILTER);

    protected final CosiConstrainedDouble acqFluxField;
    protected final CosiDerivedProperty<Double> acqFlux;

    public MiriTargetAcqTemplate(String label) {
        super(label, false);
        // Narrows the filter field, created by the field initializer with every filter legal, to
        // the instrument's acquisition filters.
        acqFilter.setLegalValues(MiriInstrument.getInstance().getAcqFilters());

        // Flux is bounded to the range 0.0 to Double.MAX_VALUE.
        acqFluxField = new CosiConstrainedDouble(this, ACQ_FLUX, true, 0.0, Double.MAX_VALUE);
        // Created uninitialized with 0.0 as its starting value; its calculator reads the target,
        // instrument and filter.
        acqFlux = CosiDerivedProperty.createUninitializedProperty("Miri Acq Flux", this, 0.0, new CosiAcqFluxCalculator());

        acqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this);

        acqFluxField.setEditable(false);
        // Property order here is target, filter, flux.
        setProperties(new TinaField[]{acqTargetChooser, acqFilter, (TinaField) acqFluxField});
        Cosi.completeInitialization(this, MiriTargetAcqTemplate.class);
    }

    /**
     * Get the target to be acquired by this template
     */
    @Override
    public NumberedTarget getAcqTarget() {
        return acqTargetChooser.get();
    }

    /**
     * Set the target to be acquired by this template
     */
    @Override
    public void setAcqTarget(NumberedTarget target) {
        acqTargetChooser.set(target);
    }

    public String getAcqTargetAsSerializationString() {
        return acqTargetChooser.getValueAsSerializationString();
    }

    public void setAcqTargetFromSerializationString(String target) {
        acqTargetChooser.setValueFromSerializationString(target);
    }

    /**
     * Return true if the acquisition target for this template is different from the observational
     * target.
     */
    @Override
    public boolean hasSeparateAcqTarget() {
        // Compares references, so an equal but distinct target object counts as separate.
        return getAcqTarget() != getParent().getTarget();
    }

    @Override
    public MiriInstrument.MiriFilter getAcqFilter() {
        return acqFilter.get();
    }

    public String getAcqFilterAsString() {
        return acqFilter.getValueAsString();
    }

    public void setAcqFilter(MiriInstrument.MiriFilter acqFilter) {
        this.acqFilter.set(acqFilter);
    }

    public Double getAcqFlux() {
        return acqFluxField.get();
    }

    /**
     * A value set here can be overwritten when cosiSetAcqFlux copies the derived flux back into
     * the field.
     */
    public void setAcqFlux(Double value) {
        acqFluxField.set(value);
    }

    @Override
    public JwstTargetAcqExposure getAcqExposure() {
        return null;
    }


    /**
     * Constraint method that keeps the read-only flux field equal to the derived flux.
     */
    @CosiConstraint
    private void cosiSetAcqFlux() {
        acqFluxField.set(acqFlux.get());
    }

    private class CosiAcqFluxCalculator implements Calculator<Double> {

        @Override
        public Double calculate() {
            // The chosen target is cast from NumberedTarget to Target before the flux is computed.
            return calculateFlux((Target) acqTargetChooser.get(), getInstrument(), getAcqFilter());
        }
    }

    static {
        FormFactory.registerFormBuilder(MiriTargetAcqTemplate.class, new MiriTargetAcqTemplateFormBuilder<MiriTargetAcqTemplate>());
    }

}
