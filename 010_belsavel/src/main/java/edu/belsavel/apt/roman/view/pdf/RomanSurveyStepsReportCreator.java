/*
 * Lays out a survey plan's steps in rows through the shared TdesInRowsReportCreator logic, and
 * adds no report method of its own. getElements supplies the plan's steps. newInstance, together
 * with the protected constructor, lets the base class derive copies carrying field transforms. The
 * no-argument singleton is used when no transforms apply.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.google.common.collect.Multimap;

import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaField;

import java.util.List;
import java.util.function.BiFunction;

public class RomanSurveyStepsReportCreator extends TdesInRowsReportCreator<RomanSurveyPlan, RomanSurveyStep> {
    private static final RomanSurveyStepsReportCreator INSTANCE = new RomanSurveyStepsReportCreator();

    public static RomanSurveyStepsReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanSurveyStepsReportCreator() {
    }

    protected RomanSurveyStepsReportCreator(
            Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        super(iTransforms);
    }

    @Override
    protected RomanSurveyStepsReportCreator newInstance(
            final Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
        return new RomanSurveyStepsReportCreator(iTransforms);
    }

    @Override
    protected TinaField[] getElementPropertiesForReport(RomanSurveyStep iSurveyStep) {
        return super.getElementPropertiesForReport(iSurveyStep);
    }

    @Override
    protected List<RomanSurveyStep> getElements(RomanSurveyPlan iParentSurveyPlan) {
        return iParentSurveyPlan.getSurveySteps();
    }
}
