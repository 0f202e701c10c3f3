/*
 * Holds a single required free-text field for the observing description and exposes it to the
 * document tree with a type name, icon and display string. The icon is loaded once per class and
 * shared by all instances. Property changes this element receives are re-fired as its own events.
 * DOM serialization is not supported by this element.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * A class that contains fields for the user to describe their observation.
 */
public class ProposalDescription extends AbstractTinaDocumentElement implements PropertyChangeListener {

    /**
     * Stays null if the static loader fails, in which case getIcon returns null.
     */
    protected static ImageIcon sIcon = null;

    public static final String XMLNAME = "Questions";

    public static final String OBSERVING_DESCRIPTION = "Observing Description";

    public final TinaCosiStringField fObservingDescription = new TinaCosiStringField(this, OBSERVING_DESCRIPTION, true);

    static {
        try {
            // Any exception raised while locating or loading the image is swallowed, leaving sIcon
            // null rather than failing class initialization.
            sIcon = new ImageIcon(ProposalDescription.class.getResource("/resources/images/ProposalQuestionsIcon.gif"));
        }
        catch (Exception e) {}
    }

    /**
     * Default constructor.
     */
    public ProposalDescription() {
        // The field is registered as this element's property before the annotation-driven CoSI
        // initialization runs.
        setProperties(new TinaField[]{fObservingDescription});
        // Initialize from annotations
        Cosi.completeInitialization(this, ProposalDescription.class);
    }


    /**
     * @return the observing description.
     */
    public String getObservingDescription() {
        return fObservingDescription.get();
    }

    /**
     * Sets the observing description.
     */
    public void setObservingDescription(String iObservingDescription) {
        fObservingDescription.set(iObservingDescription);
    }

    public Icon getIcon() {
        return sIcon;
    }

    public String getTypeName() {
        return "Description";
    }

    /**
     * Editing mode is not passed on to anything; the call has no effect.
     */
    public void propagateEditingMode(Object iEditingMode) {

    }


    @Override
    public String toString() {
        return "Proposal Description";
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        // Re-fires the event with this element as source, keeping the property name and old and
        // new values, so listeners on this element see changes from whatever it is listening to.
        firePropertyChange(
                           new PropertyChangeEvent(
                           this,
                           iEvent.getPropertyName(),
                           iEvent.getOldValue(),
                           iEvent.getNewValue()));
    }

    @Override
    public Element getDomElement() {
        // Any call fails; callers must not expect a DOM element from this class.
        throw new UnsupportedOperationException();
    }
}
