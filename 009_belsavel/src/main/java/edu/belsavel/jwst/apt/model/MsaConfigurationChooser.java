/*
 * Offers a constrained selection field whose MSA configuration value comes through a calculator
 * that is shared with the superclass. The constructor seeds that calculator with the default
 * predefined configurations before finishing Cosi initialization. Input strings have a label
 * prefix removed, and two fields are compared by their chosen configurations.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.nirspec.CosiMsaConfigurationCalculator;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.differences.DifferenceManager;

public class MsaConfigurationChooser extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<MsaConfigurationProvider<Configuration>> {

    public static final MsaConfigurationProvider[] DEFAULT_SPECIAL_CONFIGS = {PredefinedConfiguration.ALLOPEN, PredefinedConfiguration.ALLCLOSED, PredefinedConfiguration.Q4_FIELD_POINT_1, PredefinedConfiguration.Q4_FIELD_POINT_2};

    private final CosiMsaConfigurationCalculator fCalculator;

    public MsaConfigurationChooser(TinaDocumentElement iContainer, String iName, boolean iIsRequired, CosiMsaConfigurationCalculator iCalc) {
        super(CosiConstrainedSelection.CosiAutoConstrainedSelectionField.builder(iContainer, iName, iIsRequired).forceFirstMatch(true), iCalc, 10);
        fCalculator = iCalc;
        // This must run after fCalculator is assigned, because setLegalPredefinedConfigurations
        // dereferences it.
        setLegalPredefinedConfigurations(DEFAULT_SPECIAL_CONFIGS);

        Cosi.completeInitialization(this, MsaConfigurationChooser.class);
    }

    /**
     * Callers can replace the default four configurations; each call overrides what the calculator
     * held before.
     */
    public void setLegalPredefinedConfigurations(MsaConfigurationProvider<Configuration>... iPredefinedConfigs) {
        fCalculator.setPredefinedConfigurations(iPredefinedConfigs);
    }

    @Override
    public void setValueFromString(String iValue) {
        // For example, "Configuration: ALLOPEN" becomes "ALLOPEN"; String.replace removes every
        // occurrence of the label, not only the leading one.
        iValue = (iValue.startsWith("Configuration: ")) ? iValue.replace("Configuration: ", "") : iValue;
        super.setValueFromString(iValue);
    }

    protected boolean diffTinaField(DifferenceManager manager, TinaField iField) {
        if (!(iField instanceof MsaConfigurationChooser)) {
            // A field of any other type always counts as different.
            return true;
        }

        MsaConfigurationProvider<Configuration> lValue = getValue();
        MsaConfigurationProvider<Configuration> lOtherValue = ((MsaConfigurationChooser) iField).getValue();

        // Two null values match, while null against non-null differs; otherwise the result is left
        // to the value's own diff.
        return  (lValue == null) ? (lOtherValue != null) : lValue.diff(lOtherValue);
    }


}
