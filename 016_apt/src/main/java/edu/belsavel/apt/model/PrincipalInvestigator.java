package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * The principal investigator of a proposal, the first investigator of its proposal information.
 */
public class PrincipalInvestigator extends Investigator {

    /**
     * Stays null if the image resource is missing or cannot be loaded.
     */
    public static ImageIcon ICON = null;
    static {
        try {
            ICON = new ImageIcon(PrincipalInvestigator.class.getResource("/resources/images/PIIcon.gif"));
        } catch (Exception iException) {
            // The icon stays null when the image cannot be loaded
        }
    }

    public static final String XMLNAME = "PrincipalInvestigator";

    public PrincipalInvestigator() {
        setProperties(new TinaField[] {fLastNameLookup, fHonorific, fFirstName, fMiddleInitial, fSuffix, fContact});
        Cosi.completeInitialization(this, PrincipalInvestigator.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String getTypeName() {
        return "Principal Investigator";
    }

    @Override
    public String getInvestigatorType() {
        return "PI";
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // A value JDOM cannot convert to boolean is printed and ignored rather than failing the
        // load, as for Co-Is.
        Attribute lAttribute = iElement.getAttribute("Contact");
        if (lAttribute != null) {
            try {
                setContact(lAttribute.getBooleanValue());
            } catch (DataConversionException iException) {
                iException.printStackTrace();
            }
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }
}
