/*
 * Keeps the observing-window children of a solar-system target and regenerates the automatically
 * added windows whenever the target's structure changes. Each child added through add is
 * registered so that this container hears its property changes. propertyChange then either
 * rebuilds the defaults or re-fires the event upward. A rebuild removes the children flagged
 * isDefaultWindow and adds the list from getExpectedDefaultWindows: an optional surface-feature
 * occultation first, then occultation, eclipse and separation windows chosen by the level 1
 * standard body. Subclasses supply the target and the concrete window factories; getText and
 * getDomElement render the children as text or as a "Windows" XML element.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants.JUPITER_STD_TARGET;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants.LVL1_STD_TARGET;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants.NEPTUNE_STD_TARGET;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants.SATURN_STD_TARGET;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public abstract class ObservingWindowsContainer extends AbstractTinaDocumentElement implements PropertyChangeListener {

    // Constants
    public static final String XMLNAME = "Windows";

    public ObservingWindowsContainer() {
        Cosi.completeInitialization(this, ObservingWindowsContainer.class);
    }

    public String getTypeName() {
        return XMLNAME;
    }

    @Override
    public Element getDomElement() {
        // The tag comes from getTypeName, so a subclass override also renames the element;
        // initializeDomElement then fills in its content.
        Element lElement = new Element(getTypeName());
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Only windows whose isDefaultWindow is true are removed, so windows the user added survive.
     * The loop walks a freshly built list, not the child list that remove changes.
     */
    public void clearDefaultWindows() {
        for (ObservingWindowSpec lActualWindow : getDefaultPlanetarySeparationWindows()) {
            this.remove(lActualWindow);
        }
    }

    /**
     * Returns a string describing the moving target windows. If no windows
     * exist then a null is returned.
     */
    public String getText(boolean iReturnNumbersAsStrings, boolean iInsertNewlines) {

        // Every window is written with false as the second formatting argument. Two windows A and
        // B with iInsertNewlines true give "A,\nB", and a single window gives just "A" with no
        // separator.
        List<ObservingWindowSpec> lWindows = getChildren(ObservingWindowSpec.class);
        if (lWindows.isEmpty()) {
            return null;
        } else {
            StringBuffer lText = new StringBuffer();

            for (Iterator<ObservingWindowSpec> lIter = lWindows.iterator(); lIter.hasNext();) {
                ObservingWindowSpec lNext = lIter.next();
                lText.append(lNext.getFormattedString(iReturnNumbersAsStrings, false));

                // Add a comma between elements in multiple element
                // strings.
                if (lIter.hasNext()) {
                    lText.append(",");
                    // A newline only ever follows a comma, so the last entry never ends with a
                    // newline.
                    if (iInsertNewlines) {
                        lText.append("\n");
                    }
                }
            }
            return lText.toString();
        }
    }

    protected abstract SolarSystemTarget getSolarSystemTarget();

    /**
     * getSolarSystemTarget must not return null, since it is dereferenced at once. The body names
     * are read only from standard-target specifications; otherwise they stay null, no planet
     * branch matches, and only the surface-feature windows are returned.
     */
    protected List<ObservingWindowSpec> getExpectedDefaultWindows() {
        SolarSystemTarget lTarget = getSolarSystemTarget();
        boolean level1IsStandardTarget = lTarget.getLevel1Specification() instanceof StandardTargetLevel1Specification;
        boolean level2IsStandardTarget = lTarget.getLevel2Specification() instanceof StandardTargetLevel2Specification;
        boolean level2IsSurfaceFeature = isSurfaceFeature(lTarget.getLevel2Type());
        boolean level2IsSpecified = lTarget.getLevel2Specification() != null;
        String level1Name = level1IsStandardTarget ? ((StandardTargetSpecification) lTarget.getLevel1Specification()).getStdBody() : null;
        String level2Name = level2IsStandardTarget ? ((StandardTargetSpecification) lTarget.getLevel2Specification()).getStdBody() : null;

        // The surface-feature list is a fresh ArrayList, so the planet windows are appended after
        // its occultation window.
        List<ObservingWindowSpec> lWindows = getSurfaceFeatureDefaultWindows(lTarget);

        // The constant's name is on the left, so a null level1Name just fails every test. At most
        // one branch runs, and any body other than these five adds nothing further.
        if (LVL1_STD_TARGET.MARS.name().equals(level1Name)) {
            lWindows.addAll(getMartianDefaultWindows(level2IsSpecified, level2IsSurfaceFeature));
        } else if (LVL1_STD_TARGET.JUPITER.name().equals(level1Name)) {
            lWindows.addAll(getJovianDefaultWindows(level2IsSpecified, level2IsStandardTarget, level2IsSurfaceFeature, level2Name));
        } else if (LVL1_STD_TARGET.SATURN.name().equals(level1Name)) {
            lWindows.addAll(getSaturnianDefaultWindows(level2IsSpecified, level2IsStandardTarget, level2IsSurfaceFeature, level2Name));
        } else if (LVL1_STD_TARGET.URANUS.name().equals(level1Name)) {
            lWindows.addAll(getUranianDefaultWindows(level2IsSpecified, level2IsSurfaceFeature));
        } else if (LVL1_STD_TARGET.NEPTUNE.name().equals(level1Name)) {
            lWindows.addAll(getNeptunianDefaultWindows(level2IsSpecified, level2IsStandardTarget, level2IsSurfaceFeature));
        }

        return lWindows;
    }

    /**
     * Nothing is added unless level 2 is set. For a Planetographic level 2 only the 10 separation
     * window from Mars results; for other level 2 types an occultation by Mars comes first.
     */
    protected Collection<ObservingWindowSpec> getMartianDefaultWindows(boolean level2IsSpecified, boolean level2IsSurfaceFeature) {
        Collection<ObservingWindowSpec> lWindows = new ArrayList<>();

        if (level2IsSpecified) {
            if (!level2IsSurfaceFeature) {
                lWindows.add(createDefaultOccultationWindow(LVL1_STD_TARGET.MARS.name()));
            }
            lWindows.add(createDefaultAngularSeparationWindow(LVL1_STD_TARGET.MARS.name(), "10"));
        }

        return lWindows;
    }

    /**
     * Example: level 2 is the standard body IO and not a surface feature. This gives an
     * occultation by JUPITER, no eclipse windows, and separations from EUROPA, GANYMEDE and
     * CALLISTO, four windows in all.
     */
    protected Collection<ObservingWindowSpec> getJovianDefaultWindows(boolean level2IsSpecified, boolean level2IsStandardTarget, boolean level2IsSurfaceFeature, String level2Name) {
        Collection<ObservingWindowSpec> lWindows = new ArrayList<>();
        if (level2IsSpecified) {
            if (!level2IsSurfaceFeature) {
                lWindows.add(createDefaultOccultationWindow(LVL1_STD_TARGET.JUPITER.name()));
            }
        }

        // The four moon eclipse windows are added whenever level 2 is not a standard target,
        // including when level 2 is absent.
        if (!level2IsStandardTarget) {
            lWindows.add(createDefaultEclipseWindow(JUPITER_STD_TARGET.IO.name()));
            lWindows.add(createDefaultEclipseWindow(JUPITER_STD_TARGET.EUROPA.name()));
            lWindows.add(createDefaultEclipseWindow(JUPITER_STD_TARGET.GANYMEDE.name()));
            lWindows.add(createDefaultEclipseWindow(JUPITER_STD_TARGET.CALLISTO.name()));
        }

        // Each moon gets a separation window unless it is the level 2 body itself; with a null
        // level2Name all four are added.
        if (!JUPITER_STD_TARGET.IO.name().equals(level2Name)) {
            lWindows.add(createDefaultAngularSeparationWindow(JUPITER_STD_TARGET.IO.name(), "10"));
        }
        if (!JUPITER_STD_TARGET.EUROPA.name().equals(level2Name)) {
            lWindows.add(createDefaultAngularSeparationWindow(JUPITER_STD_TARGET.EUROPA.name(), "10"));
        }
        if (!JUPITER_STD_TARGET.GANYMEDE.name().equals(level2Name)) {
            lWindows.add(createDefaultAngularSeparationWindow(JUPITER_STD_TARGET.GANYMEDE.name(), "10"));
        }
        if (!JUPITER_STD_TARGET.CALLISTO.name().equals(level2Name)) {
            lWindows.add(createDefaultAngularSeparationWindow(JUPITER_STD_TARGET.CALLISTO.name(), "10"));
        }

        return lWindows;
    }

    /**
     * With level 2 set to the standard body TITAN and not a surface feature, this yields an
     * occultation by SATURN and a separation from RHEA only.
     */
    protected Collection<ObservingWindowSpec> getSaturnianDefaultWindows(boolean level2IsSpecified, boolean level2IsStandardTarget, boolean level2IsSurfaceFeature, String level2Name) {
        Collection<ObservingWindowSpec> lWindows = new ArrayList<>();
        if (level2IsSpecified) {
            if (!level2IsSurfaceFeature) {
                lWindows.add(createDefaultOccultationWindow(LVL1_STD_TARGET.SATURN.name()));
            }
        }

        if (!level2IsStandardTarget) {
            lWindows.add(createDefaultEclipseWindow(SATURN_STD_TARGET.TITAN.name()));
        }

        if (!SATURN_STD_TARGET.RHEA.name().equals(level2Name)) {
            lWindows.add(createDefaultAngularSeparationWindow(SATURN_STD_TARGET.RHEA.name(), "10"));
        }
        if (!SATURN_STD_TARGET.TITAN.name().equals(level2Name)) {
            lWindows.add(createDefaultAngularSeparationWindow(SATURN_STD_TARGET.TITAN.name(), "10"));
        }

        return lWindows;
    }

    /**
     * At most one window: an occultation by Uranus when level 2 is set and is not a surface
     * feature.
     */
    protected Collection<ObservingWindowSpec> getUranianDefaultWindows(boolean level2IsSpecified, boolean level2IsSurfaceFeature) {
        Collection<ObservingWindowSpec> lWindows = new ArrayList<ObservingWindowSpec>();
        if (level2IsSpecified) {
            if (!level2IsSurfaceFeature) {
                lWindows.add(createDefaultOccultationWindow(LVL1_STD_TARGET.URANUS.name()));
            }
        }

        return lWindows;
    }

    /**
     * Neptune adds no separation windows, only the optional occultation and a Triton eclipse when
     * level 2 is not a standard target.
     */
    protected Collection<ObservingWindowSpec> getNeptunianDefaultWindows(boolean level2IsSpecified, boolean level2IsStandardTarget, boolean level2IsSurfaceFeature) {
        Collection<ObservingWindowSpec> lWindows = new ArrayList<>();
        if (level2IsSpecified) {
            if (!level2IsSurfaceFeature) {
                lWindows.add(createDefaultOccultationWindow(LVL1_STD_TARGET.NEPTUNE.name()));
            }
        }

        if (!level2IsStandardTarget) {
            lWindows.add(createDefaultEclipseWindow(NEPTUNE_STD_TARGET.TRITON.name()));
        }

        return lWindows;
    }

    /**
     * The occulting body is the level 1 standard body when level 2 is a surface-feature type.
     * Failing that, it is the level 2 standard body when level 3 is one. The first match wins, and
     * the "1 HOUR" step size is set only on this occultation window.
     */
    protected List<ObservingWindowSpec> getSurfaceFeatureDefaultWindows(SolarSystemTarget lTarget) {
        String lOccultingBody = null;
        if ((lTarget.getLevel1Specification() instanceof StandardTargetSpecification) && isSurfaceFeature(lTarget.getLevel2Type())) {
            lOccultingBody = ((StandardTargetSpecification) lTarget.getLevel1Specification()).getStdBody();
        } else if ((lTarget.getLevel2Specification() instanceof StandardTargetSpecification) && isSurfaceFeature(lTarget.getLevel3Type())) {
            lOccultingBody = ((StandardTargetSpecification) lTarget.getLevel2Specification()).getStdBody();
        }

        List<ObservingWindowSpec> lWindows = new ArrayList<>();
        if (lOccultingBody != null) {
            OccultationWindow defaultOccultationWindow = createDefaultOccultationWindow(lOccultingBody);
            defaultOccultationWindow.setMossStepSize("1 HOUR");
            lWindows.add(defaultOccultationWindow);
        }
        return lWindows;
    }
    
    private boolean isSurfaceFeature(String targetType) {
        // The literals sit on the left, so a null type gives false rather than an exception.
        return "Planetographic".equals(targetType) || "Planetocentric".equals(targetType) || "Magneto".equals(targetType);
    }

    protected abstract AngularSeparationWindow createDefaultAngularSeparationWindow(String iTargetName, String iSeparation);

    protected abstract EclipseWindow createDefaultEclipseWindow(String iTargetName);

    protected abstract OccultationWindow createDefaultOccultationWindow(String iTargetName);

    /**
     * Builds a new Vector from the current children, so callers may change the container while
     * walking the result.
     */
    protected List<ObservingWindowSpec> getDefaultPlanetarySeparationWindows() {
        List<ObservingWindowSpec> lSepWindows = getChildren(ObservingWindowSpec.class);
        List<ObservingWindowSpec> lWindows = new Vector<ObservingWindowSpec>();

        for (ObservingWindowSpec lWindow : lSepWindows) {
            if (lWindow.isDefaultWindow()) {
                lWindows.add(lWindow);
            }
        }

        return lWindows;
    }

    public void addWindow(ObservingWindowSpec iWindow) {
        add(iWindow, true);
    }

    @Override
    public void add(TinaDocumentElement iChild, boolean iIsActive) {
        // The listener is attached before the child joins, so its property changes reach
        // propertyChange; remove detaches it so a removed window no longer triggers updates.
        iChild.addPropertyChangeListener(this);
        super.add(iChild, iIsActive);
    }

    @Override
    public void remove(TinaDocumentElement iChild) {
        iChild.removePropertyChangeListener(this);
        super.remove(iChild);
    }

    /**
     * Clearing first keeps the regenerated defaults from piling up beside the old ones. Adding
     * through add gives each new window this container as its listener.
     */
    public void updateDefaultWindows() {
        clearDefaultWindows();
        Collection<ObservingWindowSpec> lExpected = getExpectedDefaultWindows();
        for (ObservingWindowSpec lWindow : lExpected) {
            add(lWindow, true);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        // Changes to the target's level types or standard body rebuild the defaults. Other events
        // from window children are re-fired so listeners of the container see the edits. Events
        // matching neither case are dropped.
        if ((iEvent.getPropertyName() == "Level 1 Type") || (iEvent.getPropertyName() == "Level 2 Type") || (iEvent.getPropertyName() == "Level 3 Type") || (iEvent.getPropertyName() == "Standard Target")) {
            updateDefaultWindows();
        } else if (iEvent.getSource() instanceof ObservingWindowSpec) {
            firePropertyChange(iEvent);
        }
    }

    @Override
    public String toString() {
        return "Observing Windows Container";
    }

}
