/*
 * Holds a background-noise tolerance chosen from five fixed percentile levels and exposes it as
 * display text and as a fraction. Both constructors register the single selection field before any
 * value is set, then call Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

@SuppressWarnings("WeakerAccess")
public class BackgroundLimitedRequirement extends AbstractJwstSpecialRequirement {

    /**
     * Each level pairs its display text, returned by toString, with a fraction from 0.10 to 0.50
     * that getNormalizedValue returns.
     */
    private enum BNR {
        B10("10th percentile", 0.10),
        B20("20th percentile", 0.20),
        B30("30th percentile", 0.30),
        B40("40th percentile", 0.40),
        B50("50th percentile", 0.50);

        private final String name;
        private final Double value;

        BNR(String iName, Double iValue) {
            name = iName;
            value = iValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The initial selection when nothing else is set, for example with the no-arg constructor.
     */
    private static final BNR DEFAULT = BNR.B10;
    private static final String BACKGROUND_NOISE_FIELD = "Background noise tolerance";

    private final CosiConstrainedSelection<BNR> fBackgroundNoiseVal = CosiConstrainedSelection.builder(this, BACKGROUND_NOISE_FIELD, true)
            .setLegalValues(BNR.values())
            .setInitialValue(DEFAULT)
            .build();

    public BackgroundLimitedRequirement(String iSigNoiseVal) {
        fBackgroundNoiseVal.setHelpInfo(JwstHelpInfo.SR_BKGNOISE);
        setProperties(new TinaField[]{fBackgroundNoiseVal});
        // Bare values such as "10" or "100" get a percent sign appended
        if (iSigNoiseVal.matches("^\\d0{1,2}$")) {
            iSigNoiseVal += "%";
        }
        fBackgroundNoiseVal.setValueFromString(iSigNoiseVal);
        Cosi.completeInitialization(this, BackgroundLimitedRequirement.class);
    }

    public BackgroundLimitedRequirement() {
        fBackgroundNoiseVal.setHelpInfo(JwstHelpInfo.SR_BKGNOISE);
        setProperties(new TinaField[]{fBackgroundNoiseVal});
        Cosi.completeInitialization(this, BackgroundLimitedRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Background Limited";
    }

    @Override
    public String getFormattedParameters() {
        // The full text comes from getFormattedString, which this class builds itself.
        return null;
    }

    @Override
    public String getFormattedString() {
        return "Background Limited. Background no more than " + getStringOrPlaceholder(fBackgroundNoiseVal) + " above minimum";
    }

    public Double getNormalizedValue() {
        // Null when nothing is selected; otherwise the level's fraction, for example B30 gives
        // 0.30.
        return fBackgroundNoiseVal.getValue() == null ? null : fBackgroundNoiseVal.getValue().value;
    }

    public String getValueAsString() {
        return fBackgroundNoiseVal.getValueAsString();
    }
}
