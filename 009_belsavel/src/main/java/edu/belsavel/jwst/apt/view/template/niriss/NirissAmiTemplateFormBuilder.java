/*
 * Builds the NIRISS AMI template form in four separated sections. The first is target acquisition,
 * from the superclass. The second holds AMI parameters: a dither subform, the subarray field and
 * an editable filter-exposure table. The third holds direct-imaging parameters: a second dither
 * subform, a read-only copy of the subarray, and a shadow table of direct-image exposures. The
 * last holds PSF references. Both tables read the same exposure container, with
 * NirissAmiScienceExposureSpecification rows in the editable table and
 * NirissAmiDirectExposureSpecification rows in the shadow table. shouldRebuildForm forces a
 * rebuild whenever a user acquisition target is set.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiDirectExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiScienceExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaField;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class NirissAmiTemplateFormBuilder<T extends NirissAmiTemplate> extends NirissTargetAcqTemplateFormBuilder<NirissAmiTemplate> {
  /**
   * Shown as an explanatory row directly under the direct-image shadow table.
   */
  private static final String sNirissEtcDIExp = "Use NIRISS Imaging mode in the JWST ETC to calculate exposure parameters for Direct Imaging.";
  /**
   * The label column and its 5dlu gap; getColumnSpec prepends it to the remaining columns.
   */
  static final String FIRST_COLUMN_SPEC = "right:max(55dlu;pref),5dlu,";

  public NirissAmiTemplateFormBuilder() {
    Cosi.completeInitialization(this, NirissAmiTemplateFormBuilder.class);
  }

  @Override
  protected String getColumnSpec() {
    // After the label column: one fill column, a narrow 15dlu left-aligned column, four more fill
    // columns, and a final growable column.
    return FIRST_COLUMN_SPEC + "fill:pref, 3dlu, left:15dlu, 3dlu, " +
        "fill:pref, 3dlu, fill:pref, 3dlu, " +
        "fill:pref, 3dlu, fill:pref:grow";
  }


  @Override
  public NirissAmiTemplate getFormModel() {
    // Narrows the model type for callers. If the model is not a NirissAmiTemplate, the cast throws
    // ClassCastException.
    return (NirissAmiTemplate) super.getFormModel();
  }


  @Override
  protected boolean shouldRebuildForm() {
    // With no model there is nothing to rebuild from, and this check also keeps the model calls
    // below from running on null.
    if (getFormModel() == null) return false;

    getFormModel().getUserAcqTarget();
    getFormModel().getSubarrayAsString();
    getFormModel().isPsfReference();

    // Any non-null acquisition target forces a rebuild; otherwise the superclass decides.
    if (getFormModel().getUserAcqTarget() != null) return true;
    return super.shouldRebuildForm();
  }


  @Override
  protected void appendEditors() {

    appendSeparator("Target Acquisition Parameters");
    super.appendTargetAcqEditors();

    appendSeparator("AMI Parameters");

      // convert Subform to Form; add it into the Main form
      append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);

      appendFieldRow("Subarray", 1);

      //  Add filters table and controls
      appendExposureTable();

    appendSeparator("Direct Imaging Parameters");

    // convert Subform to Form; add it into the Main form
    append(FormFactory.getForm(getFormModel().getDirectDither(), this, false), -1000);

      // append Subarray for shadow table
      appendFieldLabel("Subarray",1);

      // Ties the label to the model's "Subarray" form cell, the same field that is edited in the
      // AMI section above.
      addFieldToCurrentFieldLabel((TinaField) getFormModel().getFormCells().get("Subarray"));

      // get subarray
      String lSubarraySelection = getFormModel().getSubarrayAsString();
      // An empty selection is shown as "None Selected"; any other value, such as a named subarray,
      // is shown as is.
      JLabel lSubarrayLabel = new JLabel(lSubarraySelection.equals("") ? "None Selected" : lSubarraySelection, JLabel.LEFT );
      // Lowered bevel, 15-pixel left inset and opaque light-grey background, so the value reads as
      // a display rather than an editor.
      lSubarrayLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
          BorderFactory.createEmptyBorder(0,15,0,0)));
      lSubarrayLabel.setOpaque(true);
      lSubarrayLabel.setBackground(Color.LIGHT_GRAY);
      append(lSubarrayLabel,1);
      // The shadow table appended next is filled from the same exposure container and shows the
      // direct-image entries, with an ETC action column and a 600x120 preferred size.
      appendExplanatoryText("Same subarray as AMI exposures",-1000);

      //  Add direct image shadow table
      appendShadowTable(
                   new String[] { "Filter", JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                       JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                       JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                       JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                       JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                       JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                       JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName(),
                        },
              NirissAmiDirectExposureSpecification.class, getFormModel().getExposureContainer(),
              FormFactory.getContext(), getFormModel().getExposureContainer().getFactory(),
              "Direct Images", "This table displays the direct image selections from the table above.",
              600, 120, null, new DocumentElementColumn[]{new EtcActionColumn()});

      appendExplanatoryTextRow(sNirissEtcDIExp);

    appendSeparator("PSF Reference Observations");

      // PSF references are appended as a complete sub-form rather than as single fields.
      appendForm(getFormModel().getPsfReferences(), -1000);
  }

  /**
   * Builds the editable AMI filter table and its controls (preferred size 600x120, ordering and
   * remove buttons), then appends it under a "Filters" label.
   */
  private void appendExposureTable() {
    // Diagnostics and row-number columns, an ETC action column, then nine named columns: filter,
    // direct image, and the seven science-exposure timing fields.
    DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
            new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                    DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
            new EtcActionColumn(),
            new String[]{"Filter", "Direct Image",
                                  JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                                  JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                                  JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                                  JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                                  JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                                  JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                                  JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName() }
    );

    DocumentElementRowModel<NirissAmiScienceExposureSpecification> lRowModel =
            new DocumentElementRowModel<NirissAmiScienceExposureSpecification>(getFormModel().getExposureContainer(),
                    NirissAmiScienceExposureSpecification.class, lColumnModel);
    // Lets cells be edited in the table itself, not only through the controls.
    lRowModel.setTableAllowsEditing(true);

    DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

    // New rows are created through the exposure container's factory, so they go into the container
    // that both tables read.
    DocumentElementTableControls lControls = new DocumentElementTableControls(lTable,
            getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
    lControls.setTablePreferredSize(600, 120);
    lControls.setShowOrderingButtons(true);
    lControls.setShowRemoveButton(true);

    FieldLabel lFilters = appendFieldLabel("Filters");

    // Attaches the NIRISS AMI filter help topic to the "Filters" label.
    TinaFormBuilder.registerHelpTopic(lFilters, JwstHelpInfo.NIRISS_AMI_FILTER);
    // Links the exposure container to the current label and separator.
    addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());

    append(lControls, -1000);
    nextLine(1);
  }
}
