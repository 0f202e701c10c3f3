/*
 * Describes one NIRISS SOSS exposure whose subarray always comes from its owning SOSS template.
 * The constructor restricts readout patterns to NIS and NISRAPID, defaults to NISRAPID, caps
 * integrations and sets the property list. Three Cosi constraint methods then keep the readout
 * choices, the group maximum and a superstripe integration error consistent with the current
 * subarray and readout. getMechMoveTime sums inherited filter-wheel timing constants according to
 * which filter is involved.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissSossExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;

public class NirissSossExposureSpecification extends NirissExposureSpecification<NirissSossTemplate> {

    /**
     * This is a shared immutable list that updateReadoutPattern also restores whenever the
     * subarray is FULL.
     */
    static final List<NirissInstrument.NirissReadoutPattern> legalReadoutPatterns = ImmutableList.of(
            NirissInstrument.NirissReadoutPattern.NIS, NirissInstrument.NirissReadoutPattern.NISRAPID);

    /**
     * This is the upper bound both for integrations per exposure and for expanded integrations on
     * superstripe subarrays.
     */
    private static final int MAX_EXPANDED_INTEGRATIONS = 65535;

    static {
        FormFactory.registerFormBuilder(NirissSossExposureSpecification.class, new NirissSossExpSpecFormBuilder());
    }

    public NirissSossExposureSpecification(NirissSossTemplate iTemplate) {
        super(iTemplate);
        readoutPatternField.setLegalValues(legalReadoutPatterns);
        // NISRAPID stays legal for every subarray, so this default remains valid when
        // updateReadoutPattern narrows the list.
        readoutPatternField.setValue(NirissInstrument.NirissReadoutPattern.NISRAPID);
        readoutPatternField.setHelpInfo(JwstHelpInfo.NIRISS_SOSS_TIME);

        numberOfIntegrationsField.setMax(MAX_EXPANDED_INTEGRATIONS);
        numExps.setHelpInfo(JwstHelpInfo.NIRISS_SOSS_EXPDITH);
        setProperties(new TinaField[]{
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                numExps,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId
        });
        Cosi.completeInitialization(this, NirissSossExposureSpecification.class);
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() {
        return getTemplate().getSubarray();
    }

    /**
     * With B, P and T for the base, position-move and post-move times, an F277W exposure costs
     * 2B+3P+T, a CLEAR iExp costs 2B, and any other filter costs 2B+2P+2T. The F277W test reads
     * this exposure's filter, while the CLEAR test reads iExp's.
     */
    @Override
    public int getMechMoveTime(JwstExposureSpecification iExp) {
		/*
		 * If the primary filter of this exposure is F277W, the filter wheel moves from CLEAR to F277W and then back to CLEAR.
		 * So the formula is:   2 * WHEEL_BASE_TIME + 3 * WHEEL_POSITION_MOVE_TIME + 1 * WHEEL_POST_MOVE_TIME
		 *
		 * If the given exposure does not use the CLEAR filter, the time for the filter wheel moves is included here.
		 * Otherwise, only the base time is included.
		 */
        if (isF277WExposure()) {
            return 2 * WHEEL_BASE_TIME + 3 * WHEEL_POSITION_MOVE_TIME + 1 * WHEEL_POST_MOVE_TIME;
        }

        if (iExp.getPrimaryFilter() == NirissInstrument.NirissFilter.CLEAR) {
            return 2 * WHEEL_BASE_TIME;
        }

        return (WHEEL_BASE_TIME + WHEEL_POSITION_MOVE_TIME + WHEEL_POST_MOVE_TIME) * 2;
    }

    boolean isF277WExposure() {
        return NirissInstrument.NirissFilter.F277W == getPrimaryFilter();
    }

    /**
     * NIS allows up to 200 groups and NISRAPID up to 30. A null pattern leaves the maximum
     * unchanged, and any other pattern throws IllegalArgumentException naming the pattern.
     */
    @CosiConstraint
    private void updateMaxGroups() {
        NirissInstrument.NirissReadoutPattern lReadout = getReadoutPattern();
        if (lReadout == null) {
            return;
        }
        switch (lReadout) {
            case NIS:
                numberOfGroupsField.setMax(200);
                break;
            case NISRAPID:
                numberOfGroupsField.setMax(30);
                break;
            default:
                throw new IllegalArgumentException("Illegal Readout Pattern: " + readoutPatternField.getValueAsString());
        }
    }

    @CosiConstraint
    private void updateReadoutPattern() {
        // Only FULL keeps both patterns; every other subarray, including none, offers NISRAPID
        // alone.
        if (getSubarray() == NirissInstrument.NirissSubarray.FULL) {
            readoutPatternField.setLegalValues(legalReadoutPatterns);
        } else {
            readoutPatternField.setLegalValues(ImmutableList.of(NirissInstrument.NirissReadoutPattern.NISRAPID));
        }
    }

    @CosiConstraint
    private void ExpandedIntegrationMax() {
        boolean lDiagNeeded;
        // The error is raised only for a superstripe subarray whose expanded integration count
        // exceeds the cap; a null subarray or a null count never triggers it.
        lDiagNeeded = ((getSubarray() != null) && getSubarray().isSuperStripe() &&
                (getNumberOfExpandedIntegrations() != null) && (getNumberOfExpandedIntegrations() > MAX_EXPANDED_INTEGRATIONS));

        // The limit reported in the message divides the cap by the number of superstripes. For
        // example, 4 superstripes give 65535 / 4 = 16383 by integer division, while
        // non-superstripe subarrays report the full cap.
        int lNumIntegrationsLimit = ((getSubarray() != null) && getSubarray().isSuperStripe()) ? MAX_EXPANDED_INTEGRATIONS /
                sPrd.getStripeParams(getOss(), getSubarray(), null).Num_Superstripes() : MAX_EXPANDED_INTEGRATIONS;
        DiagnosticManager.ensureDiagnostic(numberOfIntegrationsField, JwstDiagnosticText.SUPERSTRIPE_INTEGRATION_OVER_MAX, this, Severity.ERROR,
                lDiagNeeded, getNumberOfIntegrations(), lNumIntegrationsLimit, getNumberOfExpandedIntegrations(), MAX_EXPANDED_INTEGRATIONS);
    }

}
