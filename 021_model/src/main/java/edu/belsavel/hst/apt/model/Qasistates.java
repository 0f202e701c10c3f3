/*
 * Holds one row of four uppercase text values (an SI chosen from a fixed list, a detector code,
 * and start and end state codes). Each value lives in a field object that carries its own case and
 * pattern rules. Values come in through the constructors, the setters or a DOM element. They are
 * written back out as a "Qasistates" element, and isValid combines the checks of the four fields.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;

import java.beans.PropertyChangeEvent;
import java.util.regex.Pattern;

import org.jdom2.Element;

public class Qasistates extends AbstractTinaDocumentElement
{

    /**
     * These strings are the names given to the field objects and the property names in the change
     * events the setters fire. The DOM code uses the same strings as attribute names.
     */
    public static String SI = "SI";
    public static String DETECTOR = "Detector";
    public static String START = "Start";
    public static String END = "End";

    /**
     * Only digits and uppercase letters are allowed. "UVIS" matches the detector pattern, while
     * "UVIS1" (five characters) and an empty string do not.
     */
    protected static final Pattern QASISTATES_DETECTOR_RE = Pattern.compile("^[0-9A-Z]{1,4}$");
    protected static final Pattern QASISTATES_STATE_RE = Pattern.compile("^[0-9A-Z]{1,8}$");

    /**
     * The SI field accepts only these entries, and isValid depends on the field's selection check
     * against this list.
     */
    protected static final String[] sValidSIs = {"ACS", "COS", "FGS", "NIC", "STIS", "WFII",
            "WFC3", "HUB", "S/C", "OMCE", "WFS", "CSTR"};

    protected ConstrainedString fQasiSI = new ConstrainedString(this, SI, null, sValidSIs, true);
    protected DefaultTinaField fQasiDetect = new DefaultTinaField(this, DETECTOR, true);
    protected DefaultTinaField fQasiStart = new DefaultTinaField(this, START, true);
    protected DefaultTinaField fQasiEnd = new DefaultTinaField(this, END, true);

    {
        fQasiDetect.setUpperCase(true);
        fQasiDetect.setRE(QASISTATES_DETECTOR_RE, "DETECTOR must be 1 to 4 alphanumeric characters.");
        fQasiStart.setUpperCase(true);
        fQasiStart.setRE(QASISTATES_STATE_RE, "START must be 1 to 8 alphanumeric characters.");
        fQasiEnd.setUpperCase(true);
        fQasiEnd.setRE(QASISTATES_STATE_RE, "END must be 1 to 8 alphanumeric characters.");
    }

    public Qasistates()
    {
    }

    /**
     * Sets the fields directly rather than through the setters, so no property change events are
     * fired here.
     */
    public Qasistates(String si, String detect, String start, String end)
    {
        fQasiSI.setValue(si);
        fQasiDetect.setValue(detect);
        fQasiStart.setValue(start);
        fQasiEnd.setValue(end);
    }

    public Qasistates(Element aElement)
    {
        initializeFromDom(aElement);
    }

    public String getSI()
    {
        return (String) fQasiSI.getValue();
    }

    public String getDetector()
    {
        return (String) fQasiDetect.getValue();
    }

    public String getStart()
    {
        return (String) fQasiStart.getValue();
    }

    public String getEnd()
    {
        return (String) fQasiEnd.getValue();
    }

    public ConstrainedString getSIField()
    {
        return fQasiSI;
    }

    public DefaultTinaField getDetectorField()
    {
        return fQasiDetect;
    }

    public DefaultTinaField getStartField()
    {
        return fQasiStart;
    }

    public DefaultTinaField getEndField()
    {
        return fQasiEnd;
    }

    public void setSI(String aSI)
    {
        fQasiSI.setValue(aSI);
        // The event carries null as the old value, so listeners learn only the new value. The
        // other setters do the same.
        firePropertyChange(new PropertyChangeEvent(this, SI, null, aSI));
    }

    public void setDetector(String aDetect)
    {
        fQasiDetect.setValue(aDetect);
        firePropertyChange(new PropertyChangeEvent(this, DETECTOR, null, aDetect));
    }

    public void setStart(String aStart)
    {
        fQasiStart.setValue(aStart);
        firePropertyChange(new PropertyChangeEvent(this, START, null, aStart));
    }

    public void setEnd(String aEnd)
    {
        fQasiEnd.setValue(aEnd);
        firePropertyChange(new PropertyChangeEvent(this, END, null, aEnd));
    }

    /**
     * True only when the SI is one of the list entries and the other three fields pass their own
     * checks. The null tests guard the fields before their methods are called.
     */
    public boolean isValid()
    {
        return ((fQasiSI != null) && (fQasiDetect != null) && (fQasiStart != null)
                && (fQasiEnd != null) && fQasiSI.isValidSelection() && fQasiDetect.isValid()
                && fQasiStart.isValid() && fQasiEnd.isValid());
    }

    @Override
    public String toString()
    {
        // Prints the four field objects separated by single spaces.
        return fQasiSI + " " + fQasiDetect + " " + fQasiStart + " " + fQasiEnd;
    }

    @Override
    public void initializeFromDom(Element aElement)
    {
        this.setSI(aElement.getAttributeValue("SI"));
        this.setDetector(aElement.getAttributeValue("Detector"));
        this.setStart(aElement.getAttributeValue("Start"));
        this.setEnd(aElement.getAttributeValue("End"));
    }

    @Override
    public Element getDomElement()
    {
        // Null values are left out as attributes, so reading the element back through
        // initializeFromDom restores them as null.
        Element tElement = new Element("Qasistates");
        if (this.getSI() != null)
        {
            tElement.setAttribute("SI", this.getSI());
        }
        if (this.getDetector() != null)
        {
            tElement.setAttribute("Detector", this.getDetector());
        }
        if (this.getStart() != null)
        {
            tElement.setAttribute("Start", this.getStart());
        }
        if (this.getEnd() != null)
        {
            tElement.setAttribute("End", this.getEnd());
        }
        return tElement;
    }

    public String getTypeName()
    {
        return "Qasistates";
    }

}
