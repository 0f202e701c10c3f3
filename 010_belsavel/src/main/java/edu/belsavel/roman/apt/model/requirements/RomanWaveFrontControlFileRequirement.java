/*
 * Models a special requirement that names one wavefront control file; the class annotation marks
 * it as a limited access parameter. The name sits in a string field that is checked in two ways. A
 * constraint registered with the Propagator reports an error when the name is longer than 31
 * characters, and a pattern limits it to letters, digits, underscore, dot and hyphen.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.regex.Pattern;

/**
 * This requirement identifies a wavefront control file.  Its presence marks the proposal as containing
 * limited access parameters.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class RomanWaveFrontControlFileRequirement extends AbstractRomanSpecialRequirement {

    public static final String WAVEFRONT_CONTROL_FILE = "Wavefront Control File";
    public static final int WAVEFRONT_CONTROL_FILE_MAX_LENGTH = 31;

    private final TinaCosiStringField fWavefrontControlFile  = new TinaCosiStringField(this,WAVEFRONT_CONTROL_FILE, true);

    public RomanWaveFrontControlFileRequirement() {
        fWavefrontControlFile.setHelpInfo(RomanHelpInfo.ER_WAVEFRONT_CONTROL);
        // The constraint is an anonymous DiagnosticConstraint on the name field, so its checks
        // read the field's current value each time they run.
        Propagator.addConstraint(
                new DiagnosticConstraint(
                        RomanDiagnosticText.WAVEFRONT_FILE_MAX_LENGTH,
                        fWavefrontControlFile,
                        Severity.ERROR
                ) {
                    public Object[] getDiagStringArgs() {
                        // Supplies the actual length and the limit as message arguments; a
                        // 40-character name reports 40 against 31.
                        return new Object[] { fWavefrontControlFile.get().length(), WAVEFRONT_CONTROL_FILE_MAX_LENGTH };
                    }

                    public boolean isDiagNeeded() {
                        // Checks for null first, so an unset name raises no length error; a name
                        // of exactly 31 characters is accepted.
                        return fWavefrontControlFile.get() != null && fWavefrontControlFile.get().length() > WAVEFRONT_CONTROL_FILE_MAX_LENGTH;
                    }
                });
        addProperty(fWavefrontControlFile);
        fWavefrontControlFile.setRE(Pattern.compile("[a-zA-Z0-9_.-]+"), RomanDiagnosticText.WAVEFRONT_FILE_NAME_ALLOWED_CHARACTERS.getText());
        Cosi.completeInitialization(this, RomanWaveFrontControlFileRequirement.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public String getFormattedParameters() {
        // Falls back to the inherited placeholder text when no file name is set.
        return getStringOrPlaceholder(fWavefrontControlFile);
    }

    @Override
    public List<String> getParametersAsStrings() {
        // Returns the single field value in its string form.
        return List.of(fWavefrontControlFile.getValueAsString());
    }

    @Override
    public String getRequirementNameForFormat() {
        return WAVEFRONT_CONTROL_FILE;
    }

    /**
     * Unlike the format name, the type name is the class's simple name.
     */
    public String getTypeName() {
        return RomanWaveFrontControlFileRequirement.class.getSimpleName();
    }

    public void setWaveFrontControlFile(String iFileName) {
        // Stores the name as given; the length constraint and the character pattern judge it on
        // the field.
        fWavefrontControlFile.set(iFileName);
    }

    public String getWaveFrontControlFile() {
        return fWavefrontControlFile.get();
    }

}
