/*
 * Draws a microshutter array as an SVG document and lets the user inspect it, toggle its shutters
 * and see sky sources projected onto it. populateSvgDocument builds one centred group holding,
 * bottom to top, a backdrop image, coloured shutter rectangles, quadrant rectangles filled with a
 * grid pattern, and target circles. The quadrant rectangles carry the mouse handlers: a move shows
 * the shutter under the pointer and its state, and a click opens or closes that shutter through
 * the configuration builder. Once the canvas has an update manager, every DOM change is queued on
 * Batik's update runnable queue; before that, changes are made directly on the document.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaPointingProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.tina.view.SvgDocPanel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.util.AbstractParsedURLProtocolHandler;
import org.apache.batik.util.Base64EncoderStream;
import org.apache.batik.util.ParsedURL;
import org.apache.batik.util.ParsedURLData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGRect;

/**
 * Shutter state comes from fShutters, per-shutter source details from fMetaData, and edits go to
 * fShuttersBuilder; the geometry of each quadrant comes from the DocumentDescription.
 */
public class MsaShuttersVisualizationPanel extends SvgDocPanel {
    private final DocumentDescription fSvgDocDescription;

    /**
     * Grid line thickness in the pattern's viewBox units: one fifth of a shutter's width.
     */
    private static final double sStrokeWidth = DocumentDescription.sShutterSize.getX() * 0.2;
    /**
     * Base circle radius and stroke factor for targets; makeTargetsScaleIndependent divides the
     * radius by the current zoom so circles keep a steady size on screen.
     */
    private static final double sSvgTargetStrokeWidth = 0.3;
    private static final double sSvgTargetRadius = 2.0;

    /**
     * Group elements created by populateSvgDocument; they are null until it runs, and later
     * refresh methods rely on them.
     */
    private Element fTargetsGroup;
    private Element fQuadrantGroup;
    private Element fShutterGroup;
    private Element fImageGroup;

    /**
     * Swaps the sibling order of the targets and quadrant groups, which sets which one is painted
     * on top and so which one receives mouse events.
     */
    private final Action fTargetSelectionSwitchAction = new AbstractAction("Do not select targets") {
        @Override
        public void actionPerformed(ActionEvent aEvent) {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Checked: targets move below the quadrants, so quadrant clicks and moves work
                    // everywhere. Unchecked: targets sit above and show their id on mouse-over.
                    if (fTargetSelectionSwitch.isSelected()) {
                        fTargetsGroup.getParentNode().insertBefore(fTargetsGroup, fQuadrantGroup);
                    } else {
                        fTargetsGroup.getParentNode().insertBefore(fQuadrantGroup, fTargetsGroup);
                    }
                }
            });
        }
    };

    private final JCheckBox fTargetSelectionSwitch = new JCheckBox(fTargetSelectionSwitchAction);

    /**
     * An empty name means no backdrop; getImageHRef returns "" and createBackdrop adds nothing.
     */
    private String fBackDropImageFileName = "";

    private MsaShutterConfiguration fShutters;
    private MsaShutterConfigurationMetaData fMetaData;
    private MsaShutterConfigurationBuilder fShuttersBuilder;

    /**
     * Centre of the document, set by populateSvgDocument; getShutterInfo adds it back to bounding
     * boxes because the content group is translated by this amount.
     */
    private MsaFramePoint fSvgReferencePoint;

    public MsaShuttersVisualizationPanel(DocumentDescription svgDocDescription) {
        this.setPreferredSize(new Dimension(400, 400));

        fSvgDocDescription = svgDocDescription;

        fControls.add(fTargetSelectionSwitch);

        // Installs a Batik URL handler so that "apt:" references in the document resolve through
        // MyParsedURLData.
        ParsedURL.registerHandler(new MyProtocolHanlder("apt"));

        // Builds the document and its interactors; the group fields are only usable after this.
        fCreateDoc.run();
        updateInteractors();
    }

    public MsaShuttersVisualizationPanel(DocumentDescription svgDocDescription,
            MsaShutterConfiguration shutters, MsaShutterConfigurationMetaData metaData,
            MsaPointingProvider point, Collection<MsaPlanner.PlannerSource> candidates,
            Collection<MsaPlanner.PlannerSource> acquired) {
        // Candidates are added before acquired targets are marked, since marking finds circles by
        // the ids that addCandidates gives them; both go on the same queue, so that order is kept.
        this(svgDocDescription);
        setShutters(shutters);
        setMetaData(metaData);
        addCandidates(candidates, point.getPosition(), point.getRoll());
        markTargets(acquired);
    }

    /**
     * Redraws the backdrop from the given file; an empty name just clears it.
     */
    public void setAssociatedImage(String fileName) {
        fBackDropImageFileName = fileName;
        if (fSvgCanvas.getUpdateManager() == null) {
            refreshBackdrop();
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshBackdrop();
                }
            });
        }
    }

    public void setShutters(MsaShutterConfiguration shutters) {
        // Compared by identity, so passing the same object again does not redraw even if its
        // contents changed.
        if (fShutters == shutters) return;
        fShutters = shutters;

        if (fSvgCanvas.getUpdateManager() == null) {
            refreshShutters(fSvgCanvas.getSVGDocument());
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshShutters(fSvgCanvas.getSVGDocument());
                }
            });
        }
    }

    /**
     * Stored only; the next mouse move over a quadrant reads it.
     */
    public void setMetaData(MsaShutterConfigurationMetaData metaData) {
        if (fMetaData == metaData) return;
        fMetaData = metaData;
    }

    /**
     * The builder is also passed as the displayed configuration, so the click handler reads
     * shutter states from the very object it edits.
     */
    public void setShuttersBuilder(MsaShutterConfigurationBuilder shuttersBuilder) {
        fShuttersBuilder = shuttersBuilder;
        setShutters(shuttersBuilder);
    }

    public double getDocumentWidth() {
        return fSvgDocDescription.getSvgDocumentSize().getX();
    }

    public double getDocumentHight() {
        return fSvgDocDescription.getSvgDocumentSize().getY();
    }

    private void refreshBackdrop() {
        // Removes the previous image before drawing the new one, so at most one backdrop stays in
        // the group.
        removeAllChildren(fImageGroup);
        createBackdrop(fSvgCanvas.getSVGDocument(), fImageGroup);
    }

    private void refreshShutters(Document doc) {
        // Removes the children from the end so the live NodeList shrinks until it is empty; with a
        // null configuration the group is just left empty.
        NodeList nodes = fShutterGroup.getChildNodes();
        while (nodes.getLength() > 0) {
            fShutterGroup.removeChild(nodes.item(nodes.getLength() - 1));
        }
        if (fShutters == null) return;
        // Walks every shutter location; createShutter adds nothing for closed ones, so only open
        // and stuck shutters get a rectangle.
        for (MsaLocation location : MsaLocation.getUniverseIterator()) {
            MsaShutterData.State state = fShutters.getShutter(location);
            createShutter(doc, fShutterGroup, location, state);
        }
    }

    /**
     * Converts a mouse position inside a quadrant rectangle into a shutter location, with rows
     * counted along x and columns along y, both from 1.
     */
    private MsaLocation getShutterInfo(JSVGCanvas svgCanvas, DOMMouseEvent event, SVGLocatable svgLocatable,
            MsaLocation.Quadrant quadrant) {
        AffineTransform t = svgCanvas.getRenderingTransform();
        SVGRect bbox = svgLocatable.getBBox();
        float[] origin = {0.f, 0.f};
        // Maps the top-left of the quadrant's bounding box, shifted by the centring translation,
        // into screen coordinates.
        t.transform(new float[]{(float) (bbox.getX() + fSvgReferencePoint.getX()),
                (float) (bbox.getY() + fSvgReferencePoint.getY())}, 0, origin, 0, 1);

        // One shutter spans sShutterSize times the box size times the zoom on screen. For example,
        // with origin x 100, pointer x 135 and a span of 10 pixels, the row is 1 + (int) 3.5 = 4.
        return MsaLocation.getLocation(quadrant,
                1 + (int) ((event.getClientX() - origin[0]) / (DocumentDescription.sShutterSize.getX() * t.getScaleX()
                        * bbox.getWidth())),
                1 + (int) ((event.getClientY() - origin[1]) / (DocumentDescription.sShutterSize.getY() * t.getScaleY()
                        * bbox.getHeight())));
    }

    private void removeShutter(Document doc, MsaLocation location) {
        // Finds the rectangle by the id createShutter gave it, location.toString(); a missing one
        // throws a NullPointerException.
        Element region = (Element) doc.getElementById(location.toString());
        Preconditions.checkNotNull(region, "Shutter should exist in the svg document.");
        region.getParentNode().removeChild(region);
    }

    private void createShutter(Document doc, Element parent, MsaLocation location, MsaShutterData.State state) {
        // Closed shutters get no element; a missing rectangle is how the view shows a closed
        // shutter.
        if (state == MsaShutterData.State.CLOSED) return;

        SvgColor colorStr = SHUTTER_COLORS.get(state);
        // Any state with no entry in SHUTTER_COLORS is logged and not drawn.
        if (colorStr == null) {
            MessageLogger.getInstance().writeError(this, "Don't have a color for " + state);
            return;
        }

        Element fRegionDef = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
        fRegionDef.setAttribute("id", location.toString());
        // Position = quadrant top-left + (index − 1) × one shutter's share of the quadrant size.
        // E.g. top-left x −50, row 3 and a shutter width of 2 give x = −50 + 2 × 2 = −46; the row
        // drives x and the column drives y.
        fRegionDef.setAttribute("x",
                (((MsaLocation.QuadRegion) fSvgDocDescription.getQuadRegions().get(location.getQuadrant())).getTL().getX()
                        + (location.getQuadrantRow() - 1) * DocumentDescription.sShutterSize.getX()
                        * ((MsaLocation.QuadRegion) fSvgDocDescription.getQuadRegions().get(location.getQuadrant()))
                        .getSize().getX())
                        + "");
        fRegionDef.setAttribute("y",
                (((MsaLocation.QuadRegion) fSvgDocDescription.getQuadRegions().get(location.getQuadrant())).getTL().getY()
                        + (location.getQuadrantColumn() - 1) * DocumentDescription.sShutterSize.getY()
                        * ((MsaLocation.QuadRegion) fSvgDocDescription.getQuadRegions().get(location.getQuadrant()))
                        .getSize().getY()) + "");
        // Width and height scale the unit shutter size by the quadrant size, matching the pattern
        // tile that createPattern lays over the same quadrant.
        fRegionDef.setAttribute("width", DocumentDescription.sShutterSize.getX() * ((MsaLocation.QuadRegion) fSvgDocDescription
                .getQuadRegions().get(location.getQuadrant())).getSize().getX() + "");
        fRegionDef.setAttribute("height", DocumentDescription.sShutterSize.getY() * ((MsaLocation.QuadRegion) fSvgDocDescription
                .getQuadRegions().get(location.getQuadrant())).getSize().getY() + "");
        fRegionDef.setAttribute("fill", colorStr.fSvgString);
        parent.appendChild(fRegionDef);

    }

    private void handleMouseMoveForQuads(Event event, MsaLocation.Quadrant quadrant) {
        MsaLocation location = getShutterInfo(fSvgCanvas, (DOMMouseEvent) event, (SVGLocatable) event.getTarget(), quadrant);

        String status = "";
        // Adds " for <source>" to the status only when metadata exists, the shutter's reason is
        // not INVALID and it has a first source.
        if (fMetaData != null) {
            MsaShutterMetaData shutterMetaData = fMetaData.getShutterMetaData(location);
            if (shutterMetaData.getReason() != MsaShutterMetaData.Reason.INVALID
                    && shutterMetaData.getFirstSource() != null) {
                status = " for " +shutterMetaData.getFirstSource().toString();
            }
        }

        if (fShutters == null) {
            fStatusLabel.setText(location.toString());
        } else {
            fStatusLabel.setText(location.toString() + " is " + fShutters.getShutter(location) + status);
        }
    }

    private void handleShutterSelectForQuad(Event event, MsaLocation.Quadrant quadrant) {
    }

    private void handleMouseClickForQuads(Event event, final Document doc, final Element shutterParent,
            MsaLocation.Quadrant quadrant) {
        // A middle-button click goes to the separate selection handler and never toggles the
        // shutter.
        if (((DOMMouseEvent) event).getButton() == MouseEvent.BUTTON2) {
            handleShutterSelectForQuad(event, quadrant);
            return;
        }

        // Without a builder the view is read only and clicks do nothing.
        if (fShuttersBuilder == null) return;

        // The location is computed now, from the event at hand, and the toggle runs later on the
        // update queue.
        final MsaLocation location =
                getShutterInfo(fSvgCanvas, (DOMMouseEvent) event, (SVGLocatable) event.getTarget(), quadrant);

        fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
            @Override
            public void run() {
                // An open shutter is closed: its rectangle is removed and the builder is updated.
                // Any other state is turned into an open shutter with a new rectangle.
                if (fShutters.getShutter(location) == MsaShutterData.State.OPEN) {
                    removeShutter(doc, location);
                    fShuttersBuilder.setShutter(location, MsaShutterData.State.CLOSED);
                    fStatusLabel.setText("Closed shutter " + location.toString());
                } else {
                    createShutter(doc, shutterParent, location, MsaShutterData.State.OPEN);
                    fShuttersBuilder.setShutter(location, MsaShutterData.State.OPEN);
                    fStatusLabel.setText("Opened shutter " + location.toString());
                }
            }
        });

    }

    /**
     * Draws one quadrant as two rectangles: a gray border enlarged by 1 unit on every side, and
     * the grid-filled area that holds the mouse listeners.
     */
    private void createQuad(final Document doc, Element parent, final Element shutterParent,
            final MsaLocation.Quadrant quadrant, double xOfQuad, double yOfQuad, double widthOfQuad,
            double heightOfQuad){
        Element quadBorderRegionDef = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
        quadBorderRegionDef.setAttribute("id", "q" + quadrant + "border");
        quadBorderRegionDef.setAttribute("x", xOfQuad - 1 + "");
        quadBorderRegionDef.setAttribute("y", yOfQuad - 1 + "");
        quadBorderRegionDef.setAttribute("width", widthOfQuad + 2 + "");
        quadBorderRegionDef.setAttribute("height", heightOfQuad + 2 + "");
        quadBorderRegionDef.setAttribute("stroke", "gray");
        quadBorderRegionDef.setAttribute("stroke-width", "2.0");
        quadBorderRegionDef.setAttribute("fill", "none");
        parent.appendChild(quadBorderRegionDef);

        Element quadRegionDef = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
        quadRegionDef.setAttribute("id", "q" + quadrant);
        quadRegionDef.setAttribute("x", xOfQuad + "");
        quadRegionDef.setAttribute("y", yOfQuad + "");
        quadRegionDef.setAttribute("width", widthOfQuad + "");
        quadRegionDef.setAttribute("height", heightOfQuad + "");
        quadRegionDef.setAttribute("stroke", "none");
        // Filled with the shutter grid pattern from createPattern, so every quadrant shows its
        // shutter cells without an element per cell.
        quadRegionDef.setAttribute("fill", "url(#shuttersPattern)");
        parent.appendChild(quadRegionDef);

        // Add handler for event mouse move
        EventListener el = new EventListener() {
            public void handleEvent(Event evt) {
                handleMouseMoveForQuads(evt, quadrant);
            }
        };
        ((EventTarget) quadRegionDef).addEventListener("mousemove", el, false);

        // Add handler for event click
        el = new EventListener() {
            public void handleEvent(Event evt) {
                handleMouseClickForQuads(evt, doc, shutterParent, quadrant);
            }
        };
        ((EventTarget) quadRegionDef).addEventListener("click", el, false);

    }

    /**
     * Adds an open rectangle for each of 182 × 171 = 31122 locations in the quadrant.
     */
    public void createManyShutters(Document doc, Element rootElement, MsaLocation.Quadrant quadrant) {
        for (int row = 1; row <= 182; row++) {
            for (int column = 1; column <= 171; column++) {
                createShutter(doc, rootElement, MsaLocation.getLocation(quadrant, row, column),
                        MsaShutterData.State.OPEN);
            }
        }
    }

    /**
     * Defines the grid pattern in a defs block. With objectBoundingBox units, the tile's width and
     * height are fractions of the filled rectangle, so each tile covers one shutter of that
     * quadrant.
     */
    private void createPattern(Document doc, Element mSVGRoot) {
        Element defs = doc.createElementNS("http://www.w3.org/2000/svg", "defs");
        Element rectPattern = doc.createElementNS("http://www.w3.org/2000/svg", "pattern");
        rectPattern.setAttribute("id", "shuttersPattern");
        // Shifts the tiles back by half a line width so each grid line is centred on the cell
        // border.
        rectPattern.setAttribute("x", String.format("%.7f", -sStrokeWidth / 2.0));
        rectPattern.setAttribute("y", String.format("%.7f", -sStrokeWidth / 2.0));
        rectPattern.setAttribute("width", String.format("%.7f", DocumentDescription.sShutterSize.getX()));
        rectPattern.setAttribute("height", String.format("%.7f", DocumentDescription.sShutterSize.getY()));
        rectPattern.setAttribute("patternUnits", "objectBoundingBox");
        // The viewBox, with aspect ratio not preserved, lets the lines below be given in
        // shutter-size units whatever the quadrant's real size.
        rectPattern.setAttribute("viewBox",
                String.format("0 0 %.7f %.7f", DocumentDescription.sShutterSize.getX(),
                        DocumentDescription.sShutterSize.getY()));
        rectPattern.setAttribute("preserveAspectRatio", "none");

        // The first rectangle draws the tile's left line and the second its top line; together
        // across tiles they form the full grid.
        Element shape = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
        shape.setAttribute("x", "0");
        shape.setAttribute("y", "0");
        shape.setAttribute("width", String.format("%.7f", sStrokeWidth));
        shape.setAttribute("height", String.format("%.7f", DocumentDescription.sShutterSize.getY()));
        shape.setAttribute("fill", "gray");
        rectPattern.appendChild(shape);

        shape = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
        shape.setAttribute("x", "0");
        shape.setAttribute("y", "0");
        shape.setAttribute("width", String.format("%.7f", DocumentDescription.sShutterSize.getX()));
        shape.setAttribute("height", String.format("%.7f", sStrokeWidth));
        shape.setAttribute("fill", "gray");
        rectPattern.appendChild(shape);

        defs.appendChild(rectPattern);
        mSVGRoot.appendChild(defs);
    }

    // alpha
    private int getAlpha(int rgba) {
        return (rgba >> 24) & 0xff;
    }

    // red
    private int getRed(int rgba) {
        return (rgba >> 16) & 0xff;
    }

    // green
    private int getGreen(int rgba) {
        return (rgba >> 8) & 0xff;
    }

    // blue
    private int getBlue(int rgba) {
        return rgba & 0xff;
    }

    /**
     * Packs four channels into one ARGB int; the caller must keep each channel within 0..255 or it
     * spills into its neighbour.
     */
    private static int toPixel(int red, int green, int blue, int alpha) {
        return (alpha << 24) + (red << 16) + (green << 8) + blue;
    }

    /**
     * Masks each channel to 8 bits first, so an out-of-range value wraps instead of spilling: red
     * 300 is stored as 300 & 0xff = 44.
     */
    public static int toPixelNoOverflow(int red, int green, int blue, int alpha) {
        return toPixel(red & 0xff, green & 0xff, blue & 0xff, alpha & 0xff);
    }

    /**
     * Raises red by 100 with wrap-around through toPixelNoOverflow, so red 200 becomes 44 while
     * alpha, green and blue stay the same.
     */
    private int modifyPixel(int pixel) {
        int a = getAlpha(pixel);
        int r = getRed(pixel) + 100;
        int g = getGreen(pixel);
        int b = getBlue(pixel);
        return toPixelNoOverflow(r, g, b, a);
    }

    /**
     * Reads the backdrop file, alters its top-left corner and returns it as a JPEG data URI; an
     * empty name or a read failure gives "".
     */
    private String getImageHRef() {
        try {
            String resource = fBackDropImageFileName;
            if (resource.isEmpty()) return "";
            BufferedImage fBackDropImage =
                    ImageIO.read(new File(resource));

            // Modify pixels
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    int pixel = fBackDropImage.getRGB(i, j);
                    int newPixel = modifyPixel(pixel);
                    fBackDropImage.setRGB(i, j, newPixel);
                }
            }

            return encodeToSvgString(fBackDropImage, SvgEncoding.jpg);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the image in the chosen format into a Base64 stream and wraps the text as a data URI
     * that can go straight into an SVG href.
     */
    public static String encodeToSvgString(RenderedImage image, SvgEncoding enc) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final String encName = enc.name();
        // The enum constant name is used as the ImageIO format name; next() throws if no writer
        // exists for it.
        ImageWriter iw = ImageIO.getImageWritersByFormatName(encName).next();
        ImageWriteParam iwp = iw.getDefaultWriteParam();
        if (enc.fCompress) {
            iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            iwp.setCompressionQuality(1.0f);
        }
        Base64EncoderStream b64stream = new Base64EncoderStream(baos);
        try {
            ImageIO.write(image, encName, b64stream);
        } catch (IOException e) {
            throw new IllegalStateException("Problem encoding image. What happened!", e);
        }
        byte[] imageAsBytes = baos.toByteArray();
        String imageAsString4Svg;
        try {
            imageAsString4Svg = new String(imageAsBytes, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("Can't find ASCII encoding. What happened!", e);
        }
        // The same name becomes the MIME subtype, giving for example "data:image/png;base64,...".
        return "data:image/" + encName + ";base64," + imageAsString4Svg;
    }

    private void createBackdrop(Document doc, Element mSVGRoot) {
        String fBackDropImageHRef = getImageHRef();
        // Nothing is drawn when there is no image, so the image group stays empty.
        if (fBackDropImageHRef.isEmpty()) return;

        Element e = doc.createElementNS("http://www.w3.org/2000/svg", "image");
        e.setAttributeNS("http://www.w3.org/1999/xlink", "href", fBackDropImageHRef);
        // Sized from the root element's width and height attributes, copied as strings.
        e.setAttribute("width",
                doc.getDocumentElement().getAttribute("width"));
        e.setAttribute("height",
                doc.getDocumentElement().getAttribute("height"));

        // Add handler for event mouse-over
        EventListener el = new EventListener() {
            public void handleEvent(Event evt) {
                fStatusLabel.setText("");
            }
        };
        ((EventTarget) e).addEventListener("mouseover", el, false);

        mSVGRoot.appendChild(e);
    }

    /**
     * The circle is always appended to fTargetsGroup whatever document is passed; its id is what
     * changeTargetColor and mouse-over use later.
     */
    private void createTarget(Document doc, String id, MsaFramePoint pointInSVG, String style) {
        Element target = doc.createElementNS("http://www.w3.org/2000/svg", "circle");
        target.setAttribute("id", id);
        target.setAttribute("cx", pointInSVG.getX() + "");
        target.setAttribute("cy", pointInSVG.getY() + "");
        target.setAttribute("r", sSvgTargetRadius + "");
        target.setAttribute("style", style);
        // Initial stroke before any rescaling; makeTargetsScaleIndependent later overwrites both r
        // and stroke-width.
        target.setAttribute("stroke-width", sSvgTargetStrokeWidth * 2 + "");
        fTargetsGroup.appendChild(target);
    }

    @Override
    protected void populateSvgDocument(Document doc) {
        Element rootElement = doc.getDocumentElement();

        // The pattern must be defined before the quadrant rectangles that refer to it by id.
        createPattern(doc, rootElement);

        Element fTARatio = createGroup(doc, rootElement, "ShiftIt");

        // Must be set before any getShutterInfo call, since it describes the translate applied to
        // the whole content group.
        fSvgReferencePoint =
                new MsaFramePoint(getDocumentWidth() / 2.0, getDocumentHight()
                        / 2.0);

        // Move the origin to the center of the document
        fTARatio.setAttribute("transform",
                String.format("translate(%.7f,%.7f)", fSvgReferencePoint.getX(),
                        fSvgReferencePoint.getY()));

        // Later groups paint over earlier ones, so this order puts the backdrop at the bottom,
        // then shutters, grid quadrants and targets on top.
        fImageGroup = createGroup(doc, fTARatio, "image");
        fShutterGroup = createGroup(doc, fTARatio, "shutters");
        // Uses the document passed in rather than the canvas's document.
        refreshShutters(doc);

        fQuadrantGroup = createGroup(doc, fTARatio, "quads");
        fTargetsGroup = createGroup(doc, fTARatio, "targets");
        // One listener on the group handles every target by reading the id of the event's target
        // element.
        EventListener el = new EventListener() {
            public void handleEvent(Event evt) {
                fStatusLabel.setText("Target " + ((Element) evt.getTarget())
                        .getAttribute("id"));
            }
        };
        ((EventTarget) fTargetsGroup).addEventListener("mouseover", el, false);
        // Raw entry types are cast to Quadrant and QuadRegion, one createQuad call per quadrant in
        // the description.
        for (Object regionEntry : fSvgDocDescription.getQuadRegions().entrySet()) {
            Map.Entry entry = (Map.Entry) regionEntry;
            MsaLocation.QuadRegion region = (MsaLocation.QuadRegion) entry.getValue();
            createQuad(doc, fQuadrantGroup, fShutterGroup, (MsaLocation.Quadrant) entry.getKey(), region.getTL().getX(),
                    region.getTL().getY(), region.getSize().getX(),
                    region.getSize().getY());
        }

        createBackdrop(doc, fImageGroup);
    }

    /**
     * Replaces all circles, including any added by markCoordinate, with one black circle per
     * source at its projected position.
     */
    private void convertToTargets(Iterable<? extends Source> sources, Coords point, Angle angle) {
        // Delete previous targets.
        NodeList targets = fTargetsGroup.getChildNodes();
        while (targets.getLength() > 0) {
            fTargetsGroup.removeChild(targets.item(targets.getLength() - 1));
        }

        // If the sources, pointing or angle is null, the old targets are still cleared and no new
        // ones are drawn.
        if (sources != null && point != null && angle != null) {
            for (Source source : sources) {
                createTarget(fSvgCanvas.getSVGDocument(), source.toString(),
                        fSvgDocDescription.skyToMsa(source.getCoordinates(), point, angle),
                        "stroke:none;fill:black");
            }
            // New circles start at base size, so they are rescaled at once for the current zoom.
            makeTargetsScaleIndependent();
        }
    }

    /**
     * Turns the matching circles green, found by source.toString(); a source with no circle is
     * reported and skipped.
     */
    private void changeTargetColor(Iterable<? extends Source> sources) {
        Document doc = fSvgCanvas.getSVGDocument();
        for (Source source : sources) {
            Element region = (Element) doc.getElementById(source.toString());
            if (region == null) {
                System.out.println("!!! ERRROR an unknown target.");
                continue;
            }
            region.setAttribute("style", "stroke:none;fill:green");
        }
    }

    public void markTargets(final Iterable<? extends Source> sources) {
        // A null collection throws right away, before anything is queued.
        Preconditions.checkNotNull(sources, "Set must exist.");

        if (fSvgCanvas.getUpdateManager() == null) {
            changeTargetColor(sources);
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                @Override
                public void run() {
                    changeTargetColor(sources);
                }
            });
        }
    }

    /**
     * Work is done directly before the canvas has an update manager; after that it is queued so
     * the DOM is changed only on Batik's update thread.
     */
    public void addCandidates(final Iterable<? extends Source> sources, final Coords point, final Angle angle) {
        if (fSvgCanvas.getUpdateManager() == null) {
            convertToTargets(sources, point, angle);
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                @Override
                public void run() {
                    convertToTargets(sources, point, angle);
                }
            });
        }
    }

    /**
     * Adds one circle in the given colour, with id coord.toString(); it is not resized at once,
     * and the next convertToTargets clears it.
     */
    public void markCoordinate(final Coords coord, final Coords point, final Angle angle, final String color) {
        if (fSvgCanvas.getUpdateManager() == null) {
            createTarget(fSvgCanvas.getSVGDocument(), coord.toString(),
                    fSvgDocDescription.skyToMsa(coord, point, angle),
                    "stroke:none;fill:" + color);
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                @Override
                public void run() {
                    createTarget(fSvgCanvas.getSVGDocument(), coord.toString(),
                            fSvgDocDescription.skyToMsa(coord, point, angle),
                            "stroke:none;fill:" + color);
                }
            });
        }
    }

    private void generateRandomTargets(Document doc) {
        Random rand = new Random();
        for (int i = 0; i < 100; i++) {
            createTarget(doc, i + "",
                    new MsaFramePoint(rand.nextInt((int) fSvgDocDescription.getSvgDocumentSize().getX()),
                            rand.nextInt((int) fSvgDocDescription.getSvgDocumentSize().getY())),
                    "stroke:none;fill:black");
        }
    }

    /**
     * Called when the view scale changes; rescales every target circle for the new zoom.
     */
    @Override
    protected void updateScales() {
        if (fSvgCanvas.getUpdateManager() == null) {
            makeTargetsScaleIndependent();
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                @Override
                public void run() {
                    makeTargetsScaleIndependent();
                }
            });
        }

    }

    private void makeTargetsScaleIndependent() {
        NodeList targets = fTargetsGroup.getChildNodes();
        AffineTransform at = fSvgCanvas.getRenderingTransform();
        // Divides the base radius by the smaller axis zoom, or by 1 when no transform exists yet.
        // At zoom 4 the radius is 0.5 and the stroke 0.5 × 0.3 = 0.15, so the circle stays 2
        // pixels wide on screen.
        double targetRadiusModifier =
                sSvgTargetRadius / (at == null ? 1.0 : Math.min(at.getScaleX(), at.getScaleY()));
        double targetStrokeWidthModifier =
                targetRadiusModifier * sSvgTargetStrokeWidth;
        for (int i = 0; i < targets.getLength(); i++) {
            Element target = (Element) targets.item(i);
            target.setAttribute("stroke-width",
                    String.format("%.10f", targetStrokeWidthModifier));
            target.setAttribute("r",
                    String.format("%.10f", targetRadiusModifier));
        }
    }

    /**
     * Sends focus listeners to the canvas, which is the part that takes keyboard focus, instead of
     * the panel itself.
     */
    @Override
    public synchronized void addFocusListener(FocusListener l) {
        fSvgCanvas.addFocusListener(l);
    }

    @Override
    public synchronized void removeFocusListener(FocusListener l) {
        fSvgCanvas.removeFocusListener(l);
    }

    /**
     * URL data for the "apt" protocol; complete() returns true so Batik treats any such URL as
     * fully resolved.
     */
    class MyParsedURLData extends ParsedURLData {
        private String fResource;

        @Override
        public boolean complete() {
            return true;
        }

        /**
         * Sets a fixed protocol and path; the original URL string is kept in fResource.
         */
        public MyParsedURLData(String resource) {
            protocol = "apt";
            path = "/Users/developer/Develop/APTCode/PRMain/JwstDocumentModel/resources/images"
                    + "/JwstObservationIcon.gif";
            fResource = resource;
        }

        /**
         * Opens a stream on a fixed local file whatever URL was requested.
         */
        @Override
        public InputStream openStreamRaw(String accept, @SuppressWarnings("rawtypes") Iterator mimeTypes)
                throws IOException {
            return new File("/Users/developer/Develop/APTCode/PRMain/JwstDocumentModel/resources/images"
                    + "/JwstVisitIcon.gif")
                    .toURI().toURL().openStream();
        }
    }

    /**
     * Every form of parsing, with or without a base URL, returns new MyParsedURLData for the raw
     * string.
     */
    class MyProtocolHanlder extends AbstractParsedURLProtocolHandler {

        public MyProtocolHanlder(String protocol) {
            super(protocol);
        }

        @Override
        public ParsedURLData parseURL(ParsedURL purl, String urlStr) {
            return new MyParsedURLData(urlStr);
        }

        @Override
        public ParsedURLData parseURL(String urlStr) {
            return new MyParsedURLData(urlStr);
        }
    }

    /**
     * Constant names double as ImageIO format names and data-URI subtypes; fCompress marks lossy
     * formats.
     */
    public static enum SvgEncoding {
        jpg(true),
        png(false);

        private final boolean fCompress;

        private SvgEncoding(boolean compress) {
            fCompress = compress;
        }
    }

    /**
     * fSvgString is the keyword written into SVG fill attributes; asRgb gives the same colour as
     * an rgb() string.
     */
    public static enum SvgColor {
        BLACK("black", "rgb(0,0,0)"),
        RED("red", "rgb(255,0,0)"),
        GREEN("green", "rgb(0,255,0)"),
        BLUE("blue", "rgb(0,0,255)"),
        GRAY("gray", "rgb(127,127,127)"),
        MAGENTA("magenta", "rgb(255,0,255)"),
        YELLOW("yellow", "rgb(255,255,0)");

        private final String fSvgString;
        private final String fRgb;

        public String asRgb() {
            return fRgb;
        }

        private SvgColor(String svgStr, String rgb) {
            fSvgString = svgStr;
            fRgb = rgb;
        }

    }

    /**
     * Fill colour for each drawable shutter state; CLOSED has no entry because createShutter
     * returns before the lookup.
     */
    public static final Map<MsaShutterData.State, SvgColor> SHUTTER_COLORS = ImmutableMap.of(
            MsaShutterData.State.OPEN, SvgColor.RED,
            MsaShutterData.State.STUCK_CLOSED, SvgColor.BLUE,
            MsaShutterData.State.STUCK_OPEN, SvgColor.MAGENTA
    );

}
