/*
 * Builds a tree-navigation form for an MsaCatalogs model. Its action bar offers three kinds of
 * action: deleting or visualizing the selected candidate set, importing through a popup dialog
 * driven by the model's importer, and one-click imports of catalog files bundled as resources.
 * recreateButtons clears and re-adds every button, and each selection-based button reads the
 * editor's current selection when it is pressed. VisualizeSourcesAction captures a name and
 * sources when it is built and later hands them to each SourceVisualizer tool the controller
 * reports. ImportCatalogAction reuses the model's importer: it sets the file and format, lets a
 * subclass map columns, then runs the import and names the result.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.jwst.apt.view.JwstTreeNavFormBuilder;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.MutableSubFormEditor;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public final class MsaCatalogsFormBuilder extends JwstTreeNavFormBuilder<MsaCatalogs>
{
    public MsaCatalogsFormBuilder()
    {
        super("Msa Catalogs", new Dimension(200, 300), "Select a Catalog in order to edit it.");
        Cosi.completeInitialization(this, MsaCatalogsFormBuilder.class);
    }

    @Override
    protected boolean shouldRebuildForm()
    {
        // The form is rebuilt only once a model is attached, so the button setup below never runs
        // against a null model.
        return getFormModel() != null;
    }

    @Override
    protected String getColumnSpec()
    {
        return "left:pref, 3dlu, left:pref:grow";
    }

    @Override
    protected void recreateButtons(final MutableSubFormEditor iCurrentDisplay)
    {
        // Clearing first keeps buttons from piling up, since this method adds the full set again
        // on every rebuild.
        clearActionButtons();

        addActionButton(new AbstractAction("Delete Selection") {
            @SuppressWarnings("synthetic-access")
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The cast comes before the instanceof test, so a null selection passes the cast,
                // fails the test, and removes nothing.
                MsaCandidateSet toRemove = (MsaCandidateSet) iCurrentDisplay.getSelectedElement();
                if (toRemove instanceof TinaDocumentElement) {
                    performAction(new RemoveDocumentElement((TinaDocumentElement) toRemove));
                }
            }
        });

        addActionButton(new AbstractAction("Add selection as a plane to Aladin") {
            @SuppressWarnings("synthetic-access")
            @Override
            public void actionPerformed(ActionEvent e)
            {
                MsaCandidateSet visualize = (MsaCandidateSet) iCurrentDisplay.getSelectedElement();
                // With no selection nothing happens. Otherwise the action copies the set's name
                // and sources now, not when it is performed.
                if (visualize != null) {
                    performAction(new VisualizeSourcesAction(visualize));
                }
            }
        });

        // getFormModel() is cast and dereferenced here, so a model must be attached whenever
        // buttons are recreated. The dialog edits the same importer that the bundled-catalog
        // actions below reconfigure.
        TinaDocumentElementPopupDialogRequest catalogPopUpImportAction = new TinaDocumentElementPopupDialogRequest("Import Catalog...",
                null,
                "Import a catalog to use in Msa Planning.",
                ((MsaCatalogs) getFormModel()).getImporter(),
                this);
        // The popup opens at a fixed 710 by 330 size.
        catalogPopUpImportAction.setSize(710, 330);
        addActionButton(catalogPopUpImportAction);

        // Action for import the Hubble UDF simulated catalog.
        addActionButton(new ImportCatalogAction("Hubble UDF",
                "HUBBLE_UDF_CATALOG.dat",
                ColumnatedDataImporter.ColumnatedDataImportFormat.TSV)
        {
            @Override
            public void configureColumns(MsaSourceImporter importer)
            {
                String mag = "MAGNITUDE";
                // Four band columns all map to the one MAGNITUDE field. The builder's build()
                // throws on duplicate keys, so source column names must stay distinct while target
                // field names may repeat. The first five pairs fit in ImmutableMap.of and the rest
                // are added with put.
                importer.mapColumnsToSourceFields(ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of(
                                "RA", "RA",
                                "DEC", "DEC",
                                "B435", mag,
                                "V606", mag,
                                "i775", mag))
                        .put("z850", mag)
                        .put("ID", "ID")
                        .build());
            }
        });

        // Action for import the Full Hubble UDF catalog.
        addActionButton(new ImportCatalogAction("Full Hubble UDF",
                "Hubble_UDF_Full.txt",
                ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED)
        {
            @Override
            public void configureColumns(MsaSourceImporter importer)
            {
                String mag = "MAGNITUDE";
                // Same mapping scheme as the Hubble UDF catalog, but the column names come from
                // the whitespace-separated full catalog.
                importer.mapColumnsToSourceFields(ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of(
                                "RA", "RA",
                                "DEC", "DEC",
                                "mag(B)", mag,
                                "mag(V)", mag,
                                "mag(i)", mag))
                        .put("mag(z)", mag)
                        .put("ID", "ID")
                        .build());
            }
        });

        // Action for importing the catalog of the Alpha Centauri region.
        addActionButton(new ImportCatalogAction("Alpha Centauri",
                "Omega_Cen_Anderson.txt",
                ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED));

    }

    /**
     * Sends one named set of sources to every SourceVisualizer tool known to the controller. The
     * sources are kept by reference and are iterated only when the action is performed.
     */
    public static class VisualizeSourcesAction extends TinaAction
    {
        private final String fName;
        private final Iterable<? extends Source> fSources;

        public VisualizeSourcesAction(MsaCandidateSet set)
        {
            Preconditions.checkNotNull(set, "Coordinate set must exist.");
            // A null set fails immediately with a NullPointerException, while a missing name is
            // replaced by "Unnamed set".
            fName = set.getName() == null ? "Unnamed set" : set.getName();
            fSources = set.getSources();
        }

        public VisualizeSourcesAction(String setName, Iterable<? extends Source> sources)
        {
            // Unlike the set-based constructor, this one rejects a null name instead of
            // substituting a default.
            fName = Preconditions.checkNotNull(setName, "Name must be present.");
            fSources = Preconditions.checkNotNull(sources, "Coordinate set must exist.");
        }

        @Override
        public void performAction(TinaController aGivenControllerToUse)
        {
            try {
                // An empty source set is logged and left alone, so no tool is activated.
                if (!fSources.iterator().hasNext()) {
                    MessageLogger.getInstance().writeError("VisualizeSourcesAction", "Should not be called on empty source sets.");
                    return;
                }

                // The returned vector is re-typed through a raw Vector. Each element is also cast
                // to TinaToolController below, so every returned tool must be both a
                // SourceVisualizer and a TinaToolController.
                @SuppressWarnings({"unchecked", "rawtypes"})
                Vector<SourceVisualizer> v = (Vector<SourceVisualizer>) (Vector) aGivenControllerToUse.getToolsOfType(SourceVisualizer.class);
                for (final SourceVisualizer visualizer : v) {
                    // Each visualizer becomes the active tool in turn. With several visualizers,
                    // the last one is active by the time the queued calls run.
                    aGivenControllerToUse.setActiveTool((TinaToolController) visualizer);

                    // Call the visualizeSources method in the Event-Dispatch
                    // thread. Otherwise, it can cause an exception.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run()
                        {
                            // This runs later on the event-dispatch thread, after performAction
                            // has returned, so anything it throws is outside the surrounding try.
                            visualizer.visualizeSources(fSources, fName);
                        }
                    });
                }
            } catch (OutOfMemoryError e) {
                // Only an OutOfMemoryError raised while scanning tools and queuing calls reaches
                // this dialog, which has no parent window.
                TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
            }
        }

        @Override
        public String getActionDescription()
        {
            return "Sending sources to Aladin";
        }
    }

    /**
     * An action for importing a file in the resources directory.
     */
    private class ImportCatalogAction extends AbstractAction
    {

        /**
         * File name relative to /resources/msa/ on the classpath.
         */
        private final String fResourceName;
        /**
         * Format given to the importer before column mapping and import.
         */
        final ColumnatedDataImporter.ColumnatedDataImportFormat fFormat;
        /**
         * Display name, used in the button label, in the error message and as the imported set's
         * name.
         */
        private final String fName;

        public ImportCatalogAction(String name, String resourceName, ColumnatedDataImporter.ColumnatedDataImportFormat format)
        {
            // For example, the name "Hubble UDF" gives the label "Import Hubble UDF Catalog".
            super("Import " + name + " Catalog");
            fName = name;
            fResourceName = resourceName;
            fFormat = format;
        }

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            // The leading slash makes the path absolute from the classpath root.
            // "HUBBLE_UDF_CATALOG.dat", for example, resolves as
            // "/resources/msa/HUBBLE_UDF_CATALOG.dat".
            URL catalogURL = MsaSourceImporter.class.getResource("/resources/msa/" + fResourceName);
            if (catalogURL == null) {
                // A missing resource is only logged; the importer is left unchanged and nothing is
                // imported.
                MessageLogger.getInstance().writeError(this, "Problem finding " + fName + " Catalog", true);
            } else {
                // The file and format are set before configureColumns so that a subclass's mapping
                // applies to this import. All of these must happen before doImport reads the
                // importer.
                getFormModel().getImporter().setFileToImport(catalogURL);
                getFormModel().getImporter().setFileFormat(fFormat);
                configureColumns(getFormModel().getImporter());
                Component source;
                // The import gets a parent component only when the event came from a Swing
                // component; otherwise it gets null.
                source = evt.getSource() instanceof Component ? (Component) evt.getSource() : null;
                // The object returned by doImport is named after the catalog, so it shows as, for
                // example, "Hubble UDF".
                getFormModel().getImporter().fPerformImportAction.doImport(source, MsaCatalogsFormBuilder.this).setName(fName);
            }
        }

        /**
         * Default configuration of columns. If more columns are needed,
         * override this method.
         *
         * @param importer
         *            that is configured for the current import.
         */
        public void configureColumns(MsaSourceImporter importer)
        {
            // default do nothing
        }
    }
}
