/*
 * Builds the Swing form for an HST solar system target. appendEditors lays out rows for the basic
 * fields, an optional COS-only Extended row, the flux information subform and comments. When the
 * model has an "Ephemeris Uncertainty" field, it adds the Phase 2 rows: the three level types on
 * one line, level information from the shared SolarSystemTargetFormBuilder, observing windows,
 * ephemeris center, the two uncertainties and the PC-only MOSS rows. The static block registers
 * the nested editors-info class with the adapter factory, so this builder gets a big Comments
 * editor and context hooks on the level-type fields.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.view.SolarSystemTargetFormBuilder;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorContextChangeHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.util.HstPhase2HelpInfo;

import javax.swing.Box;
import javax.swing.JLabel;

public class HstSolarSystemTargetFormBuilder extends HstFormBuilder<HstSolarSystemTarget> {
    
    /**
     * Helper builder given this form as owner; it supplies both the column spec string and the
     * level-information label and component used in the Phase 2 rows.
     */
    private final SolarSystemTargetFormBuilder<HstSolarSystemTarget> fSSTBuilder = new SolarSystemTargetFormBuilder<>(this, "right:max(pref;75dlu), 5dlu, ");
    
    // Register custom TinaCellEditor mappings
    static {
        // Runs once when the class loads, before any form is built, so the custom editors and
        // hooks below are available from the first form onward.
        TinaAdapterFactory.registerTinaAdapter(HstSolarSystemTargetEditorsInfo.class, HstSolarSystemTargetFormBuilder.class,
                FormCellEditorProvider.class);
    }
    
    public HstSolarSystemTargetFormBuilder() {
        Cosi.completeInitialization(this, HstSolarSystemTargetFormBuilder.class);
    }

    protected String getColumnSpec() {
        return fSSTBuilder.getColumnSpec();
    }

    protected int[][] getColumnGroups() {
        return new int[][] { { 3, 9 } };
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Name", -1000);
        appendFieldRow("Keyword", 1);
        appendFieldRow("Description", -1000);
        
        // The Extended target dropdown is a COS only item.
        appendFieldRow("Extended", 3);
        // getTinaField returns null when the model has no such field, so the COS explanation
        // appears only if an Extended row could be added.
        if (getTinaField("Extended") != null) {
            appendExplanatoryTextRow("Extended if FWHM > 0.6&Prime; or R > 0.35&Prime;.  Required only for COS."); 
        }
        
        // Flux information is embedded as a nested form rather than a single field row.
        appendForm(getFormModel().getFluxInformation(), -1000);
        appendFieldRow("Comments", -1000);
        // Support for specifying requirements - errors, observing window, ephemeris typing, ...
        if (isPhase2()) {
            // Ephemeris type
            appendFieldLabel("Level 1 Type");
            // The Level 1 label goes in the label column, and the other two labels and all three
            // editors go into one horizontal box, so the three level types share one form row;
            // nextLine ends that row.
            Box lBox = Box.createHorizontalBox();
            lBox.add(prepareEditorComponent("Level 1 Type"));
            lBox.add(createFieldLabel("Level 2 Type"));
            lBox.add(prepareEditorComponent("Level 2 Type"));
            lBox.add(createFieldLabel("Level 3 Type"));
            lBox.add(prepareEditorComponent("Level 3 Type"));
            append(lBox, -1000);
            nextLine();
            
            // Ephemeris information
            append(fSSTBuilder.getLevelInformationLabel());
            // The level information label and component come from the shared
            // SolarSystemTargetFormBuilder, not from fields of this model.
            append(fSSTBuilder.getLevelInformation(), -1000);
            nextLine();
            
            // Observing Windows
            appendForm(getFormModel().getObservingWindows(), -1000);
            
            // Ephemeris center
            
            appendFieldRow("Ephemeris Center", 1);
            // Offset 2 skips the label column, so the two header labels sit above the uncertainty
            // editors; resetting to 0 afterwards puts the "Uncertainty" label back in the label
            // column.
            setLeadingColumnOffset(2);
            JLabel lEphemUncertLabel = new JLabel("Ephemeris Uncertainty");
            append(lEphemUncertLabel, 3);
            TinaFormBuilder.registerHelpTopic(lEphemUncertLabel, HstPhase2HelpInfo.MTAR_Ephemeris_Unc);
            // Skips the same two columns as nextColumn(2) below, which keeps the acquisition
            // header above the acquisition editors.
            nextColumn(2);
            JLabel lAcqUncertLabel = new JLabel("Acquisition Uncertainty");
            TinaFormBuilder.registerHelpTopic(lAcqUncertLabel, HstPhase2HelpInfo.MTAR_Acquisition_Unc);
            append(lAcqUncertLabel, 3);
            nextLine(1);
            setLeadingColumnOffset(0);
            appendFieldLabel("Uncertainty");

            appendFieldEditor("Ephemeris Uncertainty", 1);
            appendFieldEditor("Ephemeris Uncertainty Units", 1);
            nextColumn(2);
            appendFieldEditor("Acquisition Uncertainty", 1);
            appendFieldEditor("Acquisition Uncertainty Units", 1);
            
            nextLine();
            
            // PC only
            if (getFormModel().getTinaDocument().getProposalInformation().getPhase2Information().getPCOnlyFlag()) {
                // Shown only when the Phase 2 information's PC-only flag is set.
                appendSeparator("Program Coordinator use only.");
                appendFieldRow("MOSS Planning Start", -1000);
                appendFieldRow("MOSS Planning End", -1000);
                appendFieldRow("MOSS Show Windows", -1000);
            }
        }
    }
    
    /**
     * Phase 2 is inferred from whether the model exposes an "Ephemeris Uncertainty" field, not
     * from the document's phase; appendEditors relies on this to choose the Phase 2 rows.
     */
    private boolean isPhase2() {
        return getTinaField("Ephemeris Uncertainty") != null;
    }
     
    @Override
    protected boolean shouldRebuildForm() {
        // The null checks guard the chained lookup; the rebuild decision itself is left to the
        // superclass.
        if ((getFormModel() != null) && (getFormModel().getTinaDocument() != null)) {
            getFormModel().getTinaDocument().getProposalPhase();
        }
        return super.shouldRebuildForm();
    }

    /**
     * Custom editors for fields in the HstSolarSystemTarget
     */
    public static class HstSolarSystemTargetEditorsInfo extends HstFormCellEditorsInfo<HstSolarSystemTargetFormBuilder> {
        /**
         * Comments gets the big string editor. Each level-type field gets a hook that returns the
         * matching level specification of the target as the element to select, so Level 2 Type
         * leads to getLevel2Specification.
         */
        public HstSolarSystemTargetEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            registerEditorHookForField("Level 1 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
                @Override
                public TinaDocumentElement getElementToSelect(SolarSystemTarget iContainer) {
                    return iContainer.getLevel1Specification();
                }
            });
            registerEditorHookForField("Level 2 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
                @Override
                public TinaDocumentElement getElementToSelect(SolarSystemTarget iContainer) {
                    return iContainer.getLevel2Specification();
                }
            });
            registerEditorHookForField("Level 3 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
                @Override
                public TinaDocumentElement getElementToSelect(SolarSystemTarget iContainer) {
                    return iContainer.getLevel3Specification();
                }
            });
        }
    }
}
