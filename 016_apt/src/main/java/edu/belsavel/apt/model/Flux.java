/*
 * Stores a flux entry as three strings, the type, the value and the uncertainty, read from and
 * written to Type, Value and Uncertainty child elements. An inner constrained string shows them as
 * one editable text such as V = 12.5 ± 0.1 and splits edits back into the three strings, so the
 * field and the outer strings share one state. A static block registers a default form builder for
 * the class when it loads.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

import org.jdom2.Element;

public class Flux extends AbstractTinaDocumentElement
{

    public static final String FLUXVALUE = "FluxValue";

    /**
     * The single property exposed for editing. Its value is the FluxConstrainedString built by
     * initializeFromDom.
     */
    protected final TinaField FLUXF = new DefaultTinaField(this, FLUXVALUE);

    /*
     * {flux_type (cons) \{SURF()|TYPE|A()|F()|F-CONT()|F-LINE()|U|B|V|R|I|J|H|K|B-V|E(B-V)|W-LINE()|SURF-CONT()|SURF-LINE()|SIZE\}} {FLUX_TYPE (cons)
     * \{=|~\}} {hst_flux_value (real)} {hst_flux_uncertainty (real)}
     */
    private static final String[] fTypeList = {"SURF()",
        "TYPE",
        "A()",
        "F()",
        "F-CONT()",
        "F-LINE()",
        "U",
        "B",
        "V",
        "R",
        "I",
        "J",
        "H",
        "K",
        "B-V",
        "E(B-V)",
        "W-LINE()",
        "SURF-CONT()",
        "SURF-LINE()",
        "SIZE"};

    /** Register the Flux with the Form Factory. */
    static {
        FormFactory.registerFormBuilder(Flux.class, new DefaultDocumentModelFormBuilder<>());
    }

    public FluxConstrainedString fFluxValue;
    public String fType;
    public String fFlux;
    public String fUncertainty;

    public Flux()
    {
        this(null);
    }

    /**
     * fFluxValue is created only by initializeFromDom or setFluxValue, so it stays unset when no
     * element is given.
     */
    public Flux(Element iElement)
    {
        setProperties(new TinaField[]{FLUXF});
        if (iElement != null) {
            initializeFromDom(iElement);
        }
        Cosi.completeInitialization(this, Flux.class);
    }

    public String getFluxValue()
    {
        return fFluxValue.toString();
    }

    /**
     * Compares text, not objects, and fires a change carrying the old and new holders only when
     * the text differs.
     */
    public void setFluxValue(String iFluxValue)
    {
        if (!fFluxValue.toString().equals(iFluxValue)) {
            FluxConstrainedString lFluxValue = fFluxValue;
            fFluxValue = new FluxConstrainedString(iFluxValue, fTypeList);
            firePropertyChange(new PropertyChangeEvent(this, FLUXVALUE, lFluxValue, fFluxValue));
        }
    }

    @Override
    public Element getDomElement()
    {
        return getDomElement("Flux");
    }

    public Element getDomElement(String iName)
    {
        Element lElement = new Element(iName);
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * The three children are read before fFluxValue is built, because its no-argument constructor
     * formats the current strings. A missing child leaves that string as it was.
     */
    @Override
    public void initializeFromDom(Element iElement)
    {
        super.initializeFromDom(iElement);
        Element lElement = iElement.getChild("Type");
        if (lElement != null) {
            fType = lElement.getText();
        }
        lElement = iElement.getChild("Value");
        if (lElement != null) {
            fFlux = lElement.getText();
        }
        lElement = iElement.getChild("Uncertainty");
        if (lElement != null) {
            fUncertainty = lElement.getText();
        }
        fFluxValue = new FluxConstrainedString();
        setNamedProperty(FLUXF, fFluxValue);
    }

    /**
     * Only non-null strings are written, so a loaded element with missing children is written back
     * without them.
     */
    @Override
    protected void initializeDomElement(Element iElement)
    {
        super.initializeDomElement(iElement);

        if (fType != null) {
            iElement.addContent(new Element("Type").setText(fType));
        }
        if (fFlux != null) {
            iElement.addContent(new Element("Value").setText(fFlux));
        }
        if (fUncertainty != null) {
            iElement.addContent(new Element("Uncertainty").setText(fUncertainty));
        }
    }

    public String getTypeName()
    {
        return "Flux";
    }

    @Override
    public String toString()
    {
        return "Flux " + fType;
    }

    /**
     * Lets the inner class pass the enclosing Flux as the owner in its super call.
     */
    protected Flux that()
    {
        return this;
    }

    class FluxConstrainedString extends ConstrainedString
    {
        public FluxConstrainedString(String iString, String[] iChoices)
        {
            super(that(), FLUXVALUE, iString, true, iChoices, true);
        }

        public FluxConstrainedString()
        {
            super(that(), FLUXVALUE, fType + " = " + fFlux + " " + "±" + " " + fUncertainty, true, fTypeList, true);
        }

        /**
         * Splits on spaces, =, ~ and ±, taking the first three tokens in order; e.g. V ~ 12.5 ±
         * 0.1 sets type V, flux 12.5 and uncertainty 0.1. Fewer tokens leave the remaining strings
         * unchanged, and extra tokens are ignored.
         */
        @Override
        public void setValue(String iValue) throws IndexOutOfBoundsException
        {
            String lDelimiters = " =~" + "±";
            StringTokenizer lTokenizer = new StringTokenizer(iValue, lDelimiters);
            if (lTokenizer.hasMoreTokens()) {
                fType = lTokenizer.nextToken();
            }
            if (lTokenizer.hasMoreTokens()) {
                fFlux = lTokenizer.nextToken();
            }
            if (lTokenizer.hasMoreTokens()) {
                fUncertainty = lTokenizer.nextToken();
            }
        }

        /**
         * Rebuilt from the outer strings on every call, so it reflects the latest setValue or
         * load, and it uses = even when ~ was typed.
         */
        @Override
        public String toString()
        {
            return fType + " = " + fFlux + " " + "±" + " " + fUncertainty;
        }
    }
}
