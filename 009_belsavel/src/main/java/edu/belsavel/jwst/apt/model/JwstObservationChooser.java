/*
 * A selection field of observations whose legal values come from the supplied calculator, ordered
 * by the given comparator and identified by a label-or-number UID. When text is parsed, the normal
 * lookup runs first, and only if that reports a broken link does it search the legal values again
 * by the number-only UID.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.Collection;
import java.util.Comparator;

public class JwstObservationChooser extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<JwstObservation> {

    public JwstObservationChooser(TinaDocumentElement iContainer,
                                  String iName,
                                  boolean iIsRequired,
                                  Comparator<? super JwstObservation> iComparator,
                                  Calculator<Collection<? extends JwstObservation>> iCalc) {
        super(
                CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<JwstObservation>builder(iContainer, iName, iIsRequired)
                        .setUIdGenerator(JwstObservation.LABEL_OR_NUMBER_UID_GENERATOR)
                        .setComparator(iComparator),
                iCalc,
                10
        );
        Cosi.completeInitialization(this, JwstObservationChooser.class);
    }

    @Override
    protected JwstObservation stringToValue(String parseThis) throws TinaCosiField.BrokenLinkException {
        try {
            return super.stringToValue(parseThis);
        } catch (TinaCosiField.BrokenLinkException e) {
            // Not found by label or number; try again using the number-only UID.
            return findMatchInLegalValues(parseThis, JwstObservation.NUMBER_UID_GENERATOR);
        }
    }
}
