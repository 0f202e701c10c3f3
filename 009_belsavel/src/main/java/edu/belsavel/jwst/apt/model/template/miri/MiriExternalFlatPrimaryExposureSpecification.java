/*
 * The lamp-on primary exposure of a MIRI external flat. It builds three lamp-on children and owns
 * a lamp-off shadow exposure with its own three children. Its string getters and setters let
 * template-level string input and output reach both the primary children and the shadow's
 * per-detector groups, integrations and ETC ids. Cosi constraints keep the shadow in step. They
 * activate it only for off-then-on lamp use, copy the filter, readout patterns and exposure counts
 * into it, and spread the MRS long wavelengths to every MRS child. They also set the two lamp
 * flags as opposites. User edits go to the imager and MRS long children, and the constraints fan
 * them out.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;

public class MiriExternalFlatPrimaryExposureSpecification extends MiriExternalFlatExposureSpecification {

    // Fields

    private final MiriExternalFlatShadowExposureSpecification fShadowExp;

    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------

    public MiriExternalFlatPrimaryExposureSpecification(MiriExternalFlatTemplate iTemplate) {
        // Lamp-on children keep their exposure count, readout pattern, filter and long wavelengths
        // editable, because these are the values later copied into the shadow.
        super(iTemplate, new MiriExternalFlatChildExposureSpecification(iTemplate, MiriInstrument.MiriDetector.IMAGER, LampPower.ON),
                new MiriExternalFlatChildExposureSpecification(iTemplate, MiriInstrument.MiriDetector.MRSSHORT, LampPower.ON),
                new MiriExternalFlatChildExposureSpecification(iTemplate, MiriInstrument.MiriDetector.MRSLONG, LampPower.ON));
        // The shadow has to exist before completeInitialization, because the constraints below
        // reach into its children.
        fShadowExp = new MiriExternalFlatShadowExposureSpecification(fTemplate);
        // The imager child is used as the longest exposure.
        fLongestExposure = fImagerExposure;
        add(fShadowExp, false);

        // Do this last to make sure children exist.
        Cosi.completeInitialization(this, MiriExternalFlatPrimaryExposureSpecification.class);
    }

    //----------------------------------------------------------------------------------------------
    // String accessors
    //----------------------------------------------------------------------------------------------

    public String getWavelength1_4AsString() {
        // Wavelength strings are read from and written to the MRS long child only, since it is the
        // source that the sync constraints copy from.
        return fMrsLongExposure.getWavelength1_4AsString();
    }

    public String getWavelength2_3AsString() {
        return fMrsLongExposure.getWavelength2_3AsString();
    }

    /**
     * Plain delegations, so the shadow's per-detector values can be read and written through the
     * primary.
     */
    public String getShadowNumberOfGroupsImagerAsString(){
        return fShadowExp.getNumberOfGroupsImagerAsString();
    }

    public String getShadowNumberOfIntegrationsImagerAsString(){
        return fShadowExp.getNumberOfIntegrationsImagerAsString();
    }

    public String getShadowNumberOfGroupsLongAsString(){
        return fShadowExp.getNumberOfGroupsLongAsString();
    }

    public String getShadowNumberOfIntegrationsLongAsString(){
        return fShadowExp.getNumberOfIntegrationsLongAsString();
    }

    public String getShadowNumberOfGroupsShortAsString(){
        return fShadowExp.getNumberOfGroupsShortAsString();
    }

    public String getShadowNumberOfIntegrationsShortAsString(){
        return fShadowExp.getNumberOfIntegrationsShortAsString();
    }

    public String getShadowEtcIdImagerAsString() {
        return fShadowExp.getEtcIdImagerAsString();
    }

    public String getShadowEtcIdLongAsString() {
        return fShadowExp.getEtcIdLongAsString();
    }

    public String getShadowEtcIdShortAsString() {
        return fShadowExp.getEtcIdShortAsString();
    }

    // Setters


    @Override
    public void setFilterFromString(String iFilter) {
        // The filter is set on the imager child only. syncFilterToShadow then copies it into the
        // shadow's imager child.
        fImagerExposure.setFilterFromString(iFilter);
    }


    public void setWavelength1_4FromString(String iWavelength) {
        fMrsLongExposure.setWavelength1_4FromString(iWavelength);
    }

    public void setWavelength2_3FromString(String iWavelength) {
        fMrsLongExposure.setWavelength2_3FromString(iWavelength);
    }

    public void setShadowNumberOfGroupsImagerFromString(String iNumGroups){
        fShadowExp.setNumberOfGroupsImagerFromString(iNumGroups);
    }

    public void setShadowNumberOfGroupsLongFromString(String iNumGroups){
        fShadowExp.setNumberOfGroupsLongFromString(iNumGroups);
    }

    public void setShadowNumberOfGroupsShortFromString(String iNumGroups){
        fShadowExp.setNumberOfGroupsShortFromString(iNumGroups);
    }

    public void setShadowNumberOfIntegrationsImagerFromString(String iNumIntegrations){
        fShadowExp.setNumberOfIntegrationsImagerFromString(iNumIntegrations);
    }

    public void setShadowNumberOfIntegrationsLongFromString(String iNumIntegrations){
        fShadowExp.setNumberOfIntegrationsLongFromString(iNumIntegrations);
    }

    public void setShadowNumberOfIntegrationsShortFromString(String iNumIntegrations){
        fShadowExp.setNumberOfIntegrationsShortFromString(iNumIntegrations);
    }

    public void setShadowEtcIdImagerFromString(String iEtcId) {
        fShadowExp.setEtcIdImagerFromString(iEtcId);
    }

    public void setShadowEtcIdLongFromString(String iEtcId) {
        fShadowExp.setEtcIdLongFromString(iEtcId);
    }

    public void setShadowEtcIdShortFromString(String iEtcId) {
        fShadowExp.setEtcIdShortFromString(iEtcId);
    }

    //----------------------------------------------------------------------------------------------
    // MiriExternalFlatExposureSpecification methods
    //----------------------------------------------------------------------------------------------

    @Override
    public MiriExternalFlatDither getDither() {
        // Returns a dither only when the template's use-dither flag is true. A false or unset flag
        // gives null. The shadow's getDither returns this same result.
        MiriExternalFlatTemplate lTemplate = getTemplate();
        if (lTemplate.getUseDither() != null && lTemplate.getUseDither()) {
            return lTemplate.getDither();
        } else {
            return null;
        }
    }

    //---------------------------------------------------------------------------------------
    // Constraints
    //---------------------------------------------------------------------------------------

    @CosiConstraint
    private void activateLampOnConstraint() {
        // The shadow takes part only for off-then-on lamp use. Otherwise it is deactivated.
        if (getTemplate().getLampUse() == MiriInstrument.MiriLampUse.OFF_THEN_ON) {
            fShadowExp.setActive(true);
        } else {
            fShadowExp.setActive(false);
        }
    }

    @CosiConstraint
    private void syncFilterToShadow() {
        fShadowExp.fImagerExposure.setPrimaryFilter(fImagerExposure.getPrimaryFilter());
    }

    @CosiConstraint
    private void syncWavelength1_4() {
        // One value from the MRS long child is written into three places: the primary's short
        // child and both shadow MRS children. This is why those children lock their wavelength
        // fields.
        MiriInstrument.MiriWavelength lWavelength1_4 = fMrsLongExposure.getWavelength1_4();
        fMrsShortExposure.setWavelength1_4(lWavelength1_4);
        fShadowExp.fMrsLongExposure.setWavelength1_4(lWavelength1_4);
        fShadowExp.fMrsShortExposure.setWavelength1_4(lWavelength1_4);
    }

    @CosiConstraint
    private void syncWavelength2_3() {
        MiriInstrument.MiriWavelength lWavelength2_3 = fMrsLongExposure.getWavelength2_3();
        fMrsShortExposure.setWavelength2_3(lWavelength2_3);
        fShadowExp.fMrsLongExposure.setWavelength2_3(lWavelength2_3);
        fShadowExp.fMrsShortExposure.setWavelength2_3(lWavelength2_3);
    }

    @CosiConstraint
    private void syncImagerReadoutPatternToShadow() {
        // Readout patterns are copied per detector, primary to shadow. The lamp-off children lock
        // theirs to match.
        fShadowExp.fImagerExposure.setReadoutPattern(fImagerExposure.getReadoutPattern());
    }

    @CosiConstraint
    private void syncShortReadoutPatternToShadow() {
        fShadowExp.fMrsShortExposure.setReadoutPattern(fMrsShortExposure.getReadoutPattern());
    }

    @CosiConstraint
    private void syncLongReadoutPatternToShadow() {
        fShadowExp.fMrsLongExposure.setReadoutPattern(fMrsLongExposure.getReadoutPattern());
    }

    @CosiConstraint
    private void syncImagerNumExposuresToShadow() {
        // Only the imager and MRS long counts are pushed. The shadow's synchNumExposures derives
        // its MRS short count from these.
        fShadowExp.fImagerExposure.setNumberOfExposures(fImagerExposure.getNumberOfExposures());
    }

    @CosiConstraint
    private void syncLongNumExposuresToShadow() {
        fShadowExp.fMrsLongExposure.setNumberOfExposures(fMrsLongExposure.getNumberOfExposures());
    }

    @CosiConstraint
    private void setLampState() {
        // The primary's flag is true only for ON_ONLY. For OFF_THEN_ON it is false, and
        // setChildLampState makes the shadow's flag true.
        setLampOn((getTemplate().getLampUse() == MiriInstrument.MiriLampUse.ON_ONLY));

    }

    @CosiConstraint
    private void setChildLampState() {
        // The shadow's flag is always the opposite of the primary's.
        fShadowExp.setLampOn(!isLampOn());
    }

}
