/*
 * Models a folder of observations in the document tree, with a label, a comments field and an
 * action that creates new observations. A static block loads the folder icon and registers the
 * form builder. setIndexNumber gives numbers to the unnumbered observations of the parent folder,
 * continuing after the highest number already in use. Constraints flag labels longer than 100
 * characters and make the folder editable only when each of its child observations is editable.
 * matches compares folders by label alone.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstObservationGroupFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Class defining an Observation Group element within the JWST data model
 */
public class JwstObservationGroup extends AbstractTinaDocumentElement {

    // Labels for the GUI
    public static final String OBSERVATION_FOLDER = "Observation Folder"; // Tree name
    /**
     * Gives "Observation_Folder": each space in the tree name is replaced by an underscore.
     */
    public static final String XMLNAME = OBSERVATION_FOLDER.replace(' ', '_');
    public static final String OBSLABEL = "Label";
    public static final String COMMENTS = "Comments";

    static {
        // If the image cannot be loaded, ICON is left null and getIcon returns null.
        try {
            ICON = new ImageIcon(JwstObservationGroup.class.getResource("/resources/images/JwstObservationFolderIcon.gif"));
        } catch (Exception e) {
            // if icon doesn't load, don't break the world, just kill the icon and move on.
            ICON = null;
        }
        // Runs once, when the class is loaded, so every folder shares this form builder.
        FormFactory.registerFormBuilder(JwstObservationGroup.class, new JwstObservationGroupFormBuilder());
    }

    /**
     * makeInstance returns a bare new observation; performCreation in createObservation drives it
     * through the controller.
     */
    public final CreationAction<JwstObservation> observationCreationAction
            = new CreationAction<JwstObservation>(JwstObservation.class, this, "New Observation", JwstObservation.ICON, "Create a new Observation") {
        @Override
        public JwstObservation makeInstance() {
            JwstObservation lObservation = new JwstObservation();
            return lObservation;
        }
    };


    /** Comments field for the form */
    protected final TinaCosiStringField fComments = new TinaCosiStringField(this, COMMENTS, false);

    /**
     * ICON is declared without an initializer. A "= null" here would run after the static block
     * above and wipe out the loaded icon.
     */
    public static ImageIcon ICON;

    public JwstObservationGroup() {
        super();
        fComments.setHelpInfo(JwstHelpInfo.OBS_SUM_COMMENT);
        setProperties(fLabel, fComments);

        // The creation action is the only action this folder offers.
        fActions = List.of(observationCreationAction);

        setupFields();
        setConsumesMultipleIndeces(true);

        Cosi.completeInitialization(this, JwstObservationGroup.class);
    }

    // Gets the comments from the form
    public String getComments(){
        return (String)fComments.getValue();
    }

    // Sets the comments from the form
    public void setComments(String iComments){
        fComments.setValue(iComments);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    // Outputs the string associated with this element
    @Override
    public String toString() {
        // Falls back to the type name only when the label is null; an empty label is shown as
        // empty.
        return (fLabel.getValue() == null ? OBSERVATION_FOLDER : (String) fLabel.getValue());
    }

    @Override
    public String getLabel() {
        return (String) fLabel.getValue();
    }

    @Override
    public String getTypeName() {
        return OBSERVATION_FOLDER;
    }


    @Override
    public int setIndexNumber(int iNumber) {
        // Without a parent there are no observations to number, so nothing changes and 0 is
        // returned.
        if (getParent() == null) return 0;

        fIndexNumber = iNumber;
        fFinalIndexNumber = iNumber;
        int lNextObservationNumber = 0;

        List<JwstObservation> lObservationsToNumber = Lists.newArrayList();

        // Run through the observations: collect the unnumbered ones and find the highest number in use
        for (JwstObservation lObservation : this.getParent().getObservations()) {

            // An observation counts as unnumbered when its ID string is null or empty or its
            // number is 0. Every other non-null number raises the running maximum.
            String lObsID = lObservation.getNumberAsString();
            Integer lObservationNumber = lObservation.getNumber();

            if (lObsID == null || lObsID.isEmpty() || (lObservationNumber != null && lObservationNumber == 0)) {
                lObservationsToNumber.add(lObservation);
            } else {
                if (lObservationNumber != null) {
                    lNextObservationNumber = Math.max(lObservationNumber, lNextObservationNumber);
                }
            }

        }

        // For example, with observations numbered 2 and 5 plus two unnumbered ones, the unnumbered
        // ones receive 6 and 7.
        for (JwstObservation lObservation : lObservationsToNumber) {
            lNextObservationNumber++;
            // Numbers are capped at 999, so once 999 is reached, each remaining unnumbered
            // observation receives 999.
            lNextObservationNumber =  Math.min(999, lNextObservationNumber);
            lObservation.setIndexNumber(lNextObservationNumber);
        }

        // The return value is always iNumber + 1, however many observations were numbered.
        iNumber++;
        return iNumber;
    }

    @Override
    public JwstDataRequestFolder getParent() {
        return (JwstDataRequestFolder)super.getParent();
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    public List<JwstObservation> getObservations() {
        // Only direct children are returned, not observations nested deeper.
        return getImmediateChildren(JwstObservation.class);
    }

    // Creates a new observation
    public JwstObservation createObservation() {
        TinaController lController = AbstractTinaController.getController();

        return observationCreationAction.performCreation(lController);
    }

    @Override
    public boolean matches(Diffable iGroup) {
        if(iGroup instanceof JwstObservationGroup) {
            // First check label
            String lMyLabel = getLabel();
            if(lMyLabel == null) {
                lMyLabel = "";
            }
            String lYourLabel = ((JwstObservationGroup)iGroup).getLabel();
            if(lYourLabel == null) {
                lYourLabel = "";
            }

            // Labels are compared exactly, with null treated as "".
            return lMyLabel.equals(lYourLabel);
        }
        return super.matches(iGroup);
    }

    @Override
    public List<Diffable> getChildrenForDiff() {
        return List.of();
    }

    // Sets up all of the fields in the form
    private void setupFields() {
        fLabel.setHelpInfo(JwstHelpInfo.OBS_SUM_LABEL);
    }



    @CosiConstraint(priority = 20)
    private void cosiCheckGroupNameLength() {
        String lGroupName = getLabel();
        // A label of 101 characters raises the error, while one of exactly 100 characters passes;
        // a null label never does.
        final boolean isNeeded = lGroupName != null && lGroupName.length() > 100;

        // The isNeeded flag decides whether this error is present on the label field.
        DiagnosticManager.ensureDiagnostic(fLabel, this, this, Severity.ERROR, "Label must be <= 100 Characters", "", isNeeded);
    }

    @CosiConstraint
    private void cosiSetEditable() {
        // allMatch is true for an empty stream, so a folder with no observations is editable.
        setEditable(getObservations().stream().allMatch(JwstObservation::isEditable));
    }

}
