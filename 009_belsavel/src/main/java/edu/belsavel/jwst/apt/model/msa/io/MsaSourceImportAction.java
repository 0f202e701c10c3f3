/*
 * Imports MSA sources from a columnar file and places the resulting catalog into the document.
 * importFile stores the file name on the importer before the base import runs.
 * verifyElementsThenAdd builds an MsaCatalog from the rows and the importer's column names, then
 * either adds it wrapped in an MsaCatalogTarget or adds it directly, depending on the insertion
 * parent. doImport reduces whatever the base import returns back to the catalog.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.jwst.apt.model.MsaCatalogTargetFolder;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.mptui.api.MptClient;
import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.ListIterator;

public class MsaSourceImportAction extends ColumnatedDataImportAction<MsaSource> {

  ///////////////////
  // CONSTRUCTOR
  ///////////////////

  public MsaSourceImportAction(MsaSourceImporter iImporter) {
    super(iImporter);
  }

  @Override
  protected MsaSourceImporter getImporter() {
    // The cast holds because the constructor only accepts an MsaSourceImporter.
    return (MsaSourceImporter) super.getImporter();
  }

  @Override
  public void importFile(File iFile, final TinaActionPerformer iPerformer, final Object iImportConfiguration) {
    // Set before delegating, so the importer already holds the file name when
    // verifyElementsThenAdd later names the catalog from it.
    getImporter().setCatalogName(iFile.getName());
    super.importFile(iFile, iPerformer, iImportConfiguration);
  }

  public TinaDocumentElement verifyElementsThenAdd(final List<MsaSource> iImportedRows, final TinaActionPerformer iPerformer, final Component iParentComponent) {
    MsaSourceImporter lImporter = getImporter();
    MsaCatalog lCatalog = MsaCatalog.create(
            iImportedRows,
            lImporter.getColumnNames(MsaSourceImporter.NUMBER_TYPE),
            lImporter.getColumnNames(MsaSourceImporter.LABEL_TYPE),
            lImporter.getColumnNames(MsaSourceImporter.MAGNITUDE_TYPE),
            lImporter.getColumnNames(MsaSourceImporter.MAGNITUDE_ERROR_TYPE),
            lImporter.getColumnNames(MsaSourceImporter.WAVELENGTH_START_TYPE),
            lImporter.getColumnNames(MsaSourceImporter.WAVELENGTH_END_TYPE),
            lImporter);
    lCatalog.setName(lImporter.getCatalogName());
    MsaCatalogTarget lTarget = new MsaCatalogTarget(lCatalog);
    // With no performer nothing is inserted into the document, and the bare catalog is returned.
    if (iPerformer != null) {
      TinaDocumentElement parentForInsertion = lImporter.getParentForInsertion();
      // In the folder case the target is returned rather than the catalog, which is why doImport
      // unwraps a target.
      if (parentForInsertion instanceof MsaCatalogTargetFolder) {
        iPerformer.performAction(new AddChildAction(parentForInsertion, lTarget));
        return lTarget;
      }
      else if (parentForInsertion != null) {
        System.err.println("Being asked to add catalog/target to: " + parentForInsertion.getClass().getSimpleName());
        System.err.println("using old code for now.");
        // A parent without a document gets nothing added, yet the catalog is still returned.
        if (parentForInsertion.getTinaDocument() != null) {
          ((MptClient)parentForInsertion.getTinaDocument()).getMptContext().addCandidateSet(lCatalog);
          iPerformer.performAction(new AddChildAction(parentForInsertion, lCatalog));
        }
      }
    }
    return lCatalog;
  }

  public ListIterator<MsaSource> getSourceIterator() {
    // Each call builds a fresh converter over the same importer.
    return new MsaSourceImporter.TableToSourceConverter(getImporter());
  }

  @Override
  public MsaCatalog doImport(final TinaActionPerformer iPerformer, final Component iParentComponent) {
    // The result may be a catalog, a target holding exactly one catalog, or null.
    TinaDocumentElement lParent = super.doImport(iPerformer, iParentComponent);
    if (lParent instanceof MsaCatalog) {
      return (MsaCatalog)lParent;
    }
    else if (lParent instanceof MsaCatalogTarget) {
      List<MsaCatalog> lChildren = lParent.getChildren(MsaCatalog.class);
      // This size check runs only when assertions are enabled, so otherwise the first catalog
      // child is taken without checking.
      assert lChildren.size() == 1;
      return lChildren.get(0);
    }
    else {
      assert lParent == null : "Unexpected type for iParentComponent: " + lParent.getClass().getSimpleName();
      return null;
    }
  }

  public String getActionDescription() {
    return "Import Msa Sources";
  }

}
