/*
 * Describes an observing-window condition on the distance between two solar-system objects, in AU,
 * built on ObservingWindowSpecWithCondition. Both constructors append the object, condition and
 * distance fields to the parent's properties before completing Cosi initialization. The second
 * constructor also parses initial values from strings. XML is read from and written to the
 * attributes Object1, Object2, Condition and Distance. getFormattedCommand renders them as a
 * command line, and isWindowSimilar pairs windows on the same objects with matching min/max
 * conditions.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class RangeWindow extends ObservingWindowSpecWithCondition
{
    protected SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object 1", true).build();
    protected SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Object 2", true).build();
    protected CosiConstrainedDouble fDistance = new CosiConstrainedDouble(this, "Distance (AU)", true, null, null);

    public RangeWindow(String[] iConditions)
    {
        super(iConditions);
        // New fields go after the parent's properties. The inherited fCondition is listed between
        // the objects and the distance.
        setProperties(ArrayUtils.addArrays(getProperties(),
                                           new TinaField[][] 
                                               {
                                                   { fObject1, fObject2, fCondition, fDistance }

                                               }));
    
        Cosi.completeInitialization(this, RangeWindow.class);
    }

    public RangeWindow(String iObject1, String iObject2, String iCondition, String iDistance, String[] iConditions)
    {
        // The condition string goes to the parent, so only the objects and distance are parsed
        // here.
        super(iConditions, iCondition);
        setProperties(ArrayUtils.addArrays(getProperties(),
                                           new TinaField[][] 
                                               {
                                                   { fObject1, fObject2, fCondition, fDistance }

                                               }));
    
        fObject1.setValueFromString(iObject1);
        fObject2.setValueFromString(iObject2);
        fDistance.setValueFromString(iDistance);
        Cosi.completeInitialization(this, RangeWindow.class);
    }

    public String getType()
    {
        return "Range";
    }
    
    /**
     * Returns null when no object is chosen; otherwise iMossName picks the Moss target name
     * instead of the plain one.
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

    public Double getDistance()
    {
        return fDistance.get();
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
    
    public String getDistanceAsString()
    {
        return fDistance.getValueAsString();
    }
    
    public void setDistanceFromString(String iValue)
    {
        fDistance.setValueFromString(iValue);
    }

    @Override
    public void initializeFromDom(Element iElement)
    {
        // Attributes are optional; absent ones leave their fields unchanged after the parent's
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
            // The condition is parsed from its string form, like the other fields in this method.
            fCondition.setValueFromString(lAttribute.getValue());
        }
        
        lAttribute = iElement.getAttribute("Distance");
        if (lAttribute != null)
        {
            fDistance.setValueFromString(lAttribute.getValue());
        }
    }
    
    @Override
    public void initializeDomElement(Element iElement)
    {
        super.initializeDomElement(iElement);
        // All four attributes are written unconditionally, so unset fields still appear with their
        // empty string form.
        iElement.setAttribute("Object1", fObject1.getValueAsString());
        iElement.setAttribute("Object2", fObject2.getValueAsString());
        iElement.setAttribute("Condition", fCondition.getValueAsString());
        iElement.setAttribute("Distance", fDistance.getValueAsString());
    }
    
    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings)
    {
        // Output is the prefix and command name, then object 1, object 2, condition and distance
        // separated by spaces. Missing parts are shown as placeholders, for example "<Distance>"
        // when no distance is set.
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);
        lString.append(" ");
        lString.append(getObjectName(fObject1, "<Object 1>"));
        lString.append(" ");
        lString.append(getObjectName(fObject2, "<Object 2>"));
        lString.append(" ");
        lString.append(fCondition.getValue() == null ? "<Condition>" : fCondition.getValueAsString());
        lString.append(" ");
        // The flag chooses between the field's own string form and Double.toString. For example,
        // 2.0 AU renders as "2.0" through toString.
        lString.append(fDistance.getValue() == null ? "<Distance>" : (iReturnNumbersAsStrings ?
                                                                     fDistance.getValueAsString() : 
                                                                     fDistance.getValue().toString()));
        return lString.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec spec)
    {
        // Only RangeWindow instances and their subclasses can match; anything else, including
        // null, returns false.
        if (!(spec instanceof RangeWindow))
        {
            return false;
        }
        else
        {
            // Objects are matched by Moss name and must be present on this window. isMinMaxPair
            // receives the other window's condition first. Both distances only need to be
            // non-null; their values are not compared.
            RangeWindow lRangeWnd = (RangeWindow) spec;
            
            // Same objects, complementary min/max conditions, and both distances set.
            return getObject1(true) != null
                && getObject1(true).equals(lRangeWnd.getObject1(true))
                && getObject2(true) != null
                && getObject2(true).equals(lRangeWnd.getObject2(true))
                && isMinMaxPair(lRangeWnd.getCondition(), getCondition())
                && getDistance() != null
                && lRangeWnd.getDistance() != null;
        }
    }

}
