/*
 * Models a moving target placed by a radius and position angle from a reference axis (NORTH or
 * SUN), with optional rates of change tied to the inherited epoch, and converts it to and from
 * form fields, XML and a keyword string. The constructors run in a chain: private constructor,
 * then level, then element. Together they register the fields and two validators, set the level,
 * and read the DOM last. initializeFromDom and initializeDomElement use the same attribute names,
 * so an element written by getDomElement can be read back. toRPS2StringFormat builds a
 * "TYPE=POS_ANGLE,..." string from the same getters, adding optional parts only when they are set.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.PositionAngleSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Validater;
import edu.belsavel.utilities.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PositionAngleSpecification extends MovingTargetSpecification
{
    public static final String XMLNAME = "PosAngle";
    
    static
    {
        // Runs once when the class is initialized, so FormFactory has a builder keyed on this
        // class before any instance needs a form.
        FormFactory.registerFormBuilder(PositionAngleSpecification.class, new PositionAngleSpecificationFormBuilder<PositionAngleSpecification>());
    }

    /**
     * The bound slots hold 0.0 and null here, so the radius has a floor of zero and no ceiling;
     * the angle below uses -360.0 and 360.0 in the same slots.
     */
    protected final CosiConstrainedDouble fRadius =
        new CosiConstrainedDouble(this, "Radius (arcsec)", true, 0.0, null);
    
    protected final CosiConstrainedDouble fPosAngle =
        new CosiConstrainedDouble(this, "Position Angle (degrees)", true, -360.0, 360.0);
    
    /**
     * Legal values for the reference axis; the chooser below accepts only these two strings.
     */
    private final String[] sReferenceChoices =
        {
            "NORTH",
            "SUN"
        };
    
    protected final CosiConstrainedSelection<String> fRefAxisChooser;
    {
        // Instance initializers run in textual order, so sReferenceChoices is already assigned
        // when this block builds the chooser; moving the array below this block would pass null.
        fRefAxisChooser = CosiConstrainedSelection.<String>builder(this, "Reference Axis (NORTH, SUN)", true).setLegalValues(sReferenceChoices)
                                                                                                             .build();
    }

    protected final CosiConstrainedDouble fRadiusRate = 
        new CosiConstrainedDouble(this, "Radius Rate Of Change (arcsec/day)", false, null, null);
    
    protected final CosiConstrainedDouble fPosAngleRate =
        new CosiConstrainedDouble(this, "Angle Rate Of Change (degrees/day)", false, null, null);
    
    /**
     * Error-level rule: it fires when either rate is set but the epoch is null, and reports
     * against the epoch field. For example, RRad="0.5" with no Epoch fails here.
     */
    protected static Validater sPosAngleCheck = new Validater(new String[] { "Radius Rate Of Change (arcsec/day)", "Angle Rate Of Change (degrees/day)", "Epoch (Osculation Time)" },
                                                              "EPOCH is required when ANGLE_RATE_CHANGE or RADIUS_RATE_CHANGE is specified.",
                                                              Validater.ERROR)
    {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPosAngle)
        {
            PositionAngleSpecification lPosAngle = (PositionAngleSpecification)iPosAngle;

            // Either rate alone is enough to demand an epoch.
            return (lPosAngle.getRadiusRate() != null || lPosAngle.getPosAngleRate() != null) && lPosAngle.getEpoch() == null;
        }
        
        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iPosAngle)
        {
            return ((PositionAngleSpecification)iPosAngle).fEpoch;
        }
    };
    
    /**
     * Warning-level counterpart to the rule above: it fires when an epoch is set but neither rate
     * is, again pointing at the epoch field. The two conditions can never both be true.
     */
    protected static Validater sPosAngleEpochCheck = new Validater(new String[] { "Radius Rate Of Change (arcsec/day)", "Angle Rate Of Change (degrees/day)", "Epoch (Osculation Time)" },
                                                                   "ANGLE_RATE_CHANGE or RADIUS_RATE_CHANGE should be specified when EPOCH is specified.",
                                                                   Validater.WARNING)
    {
        @Override
        public boolean requiresDiagnostic(Diagnosable iPosAngle)
        {
            PositionAngleSpecification lPosAngle = (PositionAngleSpecification)iPosAngle;
            
            return lPosAngle.getRadiusRate() == null && lPosAngle.getPosAngleRate() == null && lPosAngle.getEpoch() != null;
        }
        
        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iPosAngle)
        {
            return ((PositionAngleSpecification)iPosAngle).fEpoch;
        }
    };

    /**
     * Private, so only reachable through this() from the level constructors. It fixes the field
     * order and validators before Cosi completes initialization.
     */
    private PositionAngleSpecification()
    {
        TinaField[] lProps =
            {
                fRadius,
                fPosAngle,
                fRefAxisChooser,
                fRadiusRate,
                fPosAngleRate,
                fEpoch,
                fEpochTimeScale
            };
        // This array order is the order the properties are registered; the epoch fields come from
        // the parent class.
        setProperties(lProps);
        
        addValidater(sPosAngleCheck);
        addValidater(sPosAngleEpochCheck);

        // Called only after properties and validators are in place, so completion sees the full
        // field set.
        Cosi.completeInitialization(this, PositionAngleSpecification.class);
    }
    
    protected PositionAngleSpecification(int iLevel)
    {
        this();
        // The level is applied after the shared setup in this(), so every subclass gets fields and
        // validators first.
        setLevel(iLevel);
    }
    
    protected PositionAngleSpecification(int iLevel, Element iElement)
    {
        this(iLevel);
        // The DOM is read last, once the level is set, so parsed values land in fully built
        // fields.
        initializeFromDom(iElement);
    }
    
    public Double getRadius()
    {
        return fRadius.getValue();
    }
    
    public String getRadiusAsString()
    {
        return fRadius.getValueAsString();
    }
    
    public void setRadius(Double iValue)
    {
        fRadius.setValue(iValue);
    }
    
    public void setRadius(String iValue)
    {
        fRadius.setValueFromString(iValue);
    }
    
    public Double getPosAngle()
    {
        return fPosAngle.getValue();
    }
    
    public String getPosAngleAsString()
    {
        return fPosAngle.getValueAsString();
    }
    
    public void setPosAngle(Double iValue)
    {
        fPosAngle.setValue(iValue);
    }
    
    public void setPosAngle(String iValue)
    {
        fPosAngle.setValueFromString(iValue);
    }
    
    public String getRefAxis()
    {
        return fRefAxisChooser.getValueAsString();
    }
    
    public void setRefAxis(String iValue)
    {
        fRefAxisChooser.setValue(iValue);
    }
    
    public Double getRadiusRate()
    {
        return fRadiusRate.getValue();
    }
    
    public String getRadiusRateAsString()
    {
        return fRadiusRate.getValueAsString();
    }
    
    public void setRadiusRate(Double iValue)
    {
        fRadiusRate.setValue(iValue);
    }
    
    public void setRadiusRate(String iValue)
    {
        fRadiusRate.setValueFromString(iValue);
    }
    
    public Double getPosAngleRate()
    {
        return fPosAngleRate.getValue();
    }
    
    public String getPosAngleRateAsString()
    {
        return fPosAngleRate.getValueAsString();
    }
    
    public void setPosAngleRate(Double iValue)
    {
        fPosAngleRate.setValue(iValue);
    }
    
    public void setPosAngleRate(String iValue)
    {
        fPosAngleRate.setValueFromString(iValue);
    }
    
    public String getTypeName()
    {
        return "Position Angle";
    }
    
    @Override
    public void initializeFromDom(Element iElement)
    {
        // The parent reads its own part before the null check below, so it receives iElement even
        // when it is null.
        super.initializeFromDom(iElement);
        try
        {
            // Every attribute is optional; a missing one leaves that field at its current value.
            if (iElement != null)
            {
                Attribute lAttribute = iElement.getAttribute("Rad");
                if (lAttribute != null)
                {
                    setRadius(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("Ang");
                if (lAttribute != null)
                {
                    setPosAngle(lAttribute.getValue());
                }
                
                lAttribute = iElement.getAttribute("Ref");
                if (lAttribute != null)
                {
                    setRefAxis(lAttribute.getValue());
                }
                
                lAttribute = iElement.getAttribute("RRad");
                if (lAttribute != null)
                {
                    setRadiusRate(lAttribute.getValue());
                }
                
                lAttribute = iElement.getAttribute("RAng");
                if (lAttribute != null)
                {
                    setPosAngleRate(lAttribute.getValue());
                }

                // A child Epoch element wins over an Epoch attribute. If the child parses to
                // something other than a Date, the epoch is left unchanged. With no child, the
                // attribute value, which may be null, goes to the string setter.
                Element lDateElement = iElement.getChild("Epoch");
                if (lDateElement != null)
                {
                    Object lDate = JdomUtilities.getDateFromElement(lDateElement);
                    if (lDate instanceof Date)
                    {
                        setEpoch((Date)lDate);
                    }
                }
                else
                {
                    setEpoch(iElement.getAttributeValue("Epoch"));
                }
                
                lAttribute = iElement.getAttribute("EpochTimeScale");
                if (lAttribute != null)
                {
                    setEpochTimeScale(lAttribute.getValue());
                }
                else    // Defaults to UTC when no time scale attribute is present
                {
                    setEpochTimeScale("UTC");
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initializeDomElement(Element iElement)
    {
        super.initializeDomElement(iElement);
        
        // Only set values are written, so a null radius produces no Rad attribute.
        if (getRadius() != null)
        {
            iElement.setAttribute("Rad", getRadiusAsString());
        }
        
        if (getPosAngle() != null)
        {
            iElement.setAttribute("Ang", getPosAngleAsString());
        }
        
        // The reference axis is written only when the chooser reports a value, mirroring the
        // optional Ref read.
        if (fRefAxisChooser.isSpecified())
        {
            iElement.setAttribute("Ref", getRefAxis());
        }
        
        if (getRadiusRate() != null)
        {
            iElement.setAttribute("RRad", getRadiusRateAsString());
        }
        
        if (getPosAngleRate() != null)
        {
            iElement.setAttribute("RAng", getPosAngleRateAsString());
        }

        // Epoch and EpochTimeScale are written unconditionally, unlike the fields above.
        iElement.setAttribute("Epoch", getEpochAsString());
        iElement.setAttribute("EpochTimeScale", getEpochTimeScale());
    }
    
    @Override
    public Element getDomElement()
    {
        // The element is named by XMLNAME ("PosAngle") and filled through initializeDomElement, so
        // subclasses that override that method change this output too.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String toRPS2StringFormat(boolean iReturnNumbersAsStrings)
    {
        // RAD and ANG are always emitted. With iReturnNumbersAsStrings false, the Double values
        // are concatenated directly. For example, radius 1.5, angle 30 and ref SUN give
        // "TYPE=POS_ANGLE,RAD=1.5,ANG=30.0,REF=SUN".
        String lFormat = "TYPE=POS_ANGLE,RAD=" + ((iReturnNumbersAsStrings) ? getRadiusAsString() : getRadius())
            + ",ANG=" + ((iReturnNumbersAsStrings) ? getPosAngleAsString() : getPosAngle()); 
        
        if (fRefAxisChooser.isSpecified())
        {
            lFormat += ",REF=" + getRefAxis();
        }

        if (getRadiusRate() != null)
        {
            lFormat += ",R_RAD=" + ((iReturnNumbersAsStrings) ? getRadiusRateAsString() : getRadiusRate());
        }
        
        if (getPosAngleRate() != null)
        {
            lFormat += ",R_ANG=" + ((iReturnNumbersAsStrings) ? getPosAngleRateAsString() : getPosAngleRate());
        }
        
        // The epoch part appends the time scale right after it, and either the raw epoch string or
        // the RPS2 date form is used depending on the flag.
        if (getEpoch() != null)
        {
            lFormat += ",EPOCH=" + (iReturnNumbersAsStrings ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) + ",EpochTimeScale=" + getEpochTimeScale();
        }
            
        return lFormat;
    }

    @Override
    public String toString()
    {
        return "PosAngle " + super.toString();
    }
}
