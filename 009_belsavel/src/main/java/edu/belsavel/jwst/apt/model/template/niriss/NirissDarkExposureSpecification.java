/*
 * Exposure row for NIRISS dark observations. Unlike AMI rows, it carries its own subarray field
 * instead of reading one from the template. CoSI constraints rebuild the legal subarray list from
 * the OSS version and set the group range from the readout pattern. The constructor fixes the
 * integration range and the order of the row's properties.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.ArrayList;
import java.util.List;

public class NirissDarkExposureSpecification extends NirissExposureSpecification<NirissDarkTemplate> {

    private static final List<NirissInstrument.NirissSubarray> LEGAL_SUBARRAYS = List.of(
            NirissInstrument.NirissSubarray.FULL,
            NirissInstrument.NirissSubarray.SUB64,
            NirissInstrument.NirissSubarray.SUB80,
            NirissInstrument.NirissSubarray.SUB128, NirissInstrument.NirissSubarray.SUB256,
            NirissInstrument.NirissSubarray.WFSS64R,
            NirissInstrument.NirissSubarray.WFSS64C,
            NirissInstrument.NirissSubarray.WFSS128R,
            NirissInstrument.NirissSubarray.WFSS128C,
            NirissInstrument.NirissSubarray.SUBSTRIP96,
            NirissInstrument.NirissSubarray.SUBSTRIP256,
            NirissInstrument.NirissSubarray.SUBTAAMI,
            NirissInstrument.NirissSubarray.SUBTASOSS,
            NirissInstrument.NirissSubarray.SUBAMPCAL
    );

    // Subarrays introduced in OSS-11.3
    private static final List<NirissInstrument.NirissSubarray> MULTISTRIPE_SUBARRAYS = List.of(
            NirissInstrument.NirissSubarray.SUB17STRIPE_SOSS,
            NirissInstrument.NirissSubarray.SUB60STRIPE_SOSS,
            NirissInstrument.NirissSubarray.SUB204STRIPE_SOSS,
            NirissInstrument.NirissSubarray.SUB680STRIPE_SOSS
    );

    /**
     * Each row has its own field, so rows in one dark template can use different subarrays.
     */
    private final CosiConstrainedSelection<NirissInstrument.NirissSubarray> fSubarray;

    public NirissDarkExposureSpecification(NirissDarkTemplate iContainer) {
        super(iContainer);
        fSubarray = NirissTemplateFieldFactory.makeSubarrayField(this);
        // Integrations range from 1 to 65535 for dark rows.
        numberOfIntegrationsField.setRange(1, 65535);
        setProperties(new TinaField[]{
                fSubarray,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId
        });

        Cosi.completeInitialization(this, NirissDarkExposureSpecification.class);
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() {
        return (NirissInstrument.NirissSubarray) fSubarray.get();
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarray(NirissInstrument.NirissSubarray iSubarray) {
        fSubarray.set(iSubarray);
    }

    public void setSubarrayFromString(String iSubarray) {
        fSubarray.setValueFromString(iSubarray);
    }

    /**
     * NISRAPID allows 1 to 800 groups and every other pattern 1 to 200. A null pattern leaves the
     * range as it was. Unlike the AMI science rule, an unexpected pattern does not throw here.
     */
    @Override
    @CosiConstraint
    protected void cosiSetMaxGroups() {
        if (getReadoutPattern() == null) {
            return;
        }

        if (getReadoutPattern() == NirissInstrument.NirissReadoutPattern.NISRAPID) {
            numberOfGroupsField.setRange(1, 800);
        } else {
            numberOfGroupsField.setRange(1, 200);
        }
    }

    /**
     * LEGAL_SUBARRAYS is copied because it comes from List.of, which is unmodifiable, so addAll on
     * it would throw UnsupportedOperationException. The list is rebuilt on every run, so a change
     * of OSS version adds or drops the four stripe subarrays. From 11.3 on there are 18 entries;
     * before that, the 14 base ones.
     */
    @CosiConstraint
    private void cosiConfigureLegalSubarrays() {
        List<NirissInstrument.NirissSubarray> lLegalSubarrays = new ArrayList<>(LEGAL_SUBARRAYS);
        if (getOss().equalOrAfter("11.3")) {
            lLegalSubarrays.addAll(MULTISTRIPE_SUBARRAYS);
        }
        fSubarray.setLegalValues(lLegalSubarrays);
    }
}
