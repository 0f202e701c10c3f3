/*
 * Shows the ephemeris state of a container whose target is a solar system target. The form has a
 * button that opens a retriever window, a red or green status line, summary rows taken from the
 * first and last ephemeris positions, and buttons to clear the ephemeris or view it as a table.
 * The pop-up window is held in a static field, so the retriever form can hide it through the
 * static hide method after generating. While a model is set, every rebuild check returns true, so
 * the form shows a newly fetched or cleared ephemeris.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Manages the presentation of an ephemeris container object.
 */

public class EphemerisContainerFormBuilder extends DocumentModelFormBuilder<EphemerisContainer> {
    /**
     * The icons are static: they are loaded once from the classpath and shared by every instance.
     */
    private static ImageIcon GREEN_STATUS_ICON = new ImageIcon(EphemerisContainerFormBuilder.class.getResource("/resources/images/GreenBall.png"));
    private static ImageIcon RED_STATUS_ICON = new ImageIcon(EphemerisContainerFormBuilder.class.getResource("/resources/images/RedBall.png"));
    /**
     * Because this field is static, only the most recently opened pop-up is tracked, and
     * hideEphemerisPopupWindow acts on that one whichever builder opened it.
     */
    private static EphemerisRetrieverWindow fEphemerisPopUp = null;

    private AbstractAction fGenerateEphemerisPopupAction = new AbstractAction("Generate New Ephemeris...") {

        @Override
        public void actionPerformed(ActionEvent event) {
            showEphemerisPopupWindow();
        }
    };

    private JButton fGenerateEphemerisButton = new JButton(fGenerateEphemerisPopupAction);

    private AbstractAction fViewEphemeris = new AbstractAction("View Ephemeris Table") {

        @Override
        public void actionPerformed(ActionEvent event) {
            TinaOptionPane.showMessageDialog(null, createEphemerisTable(), "Ephemeris", JOptionPane.PLAIN_MESSAGE);
        }
    };

    private AbstractAction fClearEphemeris = new AbstractAction("Clear Ephemeris") {

        @Override
        public void actionPerformed(ActionEvent event) {
            // The dialog warns that clearing cannot be undone. Any answer other than OK leaves the
            // model as it is.
            int choice = TinaOptionPane.showConfirmDialog(null, "Are you sure you want to clear this ephemeris? \nThis action is not undoable.",
                    "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (choice == JOptionPane.OK_OPTION) {
                getFormModel().clear();
            }
        }
    };

    private JButton fClearEphemerisButton = new JButton(fClearEphemeris);

    private final JLabel fAladinHintText = new JLabel("<html><small><i>Click the \"View in Aladin\" button on top menu to visualize");

    public EphemerisContainerFormBuilder() { Cosi.completeInitialization(this, EphemerisContainerFormBuilder.class); }

    public void showEphemerisPopupWindow() {
        // Each call builds a new window on the model's current retriever and replaces the stored
        // reference.
        fEphemerisPopUp = new EphemerisRetrieverWindow(getFormModel().getEphemerisRetriever());
        fEphemerisPopUp.setVisible(true);
    }

    public static void hideEphemerisPopupWindow() { fEphemerisPopUp.setVisible(false); }

    /**
     * Builds one row per position with four text columns. For example, three positions give a
     * 3-by-4 string array. An empty list gives a table with headers and no rows.
     */
    private JScrollPane createEphemerisTable() {
        List<MossPosition> lEphem = getFormModel().getEphemeris();
        String[] columnNames = {"Date", "RA", "Dec", "Distance (AU)"};
        String[][] data = new String[lEphem.size()][4];
        for (int i = 0; i < lEphem.size(); i++) {
            data[i][0] = lEphem.get(i).getDate(); //date
            Coords lCoords = lEphem.get(i).getCoords();
            data[i][1] = lCoords.raToString(); //ra abb
            data[i][2] = lCoords.decToString(); //dec abb
            data[i][3] = lEphem.get(i).getDist().toString(); //deltaObs_au
        }

        JTable lTable = new JTable(data, columnNames);
        JScrollPane lScrollPane = new JScrollPane(lTable);
        lTable.setFillsViewportHeight(true);
        return lScrollPane;
    }

    /**
     * If an ephemeris has been successfully retrieved for a target, displays all relevant details,
     * otherwise prints the fact that no ephemeris has been found yet.
     */
    protected void appendEditors() {

        EphemerisContainer lFormModel = getFormModel();
        // With no target, or a target that is not a solar system target, nothing is appended and
        // the form stays empty.
        if ((getFormModel().getTarget() != null) && (getFormModel().getTarget() instanceof SolarSystemTarget)) {
            appendSeparator(lFormModel.getEphemerisTitle());
            append(AnalyticsAction.addAnalytics(fGenerateEphemerisButton, AnalyticsTracker.Category.ER));
            nextLine();

            List<MossPosition> lEphemeris = lFormModel.getEphemeris();
            // A null list and an empty list both count as no ephemeris. This branch also keeps the
            // get(0) and size() - 1 lookups below from running on an empty list.
            if ((lEphemeris == null) || lEphemeris.isEmpty()) {
                append(new JLabel("No Ephemeris Obtained", RED_STATUS_ICON, SwingConstants.LEFT));
                nextLine();
            } else {
                append(new JLabel("Ephemeris Obtained", GREEN_STATUS_ICON, SwingConstants.LEFT));
                append(fAladinHintText);
                nextLine();

                append(new JLabel("Date Obtained:"));
                append(new JLabel(lFormModel.getDateObtained()));
                nextLine();

                append(new JLabel("Ephemeris Center:"));
                append(new JLabel(lFormModel.getEphemCenter()));
                nextLine();

                append(new JLabel("Start Date:"));
                // Start values come from index 0 and end values from index size() - 1. With a
                // single position, the start and end rows show the same entry.
                append(new JLabel(lEphemeris.get(0).getDate()));
                nextLine();

                append(new JLabel("End Date:"));
                append(new JLabel(lEphemeris.get(lEphemeris.size() - 1).getDate()));
                nextLine();

                append(new JLabel("Step Size:"));
                append(new JLabel(lFormModel.getStepSizeAsString()));
                nextLine();

                append(new JLabel("Start Position:"));
                append(new JLabel(lEphemeris.get(0).getCoordsAsString()));
                nextLine();

                append(new JLabel("End Position:"));
                append(new JLabel(lEphemeris.get(lEphemeris.size() - 1).getCoordsAsString()));
                nextLine();

                // Both buttons are wrapped so their use is tracked under the ER analytics
                // category, like the generate button above.
                append(AnalyticsAction.addAnalytics(fClearEphemerisButton, AnalyticsTracker.Category.ER));
                append(AnalyticsAction.addAnalytics(new JButton(fViewEphemeris), AnalyticsTracker.Category.ER));
                nextLine();
            }
            appendSeparatorSameColumnSpec();
        }


    }

    /*
     * Always rebuilds the form while a model is set.
     */
    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            getFormModel().getEphemeris();
        } else {
            // Without a model, the rebuild decision is left to the parent class.
            return super.shouldRebuildForm();
        }
        return true;
    }
}
