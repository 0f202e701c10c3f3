/*
 * Builds a form for finding a minor body in Horizons, choosing one match, and deciding whether its
 * orbital elements come from Horizons. Pressing Enter in the search field or clicking the lookup
 * button stores the query on the model and starts the lookup on a new thread. The matches appear
 * in a single-selection table inside an OK/Cancel dialog, and the chosen row's NAIF ID and name
 * are written to the model. Which rows the form shows depends on the model: NAIF rows appear only
 * once a name is set, and the Horizons elements section appears only while use-Horizons is true.
 * Constraint methods enable the search controls only while online, and a nested editor hook asks
 * for confirmation before Horizons retrieval is switched on.
 */
package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.horizons.client.HorizonsSpkId;
import edu.belsavel.apt.model.solarsystem.MovingObjectHorizonsSpecification;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.AddressLookupEditor;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.metrics.PerformanceMetricAction;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 *
 * UI for fetching orbital elements from Horizons
 */
public class MovingObjectHorizonsSpecificationFormBuilder<T extends MovingObjectHorizonsSpecification> extends DocumentModelFormBuilder<T> {

    private final ConnectionLabel fOnLineLabel = new ConnectionLabel();

    private final JLabel fHorizonsIdInfoLabel
            = new JLabel("<html><small><i>Resolve the NAIF name and ID of the minor body to enable automatic retrieval of the orbital elements.");
    private final JLabel fOrbitalElementsInfoLabel
            = new JLabel("<html><small><i>Click the \"Update Orbital Elements From Horizons\" button to request the latest orbital elements from Horizons.");
    private final JLabel fUseHorizonsInfoLabel
            = new JLabel("<html><small><i>Checking this box will make the orbital elements uneditable");

    /**
     * Asks the current form model to fetch fresh orbital elements; constrainHorizonsFieldsEnabled
     * decides whether the button is enabled.
     */
    private final JButton fHorizonsUpdateOrbElemButton = AnalyticsAction.addAnalytics(
            new JButton(new AbstractAction("Update Orbital Elements From Horizons") {
                public void actionPerformed(ActionEvent aE) {
                    MovingObjectHorizonsSpecificationFormBuilder.this.getFormModel().startHorizonsOrbitalElementsRetrieval();
                }
            }), AnalyticsTracker.Category.HORIZONS);

    protected FieldLabel fHorizonsSearchLabel;
    private JTextField fHorizonsSearchField = new JTextField();
    private Icon fLookupIcon;
    private Action fHorizonsSearchAction;
    private final JButton fHorizonsSearchButton;

    static {
        // Registers the nested editors-info class as a FormCellEditorProvider for this builder,
        // which is how the WarnOrbitalElements hook gets attached to the use-Horizons field.
        TinaAdapterFactory.registerTinaAdapter(MovingObjectHorizonsSpecificationEditorsInfo.class,
                MovingObjectHorizonsSpecificationFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    {
        // Enter starts a lookup only while online; offline, the text is neither stored as the last
        // query nor resolved.
        fHorizonsSearchField.addActionListener(aE -> {
            if (ConnectionManager.isOnLine()) {
                getFormModel().setLastHorizonsQuery(fHorizonsSearchField.getText());
                startHorizonsNameResolver(fHorizonsSearchField.getText());
            }
        });

        fLookupIcon = new ImageIcon(AddressLookupEditor.class.getResource("/resources/images/LookupIcon.png"));

        fHorizonsSearchAction = new PerformanceMetricAction("", fLookupIcon) {
            {
                // The anonymous subclass declares its own @CosiConstraint method, so it completes
                // its own initialization.
                Cosi.completeInitialization(this, PerformanceMetricAction.class);
            }

            public void actionPerformedMetrics(ActionEvent aE) {
                getFormModel().setLastHorizonsQuery(fHorizonsSearchField.getText());
                startHorizonsNameResolver(fHorizonsSearchField.getText());
            }

            // While offline the lookup action is disabled and its tooltip explains the connection
            // problem; while online the tooltip is blank.
            @CosiConstraint
            private void constrainHorizonsButtonEnabled() {
                setEnabled(ConnectionManager.isOnLine());
                putValue(SHORT_DESCRIPTION, ConnectionManager.isOnLine() ? "" :
                        "<html><b>Unable to contact the BelsaVel server</b>.<br><br>" +
                        "The server could be down, but please check your network connection.<br>" +
                                "If your institution uses an HTTP proxy, please set it in APT preferences.</html>");
            }
        };
        // Instance initializers run before the constructor body, so this final button exists
        // before Cosi.completeInitialization is called on the builder.
        fHorizonsSearchButton = AnalyticsAction.addAnalytics(new JButton(fHorizonsSearchAction),
                AnalyticsTracker.Category.HORIZONS);
    }

    public MovingObjectHorizonsSpecificationFormBuilder() {
        Cosi.completeInitialization(this, MovingObjectHorizonsSpecificationFormBuilder.class);
    }

    /**Get the specification of the column layout*/
    @Override
    protected String getColumnSpec() {
        // Nine columns: right-aligned labels, a gap, a narrow 12dlu column, a gap, a growing field
        // column, a gap, a left-aligned column, a gap, and a fixed 50dlu column.
        return "right:max(85dlu;pref), " + "5dlu," + "12dlu, " + "5dlu, " + "fill:max(30dlu;pref):grow" + ", 3dlu, " + "left:max(10dlu;pref)" + ", 3dlu, " + "50dlu";
    }

    @Override
    protected void appendEditors() {
        // Input Source
        appendSeparatorSameColumnSpec("Horizons Search");
        append(fHorizonsIdInfoLabel, -1000);

        // The search row holds the label, the field spanning 3 cells, the lookup button and the
        // connection indicator, then moves to the next line.
        fHorizonsSearchLabel = appendFieldLabel("Search (Name, NAIF ID, or Primary Designation)");
        append(fHorizonsSearchField, 3);
        append(fHorizonsSearchButton, 1);

        // Add connection indicator
        append(fOnLineLabel, 1);

        // Go to next line
        nextLine(1);


        // The NAIF rows and the use-Horizons checkbox appear only after a name has been resolved;
        // while the name is null they are hidden.
        if (getFormModel().getHorizonsName() != null) {
            appendFieldRow("NAIF Name", 3);
            appendFieldRow("NAIF ID", 3);
            appendFieldLabel("Use Horizons for Orbital Elements Retrieval");
            appendFieldEditor("Use Horizons for Orbital Elements Retrieval", 1);
            append(fUseHorizonsInfoLabel, -1000);
        }

        // A null use-Horizons flag is treated as false, which gives the plain "Orbital Elements"
        // separator without the update button or dates.
        if (getFormModel().getUseHorizons() != null && getFormModel().getUseHorizons()) {
            // Orbital Elements
            appendSeparatorSameColumnSpec("Orbital Elements From Horizons");
            append(fOrbitalElementsInfoLabel, -1000);
            append(fHorizonsUpdateOrbElemButton, 1);
            nextLine(1);
            appendFieldRow("Horizons Solution Date", -1000);
            appendFieldRow("Date Retrieved", -1000);
        } else {
            appendSeparatorSameColumnSpec("Orbital Elements");
        }
    }

    @Override
    public boolean shouldRebuildForm() {
        boolean lModelIsSet = super.shouldRebuildForm();

        // Refresh the search field from the model only when the form is rebuilt
        if (lModelIsSet) {
            // Restores the last query into the search field, so after a rebuild the field shows
            // what was last searched.
            fHorizonsSearchField.setText(getFormModel().getLastHorizonsQuery());

            getFormModel().getUseHorizons();
            getFormModel().getHorizonsId();
            getFormModel().getHorizonsName();
        }

        return lModelIsSet;
    }

    private void startHorizonsNameResolver(final String iQuery) {
        // Runs the network query and its dialogs on a new thread, so the calling thread, such as
        // the Swing event thread from a listener, is not blocked during the request.
        new Thread(() -> resolveNaifIdFromHorizons(iQuery)).start();
    }

    /**
     * Only spaces are encoded: "1 Ceres" becomes "1%20Ceres". The empty check runs after encoding,
     * so an empty query returns before any progress is shown, while a lone space becomes "%20" and
     * is still sent.
     */
    private void resolveNaifIdFromHorizons(final String iQuery) {
        String LOADING_MSG = "Resolving NAIF ID and Name";
        // Replace a single space with the HTTP equivalent
        final String lHttpQuery = iQuery.replaceAll(" ", "%20");
        // Nothing to resolve for an empty query
        if (lHttpQuery.isEmpty()) { return; }

        try {
            // Progress goes to 50 before the request and 90 after it; the finally block sets 100,
            // so the indicator completes even when an exception is thrown.
            ProgressMonitor.setProgress(LOADING_MSG, 50);

            final List<HorizonsSpkId> lParsedResponse = APTServers.horizons(true)
                    .queryHorizonsCgi(lHttpQuery.trim());
            ProgressMonitor.setProgress(LOADING_MSG, 90);

            // One or more matches open the chooser. A null or empty result shows the original,
            // unencoded query in a "no results" message.
            if (lParsedResponse != null && lParsedResponse.size() >= 1) {
                String[] columnNames = { "Object Name", "NAIF ID", "Primary Designation", "Aliases" };

                // One row per match, with the four values in the same order as columnNames.
                String[][] data = new String[lParsedResponse.size()][4];
                for (int i = 0; i < lParsedResponse.size(); i++) {
                    data[i][0] = lParsedResponse.get(i).getObjectName();
                    data[i][1] = lParsedResponse.get(i).getSpkId();
                    data[i][2] = lParsedResponse.get(i).getDesignation();
                    data[i][3] = lParsedResponse.get(i).getAliases();
                }

                JTable fMultiNameTable = new JTable(data, columnNames);
                // Each column gets at least 110 pixels and widens to fit its widest cell.
                resizeColumnWidth(fMultiNameTable, 110);
                JScrollPane lScrollPane = new JScrollPane(fMultiNameTable);

                // Adds padding, then caps the size at 900x600 so that long result lists scroll;
                // for example, a 1000x80 table gives 1050 capped to 900 by 105.
                int lTableWidth = (int) fMultiNameTable.getPreferredSize().getWidth() + 50;
                int lTableHeight = (int) fMultiNameTable.getPreferredSize().getHeight() + 25;
                Dimension lPreferredSize = new Dimension(Math.min(900, lTableWidth), Math.min(600, lTableHeight));

                lScrollPane.setPreferredSize(lPreferredSize);
                fMultiNameTable.setFillsViewportHeight(true);
                fMultiNameTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                // Preselecting the first row means OK without a click picks the first match.
                if (data.length > 0) { fMultiNameTable.setRowSelectionInterval(0, 0); }

                int lOption = TinaOptionPane.showConfirmDialog(null, lScrollPane, "Choose an Object",
                        JOptionPane.OK_CANCEL_OPTION);

                if (lOption == JOptionPane.OK_OPTION) {
                    int lIndex = fMultiNameTable.getSelectedRow();

                    // skip when OK was pressed without a selected row
                    if (lIndex != -1) {
                        // Table rows are built in list order and no sorter is installed, so the
                        // selected row index indexes lParsedResponse directly; ID and name come
                        // from the same entry.
                        this.getFormModel().setHorizonsId(lParsedResponse.get(lIndex).getSpkId());
                        this.getFormModel().setHorizonsName(lParsedResponse.get(lIndex).getObjectName());

                        // When Horizons retrieval is already on, the existing elements and both
                        // dates are cleared because they were for the previously chosen body.
                        if (this.getFormModel().getUseHorizons()) {
                            this.getFormModel().clearOrbitalElements();
                            this.getFormModel().setHorizonsDateObtained(null);
                            this.getFormModel().setHorizonsSolutionDate(null);
                        }
                    }
                }
            } else {
                TinaOptionPane.showMessageDialog(null, "The search for \"" + iQuery
                        + "\" didn't return any results.");
            }

        } catch (Exception aE) {
            // Any exception from the query or from building the dialog ends in one generic error
            // dialog plus a printed stack trace; if it happens before the setters run, the model
            // is left unchanged.
            TinaOptionPane.showMessageDialog(null, "Unexpected response from Horizons, please check log file for details.",
                    "Unable to resolve NAIF name/ID",
                    JOptionPane.ERROR_MESSAGE);
            aE.printStackTrace();
        } finally {
            ProgressMonitor.setProgress(LOADING_MSG, 100);
        }

    }

    // resizes column width to compensate for varying object names and aliases
    private void resizeColumnWidth(JTable table, int iMinWidth) {
        // For each column the width is the larger of iMinWidth and the widest rendered cell plus 1
        // pixel; with a minimum of 110 and cells 80 and 140 wide, the result is 141. Header widths
        // are not measured.
        final TableColumnModel lColumnModel = table.getColumnModel();
        for (int lCol = 0; lCol < table.getColumnCount(); lCol++) {
            int lMinWidth = iMinWidth;
            for (int row = 0; row < table.getRowCount(); row++) {
                TableCellRenderer renderer = table.getCellRenderer(row, lCol);
                Component comp = table.prepareRenderer(renderer, row, lCol);
                lMinWidth = Math.max(comp.getPreferredSize().width + 1, lMinWidth);
            }
            lColumnModel.getColumn(lCol).setPreferredWidth(lMinWidth);
        }
    }

    @CosiConstraint
    private void constrainHorizonsFieldsEnabled() {
        // Needs a connection, a model and an editable model; the null check comes before
        // isEditable so no call is made when no model is set yet.
        boolean iEnabled = ConnectionManager.isOnLine()
                && getFormModel() != null && this.getFormModel().isEditable();
        fHorizonsUpdateOrbElemButton.setEnabled(iEnabled);
        fHorizonsSearchField.setEnabled(iEnabled);
        // The tooltip depends only on the connection, not on whether the model is editable.
        fHorizonsSearchField.setToolTipText( ConnectionManager.isOnLine() ?
                "" : "<html><b>Unable to contact the BelsaVel server</b>.<br><br>" +
                        "The server could be down, but please check your network connection.<br>" +
                        "If your institution uses an HTTP proxy, please set it in APT preferences.</html>");
    }

    /**
     * Attaches WarnOrbitalElements to the use-Horizons field for forms built by this builder.
     */
    public static class MovingObjectHorizonsSpecificationEditorsInfo extends DocumentModelFormCellEditorsInfo<MovingObjectHorizonsSpecificationFormBuilder> {

        public MovingObjectHorizonsSpecificationEditorsInfo() {

            registerEditorHookForField("Use Horizons for Orbital Elements Retrieval", new WarnOrbitalElements());
        }

    }

    /**
     * choice carries the dialog answer from beforeValueCommitted to afterValueCommitted. The
     * prompt is shown only while the current value is false, that is, when the flag is being
     * switched on.
     */
    private static class WarnOrbitalElements extends GuiEditorHook<MovingObjectHorizonsSpecification> {
        int choice;
        @Override
        public void beforeValueCommitted() {
            if (!fContainer.getUseHorizons())  {
                choice = TinaOptionPane.showConfirmDialog(null,
                        "This will replace your current orbital element values with updated \n"
                                + "orbital elements for " + fContainer.getHorizonsName()
                                + " from Horizons. \n"
                                + "This action is not undoable.",
                        "Warning", JOptionPane.OK_CANCEL_OPTION);

                // On OK, the old elements and both dates are cleared before retrieval starts, so
                // stale values never sit beside new Horizons data.
                if (choice == JOptionPane.OK_OPTION) {
                    fContainer.clearOrbitalElements();
                    fContainer.setHorizonsSolutionDate(null);
                    fContainer.setHorizonsDateObtained(null);
                    fContainer.startHorizonsOrbitalElementsRetrieval();
                }
            }
        }

        /**
         * Cancelling or closing the warning leaves choice unequal to OK_OPTION, so the flag just
         * committed is set back to false.
         */
        @Override
        public void afterValueCommitted() {
            // if the user did not confirm getting a horizons solution,
            // then turn Horizons retrieval back off.
            if (choice != JOptionPane.OK_OPTION)
               fContainer.setUseHorizons(false);
        }

    }
}
