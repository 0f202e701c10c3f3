/*
 * Represents one ISIM dictionary file update as a JWST exposure specification with two CoSI
 * fields: a dictionary type limited to four enum values, and a dictionary file name. The
 * specification keeps a link to the template that created it and returns it from getTemplate.
 * Every timing answer is a constant: mechanism moves, setup and cleanup take zero, and both
 * duration methods give 60.0. Filter and readout queries return null, and the ISIM action is
 * always CHANGE.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

public class IsimDictionaryFileUpdateSpecification extends JwstExposureSpecification {

    private CosiConstrainedSelection<IsimDictionaryType> fDictionaryType
        = CosiConstrainedSelection.builder(this, "Dictionary Type", true).setLegalValues(IsimDictionaryType.values()).build();
    private final TinaCosiStringField fFileName = new TinaCosiStringField(this, "Dictionary File Name", true);

    private IsimDictionaryFileUpdateTemplate fParentTemplate;

    public IsimDictionaryFileUpdateSpecification(IsimDictionaryFileUpdateTemplate aParentTemplate) {
        // Both fields are registered and the parent is stored first, so all of them are in place
        // when Cosi.completeInitialization runs for this class.
        setProperties(fDictionaryType, fFileName);
        fParentTemplate = aParentTemplate;
        Cosi.completeInitialization(this, IsimDictionaryFileUpdateSpecification.class);
    }

    @Override
    public int getInitialMechMoveTime() {
        return 0;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification aPriorSpec) {
        return 0;
    }

    public IsimDictionaryType getDictionaryType() {
        return fDictionaryType.getValue();
    }

    public String getDictionaryTypeAsString() {
        return fDictionaryType.getValueAsString();
    }

    public void setDictionaryType(IsimDictionaryType aDictionaryType) {
        fDictionaryType.set(aDictionaryType);
    }

    public void setDictionaryTypeFromString(String aString) {
        fDictionaryType.setValueFromString(aString);
    }

    public IsimAction getIsimAction() {
        return IsimAction.CHANGE;
    }

    public String getIsimActionAsString() {
        // IsimAction does not override toString, so this yields the constant name "CHANGE".
        return getIsimAction().toString();
    }

    public void setIsimActionFromString(String aIgnored) {
        // ISIM Dictionary Update only supports "CHANGE" action
    }

    public String getDictionaryFileName() {
        return fFileName.get();
    }

    public void setDictionaryFileName(String aFileName) {
        fFileName.set(aFileName);
    }

    @Override
    public JwstTemplate getTemplate() {
        return fParentTemplate;
    }

    @Override
    public JwstFilter getPrimaryFilter() {
        // No filter or readout applies to a dictionary update; this getter and the next three
        // return null, so callers must allow for null.
        return null;
    }

    @Override
    public String getPrimaryFilterAsString() {
        return null;
    }

    @Override
    public JwstReadoutPattern getReadoutPattern() {
        return null;
    }

    @Override
    public String getReadoutPatternAsString() {
        return null;
    }

    @Override
    public Double getCalculatedPhotonCollectDuration() {
        // This is fixed at 60.0 whatever the dictionary type or file; getExposureDuration returns
        // the same value and ignores its flag.
        return 60.0;
    }

    @Override
    public Double getExposureDuration(boolean aIgnored) {
        return 60.0;
    }

    @Override
    public int getFirstExposureSetupTime() {
        return 0;
    }

    @Override
    public int getExposureCleanupTime() {
        return 0;
    }

    public enum IsimDictionaryType {
        CMD, TBL, TLM, SOI
    }

    public enum IsimAction {
        CHANGE
    }

}
