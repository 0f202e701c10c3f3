/*
 * Defines an embedded document element holding one constrained integer field, the maximum number
 * of configurations, which callers read and write as strings. A static block runs once when the
 * class is initialized: it loads the icon and registers a form builder with FormFactory. The
 * constructor then adds the field as a property and marks the element embedded.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.jwst.apt.view.msa.MsaTerminationCriteriaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaTerminationCriteria extends AbstractTinaDocumentElement {

    public static ImageIcon ICON = null;
    static {
        try {
            // A missing image makes this throw, which is caught, leaving ICON null, so getIcon may
            // return null.
            ICON = new ImageIcon(MsaTerminationCriteria.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) {
            // do nothing
        }


        FormFactory.registerFormBuilder(MsaTerminationCriteria.class, new MsaTerminationCriteriaFormBuilder());
    }

    private final CosiConstrainedInt fMaxConfigs = new CosiConstrainedInt(this, "Maximum number of configurations", true, 1, null);

    public MsaTerminationCriteria() {
        addProperty((TinaField) fMaxConfigs);
        setEmbedded(true);
    }

    public String getMaxConfigsAsString() {
        return fMaxConfigs.getValueAsString();
    }
    public void setMaxConfigs(String maxConfigs) {
        // Parsing the string, and handling any invalid text, is left to the field.
        fMaxConfigs.setValueFromString(maxConfigs);
    }

    @Override
    public String getTypeName() {
        return "TerminationCriteria";
    }

    public Element getDomElement() {
        // Every call throws, so this element cannot be turned into a DOM element this way.
        throw new UnsupportedOperationException("Jwst doesn't use this method.");
    }

    @Override
	public String toString() {
        return getTypeName();
    }

	public Icon getIcon() {
        return ICON;
    }

}
