package edu.belsavel.tina.form;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.debug.FormDebugPanel;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActionRequester;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaEditorWithHook;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Builds the form of a form model: labelled editors for its fields, laid out on a JGoodies grid
 * whose columns {@link #getColumnSpec()} gives. Subclasses lay the form out in
 * {@link #appendEditors()} with the append methods; spans count grid columns, and a negative span
 * takes the rest of the row.
 * <p>
 * The form is rebuilt by the constraint {@link #fFormBuilder} whenever the model changes or
 * {@link #shouldRebuildForm()} reads a value that changes. Each field gets the editor that the
 * builder's {@link FormCellEditorProvider} (a Tina adapter of the builder) makes for it; the field
 * labels show the diagnostics of the fields appended after them. Separators split the form into
 * sections, set apart by the {@link FormSeparatorProvider} (titled lines, collapsible groups or
 * tabs).
 */
public abstract class TinaFormBuilder<T extends FormModel> implements FormBuilder<T>, TinaActionPerformer, PropertyChangeListener {

    static {
        // Every builder gets the standard editors unless its class registers its own provider.
        TinaAdapterFactory.registerTinaAdapter(TinaFormCellEditorsInfo.class, TinaFormBuilder.class, FormCellEditorProvider.class);
    }

    private static final String DEFAULT_COLUMN_SPEC = "right:max(85dlu;pref), 5dlu, fill:max(40dlu;pref), 3dlu, "
            + "fill:max(40dlu;pref), 3dlu, fill:max(40dlu;pref):grow";

    private static final String EXPLANATORY_TEXT_STYLE = "<html><font color=#404040><i>";

    /**
     * The labels of the form's fields, by field name.
     */
    protected final Map<String, FieldLabel> fFieldLabels = new HashMap<>();

    protected final CosiObject<T> fFormModel = new CosiObject<>();

    /**
     * The constraint that rebuilds the form. Adding it to the Propagator again forces a rebuild.
     */
    protected final Constraint fFormBuilder = new Constraint(this, "Build form") {
        @Override
        public void run() {
            if (shouldRebuildForm()) {
                // What the editors read while the form is built must not make it rebuild.
                Propagator.runWithoutDependencies(TinaFormBuilder.this::buildForm);
            }
        }

        @Override
        protected int getPriority() {
            // Before the editors (40) refresh what they show.
            return 30;
        }
    };

    private final JPanel fForm = new JPanel(new BorderLayout());
    private final Map<String, TinaTableCellEditor> fEditors = new HashMap<>();
    // The fields that have an editor in the form being built.
    final Set<String> fAppendedCells = new LinkedHashSet<>();
    private final Map<FormModel, FormBuilder<FormModel>> fSubForms = new IdentityHashMap<>();
    private final Map<FormSeparatorProvider, FormSeparatorProvider.SeparatorState> fUsedSeparatorProviders = new LinkedHashMap<>();
    private TinaActionPerformer fPerformer;
    private T fListenedModel;
    private boolean fAddBorder = true;
    private boolean fDebugLayout = false;
    private FormSeparatorProvider fSeparatorProvider = new SimpleSeparatorProvider();
    private FieldLabel fCurrentFieldLabel;

    // The layout being built: the root column of sections, the container of the current section,
    // and the grid that the append methods fill.
    private DefaultFormBuilder fRootBuilder;
    private JComponent fSection;
    private DefaultFormBuilder fBuilder;
    private String fColumnSpec;
    private int fLeadingColumnOffset = 0;

    protected TinaFormBuilder() {
        Propagator.addConstraint(fFormBuilder);
    }

    // ----------------------------------------------------------------------------------------
    // What subclasses provide
    // ----------------------------------------------------------------------------------------

    /**
     * Lays out the form of {@link #getFormModel()}.
     */
    protected abstract void appendEditors();

    /**
     * The columns of the grid, in JGoodies notation.
     */
    protected String getColumnSpec() {
        return DEFAULT_COLUMN_SPEC;
    }

    /**
     * Text shown at the top of the form, before the editors; none by default.
     */
    protected String getHeader() {
        return null;
    }

    /**
     * The title of the section that follows the header.
     */
    protected String getHeaderSeparatorText() {
        return null;
    }

    /**
     * Groups of grid columns that get the same width, or null.
     */
    protected int[][] getColumnGroups() {
        return null;
    }

    /**
     * The row of each line of the grid.
     */
    protected RowSpec getRowSpec() {
        return RowSpec.decode("default");
    }

    /**
     * Whether the form must be built (again). Everything read here makes the form rebuild when it
     * changes, so subclasses read the values their layout depends on. By default the form is built
     * for any model, and again when the model's set of fields changes.
     */
    protected boolean shouldRebuildForm() {
        T lModel = getFormModel();
        if (lModel == null) {
            return false;
        }
        lModel.getFormCells().size();
        return true;
    }

    /**
     * The names of the fields that are shown inside another part of the form (a sub-form, a
     * table) rather than in rows of their own.
     */
    protected Collection<String> getEmbeddedCellNames() {
        return Collections.emptyList();
    }

    /**
     * The editor of a field: the one the builder's editor provider makes.
     */
    protected TinaTableCellEditor getFormCellEditor(TinaField iField) {
        return TinaAdapterFactory.adaptTo(this, FormCellEditorProvider.class).getCellEditor(iField);
    }

    // ----------------------------------------------------------------------------------------
    // FormBuilder
    // ----------------------------------------------------------------------------------------

    @Override
    public JComponent getForm(T iModel, TinaActionPerformer iPerformer) {
        fPerformer = iPerformer;
        listenTo(iModel);
        if (fFormModel.getWithoutDependencies() == iModel) {
            // Same model: build it again.
            Propagator.addConstraint(fFormBuilder);
        } else {
            fFormModel.set(iModel);
        }
        return fForm;
    }

    @Override
    public JComponent getComponent() {
        return fForm;
    }

    @Override
    public void clear() {
        listenTo(null);
        fFormModel.set(null);
        resetLayout();
        fForm.removeAll();
        fForm.revalidate();
        fForm.repaint();
    }

    @Override
    public void addBorder(boolean iAddBorder) {
        fAddBorder = iAddBorder;
    }

    @Override
    public Component findComponentForElement(TinaDocumentElement iElement) {
        return findComponentOnThisForm(iElement);
    }

    /**
     * The component that shows iElement: the whole form for the model, the sub-form of a sub-model,
     * or what a sub-form finds; null if the form does not show it.
     */
    public Component findComponentOnThisForm(TinaDocumentElement iElement) {
        if (iElement == fFormModel.getWithoutDependencies()) {
            return fForm;
        }
        for (Map.Entry<FormModel, FormBuilder<FormModel>> lSubForm : fSubForms.entrySet()) {
            Component lFound = lSubForm.getKey() == iElement ? lSubForm.getValue().getComponent()
                    : lSubForm.getValue().findComponentForElement(iElement);
            if (lFound != null) {
                return lFound;
            }
        }
        return null;
    }

    @Override
    public void showComponent(Component iComponent) {
        bringComponentToView(iComponent);
    }

    @Override
    public void showFieldLabel(String iFieldName) {
        FieldLabel lLabel = fFieldLabels.get(iFieldName);
        if (lLabel != null) {
            bringComponentToView(lLabel);
        }
    }

    @Override
    public void highlightFieldLabel(String iFieldName) {
        FieldLabel lLabel = fFieldLabels.get(iFieldName);
        if (lLabel != null) {
            lLabel.startHighlight();
        }
    }

    // ----------------------------------------------------------------------------------------
    // Model, requests and changes
    // ----------------------------------------------------------------------------------------

    public T getFormModel() {
        return fFormModel.get();
    }

    /**
     * The field of the model with the given name, or null.
     */
    public TinaField getTinaField(String iName) {
        return getFormModel().getFormCells().get(iName);
    }

    /**
     * The editor made for the named field in the form last built, or null.
     */
    public TinaTableCellEditor getExistingCellEditor(String iFieldName) {
        return fEditors.get(iFieldName);
    }

    /**
     * Requests made in the form go to the performer the form was built for.
     */
    @Override
    public void performAction(TinaAction iPerformMe) {
        (fPerformer != null ? fPerformer : AbstractTinaController.getController()).performAction(iPerformMe);
    }

    /**
     * A change of a field of the model refreshes the field's editor.
     */
    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        TinaTableCellEditor lEditor = fEditors.get(iEvent.getPropertyName());
        if (lEditor != null) {
            lEditor.update();
        }
    }

    private void listenTo(T iModel) {
        if (fListenedModel != null) {
            fListenedModel.removePropertyChangeListener(this);
        }
        fListenedModel = iModel;
        if (iModel != null) {
            iModel.addPropertyChangeListener(this);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Building
    // ----------------------------------------------------------------------------------------

    private void resetLayout() {
        for (Map.Entry<FormSeparatorProvider, FormSeparatorProvider.SeparatorState> lUsed : fUsedSeparatorProviders.entrySet()) {
            lUsed.setValue(lUsed.getKey().reset());
        }
        for (FieldLabel lLabel : fFieldLabels.values()) {
            lLabel.clear();
        }
        fFieldLabels.clear();
        fEditors.clear();
        fAppendedCells.clear();
        fSubForms.clear();
        fCurrentFieldLabel = null;
        fLeadingColumnOffset = 0;
    }

    private void buildForm() {
        resetLayout();
        Map<FormSeparatorProvider, FormSeparatorProvider.SeparatorState> lStates = new LinkedHashMap<>(fUsedSeparatorProviders);
        fUsedSeparatorProviders.clear();

        JPanel lRoot = new JPanel();
        fRootBuilder = new DefaultFormBuilder(new FormLayout("fill:pref:grow"), lRoot);
        fRootBuilder.setLineGapSize(Sizes.ZERO);
        fSection = null;
        startGrid(getColumnSpec());
        if (getHeader() != null) {
            appendComponentAsRow(new JLabel(getHeader(), JLabel.CENTER), -1);
            appendSeparator(getHeaderSeparatorText());
        }
        appendEditors();
        // A provider used again gets back the state (such as the selected tab) it had.
        for (FormSeparatorProvider lProvider : fUsedSeparatorProviders.keySet()) {
            lProvider.restore(lStates.get(lProvider));
        }
        if (fAddBorder) {
            lRoot.setBorder(Borders.DIALOG_BORDER);
        }

        fForm.removeAll();
        fForm.add(lRoot, BorderLayout.NORTH);
        fForm.revalidate();
        fForm.repaint();
    }

    /**
     * Starts a grid of the given columns in the current section; the append methods fill it.
     */
    private void startGrid(String iColumnSpec) {
        fColumnSpec = iColumnSpec;
        FormLayout lLayout = new FormLayout(iColumnSpec);
        int[][] lGroups = getColumnGroups();
        if (lGroups != null && iColumnSpec.equals(getColumnSpec())) {
            lLayout.setColumnGroups(lGroups);
        }
        JPanel lPanel = fDebugLayout ? new FormDebugPanel() : new JPanel();
        fBuilder = new DefaultFormBuilder(lLayout, lPanel);
        fBuilder.setDefaultRowSpec(getRowSpec());
        fBuilder.setLeadingColumnOffset(fLeadingColumnOffset);
        fBuilder.setColumn(1 + fLeadingColumnOffset);
        addToSection(lPanel);
    }

    private void addToSection(JComponent iComponent) {
        if (fSection == null) {
            fRootBuilder.append(iComponent);
            fRootBuilder.nextLine();
        } else {
            fSection.add(iComponent);
        }
    }

    /**
     * Makes the grid lines of the grids built from now on visible, to check a layout.
     */
    protected void debugFormLayout(boolean iDebug) {
        fDebugLayout = iDebug;
    }

    // ----------------------------------------------------------------------------------------
    // The grid cursor
    // ----------------------------------------------------------------------------------------

    /**
     * Appends a component that spans iSpan grid columns; a negative span takes the rest of the
     * row.
     */
    public void append(Component iComponent, int iSpan) {
        tellRequesters(iComponent);
        if (fBuilder.getColumn() > fBuilder.getColumnCount()) {
            fBuilder.nextLine();
        }
        int lRemaining = fBuilder.getColumnCount() - fBuilder.getColumn() + 1;
        fBuilder.append(iComponent, iSpan < 0 ? lRemaining : Math.min(iSpan, lRemaining));
    }

    public void append(Component iComponent) {
        append(iComponent, 1);
    }

    /**
     * The components in iComponent that make requests of the form (the element tables) send them
     * to this form.
     */
    private void tellRequesters(Component iComponent) {
        if (iComponent instanceof TinaActionRequester lRequester) {
            lRequester.setFormActionPerformer(this);
        }
        if (iComponent instanceof Container lContainer) {
            for (Component lChild : lContainer.getComponents()) {
                tellRequesters(lChild);
            }
        }
    }

    /**
     * Appends a component; with iGrow its line takes the height the form has to spare and the
     * component fills it, as tables and long texts need.
     */
    public void append(Component iComponent, int iSpan, boolean iGrow) {
        append(iComponent, iSpan);
        if (iGrow) {
            fBuilder.getLayout().setRowSpec(fBuilder.getRow(), RowSpec.decode("fill:pref:grow"));
        }
    }

    public void nextLine() {
        fBuilder.nextLine();
    }

    public void nextLine(int iLines) {
        fBuilder.nextLine(iLines);
    }

    public void nextColumn(int iColumns) {
        fBuilder.nextColumn(iColumns);
    }

    /**
     * Where lines start: 0 is the label column, 2 the first editor column. At the start of a line
     * the cursor moves there at once.
     */
    public void setLeadingColumnOffset(int iOffset) {
        boolean lAtLineStart = fBuilder.getColumn() == 1 + fLeadingColumnOffset;
        fLeadingColumnOffset = iOffset;
        fBuilder.setLeadingColumnOffset(iOffset);
        if (lAtLineStart) {
            fBuilder.setColumn(1 + iOffset);
        }
    }

    public int getLeadingColumnOffset() {
        return fLeadingColumnOffset;
    }

    /**
     * Appends a line of the given height and moves below it.
     */
    public void appendRowSpec(RowSpec iRowSpec) {
        fBuilder.appendRow(iRowSpec);
        fBuilder.nextLine();
    }

    /**
     * A component on a line of its own, under the editors: the label column is left empty.
     */
    public void appendComponentAsRow(Component iComponent, int iSpan) {
        append(new JLabel());
        append(iComponent, iSpan);
        nextLine();
    }

    // ----------------------------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------------------------

    /**
     * A label for the named field (or any text). It shows the diagnostics of the field of that
     * name, if there is one, and a click on it shows the field's help.
     */
    public FieldLabel createFieldLabel(String iText) {
        FieldLabel lLabel = new FieldLabel(iText, this);
        TinaField lField = getFormModel() == null ? null : getTinaField(iText);
        if (lField != null) {
            lLabel.includeDiagnosticsForField(lField);
            registerHelpTopic(lLabel, lField.getHelpInfo());
        }
        return lLabel;
    }

    /**
     * Appends a label; the diagnostics of the fields appended after it, up to the next label,
     * show on it.
     */
    public FieldLabel appendFieldLabel(String iText) {
        return appendFieldLabel(iText, 1);
    }

    public FieldLabel appendFieldLabel(String iText, int iSpan) {
        FieldLabel lLabel = createFieldLabel(iText);
        append(lLabel, iSpan);
        fCurrentFieldLabel = lLabel;
        return lLabel;
    }

    /**
     * From now on, field diagnostics go to no label until the next one is appended.
     */
    protected void clearCurrentFieldLabel() {
        fCurrentFieldLabel = null;
    }

    /**
     * The editor component of a field. Its diagnostics go to the current label and section.
     */
    public Component prepareEditorComponent(String iFieldName) {
        return prepareEditorComponent(iFieldName, fCurrentFieldLabel);
    }

    /**
     * The editor component of a field, whose diagnostics go to iLabel and the current section.
     */
    public Component prepareEditorComponent(String iFieldName, FieldLabel iLabel) {
        TinaField lField = getTinaField(iFieldName);
        if (lField == null) {
            throw new IllegalArgumentException(getFormModel() + " has no field named " + iFieldName);
        }
        if (iLabel != null) {
            iLabel.includeDiagnosticsForField(lField);
        }
        fSeparatorProvider.addDiagnosable(lField);
        fAppendedCells.add(iFieldName);
        return prepareFormCellEditor(lField);
    }

    /**
     * The editor component of a field given itself. An editor that should not grow keeps its
     * width at the left of its cell.
     */
    public Component prepareFormCellEditor(TinaField iField) {
        TinaTableCellEditor lEditor = getFormCellEditor(iField);
        fEditors.put(iField.getName(), lEditor);
        Component lComponent = lEditor.getTableCellEditorComponent(null, iField, false, 0, 0);
        if (lEditor instanceof TinaEditorWithHook lHookEditor) {
            // A plain JComponent has no accessible context to name.
            AccessibleContext lContext = lHookEditor.getAccessibleContext(lComponent);
            if (lContext != null) {
                lContext.setAccessibleName(iField.getName());
            }
            if (!lHookEditor.shouldGrowToFill()) {
                Box lBox = Box.createHorizontalBox();
                lBox.add(lComponent);
                lBox.add(Box.createHorizontalGlue());
                return lBox;
            }
        }
        return lComponent;
    }

    /**
     * Appends the editor of the named field.
     */
    public Component appendFieldEditor(String iFieldName, int iSpan) {
        Component lEditor = prepareEditorComponent(iFieldName);
        append(lEditor, iSpan);
        return lEditor;
    }

    /**
     * Appends the label and the editor of the named field, without ending the line.
     */
    public Component appendEditorAndLabel(String iFieldName, int iSpan) {
        // A field the model does not show now (its properties leave it out) gets no label and no
        // editor.
        if (getFormModel() != null && getTinaField(iFieldName) == null) {
            return null;
        }
        appendFieldLabel(iFieldName);
        return appendFieldEditor(iFieldName, iSpan);
    }

    /**
     * A line with the label and the editor of the named field.
     */
    public Component appendFieldRow(String iFieldName) {
        return appendFieldRow(iFieldName, -1);
    }

    public Component appendFieldRow(String iFieldName, int iSpan) {
        Component lEditor = appendEditorAndLabel(iFieldName, iSpan);
        if (lEditor != null) {
            nextLine();
        }
        return lEditor;
    }

    /**
     * A line with the label and the editor of the named field. When iGrow is true the line takes
     * the height the form has to spare, as a long text needs.
     */
    public Component appendFieldRow(String iFieldName, int iSpan, boolean iGrow) {
        appendFieldLabel(iFieldName);
        Component lEditor = prepareEditorComponent(iFieldName);
        append(lEditor, iSpan, iGrow);
        nextLine();
        return lEditor;
    }

    /**
     * A line with two fields: the first with its label, then iSecondLabel and the second field.
     */
    public void appendFieldRow(String iFieldName, int iSpan, Component iSecondLabel, int iSecondLabelSpan,
            String iSecondFieldName, int iSecondSpan) {
        appendEditorAndLabel(iFieldName, iSpan);
        append(iSecondLabel, iSecondLabelSpan);
        appendFieldEditor(iSecondFieldName, iSecondSpan);
        nextLine();
    }

    /**
     * A line with the label and the editor of the named field; the editor spans the rest of the
     * line if it grows, one column otherwise.
     */
    public Component appendFieldRowAutoSpan(String iFieldName) {
        appendFieldLabel(iFieldName);
        Component lEditor = prepareEditorComponent(iFieldName);
        boolean lGrows = !(fEditors.get(iFieldName) instanceof TinaEditorWithHook lEditorWithHook)
                || lEditorWithHook.shouldGrowToFill();
        append(lEditor, lGrows ? -1 : 1);
        nextLine();
        return lEditor;
    }

    /**
     * Appends the editor of a yes/no field followed by its name.
     */
    public Component appendCheckboxWithLabel(String iFieldName, int iSpan) {
        return appendCheckboxWithLabel(iFieldName, iSpan, false);
    }

    /**
     * Appends the editor of a yes/no field followed by its name. With iOwnDiagnostics the name
     * is a label that shows the field's diagnostics; otherwise they go to the current label.
     */
    public Component appendCheckboxWithLabel(String iFieldName, int iSpan, boolean iOwnDiagnostics) {
        FieldLabel lOwnLabel = iOwnDiagnostics ? createFieldLabel(iFieldName) : null;
        Component lEditor = prepareEditorComponent(iFieldName, iOwnDiagnostics ? lOwnLabel : fCurrentFieldLabel);
        Box lBox = Box.createHorizontalBox();
        lBox.add(lEditor);
        lBox.add(iOwnDiagnostics ? lOwnLabel : new JLabel(iFieldName));
        lBox.add(Box.createHorizontalGlue());
        append(lBox, iSpan);
        return lEditor;
    }

    /**
     * Adds the diagnostics of a field to the current label.
     */
    public void addFieldToCurrentFieldLabel(TinaField iField) {
        if (fCurrentFieldLabel != null) {
            fCurrentFieldLabel.includeDiagnosticsForField(iField);
        }
    }

    /**
     * Adds the diagnostics of an element to the current label.
     */
    public void addTdeToCurrentLabel(TinaDocumentElement iElement) {
        if (fCurrentFieldLabel != null) {
            fCurrentFieldLabel.includeDiagnosticsForTDE(iElement);
        }
    }

    /**
     * Adds the diagnostics of an element to the current label and the current section.
     */
    public void addTdeToCurrentLabelAndSeparator(TinaDocumentElement iElement) {
        addTdeToCurrentLabel(iElement);
        addDiagnosableToCurrentSeparator(iElement);
    }

    public void addElementToCurrentFieldAndSeparator(TinaDocumentElement iElement) {
        addTdeToCurrentLabelAndSeparator(iElement);
    }

    public void addDiagnosableToCurrentSeparator(Diagnosable iDiagnosable) {
        fSeparatorProvider.addDiagnosable(iDiagnosable);
    }

    // ----------------------------------------------------------------------------------------
    // Explanations
    // ----------------------------------------------------------------------------------------

    private static String asExplanation(String iText) {
        return iText != null && iText.startsWith("<html>") ? iText : EXPLANATORY_TEXT_STYLE + iText;
    }

    /**
     * A label of grey text that iText calculates from the model, kept up to date.
     */
    public JLabel createExplanatoryTextLabel(Function<T, String> iText) {
        JLabel lLabel = new JLabel();
        Propagator.addConstraint(new Constraint(this, "Explanatory text") {
            @Override
            public void run() {
                T lModel = getFormModel();
                lLabel.setText(lModel == null ? "" : asExplanation(iText.apply(lModel)));
            }

            @Override
            protected int getPriority() {
                return 40;
            }
        });
        return lLabel;
    }

    public JLabel appendExplanatoryText(String iText, int iSpan) {
        JLabel lLabel = new JLabel(asExplanation(iText));
        append(lLabel, iSpan);
        return lLabel;
    }

    public JLabel appendExplanatoryText(Function<T, String> iText, int iSpan) {
        JLabel lLabel = createExplanatoryTextLabel(iText);
        append(lLabel, iSpan);
        return lLabel;
    }

    /**
     * Text that is computed again as what it reads changes.
     */
    public JLabel appendExplanatoryText(Supplier<String> iText, int iSpan) {
        return appendExplanatoryText(iModel -> iText.get(), iSpan);
    }

    /**
     * A line of grey text under the editors.
     */
    public JLabel appendExplanatoryTextRow(String iText) {
        JLabel lLabel = new JLabel(asExplanation(iText));
        appendComponentAsRow(lLabel, -1);
        return lLabel;
    }

    public JLabel appendExplanatoryTextRow(Function<T, String> iText) {
        JLabel lLabel = createExplanatoryTextLabel(iText);
        appendComponentAsRow(lLabel, -1);
        return lLabel;
    }

    /**
     * A link-like label that shows a longer explanation when clicked.
     */
    public static Component createHintLabel(String iLinkText, String iExplanation, String iTitle, Icon iIcon) {
        JLabel lLabel = new JLabel(iLinkText, iIcon, JLabel.LEADING);
        convertJComponentToHtmlLink(lLabel);
        lLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TinaOptionPane.showMessageDialog(lLabel, iExplanation, iTitle, JOptionPane.INFORMATION_MESSAGE);
            }
        });
        return lLabel;
    }

    // ----------------------------------------------------------------------------------------
    // Sub-forms
    // ----------------------------------------------------------------------------------------

    /**
     * Appends the form of another model, built by its own builder. Requests made in it go through
     * this builder.
     */
    public Component appendForm(FormModel iModel, int iSpan) {
        return appendForm(iModel, FormFactory.getFormBuilderNoBorderModification(iModel), iSpan);
    }

    public Component appendForm(FormModel iModel, int iSpan, boolean iAddBorder) {
        return appendForm(iModel, FormFactory.getFormBuilder(iModel, iAddBorder), iSpan);
    }

    @SuppressWarnings("unchecked")
    public Component appendForm(FormModel iModel, FormBuilder<?> iBuilder, int iSpan) {
        FormBuilder<FormModel> lBuilder = (FormBuilder<FormModel>) iBuilder;
        JComponent lForm = lBuilder.getForm(iModel, this);
        fSubForms.put(iModel, lBuilder);
        if (iModel instanceof Diagnosable lDiagnosable) {
            fSeparatorProvider.addDiagnosable(lDiagnosable);
        }
        append(lForm, iSpan);
        return lForm;
    }

    // ----------------------------------------------------------------------------------------
    // Separators
    // ----------------------------------------------------------------------------------------

    /**
     * How the sections started by {@link #appendSeparator} are set apart.
     */
    public void setSeparatorProvider(FormSeparatorProvider iProvider) {
        fSeparatorProvider.terminateCurrentSeparator();
        fSeparatorProvider = iProvider;
    }

    public JComponent appendSeparator(String iTitle) {
        return appendSeparator(null, iTitle);
    }

    /**
     * Starts a section, set apart by the separator provider, with a grid of the builder's
     * columns.
     */
    public JComponent appendSeparator(Icon iIcon, String iTitle) {
        return appendSeparator(iIcon, iTitle, getColumnSpec());
    }

    /**
     * A section whose diagnostics the separator does not show when iSuppressDiagnostics.
     */
    public JComponent appendSeparator(String iTitle, boolean iSuppressDiagnostics) {
        return appendSeparator(null, iTitle, getColumnSpec(), iSuppressDiagnostics);
    }

    /**
     * A section with a grid of the given columns.
     */
    public JComponent appendSeparator(Icon iIcon, String iTitle, String iColumnSpec) {
        return appendSeparator(iIcon, iTitle, iColumnSpec, false);
    }

    public JComponent appendSeparator(Icon iIcon, String iTitle, String iColumnSpec, boolean iSuppressDiagnostics) {
        fSeparatorProvider.terminateCurrentSeparator();
        fUsedSeparatorProviders.putIfAbsent(fSeparatorProvider, null);
        JPanel lSection = new JPanel();
        lSection.setLayout(new BoxLayout(lSection, BoxLayout.Y_AXIS));
        JComponent lSeparated = fSeparatorProvider.separateComponent(lSection, iTitle, iIcon, iSuppressDiagnostics);
        if (lSeparated != null) {
            fSection = null;
            addToSection(lSeparated);
        }
        fSection = lSection;
        startGrid(iColumnSpec);
        return lSection;
    }

    /**
     * A plain line, after which a grid of the same columns goes on.
     */
    public void appendSeparatorSameColumnSpec() {
        appendSeparatorSameColumnSpec(null);
    }

    /**
     * A titled line, after which a grid of the same columns goes on.
     */
    public void appendSeparatorSameColumnSpec(String iTitle) {
        appendSeparatorSameColumnSpec(iTitle, null);
    }

    public void appendSeparatorSameColumnSpec(String iTitle, Font iFont) {
        appendTitledLine(iTitle, iFont);
        startGrid(fColumnSpec);
    }

    /**
     * A plain line, after which a grid of the builder's columns goes on.
     */
    public void appendSeparatorNewColumnSpec() {
        appendTitledLine(null, null);
        startGrid(getColumnSpec());
    }

    /**
     * A titled line, after which a grid of the given columns goes on.
     */
    public void appendNamedSeparatorWithColumnSpec(String iTitle, String iColumnSpec) {
        appendTitledLine(iTitle, null);
        startGrid(iColumnSpec);
    }

    private void appendTitledLine(String iTitle, Font iFont) {
        JComponent lLine = DefaultComponentFactory.getInstance().createSeparator(iTitle == null ? "" : iTitle);
        if (iFont != null) {
            for (Component lPart : lLine.getComponents()) {
                lPart.setFont(iFont);
            }
        }
        addToSection(lLine);
    }

    // ----------------------------------------------------------------------------------------
    // Helpers for forms
    // ----------------------------------------------------------------------------------------

    /**
     * Makes a click on iComponent show the help iHelpInfo describes.
     */
    public static void registerHelpTopic(Component iComponent, HelpInfo iHelpInfo) {
        if (iHelpInfo != null) {
            iHelpInfo.addHelpClickListener(iComponent);
            iComponent.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * Makes a click on iComponent show a topic of a help set.
     */
    public static void registerHelpTopic(Component iComponent, String iHelpTopic, String iHelpSet) {
        HelpManager.registerHelpTopic(iComponent, iHelpTopic, iHelpSet);
    }

    /**
     * Makes a component look like a link.
     */
    public static JComponent convertJComponentToHtmlLink(JComponent iComponent) {
        iComponent.setForeground(Color.BLUE);
        iComponent.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return iComponent;
    }

    /**
     * Brings a component of a form into view: the tabs that hold it are selected and the form is
     * scrolled to it.
     */
    public static void bringComponentToView(Component iComponent) {
        Component lChild = iComponent;
        for (Container lParent = iComponent.getParent(); lParent != null; lChild = lParent, lParent = lParent.getParent()) {
            if (lParent instanceof JTabbedPane lTabs) {
                lTabs.setSelectedComponent(lChild);
            }
        }
        if (iComponent instanceof JComponent lComponent) {
            scrollParentToViewComponent(lComponent);
        }
    }

    /**
     * Scrolls the views that hold a component so that it can be seen.
     */
    public static void scrollParentToViewComponent(JComponent iComponent) {
        iComponent.scrollRectToVisible(new Rectangle(0, 0, iComponent.getWidth(), iComponent.getHeight()));
    }
}
