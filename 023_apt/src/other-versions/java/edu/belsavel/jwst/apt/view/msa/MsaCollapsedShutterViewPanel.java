/*
 * Draws one enlarged MSA shutter as an SVG image and maps every targeted source from one or more
 * exposures into it. Together these give a collapsed view of where targets fall inside a shutter.
 * populateSvgDocument builds a centred group holding the gold shutter rectangle, a dashed margin
 * rectangle and the target group. updateMetaData then maps each planned source into normalized
 * shutter coordinates and adds it with its throughput. A combo box of SWEETSPOT_THROUGHPUT values
 * drives setMargin, which moves the dashed rectangle inward. setShutters stores the exposures and
 * rebuilds the document, directly if the canvas has no update manager yet and otherwise through
 * its update queue.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;
import com.google.common.math.DoubleMath;

import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaThroughputProvider;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("serial")
public final class MsaCollapsedShutterViewPanel extends MsaSourcesVisualizationPanel implements MsaSourceContext.ContextListener {

  /**
   * Exposures whose metadata supplies the targets; null or empty means no targets are drawn.
   */
  private Collection<? extends MsaExposureInformation> fShutters;

  /**
   * Root group, translated so the shutter sits in the middle of the larger document.
   */
  private Element fAllGroup;
  /**
   * Dashed rectangle that setMargin repositions; it must exist before setMargin is called.
   */
  private Element fMargin;
  /**
   * Initialized at declaration, so both constructors can set its model and listener.
   */
  private JComboBox<MsaSimplePlanner.SWEETSPOT_THROUGHPUT> fMarginSelector = new JComboBox<>();
  private final Box fMarginPanel;

  public MsaCollapsedShutterViewPanel() {
    // No source context is given, and fShutters stays null, so the document holds only the shutter
    // and margin.
    super(null);

    // Create the margin selection widget.
    fMarginSelector.setModel(new DefaultComboBoxModel<>(MsaSimplePlanner.SWEETSPOT_THROUGHPUT.values()));
    fMarginSelector.addItemListener(new ItemListener() {
              @Override
              public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events are handled, so the DESELECTED event for the old item does
                // not apply a second margin.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                  MsaSimplePlanner.SWEETSPOT_THROUGHPUT item = (MsaSimplePlanner.SWEETSPOT_THROUGHPUT) e.getItem();
                  setMargin(item.getMargin());
                }
              }
            }
    );
    fMarginPanel = Box.createHorizontalBox();
    fMarginPanel.add(new JLabel("Minimum Slit Transmission"));
    fMarginPanel.add(fMarginSelector);

    setPreferredSize(new Dimension(100, 200));
    fControls.add(BorderLayout.CENTER, fMarginPanel);
    // Runs fCreateDoc immediately, because no shutters are set that would go through setShutters.
    fCreateDoc.run();
  }

  public MsaCollapsedShutterViewPanel(MsaExposureInformation aShutter, MsaSourceContext aContext) {
    // ImmutableList.of rejects a null element, so aShutter must not be null.
    this(ImmutableList.of(aShutter), aContext);
  }

  public MsaCollapsedShutterViewPanel(Collection<? extends MsaExposureInformation> somePointing, MsaSourceContext aContext) {
    super(aContext);

    // Create the margin selection widget.
    fMarginSelector.setModel(new DefaultComboBoxModel<>(MsaSimplePlanner.SWEETSPOT_THROUGHPUT.values()));
    fMarginSelector.addItemListener(new ItemListener() {
              @Override
              public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                  MsaSimplePlanner.SWEETSPOT_THROUGHPUT item = (MsaSimplePlanner.SWEETSPOT_THROUGHPUT) e.getItem();
                  setMargin(item.getMargin());
                }
              }
            }
    );
    fMarginPanel = Box.createHorizontalBox();
    fMarginPanel.add(new JLabel("Minimum Slit Transmission"));
    fMarginPanel.add(fMarginSelector);

    fControls.add(BorderLayout.CENTER, fMarginPanel);

    setPreferredSize(new Dimension(100, 200));
    // Builds the document through setShutters, which picks direct or queued creation.
    setShutters(somePointing);
  }

  /**
   * Selects the first enum value whose margin equals aMargin within 1e-15. If none matches, the
   * selection stays as it is. A changed selection fires the listener, which calls setMargin.
   */
  public void setMarginSelection(double aMargin) {
    for (MsaSimplePlanner.SWEETSPOT_THROUGHPUT t : MsaSimplePlanner.SWEETSPOT_THROUGHPUT.values()) {
      if (DoubleMath.fuzzyCompare(t.getMargin(), aMargin, 1e-15) == 0) {
        fMarginSelector.setSelectedItem(t);
        break;
      }
    }
  }

  public double getDocumentWidth() {
    // Twice the shutter width, leaving horizontal room around the shutter; for a shutter 10 units
    // wide this gives 20.
    return DocumentDescription.sShutterSize.getX() * 2.0d * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getX();
  }

  public double getDocumentHight() {
    // One and a half times the shutter height; for a shutter 20 units high this gives 30.
    return DocumentDescription.sShutterSize.getY() * 1.5d * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getY();
  }

  public void setShutters(MsaExposureInformation aPointing) {
    setShutters(ImmutableList.of(aPointing));
  }

  public void setShutters(Collection<? extends MsaExposureInformation> aPointing) {
    // Stored before the rebuild so updateMetaData sees the new exposures.
    fShutters = aPointing;
    if (fSvgCanvas.getUpdateManager() == null) {
      fCreateDoc.run();
    } else {
      // Queued on the canvas update queue so the document is rebuilt on the canvas's own update
      // thread rather than the caller's.
      fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(fCreateDoc);
    }
  }

  protected void onRenderingReady() {
    // Fits the full document, including the space around the shutter, into the current canvas
    // size.
    fitIntoPanel(fSvgCanvas.getSize().width, fSvgCanvas.getSize().height, getDocumentWidth(), getDocumentHight(), 1.0, false);
  }

  @Override
  protected void updateInteractors() {
  }

  /**
   * Add a Target to the Document. The shutter coordinates are normalized so that
   * (0, 0) is the top-left hand corner of the open part of a shutter and (1, 1)
   * is the bottom-right corner.
   *
   * @param aDoc The document to add the target to.
   * @param aSource The source at the target location
   * @param aTargetLocation A Point designating the target position in normalized
   * shutter coordinates.
   * @param aStyle Controls the color, shape, size, etc. of the svg element.
   * @param aThroughputs The planned throughput through this particular target.
   *
   * @return The Svg element representing the selectable target.
   */
  private Element addTarget(Document aDoc, PlannerSource aSource,
          MsaFramePoint aTargetLocation, MsaSourcesVisualizationPanel.SvgSourceStyle aStyle, MsaThroughputProvider aThroughputs) {

    // Scales normalized coordinates to document units; with a shutter 10 wide and 20 high, (0.5,
    // 0.5) becomes (5, 10).
    Element target = super.addSource(aDoc, aSource, new MsaFramePoint(getShutterWidth() * aTargetLocation.getX(), getShutterHeight() * aTargetLocation.getY()), aStyle, aSource.getName());

    // Add the planned throughput value to the source element's attributes.
    if (aThroughputs != null) {
      Double throughput = aThroughputs.getThroughput(aTargetLocation);
      // A missing throughput is written as "???", otherwise as the Double's string form.
      target.setAttribute("throughput", (throughput == null) ? "???" : throughput + "");
    }

    return target;
  }

  protected void populateSvgDocument(Document aDoc) {

    // Every element below goes into this group, so the transform moves them all together.
    fAllGroup = createAndAddGroup(aDoc, aDoc.getDocumentElement(), "all");
    // The offset is half the spare width and half the spare height. For a shutter 10 by 20 in a 20
    // by 30 document it is translate(5, 5), which centres the shutter.
    fAllGroup.setAttribute("transform", String.format("translate(%.7f,%.7f)",
            (getDocumentWidth() - DocumentDescription.sShutterSize.getX() * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getX()) / 2.0,
            (getDocumentHight() - DocumentDescription.sShutterSize.getY() * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getY()) / 2.0));

    // Create the outer shutter rectangle.
    addShutter(aDoc, fAllGroup);

    // Add the outer margin to the shutter.
    fMargin = addMargin(aDoc, fAllGroup);

    // Starts at the PERCENT_0 margin; this uses fMargin, so it must come after addMargin.
    setMargin(MsaSimplePlanner.SWEETSPOT_THROUGHPUT.PERCENT_0.getMargin());

    // Create the targets group last so it is drawn in front of the shutter and margin.
    fTargetsGroup = createTargetGroup(aDoc, fAllGroup);

    // Runs after the target group exists so the targets drawn from metadata have a group to go
    // into.
    updateMetaData(aDoc);
  }

  /**
   * Add a visualization of the planned throughput.
   *
   * @param aDoc The document the throughput element will belong to.
   * @param aThroughputs The planned throughputs to be visualized.
   *
   * @return The Svg element that contains the background planned throughput
   * visualization.
   */
  private Element createThroughputElement(Document aDoc, MsaThroughputProvider aThroughputs) {
    // Samples throughput on a 10 by 10 grid at normalized points 0.0 to 0.9 in each axis, one
    // sample per pixel.
    BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < 10; ++x) {
      for (int y = 0; y < 10; ++y) {
        Double val = aThroughputs.getThroughput(new MsaFramePoint(x / 10.0, y / 10.0));
        // A null sample leaves that pixel at its initial zero value, which is fully transparent in
        // an ARGB image.
        if (val != null) {
          float shade = val.floatValue();
          // Higher throughput gives a brighter yellow at 70% opacity. The Color constructor throws
          // if the value lies outside 0 to 1.
          img.setRGB(x, y, new Color(shade, shade, 0.0f, 0.7f).getRGB());
        }
      }
    }
    String data = MsaShuttersVisualizationPanel.encodeToSvgString(img, MsaShuttersVisualizationPanel.SvgEncoding.png);
    Element shutter = aDoc.createElementNS("http://www.w3.org/2000/svg", "image");
    // The image is stretched to the shutter's size, with preserveAspectRatio none, so the 10 by 10
    // grid covers the whole rectangle.
    scaleElementToShutter(shutter);
    shutter.setAttribute("preserveAspectRatio", "none");
    shutter.setAttributeNS("http://www.w3.org/1999/xlink", "href", data);
    return shutter;
  }

  /**
   * Recursive debug dump of a DOM subtree: each level adds two spaces to the prefix.
   * getTextContent includes all descendant text, so a parent's line repeats its children's text.
   */
  public static String printElement(String aPrefix, Node aRoot) {
    if (aRoot == null) {
      return "Element is Null";
    }
    StringBuilder sb = new StringBuilder(aPrefix);
    sb.append(aRoot.getNodeName());
    sb.append(" = ");
    sb.append(aRoot.getTextContent());
    sb.append("(");
    sb.append(getAttributesAsString(aRoot));
    sb.append(")" + "\n");
    NodeList children = aRoot.getChildNodes();
    for (int i = 0; i < children.getLength(); ++i) {
      if (children.item(i) != null) {
        sb.append(printElement(aPrefix + "  ", children.item(i)));
      }
    }
    return sb.toString();
  }

  private static String getAttributesAsString(Node aRoot) {
    StringBuilder sb = new StringBuilder("");
    // getAttributes returns null for nodes that are not elements, such as text nodes, which then
    // show empty parentheses.
    if (aRoot.getAttributes() == null) {
      return "";
    }
    for (int i = 0; i < aRoot.getAttributes().getLength(); ++i) {
      // Each attribute node is printed through printElement with the prefix "a:".
      sb.append(printElement("a:", aRoot.getAttributes().item(i)));
    }
    return sb.toString();
  }

  /**
   * Add all the meta data from the list of shutters and add it to the svg document.
   *
   * @param aDoc The svg document.
   */
  private void updateMetaData(Document aDoc) {
    if ((fShutters == null) || fShutters.isEmpty()) {
      return;
    }

    // The universe loop is outermost, so targets from every shutter location and every exposure
    // are drawn into this one shutter.
    for (MsaLocation universe : MsaLocation.getUniverseIterator()) {
      for (MsaExposureInformation shutter : fShutters) {
        if (shutter.getMetaData() == null) {
          continue;  // Skip exposures without meta data.
        }
        MsaShutterMetaData shutterMetaData = shutter.getMetaData().getShutterMetaData(universe);
        // Only shutters opened for a target with at least one source add markers.
        if (shutterMetaData.getReason() == MsaShutterMetaData.Reason.TARGET && !shutterMetaData.getSources().isEmpty()) {
          for (PlannerSource source : shutterMetaData.getSources()) {
            // Converts sky coordinates to normalized in-shutter coordinates, using the exposure's
            // position, roll and theta.
            MsaFramePoint location = universe.getNormalizedLocationInShutter(source.getCoords(), new PointingAndOrient(shutter.getPosition(), shutter.getRoll(), shutter.getTheta()));
            // The exposure itself supplies the throughput value for each target.
            addTarget(aDoc, source, location, MsaSourcesVisualizationPanel.SvgSourceStyle.EXPOSURE_TARGET, shutter);
          }
        }
      }
    }
  }

  private void setMargin(final double margin) {
    // The edits go to makeChange as a Runnable instead of setting the attributes directly here.
    makeChange(new Runnable() {
              public void run() {
                fMargin.setAttribute("x", formatDimension(margin));
                fMargin.setAttribute("y", formatDimension(margin));
                // The rectangle shrinks by the margin on each side; for width 10 and margin 1 it
                // sits at x 1 with width 8.
                fMargin.setAttribute("width", formatDimension(getShutterWidth() - margin * 2));
                fMargin.setAttribute("height", formatDimension(getShutterHeight() - margin * 2));
              }
            }
    );
  }

  private Element addMargin(Document aDoc, Element aGroup) {
    Element shutter = aDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
    shutter.setAttribute("id", "margin");
    shutter.setAttribute("fill", "none");
    shutter.setAttribute("stroke", "white");
    shutter.setAttribute("stroke-width", formatDimension(0.1195219123506 * getShutterWidth() * 0.10));
    // Dash length is five times the margin's stroke width, since both use the same factor scaled
    // by 0.50 and 0.10.
    String dashSize = formatDimension(0.1195219123506 * getShutterWidth() * 0.50);
    shutter.setAttribute("stroke-dasharray", dashSize + "," + dashSize);
    aGroup.appendChild(shutter);
    return shutter;
  }

  private void addShutter(Document aDoc, Element aGroup) {
    Element shutter = aDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
    scaleElementToShutter(shutter);
    shutter.setAttribute("id", "shutter");
    shutter.setAttribute("fill", "gold");
    shutter.setAttribute("stroke", "gray");
    // Ten times the margin's stroke width, because it uses the same factor without the 0.10 scale.
    shutter.setAttribute("stroke-width", formatDimension(0.1195219123506 * getShutterWidth()));
    aGroup.appendChild(shutter);
  }

  private void scaleElementToShutter(Element aElement) {
    aElement.setAttribute("x", getShutterX());
    aElement.setAttribute("y", getShutterY());
    aElement.setAttribute("width", formatDimension(getShutterWidth()));
    aElement.setAttribute("height", formatDimension(getShutterHeight()));
  }

  private String formatDimension(double aDimension) {
    // Seven decimal places keep the SVG attributes precise; the format follows the default locale.
    return String.format("%.7f", aDimension);
  }

  private double getShutterWidth() {
    // Shutter width in document units: the shutter size scaled by the width of the quadrant-one
    // region.
    return DocumentDescription.sShutterSize.getX() * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getX();
  }

  private double getShutterHeight() {
    return DocumentDescription.sShutterSize.getY() * MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE).getSize().getY();
  }

  private String getShutterX() {
    // The shutter is drawn at the group origin; centring comes from the group's translate.
    return "0";
  }

  private String getShutterY() {
    return "0";
  }

}
