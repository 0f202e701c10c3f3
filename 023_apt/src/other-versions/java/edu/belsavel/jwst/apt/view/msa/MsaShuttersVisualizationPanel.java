/*
 * Shows a shutter-array configuration as an SVG drawing in a Swing panel and lets the user edit
 * it. populateSvgDocument builds a centred group with four layers in paint order: a backdrop
 * image, one coloured rect per non-closed shutter, quadrant rects overlaid with a grid pattern,
 * and planner sources. Changes run inside makeChange runnables that either rebuild the shutter or
 * backdrop layer or edit single shutter elements in place. Mouse events on a quadrant rect are
 * mapped to a shutter location, which drives the status text and, when a builder is set, opening
 * or closing shutters. fShutters, fShuttersBuilder and fShutterGroup are shared by the CSV
 * buttons, the setters and the event listeners.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.QuadRegion;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.Quadrant;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.io.MsaCsvConverter;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.utilities.FileExtensionFilter;
import edu.belsavel.util.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.apache.batik.dom.svg.SVGOMPoint;
import org.apache.batik.util.AbstractParsedURLProtocolHandler;
import org.apache.batik.util.Base64EncoderStream;
import org.apache.batik.util.ParsedURL;
import org.apache.batik.util.ParsedURLData;
import org.apache.batik.util.SVGConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGPoint;
import org.w3c.dom.svg.SVGRect;

/**
 * Listens to the source context so the planner-source layer can be redrawn, and adds the shutter
 * layers and the CSV export and import buttons.
 */
public final class MsaShuttersVisualizationPanel extends MsaSourcesVisualizationPanel implements MsaSourceContext.ContextListener {

    /**
     * Width of the gray grid bars in the same units as the shutter size; createPattern offsets the
     * pattern by half of this width.
     */
    private static final double STORKE_WIDTH = DocumentDescription.sShutterSize.getX() * 0.1195219123506; // Grid bar width relative to the shutter size.
    /**
     * Supplies the document size, the region of each quadrant and the sky-to-array conversion used
     * for sources.
     */
    protected final DocumentDescription fSvgDocDescription;

    /**
     * Current shutter layer; refreshShutters replaces the element, so code that needs it reads
     * this field at the moment of use.
     */
    private Element fShutterGroup;

    private Element fImageGroup;
    /**
     * An empty name means no backdrop image is drawn.
     */
    private String fBackDropImageFileName = "";

    /**
     * Configuration being displayed; after setShuttersBuilder it is the builder itself, so edits
     * to the builder show up in what is read back here.
     */
    private MsaShutterConfiguration fShutters;
    private MsaShutterConfigurationMetaData fMetaData;
    /**
     * Null means the view is read-only: clicks and CSV import do nothing.
     */
    private MsaShutterConfigurationBuilder fShuttersBuilder;

    /**
     * Document centre, set in populateSvgDocument and used as the translation of the top-level
     * group.
     */
    private MsaFramePoint fSvgReferencePoint;

    /**
     * Writes the displayed configuration to a user-chosen CSV file; a cancelled dialog writes
     * nothing, and an IOException is only printed to standard output.
     */
    final JButton fExportToCsvButton = new JButton(new AbstractAction("Export to CSV") {
        public void actionPerformed(ActionEvent e) {
            File file = getFileToWrite();
            if (file == null) {
                return;
            }
            try (PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)))) {
                MsaCsvConverter.convertToCsv(out, fShutters);
                out.flush();
            } catch (IOException ex) {
                System.out.println("Error writing csv file.");
            }
        }
    });

    /**
     * Reads a CSV file into the builder and redraws the shutters; any text returned by the
     * converter is shown in a read-only scrolling dialog.
     */
    final JButton fImportCsvButton = new JButton(new AbstractAction("Import CSV") {

        @Override
        public void actionPerformed(ActionEvent aActionEvent) {

            // Without a builder there is nothing to load the file into.
            if (fShuttersBuilder == null) {
                return;
            }

            File file = getFileToRead();
            if (file == null) {
                return;
            }

            try (Reader in = new FileReader(file)) {
                // The converter writes into the builder and returns a message, which is empty when
                // there is nothing to report.
                final String popUpMessage = MsaCsvConverter.convertFromCsv(fShuttersBuilder, in);

                // The import button is only visible after setShuttersBuilder, so fShutters is the
                // builder here and a full rebuild shows the imported states.
                makeChange(new Runnable() {
                    public void run() {
                        refreshShutters(fSvgCanvas.getSVGDocument());
                    }
                });

                if (!popUpMessage.isEmpty()) {
                    JTextArea textArea = new JTextArea(popUpMessage);
                    textArea.setEditable(false);
                    textArea.setLineWrap(false);

                    // A fixed 450 by 200 viewport with a permanent vertical scrollbar keeps a long
                    // report from growing the dialog.
                    final JScrollPane theScrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    theScrollPane.setPreferredSize(new Dimension(450, 200));
                    TinaOptionPane.showMessageDialog(null, theScrollPane);
                }
            } catch (IOException ex) {
                System.out.println("Error reading csv file.");
            }
        }
    });

    /**
     * Returns null unless the user approves the open dialog, which is limited to .csv files.
     */
    private static File getFileToRead() {
        FileExtensionFilter psef = new FileExtensionFilter(false, true).addExtension("csv");
        int returnValue = TinaFileChooser.showOpenDialog(new FileExtensionFilter[] {psef});
        if (returnValue != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return TinaFileChooser.getSelectedFile();
    }

    /**
     * Same as getFileToRead but with a save dialog; callers treat null as cancel.
     */
    private static File getFileToWrite() {
        FileExtensionFilter psef = new FileExtensionFilter(false, true).addExtension("csv");
        int returnValue = TinaFileChooser.showSaveDialog(new FileExtensionFilter[] {psef});
        if (returnValue != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return TinaFileChooser.getSelectedFile();
    }

    /**
     * Each colour carries the SVG colour keyword used as a fill and an rgb() form returned by
     * asRgb.
     */
    public enum SvgColor {
        BLACK("black", "rgb(0,0,0)"),
        RED("red", "rgb(255,0,0)"),
        GREEN("green", "rgb(0,255,0)"),
        BLUE("blue", "rgb(0,0,255)"),
        GRAY("gray", "rgb(127,127,127)"),
        DARK_GRAY("darkgray", "rgb(100,100,100)"),
        MAGENTA("magenta", "rgb(255,0,255)"),
        GOLD("gold", "rgb(255,232,124)"),
        YELLOW("yellow", "rgb(255,255,0)"),
        ;

        private final String fSvgString, fRgb;

        private SvgColor(String aSvgString, String aRgb) {
            fSvgString = aSvgString;
            fRgb = aRgb;
        }

        public String asRgb() { return fRgb; }
    }

    /**
     * CLOSED has no entry because closed shutters get no element; any other state missing here is
     * logged by createShutter and not drawn.
     */
    public static final Map<MsaShutterData.State, SvgColor> SHUTTER_COLORS
            = ImmutableMap.<MsaShutterData.State, SvgColor>of(
                    MsaShutterData.State.OPEN, SvgColor.GOLD,
                    MsaShutterData.State.STUCK_CLOSED, SvgColor.GRAY,
                    MsaShutterData.State.STUCK_OPEN, SvgColor.RED);

    /**
     * fSvgDocDescription is assigned before fCreateDoc runs, and the CSV buttons are added below
     * the existing controls.
     */
    public MsaShuttersVisualizationPanel(DocumentDescription aSvgDocDescription, MsaSourceContext aContext) {
        super(aContext);
        AnalyticsAction.addAnalytics(fExportToCsvButton, AnalyticsTracker.Category.FE);
        AnalyticsAction.addAnalytics(fImportCsvButton, AnalyticsTracker.Category.FE);
        setPreferredSize(new Dimension(400, 400));
        fSvgDocDescription = aSvgDocDescription;

        updateInteractors();
        fCreateDoc.run();

        Box buttonRow = Box.createHorizontalBox();
        buttonRow.add(fExportToCsvButton);
        buttonRow.add(fImportCsvButton);
        fControls.add(BorderLayout.SOUTH, buttonRow);
    }

    /**
     * Convenience form that also shows a fixed configuration; it does not set a builder, so the
     * view stays read-only.
     */
    public MsaShuttersVisualizationPanel(DocumentDescription aSvgDocDescription, MsaShutterConfiguration aShutters, MsaShutterConfigurationMetaData aMetaData, MsaSourceContext aContext) {
        this(aSvgDocDescription, aContext);

        setShutters(aShutters);
        setMetaData(aMetaData);
    }

    /**
     * Stores the image file name and rebuilds the backdrop layer; an empty name leaves that layer
     * empty.
     */
    public void setAssociatedImage(String aAssociatedImage) {
        fBackDropImageFileName = aAssociatedImage;
        makeChange(new Runnable() {
            public void run() {
                refreshBackdrop();
            }
        });
    }

    /**
     * The identity check skips a redundant rebuild; the import button is hidden because a plain
     * configuration cannot be written to, and setShuttersBuilder shows it again.
     */
    public void setShutters(MsaShutterConfiguration aShutters) {
        if (fShutters == aShutters) {
            return;
        }
        fShutters = aShutters;
        fImportCsvButton.setVisible(false);
        makeChange(new Runnable() {
            public void run() {
                refreshShutters(fSvgCanvas.getSVGDocument());
            }
        });
    }

    /**
     * Metadata is only read for the hover text, so no redraw is needed.
     */
    public void setMetaData(MsaShutterConfigurationMetaData aMetaData) {
        if (fMetaData == aMetaData) {
            return;
        }
        fMetaData = aMetaData;
    }

    /**
     * The builder becomes the displayed configuration; setShutters hides the import button, so it
     * must be made visible after that call.
     */
    public void setShuttersBuilder(MsaShutterConfigurationBuilder aShuttersBuilder) {
        fShuttersBuilder = aShuttersBuilder;
        setShutters(fShuttersBuilder);
        fImportCsvButton.setVisible(true);
    }

    public double getDocumentWidth() { return fSvgDocDescription.getSvgDocumentSize().getX(); }
    public double getDocumentHight() { return fSvgDocDescription.getSvgDocumentSize().getY(); }

    /**
     * Redraws every shutter that can move to iState in that state and writes the change into the
     * builder if there is one; without a builder only the drawing changes, and shutters that
     * cannot move keep their state.
     */
    public void setStateToAll(final State iState) {
        makeChange(new Runnable() {
            public void run() {
                refreshShutters(fSvgCanvas.getSVGDocument(), iState);
            }
        });
    }

    @Override
    protected void onRenderingReady() {
        // Fits the whole document into the current canvas size using 0.8 of the physical scaling
        // factor.
        fitIntoPanel(fSvgCanvas.getSize().width, fSvgCanvas.getSize().height, getDocumentWidth(), getDocumentHight(), 0.8 * MsaPhysicalParameters.DOCUMENT_SCALING_FACTOR, true);
    }

    /**
     * Redraws the source layer for a new pointing. A null pointing returns early and leaves the
     * old sources in place. A source in several of the sets gets one element for each call whose
     * set contains it.
     */
    public void setSources(
            final Set<? extends PlannerSource> iPlanTargets,
            final Set<? extends PlannerSource> iExposureTargets,
            final Set<? extends PlannerSource> iOtherSources,
            final PointingAndOrient iPointing,
            final Set<? extends PlannerSource> iPrimaries,
            final Set<? extends PlannerSource> iFillers) {

        if (iPointing == null) {
            return;
        }

        makeChange(new Runnable() {
            public void run() {
                // Clear sources.
                clearTargets();

                // Convert the sets to source objects.
                convertToTargets(Sets.intersection(iExposureTargets, iPrimaries), iPointing, SvgSourceStyle.EXPOSURE_PRIMARY);
                // The Guava set operations return views, so these are evaluated while iterating
                // and nothing is copied.
                convertToTargets(Sets.intersection(iExposureTargets, iFillers), iPointing, SvgSourceStyle.EXPOSURE_FILLER);

                convertToTargets(Sets.intersection(iPlanTargets, iPrimaries), iPointing, SvgSourceStyle.PLAN_PRIMARY);
                convertToTargets(Sets.intersection(iPlanTargets, iFillers), iPointing, SvgSourceStyle.PLAN_FILLER);

                // Exposure and plan targets that are neither primaries nor fillers get the plain
                // target styles; iOtherSources is drawn as given, without checking overlap.
                Set<? extends PlannerSource> primariesAndFillers = Sets.union(iPrimaries, iFillers);
                convertToTargets(Sets.difference(iExposureTargets, primariesAndFillers), iPointing, SvgSourceStyle.EXPOSURE_TARGET);
                convertToTargets(Sets.difference(iPlanTargets, primariesAndFillers), iPointing, SvgSourceStyle.PLAN_TARGET);
                convertToTargets(iOtherSources, iPointing, SvgSourceStyle.SOURCE);
            }
        });
    }

    /**
     * The NodeList is live, so each removal shortens it; removing from the end always removes the
     * current last node and the loop stops when the group is empty.
     */
    private void clearTargets() {
        NodeList nodeList = fTargetsGroup.getChildNodes();
        while (nodeList.getLength() > 0) {
            fTargetsGroup.removeChild(nodeList.item(nodeList.getLength() - 1));
        }
    }

    /**
     * Converts each source's sky coordinates to array coordinates for the given pointing and adds
     * one element per source; scale independence is reapplied after each batch, so setSources
     * calls it seven times.
     */
    private void convertToTargets(Iterable<? extends PlannerSource> aSources, PointingAndOrient aPointing, SvgSourceStyle aStyle) {
        for (PlannerSource source : aSources) {
            addSource(fSvgCanvas.getSVGDocument(), source, fSvgDocDescription.skyToMsa(source.getCoords(), aPointing), aStyle, source.getName());
        }
        makeTargetsScaleIndependent();
    }

    /**
     * Rebuilds the backdrop from scratch, which reads and encodes the image file again.
     */
    private void refreshBackdrop() {
        removeAllChildren(fImageGroup);
        createBackdrop(fSvgCanvas.getSVGDocument(), fImageGroup);
    }

    /**
     * A null state means each shutter is drawn in its stored state.
     */
    private void refreshShutters(final Document aDoc) {
        refreshShutters(aDoc, null);
    }

    /**
     * Builds a fresh shutter layer and swaps it in. Inserting it before the quadrant group keeps
     * the shutter rects below the grid and above the backdrop. fShutterGroup must already exist,
     * and when fShutters is null the new layer is empty.
     */
    private void refreshShutters(final Document aDoc, final State iState) {
        assert(fShutterGroup != null);

        final Element shutterParent = (Element)fShutterGroup.getParentNode();
        shutterParent.removeChild(fShutterGroup);
        final Element elementShutterGroup = createGroup(aDoc, "shutters");

        if (fShutters != null) {
            // Visits every location, but createShutter adds nothing for closed shutters, so the
            // layer only holds open or stuck shutters.
            for (MsaLocation location : MsaLocation.getUniverseIterator()) {
                final State s = fShutters.getShutter(location);
                if (iState != null && s.canTransitionTo(iState)) {
                    if (fShuttersBuilder != null) {
                        fShuttersBuilder.setShutter(location, iState);

                    }
                    createShutter(aDoc, elementShutterGroup, location, iState);

                } else {
                    createShutter(aDoc, elementShutterGroup, location, s);
                }
            }
        }

        shutterParent.insertBefore(elementShutterGroup, fQuadrantGroup);
        // Click listeners read this field when they fire, so they pick up the new layer.
        fShutterGroup = elementShutterGroup;
    }

    /**
     * Maps the mouse position into the quadrant rect's user space with the inverse screen
     * transform. The column counts leftward from the right edge and the row counts downward from
     * the top, both 1-based, in units of one shutter cell, where the shutter size is a fraction of
     * the rect size. For example, with a fraction of 0.01 and a 200-wide rect at x 0, a point at x
     * 150 gives (200 - 150) / 2 + 1 = 26.
     */
    private MsaLocation getShutterInfo(final DOMMouseEvent aMouseEvent, final SVGLocatable aBBox, final Quadrant aQuad) {

        final SVGMatrix ctm = aBBox.getScreenCTM().inverse();
        final SVGPoint theSvgPoint = new SVGOMPoint(aMouseEvent.getClientX(), aMouseEvent.getClientY()).matrixTransform(ctm);

        final SVGRect theRect = aBBox.getBBox();
        final int column = (int) ((theRect.getWidth() - theSvgPoint.getX() + theRect.getX()) / (DocumentDescription.sShutterSize.getX() * theRect.getWidth())) + 1;
        final int row = (int) ((theSvgPoint.getY() - theRect.getY())/ (DocumentDescription.sShutterSize.getY() * theRect.getHeight())) + 1;

        // Truncation can still yield positions outside the grid, for example on the rect edges, so
        // out-of-range positions are reported as INVALID_LOCATION.
        if (!MsaLocation.isQuadrantLocationValid(column, row)) {
            return MsaLocation.INVALID_LOCATION;
        }

        return MsaLocation.getLocation(aQuad, column, row);
    }

    /**
     * Shutter rects use the location's string as their id, as set in createShutter; a missing
     * element fails the check with an exception.
     */
    private void removeShutter(final Document aDoc, MsaLocation aLocation) {
        Element shutterElement = aDoc.getElementById(aLocation.toString());
        Preconditions.checkNotNull(shutterElement, "Shutter should exist in the svg document.");
        shutterElement.getParentNode().removeChild(shutterElement);
    }

    /**
     * Adds one coloured rect for a non-closed shutter. The rect is placed at the quadrant region's
     * top-left corner plus whole cell offsets, with cell size equal to the shutter fraction times
     * the region size.
     */
    private void createShutter(final Document aDoc, final Element aShutterParent, final MsaLocation aLocation, final MsaShutterData.State aState) {

        if (aState == State.CLOSED) { // We don't create svg element for closed shutter.
            return;
        }

        SvgColor theColor = SHUTTER_COLORS.get(aState);
        if (theColor == null) {
            MessageLogger.getInstance().writeError(this, "Don't have a color for " + aState);
            return;
        }
        final Element srect = aDoc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, "rect");
        srect.setAttribute("id", aLocation.toString());
        // The x offset counts down from quadrant row 365, so row 365 sits at the region's left
        // edge and row 364 is one cell to the right; y uses the quadrant column minus one.
        srect.setAttribute("x", fSvgDocDescription.getQuadRegions().get(aLocation.getQuadrant()).getTL().getX()
                + (365 - aLocation.getQuadrantRow()) * DocumentDescription.sShutterSize.getX() * fSvgDocDescription.getQuadRegions().get(aLocation.getQuadrant()).getSize().getX() + ""); // TODO replace hardcoded numbers
        srect.setAttribute("y", fSvgDocDescription.getQuadRegions().get(aLocation.getQuadrant()).getTL().getY()
                + (aLocation.getQuadrantColumn() - 1) * DocumentDescription.sShutterSize.getY() * fSvgDocDescription.getQuadRegions().get(aLocation.getQuadrant()).getSize().getY() + ""); // TODO replace hardcoded numbers
        srect.setAttribute("width", (DocumentDescription.sShutterSize.getX() * fSvgDocDescription.getQuadRegions().get(aLocation.getQuadrant()).getSize().getX()) + "");
        srect.setAttribute("height", (DocumentDescription.sShutterSize.getY() * fSvgDocDescription.getQuadRegions().get(aLocation.getQuadrant()).getSize().getY()) + "");
        srect.setAttribute("fill", theColor.fSvgString);

        aShutterParent.appendChild(srect);

    }

    /**
     * Shows the hovered location, its state when a configuration is set, and " for" followed by
     * the first source when the metadata gives a non-INVALID reason with a source.
     */
    private void handleMouseMoveForQuads(final Event aEvent, final Quadrant aId) {

        final DOMMouseEvent mouseEvent = (DOMMouseEvent)aEvent;

        MsaLocation lInfo = getShutterInfo(mouseEvent, (SVGLocatable)aEvent.getTarget(), aId);
        if (lInfo == MsaLocation.INVALID_LOCATION)  {
            return;
        }

        String theFS = "";
        if (fMetaData != null) {
            MsaShutterMetaData data = fMetaData.getShutterMetaData(lInfo);
            if (data.getReason() != MsaShutterMetaData.Reason.INVALID && data.getFirstSource() != null) {
                theFS = " for " + data.getFirstSource().toString();
            }
        }

        if (fShutters == null) {
            fStatusLabel.setText(lInfo.toString());
        } else {
            fStatusLabel.setText(lInfo.toStringRelative() + " is " + fShutters.getShutter(lInfo) + theFS + " (" + lInfo.toString() + ")");
        }
    }

    /**
     * Edits shutters in place rather than rebuilding the layer, so the DOM and the builder are
     * updated together. Ctrl-click acts on the clicked shutter's whole dispersion row; a plain
     * click toggles one shutter. Shutters that are neither OPEN nor CLOSED are left unchanged.
     */
    private void handleMouseClickForQuads(final Event aEvent, final Document aDoc, final Element aShutterParent, final Quadrant aId) {

        if (fShuttersBuilder == null) {
            return;
        }

        final DOMMouseEvent mouseEvent = (DOMMouseEvent)aEvent;


        final MsaLocation lInfo = getShutterInfo(mouseEvent, (SVGLocatable)aEvent.getTarget(), aId);
        if (lInfo == MsaLocation.INVALID_LOCATION) {
            return;
        }

        if (fShuttersBuilder != null && aShutterParent != null) {

            // Should not run the following code upon mouse moves.
            makeChange(new Runnable() {
                @Override
                public void run() {
                if (mouseEvent.getCtrlKey()) {

                    if (fShutters.getShutter(lInfo) == State.OPEN) {

                        // Walks positions 1 to 342 of the row; only OPEN shutters have an element
                        // to remove, while stuck shutters keep theirs and change state only if
                        // canTransitionTo allows it.
                        for (int i = 1; i <= 342; ++i) {
                            MsaLocation l = MsaLocation.getLocation(lInfo.getDispersion(), i);
                            MsaShutterData.State s = fShutters.getShutter(l);
                            if (s == State.OPEN) {
                                removeShutter(aDoc, l);
                            }
                            if (s.canTransitionTo(State.CLOSED)) {
                                fShuttersBuilder.setShutter(l, State.CLOSED);
                            }
                        }
                        fStatusLabel.setText("Closed row "+lInfo.getDispersion());
                    } else if (fShutters.getShutter(lInfo) == State.CLOSED) {

                        // Adds an element for each closed shutter in the row, then moves every
                        // shutter that allows it to OPEN.
                        for (int i = 1; i <= 342; ++i) {
                            MsaLocation l = MsaLocation.getLocation(lInfo.getDispersion(), i);
                            if (fShutters.getShutter(l) == State.CLOSED) {
                                createShutter(aDoc, aShutterParent, l, State.OPEN);
                            }
                            if (fShutters.getShutter(l).canTransitionTo(State.OPEN)) {
                                fShuttersBuilder.setShutter(l, State.OPEN);
                            }
                        }
                        fStatusLabel.setText("Opened row "+lInfo.getDispersion());
                    }
                } else {
                    if (fShutters.getShutter(lInfo) == State.OPEN) {

                        removeShutter(aDoc, lInfo);
                        fShuttersBuilder.setShutter(lInfo, MsaShutterData.State.CLOSED);

                        fStatusLabel.setText("Closed shutter "+lInfo.toString());
                    } else if (fShutters.getShutter(lInfo) == State.CLOSED) {

                        createShutter(aDoc, aShutterParent, lInfo, State.OPEN);
                        fShuttersBuilder.setShutter(lInfo, MsaShutterData.State.OPEN);

                        fStatusLabel.setText("Opened shutter "+lInfo.toString());
                    }
                }
            }
        });
        }
    }

    /**
     * Draws a quadrant as two rects: a dark border 1 unit larger on every side (mx 10 and width
     * 100 give x 9 and width 102) and an inner rect filled with the grid pattern. The inner rect
     * is the event target for hover and click.
     */
    private void createQuad(final Document aDoc, final Element aParent, final Quadrant aId, double mx, double my, double aDX, double aDY) {

        {
            final Element borderRect = aDoc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, "rect");
            borderRect.setAttribute("id", "q"+aId+"border");
            borderRect.setAttribute("x", (mx-1)+"");
            borderRect.setAttribute("y", (my-1)+"");
            borderRect.setAttribute("width",  (aDX+2)+"");
            borderRect.setAttribute("height", (aDY+2)+"");
            borderRect.setAttribute("fill", "none");
            borderRect.setAttribute("stroke", SvgColor.DARK_GRAY.fSvgString);
            borderRect.setAttribute("stroke-width", "2.0");
            aParent.appendChild(borderRect);
        }

        final Element qrect = aDoc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, "rect");
        qrect.setAttribute("id", "q"+aId);
        qrect.setAttribute("x", mx+"");
        qrect.setAttribute("y", my+"");
        qrect.setAttribute("width",  aDX+"");
        qrect.setAttribute("height", aDY+"");
        qrect.setAttribute("fill", "url(#shuttersPattern)");
        qrect.setAttribute("stroke", "none");
        aParent.appendChild(qrect);

        EventTarget qet = (EventTarget) qrect;

        qet.addEventListener("mousemove", new EventListener() {
            public void handleEvent(Event aE) {
                handleMouseMoveForQuads(aE, aId);
            }
        }, false);
        qet.addEventListener("click", new EventListener() {
            public void handleEvent(Event aEvent) {
                // fShutterGroup is read when the click fires, not when the listener is made,
                // because refreshShutters replaces that element.
                handleMouseClickForQuads(aEvent, aDoc, fShutterGroup, aId);
            }
        }, false);


    }

    /**
     * Defines the grid pattern in objectBoundingBox units, so one tile spans the shutter fraction
     * of each quadrant rect and the grid scales with the rect. The viewBox gives the tile the same
     * coordinates, and preserveAspectRatio none lets it stretch. A vertical and a horizontal bar
     * at the tile origin draw each cell's left and top edges, and the half-stroke offset centres
     * them on cell borders.
     */
    private void createPattern(final Document aDoc, final Element aParent) {
        Element defs = aDoc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, "defs");
        Element pat = aDoc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, "pattern");
        pat.setAttribute("id", "shuttersPattern");
        pat.setAttribute("x", String.format("%.7f", -STORKE_WIDTH / 2));
        pat.setAttribute("y",  String.format("%.7f", -STORKE_WIDTH / 2));
        pat.setAttribute("width",  String.format("%.7f", DocumentDescription.sShutterSize.getX()));
        pat.setAttribute("height",  String.format("%.7f", DocumentDescription.sShutterSize.getY()));
        pat.setAttribute("patternUnits", "objectBoundingBox");
        pat.setAttribute("viewBox", String.format("0 0 %.7f %.7f", DocumentDescription.sShutterSize.getX(), DocumentDescription.sShutterSize.getY()));
        pat.setAttribute("preserveAspectRatio", "none");
        // vertical bar
        Element vPattern = aDoc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, "rect");
        vPattern.setAttribute("x", "0");
        vPattern.setAttribute("y", "0");
        vPattern.setAttribute("width", String.format("%.7f", STORKE_WIDTH));
        vPattern.setAttribute("height",  String.format("%.7f", DocumentDescription.sShutterSize.getY()));
        vPattern.setAttribute("fill", "gray");
        pat.appendChild(vPattern);
        // horizontal bar
        Element hPattern = aDoc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, "rect");
        hPattern.setAttribute("x", "0");
        hPattern.setAttribute("y", "0");
        hPattern.setAttribute("width", String.format("%.7f", DocumentDescription.sShutterSize.getX()));
        hPattern.setAttribute("height",  String.format("%.7f", STORKE_WIDTH));
        hPattern.setAttribute("fill", "gray");
        pat.appendChild(hPattern);
        defs.appendChild(pat);

        aParent.appendChild(defs);
    }

    /**
     * Pixels are packed ARGB ints; shifting and masking each byte also clears the sign bits that
     * come from shifting the alpha byte.
     */
    private int getRed(int aPixel)  { return (aPixel >> 16) & 0xFF; }
    private int getGreen(int aPixel){ return (aPixel >>  8) & 0xFF; }
    private int getBlue(int aPixel) { return (aPixel >>  0) & 0xFF; }
    private int getAlpha(int aPixel){ return (aPixel >> 24) & 0xFF; }


    /**
     * Channels are added after shifting, so each must already be in 0..255; a larger value would
     * run into the next channel.
     */
    private static int toPixel(int aRed, int aGreen, int aBlue, int aAlpha) {
        // Do bitwise shift, the number is in the form -> [Alpha Red Green Blue] .
        return (aAlpha << 24) + (aRed << 16) + (aGreen << 8) + aBlue;
    }

    /**
     * Masks each channel to its low byte first, so values wrap instead of spilling into
     * neighbours: a red of 300 becomes 44.
     */
    public static int toPixelNoOverflow(int aRed, int aGreen, int aBlue, int aAlpha) {
        return toPixel(aRed & 0xFF, aGreen & 0xFF, aBlue & 0xFF, aAlpha & 0xFF);
    }

    /**
     * Adds 100 to red with wrap-around, so red 200 becomes 44 while green, blue and alpha are
     * kept.
     */
    private int modifyPixel(int aPixel) {

        int alpha = getAlpha(aPixel);
        return toPixelNoOverflow(getRed(aPixel) + 100, getGreen(aPixel), getBlue(aPixel), alpha);
    }

    /**
     * Returns a data URI for the backdrop, or an empty string when no file is set, ImageIO cannot
     * read the format, or reading fails. The 10 by 10 block at the top-left corner is red-shifted
     * before encoding as JPEG.
     */
    private String getImageHRef() {

        try {

            BufferedImage image;

            if (fBackDropImageFileName.isEmpty()) {
                return "";
            }
            image = ImageIO.read(new File(fBackDropImageFileName));
            if (image == null) {
                return "";
            }

            for (int x = 0; x < 10; x++) {
                for (int y = 0; y < 10; y++) {
                    image.setRGB(x, y, modifyPixel(image.getRGB(x, y)));
                }
            }

            return encodeToSvgString(image, SvgEncoding.jpg);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The constant's name is used both as the ImageIO format name and as the image subtype in the
     * data URI.
     */
    static public enum SvgEncoding {
        jpg(true),
        png(false),
        ;

        private final boolean fCompress;

        SvgEncoding(boolean aCompreses) { fCompress = aCompreses; }
    }

    /**
     * Streams the image through a base64 encoder into memory and wraps it as a data URI of the
     * form data:image/png;base64,... for png. ImageIO errors become IllegalStateException.
     */
    public static String encodeToSvgString(RenderedImage aImage, SvgEncoding aEncoding) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String format = aEncoding.name();

        final Iterator<ImageWriter> iterator = ImageIO.getImageWritersByFormatName(format);
        final ImageWriter iwriter = iterator.next();
        final ImageWriteParam iwparam = iwriter.getDefaultWriteParam();
        if (aEncoding.fCompress) {
            iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            iwparam.setCompressionQuality(1.0f);
        }

        Base64EncoderStream b64sr = new Base64EncoderStream(baos);
        try  {
            ImageIO.write(aImage, format, b64sr);
            // Closing writes out the last, partially filled base64 group.
            b64sr.close();
        } catch (IOException e) {
            throw new IllegalStateException("Problem encoding image. What happened!", e);
        }
        byte[] arr = baos.toByteArray();
        String ascii = null;
        try {
            ascii = new String(arr, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("Can't find ASCII encoding. What happened!", e);
        }

        return "data:image/"+format+";base64,"+ascii;
    }

    /**
     * Adds nothing when there is no image. The image takes the root element's width and height
     * attributes, and hovering over it clears the status text left by the quadrant listeners.
     */
    private void createBackdrop(final Document aDoc, final Element aParent) {

        final String bits = getImageHRef();
        if (bits.isEmpty()) {
            return;
        }

        final Element simg = aDoc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, "image");
        simg.setAttributeNS("http://www.w3.org/1999/xlink", "href", bits);
        simg.setAttribute("width", aDoc.getDocumentElement().getAttribute("width"));
        simg.setAttribute("height", aDoc.getDocumentElement().getAttribute("height"));

        EventTarget set = (EventTarget) simg;
        set.addEventListener("mouseover", new EventListener() {
            public void handleEvent(Event aE) {
                fStatusLabel.setText("");
            }
        }, false);

        aParent.appendChild(simg);
    }

    /**
     * Group creation order sets paint order: backdrop, shutters, quadrants with their grid, then
     * targets on top. Quadrants are created before refreshShutters, which needs the quadrant group
     * for insertBefore.
     */
    @Override
    protected void populateSvgDocument(Document aDoc) {

        // get the root element (the svg element)
        Element svgRoot = aDoc.getDocumentElement();

        // Create patterns.
        createPattern(aDoc, svgRoot);

        // Moves everything to the center of the document.
        final Element shiftItGroupElement = createAndAddGroup(aDoc, svgRoot, "ShiftIt");
        // The centre is half the document size, so an 800 by 600 document is translated by 400 and
        // 300.
        fSvgReferencePoint = new MsaFramePoint(getDocumentWidth()/2.0, getDocumentHight()/2.0);
        shiftItGroupElement.setAttribute("transform", String.format("translate(%.7f,%.7f) scale(1,1)", fSvgReferencePoint.getX(), fSvgReferencePoint.getY()));

        fImageGroup = createAndAddGroup(aDoc, shiftItGroupElement, "image");
        fShutterGroup = createAndAddGroup(aDoc, shiftItGroupElement, "shutters");
        fQuadrantGroup = createAndAddGroup(aDoc, shiftItGroupElement, "quads");
        fTargetsGroup = createTargetGroup(aDoc, shiftItGroupElement);

        for (Map.Entry<Quadrant, QuadRegion> entry : fSvgDocDescription.getQuadRegions().entrySet()) {
            createQuad(aDoc, fQuadrantGroup, entry.getKey(), entry.getValue().getTL().getX(), entry.getValue().getTL().getY() , entry.getValue().getSize().getX(), entry.getValue().getSize().getY());
        }
        createBackdrop(aDoc, fImageGroup);
        refreshShutters(aDoc);
    }

    /**
     * URL data for the "apt" protocol that always reports itself complete and opens a fixed local
     * image file whatever resource or MIME types are asked for.
     */
    class MyParsedURLData extends ParsedURLData {

        private String fResource;

        public boolean complete() { return true; };

        public MyParsedURLData(String aResource) {
            protocol="apt";
            path = "/Users/jdoe/Develop/APTCode/PRMain/JwstDocumentModel/resources/images/JwstObservationIcon.gif";
            fResource = aResource;
        }

        public InputStream openStreamRaw(String accept, @SuppressWarnings("rawtypes") Iterator mimeTypes) throws IOException  {
            File file = new File("/Users/jdoe/Develop/APTCode/PRMain/JwstDocumentModel/resources/images/JwstVisitIcon.gif");
            URL url = file.toURI().toURL();
            return url.openStream();

        }

    }

    /**
     * Both parseURL forms wrap the given string in a MyParsedURLData, so every URL handled here
     * opens the same fixed file.
     */
    class MyProtocolHanlder extends AbstractParsedURLProtocolHandler {

        public MyProtocolHanlder(String aS) {
            super(aS);
        }

        @Override
        public ParsedURLData parseURL(ParsedURL aParsedURL, String aS) {
            MyParsedURLData url = new MyParsedURLData(aS);
            return url;
        }

        @Override
        public ParsedURLData parseURL(String aS) {
            MyParsedURLData url = new MyParsedURLData(aS);
            return url;
        }

    }
}
