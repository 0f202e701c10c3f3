/*
 * Fills the science parameters section for fixed slit templates. It adds slit and subarray rows,
 * the nested dither form and the exposure table, and tells the parent which exposure spec class
 * that table's rows hold.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitParentExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplateFieldFactory;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

/**
 * The fixed slit form: target acquisition, then the slit, the subarray, the dither row and the
 * gratings/filters table.
 */
public class NirSpecFixedSlitTemplateFormBuilder extends NirSpecScienceTemplateFormBuilder<NirSpecFixedSlitTemplate> {

    public NirSpecFixedSlitTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecFixedSlitTemplateFormBuilder.class);
    }

    @Override
    protected void appendScienceParameters() {
        appendFieldRow(NirSpecTemplateFieldFactory.SLIT, 1);
        appendFieldRow(NirSpecTemplateFieldFactory.SUBARRAY, 1);
        // The dither form is nested between the field rows and the exposure table, so it appears
        // in that position on the form.
        appendForm(getFormModel().getDither(), -1000);
        appendExposureTable();
        // This is registered after appendExposureTable, which attaches the fixed slit filter help
        // topic to the exposure table's label.
        registerHelpTopic(fExposureLabel, JwstHelpInfo.NIRSPEC_FSS_FILTER);
    }

    @Override
    protected Class getExposureSpecClass() {
        // The parent's exposure table uses this class for its rows, so they are fixed slit parent
        // exposure specs.
        return NirSpecFixedSlitParentExposureSpec.class;
    }
}
