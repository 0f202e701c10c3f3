/*
 * A Swing toolbar that pages the open and stuck-open MSA shutters through a 16-slot multi-view
 * tool, and an action that sends every open and stuck-open shutter as VOTable polygons to each VOT
 * visualizer tool. The Start, Next and Finish buttons wrap TinaActions run through the shared
 * performer. Start finds the single MultiViewProvider, draws the labelled shutter overlay and
 * shows the first page. Next shows the following page, and Finish leaves multi-view mode and
 * redraws the overlay without labels. The shutter list and page index live in the panel, so the
 * providers must be set before Start.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.toolinterfaces.MultiViewProvider;
import edu.belsavel.apt.model.toolinterfaces.VotVisualizer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaPointingProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MsaMultiShutterPanel extends JPanel {

  /**
   * Each button action hands a new TinaAction to fPerformer instead of doing the work itself, so
   * the performer decides how the step runs.
   */
  private final Action fStartAction = new AbstractAction("Start") {
    public void actionPerformed(ActionEvent e) {
      fPerformer.performAction(new StartMView());
    }
  };

  private final Action fFinishAction = new AbstractAction("Finish") {
    public void actionPerformed(ActionEvent e) {
      fPerformer.performAction(new FinishMView());
    }
  };

  private final Action fNextAction = new AbstractAction("Next") {
    public void actionPerformed(ActionEvent e) {
      fPerformer.performAction(new Next());
    }
  };

  /**
   * Each button is wrapped for analytics under its own event name; Next and Finish start disabled
   * until Start succeeds.
   */
  private final JButton fStart = AnalyticsAction.addAnalytics(new JButton(fStartAction), AnalyticsTracker.Category.FE, "MsaMultiShutterPanel/Start");
  private final JButton fNext = AnalyticsAction.addAnalytics(new JButton(fNextAction), AnalyticsTracker.Category.FE, "MsaMultiShutterPanel/Next");
  private final JButton fFinish = AnalyticsAction.addAnalytics(new JButton(fFinishAction), AnalyticsTracker.Category.FE, "MsaMultiShutterPanel/Finish");

  private final TinaActionPerformer fPerformer;
  /**
   * Static, so every panel instance shares the one provider picked by the most recent Start;
   * showNext and Finish throw while it is still null.
   */
  private static MultiViewProvider fMultiViewProvider = null;
  private MsaShutterConfigurationProvider fConfigurationProvider = null;
  private MsaPointingProvider fPointingProvider = null;
  
  /**
   * Locations of OPEN and STUCK_OPEN shutters in universe-iterator order, rebuilt whenever the
   * providers change; showNext pages through it 16 at a time.
   */
  private final List<MsaLocation> fShuttersToShow = new Vector<>();
  /**
   * Index of the first shutter on the next page; Start resets it to 0 and each showNext adds 16.
   */
  private int fCurrentlyDisplayed = 0;

  private final JLabel fLabel = new JLabel("Multi-Shutter view");

  public MsaMultiShutterPanel(final TinaActionPerformer performer) {
    super();
    this.fPerformer = Preconditions.checkNotNull(performer);
    Box thisPanel = Box.createHorizontalBox();
    thisPanel.add(fLabel);
    thisPanel.add(fStart);
    thisPanel.add(fNext);
    thisPanel.add(fFinish);
    // Paging and finishing only make sense after Start has chosen a multi-view provider.
    fNext.setEnabled(false);
    fFinish.setEnabled(false);
    this.add(thisPanel);
  }

  /**
   * Same layout as the one-argument constructor, with the shutter list filled from the given
   * providers at once.
   */
  public MsaMultiShutterPanel(final TinaActionPerformer performer, final MsaShutterConfigurationProvider configurationProvider, final MsaPointingProvider pointingProvider) {
    this(performer);
    setConfigurationAndPointingProviders(configurationProvider, pointingProvider);
  }

  public void setConfigurationAndPointingProviders(final MsaShutterConfigurationProvider configurationProvider, final MsaPointingProvider pointingProvider) {
    fConfigurationProvider = configurationProvider;
    fPointingProvider = pointingProvider;
    // The old list is cleared first, so a null configuration provider leaves nothing to show, not
    // stale shutters; fCurrentlyDisplayed is not reset here.
    fShuttersToShow.clear();
    if (fConfigurationProvider == null) return;
    // Scans every MSA location and keeps only those whose state is OPEN or STUCK_OPEN, the same
    // two states the VOT overlay draws.
    for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
      final MsaShutterData.State shutter = fConfigurationProvider.getShutterConfig().getShutter(loc);
      if ((shutter == MsaShutterData.State.OPEN) ||
          (shutter == MsaShutterData.State.STUCK_OPEN)) {
        fShuttersToShow.add(loc);
      }
    }
  }

  /**
   * Fills all 16 view slots for one page and then moves the index on by a full page. For example,
   * with 40 shutters the first call fills slots 0–15 with shutters 0–15, the second fills them
   * with shutters 16–31, and the third fills slots 0–7 with shutters 32–39 and removes slots 8–15.
   * After that third call the index is 48, which is at least 40, so Next is disabled.
   */
  private void showNext() {
    assert fPointingProvider != null;
    // The provider is set only by StartMView, so paging before Start is refused.
    if (fMultiViewProvider == null) throw new UnsupportedOperationException("Start should have been called first.");

    // The 16 here must match the slot count passed to enableMultiViewMode in StartMView.
    for (int i = 0; i < 16; i++) {
      if ((fCurrentlyDisplayed + i) < fShuttersToShow.size()) {
        final MsaLocation loc  = fShuttersToShow.get(fCurrentlyDisplayed + i);
        // Each view is centred on the shutter centre, mapped from the MSA frame to sky coordinates
        // with the current pointing and orient.
        final MsaCoords shutterCenterInSky = MsaPhysicalParameters.getInstance().msaToSky(fPointingProvider.getPointingAndOrient(), loc.getShutterCenterInMsaFrame());
        fMultiViewProvider.prepareView(i, shutterCenterInSky.getCoords(), "512x");
      } else {
        // Slots past the end of the list are cleared, so a short last page keeps no views from the
        // page before.
        fMultiViewProvider.removeView(i);
      }
    }

    // Update the display so the user knows what shutters are showing.
    fLabel.setText("Multi-Shutter view (" + fCurrentlyDisplayed + "-" + (fCurrentlyDisplayed + 16) + ")");
    fCurrentlyDisplayed += 16;
    // Disabling Next once the index passes the list end keeps showNext from running with an empty
    // page.
    if (fCurrentlyDisplayed >= fShuttersToShow.size()) {
      fNext.setEnabled(false);
    }
    // Views are prepared or removed one by one, then shown together in a single call.
    fMultiViewProvider.showViews();
  }

  /**
   * Run by the Start button: selects the multi-view tool, draws the labelled overlay, then shows
   * the first page. It needs both providers set beforehand.
   */
  private class StartMView extends TinaAction {
    @Override
    public void performAction(TinaController controller) {
      final List<?> mlists = controller.getToolsOfType(MultiViewProvider.class);
      // More than one provider is refused; with none the action returns with the buttons
      // unchanged, so Start stays enabled.
      if (mlists.size() > 1) {
        throw new UnsupportedOperationException("No support for multiple multi view providers yet.");
      } else if (mlists.isEmpty()) {
        return;
      }

      // The found tool is also cast to TinaToolController so it can be made the active tool.
      fMultiViewProvider = (MultiViewProvider) mlists.get(0);
      controller.setActiveTool((TinaToolController) fMultiViewProvider);

      fStart.setEnabled(false);
      fNext.setEnabled(true);
      fFinish.setEnabled(true);

      // Paging always restarts from the first shutter, even after an earlier Start and Finish.
      fCurrentlyDisplayed = 0;
      // Draws every visualized shutter with its location label so the views can be matched to
      // shutters.
      new VisualizeShuttersAction(fConfigurationProvider.getShutterConfig(),
              new PointingAndOrient(fPointingProvider.getPosition(), fPointingProvider.getRoll(), fPointingProvider.getTheta()),
              VisualizeShuttersAction.LabelState.SHOW).performAction(controller);
      // Deferred to the Swing event queue, so multi-view mode and the first page come after the
      // tasks that VisualizeShuttersAction has already queued.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fMultiViewProvider.enableMultiViewMode(16);
          showNext();
        }
      });
    }

    public String getActionDescription() {
      return "Starting Multi-Shutter view in Aladin";
    }
  }

  /**
   * Run by the Finish button: restores the button states and label, leaves multi-view mode and
   * redraws the overlay without labels.
   */
  private class FinishMView extends TinaAction {
    @Override
    public void performAction(TinaController controller) {
      if (fMultiViewProvider == null) throw new UnsupportedOperationException("Start should have been called first.");
      fStart.setEnabled(true);
      fNext.setEnabled(false); 
      fFinish.setEnabled(false);
      fLabel.setText("Multi-Shutter view");
      fMultiViewProvider.disableMultiViewMode();
      new VisualizeShuttersAction(fConfigurationProvider.getShutterConfig(),
                                  new PointingAndOrient(fPointingProvider.getPosition(), fPointingProvider.getRoll(), fPointingProvider.getTheta()),
                                  VisualizeShuttersAction.LabelState.HIDE).
              performAction(controller);
    }

    public String getActionDescription() {
      return "Finishing Multi-Shutter view in Aladin";
    }
  }

  /**
   * Run by the Next button; showNext itself disables Next after the last page.
   */
  private class Next extends TinaAction {
    @Override
    public void performAction(TinaController controller) {
      showNext();
    }

    public String getActionDescription() {
      return "Showing next shutter in Aladin";
    }
  }

  /**
   * Builds one VOTable document holding a polygon for each shutter in a visualized state and sends
   * it to every VotVisualizer tool. Its positions are tangent-plane offsets around the pointing
   * centre.
   */
  public static class VisualizeShuttersAction extends TinaAction {

    private final MsaShutterConfiguration fConfig;
    private final PointingAndOrient fPointing;
    private final LabelState fLabel;
    
    // VOT resource for one shutter polygon: four vertex offsets, a color and an optional label.
    private static final String VOT_SHUTTER_TEMPLATE =
        "       <RESOURCE ID=\"Shutters\" name =\"Shutters\">\n"
        + "           <PARAM name=\"color\" value=\"_COLOR_VALUE_\" />\n"
        + "           <TABLE ID=\"ccd1\" name=\"Field of View\">\n"
        + "             <PARAM name=\"Region\" value=\"Polygon\" />\n"
        + "             <!-- here comes the description of the Vertexes in the tilted and recentered frame -->\n"
        + "             <FIELD ID=\"VRO\" name=\"VertexRAOffset\" datatype=\"float\" unit=\"arcsec\"\n"
        + "                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[1]\"/>\n"
        + "             <FIELD ID=\"VDO\" name=\"VertexDecOffset\" datatype=\"float\" unit=\"arcsec\"\n"
        + "                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[2]\"/>\n"
        + "             <DATA>\n"
        + "               <TABLEDATA>\n"
        + "                 <TR><TD>_X_0_</TD><TD>_Y_0_</TD></TR>\n"
        + "                 <TR><TD>_X_1_</TD><TD>_Y_1_</TD></TR>\n"
        + "                 <TR><TD>_X_2_</TD><TD>_Y_2_</TD></TR>\n"
        + "                 <TR><TD>_X_3_</TD><TD>_Y_3_</TD></TR>\n"
        + "               </TABLEDATA>\n"
        + "             </DATA>\n"
        + "           </TABLE>\n"
        + "           _LABEL_TEMPLATE_"
        + "       </RESOURCE>\n";

    /**
     * Optional text overlay placed at one corner of a shutter; _LABEL_VALUE_ appears twice and
     * both are replaced.
     */
    private static final String SHUTTER_LABEL_TEMPLATE =
        "           <TABLE ID=\"_LABEL_VALUE_\">\n"
        + "              <PARAM utype=\"app:footprint.render.overlay.string\" />\n"
        + "              <PARAM utype=\"stc:AstroCoord.Position2D.Value2.C1\" unit=\"arcsec\" value=\"_LABEL_RA_\" />\n"
        + "              <PARAM utype=\"stc:AstroCoord.Position2D.Value2.C2\" unit=\"arcsec\" value=\"_LABEL_DEC_\" />\n"
        + "              <PARAM utype=\"app:footprint.render.overlay.string.dist\" value=\"5\" />\n"
        + "              <PARAM utype=\"app:footprint.render.overlay.string.content\" value=\"_LABEL_VALUE_\" />\n"
        + "           </TABLE>\n";

    /**
     * Document start with the pointing centre as colon-separated RA/Dec; the arraysize attributes
     * must equal those strings' lengths.
     */
    private static final String VOT_HEADER =
        "<?xml version=\"1.0\"?>\n"
        + "   <VOTABLE xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
        + "    xmlns=\"http://www.ivoa.net/xml/VOTable/v1.1\">\n"
        + "     <DESCRIPTION>MSA Shutters</DESCRIPTION>\n"
        + "     <RESOURCE ID=\"_VOT_ID_\" name =\"INT WFC Field of View\" utype=\"ivoa:characterization/[ucd=pos]/coverage/support\" >\n"
        + "       <DESCRIPTION>Msa shutters \n"
        + "       </DESCRIPTION>\n"
        + "       <PARAM name=\"RA\" ucd=\"pos.eq.ra;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_RA_SIZE_\" unit=\"&quot;h:m:s&quot;\" utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[1]\" value=\"_RA_VALUE_\" />\n"
        + "       <PARAM name=\"DEC\" ucd=\"pos.eq.dec;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_DEC_SIZE_\" unit=\"&quot;d:m:s&quot;\" utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[2]\" value=\"_DEC_VALUE_\" />\n"
        + "       <PARAM name=\"PA\" ucd=\"pos.posAng\" datatype=\"float\" unit=\"deg\" utype=\"stc:AstroCoordSys/SpaceFrame/PositionAngle\" value=\"_ROLL_VALUE_\" />\n"
        + "       <PARAM name=\"Rollable\" value=\"true\" />\n"
        + "       <PARAM name=\"Movable\" value=\"true\" />\n"
        + "       <PARAM name=\"FOV Coord Frame\" datatype=\"char\"\n"
        + "               utype=\"stc:AstroCoordSys/SpaceFrame/SpaceRefFrame\" value=\"J2000.0\"/>\n"
        + "       <PARAM name=\"FOV Coord Flavor\" datatype=\"char\"\n"
        + "               utype=\"stc:AstroCoordSys/SpaceFrame/CoordFlavor\" value=\"CARTESIAN\"/>\n\n";

    private static final String VOT_FOOTER =
        "     </RESOURCE>\n"
        + "   </VOTABLE>";

    /**
     * STUCK_CLOSED has a color here, but VISUALIZED_SHUTTER_TYPES leaves it out of the drawing.
     */
    public static final Map<MsaShutterData.State, String> SHUTTER_COLORS = ImmutableMap.of(
            MsaShutterData.State.OPEN, "rgb(255,0,0)",
            MsaShutterData.State.STUCK_CLOSED, "rgb(0,0,255)",
            MsaShutterData.State.STUCK_OPEN, "rgb(128,128,128)");

    /**
     * Order sets the drawing order: every OPEN shutter is written before any STUCK_OPEN one.
     */
    private static final List<MsaShutterData.State> VISUALIZED_SHUTTER_TYPES = ImmutableList.of(
            MsaShutterData.State.OPEN,
            MsaShutterData.State.STUCK_OPEN);

    /**
     * Used both as the header resource ID and as the name passed to the visualizer.
     */
    private static final String SHUTTER_FOLDER_NAME = "Shutters";
    
    public static enum LabelState {SHOW, HIDE};

    /**
     * This action will send the VOT text to be visualized in Aladin.
     */
    public VisualizeShuttersAction(final MsaShutterConfiguration config, final PointingAndOrient pointing, LabelState label) {
      // Pointing and configuration must not be null; a null label state means no labels, since
      // only SHOW adds them.
      fPointing = Preconditions.checkNotNull(pointing);
      fConfig = Preconditions.checkNotNull(config);
      fLabel = label;
    }

    /**
     * Returns the base VOT Header, centered on the pointing.
     */
    private String getHeader(String votId) {
      // The pointing's ra and dec are read as arcseconds and formatted with colon separators.
      final String ra = Coords.raToString(Coords.COLON_SEPARATOR_STYLE, Angle.arcsecs(fPointing.pointing.ra()));
      final String dec = Coords.decToString(Coords.COLON_SEPARATOR_STYLE, Angle.arcsecs(fPointing.pointing.dec()));
      Map<String, String> r = new HashMap<>();
      // The arraysize is the formatted string's length, e.g. "12:34:56.789" gives "12".
      r.put("_RA_SIZE_", ra.length() + "");
      r.put("_RA_VALUE_", ra);
      r.put("_DEC_SIZE_", dec.length() + "");
      r.put("_DEC_VALUE_", dec);
      // Position angle is fixed at 0 because calculateOffset projects with a zero rotation angle.
      r.put("_ROLL_VALUE_", "0");
      r.put("_VOT_ID_", votId);
      return StringUtils.replace(r, VOT_HEADER);
    }

    /**
     *  Calculates the offset that is needed to recenter back the pointing in a field that is at 0,0.
     */
    private Point2D.Double calculateOffset(final Coords pointingCenter, final Coords shutterPosition) {
      // Projects the shutter corner onto the tangent plane touching the sky at the pointing
      // centre, with that centre at the origin (0,0) and no rotation.
      return Transform.angularToTangentPlane(pointingCenter, new Point2D.Double(0, 0), shutterPosition, Angle.degrees(0.0));
    }

    /**
     * Fills the label table with the given offset as its position and the text as both table ID
     * and content.
     */
    private String shutterLabel(final Point2D.Double shutterPosition, final String shutterLabel) {
      Map<String, String> r = new HashMap<>();
      r.put("_LABEL_RA_", shutterPosition.x + "");
      r.put("_LABEL_DEC_", shutterPosition.y + "");
      r.put("_LABEL_VALUE_", shutterLabel);
      return StringUtils.replace(r, SHUTTER_LABEL_TEMPLATE);
    }

    /**
     * Returns the VOT resource for one shutter, drawn in the given color.
     */
    private String shutterAsVot(final MsaLocation loc, final String colorvalue) {
      // Only the top-left and bottom-right corners come from the location. Top-right takes
      // top-left's dispersion and bottom-right's spatial value, and bottom-left the reverse, which
      // gives the other two rectangle corners.
      MsaFramePoint tlp = loc.getShutterTLInMsaFrame();
      MsaFramePoint brp = loc.getShutterBRInMsaFrame();
      MsaFramePoint trp = new MsaFramePoint(tlp.getDispersion(), brp.getSpatial());
      MsaFramePoint blp = new MsaFramePoint(brp.getDispersion(), tlp.getSpatial());

      // Each corner is mapped to the sky on its own, so the polygon follows the MSA-to-sky
      // transform, not an axis-aligned box.
      MsaCoords tl = MsaPhysicalParameters.getInstance().msaToSky(fPointing, tlp);
      MsaCoords tr = MsaPhysicalParameters.getInstance().msaToSky(fPointing, trp);
      MsaCoords bl = MsaPhysicalParameters.getInstance().msaToSky(fPointing, blp);
      MsaCoords br = MsaPhysicalParameters.getInstance().msaToSky(fPointing, brp);

      Map<String, String> r = new HashMap<>();
      Point2D.Double tlo = calculateOffset(fPointing.pointing.getCoords(), tl.getCoords());
      Point2D.Double tro = calculateOffset(fPointing.pointing.getCoords(), tr.getCoords());
      Point2D.Double bro = calculateOffset(fPointing.pointing.getCoords(), br.getCoords());
      Point2D.Double blo = calculateOffset(fPointing.pointing.getCoords(), bl.getCoords());
      // Vertices are written tl, tr, br, bl so the four points go around the shutter outline in
      // order.
      r.put("_X_0_", tlo.x + "");
      r.put("_X_1_", tro.x + "");
      r.put("_X_2_", bro.x + "");
      r.put("_X_3_", blo.x + "");
      r.put("_Y_0_", tlo.y + "");
      r.put("_Y_1_", tro.y + "");
      r.put("_Y_2_", bro.y + "");
      r.put("_Y_3_", blo.y + "");
      r.put("_Y_3_", blo.y + "");
      r.put("_COLOR_VALUE_", colorvalue);
      // With labels on, the location's text is placed at the top-left corner offset; otherwise the
      // placeholder becomes a newline.
      if (fLabel == LabelState.SHOW) {
        r.put("_LABEL_TEMPLATE_", shutterLabel(tlo, loc.toString()));
      } else {
        r.put("_LABEL_TEMPLATE_", "\n");
      }

      return StringUtils.replace(r, VOT_SHUTTER_TEMPLATE);
    }

    /**
     * Appends one polygon resource per matching shutter, one pass over all locations for each
     * requested state in list order.
     */
    private void getBody(final StringBuilder sb, final List<MsaShutterData.State> typesToShow) {
      for (MsaShutterData.State toToDraw : typesToShow) {
        // The color comes from MsaShuttersVisualizationPanel.SHUTTER_COLORS and is converted with
        // asRgb.
        final String colorvalue = MsaShuttersVisualizationPanel.SHUTTER_COLORS.get(toToDraw).asRgb();
        for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
          if (fConfig.getShutter(loc) == toToDraw) {
            sb.append(shutterAsVot(loc, colorvalue));
          }
        }
      }
    }

    @Override
    public void performAction(TinaController controller) {
      try {
        // Every VotVisualizer gets its own copy of the document; with none found nothing is sent.
        List<VotVisualizer> visualizers = (Vector<VotVisualizer>) (Vector) controller.getToolsOfType(VotVisualizer.class);
        for (final VotVisualizer visualizer : visualizers) {
          // Each visualizer is made active before its document is queued.
          controller.setActiveTool((TinaToolController) visualizer);
          
          // The document is built and sent later on the Swing event queue, once per visualizer.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              StringBuilder sb = new StringBuilder(getHeader(SHUTTER_FOLDER_NAME));
              getBody(sb, VISUALIZED_SHUTTER_TYPES);// the list has the types that should be visualized
              sb.append(VOT_FOOTER);
              visualizer.visualizeVot(sb.toString(), SHUTTER_FOLDER_NAME);
            }
          });
        }
      } catch (OutOfMemoryError e) {
        // Out of memory is reported in a dialog and not passed on.
        TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
      }
    }

    /**
     * Text shown for this action by the TinaAction framework.
     */
    public String getActionDescription() {
      return "Sending MSA shutters to Aladin";
    }
  }
}
