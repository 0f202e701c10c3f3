/*
 * Lays out the editing form for a visit specification, section by section, as labelled field rows,
 * an embedded read-only status sub-form and two editable tables for orient ranges and between
 * windows. appendEditors fixes the row order, and some rows appear only when their field exists or
 * a flag is set. Two reactions hang off editing: a listener on the Coron checkbox that explains
 * the option once it is checked, and a hook on On Hold For that fills in a matching After Visit
 * requirement. Static blocks register the cell editor providers for this builder and for the
 * status sub-form's builder when the classes load. clear removes the Coron listener that
 * appendEditors attaches, so each rebuild leaves exactly one listener.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.OrientRangeContainer;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.ImmutableFormModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.undo.TinaFieldEditDirect;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class VisitFormBuilder<T extends VisitSpecification> extends HstFormBuilder<T> {
    
    public VisitFormBuilder()
    {
        Cosi.completeInitialization(this, VisitFormBuilder.class);
    }

    /**
     * Reads the On Hold For, Gyro Mode and Flex Day values of the visit,
     * whose changes alter the layout of the form.
     */
    @Override
    protected boolean shouldRebuildForm() {
        // The returned values are discarded; only the reads matter here, and the rebuild decision
        // itself comes from the superclass. The Flex Day value picks one of two layouts in
        // appendEditors.
        T lFormModel = getFormModel();
        if (lFormModel != null) {
            lFormModel.getOnHoldFor();
            lFormModel.getGyroMode();
            lFormModel.getRequirements().getTargetOfOpFlexDay();
        }
        return super.shouldRebuildForm();
    }
    
    @Override
    public void clear() {
        // appendEditors adds fCoronPopupListener to this editor on every build, so it must come
        // off before the form is cleared, or each rebuild would add another copy and the dialog
        // would appear several times.
        TinaTableCellEditor lCoronCheckbox = getExistingCellEditor("Coron");
        if (lCoronCheckbox != null) {
            lCoronCheckbox.removeCellEditorListener(fCoronPopupListener);
        }
        super.clear();
    }
    
    protected String getColumnSpec() {
        // Eleven columns: label, gap, main editor, gap, checkbox, gap, second editor, gap,
        // checkbox, gap, and a last growing editor column; the appended rows fill them left to
        // right.
        return "right:max(85dlu;pref), 5dlu," +         // label and separator
                "fill:max(30dlu;pref):grow, 3dlu, " +            //  editor, units, add button
                "center:max(10dlu;pref), " +       // and checkbox
                "3dlu,fill:max(40dlu;pref):grow, 3dlu, " +   // additional label, edit, units
                "center:max(10dlu;pref), " +       // and checkbox   
                "3dlu, fill:max(30dlu;pref):grow";
    }
    
    @Override
    public Component findComponentOnThisForm(TinaDocumentElement iFindMyComponent) {
        // Between entries and orient ranges have no single editor of their own but appear in
        // tables on this form, so a search for them resolves to the whole form component.
        if (iFindMyComponent instanceof BetweenFolder 
                || iFindMyComponent instanceof OrientRangeContainer) {
            return getComponent();
        } else {
            return super.findComponentOnThisForm(iFindMyComponent);
        }
    }
    
    private final CellEditorListener fCoronPopupListener = new CellEditorListener() {
        @Override
		public void editingStopped(ChangeEvent e) {

            // Runs after every edit of the Coron checkbox, but the dialog appears only when the
            // stored value is true; false or null shows nothing.
            if ((getFormModel() != null))
            {
            	Boolean lCoron = ((VisitSpecification) getFormModel()).getCoron(); 
            	if (lCoron != null) {
        			if (lCoron) {
        				String lMsg = "You have checked the \"Coron\" check box. This option is intended for\nCoronagraphy only. Specifically, it reduces the visibility interval used\nto plan your orbits to a half orbit.";
        				String lDialogTitle = "What does the \"Coron\" check box do?";
        				TinaOptionPane.showMessageDialog(
        						null, 
        						lMsg , 
        						lDialogTitle, 
        						2, 
        						"Coron warning", 
        						new Action[] {});
        			}
            	}
            }
        }

        @Override
		public void editingCanceled(ChangeEvent e) {}
    };
    
    /**
     * The provider for this builder's cells; it changes nothing but adds the On Hold For hook,
     * which the static block below registers.
     */
    public static class VisitCellEditorsInfo extends HstFormCellEditorsInfo<HstFormBuilder> {
        public VisitCellEditorsInfo() {
            registerEditorHookForField("On Hold For", new OnHoldForEditorHook());
        }
    }
    
    private static class OnHoldForEditorHook extends GuiEditorHook<VisitRequirements> {
        /**
         * Records whether On Hold For was already set before the pending commit, since
         * afterValueCommitted can only see the new value.
         */
        boolean fWasOnHoldFor;

        @Override
        public void beforeValueCommitted() {
            fWasOnHoldFor = ((VisitRequirements) fContainer).getOnHoldFor() != null;
        }

        @Override
        public void afterValueCommitted() {
            // Only suggest an After Visit requirement when On Hold For has just been set.
            if (fWasOnHoldFor) {
                return;
            }
            VisitRequirements lReqs = (VisitRequirements) fContainer;
            VisitSpecification lOnHoldForVisit = lReqs.getOnHoldFor();
            boolean lIsOnHoldFor = lOnHoldForVisit != null;
            if (!lIsOnHoldFor) {
                return;
            }
            VisitSpecification lVisit = lReqs.getParent();
            // Three separate undoable edits on the parent visit: After Visit becomes the on-hold
            // visit, and its By and To bounds take the suggested minimum and maximum. For example,
            // setting On Hold For to visit 2 on an empty field yields After Visit 2 with those
            // default bounds.
            TinaUndoManager.getInstance().addAndDo(
                    new TinaFieldEditDirect(lVisit, "After Visit", lReqs.getAfterVisit(), lOnHoldForVisit));
            TinaUndoManager.getInstance().addAndDo(
                    new TinaFieldEditDirect(lVisit, "After Visit By", lReqs.getAfterVisitBy(), 
                    		VisitRequirements.ON_HOLD_FOR_SUGGESTED_MIN));
            TinaUndoManager.getInstance().addAndDo(
                    new TinaFieldEditDirect(lVisit, "After Visit To", lReqs.getAfterVisitTo(), 
                    		VisitRequirements.ON_HOLD_FOR_SUGGESTED_MAX));
            TinaOptionPane.showMessageDialog(null, "<html><body style=width:400>" 
                    + "A default After Visit requirement was added to this visit to specify an acceptable" 
                    + " separation for the two visits."
                    + "<p><small>" 
                    + "You may shorten the minimum separation, but times less than " 
                    + VisitRequirements.sLowOnHoldDuration
                    + " are considered disruptive and require permission from your program coordinator."
                    + " (The minimum should allow time to receive/analyze the data, and rewrite/resubmit/reschedule the visit.)");
        }
    };
    
    /**
     * These cells are shown by the status sub-form and the orient ranges table rather than by
     * plain field editors in this form.
     */
    private static Collection<String> EmbeddedCellNames = Arrays.asList(
            "Status", "Execution Date", "Execution Roll", "Orient Ranges");

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return EmbeddedCellNames;
    }
    

    static {
        // Runs once when the class loads, so any later lookup of a cell editor provider for
        // VisitFormBuilder finds VisitCellEditorsInfo.
        TinaAdapterFactory.registerTinaAdapter(VisitCellEditorsInfo.class, VisitFormBuilder.class, FormCellEditorProvider.class);
    }

    @SuppressWarnings("serial")
    public static final class VisitStatusFormModel extends ImmutableFormModel {        
        static {
            // Register the builder that displays this model.
            FormFactory.registerFormBuilder(VisitStatusFormModel.class, new VisitStatusFormBuilder());
        }
        
        public VisitStatusFormModel(VisitFormBuilder iFieldSource) {
            // Exposes only the three status cells of the parent builder, and displays them through
            // VisitStatusFormBuilder, which its static block registers.
            super(iFieldSource, new String[] { "Status", "Execution Date", "Execution Roll" } );
        }
        
        boolean isScheduled() {
            // Compares the Status text with "Scheduled", ignoring case; a null status gives false.
            return "Scheduled".equalsIgnoreCase((String) ((TinaField) getFormCells().get("Status")).getValue());
        }
    }

    private static final class VisitStatusFormBuilder extends TinaFormBuilder<VisitStatusFormModel> {
        
        static {
            TinaAdapterFactory.registerTinaAdapter(StatusCellEditorsInfo.class, VisitStatusFormBuilder.class, FormCellEditorProvider.class);
        }
        
        private VisitStatusFormBuilder() {
            // Keeps the status line borderless so it sits inline inside the visit form.
            addBorder(false); // No border around status stuff
            Cosi.completeInitialization(this, VisitStatusFormBuilder.class);
        }
        
        @Override
        protected String getColumnSpec() {
            // Twelve columns: three label and value pairs with narrow gaps, then a growing filler
            // that keeps the pairs packed to the left.
            return "right:PREF:NONE, 1dlu, left:pref, 1dlu," +
                    "right:pref, 1dlu, left:pref, 1dlu, " + 
                    "right:pref, 1dlu, left:pref, fill:pref:grow";
        }
        
        protected void appendEditors() {
            // The date label reads "Scheduled for:" when the status is Scheduled, otherwise "Executed:".
            // The date and orient labels are only shown when their values exist.
            
            FieldLabel lStatusLabel = appendFieldLabel("Status:");
            lStatusLabel.setShouldHideNoneDiagIcon(true);
            appendFieldEditor("Status", 1);

            String lExecutionLabel = getFormModel().isScheduled() ? "Scheduled for:" : "Executed:";
            FieldLabel lDateLabel = appendFieldLabel(lExecutionLabel);
            lDateLabel.setShouldHideNoneDiagIcon(true);

            // The labels hide themselves when their value is missing; the matching editors hide
            // through their own update methods in StatusCellEditorsInfo.
            lDateLabel.setVisible(getTinaField("Execution Date").getValue() != null);
            appendFieldEditor("Execution Date", 1);
            
            FieldLabel lOrientLabel = appendFieldLabel("at Orient (U3):");
            lOrientLabel.setVisible(getTinaField("Execution Roll").getValue() != null);
            lOrientLabel.setShouldHideNoneDiagIcon(true);
            appendFieldEditor("Execution Roll", 1);
        }     

    }
    
    public static class StatusCellEditorsInfo extends HstFormCellEditorsInfo<VisitFormBuilder> {
        public TinaTableCellEditor getCellEditor(TinaField<?> field) {
            // Every cell built here is read-only. Status shows its value as it is, the date and
            // roll cells also hide when empty, and any other field name throws.
            if (field.getName() == "Status") {
                return new TinaTableCellEditor.UneditableCell(field, "Unknown");
            } else if (field.getName() == "Execution Date") {
                return new TinaTableCellEditor.UneditableCell(field, "Unknown") {
                    // A date prints in this pattern, day, month abbreviation and year followed by
                    // hours and minutes in parentheses.
                    private final DateFormat FORMATTER = new SimpleDateFormat("dd-MMM-yyyy (HH:mm)");
                    @Override
                    public void update() {
                        setVisible(field.getValue() != null);
                        setText((field.getValue() == null) ? null : FORMATTER.format((Date) field.getValue()));
                    }
                };
            } else if (field.getName() == "Execution Roll") {
                return new TinaTableCellEditor.UneditableCell(field, "Unknown") {
                    @Override
                    public void update() {
                        setVisible(field.getValue() != null);
                        // The roll prints with one decimal place; for example 87.26 becomes
                        // "87.3".
                        setText((field.getValue() == null) ? null : String.format("%1$.1f", field.getValue()));
                    }                    
                };
            } else {
                throw new IllegalArgumentException("Couldn't make an editor for " + field.getName());
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The superclass handles every event first; only a Visibility Interval change to null goes
        // on to the propagator call.
        super.propertyChange(evt);
        if ("Visibility Interval" == evt.getPropertyName()
                && evt.getNewValue() == null) {
            Propagator.addConstraint(fFormBuilder);
        }
    }

    protected void appendEditors()
    {
        // Special calibration visits get a notice line, with an empty label filling the label
        // column so the text lines up with the editors.
        if (getFormModel().isSpecialCalibrationVisit()) {
            append(new JLabel());
        	append(new JLabel("This visit has calibration visit privileges"));
            nextLine();
        }
        appendFieldLabel("Number");
        appendFieldEditor("Number", 1);
        
        // The status sub-form is embedded right after the visit number and before the label and
        // comment rows.
        FormModel lStatusModel = new VisitStatusFormModel(this);
        appendForm(lStatusModel, -1000);
        
        appendFieldRow("Label", 1);
        appendFieldRow("Comments", -1000);
    	
        appendSeparator("Visit Orientation Requirements");
        
        // The orient table comes first in its section, with the Orient From row below it.
        appendOrientTable();
        
        appendFieldLabel("Orient From");
        appendFieldEditor("Orient From", 1);
        append(new JLabel("by"));
        appendFieldEditor("Orient From Min", 1);
        append(new JLabel("to"));
        appendFieldEditor("Orient From Max", 1);
        
        nextLine(1);
        
        appendFieldRow("Same Orient As", 1);

        
        appendSeparator("Special Observation Requirements");
        appendFieldRow("CVZ", 1);
        appendFieldRow("Schedulability", 1);
        appendFieldRow("No Track", 1);
        
        String lVisibilityIntervalFieldName = "Visibility Interval";
        // The full editor is shown only when the field exists and is allowed or already has a
        // value; otherwise just a label is shown, so the Coron checkbox still lands in the same
        // row.
        if (getTinaField(lVisibilityIntervalFieldName) != null && 
        	(getTinaField(lVisibilityIntervalFieldName).isAllowedMode() || getTinaField(lVisibilityIntervalFieldName).isSpecified())) {
        	appendEditorAndLabel( lVisibilityIntervalFieldName, 1 );
	        appendCheckboxWithLabel("Coron", -1000);
	        nextLine();
        } else {
        	appendFieldLabel("Visibility Interval ");
	        appendCheckboxWithLabel("Coron", -1000);
	        nextLine();
        }
        appendFieldRow("Gyro Bias Update", 1);

        // Both branches above create the Coron checkbox, so its editor exists here; clear detaches
        // this listener again before the next build.
        getExistingCellEditor("Coron").addCellEditorListener(fCoronPopupListener);

        appendSeparator("Timing Requirements");
        // The offset indents the date format hint away from the label column and is reset to zero
        // right after, so the later rows align.
        setLeadingColumnOffset(2);
        append(new JLabel("<html><i><font color=#4F4F4F>Legal date formats: DD-MMM-YYYY:hh:mm:ss or YYYY.DDD:hh:mm:ss</font></i>"), -1000);

        nextLine(1);
        setLeadingColumnOffset(0);

        appendFieldRow("After", 1);
        appendFieldLabel("After Visit");
        appendFieldEditor("After Visit", 1);
        append(new JLabel("by"));
        appendFieldEditor("After Visit By", 1);
        append(new JLabel("to"));
        appendFieldEditor("After Visit To", 1);
        nextLine(1);
        
        appendFieldRow("Before", 1);
        appendBetweenTable();
        appendFieldRow("Group", -1000);
        {
            appendFieldRow("Period", 3,
                    new JLabel("Zero Phase (HJD)", JLabel.RIGHT), 1, "Zero Phase (HJD)", 3);
            appendExplanatoryTextRow("Phase start/end are entered under " + "exposure requirements.");
        }
        appendFieldRow("Sequence", 5, new JLabel("Within"), 1, 
        			   "Sequence Time", 1);
        
        appendSeparator("Conditional Requirements");
        appendFieldRow("On Hold", -1000);

        appendFieldRow("On Hold For", 1);
        
        appendFieldLabel("Target of Opportunity");
        
        Boolean lFlexDay = getFormModel().getRequirements().getTargetOfOpFlexDay();
        // When Flex Day is set only its checkbox is shown; otherwise the minimum and maximum
        // response time editors come first, with Flex Day on an indented line below them.
        if (lFlexDay) {
            appendCheckboxWithLabel("Flex Day (Flexible Thursday)", 1,  true);
            nextLine();
        } else  {
            JComponent lMinEditorComponent = (JComponent) appendFieldEditor("Target of Opportunity Minimum Response time", 1);
            // The caption is inserted at index 0 inside the editor's own component, so it sits
            // before the input instead of taking a grid column.
            lMinEditorComponent.add(new JLabel("Minimum Response time  "), 0);
            JComponent lMaxEditorComponent = (JComponent) appendFieldEditor("Target of Opportunity Maximum Response time", 1); 	
            lMaxEditorComponent.add(new JLabel("Maximum Response time  "), 0);
            
            nextLine();
            
            setLeadingColumnOffset(2);
            appendCheckboxWithLabel("Flex Day (Flexible Thursday)", 1,  true);
            nextLine();
            setLeadingColumnOffset(0);
        	
        }

        appendFieldRow("On Hold Comments", -1000);
 
        // Each of the last three sections appears only when the visit supplies its lead field:
        // Bright Earth Avoidance, PCS Mode or Pure Parallel.
        if (getTinaField("Bright Earth Avoidance (degrees)") != null) {
            appendSeparator("Guiding Requirements");

	        appendFieldLabel("Bright Earth Avoidance");
	        appendFieldEditor("Bright Earth Avoidance (degrees)", 1);
	        append(new JLabel("Degrees"), -1000);
	
	        nextLine(1);
        }
        
        if (getTinaField("PCS Mode") != null) {
	        appendSeparator("Guiding Requirements:");
	        appendFieldRow("PCS Mode", 1);    
	        appendFieldRow("Guiding Tolerance", 1);
	        appendEditorAndLabel("Drop To Gyro", 1);
	        appendEditorAndLabel("No Reacq", 1);
	        nextLine();
	    	appendFieldRow("Gyro Mode", 1);
	    	appendFieldRow("No Single Star Guiding", 1);
        }
        
        if (getTinaField("Pure Parallel") != null) {
	        appendSeparator("Special Observation Requirements - Limited Access");
	        appendFieldRow("Pure Parallel", 1);
        }
    }


    protected void appendBetweenTable() {
        // Rows are the CosiBetween children of the requirements' between folder, shown with a
        // diagnostics column and After and Before columns.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS }, new String[]{"After", "Before"});

        DocumentElementRowModel<CosiBetween> lRowModel =
            new DocumentElementRowModel<CosiBetween>(((VisitSpecification) getFormModel()).getRequirements().getBetweenFolder(), CosiBetween.class, lColumnModel);

        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // New rows come from the folder's own creation action, so additions go through the folder
        // rather than the table.
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable,
                ((VisitSpecification) getFormModel()).getRequirements().getBetweenFolder()
               .fBetweenCreationAction, FormFactory.getContext());

        setLeadingColumnOffset(0);

        lControls.setTablePreferredSize(400, 100);
        lControls.setShowOrderingButtons(false);
        // Of the row buttons only Remove is shown: ordering, duplicate, insert and edit are
        // hidden, and cells are edited in place.
        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
        lControls.setShowEditButton(false);

        FieldLabel lLabel = appendFieldLabel("Between");
        registerHelpTopic(lLabel, HstPhase2HelpInfo.VSR_Between);
        // The label is tied to the between folder, so the label and separator reflect that
        // element.
        addTdeToCurrentLabelAndSeparator(((VisitSpecification) getFormModel()).getRequirements().getBetweenFolder());

        append(lControls, -1000);
        nextLine(1);
    }

    protected void appendOrientTable() {
        // Rows are the OrientRangeImpl children of the visit's orient ranges element, with a
        // diagnostics column and MinOrient and MaxOrient columns.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS }, new String[] { "MinOrient",
                        "MaxOrient"});

        DocumentElementRowModel<OrientRangeImpl> lRowModel =
            new DocumentElementRowModel<OrientRangeImpl>(
                    ((VisitSpecification)getFormModel()).getOrientRangesElement(),
                    OrientRangeImpl.class, lColumnModel);

        lRowModel.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(
                lTable,
                ((VisitSpecification)getFormModel()).getOrientRangesElement().fOrientRangeCreationAction,
                FormFactory.getContext());

        setLeadingColumnOffset(0);

        lControls.setTablePreferredSize(400, 100);
        // Unlike the between table, the order of orient ranges can be changed here; duplicate and
        // insert stay hidden, and the edit button is left unchanged.
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
   
        FieldLabel tableLabel = appendFieldLabel("Orient Ranges");
        addTdeToCurrentLabelAndSeparator(((VisitSpecification)getFormModel()).getOrientRangesElement());
        registerHelpTopic(tableLabel, HstPhase2HelpInfo.VSR_Orient);        
        append(lControls, -1000);
        nextLine(1);
    }

 
 }
