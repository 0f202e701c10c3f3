/*
 * Timeline tool controller for JWST documents that builds a split pane with the timeline view
 * above a strip of controls for units, zoom and detail level, and feeds the visits in the current
 * selection into the timeline model. VisitTimelineModel pushes each new activity list to the view
 * through fView::updateModel. The units choice and the active flag are Cosi objects read by the
 * two @CosiConstraint methods. updateView also runs on every context change, but it only does work
 * while the tool is active. The detail level is kept here and copied into the model by the
 * Less/More buttons.
 */
package edu.belsavel.jwst.tool.timeline;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;

public class JwstVisitTimelineTool extends AbstractTinaToolController implements TinaContextListener {

    private final VisitTimelineView fView = new VisitTimelineView();
    /**
     * Field initializers run in order, so this must stay after fView; the model starts at detail
     * 1, matching fDetailLevel.
     */
    private final VisitTimelineModel fModel = new VisitTimelineModel(1, fView::updateModel);
    private final JComponent fToolUI;
    private final JPanel fControlPane;
    private final CosiObject<Units> fUnits;
    /**
     * Mirrors the model's detail level, and only the detail buttons change it, always within
     * MIN_DETAIL..MAX_DETAIL.
     */
    private int fDetailLevel;
    /**
     * True between activate and deactivate; updateView does nothing while it is false.
     */
    private final CosiBoolean isActive;

    public JwstVisitTimelineTool() {

        fControlPane = new JPanel();
        fControlPane.setLayout(new FlowLayout());
        fUnits = new CosiObject<>(Units.SECONDS);
        fDetailLevel = 1;
        isActive = CosiBoolean.make(false);

        fToolName = "Timeline";
        fToolShortName = "VisitTimelines";
        fToolTipText = "Timeline visualization of telescope activities";

        // A missing or unreadable icon is printed and skipped, and construction goes on without
        // it.
        try {
            fToolIcon = new ImageIcon(this.getClass().getResource("/resources/images/VisitTimeLineIcon.png"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final JLabel lLabel = new JLabel("Timeline Key (Link)");
        TinaFormBuilder.registerHelpTopic(lLabel, JwstHelpInfo.GRAPHICAL_TIMELINE); //Link to the JWST timeline section
        fControlPane.add(lLabel);
        fControlPane.add(Box.createHorizontalStrut(80));
        fControlPane.add(new JLabel("<html>Left click to expand elements<br /> Right click to close elements</html>"));
        fControlPane.add(Box.createHorizontalStrut(80));
        fControlPane.add(createUnitsOptions());
        fControlPane.add(createZoomBox());
        fControlPane.add(createDetailButtons());

        fToolUI = new JSplitPane(JSplitPane.VERTICAL_SPLIT, fView, fControlPane);

        final JSplitPane lViewSplitPane = (JSplitPane)fToolUI;
        // Weight 1 gives all extra space on resize to the timeline view.
        lViewSplitPane.setResizeWeight(1);

        // Tooltips stay up for 300000 ms, which is five minutes; this sets the shared
        // ToolTipManager, so every tooltip in the application is affected.
        ToolTipManager.sharedInstance().setDismissDelay(300000);
        // Runs after every field has been assigned.
        Cosi.completeInitialization(this, JwstVisitTimelineTool.class);

    }

    /**
     * Time units for the scale; toString supplies the radio button labels.
     */
    enum Units {
        SECONDS("Seconds"),
        MINUTES("Minutes");

        private final String fPrintable;

        Units(String iPrintable) {
            fPrintable = iPrintable;
        }

        @Override
        public String toString() {
            return this.fPrintable;
        }
    }

    private static final int MIN_DETAIL = 1;
    private static final int MAX_DETAIL = 3;



    private JComponent createUnitsOptions() {
        final ButtonGroup lGroup = new ButtonGroup();
        final JPanel lPanel = new JPanel();
        lPanel.setBorder(new EtchedBorder());
        lPanel.add(new JLabel("Scale: "));

        // One radio button per unit; Seconds starts selected to match fUnits' initial value, and
        // choosing a button stores its unit in fUnits.
        Arrays.stream(Units.values()).forEach(u -> {
            JRadioButton b = new JRadioButton(u.toString());
            if (Units.SECONDS == u) {
                b.setSelected(true);
            }
            b.addActionListener(_a -> fUnits.set(u));
            lGroup.add(b);
            lPanel.add(b);
        });
        return lPanel;
    }

    private JComponent createZoomBox() {
        final JLabel lZoomLabel = new JLabel("Zoom: ");
        lZoomLabel.setForeground(Color.black);
        // Zoom runs from 0.5 to 10 in steps of 0.5 and starts at 1.0; the text field is read-only,
        // so only the arrows change it.
        final SpinnerNumberModel lSpinnerModel = new SpinnerNumberModel(1.0, 0.5, 10, 0.5);
        final JSpinner lSpinner = new JSpinner(lSpinnerModel);
        final JSpinner.NumberEditor lEditor = new JSpinner.NumberEditor(lSpinner, "#0.0");
        lEditor.getTextField().setEditable(false);
        lSpinner.setEditor(lEditor);
        // Each change is echoed to standard output and then passed to the view; the model holds
        // Doubles, so the cast unboxes.
        lSpinner.addChangeListener((ChangeEvent e)->{
            System.out.format("Event: %s%n", e);
            fView.updateZoom((double)lSpinner.getValue());
        });
        final JPanel lZoomPanel = new JPanel();
        lZoomPanel.add(lZoomLabel);
        lZoomPanel.add(lSpinner);
        return lZoomPanel;
    }

    private JComponent createDetailButtons() {

        final JButton lLessDetail = new JButton("Less Detail");
        final JButton lMoreDetail = new JButton("More Detail");


        // Clamped decrement: from level 2 it drops to 1 and disables Less, and More is re-enabled
        // because the level is now below MAX_DETAIL.
        lLessDetail.addActionListener(a -> {
            fDetailLevel = Math.max(MIN_DETAIL, fDetailLevel - 1);
            fModel.setDetailLevel(fDetailLevel);
            if (fDetailLevel == MIN_DETAIL) lLessDetail.setEnabled(false);
            lMoreDetail.setEnabled(true);
        });

        // Clamped increment mirroring Less: reaching 3 disables More and re-enables Less.
        lMoreDetail.addActionListener(a -> {
            fDetailLevel = Math.min(MAX_DETAIL, fDetailLevel + 1);
            fModel.setDetailLevel(fDetailLevel);
            if (fDetailLevel  == MAX_DETAIL) lMoreDetail.setEnabled(false);
            lLessDetail.setEnabled(true);
        });

        // Sets the starting button states; with fDetailLevel at 1, Less starts disabled.
        if (fDetailLevel == MAX_DETAIL) lMoreDetail.setEnabled(false);
        if (fDetailLevel == MIN_DETAIL) lLessDetail.setEnabled(false);

        final JPanel lPanel = new JPanel();
        lPanel.setLayout(new BoxLayout(lPanel, BoxLayout.LINE_AXIS));
        lPanel.add(lLessDetail);
        lPanel.add(lMoreDetail);
        return lPanel;
    }

    @Override
    public void activate() {
        super.activate();
        isActive.set(true);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        isActive.set(false);
    }

    @Override
    public boolean isDocumentTypeSupported(List<String> iDocumentTypes) {
        // On top of the base check, the document types must include JWST.
        return super.isDocumentTypeSupported(iDocumentTypes) && iDocumentTypes.contains(TinaDocument.ObservatoryName.JWST.name());
    }

    /**
     * The same component is returned for every location.
     */
    public JComponent getNewView(int iLocation) {
        return fToolUI;
    }

    public void contextChanged(Set<TinaDocumentElement> iRemovedElements, Set<TinaDocumentElement> iAddedElements) {
        updateView();
    }

    @CosiConstraint
    private void cosiChangeUnits() {
        // Passes the chosen units to the view and falls back to seconds if fUnits holds null.
        fView.setScaleUnits(Optional.ofNullable(fUnits.get()).orElse(Units.SECONDS));
    }

    @CosiConstraint
    private void updateView() {
        if (isActive.get()) {
            // Takes each selected element plus its JwstVisit children, keeps only visits and drops
            // duplicates in first-seen order, so a selected visit that is also a child of another
            // selected element appears once.
            fModel.updateSelection(
                fContext.getCurrentDocumentElements().stream()
                    .flatMap(i -> Stream.concat(Stream.of(i), i.getChildren(JwstVisit.class).stream())).sequential()
                    .filter(JwstVisit.class::isInstance)
                    .map(JwstVisit.class::cast)
                    .distinct()
                    .collect(Collectors.toList()));
        }
    }

}
