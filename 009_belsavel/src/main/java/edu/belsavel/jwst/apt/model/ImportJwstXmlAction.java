package edu.belsavel.jwst.apt.model;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaImportAction;
import edu.belsavel.utilities.FileExtensionFilter;

import java.io.File;

/**
 * Action to implement import of an XML file.
 */
public class ImportJwstXmlAction extends TinaImportAction {

    /**
     * Type identifier for action menu action.
     */
    public static final String TYPE = "xml";

    /**
     * Extension setting for this import.
     */
    protected String fExtension = "xml";
    protected final FileExtensionFilter fFileFilter = new FileExtensionFilter(false, true);

    /**
     * Default constructor.
     */
    public ImportJwstXmlAction() {
        super("Import JWST xml file [." + TYPE + "]...");
        // The dialog accepts both .xml and .apt, but only a trailing .xml is renamed in doImport.
        fFileFilter.addExtension("xml");
        fFileFilter.addExtension("apt");
    }

    /**
     * Sets the extension setting for this import.
     *
     * @param iExtension The file extension.
     */
    public void setExtension(String iExtension) {
        this.fExtension = iExtension;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getImportDialogTitle() {
        return "Import JWST XML Proposal File...";
    }

    @Override
    public FileExtensionFilter getImportDialogFilter() {
        return fFileFilter;
    }

    /**
     * Open the xml file and mark the resulting document to be saved as an .aptx file.
     *
     * @param iXmlFile The XML file to import.
     * @param iPerformer A tina action performer.
     * @param iImportConfiguration This is currently unused.
     */
    @Override
    protected void doImport(File iXmlFile, TinaActionPerformer iPerformer, Object iImportConfiguration) {
        // The opened file becomes the current document. If none is current afterwards, nothing
        // else is changed.
        getController().openFile(iXmlFile);
        TinaDocument lDoc = getController().getContext().getCurrentDocument();
        if (lDoc != null) {
            File lImportFile = lDoc.getFile();
            // Only a lowercase ".xml" at the end is replaced, so /data/prop.xml becomes
            // /data/prop.aptx. Names like prop.XML or prop.apt keep their path.
            File lAptFileToSave = new File(lImportFile.getPath().replaceFirst("\\.xml$", ".aptx"));
            lDoc.setFile(lAptFileToSave);
            // Marking the document changed makes it count as unsaved under the new .aptx name.
            lDoc.setChanged(true);
        }
    }

    @Override
    public void importFromText(String iText, TinaActionPerformer iPerformer, Object iImportConfiguration) {
        // Text import is not supported and always throws.
        throw new UnsupportedOperationException("Not implemented.");
    }

}
