/*
 * Sets which cell editor each HST field type gets, in two places: this object's own factory table,
 * which serves form cells, and the shared TinaTableCellEditorProvider instance. Every registration
 * happens in the constructor, so each new instance repeats the shared-provider calls, including
 * instances of subclasses such as HstGenericTargetEditorsInfo. Several types get different editors
 * in the two places: GSAcqScenarioField passes false for forms and true for the shared provider,
 * the Qasistates, Qelogsheet and Qesiparms fields use NO_EDIT_BUTTON in forms but a dialog editor
 * in the shared provider, and VisitChooser differs as well.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.model.AdminCoInvestigatorChooser;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.hst.apt.model.AladinObservationChooser;
import edu.belsavel.hst.apt.model.GSAcqScenarioField;
import edu.belsavel.hst.apt.model.GroupWithinField;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelection;
import edu.belsavel.hst.apt.model.InstrumentParameterValue;
import edu.belsavel.hst.apt.model.InstrumentParametersField;
import edu.belsavel.hst.apt.model.ObservationChooser;
import edu.belsavel.hst.apt.model.PatternChooser;
import edu.belsavel.hst.apt.model.Phase1ConfigsField;
import edu.belsavel.hst.apt.model.QasistatesField;
import edu.belsavel.hst.apt.model.QelogsheetField;
import edu.belsavel.hst.apt.model.QesiparmsField;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.hst.apt.model.VisitChooser;
import edu.belsavel.tina.form.FormBuilder;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaMultiFieldDialogEditor;
import edu.belsavel.tina.table.TinaMultiFieldEditor;
import edu.belsavel.utilities.datastructures.HelperFactory;

public class HstFormCellEditorsInfo<F extends FormBuilder> extends DocumentModelFormCellEditorsInfo<F> {

    ///// CLASS COMPONENTS
    // This factory creates new CosiConstrainedSelectionEditors on demand.  This is required because
    // each instance of this editor must be tied to a particular VisitChooser field.
    public static final HelperFactory<CosiConstrainedSelectionEditor, VisitChooser> VISIT_CHOOSER_EDITOR_FACTORY
            = new HelperFactory<CosiConstrainedSelectionEditor, VisitChooser>() {
                // Each call builds a new editor bound to the given VisitChooser, with the true
                // flag and the fixed label string. Nothing is cached, so two VisitChooser fields
                // never share one editor instance.
                public CosiConstrainedSelectionEditor makeInstance(VisitChooser aTarget) {
                    return new CosiConstrainedSelectionEditor(aTarget, true, "BROKEN LINK TO: Visit ");
                }
            };

    ///// CONSTRUCTORS
    public HstFormCellEditorsInfo()
    {
        // Use TimeEditors for all time fields.
        setCellEditorFactory(TimeField.class, new HelperFactory<TimeEditor, TimeField>()
        {
            public TimeEditor makeInstance(TimeField aTimeField)
            {
                // The time field argument is ignored, and every form time cell gets a fresh
                // TimeEditor.
                return new TimeEditor();
            }
        });
        // These multi-field editors get no edit button.
        setCellEditorFactory(QasistatesField.class, TinaMultiFieldEditor.NO_EDIT_BUTTON);
        setCellEditorFactory(QelogsheetField.class, TinaMultiFieldEditor.NO_EDIT_BUTTON);
        setCellEditorFactory(QesiparmsField.class, TinaMultiFieldEditor.NO_EDIT_BUTTON);

        setCellEditorFactory(GSAcqScenarioField.class, new HelperFactory<GSAcqScenarioEditor, GSAcqScenarioField>(){
            public GSAcqScenarioEditor makeInstance(GSAcqScenarioField aTarget) {
                // Form cells pass false as the second argument. The shared-provider registration
                // further down passes true for the same field type, so the two places build
                // differently configured editors.
                return new GSAcqScenarioEditor(aTarget, false);
            }
        });
        
        // Use the default editor with the "none selected" arg set true.  This arrangement
        // can be overriden for particular subclasses of HstCosiConstrainedSelection
        setCellEditorFactory(HstCosiConstrainedSelection.class, CosiConstrainedSelectionEditor.FACTORY_ALWAYS_HAS_NONE_SELECTED);


        // Install a suitable factory to edit our decidedly non-default VisitChooser.
        setCellEditorFactory(VisitChooser.class, VISIT_CHOOSER_EDITOR_FACTORY);

        // InstrumentParameterValue is registered only on this object; this constructor sets no
        // shared-provider factory for it.
        this.setCellEditorFactory(InstrumentParameterValue.class, new HelperFactory<InstrumentParameterValueEditor, InstrumentParameterValue>(){
            @Override
            public InstrumentParameterValueEditor makeInstance(InstrumentParameterValue aTarget) {
                return new InstrumentParameterValueEditor();
            }

        });
        
        // From here on, registrations go to the single TinaTableCellEditorProvider instance
        // instead of this object. That makes them global, and any later construction of this class
        // or a subclass issues them again.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(AdminCoInvestigatorChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, AdminCoInvestigatorChooser>() {

            @Override
            public TinaConstrainedSelectionEditor makeInstance(AdminCoInvestigatorChooser aTarget) {
                // The target is ignored; each call creates a plain TinaConstrainedSelectionEditor.
                return new TinaConstrainedSelectionEditor();
            }
        });
        // In the shared provider, GroupWithinField, InstrumentParametersField, Phase1ConfigsField
        // and the three Q fields below all get a new TinaMultiFieldDialogEditor per call, and the
        // target argument goes unused.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(GroupWithinField.class, new HelperFactory<TinaMultiFieldDialogEditor, GroupWithinField>() {

            @Override
            public TinaMultiFieldDialogEditor makeInstance(GroupWithinField helpMe) {
                return new TinaMultiFieldDialogEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(GSAcqScenarioField.class, new HelperFactory<GSAcqScenarioEditor, GSAcqScenarioField>(){
            public GSAcqScenarioEditor makeInstance(GSAcqScenarioField aTarget) {
                // This passes true, where the form factory above passes false for the same field
                // type.
                return new GSAcqScenarioEditor(aTarget, true);
            }
        });
        // Delegates to the same FACTORY_ALWAYS_HAS_NONE_SELECTED that forms use, wrapped in a
        // factory typed for HstCosiConstrainedSelection. Cells of this type are therefore built
        // the same way in both places.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(HstCosiConstrainedSelection.class, new HelperFactory<CosiConstrainedSelectionEditor, HstCosiConstrainedSelection>(){
            @Override
            public CosiConstrainedSelectionEditor makeInstance(HstCosiConstrainedSelection aTarget) {
                return CosiConstrainedSelectionEditor.FACTORY_ALWAYS_HAS_NONE_SELECTED.makeInstance(aTarget);
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(InstrumentParametersField.class, new HelperFactory<TinaMultiFieldDialogEditor, InstrumentParametersField>() {

            @Override
            public TinaMultiFieldDialogEditor makeInstance(InstrumentParametersField helpMe) {
                return new TinaMultiFieldDialogEditor();
            }
        });
        // ObservationChooser, PatternChooser, AladinObservationChooser and
        // AdminCoInvestigatorChooser each get a fresh TinaConstrainedSelectionEditor per call,
        // whatever the target.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(ObservationChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, ObservationChooser>() {

            @Override
            public TinaConstrainedSelectionEditor makeInstance(ObservationChooser helpMe) {
                return new TinaConstrainedSelectionEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(PatternChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, PatternChooser>() {

            @Override
            public TinaConstrainedSelectionEditor makeInstance(PatternChooser helpMe) {
                return new TinaConstrainedSelectionEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(Phase1ConfigsField.class, new HelperFactory<TinaMultiFieldDialogEditor, Phase1ConfigsField>() {

            @Override
            public TinaMultiFieldDialogEditor makeInstance(Phase1ConfigsField helpMe) {
                return new TinaMultiFieldDialogEditor();
            }
        });
        // These three fields use TinaMultiFieldEditor.NO_EDIT_BUTTON on this object, but the
        // shared provider gives them a dialog editor.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(QasistatesField.class, new HelperFactory<TinaMultiFieldDialogEditor, QasistatesField>() {

            @Override
            public TinaMultiFieldDialogEditor makeInstance(QasistatesField helpMe) {
                return new TinaMultiFieldDialogEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(QelogsheetField.class, new HelperFactory<TinaMultiFieldDialogEditor, QelogsheetField>() {

            @Override
            public TinaMultiFieldDialogEditor makeInstance(QelogsheetField helpMe) {
                return new TinaMultiFieldDialogEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(QesiparmsField.class, new HelperFactory<TinaMultiFieldDialogEditor, QesiparmsField>() {

            @Override
            public TinaMultiFieldDialogEditor makeInstance(QesiparmsField helpMe) {
                return new TinaMultiFieldDialogEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(TimeField.class, new HelperFactory<TimeEditor, TimeField>() {

            @Override
            public TimeEditor makeInstance(TimeField helpMe) {
                return new TimeEditor();
            }
        });
        // On this object VisitChooser uses VISIT_CHOOSER_EDITOR_FACTORY with its label string,
        // while the shared provider builds it from the always-none-selected factory.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(VisitChooser.class, new HelperFactory<CosiConstrainedSelectionEditor, VisitChooser>() {

            @Override
            public CosiConstrainedSelectionEditor makeInstance(VisitChooser helpMe) {
                return CosiConstrainedSelectionEditor.FACTORY_ALWAYS_HAS_NONE_SELECTED.makeInstance(helpMe);
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(AladinObservationChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, AladinObservationChooser>() {

            @Override
            public TinaConstrainedSelectionEditor makeInstance(AladinObservationChooser helpMe) {
                return new TinaConstrainedSelectionEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(AdminCoInvestigatorChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, AdminCoInvestigatorChooser>() {

            @Override
            public TinaConstrainedSelectionEditor makeInstance(AdminCoInvestigatorChooser helpMe) {
                return new TinaConstrainedSelectionEditor();
            }
        });

    }
}
