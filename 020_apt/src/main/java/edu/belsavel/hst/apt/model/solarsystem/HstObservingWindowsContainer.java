/*
 * Keeps a per-container set of twelve creation actions, one per HST window type, in fActions, and
 * reuses most of them to rebuild windows when reading a DOM element. The default occultation,
 * eclipse and separation windows are built directly instead. The class is registered once with
 * FormFactory at class load, together with a map from element names to menu labels. The target
 * given to the constructor is kept for the container's lifetime, listened to for property changes,
 * and handed to each default window the factories create. getPropWindowsString and
 * initializeDomElement both walk the children in order to produce their output.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.ObservingWindowsContainer;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.view.solarsystem.ObservingWindowsContainerFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.AngleUnits;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * This Phase 2 container holds the observing window specifications of a
 * solar system target and provides the creation actions and DOM syntax
 * for them.
 * <p>
 * Zero or more observing window specifications appear as children in the
 * DOM element, preceded by a "Text" element with the formatted windows.
 */

// Extends ObservingWindowsContainer to support HST specific commands
// (CML, ECL, OCC, and OLG)
public class HstObservingWindowsContainer extends ObservingWindowsContainer {
    // Finish constructing the dropdown menu.
    private static final HashMap<String, String> sTYPES_MAP = new HashMap<String, String>();

    private static final String sANGULAR_SEP_PRETTY = "Angular Separation (A_SEP)";
    /**
     * Differs from sANGULAR_SEP_PRETTY only by a second space before the parenthesis, so the two
     * map values are distinct strings.
     */
    private static final String sDEF_ANGULAR_SEP_PRETTY = "Angular Separation  (A_SEP)";
    /**
     * Stored under the key AngularVelocity, and unlike most labels it carries no abbreviation in
     * parentheses.
     */
    private static final String sANGULAR_VELOCITY_PRETTY = "Angular Rate";
    private static final String sCENT_MERID_LONG_PRETTY = "Central Meridian Longitude (CML)";
    private static final String sECLIPSE_PRETTY = "Eclipse (ECL)";
    private static final String sOCCULTATION_PRETTY = "Occultation (OCC)";
    private static final String sORBITAL_LONGITUDE_PRETTY = "Orbital Longitude (OLG)";
    private static final String sRADIAL_VELOCITY_PRETTY = "Radial Velocity (R_VEL)";
    private static final String sRANGE_PRETTY = "Range (RANGE)";
    private static final String sSOLAR_PHASE_PRETTY = "Solar Phase (PHASE)";
    private static final String sTRANSIT_PRETTY = "Transit (TRANSIT)";
    private static final String sANGULAR_DIAMETER_PRETTY = "Angular Diameter (SIZE)";
    private static final String sGALACTIC_LATITUDE_PRETTY = "Galactic Latitude";

    static {

        // Keys are the DOM element names that initializeFromDom dispatches on. The thirteen
        // entries include DefaultAngularSeparation but not DefaultOccultation or DefaultEclipse.
        sTYPES_MAP.put("Transit", sTRANSIT_PRETTY);
        sTYPES_MAP.put("SolarPhase", sSOLAR_PHASE_PRETTY);
        sTYPES_MAP.put("Range", sRANGE_PRETTY);
        sTYPES_MAP.put("RadialVelocity", sRADIAL_VELOCITY_PRETTY);
        sTYPES_MAP.put("OrbitalLongitude", sORBITAL_LONGITUDE_PRETTY);
        sTYPES_MAP.put("Occultation", sOCCULTATION_PRETTY);
        sTYPES_MAP.put("Eclipse", sECLIPSE_PRETTY);
        sTYPES_MAP.put("CentralMeridianLongitude", sCENT_MERID_LONG_PRETTY);
        sTYPES_MAP.put("AngularVelocity", sANGULAR_VELOCITY_PRETTY);
        sTYPES_MAP.put("AngularSeparation", sANGULAR_SEP_PRETTY);
        sTYPES_MAP.put("AngularDiameter", sANGULAR_DIAMETER_PRETTY);
        sTYPES_MAP.put("DefaultAngularSeparation", sDEF_ANGULAR_SEP_PRETTY);
        sTYPES_MAP.put("GalacticLatitude", sGALACTIC_LATITUDE_PRETTY);

        // Runs once when the class is loaded, so every container shares this builder and label
        // map; the builder's second constructor argument is null.
        FormFactory.registerFormBuilder(HstObservingWindowsContainer.class, new ObservingWindowsContainerFormBuilder(sTYPES_MAP, null));
    }

    // Use the supported set of menus actions.
    public final CreationAction<HstTransitWindow> fTransitWindowCreationAction = new CreationAction<HstTransitWindow>(HstTransitWindow.class, this, "New Transit Observing Window", null, "Create a new transit observing window") {
        // Each action is an instance field built with a reference to this container, so every
        // container has its own set, and makeInstance returns a new window on each call.
        @Override
        public HstTransitWindow makeInstance() {
            return new HstTransitWindow();
        }
    };

    public final CreationAction<HstSolarPhaseWindow> fSolarPhaseWindowCreationAction = new CreationAction<HstSolarPhaseWindow>(HstSolarPhaseWindow.class, this, "New Phase Observing Window", null, "Create a new phase observing window") {
        @Override
        public HstSolarPhaseWindow makeInstance() {
            return new HstSolarPhaseWindow();
        }
    };

    public final CreationAction<HstRadialVelocityWindow> fRadialVelocityWindowCreationAction = new CreationAction<HstRadialVelocityWindow>(HstRadialVelocityWindow.class, this, "New Radial Velocity Observing Window", null, "Create a new radial velocity observing window") {
        @Override
        public HstRadialVelocityWindow makeInstance() {
            return new HstRadialVelocityWindow();
        }
    };

    public final CreationAction<HstOrbitalLongitudeWindow> fOlgWindowCreationAction = new CreationAction<HstOrbitalLongitudeWindow>(HstOrbitalLongitudeWindow.class, this, "New Orbital Longitude Observing Window", null, "Create a new orbital longitude observing window") {
        @Override
        public HstOrbitalLongitudeWindow makeInstance() {
            return new HstOrbitalLongitudeWindow();
        }
    };

    public final CreationAction<HstOccultationWindow> fOccultationWindowCreationAction = new CreationAction<HstOccultationWindow>(HstOccultationWindow.class, this, "New Occultation Window", null, "Create a new occultation observing window") {
        @Override
        public HstOccultationWindow makeInstance() {
            return new HstOccultationWindow();
        }
    };

    /**
     * The window it makes has Earth as observer, the value set by HstEclipseWindow's no-argument
     * constructor.
     */
    public final CreationAction<HstEclipseWindow> fEclipseWindowCreationAction = new CreationAction<HstEclipseWindow>(HstEclipseWindow.class, this, "New Eclipse Observing Window", null, "Create a new eclipse observing window") {
        @Override
        public HstEclipseWindow makeInstance() {
            return new HstEclipseWindow();
        }
    };

    public final CreationAction<HstCentralMeridianLongitudeWindow> fCmlWindowCreationAction = new CreationAction<HstCentralMeridianLongitudeWindow>(HstCentralMeridianLongitudeWindow.class, this, "New Central Meridian Longitude Observing Window", null, "Create a new central meridian longitude observing window") {
        @Override
        public HstCentralMeridianLongitudeWindow makeInstance() {
            return new HstCentralMeridianLongitudeWindow();
        }
    };

    public final CreationAction<HstAngularVelocityWindow> fAngularRateWindowCreationAction = new CreationAction<HstAngularVelocityWindow>(HstAngularVelocityWindow.class, this, "New Angular Rate Observing Window", null, "Create a new angular velocity observing window") {
        @Override
        public HstAngularVelocityWindow makeInstance() {
            return new HstAngularVelocityWindow();
        }
    };

    public final CreationAction<HstAngularSeparationWindow> fSeparationWindowCreationAction = new CreationAction<HstAngularSeparationWindow>(HstAngularSeparationWindow.class, this, "New Separation Observing Window", null, "Create a new separation observing window") {
        @Override
        public HstAngularSeparationWindow makeInstance() {
            return new HstAngularSeparationWindow();
        }
    };

    public final CreationAction<HstAngularDiameterWindow> fApparentDiameterWindowCreationAction = new CreationAction<HstAngularDiameterWindow>(HstAngularDiameterWindow.class, this, "New Size Observing Window", null, "Create a new size observing window") {
        @Override
        public HstAngularDiameterWindow makeInstance() {
            return new HstAngularDiameterWindow();
        }
    };


    /**
     * Range sits after diameter in fActions but is tested third in initializeFromDom; the two
     * orders do not depend on each other.
     */
    public final CreationAction<HstRangeWindow> fRangeWindowCreationAction = new CreationAction<HstRangeWindow>(HstRangeWindow.class, this, "New Range Observing Window", null, "Create a new Range observing window") {
        @Override
        public HstRangeWindow makeInstance() {

            return new HstRangeWindow();

        }
    };

    public final CreationAction<HstGalacticLatitudeWindow> fGalacticLatitudeCreationAction = new CreationAction<HstGalacticLatitudeWindow>(HstGalacticLatitudeWindow.class, this, "New Galactic Latitude Window", null, "Create a new Galactic Latitude observing window") {
        @Override
        public HstGalacticLatitudeWindow makeInstance() {

            return new HstGalacticLatitudeWindow();

        }
    };

    /**
     * Set once in the constructor and never reassigned; getSolarSystemTarget and the
     * default-window factories read it.
     */
    private final SolarSystemTarget fTarget;

    // *******************************************************************************
    //
    // PUBLIC METHODS
    // 
    // *******************************************************************************

    // Finish construction of the object.
    HstObservingWindowsContainer(SolarSystemTarget iTarget) {
        // Package-private, so containers are built only from within this package. iTarget must be
        // non-null because a listener is registered on it at once.
        fTarget = iTarget;
        fTarget.addPropertyChangeListener(this);

        // Field initializers have already run before this body, so none of the twelve actions is
        // null, which List.of requires; the resulting list cannot be modified.
        fActions = List.of(fTransitWindowCreationAction,
                fSolarPhaseWindowCreationAction, fRadialVelocityWindowCreationAction,
                fOlgWindowCreationAction,
                fOccultationWindowCreationAction, fEclipseWindowCreationAction,
                fCmlWindowCreationAction,
                fAngularRateWindowCreationAction,
                fSeparationWindowCreationAction,
                fApparentDiameterWindowCreationAction,
                fRangeWindowCreationAction, fGalacticLatitudeCreationAction
        );

        // Call completeInitialization after everything else is in place, but just once.
        Cosi.completeInitialization(this, HstObservingWindowsContainer.class);
    }

    /**
     * Always passes true as the first flag of the two-argument getText, and initializeDomElement
     * uses this form to fill the Text element.
     */
    public String getText(boolean iInsertNewlines) {
        return getText(true, iInsertNewlines);
    }


    // Returns the giant OBSERVING equation string, or null when there are no windows.
    public String getPropWindowsString() {
        String lString = null;

        // Only ObservingWindowSpec children are formatted here, whereas initializeDomElement
        // writes every child.
        List<ObservingWindowSpec> lWindows = getChildren(ObservingWindowSpec.class);
        if (lWindows.isEmpty()) {
            return lString; // RETURNS null
        }

        // Join the formatted commands of all windows, separated by ",\n".
        StringBuffer lText = new StringBuffer();
        for (Iterator<ObservingWindowSpec> lIter = lWindows.iterator(); lIter.hasNext(); ) {
            ObservingWindowSpec lNext = lIter.next();

            // Uses the two-flag getFormattedString of ObservingWindowSpec with both flags true,
            // not the one-flag methods the HST window classes define.
            lText.append(lNext.getFormattedString(true, true));
            // The separator goes only between entries: windows A and B give "A,\nB", and a single
            // window gives its own text with no separator.
            if (lIter.hasNext()) {
                lText.append(",\n");
            }
        }

        // Glom everything to the return string.
        lString = lText.toString();

        // All done. Return what we've created.
        return lString; // RETURNS
    }

    // *******************************************************************************
    //
    // METHODS SUPPORTING THE PARENT CHILD RELATIONSHIP
    // 
    // *******************************************************************************

    // For certain constraints, we need to modify the syntax based on what is
    // actually the target, so need access to its field values.
    protected SolarSystemTarget getSolarSystemTarget() {
        return fTarget;
    }

    public AngularSeparationWindow createDefaultAngularSeparationWindow(String iObject, String iValue) {
        // Builds a default separation with Earth as observer, condition GT, and an angle string
        // made from iValue by AngleUnits.ARCSECS. When reading a DOM element, initializeFromDom
        // drops saved default separations that match the Jupiter 30 or Saturn 45 arcsecond
        // pattern.
        HstDefaultAngularSeparationWindow lWindowSpec = new HstDefaultAngularSeparationWindow(getSolarSystemTarget(), iObject, SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(), "GT", AngleUnits.ARCSECS.convertToStringWithValue(iValue));
        return lWindowSpec;
    }

    public EclipseWindow createDefaultEclipseWindow(String iObject) {
        // Uses the eclipse type Penumbral, then clears within and sets completeness to Partial
        // before returning. The window is returned to the caller and not added to this container
        // here.
        HstDefaultEclipseWindow lWindowSpec = new HstDefaultEclipseWindow("Penumbral", getSolarSystemTarget(), iObject);
        lWindowSpec.setWithin(false);
        lWindowSpec.setCompleteness("Partial");
        return lWindowSpec;
    }

    public OccultationWindow createDefaultOccultationWindow(String iObject) {
        HstDefaultOccultationWindow lWindowSpec = new HstDefaultOccultationWindow(getSolarSystemTarget(), iObject);
        // Within is cleared as for the default eclipse, but no completeness is set for an
        // occultation.
        lWindowSpec.setWithin(false);
        return lWindowSpec;
    }

    // *******************************************************************************
    //
    // METHODS IMPLEMENTING TINADOCUMENTELEMENT INTERFACE
    // 
    // *******************************************************************************

    @SuppressWarnings("unchecked")
    public void initializeFromDom(Element iElement) {
        // Called before the loop, so what it removes cannot include windows added by this load.
        clearDefaultWindows();

        // Every branch either assigns lWindow or leaves the iteration through continue or an
        // exception, so it is always set when the loop reaches initializeFromDom below.
        ObservingWindowSpec lWindow;
        String lType;
        // Children are processed in document order and added one at a time. If a later child has
        // an unsupported name, the exception ends the load, but the earlier windows stay added.
        for (Iterator lIter = iElement.getChildren().iterator(); lIter.hasNext(); ) {
            Element lElement = (Element) lIter.next();
            lType = lElement.getName();
            if (lType.equals("Transit")) {
                lWindow = fTransitWindowCreationAction.makeInstance();
            } else if (lType.equals("SolarPhase")) {
                lWindow = fSolarPhaseWindowCreationAction.makeInstance();
            } else if (lType.equals("Range")) {
                lWindow = fRangeWindowCreationAction.makeInstance();
            } else if (lType.equals("RadialVelocity")) {
                lWindow = fRadialVelocityWindowCreationAction.makeInstance();
            } else if (lType.equals("OrbitalLongitude")) {
                lWindow = fOlgWindowCreationAction.makeInstance();
            } else if (lType.equals("Occultation")) {
                lWindow = fOccultationWindowCreationAction.makeInstance();
            } else if (lType.equals("DefaultOccultation")) {
                // Default occultation, eclipse and separation windows have no creation action, so
                // they are built with their no-argument constructors.
                lWindow = new HstDefaultOccultationWindow();
            } else if (lType.equals("Eclipse")) {
                lWindow = fEclipseWindowCreationAction.makeInstance();
            } else if (lType.equals("DefaultEclipse")) {
                lWindow = new HstDefaultEclipseWindow();
            } else if (lType.equals("CentralMeridianLongitude")) {
                lWindow = fCmlWindowCreationAction.makeInstance();
            } else if (lType.equals("AngularVelocity")) {
                lWindow = fAngularRateWindowCreationAction.makeInstance();
            } else if (lType.equals("AngularSeparation")) {
                lWindow = fSeparationWindowCreationAction.makeInstance();
            } else if (lType.equals("AngularDiameter")) {
                lWindow = fApparentDiameterWindowCreationAction.makeInstance();

            }  else if (lType.equals("GalacticLatitude")) {
                lWindow = fGalacticLatitudeCreationAction.makeInstance();
            } else if (lType.equals("DefaultAngularSeparation")) {
                // Skip the standard Jupiter (30") and Saturn (45") default separations.
                if (lElement.getAttributeValue("Observer").equals("EARTH")
                        && lElement.getAttributeValue("Condition").equals("GT")
                        && (lElement.getAttributeValue("Object2").equals("JUPITER") &&
                        lElement.getChild("Angle").getAttributeValue("Arcsec").equals("30")
                        || lElement.getAttributeValue("Object2").equals("SATURN") &&
                        lElement.getChild("Angle").getAttributeValue("Arcsec").equals("45"))) {
                    // Because && binds tighter than ||, the test is Observer EARTH and Condition
                    // GT, together with either JUPITER with Arcsec exactly "30" or SATURN with
                    // exactly "45". For example, SATURN with "45" is skipped, while SATURN with
                    // "30" or "45.0" is rebuilt. Each attribute the test reaches must be present;
                    // otherwise equals is called on the null from getAttributeValue and throws
                    // NullPointerException.
                    continue;
                } else {
                    lWindow = new HstDefaultAngularSeparationWindow();
                }
            } else if (lType.equals("Text")) {
                // initializeDomElement writes the Text child as a formatted summary, and it is not
                // a window, so it is skipped on read.
                continue;
            } else {
                throw new UnsupportedOperationException("Unsupported observing window type " + lType);
            }
            // The window reads its own element before addWindow, so it is added fully populated.
            lWindow.initializeFromDom(lElement);
            addWindow(lWindow);
        }
    }

    protected void initializeDomElement(Element iElement) {
        // Text goes first, followed by each child's element in child order. initializeFromDom
        // ignores Text, so its content has no effect on reload.
        iElement.addContent(new Element("Text").setText(getText(true)));
        for (TinaDocumentElement lTinaDE : getChildren()) {
            iElement.addContent(lTinaDE.getDomElement());
        }
    }
}
