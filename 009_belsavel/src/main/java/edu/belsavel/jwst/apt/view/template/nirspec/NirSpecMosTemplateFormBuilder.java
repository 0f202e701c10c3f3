/*
 * Builds the editing form for a NIRSpec MOS template. The form has target acquisition, science
 * parameters, a table of exposure rows that are each tied to an MSA configuration, and an optional
 * table of confirmation images. The builder is also the consumer of imported configurations: it
 * turns each one into a template configuration and attaches it to an exposure row. Table actions
 * delete a row's configuration with undo, open the observation in MPT for review, or launch a
 * shutter editor for a row. That editor copies the row's configuration into a manual model and
 * shows it with the relevant sources. It writes the result back either by updating the existing
 * configuration in place or by creating a new one, and it recomputes drivers and fillers from the
 * shutters that are open.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.actions.MsaReplanAction;
import edu.belsavel.jwst.apt.actions.MsaViewPlanAction;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosConfirmationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration.ModifiableConfiguration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.view.ImportConfigurationsAction;
import edu.belsavel.mptui.view.shutters.ConfigurationWindowManager;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.DocumentElementTableControls.CustomTableAction;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.SystemProperties;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.undo.CannotUndoException;

/**
 * As a Consumer, this builder receives the configurations chosen through the import action,
 * because that action is constructed with this builder as its target.
 */
public class NirSpecMosTemplateFormBuilder extends NirSpecScienceTemplateFormBuilder<NirSpecMosTemplate> implements Consumer<Collection<ModifiableConfiguration>> {

  /**
   * Import MSA configurations from MPT
   */
  private final CustomTableAction fImportAction
          = new ImportConfigurationsAction("Import Configurations", this);

  /**
   * Delete an existing configuration
   */
  private final CustomTableAction fDeleteAction
          = new CustomTableAction("Delete Configuration") {

    // Deletes the selected row's configuration through an undoable edit, and does nothing when the
    // row has no configuration. The removal itself is written in redo, and undo holds the exact
    // reverse pair of steps: it re-adds the configuration to the template, then relinks the row.
    @Override
    public void customAction(ActionEvent e) {
      // The template, the row and the configuration are captured in locals, so later undo and redo
      // calls act on these same objects even if the selection changes.
      NirSpecMosTemplate template = getFormModel();
      NirSpecMosExposureSpec exp = (NirSpecMosExposureSpec) getSelectedElement();
      PlannedConfiguration config = (PlannedConfiguration) exp.getMsaConfiguration();
      if (config != null) {
        // The edit is handed to the shared undo manager's addAndDo, bound to the template's
        // document.
        TinaUndoManager.getInstance().addAndDo(new AbstractTinaUndoableEdit(getFormModel().getTinaDocument()) {

          @Override
          public void undo() throws CannotUndoException {
            template.addConfiguration(config);
            exp.setMsaConfiguration((MsaConfigurationProvider) config);
          }

          @Override
          public void redo() throws CannotUndoException {
            template.removeConfiguration(config);
            exp.setMsaConfiguration(null);
          }

        });
      }
    }

  };

  /**
   * One string serves as the button label, its tooltip and the name it is tracked under for
   * analytics.
   */
  private static final String REPLAN_IN_MPT = "Replan In MPT";

  /**
   * This is a plain button rather than a table action, wrapped for analytics under the FE
   * category. It is placed beside the plan-name text in appendScienceParameters and replans the
   * whole observation, not a single row.
   */
  private final JButton fReplanInMptAction
          = AnalyticsAction.addAnalytics(new JButton(new AbstractAction(REPLAN_IN_MPT, FormEditor.fRightIcon) {
    @Override
    public void actionPerformed(ActionEvent e) {
      performAction(new MsaReplanAction(getFormModel().getObservation()));
    }
  }), AnalyticsTracker.Category.FE, REPLAN_IN_MPT);

  private static final String REVIEW_IN_MPT = "Review In MPT";

  private final CustomTableAction fReviewInMptAction
          = new CustomTableAction(REVIEW_IN_MPT) {

    // Opens the observation's plan for viewing. It is offered among the custom buttons under the
    // configurations table.
    @Override
    public void customAction(ActionEvent e) {
      performAction(new MsaViewPlanAction(getFormModel().getObservation()));
    }

  };

  /**
   * Rows for the inherited exposure table come from the template's exposure-spec container.
   */
  @Override
  protected IncludedElementContainer getExposureContainer() {
    return getFormModel().getExposureSpecContainer();
  }

  /**
   * Columns for the inherited science exposure table are diagnostics and row number, an ETC action
   * column and grating/filter, then readout pattern, groups, integrations, autocal and ETC id.
   * Each of the last five names is taken from the SCIENCE exposure type, so it matches that type's
   * field names.
   */
  @Override
  protected DocumentElementColumnModel getColumnModel() {
    return DocumentElementColumnModel.makeDocumentElementColumnModel(
            new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
            new EtcActionColumn(),
            "Grating/Filter",
            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getAutocalFieldName(),
            (JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()));
  }

  /**
   * Nine form columns: a right-aligned label column at least 85dlu wide, a 5dlu gap, then four
   * field columns of at least 120, 100, 40 and 60dlu separated by 3dlu gaps, where only the last
   * column grows with the window.
   */
  @Override
  protected String getColumnSpec() {
    return "right:max(85dlu;pref), " + "5dlu,"
            + "fill:max(120dlu;pref), " + "3dlu, " + "fill:max(100dlu;pref), " + "3dlu, " + "fill:max(40dlu;pref), " + "3dlu, " + "left:max(60dlu;pref):grow";

  }

  @Override
  public boolean shouldRebuildForm() {
    if (getFormModel() != null) {
      getFormModel().isOptionalConfirmImage();
      getFormModel().isCoordinatedParallelAndPrime();
      getFormModel().getObservationTarget();
    }
    return super.shouldRebuildForm();
  }

  /**
   * Sections are appended top to bottom in this order: TA method, science parameters,
   * developer-only overlap fields, the configurations table, then confirmation images.
   */
  @Override
  protected void appendEditors() {
    appendConditionalTaMethod();
    appendSeparator("Science Parameters");
    appendScienceParameters();
    // Show catalog spectral overlap settings, if appropriate
    if (getFormModel().getObservationTarget() instanceof MsaCatalogTarget && SystemProperties.isDeveloperMode()) {
      // Both overlap fields share one row, which nextLine closes; they appear only for catalog
      // targets in developer mode.
      appendEditorAndLabel("Spectral Overlap Map", 1);
      appendEditorAndLabel("Spectral Overlap Threshold", 1);
      nextLine();
    }
    appendPointingsAndConfigurations();
    appendSeparator("Confirmation Images");
    appendFieldRow("Obtain Confirmation Images", 1);
    // The confirmation table is built only while the optional confirmation flag is set; otherwise
    // only the checkbox row above appears.
    if (getFormModel().isOptionalConfirmImage()) {
      appendConfirmationExposureTable();
    }
  }

  @Override
  protected void appendScienceParameters() {
    // When the observation came from one or more plans, an explanatory row lists them, followed by
    // the replan button.
    List<String> lPlans = getFormModel().getMptPlanNames();
    if (!lPlans.isEmpty()) {
      // The leading offset is set for this one row and restored to 0 before the rows that follow
      // are appended.
      setLeadingColumnOffset(2);
      String text = "This observation was created from plan";
      // For example, plans "A" and "B" give "This observation was created from plans: A, B", while
      // a single plan "A" gives "...from plan: A".
      if (lPlans.size() > 1) {
        text += "s";
      }
      appendExplanatoryText(String.format("%s: %s", text, String.join(", ", lPlans)), 3);
      append(fReplanInMptAction, 1);
      nextLine();
      setLeadingColumnOffset(0);
    }
    // Show candidate list fields and MOS-specific settings
    if (getFormModel().getObservationTarget() instanceof MsaCatalogTarget) {
      // Candidate lists and the aperture PA form appear only for catalog targets; other targets go
      // straight to the dither and MSA Configuration rows.
      appendFieldRow("Primary Candidate List", 3);
      appendFieldRow("Filler Candidate List", 3);
      // Add aperture PA field.
      appendForm(getFormModel().getAperturePA(), 1000 * -1);
    }
    // Show dithering fields, if appropriate
    if (getFormModel().isActiveDitherOptions()) {
      appendForm(getFormModel().getDither(), 1000 * -1);
    }
    // The MSA Configuration row is added for every target kind, after any dither form.
    appendFieldRow("MSA Configuration", 1000 * -1);

    // Show Science aperture field
    appendFieldRow("Science Aperture", 1);
    // After the superclass rows, the current fExposureLabel is linked to the MOS filter help
    // topic. appendPointingsAndConfigurations later reassigns that field and links the new label
    // the same way.
    super.appendScienceParameters();
    TinaFormBuilder.registerHelpTopic(fExposureLabel, JwstHelpInfo.NIRSPEC_MOS_FILTER);
  }

  /**
   * Builds the editable table of exposure rows, one per configuration and pointing, and its
   * controls, including the import, delete and review buttons.
   */
  private void appendPointingsAndConfigurations() {
    /*
     * Create the table
     */
    DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
            new SpecialColumn[]{
              SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
            new MosConfigurationEditorColumn(),
            new String[]{
              "MSA Configuration",
              "Exposure Specification",
              "Pointing",
              "Aperture PA",
              "<html>Dispersion<br>Offset (Shutters)</html>",
              "<html>Cross-Dispersion<br>Offset (Shutters)</html>",
              "Nod Pattern",
              JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
              JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName()});
    // Rows are the NirSpecMosExposureSpec children of the template's exposure container, so the
    // table edits the same container that accept adds to.
    DocumentElementRowModel<NirSpecMosExposureSpec> lRowModel
            = new DocumentElementRowModel<>(getFormModel().getExposureContainer(), NirSpecMosExposureSpec.class, lColumnModel);
    lRowModel.setTableAllowsEditing(true);
    final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
    // The header gets a fixed height of 32 while keeping the full column width, which leaves room
    // for the two-line HTML titles.
    lTable.getTableHeader().setPreferredSize(new Dimension(lTable.getColumnModel().getTotalColumnWidth(), 32));
    // Delete Configuration is enabled only while at least one row is selected; the constructor
    // disables it before any selection exists.
    lTable.getSelectionModel().addListSelectionListener(x -> fDeleteAction.setEnabled(lTable.getSelectedRows().length != 0));

    /*
     * Add the table controls
     */
    DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(),
            FormFactory.getContext());
    // The controls get the container's factory, and rows can be reordered and removed. There is no
    // insert button, so new rows arrive through import or the factory-driven controls.
    lControls.setTablePreferredSize(600, 160);
    lControls.setShowOrderingButtons(true);
    lControls.setShowInsertButton(false);
    lControls.setShowRemoveButton(true);
    // Custom buttons appear in this order: import, delete, review.
    lControls.setCustomActions(new CustomTableAction[]{fImportAction, fDeleteAction, fReviewInMptAction});

    /*
     * Finally, wrap it up
     */
    fExposureLabel = appendFieldLabel("Configurations/Pointings");
    TinaFormBuilder.registerHelpTopic(fExposureLabel, JwstHelpInfo.NIRSPEC_MOS_FILTER);
    addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
    append(lControls, 1000 * -1);
    nextLine(1);
  }

  /**
   * Builds the confirmation-image table from the template's confirmation container. Its columns
   * are named through the CONFIRMATION exposure type, plus a confirmation-type column.
   */
  private void appendConfirmationExposureTable() {

    final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
            new SpecialColumn[]{SpecialColumn.DIAGNOSTICS},
            NirSpecMosConfirmationExpSpec.CONFIRMATION_TYPE_FIELD_NAME,
            JwstExposureSpecification.ExposureType.CONFIRMATION.getReadoutPatternFieldName(),
            JwstExposureSpecification.ExposureType.CONFIRMATION.getNumberOfGroupsFieldName(),
            JwstExposureSpecification.ExposureType.CONFIRMATION.getNumberOfIntegrationsFieldName(),
            JwstExposureSpecification.ExposureType.CONFIRMATION.getTotalIntegrationsFieldName(),
            JwstExposureSpecification.ExposureType.CONFIRMATION.getTotalExposureTimeFieldName());

    final DocumentElementRowModel<NirSpecMosConfirmationExpSpec> lRowModel
            = new DocumentElementRowModel<>(getFormModel().getConfirmationExposureContainer(),
                    NirSpecMosConfirmationExpSpec.class, lColumnModel);
    lRowModel.setTableAllowsEditing(true);
    final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

    DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, FormFactory.getContext());
    lControls.setTablePreferredSize(600, 120);
    // The duplicate button is hidden for confirmation rows; the other default buttons are left as
    // they are.
    lControls.setShowDuplicateButton(false);

    appendFieldLabel("Confirmation Images");
    addTdeToCurrentLabelAndSeparator(getFormModel().getConfirmationExposureContainer());
    append(lControls, 1000 * -1);
    /*
     * Add a blank line.
     */
    nextLine(1);
  }

  @Override
  protected String getExposureTableLabel() {
    return "Exposure Specification";
  }

  /**
   * Sets up the button tooltip and the initial delete state, then completes CoSI initialization
   * for this class.
   */
  public NirSpecMosTemplateFormBuilder() {
    //
    // Customize the 'Replan In MPT' button
    //
    fReplanInMptAction.setToolTipText(REPLAN_IN_MPT);
    //
    // Disable the 'Delete Configuration' button on initial load
    //
    fDeleteAction.setEnabled(false);
    //
    // Complete the CoSI initialization
    //
    Cosi.completeInitialization(this, NirSpecMosTemplateFormBuilder.class);
  }

  /**
   * Imports configurations in order. The first one goes to the row selected in the configurations
   * table, if any, and each later one gets a newly added row. For example, three configurations
   * with one row selected fill that row and add two rows; with nothing selected they add three
   * rows. An empty collection changes nothing.
   */
  @Override
  public void accept(Collection<ModifiableConfiguration> iConfigs) {
    // The selection is read once, before the loop, so new rows added during the loop do not change
    // which row receives the first configuration.
    NirSpecMosExposureSpec lExp = (NirSpecMosExposureSpec) fImportAction.getSelectedElement();
    for (ModifiableConfiguration lConfig : iConfigs) {
      ManualConfiguration lNewConfig = getFormModel().makeConfiguration(lConfig);
      if (lExp == null) {
        lExp = new NirSpecMosExposureSpec(getFormModel());
        performAction(new AddChildAction(getFormModel().getExposureContainer(), lExp));
      }
      lExp.setMsaConfiguration(lNewConfig);
      // Clearing the row forces the next configuration onto a fresh exposure row.
      lExp = null;
    }
  }

  /**
   * Table column that edits the MSA configuration of an exposure
   */
  public class MosConfigurationEditorColumn extends ConfigurationEditorColumn<NirSpecMosExposureSpec> {

    /**
     * Each row gets its own edit action bound to that row.
     */
    @Override
    protected Action getAction(NirSpecMosExposureSpec iElementToGetActionFor) {
      return new MosConfigurationEditAction(iElementToGetActionFor);
    }

    /**
     * A row is editable only when the superclass allows it and the aperture PA's theta computation
     * has not failed.
     */
    @Override
    public boolean isEditable(NirSpecMosExposureSpec iExpSpec, boolean iTableAllowsEditing) {
      return super.isEditable(iExpSpec, iTableAllowsEditing) && !getFormModel().getAperturePA().thetaFailed();
    }

    /**
     * Launch a configuration editor
     */
    private class MosConfigurationEditAction extends ConfigurationEditorColumn.ConfigurationEditAction<NirSpecMosExposureSpec> {

      /**
       * Runs the parent setup, then completes CoSI initialization for this nested class, naming
       * the class explicitly.
       */
      private MosConfigurationEditAction(NirSpecMosExposureSpec iElementToGetActionFor) {
        super(iElementToGetActionFor);
        Cosi.completeInitialization(this, NirSpecMosTemplateFormBuilder.MosConfigurationEditorColumn.MosConfigurationEditAction.class);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        // Copies the row's configuration into a manual model, chooses the conflict model and
        // sweet-spot constraint, sorts sources into primary, filler and contaminant sets, and
        // opens the shutter edit window on the copy. Edits reach the document later, through
        // updateConfig or createConfig.
        NirSpecMosExposureSpec lElementToGetActionFor = (NirSpecMosExposureSpec) fElementToGetActionFor;
        //
        // Never let the Shutter UI pass null configurations to MPT
        //
        Optional<PlannedConfiguration> msaConfiguration = Optional.ofNullable((PlannedConfiguration) lElementToGetActionFor.getMsaConfiguration());
        // The editor always gets a copy. When the row has no configuration, it gets a copy of the
        // MSA configuration obtained with a null argument, so the editor never works on null or on
        // the stored shutters directly.
        ModifiableConfiguration lConfiguration = msaConfiguration.isPresent()
                ? MsaInstrumentModel.getInstance().copyConfiguration(msaConfiguration.get().getShutterConfig())
                : MsaInstrumentModel.getInstance().copyConfiguration(MSA.getInstance().getConfiguration(null));
        // A row without a configuration gets an empty name.
        String lConfigName = msaConfiguration.map(NamedMsaObject::getName).orElse("");
        fManualConfig = new ManualConfiguration(lConfigName, lConfiguration);
        //
        // Load the exposure's current settings into the manual configuration model
        //
        fManualConfigModel.setName(lConfigName);
        fManualConfigModel.setCoords(lElementToGetActionFor.getPointing());
        fManualConfigModel.setDispersionOffset(lElementToGetActionFor.getDispersionOffset());
        fManualConfigModel.setSpatialOffset(lElementToGetActionFor.getCrossDispersionOffset());
        // Rows generated by MPT keep their pointing locked in the editor; manual rows can move it.
        fManualConfigModel.makePointingEditable(!lElementToGetActionFor.isMptGenerated());
        // With no configuration, the master-background and allow-update setters are not called at
        // all.
        msaConfiguration.map(PlannedConfiguration::getMasterBackground).ifPresent(fManualConfigModel::setMasterBackground);
        msaConfiguration
                .map(PlannedConfiguration::getShutterConfig)
                .map(ModifiableConfiguration::isCustomConfiguration)
                .ifPresent(fManualConfigModel::setAllowUpdateConfig);
        //
        // Get the shutter conflict model to use
        //
        ShutterConflictModel lShutterConflictModel
                = msaConfiguration
                        .map(cfg -> cfg.getShutterConflictModel())
                        .map(ShutterConflictModel.class::cast)
                        .orElse(getFormModel().getConflictModel());
        //
        // Define the shutter merit function
        //
        MsaSweetSpot lShutterConstraint
                = msaConfiguration
                        .map(PlannedConfiguration::getShutterConstraint)
                        .orElse(SWEETSPOT_THROUGHPUT.PERCENT_0);
        // The chosen conflict model is attached to the manual configuration as well as passed to
        // the window, so a configuration created from it keeps the same model.
        fManualConfig.setShutterConflictModel(lShutterConflictModel);
        //
        // Gather primary and filler sources for visualization
        //
        Set<Source> lAllExposureSources = lElementToGetActionFor.getMsaExposures().isEmpty()
                ? ImmutableSet.of()
                : lElementToGetActionFor.getMsaExposures().stream()
                        .map(PlannedExposure::getTargetSet)
                        .flatMap(Collection::stream)
                        .collect(Collectors.toSet());

        // Contaminants stay empty unless the first planned exposure already has a configuration.
        Set<? extends Source> lPrimarySources, lFillerSources, lContaminantSources = ImmutableSet.of();

        // Only the first planned exposure is used, both here and for the window argument below.
        final PlannedExposure lExposure = lElementToGetActionFor.getMsaExposures().isEmpty() ? null : lElementToGetActionFor.getMsaExposures().get(0);
        // set the contaminant sources only if the exposure has already been assigned a config
        if (lExposure != null && lExposure.getConfig() != null) {
          // Contaminants are the exposure's targets that are neither drivers nor fillers. For
          // example, targets {a,b,c} with drivers {a} and fillers {b} give contaminants {c}.
          // Primary candidates {a,c,d} then become {a,d}, because c is removed as a contaminant.
          lContaminantSources
                  = Sets.difference(lAllExposureSources,
                          Sets.union(lExposure.getConfig().getDrivers(), lExposure.getConfig().getFillers()));
          lPrimarySources
                  = getFormModel().getPrimaryCandidateSet().isPresent()
                  ? Sets.difference(getFormModel().getPrimaryCandidateSet().get().getCandidates(), lContaminantSources)
                  : ImmutableSet.of();
          lFillerSources
                  = getFormModel().getFillerCandidateSet().isPresent()
                  ? Sets.difference(getFormModel().getFillerCandidateSet().get().getCandidates(), lContaminantSources)
                  : ImmutableSet.of();
        } else {
          // Without an assigned configuration, the full candidate lists are shown unfiltered; a
          // missing candidate list gives an empty set.
          lPrimarySources
                  = getFormModel().getPrimaryCandidateSet().isPresent()
                  ? getFormModel().getPrimaryCandidateSet().get().getCandidates()
                  : ImmutableSet.of();
          lFillerSources
                  = getFormModel().getFillerCandidateSet().isPresent()
                  ? getFormModel().getFillerCandidateSet().get().getCandidates()
                  : ImmutableSet.of();
        }

        // Define the pointing to use for the shutter visualization window
        PointingAndOrient lBasePointing = getShutterVisualizationBasePointing(lElementToGetActionFor);

        // The window edits lConfiguration, the same copy held by fManualConfig, and the default
        // aperture is passed only when a template is present.
        ConfigurationWindowManager.getInstance().showEditWindow(
                getFormModel().getTinaDocument().getMptContext(),
                lConfiguration,
                (!lElementToGetActionFor.getMsaExposures().isEmpty()
                        ? lElementToGetActionFor.getMsaExposures().get(0) : null),
                lBasePointing,
                lAllExposureSources,
                lPrimarySources,
                lFillerSources,
                lContaminantSources,
                getFormModel().getSourceCatalogs(),
                lShutterConflictModel,
                lShutterConstraint,
                fManualConfigModel,
                Optional.ofNullable(getFormModel()).map(NirSpecMosTemplate::getDefaultAperture));
      }

      /**
       * Compute the visualization pointing as a function of the base pointing and orientation.
       */
      static private PointingAndOrient getShutterVisualizationBasePointing(NirSpecMosExposureSpec lElementToGetActionFor) {
        // Returns the template's base MSA pointing unchanged when an aperture PA is set. When the
        // PA is empty, it rebuilds the pointing with the same position and filter and sets both
        // angle arguments to zero.
        PointingAndOrient lBasePointing = lElementToGetActionFor.getTemplate().getBaseMsaPointingAndOrient();
        // Keep the template pointing only if the PA is fixed; otherwise use the base pointing with zero orientation.
        if (lElementToGetActionFor.getTemplate().getAperturePA().getAperturePA().isEmpty()) {
          lBasePointing = new PointingAndOrient(
                  MSA.getInstance(),
                  lBasePointing.getPointing(),
                  Angle.ZERO,
                  Angle.ZERO,
                  lBasePointing.getFilter());
        }
        return lBasePointing;
      }

      /**
       * Runs only while the model's update flag is set. A configuration that is missing,
       * predefined, or whose shutters are not modifiable cannot be changed in place, so the create
       * flag is raised to hand the work to createConfig. Otherwise the shutters, conflict model,
       * name, row pointing and offsets, and master background are written in place, and drivers
       * and fillers are recomputed. The update flag is cleared in both branches.
       */
      @Override
      @CosiConstraint
      protected void updateConfig() {
        //
        // UPDATE the configuration if requested and possible
        //
        if (fManualConfigModel != null && fManualConfigModel.getUpdateConfig()) {
          PlannedConfiguration msaConfiguration = (PlannedConfiguration) ((NirSpecMosExposureSpec) fElementToGetActionFor).getMsaConfiguration();
          if (msaConfiguration == null || msaConfiguration instanceof PredefinedConfiguration || !(msaConfiguration.getShutterConfig() instanceof ModifiableConfiguration)) {
            fManualConfigModel.setCreateConfig(true);
          } else {
            assert !msaConfiguration.isPredefinedConfiguration();
            // The shutter configuration is always written with singleton slitlets off.
            boolean lSingletonSlitlets = false;
            msaConfiguration.setShutterConfig(fManualConfig.getShutterConfig(), lSingletonSlitlets);
            msaConfiguration.setShutterConflictModel(fManualConfig.getShutterConflictModel());
            // The name comes from computeName applied to the name typed in the editor, not from
            // the raw text.
            msaConfiguration.setName(computeName(fManualConfigModel.getName()));
            ((NirSpecMosExposureSpec) fElementToGetActionFor).setPointing(fManualConfigModel.getCoords());
            ((NirSpecMosExposureSpec) fElementToGetActionFor).setDispersionOffset(fManualConfigModel.getDispersionOffset());
            ((NirSpecMosExposureSpec) fElementToGetActionFor).setCrossDispersionOffset(fManualConfigModel.getSpatialOffset());
            msaConfiguration.setMasterBackground(fManualConfigModel.getMasterBackground());
            // Sources are recomputed after the row's pointing and offsets are set, because
            // updateSources reads the row's MSA pointing.
            updateSources(msaConfiguration);
            /*
             * Force the MPT Configuration model to notify its listeners of the change to the shutter configuration.
             */
            getFormModel().getExposures()
                    .stream()
                    .filter(e -> (msaConfiguration.equals(e.getMsaConfiguration())))
                    .forEach(e -> {
                      e.setMsaConfiguration(null);
                      e.setMsaConfiguration((MsaConfigurationProvider) msaConfiguration);
                    });
          }
          // Clearing the flag stops the same request from being applied twice.
          fManualConfigModel.setUpdateConfig(false);
        }
      }

      /**
       * Runs only while the create flag is set, whether the user asked for it or updateConfig
       * raised it. It adds the manual configuration to the template, links the row to it, renames
       * it, copies the pointing, offsets and master background, and recomputes its sources before
       * clearing the flag.
       */
      @Override
      @CosiConstraint
      protected void createConfig() {
        //
        // CREATE a new configuration if requested
        //
        if (fManualConfigModel != null && fManualConfigModel.getCreateConfig()) {
          // The configuration is added to the template before the row points at it, so the row
          // never refers to a configuration the template lacks.
          getFormModel().addConfiguration(fManualConfig);
          ((NirSpecMosExposureSpec) fElementToGetActionFor).setMsaConfiguration(fManualConfig);
          fManualConfig.rename(computeName(fManualConfigModel.getName()));
          ((NirSpecMosExposureSpec) fElementToGetActionFor).setPointing(fManualConfigModel.getCoords());
          ((NirSpecMosExposureSpec) fElementToGetActionFor).setDispersionOffset(fManualConfigModel.getDispersionOffset());
          ((NirSpecMosExposureSpec) fElementToGetActionFor).setCrossDispersionOffset(fManualConfigModel.getSpatialOffset());
          ((NirSpecMosExposureSpec) fElementToGetActionFor).getMsaConfiguration().setMasterBackground(fManualConfigModel.getMasterBackground());
          // This must follow setPointing and the offset setters, because the source search uses
          // the row's updated MSA pointing.
          updateSources(fManualConfig);
          fManualConfigModel.setCreateConfig(false);
        }
      }

      /**
       * Drivers come from the primary candidate list and fillers from the filler list, each
       * searched at the row's MSA pointing; a missing list leaves that side of the configuration
       * as it was.
       */
      private void updateSources(PlannedConfiguration iConfig) {
        PointingAndOrient lPointing = ((NirSpecMosExposureSpec) fElementToGetActionFor).getMsaPointingAndOrient();
        getFormModel().getPrimaryCandidateSet()
                .ifPresent(catalog -> iConfig.setDrivers(getObservedSources(catalog, lPointing, iConfig)));
        getFormModel().getFillerCandidateSet()
                .ifPresent(catalog -> iConfig.setFillers(getObservedSources(catalog, lPointing, iConfig)));
      }

      /**
       * Maps every catalog source to a shutter at the given pointing and keeps only the sources
       * whose shutter is planned open in the configuration. Entries with a null shutter key are
       * skipped, and a configuration with no open shutters gives an empty set.
       */
      private Set<Source> getObservedSources(SourceCatalog iCatalog, PointingAndOrient iPointing, PlannedConfiguration iConfig) {
        Set<Source> lSources = new HashSet<>();
        MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).makeLocationSourceMap(iCatalog.getSources(), iPointing).forEach((shutter, sources) -> {
          if (shutter != null && iConfig.getConfig().getShutterState(shutter).isPlannedOpen()) {
            lSources.addAll(sources);
          }
        });
        return lSources;
      }
    }
  }

  /**
   * Cell-editor setup for this builder; constructing it installs the default CoSI field editor for
   * both MSA shutter field types in the shared editor provider.
   */
  public static class NirSpecMosTemplateEditorsInfo extends DocumentModelFormCellEditorsInfo<NirSpecMosTemplateFormBuilder> {

    public NirSpecMosTemplateEditorsInfo() {
      //
      // Use the default field editors for the MSA shutter fields
      //
      TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MsaShuttersField.class, field -> new DefaultTinaCosiFieldEditor());
      // The factory ignores the field and returns a new DefaultTinaCosiFieldEditor each time.
      TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MsaShuttersMetaDataField.class, field -> new DefaultTinaCosiFieldEditor());
    }
  }

  static {
    // Runs once when the class loads, registering NirSpecMosTemplateEditorsInfo as this builder's
    // FormCellEditorProvider adapter.
    TinaAdapterFactory.registerTinaAdapter(NirSpecMosTemplateEditorsInfo.class, NirSpecMosTemplateFormBuilder.class, FormCellEditorProvider.class);
  }
}
