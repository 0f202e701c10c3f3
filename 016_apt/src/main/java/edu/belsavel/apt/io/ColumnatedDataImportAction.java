/*
 * Imports rows from a columnated file into the document. importFile gives the importer the file,
 * detects its format and applies an optional column mapping. doImport then runs the import inside
 * a constraint-propagation wrapper that has a progress reporter attached. Inside the wrapper,
 * every row is read through the subclass's source iterator, and the user decides what happens to
 * rows that fail to parse. After that, an undo compound edit is opened and the subclass verifies
 * and adds the parsed sources. Progress goes to one shared progress id, split into three equal
 * bands: reading, adding and constraint checking.
 */
package edu.belsavel.apt.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;
import com.google.common.collect.Maps;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.ChooseOptionRequest;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaImporter;
import edu.belsavel.tina.undo.ConstraintSuppressingCompoundEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.progress.ProgressMonitor;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public abstract class ColumnatedDataImportAction<T> implements TinaImporter {

    /**
     * Band arithmetic: PERCENT_PER_OPERATION is 100/3 ≈ 33.33, so reading starts at 0, adding at
     * 33.33 and checking at 66.67 overall percent.
     */
    private static double NUMBER_OF_OPERATIONS = 3;
    private static double FIRST_OPERATION = 0;
    private static double SECOND_OPERATION = FIRST_OPERATION + 1;
    private static double THIRD_OPERATION = SECOND_OPERATION + 1;
    private static double PERCENT_PER_OPERATION = 100 / NUMBER_OF_OPERATIONS;

    private static final String OVERALL_PROGRESS_ID = "Importing";

    /**
     * Choices shown when a row fails to parse; toString supplies the label displayed for each
     * choice.
     */
    public static enum RowParseProblemResponse {
        CANCEL("Cancel Import"),
        IGNORE("Ignore"),
        IGNORE_ALL("Ignore All");

        private final String fName;

        RowParseProblemResponse(String iName) {
            fName = iName;
        }
        @Override
        public String toString() {
            return fName;
        }
    }

    /**
     * The dialog title appends the iterator's previousIndex to this prefix.
     */
    public static final String ROW_IMPORT_TITLE_PREFIX = "Problem Importing Row Number ";

    private final ColumnatedDataImporter<T> fImporter;


    // ===================================================================
    // === Construction

    public ColumnatedDataImportAction(ColumnatedDataImporter<T> iImporter) {
        // A null importer is rejected here, so getImporter can be dereferenced without a null
        // check everywhere else.
        fImporter = Preconditions.checkNotNull(iImporter);
    }


    // ===================================================================
    // === Accessors

    protected ColumnatedDataImporter<T> getImporter() {
        return fImporter;
    }


    // ===================================================================
    // === Convenience Methods

    @Override
    public String getType() {
        // Every subclass reports the "csv" type unless it overrides this method.
        return "csv";
    }

    /**
     * Reads all rows from the file into a List.
     */
    public final List<T> readSources(final Component iParentComponent, final TinaActionPerformer iPerformer) {
        final ImmutableList.Builder<T> lSources = ImmutableList.builder();
        // Rows are counted by walking the reader's iterator once in full before the source
        // iterator is used; the count is only the denominator for progress.
        final double lNumberOfDataRows = Iterators.size(getImporter().getReader().iterator());

        {
            double lCurrentRow = 0;
            ListIterator<T> lDataIter = getSourceIterator();
            boolean ignoreAllErrors = false;
            while (lDataIter.hasNext()) {
                lCurrentRow++;
                // Progress is posted only on every 100th row. For example, row 200 of 600 gives
                // (200/600)*33.33 + 0 ≈ 11.11 percent.
                if (lCurrentRow % 100 == 0) {
                    ProgressMonitor.setProgress(OVERALL_PROGRESS_ID, ((lCurrentRow / lNumberOfDataRows) * PERCENT_PER_OPERATION + FIRST_OPERATION * PERCENT_PER_OPERATION), "Reading Row " + (int) lCurrentRow);
                }
                try {
                    // When next() throws IllegalArgumentException, that row is never added, so the
                    // result holds only rows that parsed.
                    lSources.add(lDataIter.next());
                } catch (IllegalArgumentException ex) {
                    // With no performer, or after Ignore All, a bad row is skipped without asking
                    // the user.
                    if (iPerformer == null || ignoreAllErrors) {
                        // do nothing
                    } else {
                        String message = ex.getMessage();
                        RowParseProblemResponse[] options = new RowParseProblemResponse[]{RowParseProblemResponse.CANCEL, RowParseProblemResponse.IGNORE_ALL, RowParseProblemResponse.IGNORE};
                        final ChooseOptionRequest<RowParseProblemResponse> lUserResponse
                                = new ChooseOptionRequest<>(
                                        iParentComponent,
                                        ChooseOptionRequest.MessageType.ERROR,
                                        ROW_IMPORT_TITLE_PREFIX + lDataIter.previousIndex(),
                                        message,
                                        options,
                                        RowParseProblemResponse.IGNORE,
                                        RowParseProblemResponse.CANCEL);

                        // The performer must record the user's choice on the request before
                        // getUserChoice is read below.
                        iPerformer.performAction(lUserResponse);

                        switch (lUserResponse.getUserChoice()) {
                            case CANCEL:
                                // Null means the user cancelled; doImportNaked checks for it and
                                // returns before the document or undo stack is touched.
                                return null;
                            case IGNORE: // Do nothing, we just keep going
                                break;
                            case IGNORE_ALL:
                                ignoreAllErrors = true;
                                break;
                            default:
                                throw new IllegalStateException("Unexpected enum: " + lUserResponse.getUserChoice());
                        }
                    }
                }
            }
            ProgressMonitor.setProgress(OVERALL_PROGRESS_ID, 100.0, "Reading is done");
        }

        // The result is immutable and may be empty if every row failed or the file had no data
        // rows.
        return lSources.build();
    }


    /**
     * @return an iterator over the sources read from the file
     */
    protected abstract ListIterator<T> getSourceIterator();

    /**
     * @return true if there are no severe diagnostics on the importer
     */
    protected boolean shouldImportBePerformed() {
        // Diagnostics from the importer and its children are filtered down to severe ones; any
        // survivor blocks the import.
        Collection<Diagnostic> lSevereDiagsOnImporter = DiagnosticViews.toCollectionRetainingSeverities(getImporter().getDiagnosticsIncludingChildren(), Severities.SEVERE_SEVERITIES);
        if (!lSevereDiagsOnImporter.isEmpty()) {
            String lErrorMessage = "<html>The following diagnostics prohibit the import of any sources:<br>"
                    + DiagnosticViews.asToolTip(lSevereDiagsOnImporter, false)
                    + "</html>";

            MessageLogger.getInstance().writeError(this, lErrorMessage, true);
            return false;
        }

        return true;
    }

    /**
     * This pattern ensures that all constraints will be imposed upon a new source and/or combination before it is
     * added to the document, thus avoiding invalid diagnostics.
     *
     * @param iPerformer may be null if defaulting is only for regression tests
     * @return created element if any
     */
    public TinaDocumentElement doImport(final TinaActionPerformer iPerformer) {
        return doImport(iPerformer, null);
    }

    public TinaDocumentElement doImport(final TinaActionPerformer iPerformer, final Component iParentComponent) {
        if (!shouldImportBePerformed()) {
            return null;
        }
        // The anonymous Runnable cannot return a value, so the created element is passed out
        // through this holder.
        final CosiObject<TinaDocumentElement> lCreated = new CosiObject<>();
        Runnable lDoImportAction = new Runnable() {
            @Override
            public void run() {
                lCreated.set(doImportNaked(iPerformer, iParentComponent));
            }
        };
        // Maps constraint-propagation progress into the third band: a fraction of 0.5 gives
        // 0.5*33.33 + 66.67 ≈ 83.33. Updates are posted only when the propagated count is a
        // multiple of 250, including 0.
        TinaConstraintPriorities.ProgressReporter lReporter = new TinaConstraintPriorities.ProgressReporter() {
            @Override
            public void report(double iProgressPercentage, int iNumConstraintsPropagated, int iNumConstraintsLeftToPropagate) {
                if (iNumConstraintsPropagated % 250 == 0) {
                    ProgressMonitor.setProgress(ColumnatedDataImportAction.OVERALL_PROGRESS_ID, iProgressPercentage * PERCENT_PER_OPERATION + THIRD_OPERATION * PERCENT_PER_OPERATION, "Checking Targets");
                }
            }
        };
        try {
            // The runnable performs the whole import, and the flag asks for constraints to be
            // propagated after it finishes, while the reporter is installed.
            TinaConstraintPriorities.withProgressReporter(lReporter, lDoImportAction, /* iPropagateAfterExecution= */true);
            return lCreated.get();
        } finally {
            // This runs on success, cancellation or exception alike: importer associations are
            // cleared and overall progress is forced to 100.
            if (fImporter.getAssociations() != null) {
                fImporter.getAssociations().clearAssociations();
            }
            ProgressMonitor.setProgress(ColumnatedDataImportAction.OVERALL_PROGRESS_ID, 100.0, "Done Importing");
        }
    }


    /**
     * This is the other part of the pattern.
     */
    private final TinaDocumentElement doImportNaked(final TinaActionPerformer iPerformer, final Component iParentComponent) {
        // Sources are read before the undo update begins, so a cancelled read leaves no undo entry
        // behind.
        final List<T> sourcesFromCsv = readSources(iParentComponent, iPerformer);
        if (sourcesFromCsv == null) {
            return null;
        }
        // Every addition made by the subclass is grouped into one compound edit. endUpdate in the
        // finally block keeps begin and end balanced even if verifyElementsThenAdd throws.
        TinaUndoManager.getInstance().beginUpdate(new ConstraintSuppressingCompoundEdit(getActionDescription()));
        try {
            reportAdditionProgress(0.0, "Adding Rows");
            TinaDocumentElement lNewContextElement = verifyElementsThenAdd(sourcesFromCsv, iPerformer, iParentComponent);
            // The context moves to the new element only when something was created and a performer
            // is available to carry out the action.
            if (lNewContextElement != null && iPerformer != null) {
                iPerformer.performAction(new ChangeContextAction(lNewContextElement, true));
            }
            return lNewContextElement;
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    protected final void reportAdditionProgress(double iPercentDoneWithAddition, String iLabel) {
        // The input is a percent from 0 to 100 of the addition work, scaled into the second band.
        // For example, 50 gives 50/3 + 33.33 ≈ 50 overall.
        ProgressMonitor.setProgress(OVERALL_PROGRESS_ID, iPercentDoneWithAddition * 1 / NUMBER_OF_OPERATIONS + SECOND_OPERATION * PERCENT_PER_OPERATION, iLabel);
    }

    public abstract String getActionDescription();

    /**
     * Subclass hook that checks and adds the parsed sources. It returns the element to switch
     * context to, or null.
     */
    public abstract TinaDocumentElement verifyElementsThenAdd(List<T> iSources, TinaActionPerformer iPerformer, final Component iParentComponent);

    @Override
    public void importFile(File iFile, TinaActionPerformer iPerformer, Object iImportConfiguration) {
        ColumnatedDataImporter<T> lImporter = getImporter();
        lImporter.setFileToImport(iFile);
        // Detection relies on the file set just above. A null format means the file was not
        // recognised, and the import stops before any reading.
        lImporter.detectFileFormat();
        if (lImporter.getFileFormat() == null) {
            throw new IllegalArgumentException("The given file (" + iFile.getAbsolutePath() + ") did not have a recognized extension.");
        }

        // Map the configuration parameter to Map<String,String>
        if (iImportConfiguration instanceof Map) {
            // The raw map is copied into a checked String-to-String map, and the column mapping is
            // applied before doImport reads any rows.
            Map<String, String> validatedMap = validateMap((Map) iImportConfiguration);
            lImporter.mapColumnsToSourceFields(validatedMap);
        } else if (iImportConfiguration != null) {
            throw new IllegalArgumentException("MSA Source Import can only be configured using a map from String to String such as [\"heading1\":\"RA\", \"heading2\":\"DEC\"]");
        }
        // No parent component is passed here, so any row-problem dialogs open without an owner
        // component.
        doImport(iPerformer, null);
    }

    /**
     * Does a little checking on the map(set) to make sure it is the kind of map we are expecting.
     */
    private Map<String, String> validateMap(Map configMap) {
        // Builds a fresh copy. Any non-String key or value, including null, aborts the copy with
        // an exception that names both entries and their classes.
        Map<String, String> validatedMap = Maps.newHashMap();
        for (Object key : configMap.keySet()) {
            Object value = configMap.get(key);
            if ((key instanceof String) && (value instanceof String)) {
                validatedMap.put((String)key, (String)value);
            } else {
                throw new IllegalArgumentException("An entry in the configuration map was not from string to string. It was " + "key=" + key + "(class=" + (key == null ? "null" : key.getClass().getSimpleName()) + ")" + " value=" + value +
                        "(class=" + (value == null ? "null" : value.getClass().getSimpleName()) + ")");
            }
        }
        return validatedMap;
    }
}
