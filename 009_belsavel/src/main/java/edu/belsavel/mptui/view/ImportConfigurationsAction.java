package edu.belsavel.mptui.view;

import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.libmpt.configuration.Configuration.ModifiableConfiguration;
import edu.belsavel.libmpt.io.configuration.ConfigurationIO;
import edu.belsavel.tina.form.table.DocumentElementTableControls.CustomTableIOAction;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * Reads a shutter configuration from a file the MSA planning tool wrote (one line a shutter) and
 * hands it to the consumer, which adds it where the table is.
 */
public class ImportConfigurationsAction extends CustomTableIOAction {

    private final Consumer<Collection<ModifiableConfiguration>> fConsumer;

    public ImportConfigurationsAction(String iName, Consumer<Collection<ModifiableConfiguration>> iConsumer) {
        super(iName);
        fConsumer = iConsumer;
    }

    @Override
    public void customAction(ActionEvent iEvent) {
        getInputFile().ifPresent(this::importFile);
    }

    /**
     * Reads the file and hands its configuration on; a file that can't be read is reported.
     */
    public void importFile(File iFile) {
        try {
            fConsumer.accept(List.of(ConfigurationIO.importConfiguration(iFile, MsaInstrumentModel.getInstance())));
        } catch (IOException | RuntimeException e) {
            TinaOptionPane.showMessageDialog(null, "Could not import the configuration from " + iFile.getName() + ":\n" + e.getMessage());
        }
    }
}
