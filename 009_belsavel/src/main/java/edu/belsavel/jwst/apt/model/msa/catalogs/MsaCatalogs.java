/*
 * Acts as an embedded container for MSA catalogs, offering two creation actions for importers and
 * holding the source context supplied at construction. Both importers are built against the
 * document's MSA catalog target folder, which is looked up through the owning document on every
 * request. Children are read back filtered by type, either as catalogs or as candidate sets.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.MsaCatalogTargetFolder;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaCatalogs extends AbstractTinaDocumentElement implements MsaSourceContextProvider {

  public static ImageIcon ICON = null;

  static {
    try {
      ICON = new ImageIcon(MsaCatalogs.class.getResource("/resources/images/JwstObservationIcon.gif"));
    } catch (Exception e) {
      // If the icon resource can't be loaded, just don't use an icon.
    }
  }

  private final MsaSourceContext fSourceContext;

  /////////////
  // Actions //
  ////////////

  public CreationAction<MsaSourceImporter> fNewCatalogImporterAction = new CreationActionWithoutAddition<MsaSourceImporter>(MsaSourceImporter.class, this, "New Catalog Importer", ICON, "Create a new Catalog Importer") {
    @Override
    public MsaSourceImporter makeInstance() {
      // The folder passed in is null when this element is not yet attached to a document.
      return new MsaSourceImporter(getMsaCatalogTargetFolder());
    }
  };

  public CreationAction<InternalCatalogImporter> fNewInternalCatalogImporterAction = new CreationActionWithoutAddition<InternalCatalogImporter>(InternalCatalogImporter.class, this, "New Internal Catalog Importer", ICON, "Create a new Internal Catalog Importer") {
    @Override
    public InternalCatalogImporter makeInstance() {
      return new InternalCatalogImporter(getMsaCatalogTargetFolder());
    }
  };

  public MsaCatalogs(MsaSourceContext iSourceContext) {
    // Both action fields are initialized before the constructor body runs, so neither entry is
    // null here.
    fActions = List.of(fNewCatalogImporterAction, fNewInternalCatalogImporterAction);
    // A null context is rejected immediately with a NullPointerException.
    fSourceContext = Preconditions.checkNotNull(iSourceContext);
    setEmbedded(true);
    // Called last so that the fields and actions are set before Cosi initializes this element.
    Cosi.completeInitialization(this, MsaCatalogs.class);
  }

  private MsaCatalogTargetFolder getMsaCatalogTargetFolder() {
    // A detached element yields null instead of throwing, which lets the creation actions still
    // build importers.
    if (getTinaDocument() == null) {
      return null;
    }
    return getTinaDocument().getTargets().getMsaCatalogTargetFolder();
  }

  // Return all candidate sets directly below this level.
  public List<MsaCandidateSet.TinaDocumentElementSet> getCandidateSets() {
    return getChildren(MsaCandidateSet.TinaDocumentElementSet.class);
  }

  // Return the catalogs below this level.
  public List<MsaCatalog> getCatalogs() {
    return getChildren(MsaCatalog.class);
  }

  @Override
  public MsaSourceContext getSourceContext() {
    return fSourceContext;
  }

  public MsaSourceImporter getImporter() {
    // Create an importer that can access the catalog folder.
    assert getTinaDocument() != null : "To get an importer that can access the catalogs folder, the MsaCatalogs must be connected to a TinaDocument.  See MsaTest.newMsaPlanningTool for test setup.";
    // Unlike the creation actions, this assumes the element is attached. With assertions disabled,
    // a detached element fails with a NullPointerException on the getTargets call.
    return new MsaSourceImporter(getTinaDocument().getTargets().getMsaCatalogTargetFolder());
  }

  @Override
  public String getTypeName() {
    return "Catalogs";
  }


  public Element getDomElement() {
    throw new UnsupportedOperationException("Jwst doesn't use this method.");
  }

  @Override //debug
  public String toString() {
    return getTypeName();
  }

  public Icon getIcon() {
    return ICON;
  }

  @Override
  public JwstProposalSpecification getTinaDocument() {
    // The cast throws ClassCastException if the owning document is not a
    // JwstProposalSpecification. A detached element returns null.
    return (JwstProposalSpecification) super.getTinaDocument();
  }
}
