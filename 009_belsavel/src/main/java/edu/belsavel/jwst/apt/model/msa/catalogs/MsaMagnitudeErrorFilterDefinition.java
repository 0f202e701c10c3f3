/*
 * Defines an editable filter on source magnitude error. It holds a units selection plus an
 * optional minimum and maximum, which CoSI checks. createFilter turns them into an immutable
 * record that tests each source. The units offered depend on the parent smart candidate set
 * builder and on the first source of the set it filters, so choices appear only once the
 * definition is attached and that set is non-empty. The definition and the record describe
 * themselves through the same static routine.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class MsaMagnitudeErrorFilterDefinition extends MsaFilterDefinition {

    private static final String MAX = "Maximum";
    private static final String MIN = "Minimum";

    private final CosiConstrainedDouble fMin = new CosiConstrainedDouble(this, MIN, false, null, null);
    private final CosiConstrainedDouble fMax = new CosiConstrainedDouble(this, MAX, false, null, null);
    AutoConstrainedSelection<MsaMagnitudeUnit> fUnits = CosiConstrainedSelection.CosiAutoConstrainedSelectionField.
        <MsaMagnitudeUnit>builder(this, "Units", true).
        buildAuto(() -> {
            // The available units come from the magnitude errors of the first source in the set being filtered.
            if (getParent() == null) {
                // A definition with no parent has no set to read units from, so it offers no
                // choices.
                return Lists.newArrayList();
            }
            MsaCandidateSet setToFilter = getParent().getSourceSetToFilter();
            if (setToFilter == null || setToFilter.getSources().isEmpty()) {
                return Lists.newArrayList();
            }
            // Lists.transform returns a lazy view, so each unit is converted from the source's
            // magnitude error list when the list is read, not copied here.
            return Lists.transform(((MsaSource) setToFilter.getSources().get(0)).getMagnitudeErrors(), MsaMagnitude.CONVERT_TO_UNITS);
        });

    public MsaMagnitudeErrorFilterDefinition() {
        addProperty(fUnits);
        addProperty(fMin);
        addProperty(fMax);

        // CoSI setup runs after all three fields are added as properties.
        Cosi.completeInitialization(this, MsaMagnitudeErrorFilterDefinition.class);
    }

    public MsaMagnitudeUnit getUnits() {
        return (MsaMagnitudeUnit)fUnits.get();
    }

    public String getUnitsAsString() {
        // Text form of the selection, the counterpart of setUnitsFromString.
        return fUnits.getValueAsString();
    }

    public void setUnitsFromString(String iUnits) {
        fUnits.setValueFromString(iUnits);
    }

    public Double getMin() {
        return (Double)fMin.get();
    }

    public void setMin(Double iMin) {
        fMin.set(iMin);
    }

    public Double getMax() {
        return (Double)fMax.get();
    }

    public void setMax(Double iMax) {
        fMax.set(iMax);
    }

    /**
     * Narrows the parent type; the units supplier relies on this to reach the set being filtered.
     */
    @Override
    public MsaSmartCandidateSetBuilder getParent() {
        return (MsaSmartCandidateSetBuilder)super.getParent();
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public MsaSourceFilter createFilter() {
        // Any outstanding diagnostic blocks filter creation with an IllegalStateException that
        // lists the diagnostics.
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }
        return new MagnitudeErrorFilter(getUnits(), getMin(), getMax());
    }

    /**
     * With min 0.1 and no max the result is "Magnitude error <units> greater than 0.1"; with both
     * set it names the range between them.
     */
    private static String getDescription(Double iMinAllowed, Double iMaxAllowed, MsaMagnitudeUnit iMagError) {

        if (iMinAllowed != null && iMaxAllowed != null) {
            return "Magnitude error " + iMagError + " between " + iMinAllowed + " and " + iMaxAllowed;
        } else if (iMaxAllowed != null) {
            return "Magnitude error " + iMagError + " less than " + iMaxAllowed;
        } else if (iMinAllowed != null) {
            return "Magnitude error " + iMagError + " greater than " + iMinAllowed;
        } else {
            return "Undefined magnitude error filter";
        }
    }

    @Override
    public String toString() {
        return getDescription(getMin(), getMax(), getUnits());
    }

    /**
     * Magnitude Error Candidate Set filter
     * <p>
     * Applies min and max constraints to the set.
     * <p>
     * If both ranges are null this filter allows all sources with a magnitude error value in.
     */
    public static record MagnitudeErrorFilter(MsaMagnitudeUnit units, Double min, Double max) implements MsaSourceFilter {

        @Override
        public boolean apply(MsaSource input) {
            // Bounds are inclusive here, unlike the coordinates filter: with min 0.1 and max 0.5 a
            // value of exactly 0.5 passes. A source whose magnitude value is null is always
            // rejected, even when both bounds are null.
            Number lValue = input.getMagnitudeError(units).getMagnitude();
            return lValue != null
                && (max == null || lValue.doubleValue() <= max)
                && (min == null || lValue.doubleValue() >= min);
        }

        @Override
        public String getDescription() {
            // Arguments go as min, max, units to match the helper's parameter order.
            return MsaMagnitudeErrorFilterDefinition.getDescription(min, max, units);
        }

        @Override
        public Class<MsaMagnitudeErrorFilterDefinition> getDefinitionClass() {
            return MsaMagnitudeErrorFilterDefinition.class;
        }
    }
}
