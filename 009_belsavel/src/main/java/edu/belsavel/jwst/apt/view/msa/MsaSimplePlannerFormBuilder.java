/*
 * Builds the form for the simple MSA planner: titled sections of labelled field rows, a plan name
 * field, and a Generate Plan button. The button hands the model's plan rules and bean prototype to
 * the plan generation action, which runs with a cancel dialog. A static block registers an
 * editors-info class with TinaAdapterFactory, alongside this builder class and
 * FormCellEditorProvider. That class maps the "Configuration script" string field to the big
 * string editor factory.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.jwst.apt.view.JwstProposalInformationFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class MsaSimplePlannerFormBuilder extends JwstFormBuilder<MsaSimplePlanner> {

    @Override
    protected String getColumnSpec() {
        // Seven columns: a right-aligned label, a 5dlu gap, then three editor columns at least
        // 80dlu wide, separated by 3dlu gaps.
        return "right:pref, 5dlu,fill:max(80dlu;pref), 3dlu, left:max(80dlu;pref), 3dlu, left:max(80dlu;pref)";
    }

    /**
     * Empty override: this builder adds nothing in the missing-editors step.
     */
    @Override
    protected void appendMissingEditors() {

    }

    @Override
    protected void appendEditors() {
        appendSeparatorSameColumnSpec("Plans");
        appendFieldRow("Plan", 3);

        appendSeparatorSameColumnSpec("Candidate Lists");
        appendFieldRow("Primary Candidate List", 3);
        appendFieldRow("Filler Candidate List", 3);

        appendSeparatorSameColumnSpec("Exposure Setup");
        appendFieldRow("Grating/Filter", 1);
        appendFieldRow("Pattern", 1);
        appendFieldRow("Number of Groups", 1);
        appendFieldRow("Number of Integrations", 1);

        appendSeparatorSameColumnSpec("Slit Setup");
        appendFieldRow("Slitlet Pattern", -1000);
        appendFieldRow("Slitlet", -1000);
        appendFieldRow("Fillers use a single shutter", 1);
        appendFieldRow("Min distance from shutter edge (0-0.13)", 1);
        appendFieldRow("Fillers use the full shutter", 1);

        appendSeparatorSameColumnSpec("Parameters");
        appendFieldRow("Orient", 1);
        appendFieldRow("Search Time Limit (sec)", 1);

        // Untitled separators set off the plan generation row and the configuration script from
        // the sections above.
        appendSeparatorSameColumnSpec();
        appendFieldLabel("Plan Name");
        appendFieldEditor("Plan Name", 3);
        // The button is wrapped for analytics under the FE category. Plan rules and the prototype
        // are read from the model only when it is clicked, so they reflect the form's state at
        // that moment.
        append(AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Generate Plan") {
            @Override
            public void actionPerformed(ActionEvent ev) {
                MsaBeanPrototypeActions.GeneratePlanAction.runWithCancelDialog(MsaSimplePlannerFormBuilder.this,
                        getFormModel().createPlanRules(),
                        getFormModel().getMsaBeanPrototype(),
                        getComponent());
            }        }), AnalyticsTracker.Category.FE));
            
        appendSeparatorSameColumnSpec();
        // This row's label must match the field name mapped in MsaSimplePlannerEditorsInfo for the
        // big string editor to apply.
        appendFieldRow("Configuration script", -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The Generate Plan action reads getFormModel(), so the form is rebuilt only while a model
        // exists.
        return null != getFormModel();
    }

    public MsaSimplePlannerFormBuilder() {
        Cosi.completeInitialization(this, MsaSimplePlannerFormBuilder.class);
    }

    static {
        // Runs once when the class is loaded, so the registration is in place before any form of
        // this kind is built.
        TinaAdapterFactory.registerTinaAdapter(MsaSimplePlannerEditorsInfo.class, MsaSimplePlannerFormBuilder.class, FormCellEditorProvider.class);
    }

    public static class MsaSimplePlannerEditorsInfo extends JwstFormCellEditorsInfo<JwstProposalInformationFormBuilder> {
        public MsaSimplePlannerEditorsInfo() {
            // The field name string must equal the "Configuration script" row label exactly; any
            // other spelling leaves the mapping unused.
            setEditorForField(TinaCosiStringField.class, "Configuration script",
                    BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

}
