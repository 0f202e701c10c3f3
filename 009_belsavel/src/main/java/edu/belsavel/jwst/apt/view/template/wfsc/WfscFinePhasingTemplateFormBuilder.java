/*
 * Builds the Swing editing form for a fine phasing wavefront template. A static block registers
 * editor-info adapters and a shared form builder for the LOS jitter imaging exposure before any
 * form is built. appendEditors always adds sensing type and module rows. It then adds an LOS
 * jitter section and a fine phasing section, each only when the model includes it. The fine
 * phasing section adds one headed, editable exposure table for each exposure type the selected
 * diversity includes.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.FinePhasingExposureType;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.WfscDiversity;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;
import static java.util.Collections.nCopies;
import static java.util.stream.Collectors.joining;

public class WfscFinePhasingTemplateFormBuilder extends TargetAcqTemplateFormBuilder<WfscFinePhasingTemplate> {

    static {
        // Runs once when the class loads, so the factories already know these editor-info classes
        // and the nested builder when a form is first built.
        TinaAdapterFactory.registerTinaAdapter(
                WfscFinePhasingTemplateFormBuilderEditorsInfo.class,
                WfscFinePhasingTemplateFormBuilder.class,
                FormCellEditorProvider.class);
        // One shared builder instance is registered for every WfscLosJitterImagingExposure.
        FormFactory.registerFormBuilder(WfscLosJitterImagingExposure.class, new WfscLosJitterImagingExposureFormBuilder());
        TinaAdapterFactory.registerTinaAdapter(
                WfscLosJitterImagingExposureEditorsInfo.class,
                WfscLosJitterImagingExposureFormBuilder.class,
                FormCellEditorProvider.class);
    }

    /**
     * appendFinePhasingEditors looks up a heading for each exposure type the diversity includes
     * and asserts it is present, so a new FinePhasingExposureType needs an entry here.
     */
    private static final Map<FinePhasingExposureType, String> sExposureHeadings =
            ImmutableMap.of(
                    FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212, "Plus/Minus 8 Waves Defocus (F212N) Imaging Parameters",
                    FinePhasingExposureType.TWELVE_WAVE_DEFOCUS, "Plus 12 Waves Defocus Imaging Parameters",
                    FinePhasingExposureType.FOUR_WAVE_DEFOCUS, "Plus/Minus 4 Waves Defocus Imaging Parameters",
                    FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_187, "Plus/Minus 8 Waves Defocus (F187N) Imaging Parameters");

    public WfscFinePhasingTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscFinePhasingTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven columns: a right-aligned label, a 5dlu gap, a fill column, then two left-aligned
        // columns separated by 3dlu gaps; only the last column grows.
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:max(30dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Sensing type", 1);
        appendFieldRow("Module", 1);

        if (getFormModel().includesLosJitter()) {
            appendLosJitterEditors();
        }

        if (getFormModel().includesFinePhasing()) {
            appendFinePhasingEditors();
        }

    }

    protected void appendLosJitterEditors() {
        appendSeparator("LOS Jitter");
        appendLosJitterTargetAcqEditors();
        // The acquisition exposure form is added only with target acquisition enabled; the imaging
        // exposure form is always added in this section.
        if (isAcqEnabled()) {
            appendForm(getFormModel().getLosJitterAcqExposure(), -1000);
        }
        appendForm(getFormModel().getLosJitterImagingExposure(), -1000);
    }

    protected void appendFinePhasingEditors() {
        appendSeparator("Fine Phasing");

        appendFieldRow("Diversity", 1);

        if (getFormModel().hasWavefrontControl()) {
            appendFieldRow("Expected No. of WFC Commands", 1);
        }

        // With no diversity selected, only the diversity row (and the WFC command row, if any)
        // appears and no exposure tables are built.
        final WfscDiversity diversity = getFormModel().getDiversity();
        if (diversity != null) {

            appendExplanatoryTextRow("Exposures specified below are repeated after mirror moves if wavefront sensing special requirement value is not SENSING_ONLY");
            // Iterating values() rather than the heading map fixes the table order to the enum's
            // declaration order.
            for (FinePhasingExposureType type : FinePhasingExposureType.values()) {
                if (diversity.includesExposureType(type)) {
                    final String s = sExposureHeadings.get(type);
                    // The assert only checks when assertions are enabled; otherwise a missing
                    // heading reaches the separator as null.
                    assert s != null;
                    appendSeparatorSameColumnSpec(s);
                    appendFinePhasingExposureTable(getFormModel().getExposureContainer(type));
                }
            }
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            getFormModel().getDiversity();
            getFormModel().getSensingType();
            getAcqType();
            getFormModel().getWavefrontSensingType();
        }
        return super.shouldRebuildForm();
    }

    protected void appendLosJitterTargetAcqEditors() {
        // Lays out a header row of centered labels starting two columns in, then the editor row at
        // offset zero. Both rows test isAcqEnabled, so the subarray and filter headers appear
        // exactly when their editors do.
        if (!getFormModel().includesLosJitter()) return;
        setLeadingColumnOffset(2);
        append(new JLabel("Acq Target", JLabel.CENTER), 1);
        if (isAcqEnabled()) {
            append(new JLabel("Acq Subarray", JLabel.CENTER), 1);
            append(new JLabel("Acq Filter", JLabel.CENTER), 1);
        }
        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Target ACQ");

        append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this,
                "Click to navigate to the selected Acq Target."), 1);
        if (isAcqEnabled()) {
            appendFieldEditor("Acq Subarray", 1);
            appendFieldEditor("Acq Filter", 1);
        }
        nextLine(1);
        explainTAcqToTargetGroup();

    }

    /**
     * Null-safe, so a builder without a form model reports acquisition as disabled.
     */
    private boolean isAcqEnabled() {
        return getFormModel() != null && getFormModel().hasTargetAcqEnabled();
    }

    void appendFinePhasingExposureTable(IncludedElementContainer exposures) {
        // Columns are the diagnostics and row-number special columns, an ETC action column, and
        // the headers from buildFinePhasingColumnHeaders.
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                buildFinePhasingColumnHeaders());
        final DocumentElementRowModel<WfscFinePhasingExposureSpecification> rowModel = new DocumentElementRowModel<>(exposures,
                WfscFinePhasingExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);

        appendFieldLabel("Filters");
        addTdeToCurrentLabelAndSeparator(exposures);
        // The row count is read once at build time, so the scroll pane height does not follow
        // later additions until the form is rebuilt.
        final int nrows = exposures.getChildren().size();
        final JScrollPane scrollPane = new JScrollPane(table);
        // The height is 20 pixels plus 16 per exposure; for example, 3 exposures give 20 + 3 * 16
        // = 68 pixels at a fixed width of 600.
        scrollPane.setPreferredSize(new Dimension(600, 20 + nrows * 16));
        append(scrollPane, -1000);
        nextLine(1);
    }

    private String[] buildFinePhasingColumnHeaders() {
        // Pupil and filter pairs for the short and long channels, followed by the SCIENCE exposure
        // field names; a new array is returned on each call.
        return new String[]{
                "Short Pupil",
                "Short Filter",
                "Long Pupil",
                "Long Filter",
                SCIENCE.getReadoutPatternFieldName(),
                SCIENCE.getNumberOfGroupsFieldName(),
                SCIENCE.getNumberOfIntegrationsFieldName(),
                SCIENCE.getTotalIntegrationsFieldName(),
                SCIENCE.getTotalExposureTimeFieldName(),
                SCIENCE.getEtcIdFieldName()
        };
    }

    /**
     * Shows the Acq Filter field with an indicator and gives AcqTarget a constrained-selection
     * editor built for each selection. That editor takes a prefix for broken links and the label
     * "Same Target as Observation".
     */
    public static class WfscFinePhasingTemplateFormBuilderEditorsInfo extends DocumentModelFormCellEditorsInfo<WfscFinePhasingTemplateFormBuilder> {
        public WfscFinePhasingTemplateFormBuilderEditorsInfo() {
            useIndicatorForField(CosiConstrainedSelection.class, "Acq Filter");
            setEditorForField(CosiConstrainedSelection.class, "AcqTarget",
                    new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                        @Override
                        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection inConstrainedSelectable) {
                            return new CosiConstrainedSelectionEditor(inConstrainedSelectable,
                                    false, "BROKEN LINK TO: ", "Same Target as Observation");
                        }
                    });
        }
    }

    /**
     * Lays out the LOS jitter imaging exposure as two rows: column headings, then one editor per
     * field, with an ETC action button at the end.
     */
    protected static class WfscLosJitterImagingExposureFormBuilder extends JwstExposureSpecificationFormBuilder<WfscLosJitterImagingExposure> {

        private final Collection<String> fFieldNames = ImmutableList.of(
                "Subarray",
                "Short Filter",
                SCIENCE.getReadoutPatternFieldName(),
                SCIENCE.getNumberOfGroupsFieldName(),
                SCIENCE.getNumberOfIntegrationsFieldName(),
                SCIENCE.getTotalIntegrationsFieldName(),
                SCIENCE.getTotalExposureTimeFieldName(),
                SCIENCE.getEtcIdFieldName());

        /**
         * fFieldNames must stay declared above this field, because field initializers run in
         * order. With 8 field names the spec is a label, a 5dlu gap, and 8 fill:pref columns with
         * 7 3dlu gaps between them. A 10dlu gap and a last column for the ETC button follow,
         * making 19 columns in all.
         */
        private final String fColSpec = "right:max(85dlu;pref), 5dlu,"
                + nCopies(fFieldNames.size(), "fill:pref").stream().collect(joining(", 3dlu, ")).intern()
                + ",10dlu, fill:pref";

        protected WfscLosJitterImagingExposureFormBuilder() {
            super();
        }

        @Override
        protected String getColumnSpec() {
            return fColSpec;
        }

        @Override
        public void appendEditors() {
            setLeadingColumnOffset(2);
            // The heading row shows "Filter" in place of "Short Filter", while the editor row
            // below still binds the field named "Short Filter".
            fFieldNames.stream().map(s -> s == "Short Filter" ? "Filter" : s).forEach((s) -> append(new JLabel(s)));
            append(new JLabel(EtcActionButton.getEtcActionButtonName()));
            nextLine();
            setLeadingColumnOffset(0);
            appendFieldLabel("Imaging exposure");
            // Each editor spans one column, so it lines up under the heading label added at the
            // same position in the row above.
            fFieldNames.forEach((s) -> appendFieldEditor(s, 1));
            append(new EtcActionButton(getFormModel()));
            nextLine();
        }
    }

    public static class WfscLosJitterImagingExposureEditorsInfo extends DocumentModelFormCellEditorsInfo<WfscLosJitterImagingExposureFormBuilder> {
        public WfscLosJitterImagingExposureEditorsInfo() {
            // Marks the Short Filter and readout pattern selections with indicators in the nested
            // exposure form.
            useIndicatorForField(CosiConstrainedSelection.class, "Short Filter");
            useIndicatorForField(CosiConstrainedSelection.class, SCIENCE.getReadoutPatternFieldName());
        }
    }
}
