/*
 * Adapts the generic eclipse observing window to HST. All three constructors set the observer to
 * Earth before finishing initialization. Command text uses the ECL keyword, and standard target
 * choices come from HstSolarSystemConstants. On load, the base class reads the DOM element first,
 * and then the Type, Completeness, EclipsedObject, EclipsingObject and Observer attributes are
 * applied one by one. On save, the same five attributes are written after the base class, so a
 * saved window reads back under the same names.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class HstEclipseWindow extends EclipseWindow {
    public HstEclipseWindow() {
        // Earth is the default observer, and initializeFromDom replaces it only when the element
        // has an Observer attribute.
        setObserverFromString(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());

        Cosi.completeInitialization(this, HstEclipseWindow.class);
    }

    public HstEclipseWindow(String iType, String iObject1, String iObject2) {
        super(iType, iObject1, iObject2);
        setObserverFromString(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());

        Cosi.completeInitialization(this, HstEclipseWindow.class);
    }

    public HstEclipseWindow(String iType, SolarSystemTarget iTarget, String iObject) {
        super(iType, iTarget, iObject);
        setObserverFromString(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());

        Cosi.completeInitialization(this, HstEclipseWindow.class);
    }

    // *******************************************************************************
    //
    // METHODS CALLED BY EclipseWindow
    // 
    // *******************************************************************************

    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        // Delegates to the base formatter with the keyword ECL and passes the boolean through
        // unchanged.
        return getFormattedCommand("ECL", iReturnNumbersAsStrings);
    }

    protected String getEclTypeForCommand() {
        // Requires a non-empty eclipse type and keeps only its first character, so a type of
        // "Penumbral" gives "P"; an empty type throws StringIndexOutOfBoundsException.
        return getEclType().substring(0, 1);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }

    // *******************************************************************************
    //
    // METHODS IMPLEMENTING TINADOCUMENTELEMENT INTERFACE
    // 
    // *******************************************************************************

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        // Each attribute is optional, and a missing one leaves the value set by the constructor or
        // the base class, so an element without Observer keeps Earth.
        Attribute lAttribute = iElement.getAttribute("Type");
        if(lAttribute != null) {
            setEclipseTypeFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Completeness");
        if(lAttribute != null) {
            setEclipseCompletenessFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("EclipsedObject");
        if(lAttribute != null) {
            setObject1FromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("EclipsingObject");
        if(lAttribute != null) {
            setObject2FromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Observer");
        if(lAttribute != null) {
            setObserverFromString(lAttribute.getValue());
        }
    }

    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        iElement.setAttribute("Type", getEclipseTypeAsString());
        iElement.setAttribute("Completeness", getEclipseCompletenessAsString());
        // Object1 is stored as EclipsedObject and Object2 as EclipsingObject, matching the reads
        // in initializeFromDom.
        iElement.setAttribute("EclipsedObject", getObject1AsString());
        iElement.setAttribute("EclipsingObject", getObject2AsString());
        iElement.setAttribute("Observer", getObserverAsString());
    }
}
