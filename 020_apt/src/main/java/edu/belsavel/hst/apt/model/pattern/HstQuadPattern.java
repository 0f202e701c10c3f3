/*
 * Models a mosaic: a grid of tile visits built from one template visit. Rows, columns, overlaps
 * and shifts come from the inherited AptQuadPattern, and the first child
 * PatternTileVisitSpecification serves as the template. regenerateVisits deletes the other tiles,
 * clones the template once per pattern offset after the first, and places each clone at its
 * offset. In "Pos Targ" mode a tile is placed through exposure POS TARG offsets; in "Celestial"
 * mode it is placed through fixed targets moved or cloned to new coordinates.
 * syncScienceDataWithTemplate, convertToCelestial and exportTileTargets work on tiles that already
 * exist, while a property listener and the @CosiConstraint methods keep the form, orient links,
 * tile shape and warnings in step. fClonedTargets, fOriginalTarget and the generated and converted
 * flags are shared by these paths, and initializeDomElement and initializeFromDom save and restore
 * them.
 */
package edu.belsavel.hst.apt.model.pattern;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.pattern.AptPatternTile;
import edu.belsavel.apt.model.pattern.AptQuadPattern;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.hst.apt.io.HstTargetImporterExporter;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitChooser;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.view.pattern.HstQuadPatternFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.pattern.PatternTile;
import edu.belsavel.utilities.progress.ProgressMonitor;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.CompositeAperture;
import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Class that contains information for supporting specifying a Mosaic.
 */
public class HstQuadPattern extends AptQuadPattern {

    public static final String SET_DEFAULTS = "Set Defaults";
    /**
     * NEW_TARGET_TYPE, PATTERN_ANGLE and ANGLE_TOLERANCE are also the keys setPosTargVisible
     * passes to removeFormCell, so they must stay equal to the names these fields are built with.
     */
    public static final String NEW_TARGET_TYPE = "New Target Type";
    /**
     * Name of the element written by getDomElement; it carries this pattern's attributes followed
     * by one child element per child of the pattern.
     */
    public static final String XMLNAME = "HstQuadPattern";
    public static final String PATTERN_ANGLE = "Pattern Angle";
    public static final String ANGLE_TOLERANCE = "Angle Tolerance";
    public static final String TILE_LABEL = "Visit Template";
    public static final String TEMPLATE_VISIT = "Template Visit";
    /**
     * Attribute holding the aperture color as the int returned by Color.getRGB; initializeFromDom
     * reads it back with Integer.parseInt.
     */
    private static final String DOM_APERTURE_COLOR = "ApertureColor";
    private static final String CONVERTING_TO_CELESTIAL = "Converting to Celestial";
    /**
     * Property names whose change makes the existing tiles stale, so the listener raises the
     * regeneration warning for them; overlap and shift changes instead move the existing tiles in
     * place.
     */
    public static final List<String> UPDATE_PROPERTIES = Collections.unmodifiableList(new Vector<String>(Arrays.asList(new String[]{"Rows", "Columns", "Tile"})));
    /**
     * POS_TARG and CELESTIAL are the only legal values of fNewTargetType; CELESTIAL switches
     * moveVisit to moving target coordinates and makes the angle fields editable.
     */
    private static final String POS_TARG = "Pos Targ";
    private static final String CELESTIAL = "Celestial";
    /**
     * Targets this pattern added to the proposal while placing tiles; regenerateVisits and
     * convertToCelestial remove each one from the proposal and from this list before placing tiles
     * again, so clones from earlier runs don't pile up.
     */
    private Vector<Target> fClonedTargets = new Vector<Target>();
    /**
     * Template's target before any cloning; in celestial mode moveVisit computes every tile's
     * coordinates from it, and regenerateVisits points the template back at it.
     */
    private Target fOriginalTarget = null;
    /**
     * Changed only through setTemplateVisit, which moves the pattern dither fields and orient
     * ranges from the old template to the new one.
     */
    private final CosiObject<PatternTileVisitSpecification> fTemplateVisit = new CosiObject<>();
    /**
     * Filled by updateVisitLabel with the name of the template visit and the aperture used for the
     * tile offsets.
     */
    private TinaLabelField fLabelField = new TinaLabelField(this, TILE_LABEL, "", null);
    /**
     * Range 0 to 360; getAngleOffset adds it to the aperture angle only when the target type is
     * Celestial.
     */
    private CosiConstrainedDouble fPatternAngle = new CosiConstrainedDouble(this, PATTERN_ANGLE, false, 0.0, 360.0);
    /**
     * Range -180 to 180; setAngleEditability makes it editable only in celestial mode.
     */
    private CosiConstrainedDouble fAngleTolerance = new CosiConstrainedDouble(this, ANGLE_TOLERANCE, false, -180.0, 180.0);
    /**
     * setTemplateVisit resets this chooser to null whenever a non-null template is set.
     */
    private VisitChooser templateVisitChooser = new VisitChooser(this, TEMPLATE_VISIT);
    private TinaColor fApertureColor = new TinaColor(this, "Aperture Color");
    /**
     * Mirrors the regeneration warning; change it only through setUpdateNeeded so the flag and the
     * diagnostic stay together.
     */
    private boolean fUpdateNeeded = false;
    /**
     * Set to true only when regenerateVisits finishes; it is also written to and read back from
     * the XML attribute "TilesGenerated".
     */
    private boolean fTilesGenerated = false;
    /**
     * Once true, exportTileTargets writes nothing. convertToCelestial sets it in a finally block,
     * so it becomes true even when conversion throws partway.
     */
    private boolean fConvertedToCelestial = false;

    static {
        // Runs when the class is loaded, so forms for this pattern are built by
        // HstQuadPatternFormBuilder.
        FormFactory.registerFormBuilder(HstQuadPattern.class, new HstQuadPatternFormBuilder());
    }

    /**
     * Offers the new-visit action and the proposal's new-mosaic action. It does nothing until the
     * pattern belongs to a document, because the mosaic action comes from that document's visits.
     */
    @CosiConstraint
    private void cosiConfigureActions() {
        HstProposalSpecification lProposal = (HstProposalSpecification) getTinaDocument();
        if (lProposal != null) {
            fActions = List.of(
                newVisitAction,
                lProposal.getVisits().newMosaicAction);
        }
    }

    /**
     * Wraps a step title in HTML so the label shows as a large green heading with blank lines
     * around it, e.g. "Step 1 - Select a Visit".
     */
    private static String formatOutlineLabel(String iText) {
        return "<html><br><font color=\"green\" size=\"6\">" + iText + "</font><br><br></html>";
    }

    /**
     * Adds or removes the preview, render-all-tiles and max-tiles cells as one group; the listener
     * passes the value of fShowPreview, and the constructor passes false.
     */
    private void setPreviewVisible(boolean iVisible) {
        if (iVisible) {
            putFormCell(preview.getName(), preview);
            putFormCell(renderAllTiles.getName(), renderAllTiles);
            putFormCell(maxTiles.getName(), maxTiles);

        } else {
            removeFormCell(preview);
            removeFormCell(renderAllTiles);
            removeFormCell(maxTiles);
        }
    }

    /**
     * Shows the target type and angle cells. Hiding removes them by name, which works because the
     * cells are keyed by the names the fields were built with.
     */
    private void setPosTargVisible(boolean iVisible) {
        if (iVisible) {
            putFormCell(fNewTargetType.getName(), fNewTargetType);
            putFormCell(fPatternAngle.getName(), fPatternAngle);
            putFormCell(fAngleTolerance.getName(), fAngleTolerance);
        } else {
            removeFormCell(NEW_TARGET_TYPE);
            removeFormCell(PATTERN_ANGLE);
            removeFormCell(ANGLE_TOLERANCE);
        }
    }

    /**
     * Shows or hides all five step headings together with the note about editing individual
     * visits.
     */
    private void setOutlineVisible(boolean iVisible) {
        if (iVisible) {
            putFormCell(fStep1.getName(), fStep1);
            putFormCell(fStep2.getName(), fStep2);
            putFormCell(fStep3.getName(), fStep3);
            putFormCell(fStep4.getName(), fStep4);
            putFormCell(fStep5.getName(), fStep5);
            putFormCell(fVisitModificationText.getName(), fVisitModificationText);
        } else {
            removeFormCell(fStep1);
            removeFormCell(fStep2);
            removeFormCell(fStep3);
            removeFormCell(fStep4);
            removeFormCell(fStep5);
            removeFormCell(fVisitModificationText);
        }
    }

    /**
     * The last argument to ensureDiagnostic is the flag itself, so one call raises the warning on
     * the rows field when the flag is true and clears it when the flag is false.
     */
    private void setUpdateNeeded(boolean iUpdateNeeded) {
        fUpdateNeeded = iUpdateNeeded;
        DiagnosticManager.ensureDiagnostic(HstQuadPattern.this.rows, rows, HstQuadPattern.this, Severity.WARNING, "Mosaic's tile visits must be (re)generated because rows/columns or template visit have changed.", "Mosaic's tile visits must be (re)generated because rows/columns or template visit have changed.", fUpdateNeeded);
    }

    public boolean isUpdateNeeded() {
        return fUpdateNeeded;
    }

    public boolean isTemplateVisitSpecified() {
        return fTemplateVisit.get() != null;
    }

    public boolean isConvertedToCelestial() {
        return fConvertedToCelestial;
    }

    private void setConvertedToCelestial(boolean iConverted) {
        fConvertedToCelestial = iConverted;
    }

    public HstQuadPattern() {
        super();

        // Tiles are placed by exposure POS TARG offsets until the user selects Celestial.
        fNewTargetType.setValue(POS_TARG);
        // Creates children of the tile-visit type, so a new visit can become the template or a
        // tile. updateContext renumbers the parent's indices and then switches the context to the
        // first exposure and then to the visit; it expects the new visit to have at least one
        // exposure, because it reads get(0).
        newVisitAction = new CreationAction<PatternTileVisitSpecification>(PatternTileVisitSpecification.class, this, "New Visit", VisitSpecification.ICON, "Create a new Visit") {
            @Override
            public PatternTileVisitSpecification makeInstance() {
                PatternTileVisitSpecification lVisit = new PatternTileVisitSpecification();
                return lVisit;
            }

            @Override
            public void updateContext(PatternTileVisitSpecification iElement, TinaActionPerformer iPerformer) {
                HstQuadPattern.this.getParent().renumberIndeces();
                iPerformer.performAction(new ChangeContextAction((TinaDocumentElement) iElement.getExposures().get(0), true));
                iPerformer.performAction(new ChangeContextAction(iElement, true));
            }
        };

        // Left null here; getExposureExtentProvider fetches it from the document on first use,
        // once the pattern belongs to a document.
        fExposureExtentProvider = null;

        // The preview, target-type and outline sections start hidden; only the convert flag starts
        // true.
        fShowPreview = new TinaBooleanField(this, SHOW_PREVIEW, false);
        fShowPostarg = new TinaBooleanField(this, SHOW_POSTARG_CELEST, false);
        fShowOutline = new TinaBooleanField(this, SHOW_OUTLINE, false);
        fShowConvert = new TinaBooleanField(this, SHOW_CONVERT, true);
        fVisitModificationText = new TinaLabelField(this, VISIT_MODIFICATION, "<html>If needed, you may now edit individual visits.<br><br>" + "Note that these changes will be lost if you regenerate the visits.<br>" + "(Regeneration is necessary when you change the # of rows/columns, or you change the<br>template visit.)</html>", null);
        fStep1 = new TinaLabelField(this, STEP_1, formatOutlineLabel("Step 1 - Select a Visit"), null);
        fStep2 = new TinaLabelField(this, STEP_2, formatOutlineLabel("Step 2 - Set rows and columns"), null);
        fStep3 = new TinaLabelField(this, STEP_3, formatOutlineLabel("Step 3 - Generate Tile Visits"), null);
        fStep4 = new TinaLabelField(this, STEP_4, formatOutlineLabel("Step 4 - Update overlaps/shifts/orients in real time"), null);
        fStep5 = new TinaLabelField(this, STEP_5, formatOutlineLabel("Step 5 - Customize individual Visits' content or placement"), null);

        // Move the tile visits, flag needed regeneration, toggle form sections
        // and forward aperture color changes when properties change.
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Overlap and shift edits only move the existing tiles to their new offsets (false
                // means no new targets), so they take effect at once without regeneration; nothing
                // moves until a pattern exists.
                if (("Row Overlap %".equals(evt.getPropertyName()) || "Column Overlap %".equals(evt.getPropertyName()) || "Row shift (deg)".equals(evt.getPropertyName()) || "Column shift (deg)".equals(evt.getPropertyName())) && getPattern() != null) {
                    for (PatternTileVisitSpecification lTile : getChildren(PatternTileVisitSpecification.class)) {
                        moveVisit(lTile, false);
                    }
                }
                if (UPDATE_PROPERTIES.contains(evt.getPropertyName())) {
                    setUpdateNeeded(true);
                }
                if (SHOW_PREVIEW.equals(evt.getPropertyName())) {
                    setPreviewVisible(fShowPreview.getValue());
                }
                if (SHOW_POSTARG_CELEST.equals(evt.getPropertyName())) {
                    setPosTargVisible(fShowPostarg.getValue());
                }
                if (SHOW_OUTLINE.equals(evt.getPropertyName())) {
                    setOutlineVisible(fShowOutline.getValue());
                }
                // Skipped while the document is loading, so overlaps and skews read from XML are
                // not replaced by defaults.
                if ("Tile".equals(evt.getPropertyName()) && getTinaDocument() != null && !getTinaDocument().isLoading()) {
                    AptPatternTile lOldTile = (AptPatternTile) evt.getOldValue();
                    AptPatternTile lNewTile = (AptPatternTile) evt.getNewValue();
                    // If the tile was or became undefined, or changed, reset the
                    // overlaps and skews to their defaults.
                    if (lOldTile == null || lNewTile == null) {
                        setDefaults();
                    } else if (!lOldTile.getTile().equals(lNewTile.getTile())) {
                        setDefaults();
                    }
                } else if ("Aperture Color".equals(evt.getPropertyName())) {
                    // Fired again on each exposure copy with the same old and new values, so
                    // whatever listens to the copies sees the color change.
                    for (ExposureCopy lCopy : getChildren(ExposureCopy.class)) {
                        lCopy.firePropertyChange(new PropertyChangeEvent(lCopy, "Aperture Color", evt.getOldValue(), evt.getNewValue()));
                    }
                }
            }
        });

        fIsMosaicEditable = true;

        // The form shows every inherited property except the tile chooser and the number field,
        // followed by this class's own fields.
        ArrayList<TinaField> lFormProperties = new ArrayList<TinaField>();
        for (TinaField lField : getProperties()) {
            if (lField != tileChooser && lField != number) {
                lFormProperties.add(lField);
            }
        }

        lFormProperties.add(fLabelField);
        lFormProperties.add(fNewTargetType);
        lFormProperties.add(fPatternAngle);
        lFormProperties.add(fAngleTolerance);
        lFormProperties.add(fShowPreview);
        lFormProperties.add(fShowOutline);
        lFormProperties.add(templateVisitChooser);
        lFormProperties.add(fApertureColor);

        putFormCells(lFormProperties.toArray(new TinaField[0]));

        // The property list is separate from the form list and holds exactly eight fields;
        // setMosaicEditable changes editability on these only.
        ArrayList<TinaField> lProperties = new ArrayList<TinaField>();
        lProperties.add(name);
        lProperties.add(fApertureColor);
        lProperties.add(rows);
        lProperties.add(cols);
        lProperties.add(rowOverlapPct);
        lProperties.add(colOverlapPct);
        lProperties.add(skewX);
        lProperties.add(skewY);
        setProperties(lProperties.toArray(new TinaField[0]));
        setTemplateVisit(null);
        // The tile shape is derived from the template's aperture. The chooser is read-only because
        // setTileChooserConstraint always selects the first legal value.
        tileChooser.setCalc(new CosiLegalTilesCalculator());
        tileChooser.setEditable(false);
        setPreviewVisible(false);
        setPosTargVisible(false);
        setOutlineVisible(false);

        Cosi.completeInitialization(this, HstQuadPattern.class);
    }

    public boolean getTilesGenerated() {
        return fTilesGenerated;
    }

    /**
     * Rebuilds all tile visits from the template. A template visit and a pattern must exist, since
     * both are used without null checks. Example: if getAllOffsets returns six offsets, five
     * clones with indices 1 to 5 are added and the template keeps index 0.
     */
    public void regenerateVisits() {

        // Cleared before the work starts, so the warning goes away even if regeneration later
        // throws.
        setUpdateNeeded(false);

        long time = System.currentTimeMillis();

        try {

            // Disable Cosi constraints for performance reasons.
            TinaConstraintPriorities.disableBatchPriorities();

            // Remove all tile visits except the template visit.
            ProgressMonitor.setProgress(REGENERATING_VISITS, 0);
            List<PatternTileVisitSpecification> lVisitSpecs = getChildren(PatternTileVisitSpecification.class);
            ProgressMonitor.setProgress(REGENERATING_VISITS, 10);
            // The template is taken out of the list so that remove deletes only the other tiles.
            lVisitSpecs.remove(getTemplateVisit());
            remove(lVisitSpecs);

            // Reset the template visit, so that it gets the correct default
            // pattern offset.
            getTemplateVisit().setPatternIndex(0);

            // Reset and set the PosTarg of each exposure of the template visit.
            for (ExposureSpecification lExpSpec : getTemplateVisit().getExposures()) {
                // Exposures without a PosTarg are left as they are; for the others the value is
                // cleared and then set again with the same X and Y.
                XYOffset lPosTarg = lExpSpec.getSpecialRequirements().getPosTarg();
                if (lPosTarg != null) {
                    lExpSpec.setPosTarg(null, null);
                    lExpSpec.setPosTarg(lPosTarg.getX(), lPosTarg.getY());
                }
            }
            // Offsets are recomputed after the template reset and before getAllOffsets reads them
            // below.
            getPattern().updateOffsets();

            // For celestial targets, remember the template visit's target
            // unless it is one of the cloned targets.
            if (CELESTIAL.equals(fNewTargetType.getValue())) {
                Target lTemplateTarg = getTemplateVisit().getExposures().get(0).getTarget();
                if (!fClonedTargets.contains(lTemplateTarg)) {
                    fOriginalTarget = lTemplateTarg;
                }
            }

            ProgressMonitor.setProgress(REGENERATING_VISITS, 20);
            // Cloned targets from the previous run are dropped from the proposal and from the
            // list, so the new run starts with none.
            Iterator<Target> iter = fClonedTargets.iterator();
            while (iter.hasNext()) {
                Target targ = iter.next();
                ((ProposalSpecification) getTinaDocument()).getTargets().remove(targ);
                iter.remove();
            }

            // Revert the template's target to the original target.
            if (fOriginalTarget != null) {
                getTemplateVisit().getExposures().get(0).setTarget(fOriginalTarget);
            }

            // Next iterate over the offsets and add new visits for each tile
            // beyond the first.
            ProgressMonitor.setProgress(REGENERATING_VISITS, 40);
            Vector<Point2D.Double> lPatternOffsets = getPattern().getAllOffsets();
            // Starts at 1 because offset 0 belongs to the template.
            for (int i = 1; i < lPatternOffsets.size(); i++) {
                PatternTileVisitSpecification lTileVisit = getTemplateVisit().cloneVisitSpecification();
                lTileVisit.setPatternIndex(i);
                add(lTileVisit, true);
                // The clone's orient is linked to the template and its own ranges are cleared, so
                // only the template holds orient ranges.
                lTileVisit.setSameOrientAs(getTemplateVisit());
                lTileVisit.clearOrientRanges();

                // true means that, in celestial mode, each exposure gets a newly cloned target at
                // the tile's coordinates.
                moveVisit(lTileVisit, true);
                // With six offsets, i = 3 reports 40 + 50 * 3 / 6 = 65 percent, while the second
                // monitor reports (3 + 1) / 6 * 100, about 66.7 percent.
                ProgressMonitor.setProgress(REGENERATING_VISITS, 40 + 50 * ((double) i / lPatternOffsets.size()));
                ProgressMonitor.setProgress("Adding new Visits", (i + 1.0) / lPatternOffsets.size() * 100);
            }

            // Move the template visit last, after the other tile visits.
            ProgressMonitor.setProgress(REGENERATING_VISITS, 90);
            // The template's exposures are also placed at its own offset; in celestial mode this
            // gives the template a cloned target as well.
            moveVisit(getTemplateVisit(), true);

        } finally {
            // make sure we return TinaConstraintPriorities to its enabled
            // state.
            TinaConstraintPriorities.enableBatchPriorities();
        }

        // Set only when no exception escaped, because it comes after the finally block.
        fTilesGenerated = true;
        ProgressMonitor.setProgress(REGENERATING_VISITS, 100);

        time = System.currentTimeMillis() - time;
        MessageLogger.getInstance().writeDebug(this, "Time to regenerate mosaic tiles: [" + time + " ms]");
    }

    /**
     * Replaces each non-template tile with a new clone of the template. The tile's visit number,
     * pattern index and pattern offset are kept, so its placement survives while its contents
     * follow the template. If iSaveVisitRequirements is true, the old tile's requirements are
     * copied to the clone and its orient is not relinked.
     */
    public void syncScienceDataWithTemplate(boolean iSaveVisitRequirements) {
        long time = System.currentTimeMillis();

        try {
            TinaConstraintPriorities.disableBatchPriorities();

            List<PatternTileVisitSpecification> lVisitSpecs = getChildren(PatternTileVisitSpecification.class);
            // The old tiles are removed only after the loop, once every replacement has been
            // added.
            List<PatternTileVisitSpecification> lVisitsToRemove = new Vector<PatternTileVisitSpecification>();
            List<PatternTileVisitSpecification> lNewVisits = new Vector<PatternTileVisitSpecification>();
            for (int j = 0; j < lVisitSpecs.size(); j++) {
                PatternTileVisitSpecification lVisSpec = lVisitSpecs.get(j);
                // With four tiles, j = 1 reports 90 * 2 / 4 = 45 percent; the finally block
                // reports 100.
                ProgressMonitor.setProgress(UPDATING_SCIENCE_CONFIG, 90 * (j + 1.0) / (lVisitSpecs.size()));
                if (lVisSpec != getTemplateVisit()) {
                    int patternIndex = lVisSpec.getPatternIndex();
                    Point2D.Double mosaicTileOffset = lVisSpec.getPatternOffset();
                    String visitNumber = lVisSpec.getNumber();
                    //Temporarily turn off initialization of visit requirements
                    //while cloning the template visit when they are to be kept.
                    getTemplateVisit().setInitRequirements(!iSaveVisitRequirements);
                    PatternTileVisitSpecification lNewVis = getTemplateVisit().cloneVisitSpecification();
                    // Restored right after cloning, so later clones of the template initialize
                    // their requirements again.
                    getTemplateVisit().setInitRequirements(true);

                    if (iSaveVisitRequirements) {
                        lVisSpec.copyRequirementsTo(lNewVis);
                    }

                    lVisitsToRemove.add(lVisSpec);
                    lNewVis.setNumber(visitNumber);
                    // Added first; the number was set just before, and the index and offset are
                    // set afterwards.
                    add(lNewVis, true);
                    lNewVis.setPatternIndex(patternIndex);

                    //Link orients to the template only when the visit requirements are not kept
                    if (!iSaveVisitRequirements) {
                        lNewVis.setSameOrientAs(getTemplateVisit());
                        lNewVis.clearOrientRanges();
                    }

                    //Keep the pattern offset of the replaced tile visit
                    lNewVis.setPatternOffset(mosaicTileOffset);

                    lNewVisits.add(lNewVis);
                }
            }
            remove(lVisitsToRemove);

        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
            ProgressMonitor.setProgress(UPDATING_SCIENCE_CONFIG, 100);
        }

        time = System.currentTimeMillis() - time;
        MessageLogger.getInstance().writeDebug(this, "Time to update science data: [" + time + " ms]");
    }

    /**
     * Method for converting all the children of the mosaic from relative offsets
     * to fixed targets.
     */
    public void convertToCelestial() {

        long time = System.currentTimeMillis();

        try {

            // Disable Cosi constraints for performance reasons.
            TinaConstraintPriorities.disableBatchPriorities();

            // Unlike regenerateVisits, this method does not reset the template's pattern index or
            // recompute the offsets before converting.
            ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 0);
            // Reset and set the PosTarg of each exposure of the template visit.
            for (ExposureSpecification lExpSpec : getTemplateVisit().getExposures()) {
                XYOffset lPosTarg = lExpSpec.getSpecialRequirements().getPosTarg();
                if (lPosTarg != null) {
                    lExpSpec.setPosTarg(null, null);
                    lExpSpec.setPosTarg(lPosTarg.getX(), lPosTarg.getY());
                }
            }

            // For celestial targets, remember the template visit's target
            // unless it is one of the cloned targets, then remove the cloned
            // targets.
            if (CELESTIAL.equals(fNewTargetType.getValue())) {
                Target lTemplateTarg = getTemplateVisit().getExposures().get(0).getTarget();
                if (!fClonedTargets.contains(lTemplateTarg)) {
                    fOriginalTarget = lTemplateTarg;
                }
            }

            ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 20);
            // Targets cloned by earlier runs are removed from the proposal before the conversion
            // clones new ones.
            Iterator<Target> iter = fClonedTargets.iterator();
            while (iter.hasNext()) {
                Target targ = iter.next();
                ((ProposalSpecification) getTinaDocument()).getTargets().remove(targ);
                iter.remove();
            }

            // Next iterate over all the visits and convert their relative
            // offsets to fixed targets.
            ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 40);
            // Every tile, the template included, is converted. Passing null makes
            // moveVisitToCelestial point the exposures at the new targets and reset each tile's
            // pattern index to -1 and its offset to zero.
            List<PatternTileVisitSpecification> lVisitSpecs = getChildren(PatternTileVisitSpecification.class);
            int i = 0;
            for (PatternTileVisitSpecification lVisit : lVisitSpecs) {
                moveVisitToCelestial(lVisit, null);
                // i is incremented after it is read, so with four visits the progress goes 40,
                // 52.5, 65 and 77.5.
                ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 40 + 50 * ((double) i++ / lVisitSpecs.size()));
            }

            ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 90);

        } finally {
            // make sure we return TinaConstraintPriorities to its enabled
            // state.
            TinaConstraintPriorities.enableBatchPriorities();
            // In the finally block, so the flag is true after any call, including one that throws.
            setConvertedToCelestial(true);
        }

        ProgressMonitor.setProgress(CONVERTING_TO_CELESTIAL, 100);
        time = System.currentTimeMillis() - time;
        MessageLogger.getInstance().writeDebug(this, "Time to convert to celestial: [" + time + " ms]");
    }

    /**
     * Expects iClone to be an HstQuadPattern, since it is cast without a check. Every visit number
     * in the copy, nested ones included, is cleared, the copy is renumbered, and it gets this
     * pattern's immediate offsets, which are read before the copy is changed.
     */
    public void updateAfterCloning(TinaDocumentElement iClone) {
        Vector< 
        Point2D.Double> lOffsets = getPattern().getImmediateOffsets();
        HstQuadPattern lPattern = (HstQuadPattern) iClone;
        for (VisitSpecification lVisit : lPattern.getChildren(VisitSpecification.class, TinaDocumentElement.ALL)) {
            lVisit.setNumber(null);
        }
        lPattern.renumberIndeces();
        lPattern.getPattern().setImmediateOffsets(lOffsets);
    }

    private void moveVisit(PatternTileVisitSpecification iVisit, boolean iCreateNewTarget) {

        if (!iVisit.isPatternIndexSpecified()) {
            // A tile without a pattern index has nothing to move.
            return;
        }

        // A tile with no offset is placed at the origin.
        Point2D.Double lOffset = iVisit.getPatternOffset();
        if (lOffset == null) {
            lOffset = new Point2D.Double(0, 0);
        }

        if (CELESTIAL.equals(fNewTargetType.getValue())) {
            for (ExposureSpecification lExp : iVisit.getExposures()) {
                if (lExp.getTarget() instanceof HstFixedTarget) {
                    HstFixedTarget lExpTarg = (HstFixedTarget) lExp.getTarget();
                    // Coordinates always start from fOriginalTarget rather than the exposure's
                    // current target, so repeated moves do not add up; a missing position falls
                    // back to Coords.ZERO.
                    Coords lCoord = ((FixedTarget) fOriginalTarget).getCoordinates();
                    if (lCoord == null) {
                        lCoord = Coords.ZERO;
                    }
                    // For an offset of (3, 4) arcsec, the distance is 5 arcsec and atan2(3, 4)
                    // gives a bearing of about 36.87 degrees from +y toward +x. The aperture
                    // angle, plus the pattern angle in celestial mode, is then added to that
                    // bearing.
                    double lDist = Math.sqrt(lOffset.x * lOffset.x + lOffset.y * lOffset.y);
                    double lBearing = Math.toDegrees(Math.atan2(lOffset.x, lOffset.y));
                    lCoord = lCoord.add(Angle.arcsecs(lDist), Angle.degrees(lBearing + getAngleOffset(ApertureMap.getInstance().getApertureFromExposure(lExp))));

                    // Clone a new target at the offset coordinates when requested.
                    if (iCreateNewTarget) {
                        // The clone is recorded in fClonedTargets so the next regeneration can
                        // remove it. A target named T on tile index 3 becomes T-CLONE-3.
                        HstFixedTarget lNewTarg = (HstFixedTarget) lExpTarg.clone();
                        fClonedTargets.add(lNewTarg);
                        lNewTarg.setCoordinates(lCoord);
                        lNewTarg.setName(lExpTarg.getName() + "-CLONE-" + iVisit.getPatternIndex());
                        ((ProposalSpecification) getTinaDocument()).getTargets().add(lNewTarg, true);
                        lExp.setTarget(lNewTarg);
                    } else {
                        // Otherwise move the exposure's current target.
                        ((FixedTarget) lExp.getTarget()).setCoordinates(lCoord);
                    }
                }
            }
        } else {
            // Each non-parallel exposure gets the tile offset plus its own pattern PosTarg, e.g.
            // (10, -5) plus (1, 2) gives (11, -3); parallel exposures keep their PosTarg.
            for (ExposureSpecification lExp : iVisit.getExposures()) {
                if (!lExp.isParallel()) {
                    XYOffset lPatternPosTarg = lExp.getSpecialRequirements().getPatternPosTarg();
                    double pattXOffset = lPatternPosTarg == null ? 0 : lPatternPosTarg.getX();
                    double pattYOffset = lPatternPosTarg == null ? 0 : lPatternPosTarg.getY();
                    Double xOffset = lOffset.x + pattXOffset;
                    Double yOffset = lOffset.y + pattYOffset;

                    lExp.setPosTarg(xOffset.doubleValue(), yOffset.doubleValue());
                }
            }
        }
    }

    /**
     * iNewTargetList selects the mode. With null, the visit is converted for good: its index and
     * offset are reset, the clones are added to the proposal and to fClonedTargets, and the
     * exposures are pointed at them. With a list, the clones are only collected for export and the
     * visit is left unchanged.
     */
    private void moveVisitToCelestial(PatternTileVisitSpecification iVisit, List<HstFixedTarget> iNewTargetList) {
        Point2D.Double lPatternOffset = iVisit.getPatternOffset();
        if (lPatternOffset == null) {
            lPatternOffset = new Point2D.Double(0, 0);
        }

        if (iNewTargetList == null) {
            // The offset was read above, before this reset, so the conversion still uses the
            // tile's old position.
            iVisit.setPatternIndex(-1);
            iVisit.setPatternOffset(new Point2D.Double(0, 0));
        }
        // The displayed orient feeds computePosTargDestination, so the offset is turned into sky
        // coordinates at the visit's orientation.
        Angle lOrientation = getVisitDisplayOrient(iVisit);        

        // Iterate over the exposures of this visit and clone each target once
        // at its new coordinates; the map keeps track of the targets already
        // cloned.
        HashMap<HstFixedTarget, HstFixedTarget> lTargetMap = new HashMap<HstFixedTarget, HstFixedTarget>();
        for (ExposureSpecification lExp : iVisit.getExposures()) {
            if (!lExp.isParallel() && lExp.getTarget() instanceof HstFixedTarget) {
                HstFixedTarget lExpTarg = (HstFixedTarget) lExp.getTarget();
                ApertureIF lAper = ApertureMap.getInstance().getApertureFromExposure(lExp);
                // Exposures whose aperture cannot be resolved keep their current target and
                // produce no clone.
                if (lAper != null) {
                    HstFixedTarget lNewTarg = lTargetMap.get(lExpTarg);
                    if (lNewTarg == null) {
                        Coords lOriginCoords = lExpTarg.getCoordinates();
                        Coords lNewCoords = lAper.computePosTargDestination(lPatternOffset, lOriginCoords, lOrientation);
                        lNewTarg = (HstFixedTarget) lExpTarg.clone();
                        lNewTarg.setCoordinates(lNewCoords);
                        // Named after the visit number, e.g. a target T in visit 5 becomes T-V5;
                        // exposures that share one target share one clone through lTargetMap.
                        lNewTarg.setName(lExpTarg.getName() + "-V" + iVisit.getNumber());
                        lTargetMap.put(lExpTarg, lNewTarg);

                        if (iNewTargetList == null) {
                            fClonedTargets.add(lNewTarg);
                            ((ProposalSpecification) getTinaDocument()).getTargets().add(lNewTarg, true);
                        } else {
                            iNewTargetList.add(lNewTarg);
                        }
                    }
                    if (iNewTargetList == null) {
                        lExp.setTarget(lNewTarg);
                    }
                }
            }
        }
    }

    /**
     * Reads the provider's orient string as degrees. With no provider, or with a string that fails
     * to parse as a number, the orient is 0 degrees.
     */
    private Angle getVisitDisplayOrient(PatternTileVisitSpecification iVisit) {
        Angle lOrient = null;
        ExposureExtentProvider lProvider = getExposureExtentProvider();
        if (lProvider != null) {
            String lOrientString = lProvider.getDisplayOrient(iVisit);
            try {
                lOrient = new Angle(Double.parseDouble(lOrientString), AngleUnits.DEGREES);
            } catch (NumberFormatException ex) {
                // Fall through to the default orient if no orient can be parsed.
            }
        }

        if (lOrient == null) {
            lOrient = new Angle(0, AngleUnits.DEGREES);
        }

        return lOrient;
    }

    /**
     * Fetched from the document on first use and cached. It stays null while the pattern has no
     * document, and then the next call tries again.
     */
    private ExposureExtentProvider getExposureExtentProvider() {
        if (fExposureExtentProvider == null) {
            HstProposalSpecification lDocument = (HstProposalSpecification) getTinaDocument();
            if (lDocument != null) {
                fExposureExtentProvider = lDocument.getExposureExtentProvider();
            }
        }

        return fExposureExtentProvider;
    }

    /**
     * Method to export the tile targets based on the inner quad pattern and its
     * tile offsets. The name of the file will be of the format:
     * Mosaic-N-tiles.targets, where N is this pattern's index number.
     *
     * It does nothing if the mosaic has already been converted to celestial.
     *
     * @param iOutputDir the directory to write the file to
     *
     * @return the output directory, or null if nothing was exported
     */
    public File exportTileTargets(File iOutputDir) {

        File lReturn = null;

        if (!isConvertedToCelestial()) {

            lReturn = iOutputDir;

            // Because a list is passed, moveVisitToCelestial only collects targets and leaves the
            // visits and the proposal unchanged.
            List<HstFixedTarget> lNewTargetList = new Vector<HstFixedTarget>();
            List<PatternTileVisitSpecification> lVisitSpecs = getChildren(PatternTileVisitSpecification.class);
            for (PatternTileVisitSpecification lVisit : lVisitSpecs) {
                moveVisitToCelestial(lVisit, lNewTargetList);
            }

            // No file is written when no tile produces a target, for example when every exposure
            // is parallel or its aperture cannot be resolved.
            if (lNewTargetList.isEmpty()) {
                lReturn = null;
            } else {
                try {
                    // For a pattern with index number 2, this gives <canonical
                    // dir>/Mosaic-2-tiles.targets.
                    String lFullPath = iOutputDir.getCanonicalPath() + "/" + "Mosaic-" + getIndexNumber() + "-tiles.targets";
                    File lTileTargetFile = new File(lFullPath);
                    HstProposalSpecification lProp = (HstProposalSpecification) getTinaDocument();
                    HstTargetImporterExporter lExporter = new HstTargetImporterExporter(HstProposalPhase.PHASE2MODE);
                    // The third argument is true unless the proposal is in phase one.
                    lExporter.exportTargets(lTileTargetFile, lNewTargetList, !lProp.isPhaseOne());

                } catch (IOException e) {
                    // A write failure is only logged, and the method then returns null, just as
                    // when nothing was exported.
                    MessageLogger.getInstance().writeError(this, "Error exporting tile targets to " + iOutputDir + " for mosiac " + getName() + ": " + e);
                    lReturn = null;
                }
            }
        }

        return lReturn;
    }

    public PatternTileVisitSpecification getTemplateVisit() {
        return fTemplateVisit.get();
    }

    /**
     * Returns the chooser's current value, which setTemplateVisit resets to null once a template
     * is set.
     */
    public VisitSpecification getValueTOfemplateVisitChooser() {
        return templateVisitChooser.get();
    }

    /**
     * Setting the current visit again does nothing. Otherwise the old template's exposures lose
     * the pattern dither field, its orient ranges are copied onto the new template, and the new
     * template's exposures gain the field.
     */
    private void setTemplateVisit(PatternTileVisitSpecification iVisit) {
        if (iVisit == fTemplateVisit.get()) {
            return;
        }

        List<OrientRange> lOrientRanges = null;
        if (fTemplateVisit.get() != null) {
            for (ExposureSpecification lExp : fTemplateVisit.get().getExposures()) {
                lExp.getSpecialRequirements().removePatternDitherField();
            }
            // The ranges are read before the switch, because updateOrientLinks clears the ranges
            // of every child that is not the template, the old template included.
            lOrientRanges = fTemplateVisit.get().getOrientRanges();
        }

        fTemplateVisit.set(iVisit);
        updateOrientLinks();

        // Update the diagnostic about a missing template visit.
        ensureTemplateVisitSpecified();

        if (fTemplateVisit.get() != null) {
            for (ExposureSpecification lExp : fTemplateVisit.get().getExposures()) {
                lExp.getSpecialRequirements().addPatternDitherField();
            }
            if (lOrientRanges != null) {
                for (OrientRange lRange : lOrientRanges) {
                    // Each saved range is applied with its own setOrient call, using the range's
                    // minimum and maximum spacecraft orients.
                    fTemplateVisit.get().getRequirements().setOrient(lRange.getMinSpacecraftOrientDegrees(), lRange.getMaxSpacecraftOrientDegrees(), null);
                }
            }
        }

        // Clear the template visit chooser once a template visit is set.
        if (iVisit != null) {
            templateVisitChooser.set(null);
        }

    }

    /**
     * Raises the "mosaic is not used" warning while there is no template and clears it once one
     * exists.
     */
    private void ensureTemplateVisitSpecified() {
        DiagnosticManager.ensureDiagnostic(this, HstQuadPattern.this, this, Severity.WARNING, "Mosaic is not used. No template visit has been added yet.", "Mosaic is not used. No template visit has been added yet.", getTemplateVisit() == null);
    }

    /**
     * The pattern angle and angle tolerance can be edited only when the target type is Celestial.
     */
    @CosiConstraint
    private void setAngleEditability() {
        fPatternAngle.setEditable(CELESTIAL.equals(fNewTargetType.getValue()));
        fAngleTolerance.setEditable(CELESTIAL.equals(fNewTargetType.getValue()));
    }

    /**
     * Produces the single legal tile: the outline of the aperture of the template's first
     * non-parallel exposure, rotated by minus the aperture angle so the tile lines up with the
     * pattern axes. It falls back to a default rectangle and returns an empty list when there is
     * no template. As a side effect it records that aperture's default overlaps and skews.
     */
    private final class CosiLegalTilesCalculator implements Calculator<Collection<? extends AptPatternTile>> {

        @Override
        public Collection<? extends AptPatternTile> calculate() {
            Vector<AptPatternTile> lTileList = new Vector<AptPatternTile>();
            PatternTileVisitSpecification lVisit = getTemplateVisit();
            if (lVisit != null) {
                AptPatternTile lTile = null;
                ExposureSpecification lFirstExposure = null;
                for (ExposureSpecification lExp : lVisit.getChildren(ExposureSpecification.class, TinaDocumentElement.ALL)) {
                    if (!lExp.isParallel()) {
                        lFirstExposure = lExp;
                        break;
                    }
                }
                if (lFirstExposure != null) {
                    ApertureIF lAperture = ApertureMap.getInstance().getApertureFromExposure(lFirstExposure);
                    if (lAperture != null && lAperture.getName() != null) {
                        List<List<Point2D.Double>> lPolygons = computeAperturePolygons(lAperture);
                        // For an angle offset of 90 degrees, lAngle is -90 degrees in radians, so
                        // cos is 0 and sin is -1, and the point (1, 0) maps to (0, 1).
                        double lAngle = Math.toRadians(getAngleOffset(lAperture) * -1.0);
                        for (List<Point2D.Double> lVertices : lPolygons) {
                            for (Point2D.Double point : lVertices) {
                                double x = point.x * Math.cos(lAngle) + point.y * Math.sin(lAngle);
                                double y = -1.0 * point.x * Math.sin(lAngle) + point.y * Math.cos(lAngle);                                
                                // The points are overwritten in place inside lPolygons, so the
                                // rotated polygons go straight into the tile.
                                point.x = x;
                                point.y = y;
                            }
                        }
                        lTile = new AptPatternTile("Pattern Tile", new PatternTile(lPolygons));
                        // Only stores the defaults; setDefaults applies them when the tile
                        // changes.
                        setDefaultSkewsAndOverlaps(lAperture);
                    }
                }
                if (lTile == null) {
                    lTile = createDefaultPatternTile("Pattern Tile");
                }
                lTileList.add(lTile);

                return lTileList;

            }

            return lTileList;
        }
    }

    /**
     * Selects the first legal tile, or null when there is none, so the chooser always follows the
     * calculator.
     */
    @CosiConstraint
    private void setTileChooserConstraint() {
        if (tileChooser.getLegalValues().size() <= 0) {
            tileChooser.set(null);
        } else {
            tileChooser.set(tileChooser.getLegalValues().iterator().next());
        }
    }

    /**
     * Puts the template's own "Orient" field on this form so it can be edited from the mosaic, and
     * removes that cell when there is no template. If the template has no field with that name,
     * the form is left as it is.
     */
    @CosiConstraint
    private void displayOrientFieldConstraint() {
        if (getTemplateVisit() != null) {
            TinaField[] lVisReqFields = getTemplateVisit().getProperties();
            TinaField lOrientField = null;
            for (TinaField lField : lVisReqFields) {
                if ("Orient".equals(lField.getName())) {
                    lOrientField = lField;
                    break;
                }
            }

            if (lOrientField != null) {
                putFormCell("Orient", lOrientField);
            }
        } else {
            removeFormCell("Orient");
        }
    }

    /**
     * The first tile visit among all children becomes the template, but only if it is active; an
     * inactive first child leaves the current template in place. With no children the template is
     * cleared.
     */
    @CosiConstraint
    private void setTemplateVisitConstraint() {
        List<PatternTileVisitSpecification> lAllChildren = getChildren(PatternTileVisitSpecification.class, TinaDocumentElement.ALL);
        if (lAllChildren.size() <= 0) {
            setTemplateVisit(null);
        } else {
            PatternTileVisitSpecification lNewTemplateCandidate = lAllChildren.get(0);
            if (lNewTemplateCandidate.isActive()) {
                setTemplateVisit(lNewTemplateCandidate);
            }
        }
    }

    /**
     * Stores the aperture's default overlaps and skews as given by ApertureLookup; setDefaults
     * copies them into the pattern fields.
     */
    private void setDefaultSkewsAndOverlaps(ApertureIF iAperture) {
        defaultRowOverlap = ApertureLookup.getRowOverlap(iAperture);
        defaultColOverlap = ApertureLookup.getColumnOverlap(iAperture);
        defaultSkewX = ApertureLookup.getSkewX(iAperture);
        defaultSkewY = ApertureLookup.getSkewY(iAperture);
    }

    /**
     * Before any aperture has been looked up, these are the Java defaults, so all four fields are
     * set to 0.0.
     */
    private void setDefaults() {
        rowOverlapPct.setValue(defaultRowOverlap);
        colOverlapPct.setValue(defaultColOverlap);
        skewX.setValue(defaultSkewX);
        skewY.setValue(defaultSkewY);
    }

    /**
     * Only the template's first exposure supplies the aperture. With no template the label asks
     * for one in red; with a template whose aperture is missing it asks, in red, for a completed
     * exposure; otherwise it names the aperture.
     */
    @CosiConstraint
    private void updateVisitLabel() {

        String lAperture = null;
        PatternTileVisitSpecification lTemplateVisit = getTemplateVisit();
        if (lTemplateVisit != null) {
            List<ExposureSpecification> lExps = lTemplateVisit.getExposures();
            if (lExps != null && lExps.size() > 0 && lExps.get(0) != null && lExps.get(0).getAperture() != null) {
                lAperture = lExps.get(0).getAperture();
            }
        }

        if (lTemplateVisit == null) {
            fLabelField.setValue("<html><font color=\"red\">" + "Create or drag a visit into the mosaic container to act<br>" + "as the mosaic's template visit</font></html>");
        } else {
            String lApertureMsg = "<b>" + lAperture + "</b> will be the Aperture used for calculating tile offsets.";
            if (lAperture == null) {
                lApertureMsg = "<font color=\"red\">Please complete at least one Exposure in " + lTemplateVisit;
            }
            fLabelField.setValue("<html><b>" + lTemplateVisit + "</b> will be this mosaic's template visit<br>" + lApertureMsg + "</html>");
        }
    }

    /**
     * Changes editability of the eight fields set by the constructor's setProperties call, and
     * records the flag.
     */
    public void setMosaicEditable(boolean iIsEditable) {
        fIsMosaicEditable = iIsEditable;
        for (TinaField lField : getProperties()) {
            lField.setEditable(iIsEditable);
        }
    }

    public boolean isMosaicEditable() {
        return fIsMosaicEditable;
    }

    /**
     * Links each non-template child's orient to the template and clears the child's own ranges.
     * Nothing happens while the document is loading, so ranges read from XML are kept.
     */
    private void updateOrientLinks() {
        if (getTinaDocument() != null && !getTinaDocument().isLoading()) {
            List<PatternTileVisitSpecification> lChildren = getChildren(PatternTileVisitSpecification.class, TinaDocumentElement.ALL);
            if (lChildren != null && lChildren.size() > 0) {
                for (PatternTileVisitSpecification lChild : lChildren) {
                    if (getTemplateVisit() != lChild) {
                        lChild.clearOrientRanges();
                        lChild.getRequirements().setSameOrientAs(getTemplateVisit());
                    }
                }
            }
        }
    }

    /**
     * A 35 by 25 rectangle centered on the origin, used when the template has no usable aperture.
     */
    private AptPatternTile createDefaultPatternTile(String iName) {
        List<List<Point2D.Double>> lPolygons = new Vector<List<Point2D.Double>>();

        Vector<Point2D.Double> lPoints = new Vector<Point2D.Double>();
        lPoints.add(new Point2D.Double(-17.5, -12.5));
        lPoints.add(new Point2D.Double(17.5, -12.5));
        lPoints.add(new Point2D.Double(17.5, 12.5));
        lPoints.add(new Point2D.Double(-17.5, 12.5));
        lPolygons = new Vector<List<Point2D.Double>>();
        lPolygons.add(lPoints);

        return new AptPatternTile(iName, new PatternTile(lPolygons));
    }

    /**
     * A composite aperture gives one polygon per member aperture, each relative to the composite's
     * reference offset; any other aperture gives one polygon from its composite primary aperture,
     * relative to that primary's reference offset.
     */
    private List<List<Point2D.Double>> computeAperturePolygons(ApertureIF iAperture) {
        if (iAperture instanceof CompositeAperture) {
            List<List<Point2D.Double>> lPolygons = new Vector<List<Point2D.Double>>();
            CompositeAperture cAp = (CompositeAperture) iAperture;
            for (ApertureIF ap : cAp.getApertures()) {
                List<Point2D.Double> lPoints = new Vector<Point2D.Double>();
                for (Point2D.Double point : ap.getRelativeVPosition(cAp.getReferenceOffset(), false)) {
                    lPoints.add(point);
                }
                lPolygons.add(lPoints);
            }
            return lPolygons;
        } else {
            List<List<Point2D.Double>> lPolygons = new Vector<List<Point2D.Double>>();
            lPolygons.add(Arrays.asList(iAperture.getCompositePrimaryAperture().getRelativeVPosition(iAperture.getCompositePrimaryAperture().getReferenceOffset(), false)));
            return lPolygons;
        }
    }

    /**
     * A composite aperture uses its primary angle, any other its own angle offset. In celestial
     * mode the pattern angle is added, e.g. 45 plus 30 gives 75 degrees.
     */
    private double getAngleOffset(ApertureIF iAperture) {
        double lAngle;
        if (iAperture instanceof CompositeAperture) {
            lAngle = iAperture.getCompositePrimaryAngle();
        } else {
            lAngle = iAperture.getAngleOffset();
        }

        if (fPatternAngle.getValue() != null && CELESTIAL.equals(fNewTargetType.getValue())) {
            lAngle += fPatternAngle.getValue();
        }

        return lAngle;
    }

    @Override
    public org.jdom2.Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);

        return lElement;
    }

    /**
     * The attributes are written first and then every child's element; initializeFromDom rebuilds
     * only the children named PatternTileVisit.
     */
    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        String lText = fNewTargetType.getValue();
        if (lText != null) {
            iElement.setAttribute("NewTargetType", lText);
        }
        iElement.setAttribute("TilesGenerated", Boolean.toString(fTilesGenerated));
        iElement.setAttribute("ConvertedToCelestial", Boolean.toString(fConvertedToCelestial));

        if (fApertureColor.getValue() != null) {
            iElement.setAttribute(DOM_APERTURE_COLOR, String.valueOf(fApertureColor.getValue().getRGB()));
        }

        // Add the DOM elements of all the children of this pattern.
        for (Iterator<TinaDocumentElement> children = getChildren(ALL).iterator(); children.hasNext();) {
            iElement.addContent(children.next().getDomElement());
        }

    }

    /**
     * Missing attributes leave the current values as they are. Each PatternTileVisit child is
     * added to this pattern before it is initialized from its element. The regeneration warning is
     * cleared at the end, since Rows, Columns or Tile changes made while reading may have raised
     * it.
     */
    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        Attribute lAttribute = iElement.getAttribute("NewTargetType");
        if (lAttribute != null) {
            fNewTargetType.setValue(lAttribute.getValue());
        }
        lAttribute = iElement.getAttribute("TilesGenerated");
        if (lAttribute != null) {
            fTilesGenerated = Boolean.parseBoolean(lAttribute.getValue());
        }
        lAttribute = iElement.getAttribute("ConvertedToCelestial");
        if (lAttribute != null) {
            fConvertedToCelestial = Boolean.parseBoolean(lAttribute.getValue());
        }

        if (iElement.getAttribute(DOM_APERTURE_COLOR) != null) {
            // new Color(int) ignores the alpha bits, so for example -65536 (0xFFFF0000) reads back
            // as opaque red.
            Color lColor = new Color(Integer.parseInt(iElement.getAttribute(DOM_APERTURE_COLOR).getValue()));
            fApertureColor.setValue(lColor);
        }

        // Now populate the children of the Pattern
        List lElements = iElement.getChildren();
        Iterator lIter = lElements.iterator();
        while (lIter.hasNext()) {
            Element lElement = (Element) lIter.next();
            if ("PatternTileVisit".equals(lElement.getName())) {
                PatternTileVisitSpecification lVisit = new PatternTileVisitSpecification();
                add(lVisit, true);
                lVisit.initializeFromDom(lElement);
            }
        }

        setUpdateNeeded(false);
    }

    /**
     * Once the pattern is in a document, the orient links are refreshed, because updateOrientLinks
     * does nothing while getTinaDocument returns null.
     */
    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();

        // Link the orients of the tile visits to the template visit.
        updateOrientLinks();
    }

    public Color getApertureColor() {
        return fApertureColor.getValue();
    }

    /**
     * Assigned in the constructor and offered by cosiConfigureActions together with the proposal's
     * new-mosaic action.
     */
    public CreationAction<PatternTileVisitSpecification> newVisitAction;
    /**
     * Cache for getExposureExtentProvider; it stays null until the pattern belongs to a document.
     */
    private ExposureExtentProvider fExposureExtentProvider;
    /**
     * The listener compares changed property names with these names to show or hide the matching
     * form sections.
     */
    public static final String SHOW_PREVIEW = "Show Preview";
    public static final String SHOW_POSTARG_CELEST = "Show Targ Type";
    public static final String SHOW_OUTLINE = "Show Outline";
    public static final String SHOW_CONVERT = "Show Convert";
    public static final String STEP_1 = "Step 1";
    public static final String STEP_2 = "Step 2";
    public static final String STEP_3 = "Step 3";
    public static final String STEP_4 = "Step 4";
    public static final String STEP_5 = "Step 5";
    public static final String VISIT_MODIFICATION = "Visit Modification";
    public TinaBooleanField fShowPreview;
    public TinaBooleanField fShowPostarg;
    public TinaBooleanField fShowOutline;
    public TinaBooleanField fShowConvert;
    public TinaLabelField fVisitModificationText;
    public TinaLabelField fStep1;
    public TinaLabelField fStep2;
    public TinaLabelField fStep3;
    public TinaLabelField fStep4;
    public TinaLabelField fStep5;
    /**
     * Task names for ProgressMonitor; each long operation reports its steps under one of these
     * names.
     */
    private static String REGENERATING_VISITS = "Regenerating Visits";
    private static String UPDATING_SCIENCE_CONFIG = "Updating Science Configuration";
    private boolean fIsMosaicEditable;

    // Default skew and overlap values of the template visit's aperture,
    // applied to the pattern by setDefaults().
    private double defaultRowOverlap;
    private double defaultColOverlap;
    private double defaultSkewX;
    private double defaultSkewY;
    /**
     * The initializer runs before the constructor body, which then sets the value to POS_TARG;
     * moveVisit, getAngleOffset and the celestial branches all read it.
     */
    private CosiConstrainedSelection<String> fNewTargetType = CosiConstrainedSelection.builder(this, NEW_TARGET_TYPE, true).setLegalValues(new String[]{POS_TARG, CELESTIAL}).build();

}
