/*
 * Adapts a RomanObservation into a field-of-view model and renders its pointings as VOTable XML
 * elements for Aladin. State is filled in one of two ways: setDelegate stores the observation and
 * hands the adapter to Cosi.completeInitialization, while the static createGeometryElements sets
 * the fields directly and calls applyToolOptions and initializeObservationState itself.
 * initializeObservationState sets the apertures, target and labels. initializeDomElement then
 * builds one FOV resource and fills it with aperture elements for each pointing offset. The three
 * force-single checks compare drawing counts against APERTURE_LIMIT and cut down what gets drawn.
 */
package edu.belsavel.apt.controller.roman;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.roman.apt.model.MosaicPattern;
import edu.belsavel.roman.apt.model.RomanDitherProvider;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafManager;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

import org.jdom2.Content;
import org.jdom2.Element;

public class RomanObservationAdapter extends DefaultFovModel implements TinaAdapter<RomanObservation> {

    private static final String ALADIN_APERTURE_LIMIT = "aladin.aperture.limit";
    /**
     * Read from the system property named above; Integer.getInteger falls back to 5000 when the
     * property is absent or not a valid integer. All three force-single checks use it as a strict
     * upper bound.
     */
    public static final int APERTURE_LIMIT = Integer.getInteger(ALADIN_APERTURE_LIMIT, 5000).intValue();
    /**
     * Shared by every adapter: adaptToolOptions applies it, and createGeometryElements uses it
     * when no options are passed in. While it is null, tool options are left as they are.
     */
    public static AladinToolOptions sToolOptions = null;

    /*
     * STATE
     */

    private RomanObservation fObservation = null;
    /**
     * Set only by createGeometryElements, and used only to build the labels.
     */
    private RomanSurveyStep fOwningSurveyStep = null; // May be null.
    /**
     * When non-null, this string is used as the orient both in initializeDomElement and in
     * getCurrentOrient.
     */
    private String fOrientOverride = null;

    /*
     * CONSTRUCTION
     */

    public RomanObservationAdapter() {
        // All superclass inputs start as null; apertures, target and labels are filled in later by
        // initializeObservationState.
        super(null, null, null, null);
    }

    @Override
    public void setDelegate(RomanObservation iDelegate) {
        // The delegate can be set only once: passing null, or calling this a second time, throws.
        if ((iDelegate != null) && (fObservation == null)) {
            fObservation = iDelegate;
            Cosi.completeInitialization(this, RomanObservationAdapter.class);
        } else {
            throw new IllegalArgumentException("TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        }
    }

    @Override
    public RomanObservation getDelegate() {
        return fObservation;
    }

    @Override
    protected void initializeDomElement(Element iElement) {

        // Split the current target position into its coordinate parts.
        String lCurrentTarget = getCurrentTarget(true);
        String[] lSplitTarget = splitTargetString(lCurrentTarget);
        // If the target string cannot be split, nothing is added to iElement, so the output holds
        // no FOV resource.
        if (lSplitTarget == null) {
            return;
        }

        // The orient is chosen in this order: the override, then the region target's planned V3PA
        // in degrees, then the inherited current orient. Only the region-target branch locks the
        // FOV against rolling and moving, so an override leaves those flags as they are.
        String lOrient;
        if (fOrientOverride != null) {
            lOrient = fOrientOverride;
        } else if (getDelegate().getRegionTarget() != null) {
            lOrient = String.valueOf(getDelegate().getRegionTarget().getPlannedOrientV3pa().inDegrees());
            setRollable(false);
            setMovable(false);
        } else {
            lOrient = getCurrentOrient();
        }
        // fRollable and fMovable are read after the branch above, so a region-target lock is
        // already part of the resource.
        Element lResource = VoTableUtil.getFovResource(iElement, lSplitTarget, lOrient, getUniqueLabel() + " [FOV]", fRollable, fMovable);

        // Apertures are written only when a reference aperture exists. If the primary aperture is
        // missing, an error is reported and the resource is added without aperture elements.
        if (fReferenceAperture != null) {
            if (fPrimaryAperture != null) {
                createApertures(lResource);
            } else {
                AladinToolMessage.errorMsg("Prime aperture xml not implemented: " + fPrimaryAperture);
            }
        }

        iElement.addContent(lResource);
    }

    private void createApertures(@Nonnull Element lResource) {

        // Calculate the list of target pointing offsets
        if (getDelegate().getFixedTarget() != null) {
            createApertures(lResource, List.of(new Point2D.Double(0.0, 0.0)));
        } else if (getDelegate().getRegionTarget() != null) {
            List<Point2D.Double> lV2V3Offsets = getDelegate().getRegionTarget().getRegionTargetPoints().stream()
                    .map(RomanRegionTarget.RomanRegionTargetPoint::v2v3)
                    .map(Coords::asArcsecPoint)
                    .toList();
            createApertures(lResource, lV2V3Offsets);
        }

        addOtherInformation(lResource);
    }

    /**
     * Use this to augment the generated output.
     */
    private void addOtherInformation(Element lResource) {
        // Add "Orient U3" VoTable line
        addOrientU3Line(lResource, fPrimaryAperture, new Point2D.Double(0, 0));
    }

    @Override
    public String getAladinAngleLabel() {
        return "V3PA = ";
    }

    @Override
    public String getCurrentOrient() {
        if (fOrientOverride != null) {
            return fOrientOverride;
        } else {
            return super.getCurrentOrient();
        }
    }

    /**
     * Builds the aperture set first: the apertures to draw unless single-aperture mode is forced,
     * plus the single aperture unless single-mosaic mode is forced. For each offset it draws the
     * mosaic aperture if there is one, then the set at each selected exposure. For example, 3
     * offsets, a mosaic aperture, 4 exposures with sub-dither 1 and 2 apertures give 3 × (1 + 4 ×
     * 2) = 27 elements.
     */
    private void createApertures(@Nonnull Element lResource, @Nonnull List<Point2D.Double> iV2V3Offsets) {
        // V2,V3 pointing offsets, in arcseconds, from the fiducial reference point

        List<Element> lApElements = new ArrayList<>();

        boolean lForceSingleAperture = forceSingleApertureMode();
        boolean lForceSingleDither = forceSingleDitherMode();
        boolean lForceSingleMosaic = forceSingleMosaicMode();

        Collection<SiafEntry> lApertures = new ArrayList<>();
        if (!lForceSingleAperture) {
            lApertures.addAll(fObservation.getAperturesToDraw());
        }
        if (!lForceSingleMosaic) {
            lApertures.add(fObservation.getSingleAperture());
        }

        Optional<SiafEntry> lMosaicAperture = fObservation.getMosaicAperture();

        // For each pointing, instantiate a series of apertures
        for (Point2D.Double lV2V3Offset : iV2V3Offsets) {

            // The fiducial passed here is the reference aperture's own offset, so createPointings
            // cancels it out and the mosaic aperture sits at the pointing offset alone.
            lMosaicAperture.ifPresent(ap ->
                    lApElements.addAll(createPointings(
                            getDelegate(),
                            fReferenceAperture.getReferenceOffset(),
                            lV2V3Offset,
                            List.of(ap))));

            if (!lForceSingleMosaic) {
                for (RomanObservation.PrototypeExposure lExp :  getDelegate().getPrototypeExposures()) {
                    // Draw the first subdither aperture from the dither. This fiducial position will be the same for
                    // all subdithers, so no sense drawing all of them and creating a thick, fuzzy line.
                    if (lExp.getSubDitherIndex() == 1) {
                        // In single-dither mode, only the first dither point's exposure is drawn.
                        if (!lForceSingleDither || (lExp.getDitherIndex() == 1)) {
                            Point2D.Double lFiducialV2V3 = lExp.getV2V3().asArcsecPoint();
                            ArrayList<Element> lElements = createPointings(getDelegate(), lFiducialV2V3, lV2V3Offset, lApertures);
                            lApElements.addAll(lElements);
                        }
                    }
                }
            }
        }

        // Add labels
        if (fShowLabels) {

            // One label table is attached, to the first element only, at the origin.
            if (!lApElements.isEmpty() && lApElements.getFirst() != null) {
                VoTableUtil.addLabelTable(lApElements.getFirst(), getLabel(), new Point2D.Double(0, 0));
            }
        }

        // Add the aperture elements to the resource
        lApElements.forEach(lResource::addContent);
    }

    /**
     * Returns false when auto-adapt detail is off. Otherwise it multiplies the region coordinate
     * count, the tile count (1 with no mosaic pattern), the dither points (1 with no dither) and
     * the number of apertures to draw. For example, 10 × 20 × 4 × 7 = 5600, which exceeds 5000, so
     * the single-aperture view is forced.
     */
    public boolean forceSingleApertureMode() {

        if (!getAutoAdaptDetail()) {
            return false;
        }

        // This is not super-tied to what is stored in the model. It mostly makes a decision from the observation.
        int lNumOffsets = fObservation.getRegionTargetCoordinateCount();
        int lNumTiles = Optional
                .ofNullable(fObservation.getMosaicPattern())
                .map(MosaicPattern::getTileCount)
                .orElse(1);
        int lNumDithers = Optional
                .ofNullable(fObservation.getDither())
                .map(RomanDitherProvider.RomanDither::getNumberOfPoints)
                .orElse(1);
        int lNumApertures = fObservation.getAperturesToDraw().size();
        int lTotal = lNumOffsets * lNumTiles * lNumDithers * lNumApertures;

        return lTotal > APERTURE_LIMIT;
    }

    /**
     * Uses the same product as forceSingleApertureMode but without the aperture count. With the
     * example numbers, 10 × 20 × 4 = 800, which does not force single-dither mode.
     */
    public boolean forceSingleDitherMode() {

        if (!getAutoAdaptDetail()) {
            return false;
        }

        // This is not super-tied to what is stored in the model. It mostly makes a decision from the observation.
        int lNumOffsets = fObservation.getRegionTargetCoordinateCount();
        int lNumTiles = Optional
                .ofNullable(fObservation.getMosaicPattern())
                .map(MosaicPattern::getTileCount)
                .orElse(1);
        int lNumDithers = Optional
                .ofNullable(fObservation.getDither())
                .map(RomanDitherProvider.RomanDither::getNumberOfPoints)
                .orElse(1);
        int lTotal = lNumOffsets * lNumTiles * lNumDithers;

        return lTotal > APERTURE_LIMIT;
    }

    /**
     * Counts only region coordinates times mosaic tiles.
     */
    public boolean forceSingleMosaicMode() {

        if (!getAutoAdaptDetail()) {
            return false;
        }

        // This is not super-tied to what is stored in the model. It mostly makes a decision from the observation.
        int lNumOffsets = fObservation.getRegionTargetCoordinateCount();
        int lNumTiles = Optional
                .ofNullable(fObservation.getMosaicPattern())
                .map(MosaicPattern::getTileCount)
                .orElse(1);
        int lTotal = lNumOffsets * lNumTiles;

        return lTotal > APERTURE_LIMIT;
    }

    @Override
    public boolean getShowSingleMosaic() {
        // When the count limit is hit, single-mosaic display is forced on, whatever the user
        // setting is.
        return forceSingleMosaicMode() || super.getShowSingleMosaic();
    }

    @Override
    public boolean getShowSingleAperture() {
        return forceSingleApertureMode() || super.getShowSingleAperture();
    }

    /**
     * Places each SIAF entry relative to the observation's pointing aperture, not
     * fPrimaryAperture. The offset is fiducial minus reference plus the pointing offset. For
     * example, fiducial (100, -50), reference (90, -40) and offset (5, 0) give (15, -10). Every
     * element gets the same color PARAM.
     */
    @Nonnull
    private ArrayList<Element> createPointings(
            RomanObservation iObs,
            @Nonnull Point2D.Double iFiducialV2V3,
            @Nonnull Point2D.Double iV2V3Offset,
            @Nonnull Collection<SiafEntry> iApertures) {

        ApertureIF lPrimaryAperture = TinaAdapterFactory.adaptTo(iObs.getPointingAperture(), ApertureIF.class);
        assert lPrimaryAperture != null;

        ArrayList<Element> lApertureElements = new ArrayList<>();

        Point2D.Double lReferenceV2V3 = fReferenceAperture.getReferenceOffset();
        Point2D.Double lVOffset = new Point2D.Double(
                (iFiducialV2V3.getX() - lReferenceV2V3.getX()) + iV2V3Offset.getX(),
                (iFiducialV2V3.getY() - lReferenceV2V3.getY()) + iV2V3Offset.getY());

        // if we have a proper motion base target, use the proper motion color
        String lPrimColor;
        // Any value other than the empty string, null included, picks the proper-motion color.
        // Otherwise an explicit aperture color is used, and failing that the primary-aperture
        // default.
        if (!"".equals(fPmBaseTarget)) {
            lPrimColor = FovColors.PROPER_MOTION_LINES.getRGBString();

        // otherwise use the aperture color if one is set
        } else if (fApertureColor != null) {
            lPrimColor = FovColors.getRGBString(fApertureColor);
        } else {
            lPrimColor = FovColors.PRIMARY_APERTURE.getRGBString();
        }

        iApertures.forEach(siaf -> {
            ApertureIF lAperture = TinaAdapterFactory.adaptTo(siaf, ApertureIF.class);
            Element lApElement = lAperture.getDomElementVOffset(lPrimaryAperture, lVOffset);

            lApElement.addContent(
                    VoTableUtil.getElement("PARAM", new String[][]{{"name", "color"}, {"value", lPrimColor}}));

            lApertureElements.add(lApElement);
        });

        return lApertureElements;
    }

    /**
     * Runs through Cosi after setDelegate. createGeometryElements calls initializeObservationState
     * directly instead.
     */
    @CosiConstraint(priority = 30)
    public void adaptObservation() {

        initializeObservationState();

    }

    /**
     * Does nothing when there is no observation. The apertures are set before the target, and the
     * labels are set last. A missing mosaic aperture leaves any earlier mosaic aperture in place.
     * A target that is neither fixed nor region leaves the earlier target unchanged.
     */
    private void initializeObservationState() {
        if (fObservation == null) {
            return;
        }

        // Set the fixed aperture

        setPrimaryAperture(TinaAdapterFactory.adaptTo(fObservation.getSingleAperture(), ApertureIF.class));

        // Set the reference (pointing) aperture

        setReferenceAperture(TinaAdapterFactory.adaptTo(fObservation.getPointingAperture(), ApertureIF.class));

        // Set the mosaic aperture

        fObservation.getMosaicAperture()
                .map(siaf -> TinaAdapterFactory.adaptTo(siaf, ApertureIF.class))
                .ifPresent(this::setMosaicAperture);

        // Set the apertures to be drawn

        Collection<ApertureIF> lApertures = TinaAdapterFactory.adaptAll(fObservation.getAperturesToDraw(), ApertureIF.class);

        setAperturesToDraw(lApertures);

        // Compute the reference position
        if (fObservation.getFixedTarget() instanceof final RomanFixedTarget lTarget) {

            // The fixed target is checked first, so if both target kinds are present the fixed one
            // sets the position.
            setTarget(lTarget.getCoordinateString());
        } else if (fObservation.getRegionTarget() instanceof final RomanRegionTarget lTarget) {
            setTarget(lTarget.getReferenceCoordinatesAsString());
        }

        setLabel(computeLabel());
        setUniqueLabel(computeUniqueLabel());
    }

    private String computeLabel() {
        return buildLabel(getDelegate(), fOwningSurveyStep);
    }

    /*
     * Uniquely identify this pointing. Of the form: <Obs> [Step=<step id>] [<pass plan>] (<proposal>)
     */
    private String computeUniqueLabel() {
        return buildUniqueLabel(getDelegate(), fOwningSurveyStep);
    }

    /**
     * Returns null when there is no reference aperture. Otherwise it holds one ApertureIF for each
     * FOV SIAF entry in the reference aperture's SIAF manager, in the same order.
     */
    @Override
    public Vector<ApertureIF> getFovApertures() {
        Vector<ApertureIF> lFovApertures = null;

        ApertureIF lAp = getReferenceAperture();
        if (lAp != null) {
            SiafManager lManager = lAp.getSiafManager();
            SiafEntries lFovSiafEntries = lManager.getFovApertures();
            lFovApertures = new Vector<>(lFovSiafEntries.size());
            for (SiafEntry se : lFovSiafEntries) {
                lFovApertures.add(TinaAdapterFactory.adaptTo(se, ApertureIF.class));
            }
        }

        return lFovApertures;
    }

    /**
     * Applies the shared static options. If they are null, nothing changes.
     */
    @CosiConstraint(priority = 30)
    private void adaptToolOptions() {
        applyToolOptions(sToolOptions);
    }

    private void applyToolOptions(AladinToolOptions iToolOptions) {
        if (iToolOptions == null) {
            return;
        }

        setShowWholeFov(iToolOptions.getShowFov());

        setShowSingleAperture(iToolOptions.getShowSingleAperture());

        setShowSingleMosaic(iToolOptions.getShowSingleMosaic());

        setShowOpacity(iToolOptions.getShowOpacity());

        setShowOffsetLine(iToolOptions.getShowOffsetLine());
        setShowOffsetAxes(iToolOptions.getShowOffsetAxes());

        setUseNicFocus(iToolOptions.getAutoNicFov());

        setShowBotVoTables(iToolOptions.getShowBotData());
        setShowCircles(iToolOptions.getShowCircles());
        setShowExtentVoTables(iToolOptions.getShowExtentVoTables());
        setAutoAdaptDetail(iToolOptions.getAutoAdaptDetail());
    }

    /**
     * Builds a standalone adapter without calling setDelegate, and returns only the geometry
     * elements. Forced simplification overrides the aperture and dither checks only; single-mosaic
     * mode still follows the count limit. Tool options are applied before the observation state is
     * set, so auto-adapt detail is in place before any drawing decisions are made.
     */
    public static List<Element> createGeometryElements(
            RomanObservation iObservation,
            RomanSurveyStep iOwningSurveyStep,
            AladinToolOptions iToolOptions,
            boolean iShowLabels,
            boolean iForceSimplification,
            String iOverrideOrient,
            boolean iRollable) {

        Objects.requireNonNull(iObservation, "RomanObservation must not be null.");

        RomanObservationAdapter lAdapter;
        if (iForceSimplification) {
            lAdapter = new RomanObservationAdapter() {

                @Override
                public boolean forceSingleApertureMode() {
                    return true;
                }

                @Override
                public boolean forceSingleDitherMode() {
                    return true;
                }
            };
        } else {
            lAdapter = new RomanObservationAdapter();
        }
        lAdapter.setRollable(iRollable);
        // Setting the field directly skips setDelegate and its Cosi initialization.
        lAdapter.fObservation = iObservation;
        lAdapter.fOwningSurveyStep = iOwningSurveyStep; // For the label
        lAdapter.fOrientOverride = iOverrideOrient;
        lAdapter.applyToolOptions((iToolOptions != null) ? iToolOptions : sToolOptions);
        lAdapter.setShowLabels(iShowLabels);
        lAdapter.initializeObservationState();

        // Only the geometry elements are wanted. Use a temporary container <VOTABLE>, and extract the DOM
        // elements that are the children of the container.
        final Element lScratchRoot = new Element("VOTABLE");
        // If the target cannot be split, nothing is added, so the returned list is empty.
        lAdapter.initializeDomElement(lScratchRoot);
        final List<Element> lElements = new ArrayList<>();
        // Calling removeContent with no argument detaches every child from the scratch root, so
        // the elements can be added to another JDOM parent. Non-element content, such as text, is
        // dropped.
        for (Content lChild : lScratchRoot.removeContent()) {
            if (lChild instanceof final Element lElement) {
                lElements.add(lElement);
            }
        }

        return lElements;
    }

    // ------- Label Builder -----------

    /*
     * Build a label for the observation, prefixed by the owning survey step when there is one.
     */
    private static String buildLabel(RomanObservation iObservation, RomanSurveyStep iSurveyStep) {

        // A null observation gives an empty label.
        if (iObservation == null) {
            return "";
        }

        // Format is "<step> · <observation>", or just "<observation>" without a step

        StringBuilder lLabel = new StringBuilder();

        if (iSurveyStep != null) {
            // For example, step "S1" and observation "Obs 3" give "S1 · Obs 3" before label
            // conversion.
            lLabel.append(iSurveyStep);
            lLabel.append(" \u00b7 ");
        }

        lLabel.append(iObservation);

        return AladinLabelConverter.toLabel(lLabel.toString());
    }

    /*
     * Uniquely identify this pointing. Of the form: <Obs> [Step=<step id>] [<pass plan>] (<proposal>)
     */
    private static String buildUniqueLabel(RomanObservation iObservation, RomanSurveyStep iSurveyStep) {

        // A null observation gives an empty string. Otherwise, a step "7", pass plan "P" and
        // proposal "X" give "Obs 3 [Step=7] [P] (X)". The pass plan and proposal brackets are
        // always appended; a null value shows as "null" through StringBuilder.append.
        if (iObservation == null) {
            return "";
        }

        StringBuilder lLabel = new StringBuilder();

        // The observation,
        lLabel.append(iObservation);

        // Step Name
        if (iSurveyStep != null) {
            lLabel.append(" [Step=");
            lLabel.append(iSurveyStep.getUniqueId());
            lLabel.append(']');
        }

        // Pass Plan
        final RomanPassPlan lPassPlan = iObservation.getPassPlan();
        lLabel.append(" [");
        lLabel.append(lPassPlan);
        lLabel.append(']');

        // Proposal Name
        AladinProposal lProposal = iObservation.getTinaDocument();
        lLabel.append(" (");
        lLabel.append(lProposal);
        lLabel.append(')');

        return AladinLabelConverter.toLabel(lLabel.toString());
    }
}
