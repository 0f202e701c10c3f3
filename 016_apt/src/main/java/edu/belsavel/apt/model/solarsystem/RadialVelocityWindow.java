/*
 * Describes an observing-window condition on two solar-system objects and a velocity threshold,
 * built on the condition handling of ObservingWindowSpecWithCondition. Both constructors append
 * the object, condition and velocity fields to the parent's properties before completing Cosi
 * initialization. The second constructor also parses initial values from strings. The XML read and
 * write use the attributes Object1, Object2, Condition and Velocity. getFormattedCommand renders
 * the same values as a command line, and isWindowSimilar pairs two windows that bracket the same
 * object pair.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class RadialVelocityWindow extends ObservingWindowSpecWithCondition
{
    protected SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object 1", true).build();
    protected SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Object 2", true).build();
    protected CosiConstrainedDouble fVelocity = new CosiConstrainedDouble(this, "Velocity (km/sec)", true, null, null);

    public RadialVelocityWindow(String[] iConditions)
    {
        super(iConditions);
        // New fields are appended after the parent's properties. fCondition belongs to the parent
        // but is listed here between the objects and the velocity.
        setProperties(ArrayUtils.addArrays(getProperties(),
                                           new TinaField[][] 
                                               {
                                                   { fObject1, fObject2, fCondition, fVelocity }

                                               }));
    
        Cosi.completeInitialization(this, RadialVelocityWindow.class);
    }

    
    public RadialVelocityWindow(String iObject1, String iObject2, String iCondition, String iVelocity, String[] iConditions)
    {
        // The parent receives the condition string, so only the objects and velocity are parsed
        // here.
        super(iConditions, iCondition);
        setProperties(ArrayUtils.addArrays(getProperties(),
                                           new TinaField[][] 
                                               {
                                                   { fObject1, fObject2, fCondition, fVelocity }

                                               }));
    
        fObject1.setValueFromString(iObject1);
        fObject2.setValueFromString(iObject2);
        fVelocity.setValueFromString(iVelocity);
        Cosi.completeInitialization(this, RadialVelocityWindow.class);
    }
    
    public String getType()
    {
        return "RadialVelocity";
    }
    
    /**
     * Returns null when no object is chosen. Otherwise iMossName selects the Moss target name over
     * the plain target name.
     */
    public String getObject1(boolean iMossName)
    {
        if (!fObject1.isSpecified())
        {
            return null;
        }
        return iMossName ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    public String getObject2(boolean iMossName)
    {
        if (!fObject2.isSpecified())
        {
            return null;
        }
        return iMossName ? fObject2.getMossTargetName() : fObject2.getTargetName();
    }

    public Double getRadialVelocity()
    {
        return fVelocity.get();
    }

    public String getObject1AsString()
    {
        return fObject1.getValueAsString();
    }
    
    public void setObject1FromString(String iValue)
    {
        fObject1.setValueFromString(iValue);
    }
    
    public String getObject2AsString()
    {
        return fObject2.getValueAsString();
    }
    
    public void setObject2FromString(String iValue)
    {
        fObject2.setValueFromString(iValue);
    }
    
    public String getVelocityAsString()
    {
        return fVelocity.getValueAsString();
    }
    
    public void setVelocityFromString(String iValue)
    {
        fVelocity.setValueFromString(iValue);
    }
    
    @Override
    public void initializeFromDom(Element iElement)
    {
        // Each attribute is optional; a missing one leaves its field as it was after the parent's
        // read.
        super.initializeFromDom(iElement);
        
        Attribute lAttribute = iElement.getAttribute("Object1");
        if (lAttribute != null)
        {
            fObject1.setValueFromString(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute("Object2");
        if (lAttribute != null)
        {
            fObject2.setValueFromString(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute("Condition");
        if (lAttribute != null)
        {
            fCondition.setValue(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute("Velocity");
        if (lAttribute != null)
        {
            fVelocity.setValueFromString(lAttribute.getValue());
        }
    }
    
    public void initializeDomElement(Element iElement)
    {
        super.initializeDomElement(iElement);
        // All four attributes are written even when unset, using whatever getValueAsString returns
        // for an empty field.
        iElement.setAttribute("Object1", fObject1.getValueAsString());
        iElement.setAttribute("Object2", fObject2.getValueAsString());
        iElement.setAttribute("Condition", fCondition.getValueAsString());
        iElement.setAttribute("Velocity", fVelocity.getValueAsString());
        
    }
    
    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings)
    {
        // Output is the prefix and command name, then object 1, object 2, condition and velocity
        // separated by single spaces. Unset parts become angle-bracket placeholders, so an unset
        // condition with velocity 12.5 ends in "<Condition> 12.5".
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);
        lString.append(" ");
        lString.append(getObjectName(fObject1, "<Object 1>"));
        lString.append(" ");
        lString.append(getObjectName(fObject2, "<Object 2>"));
        lString.append(" ");
        lString.append(fCondition.getValue() == null ? "<Condition>" : fCondition.getValueAsString());
        lString.append(" ");
        lString.append(fVelocity.getValue() == null ? "<Velocity>" : (iReturnNumbersAsStrings ?
                                                                      fVelocity.getValueAsString() : 
                                                                      fVelocity.getValue().toString()));
        return lString.toString();
    }
    
    @Override
    public boolean isWindowSimilar(ObservingWindowSpec spec)
    {
        // Any object that is not a RadialVelocityWindow, including null, is never similar.
        if (!(spec instanceof RadialVelocityWindow))
        {
            return false;
        }
        else
        {
            // Objects are compared by Moss name and must be set on this window. isMinMaxPair gets
            // the other window's condition first. Both velocities must be non-null, but their
            // values are not compared.
            RadialVelocityWindow lRadVelWnd = (RadialVelocityWindow) spec;
            
            // Same objects, complementary min/max conditions, and both velocities set.
            return getObject1(true) != null
                && getObject1(true).equals(lRadVelWnd.getObject1(true))
                && getObject2(true) != null
                && getObject2(true).equals(lRadVelWnd.getObject2(true))
                && isMinMaxPair(lRadVelWnd.getCondition(), getCondition())
                && getRadialVelocity() != null
                && lRadVelWnd.getRadialVelocity() != null;
        }        
    }

}
