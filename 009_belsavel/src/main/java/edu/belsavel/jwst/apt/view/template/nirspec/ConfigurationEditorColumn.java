/*
 * Adds an "Edit Config" button column to NIRSpec exposure tables, with each row getting a
 * ConfigurationEditAction bound to that row's exposure. A click builds a ManualConfiguration from
 * the exposure's MSA shutter configuration, or from the MSA default when the exposure has none. It
 * then prepares the action's ManualConfigurationModel and opens the shutter edit window. The
 * updateConfig and createConfig constraints react to flags on that model: they either write the
 * edit back into the existing configuration or add the manual configuration to the template, and
 * then clear the flag. computeName keeps the stored name distinct from the template's other
 * configurations and the predefined ones.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.utilities.Names;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.model.ManualConfigurationModel;
import edu.belsavel.mptui.view.shutters.ConfigurationWindowManager;
import edu.belsavel.tina.form.table.ActionColumn;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ConfigurationEditorColumn<T extends NirSpecExposureSpecification> extends ActionColumn<T> {

    /**
     * Setting minimum, maximum and preferred width to the same 70 keeps the column at a fixed
     * width.
     */
    ConfigurationEditorColumn() {
        super("Edit Config");
        int columnWidth = 70;
        setMinWidth(columnWidth);
        setMaxWidth(columnWidth);
        setPreferredWidth(columnWidth);
    }

    @Override
    protected Action getAction(T elementToGetActionFor) {
        // Each call builds a new action bound to the given row's exposure, so the model and flags
        // are not shared between rows.
        return new ConfigurationEditAction<>(elementToGetActionFor);
    }

    public static class ConfigurationEditAction<T extends NirSpecExposureSpecification> extends AbstractAction {

        /**
         * Exposure whose MSA configuration is read when the window opens and later updated or
         * replaced.
         */
        final T fElementToGetActionFor;
        /**
         * Created once per action and passed to the edit window. Its update and create flags
         * trigger the two constraint methods below.
         */
        final ManualConfigurationModel fManualConfigModel;
        /**
         * Null until the first actionPerformed, which replaces it on every click. createConfig
         * stores this object in the template.
         */
        ManualConfiguration fManualConfig;

        public ConfigurationEditAction(T elementToGetActionFor) {
            super("Edit");
            fElementToGetActionFor = elementToGetActionFor;
            fManualConfigModel = new ManualConfigurationModel();
            // Called after both final fields are assigned, because the constraint methods read
            // them.
            Cosi.completeInitialization(this, ConfigurationEditAction.class);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // May be null when the exposure has no configuration yet, which switches name, base
            // configuration and model setup below.
            MsaConfigurationProvider configurationProvider = fElementToGetActionFor.getMsaConfiguration();
            // With no provider, editing starts from the configuration MSA returns for a null
            // argument instead of from the exposure's own.
            Configuration.ModifiableConfiguration config = configurationProvider != null
                    ? MsaInstrumentModel.getInstance().copyConfiguration(configurationProvider.getShutterConfig())
                    : MsaInstrumentModel.getInstance().copyConfiguration(
                            MSA.getInstance().getConfiguration(null));

            // An unset configuration starts with an empty name, which computeName later makes
            // unique.
            String name = configurationProvider != null
                    ? configurationProvider.getName()
                    : "";

            fManualConfig = new ManualConfiguration(name, config);


            // The offset map lookup gets a one-element list of the grating name, or an empty list
            // when no grating is set.
            List<String> gratingList = fElementToGetActionFor.getGrating() != null
                    ? Collections.singletonList(fElementToGetActionFor.getGratingAsString())
                    : Collections.emptyList();

            Optional<MsaShutterOffsetMap> optionalOffsetMap = MsaShutterOffsetMap.getMsaShutterOffsetMap(
                    gratingList, false);

            ShutterConflictModel shutterConflictModel;
            // A conflict model exists only when an offset map is found, using that map's
            // threshold. Otherwise the edit window receives null.
            if (optionalOffsetMap.isPresent()) {
                float offsetThreshold = optionalOffsetMap.get().getThreshold().floatValue();
                MsaShutterOffsetModel model = new MsaShutterOffsetModel(optionalOffsetMap.get(), offsetThreshold);
                shutterConflictModel = new ShutterConflictModel(model);
            }
            else {
                shutterConflictModel = null;
            }
            fManualConfigModel.setName(name);

            // The master background and the allow-update flag are copied only from an existing
            // configuration. Allow-update follows whether its shutter configuration is custom.
            if (configurationProvider != null) {
                fManualConfigModel.setMasterBackground(configurationProvider.getMasterBackground());
                fManualConfigModel.setAllowUpdateConfig(configurationProvider.getShutterConfig().isCustomConfiguration());
            }
            fManualConfigModel.makePointingEditable(false);
            fManualConfigModel.makeOffsetsEditable(false);

            // The window receives the same config object that was wrapped in fManualConfig, along
            // with this action's model, whose flags it can set.
            ConfigurationWindowManager.getInstance().showEditWindow(
                    ((JwstProposalSpecification) fElementToGetActionFor.getTemplate().getTinaDocument()).getMptContext(),
                    config,
                    null,
                    null,
                    null,
                    null,
                    fElementToGetActionFor.getTemplate().getSourceCatalogs(),
                    shutterConflictModel,
                    SWEETSPOT_THROUGHPUT.PERCENT_0,
                    fManualConfigModel);
        }

        /**
         * The exposure's current configuration is excluded from the taken names, so re-saving
         * under its own name does not count as a clash. Predefined names are always treated as
         * taken.
         */
        String computeName(String nameSuggestion) {
            final Set<String> withoutThis = fElementToGetActionFor.getTemplate().getConfigurations().stream()
                    .filter(ci -> !ci.equals(fElementToGetActionFor.getMsaConfiguration()))
                    .map(NamedMsaObject::getName)
                    .collect(Collectors.toSet());
            withoutThis.addAll(PredefinedConfiguration.names());
            return Names.ensureUniqueNumber(nameSuggestion, withoutThis);
        }

        @CosiConstraint
        protected void updateConfig() {
            // Runs only while the update flag is set, and clears it at the end.
            if (fManualConfigModel != null && fManualConfigModel.getUpdateConfig()) {

                // An in-place write needs an existing, non-predefined configuration whose shutter
                // configuration is modifiable. In any other case the request becomes a create by
                // setting the create flag, which createConfig then handles.
                if (fElementToGetActionFor.getMsaConfiguration() != null
                        && !(fElementToGetActionFor.getMsaConfiguration() instanceof PredefinedConfiguration)
                        && fElementToGetActionFor.getMsaConfiguration().getShutterConfig() instanceof Configuration.ModifiableConfiguration) {

                    fElementToGetActionFor.getMsaConfiguration().setShutterConfig(fManualConfig.getShutterConfig(),
                            fElementToGetActionFor.getMsaConfiguration().isSingleShutterSlitletConfiguration());
                    fElementToGetActionFor.getMsaConfiguration().setName(
                            computeName(fManualConfigModel.getName()));
                    fElementToGetActionFor.getMsaConfiguration().setMasterBackground(fManualConfigModel.getMasterBackground());
                } else {
                    fManualConfigModel.setCreateConfig(true);
                }
                fManualConfigModel.setUpdateConfig(false);
            }
        }

        @CosiConstraint
        protected void createConfig() {
            // Runs only while the create flag is set, and clears it afterwards.
            if (fManualConfigModel != null && fManualConfigModel.getCreateConfig()) {

                fElementToGetActionFor.getTemplate().addConfiguration(fManualConfig);
                // The exposure is pointed at the new configuration before renaming. computeName
                // then excludes this configuration itself, so it is compared only against the
                // others.
                fElementToGetActionFor.setMsaConfiguration(fManualConfig);
                fManualConfig.rename(computeName(fManualConfigModel.getName()));

                fElementToGetActionFor.getMsaConfiguration().setMasterBackground(fManualConfigModel.getMasterBackground());
                fManualConfigModel.setCreateConfig(false);
            }
        }
    }
}
