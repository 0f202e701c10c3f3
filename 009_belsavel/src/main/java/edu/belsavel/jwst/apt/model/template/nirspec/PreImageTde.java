package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.PreImageTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import org.jdom2.Element;

/**
 * Pre-imaging for a NIRSpec MOS is handled as a special component because it may involve a NIRCam pre-image observation in the
 * same proposal, or not, in support of MOS science exposures specified in an NIRSpec MOS template.
 * <br/>
 */
public class PreImageTde extends AbstractTinaDocumentElement {

    /**
     * Short codes returned by getPreImageType. The long strings below are the values stored in
     * fAvailability and the prefixes that setPreImage matches.
     */
    public static final String PREIMAGE_SHORT_THIS_PROGRAM = "THIS_PROGRAM";
    public static final String PREIMAGE_SHORT_EXTERNAL = "EXTERNAL";
    public static final String PREIMAGE_SHORT_NOT_REQUIRED = "NOT_REQUIRED";

    public static final String PREIMAGE_THIS_PROGRAM = "Will be done in this program";
    public static final String PREIMAGE_EXTERNAL = "Will be obtained external to this program";
    public static final String PREIMAGE_NOT_REQUIRED = "Not required";

    public static final String OBSERVATION = "NIRCam Pre-Image Observation";
    public static final String AVAILABILITY = "Pre-Image Availability";

    static {
        FormFactory.registerFormBuilder(PreImageTde.class, new PreImageTdeFormBuilder());
    }

    /**
     * Only the three long strings are legal. The is* predicates compare against them, so a new
     * choice needs a matching predicate and branches in setPreImage, getPreImage and
     * getPreImageType.
     */
    public final CosiConstrainedSelection<String> fAvailability =
            CosiConstrainedSelection.<String>builder(this, AVAILABILITY,
                    true).setLegalValues(ImmutableList.of(PREIMAGE_EXTERNAL, PREIMAGE_THIS_PROGRAM, PREIMAGE_NOT_REQUIRED)).build();

    // The NIRCam pre-image observation, used when the pre-image is done in this program
    public final JwstObservationChooser fPreImageObservation =
            new JwstObservationChooser(this, OBSERVATION, false, null,
                    new PreImageObservationCalculator(this));

    public PreImageTde() {
        setEmbedded(true);
        fAvailability.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PRE);
        fPreImageObservation.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PRE_FILE);

        addProperty(fAvailability);
        addProperty(fPreImageObservation);

        // Called last, after both fields are registered as properties.
        Cosi.completeInitialization(this, PreImageTde.class);
    }


    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("DOM is not supported for JWST.");
    }


    // Availability methods
    //

    public boolean isSameProgram() {
        // Equality is tested from the constant, so an unselected (null) availability gives false
        // here and in the other two predicates.
        return PREIMAGE_THIS_PROGRAM.equals(fAvailability.get());
    }

    public boolean isExternal() {
        return PREIMAGE_EXTERNAL.equals(fAvailability.get());
    }

    public boolean isNotRequired() {
        return PREIMAGE_NOT_REQUIRED.equals(fAvailability.get());
    }


    // Get the Preimage Observation
    //

    JwstObservation getPreImageObservation() {
        // The cast assumes the chooser only holds JwstObservation values.
        return (JwstObservation)fPreImageObservation.get();
    }


    // Get/set PreImage
    // This is used to encode the Preimage field as a string.
    // Could convert JwstObservation to an ID that exists in the proposal
    // level but probably not worth it.

    public void setPreImage(String iPreImage) {
        // Null or empty input clears the observation but leaves the availability as it was.
        if ((iPreImage == null) || (iPreImage.isEmpty())) {
            fPreImageObservation.set(null);
        } else if (iPreImage.startsWith(PREIMAGE_NOT_REQUIRED)) {
            fAvailability.set(PREIMAGE_NOT_REQUIRED);
            fPreImageObservation.set(null);
        } else if (iPreImage.startsWith(PREIMAGE_EXTERNAL)) {
            fAvailability.set(PREIMAGE_EXTERNAL);
            fPreImageObservation.set(null);
        } else if (iPreImage.startsWith(PREIMAGE_THIS_PROGRAM)) {
            fAvailability.set(PREIMAGE_THIS_PROGRAM);

            // Whatever follows the prefix is the observation's serialization string. For example,
            // "Will be done in this program" followed by X hands X to the chooser.
            String lObs = iPreImage.substring(PREIMAGE_THIS_PROGRAM.length());
            fPreImageObservation.setValueFromSerializationString(lObs);
        } else {
            // Any unrecognized string falls back to not required with no observation.
            fPreImageObservation.set(null);
            fAvailability.set(PREIMAGE_NOT_REQUIRED);
        }
    }

    /**
     * Inverse of setPreImage. Only the this-program form carries an observation suffix. With no
     * availability selected this returns "", and feeding that back into setPreImage clears only
     * the observation.
     */
    public String getPreImage() {
        if (isNotRequired()) {
            return PREIMAGE_NOT_REQUIRED;
        } else if (isExternal()) {
            return PREIMAGE_EXTERNAL;
        } else if (isSameProgram()) {
            return PREIMAGE_THIS_PROGRAM + fPreImageObservation.getValueAsSerializationString();
        }

        // Should never happen
        return "";
    }


    // Get Preimage Type as a short code
    public String getPreImageType() {
        // Returns null when no availability has been selected.
        if (isExternal()) {
            return PREIMAGE_SHORT_EXTERNAL;
        } else if (isSameProgram()) {
            return PREIMAGE_SHORT_THIS_PROGRAM;
        } else if (isNotRequired()) {
            return PREIMAGE_SHORT_NOT_REQUIRED;
        } else {
            return null;
        }
    }


    // Get the Type Name
    @Override
    public String getTypeName() {
        return "PreImage";
    }


    // Get the string
    @Override
    public String toString() {
        return getTypeName();
    }


    // Get the Tina Document
    @Override
    public JwstProposalSpecification getTinaDocument() {
        // The cast assumes this element sits in a JwstProposalSpecification.
        return (JwstProposalSpecification)super.getTinaDocument();
    }


    // The pre-image observation is required only when done in this program
    //

    @CosiConstraint(priority = 0)
    private void setRequiredField() {
        // Only the this-program choice makes the observation required. Every other value,
        // including no selection, leaves it optional.
        if (isNotRequired()) {
            fPreImageObservation.setRequired(false);
        } else if (isSameProgram()) {
            fPreImageObservation.setRequired(true);
        } else if (isExternal()) {
            fPreImageObservation.setRequired(false);
        } else {
            fPreImageObservation.setRequired(false);
        }
    }


    // Diagnostics
    //

    @CosiConstraint(priority = 20)
    private void cosiCheckNIRCamImagingObservation() {
        // This is an error on the observation field when the pre-image is to be done in this
        // program but the chooser offers no observation to pick.
        DiagnosticManager.ensureDiagnostic(fPreImageObservation, JwstDiagnosticText.PRE_IMAGE_REQUIRE_NIRCAM_IMAGING, fPreImageObservation,
                Severity.ERROR, isSameProgram() && fPreImageObservation.getLegalValues().isEmpty());
    }
}
