/*
 * Draws one MSA shutter as an SVG document: a gray outline, a dot for each target source at its
 * position within the shutter, and a semi-transparent throughput image laid over them. setShutters
 * stores the exposures and runs fCreateDoc right away when the canvas has no update manager, or
 * queues it on the canvas's update queue otherwise. populateSvgDocument, which overrides the base
 * panel's hook, builds the groups, targets and overlay from fShutters. All sizes are
 * DocumentDescription.sShutterSize scaled by quadrant ONE's region size. The shutter sits centred
 * in a document twice its width and 1.5 times its height. Hovering over or clicking a target
 * writes to the status label.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaThroughputProvider;
import edu.belsavel.tina.view.SvgDocPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class MsaCollapsedShutterViewPanel extends SvgDocPanel
{
    /**
     * Every exposure contributes target dots, but only the first one drives the throughput image.
     * When this is null or empty, only the outline is drawn.
     */
    private Collection<? extends MsaExposureInformation> fShutters;
    /**
     * Both groups are created in populateSvgDocument, and updateMetaData and appendChildToGroup
     * depend on them, so those run only afterwards.
     */
    private Element fAllGroup;
    private Element fTargetsGroup;

    /**
     * Create panel with no shutters, just an empty frame.
     */
    public MsaCollapsedShutterViewPanel()
    {
        super();

        setPreferredSize(new Dimension(100, 200));
        // fShutters is still null here, so the first document holds just the shutter outline and
        // the empty targets group.
        fCreateDoc.run();
    }

    /**
     * Create panel for a single exposure.
     */
    public MsaCollapsedShutterViewPanel(MsaExposureInformation iShutter)
    {
        this(ImmutableList.of(iShutter));
    }

    /**
     * Create panel using a collection which has to have only one element in it.
     * TODO: when multiple exposures per shutter make it work properly.
     */
    public MsaCollapsedShutterViewPanel(Collection<? extends MsaExposureInformation> shutters)
    {
        super();
        setPreferredSize(new Dimension(100, 200));

        setShutters(shutters);

        // setting shutters autochanges the doc
        // now if the doc is set, update it
        fCreateDoc.run();

    }

    /**
     * Get the document width.
     *
     * @return the document width
     */
    public double getDocumentWidth()
    {
        // Twice the shutter width, which getShutterWidth computes with the same product.
        return DocumentDescription.sShutterSize.getX() * 2.0
                * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getX();
    }

    /**
     * Get the document hight.
     *
     * @return the document hight
     */
    public double getDocumentHight()
    {
        // One and a half times the shutter height, leaving room above and below.
        return DocumentDescription.sShutterSize.getY() * 1.5
                * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getY();
    }

    public void setShutters(MsaExposureInformation iShutter)
    {
        // Wraps one exposure in a list. Guava's ImmutableList.of rejects a null element.
        setShutters(ImmutableList.of(iShutter));
    }

    public void setShutters(Collection<? extends MsaExposureInformation> shutters)
    {
        fShutters = shutters;
        // Without an update manager the document is rebuilt synchronously. Once the canvas has
        // one, the rebuild is queued so that changes to the live DOM go through that queue.
        if (fSvgCanvas.getUpdateManager() == null) {
            fCreateDoc.run();
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(fCreateDoc);
        }
    }

    private Element createTarget(Document doc, String id, MsaFramePoint framePoint, String rgbColor, MsaThroughputProvider throughputProvider)
    {
        Element res = doc.createElementNS("http://www.w3.org/2000/svg", "circle");
        res.setAttribute("id", id);
        // The normalized frame point is scaled by the shutter size, so (0.5, 0.5) lands at the
        // shutter centre because the outline starts at 0,0.
        res.setAttribute("cx", getShutterWidth() * framePoint.getX() + "");
        res.setAttribute("cy", getShutterHeight() * framePoint.getY() + "");
        // The radius is 0.2 times 0.1, that is 2%, of the shutter width.
        res.setAttribute("r", String.format("%.7f",
                DocumentDescription.sShutterSize.getX() * 0.2 * 0.1
                        * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getX()));
        if (throughputProvider != null) {
            Double throughput = throughputProvider.getThroughput(framePoint);
            // The attribute is left out when there is no provider, and reads "???" when the
            // provider has no value for this point.
            res.setAttribute("throughput", throughput == null ? "???" : throughput + "");
        }
        res.setAttribute("style", rgbColor);
        return res;
    }

    /**
     * Extending from the base class to define our own document.
     */
    @Override
    protected void populateSvgDocument(Document doc)
    {
        Element root = doc.getDocumentElement();

        fAllGroup = createGroup(doc, root, "all");

        // Centres the shutter: with shutter width w, the document is 2w wide, so x = (2w - w) / 2
        // = w / 2. With height h, y = (1.5h - h) / 2 = h / 4.
        double shutterGroupX = (getDocumentWidth() - DocumentDescription.sShutterSize.getX()
                * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getX())
                / 2.0;
        double shutterGroupY = (getDocumentHight() - DocumentDescription.sShutterSize.getY()
                * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getY())
                / 2.0;
        fAllGroup.setAttribute("transform", String.format("translate(%.7f,%.7f)", shutterGroupX, shutterGroupY));

        createShutter(doc, fAllGroup);
        fTargetsGroup = createGroup(doc, fAllGroup, "targets");

        ((EventTarget) fTargetsGroup).addEventListener("mouseover", new EventListener() {
            @Override
            public void handleEvent(Event evt)
            {
                // The listener sits on the group, so events from child target circles bubble up to
                // it. The event target is read as the element under the pointer.
                Element target = (Element) evt.getTarget();
                fStatusLabel.setText("Target " + target.getAttribute("id") + "\nthroughput: " + target.getAttribute("throughput"));
            }
        }, false);

        ((EventTarget) fTargetsGroup).addEventListener("click", new EventListener() {
            @Override
            public void handleEvent(Event evt)
            {
                Element target = (Element) evt.getTarget();
                // Shows the MsaLocation that updateMetaData stored as user data on each target.
                fStatusLabel.setText("Shutter " + target.getUserData("location"));
            }
        }, false);

        // Targets are added after the listeners, and the overlay is appended to fAllGroup last. As
        // a later sibling it paints over both the outline and the targets.
        updateMetaData(doc);

        // Create an overlaying element and merge it into docuemnt only if its non-null.
        if (fShutters != null && !fShutters.isEmpty()) {
            // Only the first exposure is sampled, passed as the MsaThroughputProvider it also is.
            appendChildToGroup(createThroughputElement(doc, fShutters.iterator().next()));
        }
    }

    private void appendChildToGroup(Element elementToAdd)
    {
        // A null overlay is skipped without error.
        if (elementToAdd == null) {
            return;
        }
        fAllGroup.appendChild(elementToAdd);
    }

    private Element createThroughputElement(Document doc, MsaThroughputProvider provider)
    {
        // TODO make size of shutters image less hard-coded.
        BufferedImage throughputImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);

        // fill image with throughputs
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                // Samples a 10 by 10 grid. Pixel (i, j) reads frame point (i/10, j/10), so (3, 7)
                // reads (0.3, 0.7), and samples run from 0 to 0.9. Where the throughput is null,
                // the pixel stays fully transparent because a new ARGB image starts at zero.
                Double throughput = provider.getThroughput(new MsaFramePoint((i / (double) 10), (j / (double) 10)));
                if (throughput != null) {
                    // Throughput is used directly as the red and green levels, so values must lie
                    // within 0 to 1; Color's float constructor throws otherwise. The result ranges
                    // from black to yellow at 0.7 alpha.
                    float grey = (float) (double) throughput;
                    // TODO throughput visualization to be improves to a much
                    // smoother and prettier state.
                    // Color doesn't represent actual date, it is to be shown
                    // with shutter images overlapping.
                    throughputImage.setRGB(i, j, new Color(grey, grey, 0, (float) (0.7f)).getRGB());
                }
            }
        }
        // The encoded PNG string becomes the image's xlink href below.
        String svgData = MsaShuttersVisualizationPanel.encodeToSvgString(throughputImage, MsaShuttersVisualizationPanel.SvgEncoding.png);

        // Create a image element to hold the image.
        Element imageElement = doc.createElementNS("http://www.w3.org/2000/svg", "image");
        scaleElementToShutter(imageElement);

        // This attribute allows the image to be stretched with filling dead padding.
        imageElement.setAttribute("preserveAspectRatio", "none");

        imageElement.setAttributeNS("http://www.w3.org/1999/xlink", "href", svgData);
        return imageElement;
    }

    /**
     * Recursive debug dump. Each node prints its name, its text content and its attributes in
     * parentheses, and each child level is indented two more spaces. Because an element's text
     * content includes all descendant text, that text repeats at every level.
     */
    public static String printElement(String iIndent, Node iElm)
    {
        if (iElm == null) {
            return "Element is Null";
        }
        StringBuffer out = new StringBuffer(iIndent + iElm.getNodeName() + " = " + iElm.getTextContent() + "(" + getAttributesAsString(iElm) + ")"
                + '\n');
        NodeList list = iElm.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i) != null) {
                out.append(printElement(iIndent + "  ", list.item(i)));
            }
        }
        return out.toString();
    }

    private static String getAttributesAsString(Node iElm)
    {
        StringBuffer out = new StringBuffer("");
        // Non-element nodes have no attribute map and yield an empty string.
        if (iElm.getAttributes() == null) {
            return "";
        }
        for (int i = 0; i < iElm.getAttributes().getLength(); i++) {
            // Each attribute is printed as a node of its own with an "a:" prefix.
            out.append(printElement("a:", iElm.getAttributes().item(i)));
        }
        return out.toString();
    }

    /**
     * Adds a target element for every source of every target shutter to this view.
     *
     * @param doc
     *            the document the targets are created in.
     */
    private void updateMetaData(Document doc)
    {
        if (fShutters == null || fShutters.isEmpty()) {
            return;
        }

        // Every MSA location is checked against every exposure, and the metadata is used without a
        // null check, so each exposure must return metadata for every location. All targets are
        // drawn on this one shutter frame, positioned by their normalized in-shutter coordinates.
        for (final MsaLocation location : MsaLocation.getUniverseIterator()) {
            for (MsaExposureInformation shutter : fShutters) {
                MsaShutterMetaData md = shutter.getMetaData().getShutterMetaData(location);
                if (md.getReason() != MsaShutterMetaData.Reason.TARGET) {
                    // ignore non-target shutters for now.
                    continue;
                }

                if (md.getSources().isEmpty()) {
                    // skip shutter as there is nothing to draw
                    continue;
                }

                for (Source source : md.getSources()) {
                    // The position within the shutter comes from the source's sky coordinates
                    // together with the exposure's pointing and roll.
                    MsaFramePoint targetNormalizedLoc = location.getNormalizedLocationInShutter(source.getCoordinates(), shutter.getPosition(),
                            shutter.getRoll());
                    // The circle's id is the source's string form, and the exposure supplies its
                    // throughput. The location is then stored on the element for the click
                    // handler.
                    Element target = createTarget(doc, source.toString(), targetNormalizedLoc, "black", shutter);
                    fTargetsGroup.appendChild(target);
                    // TODO right now assume single exposure, may need to
                    // reconsider when multiple exposures available.
                    target.setUserData("location", location, null);
                }
            }
        }
    }

    private void createShutter(Document doc, Element mainGroup)
    {
        Element borderRect = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
        // The outline covers the full shutter rectangle with no fill, so targets and overlay
        // remain visible. Its stroke width is 20% of the shutter width.
        scaleElementToShutter(borderRect);
        borderRect.setAttribute("id", "shutter");
        borderRect.setAttribute("fill", "none");
        // todo: move color to SvgColor
        borderRect.setAttribute("stroke", "gray");
        borderRect.setAttribute("stroke-width", formatDimension(0.2 * getShutterWidth()));
        mainGroup.appendChild(borderRect);
    }

    private void scaleElementToShutter(Element element)
    {
        // Shutter-sized elements start at the group origin; the group's translation in
        // populateSvgDocument centres them in the document.
        element.setAttribute("x", getShutterX());
        element.setAttribute("y", getShutterY());
        element.setAttribute("width", formatDimension(getShutterWidth()));
        element.setAttribute("height", formatDimension(getShutterHeight()));
    }

    private String formatDimension(double x)
    {
        // Seven decimals, the same precision used for the radius and the group translation.
        return String.format("%.7f", x);
    }

    private double getShutterWidth()
    {
        return DocumentDescription.sShutterSize.getX() * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getX();
    }

    private double getShutterHeight()
    {
        return DocumentDescription.sShutterSize.getY() * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getY();
    }

    private String getShutterX()
    {
        return "0";
    }

    private String getShutterY()
    {
        return "0";
    }
}
