/*
 * Adapts a Roman survey step into a field-of-view model that is written out as VOTable XML.
 * setDelegate binds the step once and starts Cosi initialization. The two priority-30 constraint
 * methods then pull labels, target, apertures, orient ranges and tool options from the step and
 * from the first observation of its pass plan. initializeDomElement builds one FOV resource and
 * merges into it the geometry of every observation in the pass plan. Display switches come from
 * the static tool options in RomanObservationAdapter.
 */
package edu.belsavel.apt.controller.roman;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Content;
import org.jdom2.Element;

public class RomanSurveyStepAdapter extends DefaultFovModel implements TinaAdapter<RomanSurveyStep> {

    /**
     * Stays null until setDelegate runs, and both constraint methods return early while it is
     * null.
     */
    private RomanSurveyStep fSurveyStep = null;

    public RomanSurveyStepAdapter() {
        // The superclass gets no data here; everything shown is pulled later from the delegate.
        super(null, null, null, null);
    }

    @Override
    public void setDelegate(RomanSurveyStep iDelegate) {
        // Binding is one-shot: a null delegate or a second call throws, so an adapter never
        // switches to another step.
        if (iDelegate == null || fSurveyStep != null) {
            throw new IllegalArgumentException("TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        } else {
            fSurveyStep = iDelegate;
            // Cosi initialization starts only after the field is assigned.
            Cosi.completeInitialization(this, RomanSurveyStepAdapter.class);
        }
    }

    @Override
    public RomanSurveyStep getDelegate() {
        return fSurveyStep;
    }

    private String computeLabel() {
        String lLabel = getDelegate().toString();
        lLabel = AladinLabelConverter.toLabel(lLabel);
        return lLabel;
    }

    /**
     * The base label is already converted, and the whole string is converted again after "
     * (proposal)" is appended.
     */
    private String computeUniqueLabel() {
        String lLabel = computeLabel();
        AladinProposal lProposal = (AladinProposal)getDelegate().getTinaDocument();
        lLabel += " (" + lProposal + ")";
        lLabel = AladinLabelConverter.toLabel(lLabel);
        return lLabel;
    }

    /**
     * Labels are set whenever a step is bound. Tool options are applied only if a pass plan
     * exists. Target and apertures also need at least one observation.
     */
    @CosiConstraint(priority = 30)
    public void adaptSurveyStep() {
        if (fSurveyStep == null) {
            return;
        }

        setLabel(computeLabel());
        setUniqueLabel(computeUniqueLabel());

        // With no pass plan the method returns early, so the target, apertures and tool options
        // keep their earlier values.
        RomanPassPlan lPass = getDelegate().getPassPlan();
        if (lPass == null) {
            return;
        }
        List<RomanObservation> lObservations = lPass.getObservations();
        if (!lObservations.isEmpty()) {
            // Only the first observation decides the target and the apertures, even when the pass
            // has several.
            RomanObservation lFirstObs = lObservations.get(0);

            // Set target
            if (lFirstObs.getFixedTarget() instanceof RomanFixedTarget) {
                RomanFixedTarget lTarget = (RomanFixedTarget) lFirstObs.getFixedTarget();
                setTarget(lTarget.getCoordinateString());
            } else if (lFirstObs.getRegionTarget() instanceof RomanRegionTarget) {
                RomanRegionTarget lRegion = (RomanRegionTarget) lFirstObs.getRegionTarget();
                setTarget(lRegion.getReferenceCoordinatesAsString());
            }

            // Set apertures
            ApertureIF lPrimaryAp = TinaAdapterFactory.adaptTo(lFirstObs.getSingleAperture(), ApertureIF.class);
            ApertureIF lRefAp     = TinaAdapterFactory.adaptTo(lFirstObs.getPointingAperture(), ApertureIF.class);

            setPrimaryAperture(lPrimaryAp);
            setReferenceAperture(lRefAp);

            // Set orientation info
            if (getOrientRanges() == null || getOrientRanges().isEmpty()) {
                // Leave any existing orient data untouched
            } else {
                computeExtentTable();
            }
        }   // Part of safety check (FirstObservation existence) for preceding if() block

        // Set tool options
        AladinToolOptions lOptions = RomanObservationAdapter.sToolOptions;
        if (lOptions != null) {
            setShowLabels(lOptions.getShowLabels());
            setShowWholeFov(lOptions.getShowFov());
            setShowSingleAperture(lOptions.getShowSingleAperture());
            setShowSingleMosaic(lOptions.getShowSingleMosaic());
            setShowOpacity(lOptions.getShowOpacity());
            setShowOffsetLine(lOptions.getShowOffsetLine());
            setShowOffsetAxes(lOptions.getShowOffsetAxes());
            setAutoAdaptDetail(lOptions.getAutoAdaptDetail());
            setShowExtentVoTables(lOptions.getShowExtentVoTables());
        } else {
            setShowLabels(false);
        }
    }

    @CosiConstraint(priority = 30)
    private void cosiUpdateOrientRanges() {
        if (fSurveyStep == null) {
            return;
        }

        List<List<Double>> lOrientRanges = fSurveyStep.getOrientRanges();

        // Region-target steps never get orient ranges, even when the step lists some. For example,
        // a step with ranges [[10, 50]] that is a region target still takes the default-orient
        // branch.
        boolean lHasOrientRanges = !fSurveyStep.isRegionTarget() && lOrientRanges != null && !lOrientRanges.isEmpty();
        if (!lHasOrientRanges) {
            // With no ranges, the orient falls back to the assigned V3 PA, then the planned one,
            // then "0".
            setOrientRanges(Collections.emptyList());
            setProposedOrient(""); // Reset proposed orient to allow direct setting
            setOrient(resolveDefaultOrient());
        } else {
            // Transform the normal POJO orient range representations into
            // the OrientRangeImpl data structures.
            List<OrientRange> lTransformedOrientRanges = lOrientRanges.stream()
                    .map(range -> new OrientRangeImpl(range.get(0), range.get(1)))
                    .collect(Collectors.toList());

            // Ranges and orient are reset only when the ranges actually changed, so repeated
            // constraint runs keep an orient that was set while the ranges stayed the same.
            if (!orientRangesEqual(getOrientRanges(), lTransformedOrientRanges)) {
                setOrientRanges(lTransformedOrientRanges);
                setProposedOrient(""); // Reset proposed orient to allow direct setting
                setOrient(String.valueOf(getCentralOrient(lTransformedOrientRanges)));
            }
        }
    }

    /**
     * Resolves a default orientation value by checking the following sources in order: 1. Assigned V3 position angle
     * 2. Planned V3 position angle 3. Falls back to "0" if neither is available
     *
     * @return the resolved orientation value as a string, or "0" if no valid value is found
     */
    private String resolveDefaultOrient() {
        if (fSurveyStep == null) {
            return "0";
        }
        Double lAssignedOrient = fSurveyStep.getAssignedRegionV3pa();
        if (lAssignedOrient != null) {
            return Double.toString(lAssignedOrient);
        }
        Double lPlannedOrient = fSurveyStep.getPlannedRegionV3pa();
        if (lPlannedOrient != null) {
            return Double.toString(lPlannedOrient);
        }
        return "0";
    }

    /**
     * Two identical references, including two nulls, are equal; a single null is not. Ranges are
     * compared in order, and each min and max must match within 0.001 degrees.
     */
    private boolean orientRangesEqual(List<OrientRange> iRanges1, List<OrientRange> iRanges2) {
        if (iRanges1 == iRanges2) {
            return true;
        }
        if (iRanges1 == null || iRanges2 == null) {
            return false;
        }
        if (iRanges1.size() != iRanges2.size()) {
            return false;
        }
        for (int i = 0; i < iRanges1.size(); i++) {
            OrientRange r1 = iRanges1.get(i);
            OrientRange r2 = iRanges2.get(i);
            if (Math.abs(r1.getMinSpacecraftOrientDegrees() - r2.getMinSpacecraftOrientDegrees()) > 0.001
                    || Math.abs(r1.getMaxSpacecraftOrientDegrees() - r2.getMaxSpacecraftOrientDegrees()) > 0.001) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first range is used. For min 10 and max 50 the center is 30. For min 350 and max
     * 10, (360/2)%360 gives 180; since min > max, adding 180 gives 0, which is the center across
     * the 0/360 line.
     */
    private double getCentralOrient(List<OrientRange> iOrientRanges) {
        if (iOrientRanges == null || iOrientRanges.isEmpty()) {
            return 0;
        }
        OrientRange lFirstOrient = iOrientRanges.get(0);
        double lMin = lFirstOrient.getMinSpacecraftOrientDegrees();
        double lMax = lFirstOrient.getMaxSpacecraftOrientDegrees();
        // Start in the arithmetic center
        double lOrient = ((lMin + lMax) / 2) % 360;
        // If our minimum orient is numerically larger than our max, then
        // we passed the 0/360 line; increment orient by 180 degrees to get
        // the center between, ensuring we wrap around the 0/360 line
        if (lMin > lMax) {
            lOrient = (lOrient + 180) % 360;
        }
        return lOrient;
    }

    /**
     * Nothing is added to iElement when the current target can't be split or the step has no pass
     * plan.
     */
    @Override
    protected void initializeDomElement(Element iElement) {

        String lCurrentTarget = getCurrentTarget(true);
        String[] lSplitTarget = splitTargetString(lCurrentTarget);

        if (lSplitTarget == null) {
            return;
        }
        RomanPassPlan lPass = getDelegate().getPassPlan();
        if (lPass == null) {
            return;
        }
        // Region-target passes are drawn fixed: neither rollable nor movable. Other passes are
        // both.
        this.fRollable = !lPass.isRegionTarget();
        this.fMovable = fRollable;
        String lOrient = getCurrentOrient();
        // Call this one time to initialize the top-level structure
        Element lResource = VoTableUtil.getFovResource(iElement, lSplitTarget, lOrient, getUniqueLabel() + " [FOV]", this.fRollable, this.fMovable);

        List<RomanObservation> lObservations = lPass.getObservations();
        boolean lShowLabels = false;
        AladinToolOptions lOptions = RomanObservationAdapter.sToolOptions;
        if (lOptions != null) {
            lShowLabels = lOptions.getShowLabels();
        }
        // Region coordinate count * exposure count * aperture count, summed over observations
        int lTotalApertureCount = calculateTotalApertureCount(lObservations);
        final boolean lForceSimplification = (lTotalApertureCount > RomanObservationAdapter.APERTURE_LIMIT);

        // For each observation, get the list of RESOURCE/TABLE elements,
        // and avoid adding duplicate RESOURCE elements.
        for (RomanObservation lObs : lObservations) {
            List<Element> lGeometry = RomanObservationAdapter.createGeometryElements(lObs, getDelegate(), lOptions, lShowLabels, lForceSimplification, lOrient, this.fRollable);
            for (Element lGeomElement : lGeometry) {
                // A RESOURCE wrapper is unwrapped: its RESOURCE and TABLE children are added
                // directly, so the output keeps one top-level FOV resource.
                if ("RESOURCE".equals(lGeomElement.getName())) {
                    // cloneContent returns detached copies, which JDOM requires before content can
                    // be added to another parent.
                    for (Content lChild : lGeomElement.cloneContent()) {
                        if (lChild instanceof Element) {
                            Element lChildElement = (Element) lChild;
                            String lName = lChildElement.getName();
                            if ("RESOURCE".equals(lName) || "TABLE".equals(lName)) {
                                lResource.addContent(lChildElement);
                            }
                            // other child elements are ignored
                        }
                        // non-Element contents are also ignored
                    }
                } else if ("TABLE".equals(lGeomElement.getName())) {
                    // A top-level TABLE is cloned for the same reason: the original still has a
                    // parent.
                    lResource.addContent(lGeomElement.clone());
                }
                // other top-level elements are ignored
            }
        }
        // The resource is attached only after every observation's geometry has been merged into
        // it.
        iElement.addContent(lResource);
    }

    /**
     * Calculates the total number of apertures to be drawn across all observations.
     *
     * @param iObservations the list of observations to analyze
     * @return the total number of apertures to be drawn
     */
    private int calculateTotalApertureCount(List<RomanObservation> iObservations) {
        // An observation with zero coordinates, exposures or apertures to draw adds nothing to the
        // total.
        return iObservations.stream()
                .mapToInt(obs
                        -> obs.getRegionTargetCoordinateCount()
                * obs.getExposureCount()
                * obs.getAperturesToDraw().size())
                .sum();
    }
}
