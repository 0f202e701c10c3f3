package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.io.NirCamFileConverter;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbLinearActuatorType;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

/**
 * Specifies the absolute step positions of the three linear actuators for a {@link NirCamFocusTemplate}.
 */
public class NirCamLinearActuatorPosition extends AbstractTinaDocumentElement {


    static final int MAXIMUM_STEP_DISTANCE_BETWEEN_LA = 1500;
    private final NirCamFocusTemplate fTemplate;

    /**
     * Linear actuator absolute steps.
     */
    protected final CosiConstrainedInt la1Position = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Absolute Position in Steps", 1);
    protected final CosiConstrainedInt la2Position = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Absolute Position in Steps", 2);
    protected final CosiConstrainedInt la3Position = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Absolute Position in Steps", 3);

    static {
        FormFactory.registerFormBuilder(NirCamLinearActuatorPosition.class, new DefaultJwstFormBuilder<>());
    }

    /**
     * Creates the actuator positions belonging to the given focus template.
     */
    public NirCamLinearActuatorPosition(NirCamFocusTemplate iTemplate) {
        setProperties(new TinaField[]{la1Position, la2Position, la3Position});
        fTemplate = iTemplate;

        // This runs last, after the three fields are registered, so the constraint below can check
        // them.
        Cosi.completeInitialization(this, NirCamLinearActuatorPosition.class);
    }


    /**
     * Get the actuator position as an absolute position (arbitrary zero point)
     *
     * @param iWhich 1, 2, 3 for the actuator number
     * @return the position in steps
     */
    public Integer getLAPosition(int iWhich) {
        return getLaField(iWhich).get();
    }

    public String getLAPositionAsString(int iWhich) {
        return getLaField(iWhich).getValueAsString();
    }


    /**
     * Only actuators 1, 2 and 3 exist. Any other number throws IllegalArgumentException, and this
     * also applies through the getters and setters.
     */
    protected CosiConstrainedInt getLaField(int iWhich) {
        switch (iWhich) {
            case 1:
                return la1Position;
            case 2:
                return la2Position;
            case 3:
                return la3Position;
            default:
                throw new IllegalArgumentException();
        }
    }


    /**
     * Set the Steps by linear actuator number.
     */
    public void setLAPosition(int iWhich, Integer iValue) {
        getLaField(iWhich).set(iValue);
    }

    public void setLAPosition(int iWhich, String iValue) {
        getLaField(iWhich).setValueFromString(iValue);
    }

    @Override
    public String getTypeName() {
        return "Linear Actuator Position";
    }


    /**
     * This object is not XML serialized on it's own, and therefore does not possess a dom element.
     */
    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    @Override
    public NirCamLinearActuatorPosition clone() {
        // The clone keeps the same owning template as this object.
        NirCamLinearActuatorPosition lClone = new NirCamLinearActuatorPosition(fTemplate);
        // Positions are copied by converting to the JAXB form and back into the new object.
        JaxbLinearActuatorType lJaxb = NirCamFileConverter.convertToJaxb(this);
        NirCamFileConverter.convertToDm(lJaxb, lClone);
        return lClone;
    }

    @Override
    public String toString() {
        return getTypeName() + " for " + fTemplate;
    }


    /*
     * Constraints
     */
    @CosiConstraint
    private void startingStepInterActuatorPositionDeltaDiag() {

        // All three pairs are checked, so each actuator is compared with both of the others.
        NirCamFocusTemplate.ensureLaDiag(la1Position, la2Position, this, this);
        NirCamFocusTemplate.ensureLaDiag(la1Position, la3Position, this, this);
        NirCamFocusTemplate.ensureLaDiag(la2Position, la3Position, this, this);

    }

}
