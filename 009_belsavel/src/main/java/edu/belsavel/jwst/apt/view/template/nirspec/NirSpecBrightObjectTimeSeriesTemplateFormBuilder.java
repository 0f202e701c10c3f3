/*
 * Lays out the bright object time series template's form. The parent's conditional target
 * acquisition row comes first, then a "Science Parameters" separator, a subarray row, and finally
 * the form of the template's exposure, nested below.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplateFieldFactory;

/**
 * The bright object time series form: target acquisition, then the subarray and the embedded
 * exposure.
 */
public class NirSpecBrightObjectTimeSeriesTemplateFormBuilder<T extends NirSpecBrightObjectTimeSeriesTemplate> extends NirSpecTargetAcqTemplateFormBuilder<T> {

    public NirSpecBrightObjectTimeSeriesTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecBrightObjectTimeSeriesTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The acquisition row is appended before the separator, so it stays outside the science
        // section.
        appendConditionalTaMethod();
        appendSeparator("Science Parameters");
        appendFieldRow(NirSpecTemplateFieldFactory.SUBARRAY, 1);
        // The exposure's fields come from its own nested form rather than being listed here row by
        // row.
        appendForm(getFormModel().getExposure(), -1000);
    }
}
