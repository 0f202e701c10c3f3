/*
 * Models a target described by criteria text plus a flag that marks the text as free text, with
 * both values held in Tina fields. setCriteria normalises every incoming string, including text
 * read from XML by initializeFromDom, and turns a leading "OTHER:" prefix into the flag. The
 * object is written back as a "Criteria" child with a "FreeText" attribute, and
 * getPropFileCriteria adds the prefix back as "Other: ". When a target is attached to a document,
 * it picks up that document's proposal phase as its editing mode.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class GenericTarget extends NumberedTarget implements SpikeGenericTarget
{
    public static ImageIcon ICON = null;
    /**
     * If the icon resource cannot be loaded, the exception is dropped and ICON stays null, so
     * getIcon and creation actions may receive null.
     */
    static
    {
        try
        {
            ICON = new ImageIcon(GenericTarget.class.getResource("/resources/images/GenericTargetIcon.gif"));
        }
        catch (Exception e)
        {
        }
    }

    public static final String XMLNAME = "GenericTarget";

    public final static String CRITERIA = "Criteria";
    public final static String FREETEXT = "Free Text";

    protected final CosiTinaField<String> fCriteria = new TinaCosiStringField(this, CRITERIA, true);

    protected final TinaField<Boolean> fFreeText = new TinaBooleanField(this, FREETEXT);

    public GenericTarget()
    {
        this(null);
    }

    public GenericTarget(Element iElement)
    {
        // A null element yields an empty target. The DOM state is loaded before
        // Cosi.completeInitialization runs.
        if (iElement != null)
        {
            initializeFromDom(iElement);
        }

        Cosi.completeInitialization(this, GenericTarget.class);
    }

    /*
     * Getters and setters and other model methods
     */
    public Icon getIcon()
    {
        return ICON;
    }

    public String getCriteria()
    {
        return fCriteria.get();
    }

    public void setCriteria(String iCriteria)
    {
        if (iCriteria == null)
        {
            // Null is stored as an empty string, so criteria set here are never null.
            iCriteria = "";
        }
        String lTrimmedCriteria = iCriteria.trim();
        // The prefix check ignores case. For example, "  other: M31 halo " trims to "other: M31
        // halo", the prefix matches, substring(6) gives " M31 halo", and trimming that stores "M31
        // halo" with the flag set to true. Text without the prefix leaves the flag as it was.
        if (lTrimmedCriteria.toUpperCase().startsWith("OTHER:"))
        {
            this.setFreeText(true);
            lTrimmedCriteria = lTrimmedCriteria.substring(6).trim();
        }
        fCriteria.set(lTrimmedCriteria);
    }

    public Boolean getFreeText()
    {
        return fFreeText.getValue();
    }

    public void setFreeText(Boolean iIsFreeText)
    {
        fFreeText.setValue(iIsFreeText);
    }

    @Override
    public String getTypeName()
    {
        return ("Generic Target");
    }

    @Override
    public void initializeFromDom(Element iElement)
    {
        super.initializeFromDom(iElement);
        Element lCriteria = iElement.getChild("Criteria");
        if (lCriteria != null)
        {
            // Because this goes through setCriteria, an "OTHER:" prefix in the XML text also sets
            // the flag. A FreeText attribute, when present, is applied afterwards and overrides
            // it. Boolean.valueOf treats any value except a case-insensitive "true" as false.
            setCriteria(lCriteria.getText());
            Attribute lAttribute = lCriteria.getAttribute("FreeText");
            if (lAttribute != null)
            {
                setFreeText(Boolean.valueOf(lAttribute.getValue()));
            }
        }
    }

    @Override
    protected void initializeDomElement(Element iElement)
    {
        super.initializeDomElement(iElement);
        // The Criteria element is written only when criteria exist, and its FreeText attribute
        // only when the flag is non-null.
        if (getCriteria() != null)
        {
            Element lCriteria = new Element("Criteria").setText(getCriteria());
            iElement.addContent(lCriteria);
            if (getFreeText() != null)
            {
                lCriteria.setAttribute("FreeText", this.getFreeText().toString());
            }
        }
    }

    @Override
    public Element getDomElement()
    {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    public String getPropFileCriteria()
    {
        String sCriteria = null;
        if (getCriteria() != null)
        {
            // This reverses setCriteria's prefix stripping. For example, "M31 halo" with the flag
            // true becomes "Other: M31 halo".
            sCriteria = (this.getFreeText().booleanValue() ? "Other: " : "") + getCriteria();
        }
        return sCriteria;
    }

    public String getSpikeDescription()
    {
        if (fCriteria.isSpecified())
        {
            // Each double quote is backslash-escaped, so near "X" becomes near \"X\". Unspecified
            // criteria give null.
            return getCriteria().replace("\"", "\\\"");
        }
        return null;
    }

    public String getSpikeDescriptionPropertyName()
    {
        return CRITERIA;
    }

    @Override
    public void setTinaDocument(TinaDocument iDocument)
    {
        super.setTinaDocument(iDocument);

        if (iDocument != null)
        {
            // The editing mode follows the proposal phase only when a document is attached.
            propagateEditingMode(iDocument.getProposalPhase());
        }
    }

}
