/*
 * Builds the MSA source import form: heading rows for the file, a catalog name and a file format,
 * plus, in developer mode only, one button per built-in catalog. A button click closes the dialog
 * and runs that catalog's import as one undo step under the form model's insertion parent. A
 * priority-0 constraint fills in the catalog name from the chosen file's base name.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.SystemProperties;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public class MsaSourceImporterFormBuilder extends ColumnatedDataImporterFormBuilder<MsaSourceImporter> {

    /**
     * All four buttons are created with the builder in every mode; appendFieldsBeforeButtons
     * decides whether they are shown.
     */
    private JButton fImportHUDFSmall = makeInternalCatalogButton(InternalCatalogImporter.Catalogs.HUBBLE_UDF_SMALL);
    private JButton fImportHUDF = makeInternalCatalogButton(InternalCatalogImporter.Catalogs.HUBBLE_UDF);
    private JButton fImportOmega = makeInternalCatalogButton(InternalCatalogImporter.Catalogs.OMEGA_CEN);
    private JButton fImportPointsNorth = makeInternalCatalogButton(InternalCatalogImporter.Catalogs.POINTS_NORTH);

    MsaSourceImporterFormBuilder() {
        Cosi.completeInitialization(this, MsaSourceImporterFormBuilder.class);
    }

    @Override
    protected void appendHeadingFields() {
        appendFileRow(3, 1);
        appendFieldRow("Catalog Name", 3);
        appendFieldRow("File Format", 3);
    }

    @Override
    protected void appendFieldsBeforeButtons() {
        if (SystemProperties.isDeveloperMode()) {
            Box buttonBox = Box.createHorizontalBox();
            // The order of these adds sets the left-to-right order of the buttons on screen.
            buttonBox.add(fImportPointsNorth);
            buttonBox.add(fImportHUDFSmall);
            buttonBox.add(fImportHUDF);
            buttonBox.add(fImportOmega);
            append(buttonBox, 3);
        }
    }

    private JButton makeInternalCatalogButton(InternalCatalogImporter.Catalogs iCatalog) {
        // Each button is labelled with the catalog's name and wrapped with analytics under
        // category FE.
        return AnalyticsAction.addAnalytics(new JButton(new AbstractAction(iCatalog.getName()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                doInternalCatalogImport(iCatalog);
            }
        }), AnalyticsTracker.Category.FE);
    }

    private void doInternalCatalogImport(InternalCatalogImporter.Catalogs iICatalog) {
        // The dialog is asked to close first; the import then runs in the same call.
        performAction(new DialogCloseRequest());
        try {
            // beginUpdate here and endUpdate in the finally block pair up, so the undo group,
            // named after the catalog, is closed even if the import throws.
            TinaUndoManager.getInstance().beginUpdate(iICatalog.getName());
            InternalCatalogImporter lCatalogImporter = new InternalCatalogImporter(iICatalog, getFormModel().getParentForInsertion());
            CreationAction<MsaCatalog> lAction = lCatalogImporter.getActionToFinishImport();
            lAction.performCreation(this);
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }


    @CosiConstraint(priority = 0)
    private void cosiDefaultCatalogName() {
        // With no form model, or no file chosen, the catalog name is left as it is.
        Optional<MsaSourceImporter> formModel = Optional.ofNullable(getFormModel());
        formModel.map(ColumnatedDataImporter::getFileToImport)
                 .map(this::getBaseName)
                 .ifPresent(name -> formModel.get().setCatalogName(name));
    }

    private String getBaseName(URL iUrl) {
        // Takes the last path segment up to its last dot: "/data/cat/sources.csv" gives begin 10,
        // end 17 and "sources"; with no dot, end is -1 and the whole segment is kept.
        final String lPath = iUrl.getPath();
        final int begin = lPath.lastIndexOf("/") + 1;
        final int end = lPath.lastIndexOf(".");
        return lPath.substring(begin, end == -1 ? lPath.length() : end);
    }
}
