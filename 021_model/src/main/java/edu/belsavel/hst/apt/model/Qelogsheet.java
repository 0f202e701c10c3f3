/*
 * Holds one parameter and its value as two text fields and stores them as a Qelogsheet element
 * with Param and Value attributes. Each setter fires a property change with a null old value, and
 * initializeFromDom goes through the setters, so loading from an element fires two changes. The
 * parameter field is made upper case before any value can reach it.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;

import java.beans.PropertyChangeEvent;

import org.jdom2.Element;

/**
 * A QELOGSHEET entry of an exposure: a logsheet parameter and the value it is given (engineering use).
 */
public class Qelogsheet extends AbstractTinaDocumentElement
{
    public static final String PARAM = "Param";
    public static final String VALUE = "Value";

    protected DefaultTinaField fParam = new DefaultTinaField(this, PARAM, true);
    protected DefaultTinaField fValue = new DefaultTinaField(this, VALUE, true);

    {
        fParam.setUpperCase(true);
    }

    public Qelogsheet()
    {
    }

    public Qelogsheet(Element aElement)
    {
        initializeFromDom(aElement);
    }

    public String getParam()
    {
        return (String) fParam.getValue();
    }

    public String getValue()
    {
        return (String) fValue.getValue();
    }

    public void setParam(String aParam)
    {
        fParam.setValue(aParam);
        firePropertyChange(new PropertyChangeEvent(this, PARAM, null, aParam));
    }

    public void setValue(String aValue)
    {
        fValue.setValue(aValue);
        firePropertyChange(new PropertyChangeEvent(this, VALUE, null, aValue));
    }

    @Override
    public String toString()
    {
        // Joins the two fields' own string forms with a space.
        return fParam + " " + fValue;
    }

    @Override
    public void initializeFromDom(Element aElement)
    {
        // JDOM returns null for a missing attribute, so an element without Param or Value leaves
        // that field null.
        this.setParam(aElement.getAttributeValue(PARAM));
        this.setValue(aElement.getAttributeValue(VALUE));
    }

    @Override
    public Element getDomElement()
    {
        // Null values are left out, as initializeFromDom reads a missing attribute as null.
        Element tElement = new Element("Qelogsheet");
        if (this.getParam() != null)
        {
            tElement.setAttribute(PARAM, this.getParam());
        }
        if (this.getValue() != null)
        {
            tElement.setAttribute(VALUE, this.getValue());
        }
        return tElement;
    }

    public String getTypeName()
    {
        return "Qelogsheet";
    }
}
