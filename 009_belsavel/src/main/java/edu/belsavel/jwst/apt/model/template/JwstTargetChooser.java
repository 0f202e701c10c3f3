/*
 * A selection field offers targets drawn from a calculated collection. The builder first sets up a
 * constrained-selection builder that identifies targets with Target.TARGET_UIdGenerator, and build
 * then wraps it in this field with priority 10. When the inherited string-to-target parsing fails
 * with a broken link, parsing falls back to a case-insensitive name match. It accepts that match
 * only when exactly one legal value fits, and otherwise rethrows the original exception.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.UIdGenerator;

import java.util.Collection;
import java.util.List;

public class JwstTargetChooser<T extends Target>  extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<T> {
    /**
     * Keys a target by its upper-cased name. A null target or a null name maps to an empty key, so
     * such targets cannot match a non-empty parsed name.
     */
    private static final UIdGenerator<Target> TARGET_NAME_UID_GENERATOR = new UIdGenerator<Target>() {
        @Override public String generateUID(Target iToConvert) {
            if ((iToConvert != null) && (iToConvert.getName() != null)) {
                return iToConvert.getName().toUpperCase();
            }
            return "";
        }
    };

    public static <T extends Target> JwstTargetChooserBuilder<T> builder(TinaDocumentElement iContainer, String iName) {
        return new JwstTargetChooserBuilder<>(iContainer, iName);
    }

    protected JwstTargetChooser(JwstTargetChooserBuilder<T> iBuilder, Calculator<Collection<? extends T>> iCalc, int iPriority) {
        super(iBuilder.delegateBuilder, iCalc, iPriority);
        Cosi.completeInitialization(this, JwstTargetChooser.class);
    }

    @Override protected T stringToValue(String parseThis) throws TinaCosiField.BrokenLinkException {
        try {
            return super.stringToValue(parseThis);
        } catch (TinaCosiField.BrokenLinkException e) {
            // The input is upper-cased to match the generator's keys, so "ngc 1" finds a legal
            // target named "NGC 1" or "Ngc 1".
            List<T> matches = findMatchesInLegalValues(parseThis.toUpperCase(), TARGET_NAME_UID_GENERATOR);
            // No match or several matches (e.g. targets "Abc" and "ABC" both keying to "ABC") fall
            // through and rethrow the original broken-link exception rather than pick one.
            if (matches.size() == 1) {
                return matches.get(0);
            }
            throw e;
        }
    }

    public static class JwstTargetChooserBuilder<V extends Target> {
        private final CosiConstrainedSelection.CosiConstrainedSelectionBuilder<V> delegateBuilder;

        private JwstTargetChooserBuilder(TinaDocumentElement iContainer, String iName) {
            delegateBuilder = CosiConstrainedSelection.builder(iContainer, iName, true);
            delegateBuilder.setUIdGenerator(Target.TARGET_UIdGenerator);
        }

        public JwstTargetChooser<V> build(Calculator<Collection<? extends V>> iCalc) {
            // The priority passed to the superclass is fixed at 10 for every field built this way.
            final JwstTargetChooser<V> lBuilt = new JwstTargetChooser<>(this, iCalc, 10);
            return lBuilt;
        }
    }
}
