/*
 * Lays out the time-series link form: survey steps, a computed summary line, then period and
 * tolerance. The summary is computed from the model, and once steps, period and tolerance are all
 * set, it counts passes and estimates their span.
 */
package edu.belsavel.roman.apt.view.forms.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.requirements.RomanTimeSeriesLinkRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.util.Duration;

public class RomanTimeSeriesLinkRequirementFormBuilder extends DefaultTinaFormBuilder<RomanTimeSeriesLinkRequirement>
{

    public RomanTimeSeriesLinkRequirementFormBuilder()
    {
        Cosi.completeInitialization(this, RomanTimeSeriesLinkRequirementFormBuilder.class);
    }
    
    @Override
    protected void appendEditors()
    {
        appendFieldRow("Survey Steps", -1000);
        
        appendExplanatoryTextRow(formModel -> {
            if (formModel.getLinkedSurveySteps().isEmpty() ||
                formModel.getTolerance() == null ||
                formModel.getPeriod() == null)
            {
                return "Specification is incomplete.";
            }
            else
            {
                // Passes are the sum of each linked step's repeat count, and the span is period
                // times (passes-1) because the gaps lie between passes: repeat counts 3 and 2 give
                // 5 passes spanning 4 periods.
                int lTotalPasses = formModel.getLinkedSurveySteps().stream().mapToInt(RomanSurveyStep::getRepeatCount).sum();
                Duration lApproxSpan = formModel.getPeriod().times(lTotalPasses - 1);
                return "%d Passes spaced over approximately %s: (%d-1)x%s".formatted(lTotalPasses,lApproxSpan.toIntPossibleString(),lTotalPasses,formModel.getPeriod().toIntPossibleString());
            }
        });
        appendFieldRow("Period", -1000);
        appendFieldRow("Tolerance +/-", -1000);
    }

    @Override
    protected boolean shouldRebuildForm()
    {
    	// Never rebuilds when the superclass declines.
    	if (!super.shouldRebuildForm()) return false;
        
    	// Read each linked step's passes so the form also rebuilds when they change.
    	getFormModel().getLinkedSurveySteps().forEach(RomanSurveyStep::getPasses);
    	
        return true;
    }
    

}
