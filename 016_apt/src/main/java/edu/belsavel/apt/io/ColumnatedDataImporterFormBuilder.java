/*
 * Builds the Swing form for a columnated data importer model: a file row with a Browse button, a
 * File Format field, then either a preview of the file's columns with a type selector under each
 * or the chosen format's syntax help, a message row, and Cancel/Import buttons. The two methods
 * annotated @CosiConstraint recompute the Import button's enabled state and tooltip and the
 * message label's text and colour from the model's reader and diagnostics. Browse changes the
 * model's file through an undoable edit registered with the undo manager. The static block
 * registers the nested editors-info class as this builder's FormCellEditorProvider, and
 * shouldRebuildForm reads the model's reader, format and columns before deferring to the
 * superclass.
 */
package edu.belsavel.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.undo.ActionWrapperWithAnalytics;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ColumnatedDataImporterFormBuilder<T extends ColumnatedDataImporter<?>> extends DocumentModelFormBuilder<T> {
    /**
     * On an approved dialog, converts the chosen file to a URL, records the model's current URL as
     * the undo value, and applies and registers an undoable edit. If the URL cannot be formed the
     * error is logged and the file is left unchanged, but the format check below still runs.
     */
    private final AbstractAction fChooseFileAction = new AbstractAction("Browse...") {
        @Override public void actionPerformed(ActionEvent e) {

            if (TinaFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {

                // Update the proper model's "fileToImport" field with the selected file's URL.
                try {
                    URL lNewUrl = TinaFileChooser.getSelectedFile().toURI().toURL();
                    URL lOldUrl = getFormModel().getFileToImport();

                    UndoableFileChangeCall lFileChangeEdit = new UndoableFileChangeCall("Select File to Import", getFormModel(), lNewUrl, lOldUrl);
                    // The edit is applied here with redo() before it is handed to the undo
                    // manager, so the model holds the new URL and a later undo restores lOldUrl.
                    lFileChangeEdit.redo();
                    TinaUndoManager.getInstance().addEdit(lFileChangeEdit);
                } catch (MalformedURLException e1) {
                    MessageLogger.getInstance().writeError(this, "Problem handling the selected file: " + TinaFileChooser.getSelectedFile(), true, e1);
                }

                // In case the kind of file hasn't been figured out yet.
                if (getFormModel().getFileFormat() == null) {
                    // Runs only when no format is set yet, so a format the user already chose is
                    // not replaced by detection.
                    getFormModel().detectFileFormat();
                }
            }
        }
    };

    /**
     * Tracks the cancel, requests the dialog close, then calls afterClose on the model without
     * importing anything.
     */
    private final JButton fCancelButton = new JButton(new AbstractAction("Cancel") {

        @Override public void actionPerformed(ActionEvent e) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.COLUMNATED_DATA_IMPORTER, "Cancel");
            performAction(new DialogCloseRequest());
            getFormModel().afterClose();
        }
    });

    /**
     * Closes the dialog first, then runs the model's import action with this builder and the
     * triggering component, and finally calls afterClose, the same closing step Cancel uses.
     */
    private final JButton fImportButton = new JButton(new AbstractAction("Import") {

        @Override public void actionPerformed(ActionEvent e) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.COLUMNATED_DATA_IMPORTER, "Import");
            performAction(new DialogCloseRequest());

            // The event source is passed on only when it is a Component; any other source becomes
            // null.
            Component lEventSourceComponent = (e.getSource() instanceof Component) ? (Component) e.getSource() : null;
            getFormModel().getImportAction().doImport(ColumnatedDataImporterFormBuilder.this, lEventSourceComponent);

            getFormModel().afterClose();
        }
    });

    /**
     * Centered status line whose text and colour are rewritten by updateMessageLabel; red is the
     * default colour.
     */
    private final JLabel fMessageLabel = new JLabel("", SwingConstants.CENTER);
    private final Box fButtonBox;

    static {
        // Runs once when the class loads, linking ColumnatedDataImporterEditorsInfo to this
        // builder as its FormCellEditorProvider adapter.
        TinaAdapterFactory.registerTinaAdapter(ColumnatedDataImporterEditorsInfo.class, ColumnatedDataImporterFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * The glue added before the buttons takes up the spare width, pushing Cancel and Import to the
     * right end of the row. Cosi.completeInitialization is called last, after the label colour and
     * button box are set up.
     */
    protected ColumnatedDataImporterFormBuilder() {
        fMessageLabel.setForeground(Color.RED);

        fButtonBox = Box.createHorizontalBox();
        fButtonBox.add(Box.createGlue());
        fButtonBox.add(fCancelButton);
        fButtonBox.add(fImportButton);

        Cosi.completeInitialization(this, ColumnatedDataImporterFormBuilder.class);
    }

    protected String getColumnSpec() {
        // Seven column entries alternating content and gaps: a right-aligned label column at least
        // 85dlu, a growing field column at least 200dlu, a column at least 20dlu, and a fixed
        // 70dlu column, separated by 5dlu and 3dlu gaps.
        return "right:max(85dlu;pref), 5dlu,fill:max(200dlu;pref):grow, 3dlu, fill:max(20dlu;pref), 3dlu, 70dlu";
    }

    /**
     * Does nothing without a model. Import is enabled only when a reader exists, it accepts the
     * table's format, and the highest remaining diagnostic severity is below ERROR; for example
     * warnings alone leave it enabled, one error disables it. The tooltip always lists the
     * diagnostics, including those of children.
     */
    @SuppressWarnings("unchecked")
    @CosiConstraint(priority = 40)
    private void updateImportButton() {
        if (getFormModel() == null) {
            return;
        }
        List<Diagnostic> lImportDiags = getFormModel().getDiagnosticsIncludingChildren();
        Set<Severity> lAllSeverities = Severities.getSeverities(lImportDiags);
        // Difference severities are removed so they never count toward the maximum that gates the
        // Import button.
        lAllSeverities.removeAll(Severities.DIFFERENCE_SEVERITIES);
        Severity lSeverity = Severities.getMaximumSeverity(lAllSeverities);
        fImportButton.setToolTipText(DiagnosticViews.asToolTip(lImportDiags, true));
        boolean lEnableImport = getFormModel().getReader() != null && getFormModel().getReader().tableIsAcceptablyFormatted() && lSeverity.compareTo(Severity.ERROR) < 0;
        fImportButton.setEnabled(lEnableImport);
    }

    /**
     * Chooses one of five outcomes: no model gives a blank red line; no format gives a black hint;
     * a format without a reader stays blank; an acceptable table shows the model's first
     * diagnostic text, or blank if none; an unacceptable table shows the reader's reason in red.
     */
    @CosiConstraint(priority = 40)
    private void updateMessageLabel() {
        ColumnatedDataImporter<?> lModel = getFormModel();
        Color lColor = Color.RED;
        String lMessage = " ";

        if (lModel != null) {
            if (lModel.getFileFormat() == null) {
                lColor = Color.BLACK;
                lMessage = "Select a file format to see details of the syntax of that format.";
            } else {
                TableReader lReader = lModel.getReader();
                if (lReader != null) {
                    if (lReader.tableIsAcceptablyFormatted()) {
                        // Only the model's own diagnostics are read here, unlike
                        // updateImportButton, which also includes children.
                        lMessage = lModel.getDiagnostics().stream().findFirst().map(Diagnostic::getText).orElse(lMessage);
                    } else {
                        lMessage = lReader.getReasonTableFormatIsWrong();
                    }
                }
            }
        }

        fMessageLabel.setForeground(lColor);
        fMessageLabel.setText(lMessage);
        return;
    }

    /**
     * The file name editor spans 3 columns and its Browse button 1, followed by the File Format
     * field spanning 3.
     */
    protected void appendHeadingFields() {
        appendFileRow(3, 1);
        appendFieldRow("File Format", 3);
    }

    protected void appendMessageRow() {
        // The same -1000 width is passed for every component that fills a row on its own: message,
        // buttons, format help and column preview.
        append(fMessageLabel, -1000);
        nextLine(1);
    }

    /**
     * @param iFileFieldWidth - how many columns the file name entry area should take
     */
    protected void appendFileRow(int iFileFieldWidth, int iButtonWidth) {
        // The editor keeps its natural height but gets a fixed preferred and maximum width of 100,
        // so a long URL does not set its size; the Browse button wraps the shared choose-file
        // action with analytics tracking.
        appendFieldLabel("File to Import");
        Component lFileNameEditor = prepareEditorComponent("File to Import");
        Dimension lSize = new Dimension(100, lFileNameEditor.getPreferredSize().height);
        lFileNameEditor.setMaximumSize(lSize);
        lFileNameEditor.setPreferredSize(lSize);
        append(lFileNameEditor, iFileFieldWidth);
        append(new JButton(new ActionWrapperWithAnalytics(fChooseFileAction, AnalyticsTracker.Category.COLUMNATED_DATA_IMPORTER)), iButtonWidth);
        nextLine();
    }

    /**
     * Appends the heading fields, then the column preview if the reader accepts the table,
     * otherwise the format help (which adds nothing when no format is set), then the message row,
     * the subclass hook, and the button row.
     */
    protected void appendEditors() {
        appendHeadingFields();

        boolean needFileFormatInfo = true;
        TableReader csvReader = getFormModel().getReader();
        if (csvReader != null && csvReader.tableIsAcceptablyFormatted()) {
            needFileFormatInfo = false;
            appendTableForColumnMapping(getFormModel().getColumns());

        }

        if (needFileFormatInfo) {
            appendFileFormatInfo();
        }

        appendMessageRow();
        appendFieldsBeforeButtons();
        append(fButtonBox, -1000);
        nextLine(1);
    }

    /**
     * This method provides an extension point that allows subclasses to append additional information that should go in-between the main importer content and the importer buttons.
     */
    protected void appendFieldsBeforeButtons() {
    }

    /**
     * Adds nothing when no format is set; otherwise a caption, the syntax example in 12-point
     * monospace (a single space if it is null or empty), and the format notes as given.
     */
    private void appendFileFormatInfo() {
        ColumnatedDataImporter.ColumnatedDataImportFormat lImportType = getFormModel().getFileFormat();
        if (lImportType == null) {
            return;
        }
        append(new JLabel("An imported " + lImportType.name() + " file must have the following format:"), -1000);
        nextLine(1);
        append(makeMonoSpace(nonEmptyLabel(lImportType.getHtmlSyntaxExample()), 12), -1000);
        nextLine(1);
        append(new JLabel(lImportType.getHtmlNotes()), -1000);
        nextLine(1);
    }

    /**
     * Builds three horizontal rows (headings, sample data, type editors) stacked in one vertical
     * box inside a horizontally scrolling pane, so all three scroll together and stay aligned
     * column by column. Empty columns are skipped entirely; each column's three parts are given
     * the same width by DataColumnViewInfo.
     */
    private void appendTableForColumnMapping(List<DataColumn> readers) {
        append(new JLabel("Here is some of the content of the selected file: "), -1000);
        nextLine(1);

        // Horizontally-scrolling portion that will show the rows, each containing the column headers, some sample of the rows from the column, and the column-type selector for the column.
        Box lHorizontallyScrollableBox = Box.createVerticalBox();

        Box lHeadings = Box.createHorizontalBox();
        lHeadings.add(Box.createHorizontalStrut(2));
        Box lColumnBox = Box.createHorizontalBox();
        Box lEditors = Box.createHorizontalBox();
        lEditors.add(Box.createHorizontalStrut(2));
        for (DataColumn lColumnReader : readers) {
            if (lColumnReader.isEmpty()) {
                continue;
            }
            DataColumnViewInfo lColView = new DataColumnViewInfo(lColumnReader);

            lHeadings.add(lColView.getNormalizedHeading());
            lColumnBox.add(lColView.getNormalizedDataComponent());
            lEditors.add(lColView.getNormalizedEditorComponent());
        }
        // Trailing glue on each row takes up extra width so the columns stay packed at the left in
        // matching positions.
        lColumnBox.add(Box.createHorizontalGlue());
        lHeadings.add(Box.createHorizontalGlue());
        lEditors.add(Box.createHorizontalGlue());

        // The sample rows get their own pane with only a vertical scrollbar; horizontal scrolling
        // is left to the outer pane so the data never scrolls apart from its headings and editors.
        JScrollPane lRowScrollPane = new JScrollPane(lColumnBox, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Prevent a really tall column from taking up all the vertical space.
        lRowScrollPane.setPreferredSize(new Dimension(0, 60));

        // Add the ScrollPane to the Box so the scrollbar will track any variations in the Box size.
        lHorizontallyScrollableBox.add(lHeadings);
        // The data pane sits between headings and editors, so the outer scrollbar follows any
        // change in the box's size.
        lHorizontallyScrollableBox.add(lRowScrollPane);
        lHorizontallyScrollableBox.add(lEditors);
        lHorizontallyScrollableBox.add(Box.createVerticalStrut(15));  // Protect bottom of selection editor from scroll bar if one appears.

        // Scroll panel containing the horizontally-scrolling box.
        JScrollPane lColumnScrollPane = new JScrollPane(lHorizontallyScrollableBox, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Get the list's scrollbar to scroll a little more quickly than the wheel actually indicates, so the user doesn't have to scroll too far.
        lColumnScrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        // Preferred size of 300 by 175 for the whole preview; the horizontal scrollbar appears
        // only when the columns are wider.
        lColumnScrollPane.setPreferredSize(new Dimension(300, 175));

        append(lColumnScrollPane, -1000);
        nextLine();
    }

    // Turn a null or empty string into a label with content that will allow it to display properly.
    private JLabel nonEmptyLabel(String iContent) {
        // Null and "" both become a single space, so the label still has text to lay out.
        boolean contentIsEmpty = iContent == null || iContent.isEmpty();
        String nonEmptyContent = contentIsEmpty ? " " : iContent;
        return new JLabel(nonEmptyContent);
    }

    private JLabel makeMonoSpace(JLabel iLabel, int fontSize) {
        // Changes the given label in place and returns the same instance, so it can wrap
        // nonEmptyLabel directly.
        iLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iLabel.setFont(new Font("Monospaced", Font.PLAIN, fontSize));
        return iLabel;
    }

    /**
     * Reads the model's reader, file format and columns before deciding whether the form should be rebuilt.
     */
    @Override
    protected boolean shouldRebuildForm() {
        // The getter results are discarded; only the calls themselves matter, and they are skipped
        // when there is no model, leaving the decision to the superclass.
        if (getFormModel() != null) {
            getFormModel().getReader();
            getFormModel().getFileFormat();
            getFormModel().getColumns();
        }
        return super.shouldRebuildForm();
    }

    /**
     * Fields owned by a DataColumn must be CosiConstrainedSelection fields and get a selection
     * editor; any other field type there throws IllegalArgumentException. Fields of other
     * containers use the superclass editor.
     */
    public static class ColumnatedDataImporterEditorsInfo extends DocumentModelFormCellEditorsInfo<ColumnatedDataImporterFormBuilder> {

        @SuppressWarnings("unchecked")
        @Override
        public TinaTableCellEditor getCellEditor(TinaField<?> iField) {
            TinaTableCellEditor lEditor = null;
            if (iField.getContainer() instanceof DataColumn) {
                if (iField instanceof CosiConstrainedSelection) {
                    CosiFieldEditorFromSelection.DefaultListEntryRenderer lRenderer = new CosiFieldEditorFromSelection.DefaultListEntryRenderer<Object>("BROKEN LINK TO: ", CosiConstrainedSelectionEditor.DEFAULT_CALCULATOR) {

                        // When nothing is selected for a column the selector shows "Ignore".
                        public Component getNoneSelectedRenderer(JList list, int index, boolean isSelected, boolean cellHasFocus) {
                            return renderStringAsComponent(list, "Ignore", index, isSelected, cellHasFocus);
                        }
                    };
                    lEditor = new CosiConstrainedSelectionEditor((CosiConstrainedSelection) iField, lRenderer);
                } else {
                    throw new IllegalArgumentException("Field " + iField.getName() + " isn't an expected class. Was " + iField.getClass());
                }
            } else {
                lEditor = super.getCellEditor(iField);
            }

            return lEditor;
        }
    }

    /**
     * Undoable change of the importer's file URL; the superclass keeps the new and old values and
     * invokeSetter applies whichever one is being restored through setFileToImport.
     */
    private static class UndoableFileChangeCall extends UndoableSetterCall<ColumnatedDataImporter, URL> {

        UndoableFileChangeCall(String iWhatIsChanged, ColumnatedDataImporter iElementToSet, URL iNewValue, URL iOldValue) {
            super(iWhatIsChanged, iElementToSet, iNewValue, iOldValue);
        }

        @Override
        protected void invokeSetter(ColumnatedDataImporter iElement, URL iValueToSet) {
            iElement.setFileToImport(iValueToSet);
        }
    }

    /**
     * This class embodies information for a representation of a column to be imported. The "normalized" components have had their width set to match the widest of the components.
     */
    private class DataColumnViewInfo {

        /**
         * Heading label; getHeading wraps it in a new centering box on each call.
         */
        private final Component fHeadingLabel;
        private final Box fColumnOfData = Box.createVerticalBox();
        private final int fWidestComponentWidth;
        private final Component fEditor;

        /**
         * Builds the heading from the column's toString, adds at most the first five sample values
         * as centered 14-point monospace labels (a column of 8 shows 5, one of 2 shows 2), creates
         * the column-type editor, and attaches that field's diagnostics to the heading.
         */
        private DataColumnViewInfo(DataColumn lColumnReader) {
            FieldLabel lHeadingLabel = createFieldLabel(lColumnReader.toString());

            addTdeToCurrentLabel(lColumnReader);

            makeMonoSpace(lHeadingLabel.getTextPortion(), 14);
            fHeadingLabel = lHeadingLabel;

            // Show at most the first five entries of the column.
            for (int i = 0; i < Math.min(lColumnReader.getColumnData().size(), 5); i++) {
                String lSample = lColumnReader.getColumnData().get(i);

                JLabel lColumnLabel = makeMonoSpace(nonEmptyLabel(lSample), 14);
                lColumnLabel.setIcon(TinaConstants.NONEICON);
                lColumnLabel.setHorizontalAlignment(SwingConstants.CENTER);

                fColumnOfData.add(centerComponent(lColumnLabel));
            }

            fEditor = prepareFormCellEditor(lColumnReader.getColumnTypeField());
            lHeadingLabel.includeDiagnosticsForField(lColumnReader.getColumnTypeField());
            // Must come last, since the width is measured from the finished heading, data box and
            // editor.
            fWidestComponentWidth = getMaximumNatrualWidth();
        }

        Component getNormalizedHeading() {
            return normalizeWidthOfComponent(getHeading());
        }

        Component getNormalizedDataComponent() {
            return normalizeWidthOfComponent(getDataComponent());
        }

        Component getNormalizedEditorComponent() {
            return normalizeWidthOfComponent(getEditorComponent());
        }

        public Component getHeading() {
            return centerComponent(fHeadingLabel);
        }

        Component getDataComponent() {
            return fColumnOfData;
        }

        Component getEditorComponent() {
            return fEditor;
        }

        /**
         * Width shared by all three parts of the column. On non-Windows systems the editor counts
         * 105 wider: with heading 80, data 60 and editor 50 the result is 155 there but 80 on
         * Windows.
         */
        int getMaximumNatrualWidth() {
            // On platforms other than Windows the editor gets extra width.
            return Math.max(Math.max(getWidth(getHeading()), getWidth(getDataComponent())), getWidth(getEditorComponent()) + (System.getProperty("os.name", "").startsWith("Windows") ? 0 : 105));
        }

        /**
         * Packing a new frame lays the component out at its preferred size, so its width
         * afterwards is the natural width. Adding it to the frame takes it from any earlier
         * parent; it is moved again when added to the form's rows.
         */
        public int getWidth(Component iComp) {
            JFrame lFrame = new JFrame();
            lFrame.add(iComp);
            lFrame.pack();
            return iComp.getWidth();
        }

        /**
         * Minimum, preferred and maximum widths are all set to the shared width while each height
         * is kept, so the box layout gives every part of the column exactly that width.
         */
        Component normalizeWidthOfComponent(Component iToNormalize) {
            iToNormalize.setMaximumSize(new Dimension(fWidestComponentWidth, iToNormalize.getMaximumSize().height));
            iToNormalize.setMinimumSize(new Dimension(fWidestComponentWidth, iToNormalize.getMinimumSize().height));
            iToNormalize.setPreferredSize(new Dimension(fWidestComponentWidth, iToNormalize.getPreferredSize().height));
            return iToNormalize;
        }

        /**
         * In order to center the component according to the whole panel, it's necessary to wrap it in a centering Box.
         */
        private Component centerComponent(Component iContent) {
            // Glue on both sides centres the content within whatever width the box receives.
            Box centeringBox = Box.createHorizontalBox();
            centeringBox.add(Box.createHorizontalGlue());
            centeringBox.add(iContent);
            centeringBox.add(Box.createHorizontalGlue());
            return centeringBox;
        }
    }
}
