/*
 * Provides a selection field that picks a RomanSurveyStep from values supplied by a Calculator,
 * ordered by the given comparator and identified through the step-number UID generator. When
 * parsing a stored string fails with a broken link, it makes a second attempt to match the string
 * among the legal values.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.Collection;
import java.util.Comparator;

public class RomanSurveyStepChooser extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<RomanSurveyStep> {

    public RomanSurveyStepChooser(TinaDocumentElement iContainer, String iName,
                                  boolean iIsRequired, Comparator<? super RomanSurveyStep> iComparator,
                                  Calculator<Collection<? extends RomanSurveyStep>> iCalc) {

        super(CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<RomanSurveyStep>builder(iContainer, iName, iIsRequired)
                .setUIdGenerator(RomanSurveyStep.NUMBER_UID_GENERATOR)
                .setComparator(iComparator), iCalc, 10);

        Cosi.completeInitialization(this, RomanSurveyStepChooser.class);
    }

    @Override
    protected RomanSurveyStep stringToValue(String parseThis) throws TinaCosiField.BrokenLinkException {
        try {
            return super.stringToValue(parseThis);
        } catch (TinaCosiField.BrokenLinkException blx) {
            // On a broken link, parsing retries through findMatchInLegalValues with the same UID
            // generator set in the constructor, so a string that no longer resolves directly can
            // still select a current value.
            return findMatchInLegalValues(parseThis, RomanSurveyStep.NUMBER_UID_GENERATOR);
        }

    }

}
