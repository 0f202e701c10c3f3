/*
 * Defines a size filter from an optional minimum and maximum and turns it into a SizeFilter. A
 * diagnostic constraint flags the definition when neither bound is set or when the minimum exceeds
 * the maximum, and createFilter refuses while any diagnostic remains. The resulting SizeFilter
 * admits a source when its size lies inside the bounds that are present. Both the definition's
 * toString and the filter's getDescription build their text through constructFilterDescription, so
 * the two read alike.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

/**
 * Definition of a min/max size filter.
 */

public class MsaSizeFilterDefinition extends MsaFilterDefinition {

    /**
     * The wording depends on which bounds are non-null: (2.0, 8.0) gives "Size between 2.0 and
     * 8.0" and (2.0, null) gives "Size greater than 2.0". The "Undefined" branch is reachable only
     * from the definition, because SizeFilter rejects two nulls.
     */
    private static String constructFilterDescription(Double iMinSize, Double iMaxSize) {
        if ((iMinSize != null) && (iMaxSize != null)) {
            return "Size between " + iMinSize + " and " + iMaxSize;
        } else if (iMinSize != null) {
            return "Size greater than " + iMinSize;
        } else if (iMaxSize != null) {
            return "Size less than " + iMaxSize;
        } else {
            return "Undefined size filter";
        }
    }

    private final CosiConstrainedDouble fMinSize = new CosiConstrainedDouble(this, "Minimum Size", false, 0., 100.);
    private final CosiConstrainedDouble fMaxSize = new CosiConstrainedDouble(this, "Maximum Size", false, 0., 100.);

    {
        addProperty(fMinSize);
        addProperty(fMaxSize);

        // The diagnostic is needed when no bound is specified, or when both are and min exceeds
        // max. For example, min 5 with max 3 is flagged, while min 3 with max 3 passes, so equal
        // bounds are allowed.
        Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_SIZE, this) {

            @Override
            public boolean isDiagNeeded() {
                boolean isOneSizeSpecified = fMinSize.isSpecified() || fMaxSize.isSpecified();
                boolean areBothSizesSpecified = (fMinSize.isSpecified() && fMaxSize.isSpecified());

                return (!isOneSizeSpecified || (areBothSizesSpecified && (fMinSize.get() > fMaxSize.get())));
            }

            // The message takes no format arguments.
            public Object[] getDiagStringArgs() {
                return null;
            }
        });

        Cosi.completeInitialization(this, MsaSizeFilterDefinition.class);
    }

    public void setMinimumFromString(String iMinimum) {
        fMinSize.setValueFromString(iMinimum);
    }

    public void setMaximumFromString(String iMaximum) {
        fMaxSize.setValueFromString(iMaximum);
    }

    @Override
    public String getTypeName() {
        return "Definition of a size based filter for Msa Sources";
    }

    public Double getMinimumSize() {
        return fMinSize.get();
    }

    public Double getMaximumSize() {
        return fMaxSize.get();
    }

    @Override
    public MsaSourceFilter createFilter() {
        // This guard relies on the constraint above to rule out the both-unset case that
        // SizeFilter's constructor would refuse.
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }
        return new SizeFilter(getMinimumSize(), getMaximumSize());
    }

    @Override
    public MsaSmartCandidateSetBuilder getParent() {
        return (MsaSmartCandidateSetBuilder) super.getParent();
    }

    @Override
    public String toString() {
        return constructFilterDescription(getMinimumSize(), getMaximumSize());
    }

    /**
     * Size filter. Admits Sources whose size lies within the optional minimum and maximum.
     */
    public static class SizeFilter implements MsaSourceFilter {
        private final Double fMinAllowed;
        private final Double fMaxAllowed;

        public SizeFilter(Double iMinAllowed, Double iMaxAllowed) {
            // At least one bound must be present; a filter with neither would admit everything
            // without saying so.
            Preconditions.checkArgument((iMinAllowed != null) || (iMaxAllowed != null), "Both Arguments can't be null");
            fMinAllowed = iMinAllowed;
            fMaxAllowed = iMaxAllowed;
        }

        /**
         * An absent bound is reported as an empty string rather than null.
         */
        public String getMinimumAsString() {
            return (fMinAllowed == null) ? "" : fMinAllowed.toString();
        }

        public String getMaximumAsString() {
            return (fMaxAllowed == null) ? "" : fMaxAllowed.toString();
        }

        /**
         * The comparisons are strict, so a size equal to a bound is admitted: with min 2.0, a size
         * of 2.0 is not too small.
         */
        private boolean isTooSmall(Double iSize) {
            return (fMinAllowed != null) && (iSize < fMinAllowed);
        }

        private boolean isTooLarge(Double iSize) {
            return (fMaxAllowed != null) && (iSize > fMaxAllowed);
        }

        @Override
        public boolean apply(MsaSource input) {
            // The size is unboxed when compared, and the constructor guarantees at least one
            // bound. A source with a null size therefore throws NullPointerException in one of the
            // two checks.
            Double lMajorAxis = input.getSize();
            return !isTooSmall(lMajorAxis) && !isTooLarge(lMajorAxis);
        }

        @Override
        public String getDescription() {
            return constructFilterDescription(fMinAllowed, fMaxAllowed);
        }

        @Override
        public Class<MsaSizeFilterDefinition> getDefinitionClass() {
            return MsaSizeFilterDefinition.class;
        }

    }

}
