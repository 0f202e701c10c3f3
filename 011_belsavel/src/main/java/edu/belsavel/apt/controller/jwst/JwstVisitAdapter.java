/*
 * Adapts a JWST visit into a field-of-view model that Aladin draws as a VOTable resource. Cosi
 * constraint methods copy the visit's target, apertures, offset, labels, tool options and orient
 * ranges into state inherited from DefaultFovModel. initializeDomElement then reads that state to
 * emit one element per drawn aperture of each displayable pointing, plus offset lines, offset
 * axes, extent circles and U3 lines. The static settings must be assigned before construction, and
 * setDelegate must be called once with a visit before Cosi runs the constraints. Orient changes
 * are pushed to the adapters of sibling visits and to the parent observation adapter.
 */
package edu.belsavel.apt.controller.jwst;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.aladin.SourcesToVot;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GuideStar;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.VoTableContainer;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.prd.SusceptibilityRegions;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafManager;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Element;

/**
 * One adapter serves one visit. The aperture map, tool options and target maps are taken from the
 * static fields, so adapters built before those statics change keep the earlier references.
 */
public class JwstVisitAdapter extends DefaultFovModel implements TinaAdapter<JwstVisit> {

    // Shared settings copied into each new adapter by the constructor.
    public static ApertureMap sApertureMap = null;
    public static AladinToolOptions sToolOptions = null;
    /**
     * Looked up by adaptTarget to find an existing FovModel for a FixedTarget, so the visit is
     * drawn where that target's own model places it.
     */
    public static OneToOneMap sTargetMap = null;
    /**
     * adaptTarget reads the simulated property for its target, so Cosi links target adaptation to
     * that property's changes.
     */
    public static HashMap<Target, CosiSimulatedProperty> sTargetChangeMap = null;

    private JwstVisit fVisit = null;
    private AladinToolOptions fToolOptions = null;
    private OneToOneMap fTargetMap = null;
    private HashMap<Target, CosiSimulatedProperty> fTargetChangeMap = null;
    /**
     * Created in setDelegate from the visit's observation; cosiUpdateOrientRanges does nothing
     * while this is still null.
     */
    private JwstObservation.OrientRangeSearch fOrientRangeSearch = null;

    public JwstVisitAdapter() {
        // The superclass gets nulls; the aperture map and the other settings come from the statics
        // on the next lines.
        super(null, null, null, null);
        fApertureMap = sApertureMap;
        fToolOptions = sToolOptions;
        fTargetMap = sTargetMap;
        fTargetChangeMap = sTargetChangeMap;
    }

    @Override
    public void setDelegate(JwstVisit iDelegate) {
        // The delegate can be set only once. A null argument or a second call both end in
        // IllegalArgumentException.
        if (iDelegate != null && fVisit == null) {
            fVisit = iDelegate;
            JwstObservation lObservation = fVisit.getObservation();
            // A visit without an observation fails here with NullPointerException, before the
            // orient range search is built.
            Objects.requireNonNull(lObservation);
            // The search is an inner instance of the observation, so it computes ranges for that
            // observation.
            fOrientRangeSearch = lObservation.new OrientRangeSearch();

            // Cosi methods get called by Cosi at this point.
            Cosi.completeInitialization(this, JwstVisitAdapter.class);
        } else {
            throw new IllegalArgumentException(
                    "TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        }
    }

    @Override
    public JwstVisit getDelegate() {
        return fVisit;
    }

    private static String computeLabel(JwstVisit iVisit) {
        // The label is the visit's string form, passed through the Aladin label converter.
        String lLabel = iVisit.toString();
        lLabel = AladinLabelConverter.toLabel(lLabel);

        return lLabel;
    }

    private static String computeUniqueLabel(JwstVisit iVisit) {
        // Appending the proposal in parentheses keeps labels apart for same-named visits from
        // different proposals; initializeDomElement names the FOV resource with this label plus "
        // [FOV]".
        String lLabel = iVisit.toString();
        AladinProposal lProposal = iVisit.getTinaDocument();
        lLabel += " (" + lProposal + ")";
        lLabel = AladinLabelConverter.toLabel(lLabel);
        return lLabel;

    }

    // combine target updates, since they can influence one another
    protected void setTargetValue(String iBaseTarget, String iPmAppliedTarget, boolean iEverRollable, boolean iEverMovable) {
        // With proper motion on and a non-empty applied position, the epoch position is shown, the
        // catalog position is kept as pm base, and the target is fixed in place. For example, base
        // "10 20 30 +40 50 60" with applied "10 20 31 +40 50 59" displays the second and records
        // the first. Otherwise the base is shown and an empty pm base marks that no proper motion
        // applies.
        if (fToolOptions.getApplyProperMotion() && !"".equals(iPmAppliedTarget)) {
            setTarget(iPmAppliedTarget);
            setPmBaseTarget(iBaseTarget);
            setRollable(iEverRollable);
            setMovable(false);
        } else {
            setTarget(iBaseTarget);
            setPmBaseTarget("");
            setRollable(iEverRollable);
            setMovable(iEverMovable);
        }
    }

    @Override
    public void setProposedOrient(String iProposedOrient) {
        // Nothing changes unless the new orient differs from the stored proposed orient.
        if (isOrientDifferent(getProposedOrient(), iProposedOrient)) {
            super.setProposedOrient(iProposedOrient);
            if (getDelegate().getObservation() != null) {
                // The loop reaches every visit of the observation, this one included. Because
                // super has already stored the value, the re-entry for this adapter sees no
                // difference, which stops the fan-out from repeating.
                for (JwstVisit lVisit : getDelegate().getObservation().getVisits()) {
                    FovModel lFov = (FovModel) TinaAdapterFactory.adaptTo(lVisit, FovModel.class);
                    assert lFov != null;
                    lFov.setProposedOrient(iProposedOrient);
                }
            }
        }
    }

    @Override
    public String getAladinAngleLabel() {
        // Prefix for the angle Aladin shows, so the displayed orient reads as a V3 position angle.
        return "V3PA = ";
    }

    @Override
    public Vector<ApertureIF> getFovApertures() {

        Vector<ApertureIF> lFovApertures = null;
        // Returns null when no reference aperture is set yet; adaptAperture sets it from the first
        // science pointing.
        ApertureIF lAp = getReferenceAperture();
        if (lAp != null) {
            // This the full set of apertures for the instrument.
            SiafManager lManager = lAp.getSiafManager();
            SiafEntries lFovSiafEntries = lManager.getFovApertures();
            // The instrument's full FOV aperture set, taken from the SIAF manager of the reference
            // aperture's instrument.
            lFovApertures = new Vector<>(lFovSiafEntries.size());

            for (SiafEntry se : lFovSiafEntries) {
                lFovApertures.add((ApertureIF) TinaAdapterFactory.adaptTo(se, ApertureIF.class));
            }

            // Feature-gated susceptibility regions are turned into SIAF entries and appended after
            // the regular apertures, NIRISS first, then NIRCam.
            if (Feature.NIRISS_SUSCEPTIBILITY.isEnabled()) {
                PrdManager.getInstance()
                        .getNirissSusceptibilityRegions()
                        .stream()
                        .map(SusceptibilityRegions.SusceptibilityRegion::toSiafEntry)
                        .map(sr -> (ApertureIF) TinaAdapterFactory.adaptTo(sr, ApertureIF.class))
                        .forEach(lFovApertures::add);
            }

            if (Feature.NIRCAM_SUSCEPTIBILITY.isEnabled()) {
                PrdManager.getInstance()
                        .getNircamSusceptibilityRegions()
                        .stream()
                        .map(SusceptibilityRegions.SusceptibilityRegion::toSiafEntry)
                        .map(sr -> (ApertureIF) TinaAdapterFactory.adaptTo(sr, ApertureIF.class))
                        .forEach(lFovApertures::add);
            }
        }

        return lFovApertures;
    }


    /**
     * Falls back to the origin (0, 0) when the aperture cannot convert the XY offset, so callers
     * always get a point.
     */
    private static Point2D.Double getVOffsetFromXYOffsetForAprture(ApertureIF iAperture, Point2D.Double iPoint) {
        Point2D.Double lOffset = iAperture.getVOffsetFromXYOffset(iPoint);
        if (lOffset != null) {
            return lOffset;
        } else {
            return new Point2D.Double(0, 0);
        }
    }

    /**
     * Adds component by component: (1, 2) plus (3, -1) gives (4, 1); minus gives (-2, 3).
     */
    public static Point2D.Double plus(Point2D.Double iOne, Point2D.Double iTwo) {
        return new Point2D.Double(iOne.getX() + iTwo.getX(), iOne.getY() + iTwo.getY());
    }

    public static Point2D.Double minus(Point2D.Double iOne, Point2D.Double iTwo) {
        return new Point2D.Double(iOne.getX() - iTwo.getX(), iOne.getY() - iTwo.getY());
    }

    /**
     * This routine will output a set of pointings for the proper display of a plane of the xml in the tool
     *
     * @param iPointing  incoming pointing object
     * @param iCoords    the point coordinates
     * @param iV3ROAngle the angle representing the spacecraft orientation, aka position angle
     * @return list of Elements, one per aperture to draw for the pointing's exposure
     */
    private ArrayList<Element> createPointings(
            JwstPointing iPointing,
            Coords iCoords,
            Angle iV3ROAngle) {

        // Every drawn aperture of the exposure is placed relative to this pointing aperture.
        ApertureIF lPrimaryAperture = (ApertureIF) TinaAdapterFactory.adaptTo(iPointing.getAperture(), ApertureIF.class);
        assert lPrimaryAperture != null;

        ArrayList<Element> lApertures = new ArrayList<>();

        Point2D.Double lOffset;
        // Without a proposed offset the pointing's total offset is used. Otherwise the proposed
        // offset replaces everything but the dither, so dither (1, 2) with proposed (3, 0) gives
        // (4, 2).
        if (fProposedXYOffset == null) {
            lOffset = iPointing.getTotalOffset();
        } else {
            lOffset = plus(iPointing.getDitherOffset(), fProposedXYOffset);
        }

        // unit conversion necessary to map xy offset to measurements dependent on aperture
        Point2D.Double lVOffset = SkyUtil.idealToOffset(iPointing.getAperture(), iCoords, iV3ROAngle, lOffset);

        String lPrimColor;
        // Color priority: the proper-motion color when a pm base is set, then any custom aperture
        // color, then the primary aperture color.
        if (!"".equals(fPmBaseTarget)) {
            lPrimColor = FovColors.PROPER_MOTION_LINES.getRGBString();
        } else if (fApertureColor != null) {
            lPrimColor = FovColors.getRGBString(fApertureColor);
        } else {
            lPrimColor = FovColors.PRIMARY_APERTURE.getRGBString();
        }

        iPointing.getExposure().getAperturesToDraw()
                .forEach(
                        siaf -> {
                            ApertureIF lAperture = (ApertureIF) TinaAdapterFactory.adaptTo(siaf, ApertureIF.class);
                            // Each aperture is positioned relative to the primary aperture shifted
                            // by the V offset computed above.
                            Element lApElement = lAperture.getDomElementVOffset(lPrimaryAperture, lVOffset);
                            // A color PARAM is attached to each element so Aladin draws every
                            // aperture of the pointing in one color.
                            lApElement.addContent(
                                    VoTableUtil.getElement(
                                            "PARAM",
                                            new String[][]{
                                                    {"name", "color"},
                                                    {"value", lPrimColor}
                                            }
                                    )
                            );
                            lApertures.add(lApElement);

                        }
                );

        return lApertures;
    }

    /**
     * Computes the V offset of the field of view from the first science pointing, or from the current xy offset
     * when the visit has no science pointings.
     */
    private Point2D.Double getFoVOffset() {
        // Both flags true requests the full current offset, pattern included, in contrast to the
        // (false, true) call in addOtherInformation.
        Point2D.Double lCurrentXYOffset = getCurrentXYOffset(true, true);

        List<JwstPointing> lPointings = getDelegate().getSciencePointingsWithoutParallels();
        if (lPointings.isEmpty()) {
            // With no science pointings, the current XY offset is converted through the reference
            // aperture.
            return fReferenceAperture.getVOffsetFromXYOffset(lCurrentXYOffset);
        }
        JwstPointing iPointing = lPointings.get(0);
        String lCurrentTarget = getCurrentTarget(true);
        Coords iCoords = Coords.valueOf(lCurrentTarget);
        // A zero orient is used here, the same angle createApertures passes to createPointings, so
        // the label and the apertures share one frame.
        Angle iV3ROAngle = Angle.degrees(0d);
        SiafEntry lSiaf = iPointing.getAperture();
        Point2D.Double lNewVOffset = SkyUtil.idealToOffset(lSiaf, iCoords, iV3ROAngle, iPointing.getTotalOffset());
        return lNewVOffset;
    }

    /**
     * Adds the various aladin apertures related to observation on a telescope are added here, extent circles, primary axes,
     * exposures
     *
     * @param lResource
     */
    private void addOtherInformation(Element lResource) {

        // One FOV offset is reused for the FOV apertures, the extent circles and the U3 lines, so
        // all of them stay aligned.
        Point2D.Double lCurrentVOffset = getFoVOffset();

        addFovApertures(lResource, lCurrentVOffset);

        // Add a line between the center of the field of view and a location that corresponds to the non-pattern-dependent location of the offset.
        Point2D.Double lXYOffset = getCurrentXYOffset(false, true);  // Get the current offset, subtracted for any pattern
        // The offset line ends at the offset with the pattern part removed, so it shows where the
        // non-pattern offset places the field.
        Point2D.Double lCurrentVNonPatternOffset = fReferenceAperture.getVOffsetFromXYOffset(lXYOffset);
        // The offset line is drawn only when the conversion succeeded, and then either with no
        // pattern at all or at the first point of a pattern that supports independent POS TARGs.
        if ((lCurrentVNonPatternOffset != null) && (fPatternOffset == null || (fPatternOffset != null && fPatternOffset.supportsIndependentPosTarg() &&
                fPatternOffset.isFirstPoint()))) {
            lResource.addContent(createOffsetLine("OLG:OffsetLine", lCurrentVNonPatternOffset, FovColors.PRIMARY_OFFSET_LINES.getRGBString()));
        }

        // A non-empty pm base means proper motion was applied. The line shows the POS TARG-like
        // shift from the base position to the displayed position at the current orient.
        // Double.parseDouble throws when the current orient is empty or not numeric.
        if (!"".equals(getPmBaseTarget())) {
            Point2D.Double lPosTargLikeOffsetFromPmBase = fReferenceAperture
                    .computePosTarg(getCurrentTarget(true),
                            getPmBaseTarget(), Double.parseDouble(getCurrentOrient()));
            Point2D.Double lVOffsetFromPmBase = fReferenceAperture.getVOffsetFromXYOffset(lPosTargLikeOffsetFromPmBase);
            // A failed conversion draws the line from the origin instead of skipping it.
            if (lVOffsetFromPmBase == null) {
                lVOffsetFromPmBase = new Point2D.Double(0, 0);
            }
            lResource.addContent(createOffsetLine("OLG:PmOffsetLine", lVOffsetFromPmBase, FovColors.PROPER_MOTION_LINES.getRGBString()));
        }

        // Create offset axes at the current offset position.
        // The axes come together at the (x, y) offset position.
        // The x-axis points in the negative x-offset direction.
        // The y-axis points in the negative y offset direction.
        Point2D.Double lCurrentXYOffset = getCurrentXYOffset(true, true);
        // Each axis endpoint is the offset moved by -10 along one axis and then converted to V
        // coordinates. So the axes meet at the offset and point toward negative X and negative Y.
        Point2D.Double lOrigin = getVOffsetFromXYOffsetForAprture(fPrimaryAperture, lCurrentXYOffset);
        Point2D.Double lXAxisEndpoint = getVOffsetFromXYOffsetForAprture(fPrimaryAperture,
                new Point2D.Double(lCurrentXYOffset.x - 10, lCurrentXYOffset.y));
        Point2D.Double lYAxisEndpoint = getVOffsetFromXYOffsetForAprture(fPrimaryAperture,
                new Point2D.Double(lCurrentXYOffset.x, lCurrentXYOffset.y - 10));
        lResource.addContent(createOffsetAxes("OLG:OffsetAxes", lOrigin, lXAxisEndpoint, lYAxisEndpoint, FovColors.PRIMARY_OFFSET_LINES.getRGBString()));

        addExtentCircles(lResource,
                fPrimaryAperture,
                lCurrentVOffset,
                FovColors.PRIMARY_OUTER_CIRCLE.getRGBString(),
                FovColors.PRIMARY_INNER_CIRCLE.getRGBString(),
                FovColors.PRIMARY_GUARANTEED_CIRCLE.getRGBString());

        addOrientU3Line(lResource, fPrimaryAperture, lCurrentVOffset);

        // Lets add the off axis rays!
        if (!fOffAxisApertures.isEmpty()) {
            ApertureIF lAper = (ApertureIF) fOffAxisApertures.stream()
                                                .findFirst()
                                                .get();
            addOrientU3Line(lResource, lAper, lCurrentVOffset, "OffAxis:U3");
        }

    }

    /**
     * Creates the apertures to be included in the xml-based resource.
     *
     * @param lResource
     */
    private void createApertures(Element lResource) {
        String lCurrentTarget = getCurrentTarget(true);
        Coords lCoords = Coords.valueOf(lCurrentTarget);
        // All pointings are computed at a zero position angle, the same frame getFoVOffset uses.
        double lPA = 0d;
        Angle lV3ROAngle = Angle.degrees(lPA);
        Point2D.Double lCurrentVOffset = getFoVOffset();

        boolean lLabelIsAdded = false;

        // Only SCIENCE and PARALLEL pointings whose exposure type is in fDisplayExposureTypes are
        // drawn; other pointings in the list are skipped.
        for (JwstPointing lPointing : getDelegate().getSciencePointingsWithParallels()) {
            if (lPointing.getPointingType() == JwstPointing.PointingType.SCIENCE
                    || lPointing.getPointingType() == JwstPointing.PointingType.PARALLEL) {
                if (fDisplayExposureTypes.contains(lPointing.getExposure().getExposureType())) {
                    List<Element> lApElements = new ArrayList<>();
                    lApElements.addAll(createPointings(lPointing, lCoords, lV3ROAngle));
                    // The label goes on only once, on the first element of the first pointing
                    // drawn. lLabelIsAdded stops later pointings from repeating it.
                    if (fShowLabels && !lLabelIsAdded && lApElements.get(0) != null) {
                        // Solar-system visits are labeled with the date of the ephemeris midpoint
                        // entry, the same entry adaptTarget uses for the coordinates. Others use
                        // the visit label.
                        if (fEphemeris != null && !fEphemeris.isEmpty()) {
                            String lLabel = fEphemeris
                                    .get(EphemerisRetriever.computeEphemerisMidpoint(fEphemeris.size()))
                                    .getDate();
                            // The label is placed at the negated FOV offset, or at the origin when
                            // the offset is null.
                            VoTableUtil
                                    .addLabelTable(lApElements.get(0), lLabel,
                                            lCurrentVOffset == null ?
                                                    new Point2D.Double(0d, 0d) :
                                                    new Point2D.Double(-lCurrentVOffset.getX(), -lCurrentVOffset.getY())
                                    );
                        } else {
                            VoTableUtil.addLabelTable(lApElements.get(0), getLabel(),
                                    lCurrentVOffset == null ?
                                            new Point2D.Double(0d, 0d) :
                                            new Point2D.Double(-lCurrentVOffset.getX(), -lCurrentVOffset.getY()));
                        }
                        lLabelIsAdded = true;
                    }
                    lApElements.forEach(ap -> lResource.addContent(ap));
                }
            }
        }

        // The plane count is the size of the whole pointing list, including pointings the loop
        // above did not draw.
        setNumPlanes(getDelegate().getSciencePointingsWithParallels().size());

        // Lines, axes, circles and U3 lines are appended after all aperture elements.
        addOtherInformation(lResource);

    }

    /**
     * Used when no reference aperture is set: only the proper-motion line and the label are drawn,
     * without apertures.
     */
    private void createTarget(Element lResource) {
        Point2D.Double lCurrentVOffset = getFoVOffset();

        if (!"".equals(getPmBaseTarget())) {
            // Without an aperture, the proper-motion shift is computed by
            // computeOffsetForNonAperture rather than through an aperture's POS TARG conversion.
            Point2D.Double lOffsetFromPmBase = computeOffsetForNonAperture(getCurrentTarget(true), getPmBaseTarget());
            lResource.addContent(createOffsetLine("OLG:PmOffsetLine", lOffsetFromPmBase, FovColors.PROPER_MOTION_LINES.getRGBString()));
        }

        if (fShowLabels) {

            // The label sits at the FOV offset itself here, not at its negation as in
            // createApertures.
            VoTableUtil.addLabelTable(lResource, getLabel(), lCurrentVOffset == null ? new Point2D.Double(0d, 0d) : lCurrentVOffset);
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        // Split the target string into appropriate RA and DEC substrings.
        String lCurrentTarget = getCurrentTarget(true);
        // A null split means the target string could not be parsed; no resource is added in that
        // case.
        String[] lSplitTarget = splitTargetString(lCurrentTarget);

        // If the target string is badly formatted, do nothing.
        if (lSplitTarget == null) {
            return;
        }

        // Create a new resource and add it to the XML document.
        String lOrient = getCurrentOrient();
        // The resource carries the split RA and Dec, the current orient, the unique label, and the
        // rollable and movable flags set by setTargetValue.
        Element lResource = VoTableUtil
                .getFovResource(iElement, lSplitTarget, lOrient, getUniqueLabel() + " [FOV]", fRollable, fMovable);

        // A reference aperture with a primary aperture leads to full aperture drawing. A reference
        // aperture without one only reports an error, and no reference aperture leads to
        // target-only drawing.
        if (fReferenceAperture != null) {
            if (fPrimaryAperture != null) {

                createApertures(lResource);
            } else {
                AladinToolMessage.errorMsg("Prime aperture xml not implemented: " + fPrimaryAperture);
            }
        } else {
            createTarget(lResource);
        }

        iElement.addContent(lResource);
    }

    @Override
    public Vector<Vector<VoTableContainer>> getGuideStarVoTables(Coords iCenter) {
        // With a center, the table is named "All" and covers a 0.3 degree region. Without one, it
        // is named after the visit and the region argument is null.
        String lName = "Guide Stars " + String.valueOf(iCenter != null ? "All" : fVisit);
        Vector<Vector<VoTableContainer>> lVoTables = new Vector<>();
        Float regionDegrees = iCenter != null ? 0.3f : null;
        List<GuideStar> lGuideStars = fVisit.getGuideStars(regionDegrees);
        // With no guide stars the outer vector stays empty. Otherwise it holds one inner vector
        // with one container, drawn as squares in the guide-star color.
        if (lGuideStars != null && !lGuideStars.isEmpty()) {
            lVoTables.add(new Vector<VoTableContainer>());
            lVoTables.firstElement()
                    .add(new VoTableContainer(lName, SourcesToVot.getVotTable(lGuideStars),
                            FovColors.GUIDE_STARS.getRGBString(), "square"));
        }
        return lVoTables;
    }

    /**
     * Recomputes the orient ranges once the orient range search is available.
     */
    @CosiConstraint(priority = 30)
    private void cosiUpdateOrientRanges() {
        // The search exists only after setDelegate, so the range update is skipped until then.
        if (fOrientRangeSearch != null) {
            updateOrientRanges();
        }
    }

    /**
     * Ensure calculation is Cosi-ed
     */
    @CosiConstraint(priority = 30)
    private void cosiUpdateSchedulableRanges() {
        // Reading the visit's schedulable angles inside a Cosi constraint lets Cosi tie this
        // setter to those angles.
        setSchedulableRanges(fVisit.getSchedulableAngles());
    }

    /**
     * Reads the orient ranges from the search object and sets them on this adapter. If no ranges were found, the
     * orient is set to 0; otherwise it is set to the central angle of the ranges. The parent observation adapter is
     * updated as well when its orient differs.
     */
    private void updateOrientRanges() {
        // Must come before the ranges are read so Cosi records the per-range orient limits as
        // inputs of this computation.
        registerExtraCosiDependencies();
        List<OrientRange> lTransformedOrientRanges = fOrientRangeSearch.getOrientRanges();
        JwstObservationAdapter lObservationAdapter = (JwstObservationAdapter) getParent();
        // A null range list means no ranges were found. The visit gets an empty list and orient
        // "0", and any proposed orient is cleared.
        if (lTransformedOrientRanges == null) {
            setOrientRanges(Collections.emptyList());
            setProposedOrient("");
            setOrient("0");
            // The parent observation adapter is updated only when its orient differs; for visits
            // without a parent this step is skipped.
            if (lObservationAdapter != null && isOrientDifferent(lObservationAdapter.getOrient(), "0")) {
                lObservationAdapter.setProposedOrient("");
                lObservationAdapter.setOrient("0");
            }
        } else {
            setOrientRanges(lTransformedOrientRanges);
            setProposedOrient("");
            // The visit's orient becomes the central angle the search computes over the found
            // ranges.
            String lOrient = String.valueOf(fOrientRangeSearch.getCentralOrient(lTransformedOrientRanges));
            setOrient(lOrient);
            if (lObservationAdapter != null && isOrientDifferent(lObservationAdapter.getOrient(), lOrient)) {
                lObservationAdapter.setProposedOrient("");
                lObservationAdapter.setOrient(lOrient);
            }
        }
    }

    /**
     * convenience method for registering extra dependencies for recalculation in cosi
     */
    private void registerExtraCosiDependencies() {
        // The getter results are discarded; the calls exist only so Cosi sees both orient limits
        // of each range as read.
        for (OrientRange iRange : fVisit.getOrientRanges()) {
            iRange.getMaxSpacecraftOrientDegrees();
            iRange.getMinSpacecraftOrientDegrees();
        }
    }


    @CosiConstraint(priority = 30)
    private void adaptLabel() {
        // Rerun by Cosi when the visit's string form changes, so the label tracks renames.
        setLabel(computeLabel(fVisit));
    }

    @CosiConstraint(priority = 30)
    private void adaptUniqueLabel() {
        // Same as adaptLabel but includes the proposal, for the resource name.
        setUniqueLabel(computeUniqueLabel(fVisit));
    }

    @CosiConstraint(priority = 30)
    private void adaptToolOptions() {
        // Copies each display flag from the shared tool options into the FOV model so drawing
        // follows the current settings.
        setShowWholeFov(fToolOptions.getShowFov());
        setShowSingleAperture(fToolOptions.getShowSingleAperture());
        setShowOpacity(fToolOptions.getShowOpacity());
        setShowOffsetLine(fToolOptions.getShowOffsetLine());
        setShowOffsetAxes(fToolOptions.getShowOffsetAxes());
        setUseNicFocus(fToolOptions.getAutoNicFov());
        setShowBotVoTables(fToolOptions.getShowBotData());
        setShowCircles(fToolOptions.getShowCircles());
        setShowExtentVoTables(fToolOptions.getShowExtentVoTables());
    }

    @CosiConstraint(priority = 30)
    public void adaptTarget() {
        // There are three cases: a fixed target, a solar-system target, and anything else,
        // including null, which clears the displayed target.
        Target lTarget = fVisit.getTarget();
        // If the Visit has a FixedTarget, show that target.
        if ((lTarget != null) && (lTarget instanceof FixedTarget)) {
            // To ensure that this won't get fired without the target being changed,
            // we must add something to the notification paths.
            CosiSimulatedProperty lTargetChangedFlag = fTargetChangeMap.get(lTarget);
            // Reading the flag puts it on the notification path, so this constraint runs again
            // when that target is marked changed.
            if (lTargetChangedFlag != null) {
                lTargetChangedFlag.valueAccessed();
            }

            FixedTarget lFixedTarget = (FixedTarget) lTarget;
            String lTargetString = lFixedTarget.getCoordinateString();
            // The proper-motion position is computed at the tool's display epoch; setTargetValue
            // decides which of the two strings is shown.
            String lPmAppliedString = lFixedTarget.getCoordinateStringAtEpoch(fToolOptions.getPmDisplayEpoch());

            // If a corresponding FovModel for this FixedTarget exists, use a display location based on that FovModel.
            FovModel lTargetFov = (FovModel) fTargetMap.get(lFixedTarget);
            // An existing FovModel for the target overrides both strings. With proper motion
            // active and a pm base there, its base and current positions are used; otherwise its
            // current position alone.
            if (lTargetFov != null) {
                if (fToolOptions.getApplyProperMotion() && !"".equals(lTargetFov.getPmBaseTarget())) {
                    lTargetString = lTargetFov.getPmBaseTarget();
                    lPmAppliedString = lTargetFov.getCurrentTarget(true);
                } else {
                    lTargetString = lTargetFov.getCurrentTarget(true);
                    lPmAppliedString = "";
                }
            }

            // clear any position offset
            setPositionOffset(null, "", false);
            // Fixed targets are always marked rollable and movable, though setTargetValue turns
            // movable off when it shows a proper-motion position.
            setTargetValue(lTargetString, lPmAppliedString, true, true);

            // Fixed targets from an MSA catalog also get VOTables of the sources this visit
            // observes, named after the target.
            if (lTarget instanceof MsaCatalogTarget) {
                Set<? extends Source> sources = fVisit.getObservedSources();
                computeSourcesVoTables(lTarget.getName(), sources);
            }
        }
        // else if this Visit has a solar system target, then show the solar system target
        else if (lTarget instanceof SolarSystemTarget) {
            // Look for an ephemeris container belonging to the observation
            List<MossPosition> lEphemeris = fVisit.getObservation().getEphemerisContainer().getEphemeris();

            // If there is an ephemeris, use the coordinates of its midpoint entry
            if (!lEphemeris.isEmpty()) {
                // The midpoint entry of the ephemeris supplies the coordinates, and the ephemeris
                // is kept so createApertures can label with its date. An empty ephemeris leaves
                // the target unchanged.
                setTargetValue(lEphemeris.get(EphemerisRetriever.computeEphemerisMidpoint(lEphemeris.size())).getCoordsAsString(), "", true, true);
                setEphemeris(lEphemeris);
            }
        } else {
            // Unknown or missing targets clear the offset, the target, the pm base and the source
            // tables.
            setPositionOffset(null, "", false);
            setTargetValue("", "", true, true);
            setSourcesVoTables(null);
        }
    }

    /**
     * adapt the current apertures to those in the visit
     */
    @CosiConstraint(priority = 30)
    private void adaptAperture() {
        JwstObservation lObservation = fVisit.getObservation();
        if (lObservation != null) {
            List<SiafEntry> lApertures = lObservation.getApertures();
            // The early returns leave any apertures set by an earlier run in place.
            if (lApertures == null || lApertures.isEmpty()) {
                return;
            }
            JwstPointing lVisitPointing = fVisit.getFirstSciencePointing();
            if (lVisitPointing == null || lVisitPointing.getAperture() == null) {
                return;
            }
            // The first science pointing's aperture serves as both primary and reference aperture.
            ApertureIF lReferenceAperture =
                    (ApertureIF) TinaAdapterFactory.adaptTo(lVisitPointing.getAperture(), ApertureIF.class);
            setPrimaryAperture(lReferenceAperture);
            setReferenceAperture(lReferenceAperture);
            // Observation apertures after index 0 become parallel apertures; index 0 is skipped.
            if (lApertures.size() > 1) {
                List<ApertureIF> lParaApertures = new ArrayList<>();
                for (int i = 1; i < lApertures.size(); i++) {
                    lParaApertures.add((ApertureIF) TinaAdapterFactory.adaptTo(lApertures.get(i), ApertureIF.class));
                }
                setParallelApertures(lParaApertures);
            }

            // Off-axis VOTables are shown only when the observation has off-axis apertures.
            setOffAxisApertures(TinaAdapterFactory.adaptAll(lObservation.getOffAxisApertures(), ApertureIF.class));
            setShowOffAxisVoTables(!lObservation.getOffAxisApertures().isEmpty());

            // The apertures to draw are set only when the observation has a template.
            if (lObservation.getTemplate() != null) {
                List<ApertureIF> lDrawApertures = new ArrayList<>();

                List<SiafEntry> lObsApertures = lObservation.getAperturesToDraw();
                for (SiafEntry lObsAperture : lObsApertures) {
                    lDrawApertures.add((ApertureIF) TinaAdapterFactory.adaptTo(lObsAperture, ApertureIF.class));
                }
                setAperturesToDraw(lDrawApertures);
            }
        }
    }

    /**
     * Sets the xy offset from the visit's first offset requirement and clears any proposed offset.
     */
    @CosiConstraint(priority = 30)
    private void adaptOffset() {
        // getOffsetFromVisit returns null only when the visit has no observation, which clears the
        // XY offset.
        Point2D.Double lNewOffset = getOffsetFromVisit(fVisit);
        if (lNewOffset == null) {
            setXYOffset(null);
        } else {
            setXYOffset(lNewOffset);
        }
        // Clearing the proposed offset makes createPointings go back to each pointing's total
        // offset.
        setProposedXYOffset(null);
    }

    private Point2D.Double getOffsetFromVisit(JwstVisit iVisit) {
        JwstObservation lObs = iVisit.getObservation();
        if (lObs == null) {
            return null;
        }
        JwstSpecialRequirementContainer lSRContainer = lObs.getRequirementsContainer();
        // Only the first offset requirement of the observation is used; any later ones are
        // ignored.
        List<OffsetRequirement> lOffsets = lSRContainer.getChildren(OffsetRequirement.class);
        Point2D.Double lNewOffset = null;
        if (lOffsets.size() > 0) {
            OffsetRequirement lOffset = lOffsets.get(0);
            Angle xAngle = lOffset.getX();
            Angle yAngle = lOffset.getY();
            // Both angles must be present; an X of 1.5 arcsec and a Y of -0.2 arcsec give the
            // point (1.5, -0.2).
            if (xAngle != null && yAngle != null) {
                lNewOffset = new Point2D.Double(xAngle.inArcsecs(), yAngle.inArcsecs());
            }
        }
        // Missing requirements or angles give a zero offset rather than null, so only a missing
        // observation yields null.
        if (lNewOffset == null) {
            lNewOffset = new Point2D.Double(0, 0);
        }
        return lNewOffset;
    }


    /**
     * Exposure types whose pointings are drawn in the field of view.
     */
    public static final List<JwstExposureSpecification.ExposureType> fDisplayExposureTypes =
            ImmutableList.of(
                    JwstExposureSpecification.ExposureType.SCIENCE,
                    JwstExposureSpecification.ExposureType.SHORT,
                    JwstExposureSpecification.ExposureType.LONG,
                    JwstExposureSpecification.ExposureType.DIRECT_IMAGE,
                    JwstExposureSpecification.ExposureType.GRISM,
                    JwstExposureSpecification.ExposureType.OUT_OF_FIELD
            );
}
