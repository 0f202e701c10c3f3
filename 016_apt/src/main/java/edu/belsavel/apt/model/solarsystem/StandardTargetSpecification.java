/*
 * Lets a moving target be chosen from a fixed list of standard target names, where the allowed
 * names depend on a level-1 body. The no-argument constructor creates the single selection field
 * with the level-1 list. The other constructors chain onto it, set the level, may narrow the list
 * through updateLegalValues, and only then read XML, so a saved name is applied after the list is
 * in place. The chosen name is stored as the Name attribute of an STD element and rendered as
 * STD=name in RPS2 text.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.StandardTargetSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class StandardTargetSpecification extends MovingTargetSpecification {


    //
    // XML selectors
    //
    public static final String XMLNAME = "STD";


    //
    // Model selectors
    //
    public static final String sSTD = "Standard Target";


    //
    // Fields
    //
    protected final CosiConstrainedSelection<String> fStdTarget;


    static  {
        // Runs once when the class is loaded, registering this class's form builder with
        // FormFactory before any instance exists.
        FormFactory.registerFormBuilder(StandardTargetSpecification.class, new StandardTargetSpecificationFormBuilder());
    }


    //
    // Constructor
    //
    public StandardTargetSpecification() {

        // Starts with the level-1 names; updateLegalValues can later swap in a body-specific list.
        fStdTarget = CosiConstrainedSelection.builder(this, "Standard Target", true)
            .setLegalValues(SolarSystemConstants.sLEVEL_1_STD_TARGETS)
            .build();

        // Associate all the properties with this instance
        TinaField[] lProps = {
            fStdTarget
        };
        setProperties(lProps);

        Cosi.completeInitialization(this, StandardTargetSpecification.class);
    }

    public StandardTargetSpecification(int iLevel) {
        this();
        setLevel(iLevel);
    }

    public StandardTargetSpecification(Element iElement) {
        this();
        initializeFromDom(iElement);
    }

    public StandardTargetSpecification(int iLevel, Element iElement) {
        this();
        setLevel(iLevel);
        // The level is set before the XML is read, so initializeFromDom sees the final level.
        initializeFromDom(iElement);
    }

    public StandardTargetSpecification(int iLevel, String iLevel1Body) {
        this(iLevel);
        // The list is narrowed only after this(iLevel) has built the field and set the level.
        updateLegalValues(iLevel1Body);
    }

    public StandardTargetSpecification(int iLevel, Element iElement, String iLevel1Body) {
        this(iLevel, iLevel1Body);
        // The legal values are narrowed before the XML is read, so the saved name is set against
        // the body's list.
        initializeFromDom(iElement);
    }


    public void updateLegalValues(String iLevel1Body) {
        fStdTarget.setLegalValues(getStdBodiesForBody(iLevel1Body));
    }

    private List<String> getStdBodiesForBody(String iBody) {
        // A null or empty body falls back to the level-1 names; any other body is looked up in
        // sLEVEL_2_3_STD_TARGETS, and its String array is wrapped as a fixed-size list.
        if (iBody == null || "".equals(iBody)) {
            return Arrays.asList(SolarSystemConstants.sLEVEL_1_STD_TARGETS);
        }
        return Arrays.asList((String[]) SolarSystemConstants.sLEVEL_2_3_STD_TARGETS.get(iBody));
    }


    //
    // Implemented Abstract Methods
    //
    public String getTypeName() {
        return sSTD;
    }


    //
    // Public methods
    //
    public String getStdBody() {
        return (String) fStdTarget.getValue();
    }

    public String getStdBodyAsString() {
        return fStdTarget.getValueAsString();
    }

    public void setStdBody(String iName) {
        fStdTarget.setValue(iName);
    }

    //
    // XMLPersistent methods
    //
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        try {
            // A null element is skipped after the parent call; a failure while setting the name is
            // printed and not rethrown.
            if (iElement != null) {
                Attribute lAttribute = iElement.getAttribute("Name");
                if (lAttribute != null) {
                    setStdBody(lAttribute.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // The Name attribute is left out when no body is chosen.
        if (getStdBody() != null) {
            iElement.setAttribute("Name", getStdBody());
        }
    }


    //
    // Overridden MovingTarget methods
    //
    public Element getDomElement() {
        // Each call builds a fresh STD element, which initializeDomElement fills with the parent's
        // attributes first.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    public String toRPS2StringFormat(boolean iReturnNumbersAsStrings) {
        // Only the name is emitted and the numbers-as-strings flag is unused; with no body chosen,
        // string concatenation yields "STD=null".
        return "STD=" + getStdBody();
    }


    public String toString() {
        return "STD " + super.toString();
    }

}
