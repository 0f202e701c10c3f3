/*
 * Defines a source filter on weight, with an optional minimum and maximum held as constrained
 * fields. A diagnostic marks the definition invalid when neither bound is set or when the minimum
 * exceeds the maximum. Once the definition has no diagnostics, createFilter turns it into an
 * immutable WeightFilter that accepts sources whose weight falls inside the bounds. The static
 * description helper formats both the definition's toString and the built filter's description, so
 * the two read the same way.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

/**
 * Definition of a Source filter based on the weight of the source
 */
public class MsaWeightFilterDefinition extends MsaFilterDefinition {

    /**
     * For readability Format the filter description based on the given inputs.
     *
     * @return Human readable description of the filter.
     */
    private static String constructFilterDescription(Double iMinWeight, Double iMaxWeight) {
        // With both bounds set, e.g. 2.0 and 5.0, this gives "Weight between 2.0 and 5.0". A
        // single bound gives an open-ended text. The undefined text only comes from the
        // definition's toString, because WeightFilter rejects two null bounds.
        if ((iMinWeight != null) && (iMaxWeight != null)) {
            return "Weight between " + iMinWeight + " and " + iMaxWeight;
        } else if (iMinWeight != null) {
            return "Weight greater than " + iMinWeight;
        } else if (iMaxWeight != null) {
            return "Weight less than " + iMaxWeight;
        } else {
            return "Undefined weight filter";
        }

    }

    // Member fields
    private final CosiConstrainedDouble fMinWeight =
            new CosiConstrainedDouble(this, "Minimum Weight", false, null, null);

    private final CosiConstrainedDouble fMaxWeight =
            new CosiConstrainedDouble(this, "Maximum Weight", false, null, null);

    {
        addProperty((TinaField) fMinWeight);
        addProperty((TinaField) fMaxWeight);

        // The constraint is registered before completeInitialization, which must stay the last
        // step of initialization.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_VALUE, this) {

            @Override
            public boolean isDiagNeeded() {
                boolean isOneSizeSpecified = ((fMinWeight.isSpecified()) || (fMaxWeight.isSpecified()));
                boolean areBothSizesSpecified = ((fMinWeight.isSpecified()) && (fMaxWeight.isSpecified()));
                // The diagnostic is raised when no bound is set, or when both are set and min is
                // greater than max. For example, min 5.0 with max 2.0 raises it. Min 2.0 alone
                // passes, and so do equal bounds, since the comparison is strict.
                return ((!isOneSizeSpecified) || ((areBothSizesSpecified) && (fMinWeight.get() > fMaxWeight.get())));

            }

            @Override
            public Object[] getDiagStringArgs() {
                return null;
            }
        });

        // Make sure to call this method at the end of the constructor
        Cosi.completeInitialization(this, MsaWeightFilterDefinition.class);
    }

    //
    // C'tor
    //
    public MsaWeightFilterDefinition() {
        super();
    }

    //
    // Methods
    //
    public void setMinimumFromString(String iMinimum) {
        fMinWeight.setValueFromString(iMinimum);
    }

    public void setMaximumFromString(String iMaximum) {
        fMaxWeight.setValueFromString(iMaximum);
    }

    @Override
    public String getTypeName() {
        return "Definition of a redshift based filter for Msa Sources";
    }

    public Double getMinimumWeight() {
        return fMinWeight.get();
    }

    public Double getMaximumWeight() {
        return fMaxWeight.get();
    }

    @Override
    public MsaSourceFilter createFilter() {
        // A filter is built only when no diagnostic is pending, so WeightFilter's non-null
        // precondition cannot trip on a definition that passed validation.
        if (getDiagnostics().isEmpty()) {
            return new WeightFilter(getMinimumWeight(), getMaximumWeight());
        } else {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }
    }

    @Override
    public String toString() {
        return constructFilterDescription(getMinimumWeight(), getMaximumWeight());
    }

    public static class WeightFilter implements MsaSourceFilter {

        private final Double fMinAllowed;
        private final Double fMaxAllowed;

        public WeightFilter(Double iMinAllowed, Double iMaxAllowed) {
            // A null bound leaves that side open. At least one bound is required.
            Preconditions.checkArgument((iMinAllowed != null) || (iMaxAllowed != null), "Both Arguments can't be null");
            fMinAllowed = iMinAllowed;
            fMaxAllowed = iMaxAllowed;
        }

        public String getMinimumAsString() {
            // An unset bound is rendered as an empty string rather than "null".
            return ((fMinAllowed == null) ? "" : fMinAllowed.toString());
        }

        public String getMaximumAsString() {
            return ((fMaxAllowed == null) ? "" : fMaxAllowed.toString());
        }

        private boolean isTooSmall(Long iSize) {
            // The long weight is compared with the Double bound as doubles. A weight equal to the
            // bound is not rejected, so both bounds are inclusive.
            return ((fMinAllowed != null) && (iSize < fMinAllowed));
        }

        private boolean isTooLarge(Long iSize) {
            return ((fMaxAllowed != null) && (iSize > fMaxAllowed));
        }

        @Override
        public boolean apply(MsaSource input) {
            long lWeight = input.getWeight();
            // With bounds 2.0 and 5.0, weights 2 through 5 pass while 1 and 6 fail. With only a
            // minimum of 2.0, every weight of 2 or more passes.
            return (!isTooSmall(lWeight) && !isTooLarge(lWeight));
        }

        @Override
        public String getDescription() {
            return constructFilterDescription(fMinAllowed, fMaxAllowed);
        }

        @Override
        public Class<MsaWeightFilterDefinition> getDefinitionClass() {
            return MsaWeightFilterDefinition.class;
        }

    }

}
