/*
 * An abstract Swing panel that draws MSA planner sources as SVG shapes inside a targets group of a
 * Batik canvas, recolors them when they are selected, and keeps their on-screen size fixed as the
 * view zooms. A subclass builds the document: createTargetGroup sets up the group, then addSource
 * appends one shape per source with the PlannerSource and its SvgShape stored as DOM user data.
 * Selection flows in through updateContext from the context tracker and out through clicks that
 * call setSelection on the shared MsaSourceContext. Both paths find elements by using the source
 * name as the SVG id, and the public mutators queue their DOM work through makeChange.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.tina.view.SvgDocPanel;

import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;

import org.apache.batik.util.AbstractParsedURLProtocolHandler;
import org.apache.batik.util.ParsedURL;
import org.apache.batik.util.ParsedURLData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public abstract class MsaSourcesVisualizationPanel extends SvgDocPanel implements MsaSourceContext.ContextListener {

    /**
     * Only the style attribute is overwritten with this, never originalStyle, so deselection can
     * restore the earlier color.
     */
    protected static final String TARGET_SELECTED_STYLE = "stroke:none;fill:magenta";
    protected static final String SOURCE_STYLE = "stroke:none;fill:black";
    /**
     * User-data key under which addSource stores the element's SvgShape;
     * makeTargetsScaleIndependent reads it back to rescale the element.
     */
    protected static final String SOURCE_SVG_SHAPE_KEY = "svg_shape";

    // For the Target Visualization Panel we'll keep the stroke width
    // at 0.3 and radius at 4.0.
    private static final double SVG_TARGET_STROKE_WIDTH = 0.3;
    /**
     * Dot radius in document units at scale 1; scaleElement divides it by the view scale, so at
     * scale 2 the radius becomes 2.0 and the stroke width 0.6.
     */
    private static final double SVG_TARGET_RADIUS = 4.0;
    /**
     * Must be assigned before addSource, makeTargetsScaleIndependent or the selection switch run,
     * since all of them dereference it.
     */
    protected Element fTargetsGroup;
    protected Element fQuadrantGroup;
    /**
     * Reorders the targets and quadrant groups, which must share a parent; the later sibling
     * paints on top and gets mouse events first, so a checked box puts the targets underneath the
     * quadrants. The move is queued on Batik's update queue because the live document is changed
     * there.
     */
    private final Action fTargetSelectionSwitchAction = new AbstractAction("Do not select targets") {
        public void actionPerformed(ActionEvent iE) {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {

                public void run() {
                    if (fTargetSelectionSwitch.isSelected()) {
                        fTargetsGroup.getParentNode().insertBefore(fTargetsGroup, fQuadrantGroup);
                    } else {
                        fTargetsGroup.getParentNode().insertBefore(fQuadrantGroup, fTargetsGroup);
                    }
                }
            });
        }
    };
    /**
     * The action reads this field only when it fires, so declaring the action first is fine; the
     * constructor hides the box.
     */
    private final JCheckBox fTargetSelectionSwitch = new JCheckBox(fTargetSelectionSwitchAction);
    private MsaSourceContext.ContextTracker fContextTracker;
    private MsaSourceContext fSourceContext;

    /**
     * Each constant pairs an SVG color keyword with an rgb() string, so callers can pick whichever
     * form an attribute needs.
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
        YELLOW("yellow", "rgb(255,255,0)");
        private final String fSvgString;
        private final String fRgb;

        SvgColor(String iSvgString, String iRgb) {
            fSvgString = iSvgString;
            fRgb = iRgb;
        }

        public String asRgb() {
            return fRgb;
        }

        public String asSvgName() {
            return fSvgString;
        }
    };

    /**
     * Exposure styles draw dots and plan styles draw crosses, with primary, filler and target
     * roles told apart by fill color.
     */
    public enum SvgSourceStyle {

        EXPOSURE_PRIMARY("stroke:none;fill:green", SvgShapeProvider.DOT),
        PLAN_PRIMARY("stroke:none;fill:green", SvgShapeProvider.CROSS),
        EXPOSURE_FILLER("stroke:none;fill:blue", SvgShapeProvider.DOT),
        PLAN_FILLER("stroke:none;fill:blue", SvgShapeProvider.CROSS),
        EXPOSURE_TARGET("stroke:none;fill:black", SvgShapeProvider.DOT),
        PLAN_TARGET("stroke:none;fill:black", SvgShapeProvider.CROSS),
        SOURCE("stroke:none;fill:black", SvgShapeProvider.SQUARE);
        final String fStyle;
        final SvgShape fShape;

        SvgSourceStyle(String iStyle, SvgShape iShape) {
            fStyle = iStyle;
            fShape = iShape;
        }

        String getStyle() {
            return fStyle;
        }

        SvgShape getShape() {
            return fShape;
        }
    }

    /**
     * createElement builds the shape at unit scale around a frame point, and scaleElement rewrites
     * its geometry for a given view scale so its screen size stays the same.
     */
    interface SvgShape {

        Element createElement(Document iDocument, MsaFramePoint iFramePoint);

        void scaleElement(Element iElement, double iScale);
    }

    /**
     * Each constant wraps one shared shape instance, and that same instance is stored as user data
     * on every element drawn with it.
     */
    static enum SvgShapeProvider implements SvgShape {

        DOT(new SvgDot()),
        SQUARE(new SvgSquare()),
        CROSS(new SvgCross());
        private final SvgShape fShape;

        SvgShapeProvider(SvgShape iShape) {
            fShape = Preconditions.checkNotNull(iShape);
        }

        @Override
        public Element createElement(Document iDocument, MsaFramePoint iFramePoint) {
            return fShape.createElement(iDocument, iFramePoint);
        }

        @Override
        public void scaleElement(Element iElement, double iScale) {
            fShape.scaleElement(iElement, iScale);
        }
    }

    private static class SvgSquare extends SvgPath {

        private SvgSquare() {
            // Each pair is a relative line step from the point: first to the corner at (-3,-3),
            // then around a 6 by 6 square, and z closes back to the point, so the filled area is a
            // square centered on it.
            super(ImmutableList.<Double>of(-3., -3., 6., 0., 0., 6., -6., 0., 0., -6.));
        }
    }

    private static class SvgCross extends SvgPath {

        private SvgCross() {
            // Relative steps that start 5 units above the point and trace the outline of a plus
            // sign before z closes the path.
            super(ImmutableList.<Double>of(0., -5., 1., 4., 4., 1., -4., 1., -1., 4., -1., -4., -4., -1., 4., -1.));
        }
    }

    private static class SvgPath implements SvgShape {

        final ImmutableList<Double> fPath;

        private SvgPath(ImmutableList<Double> iPath) {
            // createPath reads values two at a time, so an odd count would read past the end of
            // the list.
            Preconditions.checkArgument(iPath.size() % 2 == 0, "There should be even number of points");
            fPath = iPath;
        }

        /**
         * Every offset is divided by the scale while the absolute move prefix is kept, so the
         * shape shrinks around a fixed anchor; with scale 2 the square's first steps become
         * l-1.5,-1.5 then l3.0,0.0.
         */
        private String createPath(String iPrefix, double iScale) {
            StringBuilder sb = new StringBuilder(iPrefix);
            for (int i = 0; i < fPath.size(); i += 2) {
                sb.append("l").append(fPath.get(i) / iScale).append(",").append(fPath.get(i + 1) / iScale).append(" ");
            }
            sb.append("z");
            return sb.toString();
        }

        @Override
        public Element createElement(Document iDocument, MsaFramePoint iFramePoint) {
            Element element = iDocument.createElementNS("http://www.w3.org/2000/svg", "path");
            // The absolute start is saved separately so scaleElement can rebuild d from it without
            // parsing the current path.
            element.setAttribute("originalPrefix", String.format("m %f,%f", iFramePoint.getX(), iFramePoint.getY()));
            element.setAttribute("d", createPath(element.getAttribute("originalPrefix"), 1));
            return element;
        }

        @Override
        public void scaleElement(Element iElement, double iScale) {
            // Relies on the originalPrefix attribute written by createElement; an element without
            // it would get a path that has no move prefix.
            iElement.setAttribute("d", createPath(iElement.getAttribute("originalPrefix"), iScale));
        }
    }

    private static class SvgDot implements SvgShape {

        @Override
        public Element createElement(Document iDocument, MsaFramePoint iFramePoint) {
            // Create the svg dot.
            Element element = iDocument.createElementNS("http://www.w3.org/2000/svg", "circle");

            // Set the location and attributes of the svg dot.
            element.setAttribute("cx", String.format("%f", iFramePoint.getX()));
            element.setAttribute("cy", String.format("%f", iFramePoint.getY()));
            // The radius stays unscaled until makeTargetsScaleIndependent runs.
            element.setAttribute("r", String.format("%f", SVG_TARGET_RADIUS));

            return element;
        }

        @Override
        public void scaleElement(Element iElement, double iScale) {
            // Both radius and stroke width shrink as the scale grows; for example, scale 4 gives
            // radius 1.0 and stroke width 0.3.
            double radius = SVG_TARGET_RADIUS / iScale;
            iElement.setAttribute("stroke-width", String.format("%.10f", radius * SVG_TARGET_STROKE_WIDTH));
            iElement.setAttribute("r", String.format("%.10f", radius));
        }
    }

    /**
     * A null context is allowed; clicks are then ignored until setSourceContext supplies one. The
     * apt protocol handler is registered with Batik each time a panel is built.
     */
    public MsaSourcesVisualizationPanel(MsaSourceContext iSourceContext) {
        fControls.add("Center", fTargetSelectionSwitch);
        fTargetSelectionSwitch.setVisible(false);

        // note: this is not a resource reference but rather Batik's resource resolver call.
        ParsedURL.registerHandler(new MyProtocolHanlder("apt"));

        if (iSourceContext == null) {
            fContextTracker = null;
            fSourceContext = null;
        } else {
            fContextTracker = new MsaSourceContext.ContextTracker(iSourceContext, this);
            fSourceContext = iSourceContext;
        }
    }

    /**
     * Unlike the constructor, this rejects null; it replaces both the tracker and the context that
     * clicks report to.
     */
    public void setSourceContext(MsaSourceContext iSourceContext) {
        iSourceContext = Preconditions.checkNotNull(iSourceContext);
        fContextTracker = new MsaSourceContext.ContextTracker(iSourceContext, this);
        fSourceContext = iSourceContext;
    }

    /**
     * Changes originalStyle as well, so later deselection returns sources to this new style and
     * not to their first one.
     */
    public void markSources(final Iterable<? extends PlannerSource> iSources, final String iStyle) {
        Preconditions.checkNotNull(iSources, "Set must exist.");
        makeChange(new Runnable() {
            public void run() {
                changeSourceStyle(iSources, iStyle);
            }
        });
    }

    /**
     * This method must be called before initialization of any sources.
     */
    protected Element createTargetGroup(Document iDocument, Element iRootElement) {
        // The listeners sit on the group, so events from any shape inside bubble up to them and
        // the event target is the individual shape.
        Element targetGroup = createAndAddGroup(iDocument, iRootElement, "targets");
        ((EventTarget) targetGroup).addEventListener("mouseover", new EventListener() {
            /**
             * This method is called whenever an event occurs of the type for
             * which the <code>EventListener</code> interface was registered.
             *
             * @param iEvt The <code>Event</code> contains contextual information
             * about the event. It also contains the <code>stopPropagation</code>
             * and <code>preventDefault</code> methods which are used in determining
             * the event's flow and default action.
             */
            public void handleEvent(Event iEvt) {
                Element element = (Element) iEvt.getTarget();
                fStatusLabel.setText("Source " + element.getAttribute("info"));
            }
        }, false);
        ((EventTarget) targetGroup).addEventListener("click", new EventListener() {
            /**
             * This method is called whenever an event occurs of the type for
             * which the <code>EventListener</code> interface was registered.
             *
             * @param iEvt The <code>Event</code> contains contextual information
             * about the event. It also contains the <code>stopPropagation</code>
             * and <code>preventDefault</code> methods which are used in determining
             * the event's flow and default action.
             */
            public void handleEvent(Event iEvt) {
                if (fSourceContext == null) {
                    return;
                }
                Element element = (Element) iEvt.getTarget();
                // Reads back the PlannerSource that addSource stored under SOURCE_KEY.
                fSourceContext.setSelection(((PlannerSource) element.getUserData(MsaSourceContext.SOURCE_KEY)));
            }
        }, false);
        return targetGroup;
    }

    /**
     * Deselection is queued first, so the newly selected targets get the selected style after the
     * old ones are restored.
     */
    @Override
    public void updateContext(Collection<PlannerSource> iDeselectedTargets, Collection<PlannerSource> iSelectedTargets) {
        unselectTargets(iDeselectedTargets);
        selectTargets(iSelectedTargets);
    }

    /**
     * The id must be the source name, because every later lookup uses getElementById with it;
     * sources sharing a name resolve to a single element. The stroke width of 1.2 stays until
     * scaling replaces it, and only dots replace it.
     */
    public Element addSource(Document iDocument, PlannerSource iSource, MsaFramePoint iPoint, SvgSourceStyle iSvgStyle, String iInfo) {
        // Create the svg shape.
        Element element = iSvgStyle.getShape().createElement(iDocument, iPoint);

        // Set the id of the svg shape.
        element.setAttribute("id", iSource.getName());

        // Set the debugging/info string too for mouseover.
        element.setAttribute("info", iInfo);

        // Set the style and preserve it as original for later restoration.
        element.setAttribute("style", iSvgStyle.getStyle());
        element.setAttribute("originalStyle", iSvgStyle.getStyle());

        // Set a default initial stroke width.
        element.setAttribute("stroke-width", "1.2");

        // Save the source for future usage.
        element.setUserData(MsaSourceContext.SOURCE_KEY, iSource, null);

        // Save the svg shape that this element is using. This may be used for future scaling.
        element.setUserData(SOURCE_SVG_SHAPE_KEY, iSvgStyle.getShape(), null);

        // Requires fTargetsGroup to exist already, so createTargetGroup has to run before any
        // source is added.
        fTargetsGroup.appendChild(element);
        return element;
    }

    /**
     * Removing and re-appending moves each element to the end of its parent, so a restyled source
     * paints above its siblings; names with no element are skipped.
     */
    private void changeSourceStyle(Iterable<? extends PlannerSource> iSources, String iStyle) {
        Document document = fSvgCanvas.getSVGDocument();

        for (PlannerSource source : iSources) {
            // Get from the document the target corresponding to the source.
            Element target = document.getElementById(source.getName());
            if (target == null) {
                continue;
            }

            // Get target's parent to be able to re-parent it in the hierarchy.
            Node parent = target.getParentNode();
            // Remove target from the root and re parent.
            parent.removeChild(target);
            target.setAttribute("style", iStyle);
            target.setAttribute("originalStyle", iStyle);
            parent.appendChild(target);
        }
    }

    /**
     * Returns without change when the canvas has no document yet. Selection moves the target to
     * the top of the paint order, while deselection only restores originalStyle and leaves the
     * order alone.
     */
    private void selectTargets(Iterable<? extends PlannerSource> iSources, boolean iSelected) {
        Document document = fSvgCanvas.getSVGDocument();

        // No document is available
        if (document == null) {
            return;
        }

        for (PlannerSource source : iSources) {
            // Get from the document the target corresponding to the source.
            Element target = document.getElementById(source.getName());
            if (target == null) {
                continue;
            }

            if (iSelected) {
                // Get target's parent to be able to re-parent it in the hierarchy.
                Node parent = target.getParentNode();
                // Remove target from the root and re parent.
                parent.removeChild(target);
                target.setAttribute("style", TARGET_SELECTED_STYLE);
                parent.appendChild(target);
            } else {
                target.setAttribute("style", target.getAttribute("originalStyle"));
            }
        }
    }

    public void selectTargets(final Iterable<? extends PlannerSource> iSet) {
        Preconditions.checkNotNull(iSet, "Set must exist.");
        makeChange(new Runnable() {
            public void run() {
                selectTargets(iSet, true);
            }
        });
    }

    public void unselectTargets(final Iterable<? extends PlannerSource> iSet) {
        Preconditions.checkNotNull(iSet, "Set must exist.");
        makeChange(new Runnable() {
            public void run() {
                selectTargets(iSet, false);
            }
        });
    }

    protected void updateScales() {
        makeChange(new Runnable() {
            public void run() {
                makeTargetsScaleIndependent();
            }
        });
    }

    /**
     * Keeps targets the same size independently on scale changes.
     */
    public void makeTargetsScaleIndependent() {
        NodeList nodes = fTargetsGroup.getChildNodes();
        AffineTransform renderingTransform = fSvgCanvas.getRenderingTransform();
        // Uses the smaller axis scale so shapes don't grow on the more-stretched axis; scaleX 4
        // and scaleY 2 give 2, and a null transform gives 1.
        double scale = renderingTransform == null ? 1.0 : Math.min(renderingTransform.getScaleX(), renderingTransform.getScaleY());
        for (int i = 0; i < nodes.getLength(); ++i) {
            // The cast assumes every child of the targets group is an Element.
            Element node = (Element) nodes.item(i);
            SvgShape shape = (SvgShape) node.getUserData(SOURCE_SVG_SHAPE_KEY);
            // Elements without a stored shape are left unscaled.
            if (shape != null) {
                shape.scaleElement(node, scale);
            }
        }
    }

    @Override
    public synchronized void addFocusListener(FocusListener iL) {
        // Focus listeners go to the canvas, which is the component that actually takes focus.
        fSvgCanvas.addFocusListener(iL);
    }

    @Override
    public synchronized void removeFocusListener(FocusListener iL) {
        fSvgCanvas.removeFocusListener(iL);
    }

    /**
     * Parsed-URL data for the apt scheme; complete() returning true tells Batik the parse is
     * already resolved.
     */
    class MyParsedURLData extends ParsedURLData {

        private String fResource;

        public boolean complete() {
            return true;
        }

        public MyParsedURLData(String iResource) {
            this.protocol = "apt";
            this.path = "/Users/developer/Develop/APTCode/PRMain/JwstDocumentModel/resources/images/JwstObservationIcon.gif";
            fResource = iResource;
        }

        /**
         * Opens the same fixed local image file whatever resource was asked for.
         */
        public InputStream openStreamRaw(String accept, Iterator acceptCharSet) throws IOException {
            return new File("/Users/developer/Develop/APTCode/PRMain/JwstDocumentModel/resources/images/JwstVisitIcon.gif").toURI().toURL().openStream();
        }
    }

    /**
     * Handler for the apt scheme; both parseURL variants build the same data from the resource
     * string.
     */
    class MyProtocolHanlder extends AbstractParsedURLProtocolHandler {

        public MyProtocolHanlder(String iProtocol) {
            super(iProtocol);
        }

        public ParsedURLData parseURL(ParsedURL purl, String iResource) {
            return new MyParsedURLData(iResource);
        }

        public ParsedURLData parseURL(String iResource) {
            return new MyParsedURLData(iResource);
        }
    }
}
