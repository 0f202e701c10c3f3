/*
 * Builds the Swing form that edits an MsaSimplePlanner model, laying out either a manual section
 * (candidate list, exposure table, custom pointing table and a Finish Plan button) or an automatic
 * section (candidate lists, slit, dither, exposure and parameter setup and a Generate Plan
 * button), chosen by the model's isManual flag. Many fields get an explanation label whose text is
 * a Groovy GString template evaluated with the model bound as "dm". Each template is re-run by a
 * constraint registered with the Propagator, so the label follows model changes. Two
 * CosiConstraint methods keep the slit icons and the enabled state of both plan buttons in step
 * with the model. A static block registers the nested editors-info class so that "Configuration
 * script" gets a large string editor.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.SystemProperties;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.model.msa.MSA_SLITLET;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCustomPointingConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.MsaShutterOffsetTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class MsaSimplePlannerFormBuilder extends JwstFormBuilder<MsaSimplePlanner> {

    /**
     * Explanation labels keyed by field id. Because createExplanation returns the cached label on
     * a repeat id, each id registers at most one Propagator constraint, and a later call with a
     * different expression for the same id gets the old label and ignores the new text.
     */
    final Map<String, JLabel> fExplanationsCache = new HashMap<>();
    /**
     * Automatic layout button: runs the model's createPlanRules() under a cancel dialog against
     * the model's parent. The button is wrapped for analytics under the FE category, and
     * cosiGeneratePlanButton sets its enabled state.
     */
    final JButton fGeneratePlanFromRulesButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Generate Plan") {

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            MsaBeanPrototypeActions.runWithCancelDialog(MsaSimplePlannerFormBuilder.this, getFormModel().createPlanRules(), getFormModel().getParent(), getComponent());
        }
    }), AnalyticsTracker.Category.FE);

    /**
     * Manual layout button: runs the interactive planner on the model's parent under a cancel
     * dialog. It shares the enable rule with the Generate Plan button.
     */
    final JButton fGeneratePlanFromPointingsButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Finish Plan") {

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            MsaBeanPrototypeActions.runInteractivePlannerWithCancelDialog(MsaSimplePlannerFormBuilder.this, getFormModel().getParent(), getComponent());
        }
    }), AnalyticsTracker.Category.FE);

    static {
        // Registered once at class load, linking MsaSimplePlannerEditorsInfo to this builder as
        // its FormCellEditorProvider.
        TinaAdapterFactory.registerTinaAdapter(MsaSimplePlannerEditorsInfo.class, MsaSimplePlannerFormBuilder.class, FormCellEditorProvider.class);

    }

    public MsaSimplePlannerFormBuilder() {

        // Runs last in the constructor. Field initializers, including the icon labels declared
        // further down, have already run, so the buttons and labels that the CosiConstraint
        // methods touch exist by this point.
        Cosi.completeInitialization(this, MsaSimplePlannerFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Six columns with gaps between them: a right-aligned label column, an editor column of at
        // least 80dlu, three narrow left columns of at least 10dlu, and a final growing column.
        // The span arguments passed to append and appendFieldEditor (1, 3, 5) count across these
        // columns and their gaps.
        return "right:pref, 5dlu," + "fill:max(80dlu;pref), 3dlu, " + "left:max(10dlu;pref), 3dlu, " + "left:max(10dlu;pref), 3dlu, " + "left:max(10dlu;pref), 3dlu, " + "left:max(80dlu;pref):grow";
    }

    private JLabel fSlitletIcon = new JLabel();
    private JLabel fSlitIcon = new JLabel();

    /**
     * Binds every map entry as a Groovy variable, evaluates the script in a new shell and returns
     * the result's toString(). Script errors propagate to the caller, and a null result would fail
     * at toString(). For example, evaluating "\"Multiple of ${1 + 1}.\"" returns "Multiple of 2.".
     */
    private static String runScript(String iScriptSpce, Map<String, Object> iParams) {
        Binding binding = new Binding();
        for (String key : iParams.keySet()) {
            binding.setVariable(key, iParams.get(key));
        }
        GroovyShell shell = new GroovyShell(binding);
        Object lValue = shell.evaluate(iScriptSpce);
        return lValue.toString();
    }

    /**
     * Empty override, so this builder adds nothing at this hook beyond what appendEditors lays
     * out.
     */
    @Override
    protected void appendMissingEditors() {
    }

    /**
     * Wraps iExpression in double quotes before evaluation, so the expression must not contain an
     * unescaped double quote, which would end the literal early. With dm.nod true and a
     * two-element slitlet, the "Nod in slitlet" template yields "2 exposures per configuration.";
     * with nod false it yields "1 exposure per configuration.".
     */
    private JLabel createExplanation(String iFieldId, String iExpression) {
        if (fExplanationsCache.containsKey(iFieldId)) {
            return fExplanationsCache.get(iFieldId);
        }
        final JLabel lExplanation = new JLabel();
        Propagator.addConstraint(new Constraint(lExplanation, "Updating label for " + iFieldId) {
            @Override
            public void run() {
                // The constraint may fire before a model is attached, and the template
                // dereferences dm, so it does nothing until one is set.
                if (getFormModel() == null) {
                    return;
                }
                // Evaluated as a Groovy GString so the ${...} parts are interpolated
                lExplanation.setText(runScript("\"" + iExpression + "\"", ImmutableMap.of("dm", (Object) getFormModel())));
            }
        });
        // Cached only after the constraint is registered, so a form rebuild reuses this label and
        // its existing constraint.
        fExplanationsCache.put(iFieldId, lExplanation);
        return lExplanation;
    }

    /**
     * Lays out one full row: the field label, a one-column editor, and the explanation label
     * stretched with the -1000 span this builder passes for trailing row-wide components. It then
     * moves to the next row.
     */
    private void addFieldWithExplanation(String iFieldId, String iExplanation) {
        appendFieldLabel(iFieldId);
        appendFieldEditor(iFieldId, 1);
        append(createExplanation(iFieldId, iExplanation), -1000);
        nextLine();
    }

    /**
     * Rows are appended top to bottom, so the call order here is the on-screen order.
     */
    private void appendManualPlaner() {

        appendFieldRow("Primary Candidate List", -1000);

        appendSeparatorSameColumnSpec("Exposure Setup");
        appendExposureTable();

        appendSeparatorSameColumnSpec("Pointing/Config Setup");
        appendPointingConfigTable();

        appendFieldLabel("Plan Name");
        appendFieldEditor("Plan Name", 3);
        append(fGeneratePlanFromPointingsButton, 5);
        nextLine();

    }

    /**
     * Builds the rule-driven planner. The prism check and the dither flags are read once at build
     * time, so they decide which rows exist in this build of the form.
     */
    private void appendAutoPlaner() {

        appendSeparatorSameColumnSpec("Candidate Lists");
        appendFieldRow("Primary Candidate List", 3);
        appendFieldRow("Filler Candidate List", 3);

        appendSeparatorSameColumnSpec("Slit Setup");
        appendFieldLabel("Slitlet");
        appendFieldEditor("Slitlet", 1);
        append(fSlitletIcon, 1);
        append(fSlitIcon, 1);
        appendFieldEditor("Minimum shutter throughput", 1);
        // This text has no ${} parts, so the label is constant, although it still goes through the
        // Groovy evaluation.
        append(createExplanation("Minimum shutter throughput", "<html>Minimum Slit Transmission<p>relative to centered point source</html>"));
        nextLine();
        // The contamination row is left out entirely for prism models.
        if (!getFormModel().hasPrism()) {
            addFieldWithExplanation("Allow contamination", "${dm.allowContamination ? 'Multiple sources on one row' : 'Single source per row'}");
        }

        appendSeparatorSameColumnSpec("Dither Setup");

        addFieldWithExplanation("Nod in slitlet", "${dm.nod ? dm.slitlet.size() : 1} ${dm.nod && dm.slitlet.size() > 1 ? 'exposures' : 'exposure'} per configuration.");
        // Three GString parts are concatenated, and at most one produces text for a given flag
        // state. Fixed dither gives "Short dithers recommended.", and neither flag gives "No
        // dithers are allowed.".
        addFieldWithExplanation("Dither Type", "${dm.fixedDither ? 'Short dithers recommended' : ''}" + "${dm.flexibleDither ? 'Long dithers can be done' : ''}"
                + "${!dm.fixedDither && !dm.flexibleDither ? 'No dithers are allowed' : ''}.");

        // Fixed dither shows the offset pattern table, flexible dither shows the constraints
        // table, and with neither flag no table is added.
        if (getFormModel().isFixedDither()) {
            appendSlitletsTable();
        } else if (getFormModel().isFlexibleDither()) {
            appendConstraintsTable();
        }

        appendSeparatorSameColumnSpec("Exposure Setup");
        appendExposureTable();

        appendSeparatorSameColumnSpec("Parameters");
        addFieldWithExplanation("Use Weights", "Use ${dm.isUseWeights() ? 'sum of target weights' : 'number of targets' } for quality assesment.");
        appendFieldLabel("Enable Monte-Carlo");
        appendFieldEditor("Enable Monte-Carlo", 1);
        appendFieldEditor("Monte-Carlo Shuffles", 3);
        nextLine();
        // The count adds one for the base configuration. For example, fixed dither with a
        // two-entry pattern reads "Multiple of 3.".
        addFieldWithExplanation("Number of configurations", "Multiple of ${(dm.fixedDither ? dm.pattern.size() : dm.constraints.size()) + 1}.");
        appendExplanatoryTextRow("If 'Number of configurations' is left empty, tool will continue " + "until all primary candidates are planned.");
        // Uses Groovy truth: a numberOfPointings of 0 or null renders "No pointings will be
        // tested."
        addFieldWithExplanation("Search Step Size", "Arcseconds. ${dm.numberOfPointings ? dm.numberOfPointings : 'No'} pointings will be tested.");

        appendFieldLabel("Plan Name");
        appendFieldEditor("Plan Name", 3);
        append(fGeneratePlanFromRulesButton, 3);
        nextLine();

        // An empty label fills the label column so the summary starts under the editors.
        append(new JLabel());
        // Summary of the whole plan. Flexible dither with two constraints, nod on and a
        // three-element slitlet gives "3 configurations per target set and 3 exposures per
        // configuration.". With no dither type the first number is fixed at 1.
        append(createExplanation(
                "Plan",
                "${!dm.fixedDither && !dm.flexibleDither ? 1 : (dm.fixedDither ? (dm.pattern.size() + 1) : (dm.constraints.size() + 1))} "
                        + "${(!dm.fixedDither && !dm.flexibleDither) || (dm.fixedDither && dm.pattern.empty) || (dm.flexibleDither && dm.constraints.empty) ? 'configuration' : 'configurations'} per target set and ${dm.nod ? dm.slitlet.size() : 1} ${dm.nod && dm.slitlet.size() > 1 ? 'exposures' : 'exposure'} per configuration."),
                -1000);
        nextLine();

        // The script field is shown only in developer mode.
        if (SystemProperties.isDeveloperMode()) {

            appendSeparatorSameColumnSpec();
            appendFieldRow("Configuration script", -1000);

        }

    }

    /**
     * Table over the custom pointings container. It has a row-number column plus one string column
     * edited through a popup editor, and its rows are MsaCustomPointingConfiguration elements. New
     * rows come from the model's fCustomTdeCreationAction, with ordering and remove buttons shown.
     */
    protected void appendPointingConfigTable() {
        DocumentElementRowModel lRowModel;
        setLeadingColumnOffset(0);

        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.ROW_NUMBER }, new String[0]);
        lColumnModel.addColumn(new StringValueColumn(new TinaPopupCellEditor(this)));

        lRowModel = new DocumentElementRowModel(getFormModel().getCustomPointingsContainer(), MsaCustomPointingConfiguration.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        // Create the table
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        // Add the hierarchy controls
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().fCustomTdeCreationAction, FormFactory.getContext());
        lControls.setTablePreferredSize(600, 120);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);

        appendFieldLabel(getFormModel().getCustomPointingsContainer().getTypeName());
        append(lControls, -1000);
        addElementToCurrentFieldAndSeparator(getFormModel().getCustomPointingsContainer());
        nextLine(1);

    }

    @Override
    protected void appendEditors() {
        // These rows are common to both layouts, and the manual/auto branch below appends after
        // them.
        appendFieldRow("Manual Planing", -1000);
        appendFieldRow("Orient", -1000);

        appendFieldRow("True angle to target", -1000);
        append(new JLabel());
        appendExplanatoryText("If True angle to target is not specified, 90 degrees value will be " + "used. This value is used for DVA correction.", -1000);

        if (getFormModel().isManual()) {
            appendManualPlaner();
        } else {
            appendAutoPlaner();
        }
    }

    /**
     * Returns true whenever a model is set and false otherwise. The three calls discard their
     * results; they read the flags that steer the layout: manual versus automatic, the
     * fixed-dither pattern table, and the prism-dependent contamination row.
     */
    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            getFormModel().isFixedDither();
            getFormModel().isManual();
            getFormModel().hasPrism();
            return true;
        }
        return false;
    }

    /**
     * Menu action for a constraint against all pointings, labelled with the operator's type text.
     * makeInstance builds the element through the model's own fMsaConstraintCreationAction, then
     * replaces its bean with an ALL constraint for iOperator using the values 30.0 and 0.0.
     */
    private CreationAction<MsaConstraintTde> createFactoryForAll(final MsaConstraintFactory.OperatorTypes iOperator) {
        return new CreationAction<MsaConstraintTde>(MsaConstraintTde.class, getFormModel(), iOperator.geType() + " from all pointings", null, "Create a new " + iOperator.geType()
                + " from all pointings constraint") {
            @Override
            public MsaConstraintTde makeInstance() {
                MsaConstraintTde lTde = getFormModel().fMsaConstraintCreationAction.makeInstance();
                lTde.setBean(MsaConstraintFactory.makeConstraint(MsaConstraintFactory.ConstraintTypes.ALL, iOperator, 30.0, 0.0));
                return lTde;
            }
        };
    }

    /**
     * Same as createFactoryForAll, but the bean is a LAST constraint and the labels say "from last
     * pointing".
     */
    private CreationAction<MsaConstraintTde> createFactoryForLast(final MsaConstraintFactory.OperatorTypes iOperator) {
        return new CreationAction<MsaConstraintTde>(MsaConstraintTde.class, getFormModel(), iOperator.geType() + " from last pointing", null, "Create a new " + iOperator.geType()
                + " from last pointing constraint") {
            @Override
            public MsaConstraintTde makeInstance() {
                MsaConstraintTde lTde = getFormModel().fMsaConstraintCreationAction.makeInstance();
                lTde.setBean(MsaConstraintFactory.makeConstraint(MsaConstraintFactory.ConstraintTypes.LAST, iOperator, 30.0, 0.0));
                return lTde;
            }
        };
    }

    /**
     * Rows come from a Calculator that returns the model's current MsaConstraintTde children,
     * rather than from a fixed container class. New rows can only be made through the four
     * creation actions below, and ordering, duplicate and insert buttons are hidden.
     */
    private void appendConstraintsTable() {
        DocumentElementRowModel lRowModel;

        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.ROW_NUMBER }, new String[0]);
        lColumnModel.addColumn(new StringValueColumn(new TinaPopupCellEditor(this)));

        Calculator lCalculator = new Calculator<List<MsaConstraintTde>>() {
            @Override
            public List<MsaConstraintTde> calculate() {
                return getFormModel().getChildren(MsaConstraintTde.class);
            }
        };
        lRowModel = new DocumentElementRowModel(getFormModel(), lCalculator, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        // Create the table
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // To prevent editing as soon as we click a cell
        lTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        // Four actions in menu order: the two operators for LAST, then the same two for ALL.
        Collection<CreationAction<?>> lCollection = new Vector<>();

        lCollection.add(createFactoryForLast(MsaConstraintFactory.OperatorTypes.DifMoreOrEqual));
        lCollection.add(createFactoryForLast(MsaConstraintFactory.OperatorTypes.DifLessOrEqual));

        lCollection.add(createFactoryForAll(MsaConstraintFactory.OperatorTypes.DifMoreOrEqual));
        lCollection.add(createFactoryForAll(MsaConstraintFactory.OperatorTypes.DifLessOrEqual));

        // Add the hierarchy controls
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, lCollection, "Constraints", FormFactory.getContext());
        lControls.setTablePreferredSize(600, 100);
        lControls.setShowOrderingButtons(false);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
        lControls.setShowRemoveButton(true);
        lControls.setShowEditButton(true);
        // The auto-edit settings target column 1, the string value column after the row number.
        lControls.setAutoEditColumn(1);
        lControls.setStartAutoEdit(true);

        appendFieldLabel("Constraints");
        append(lControls, -1000);
        nextLine();

        append(new JLabel());
        // Uses Groovy truth on the list. Zero constraints read "1 configuration per target set."
        // and two read "3 configurations per target set.".
        append(createExplanation("Constraints", "${dm.constraints.size() + 1} ${dm.constraints ? 'configurations' : 'configuration'} per target set."), -1000);
        nextLine();
    }

    /**
     * Offset pattern table for fixed dither. Rows are the model's current MsaShutterOffsetTde
     * children. New offsets are plain MsaShutterOffsetTde instances whose creation action names
     * fSlitletPatternContainer as its owner.
     */
    private void appendSlitletsTable() {
        DocumentElementRowModel lRowModel;

        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.ROW_NUMBER }, new String[0]);
        lColumnModel.addColumn(new StringValueColumn(new TinaPopupCellEditor(this)));

        Calculator lCalculator = new Calculator<List<MsaShutterOffsetTde>>() {
            @Override
            public List<MsaShutterOffsetTde> calculate() {
                return getFormModel().getChildren(MsaShutterOffsetTde.class);
            }
        };
        lRowModel = new DocumentElementRowModel(getFormModel(), lCalculator, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        // Create the table
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // To prevent editing as soon as we click a cell
        lTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        CreationAction<MsaShutterOffsetTde> lCreationAction = new CreationAction<MsaShutterOffsetTde>(MsaShutterOffsetTde.class, getFormModel().fSlitletPatternContainer, "Offset", null,
                "Create a new offset") {
            @Override
            public MsaShutterOffsetTde makeInstance() {
                return new MsaShutterOffsetTde();
            }
        };

        // Add the hierarchy controls
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, lCreationAction, null, FormFactory.getContext());
        lControls.setTablePreferredSize(600, 100);
        lControls.setShowOrderingButtons(false);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
        lControls.setShowRemoveButton(true);
        lControls.setShowEditButton(true);
        lControls.setAutoEditColumn(1);
        lControls.setStartAutoEdit(true);

        appendFieldLabel("Pattern");
        append(lControls, -1000);
        nextLine();

        append(new JLabel());
        // Counts the base configuration plus one per offset. An empty pattern gives "1
        // configuration per target set.".
        append(createExplanation("Pattern", "${dm.pattern.size() + 1} ${dm.pattern ? 'configurations' : 'configuration'} per target set."), -1000);
        nextLine();
    }

    /**
     * Table over the exposure container with diagnostics and row-number columns, then
     * Grating/Filter and the science exposure fields: readout pattern, groups, integrations,
     * autocal, calculated duration and photon collecting time. Rows are NirSpecScienceExposureSpec
     * elements, and new ones come from the container's own factory.
     */
    protected void appendExposureTable() {

        DocumentElementRowModel lRowModel;

        setLeadingColumnOffset(0);

        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                DocumentElementColumnModel.SpecialColumn.ROW_NUMBER }, new String[] { "Grating/Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getAutocalFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName() });

        lRowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirSpecScienceExposureSpec.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        // Create the table
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        // Add the hierarchy controls
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());

        lControls.setTablePreferredSize(600, 120);
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);

        appendFieldLabel("Gratings/Filters");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        nextLine(1);

    }

    /**
     * Clears both icons when there is no model or the value is unset. Otherwise each icon is taken
     * from the selected slitlet and the sweet-spot throughput enum values.
     */
    @CosiConstraint(priority = 40)
    private void cosiSlitletIcon() {
        MSA_SLITLET lSlitlet = getFormModel() == null ? null : getFormModel().getSlitlet();
        fSlitletIcon.setIcon(lSlitlet == null ? null : lSlitlet.getIcon());

        MsaSimplePlanner.SWEETSPOT_THROUGHPUT lThroughput = getFormModel() == null ? null : getFormModel().getSweetSpotThroughput();
        fSlitIcon.setIcon(lThroughput == null ? null : lThroughput.getIcon());

    }

    /**
     * Both plan buttons are enabled only when the model and its exposure container report no
     * diagnostics, including those of their children. Any diagnostic disables both buttons
     * together.
     */
    @CosiConstraint(priority = 40)
    private void cosiGeneratePlanButton() {
        if (getFormModel() == null) {
            return;
        }
        boolean lEnabled = getFormModel().getDiagnosticsIncludingChildren().isEmpty() && getFormModel().getExposureContainer().getDiagnosticsIncludingChildren().isEmpty();
        fGeneratePlanFromRulesButton.setEnabled(lEnabled);
        fGeneratePlanFromPointingsButton.setEnabled(lEnabled);
    }

    /**
     * Gives the "Configuration script" string field the large text editor in place of the default
     * one.
     */
    static public class MsaSimplePlannerEditorsInfo extends JwstFormCellEditorsInfo<MsaSimplePlannerFormBuilder> {
        public MsaSimplePlannerEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Configuration script", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

}
