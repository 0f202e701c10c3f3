package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Field naming a resource to read, as a URL. Text without a scheme is taken as a local file path,
 * and a local file is shown as its path.
 */
public class CosiUrlField extends TinaCosiField<URL> {

    public CosiUrlField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        Cosi.completeInitialization(this, CosiUrlField.class);
    }

    /**
     * Sets the value to the URL of a local file; null clears it.
     */
    public void set(File iFile) {
        try {
            set(iFile == null ? null : iFile.toURI().toURL());
        } catch (MalformedURLException e) {
            setValueFromString(iFile.getPath());
        }
    }

    /**
     * Opens the resource for reading.
     */
    public InputStream openStream() throws IOException {
        URL lUrl = get();
        if (lUrl == null) {
            throw new IOException("No file given for " + getName());
        }
        return lUrl.openStream();
    }

    @Override
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return true;
    }

    @Override
    protected URL stringToValue(String iConvertThis) throws BrokenLinkException {
        if (isEmpty(iConvertThis) || iConvertThis.trim().isEmpty()) {
            return null;
        }
        String lText = iConvertThis.trim();
        try {
            URI lUri = new URI(lText);
            if (lUri.getScheme() != null && lUri.getScheme().length() > 1) {
                return lUri.toURL();
            }
        } catch (URISyntaxException | MalformedURLException | IllegalArgumentException e) {
            // Not a URL: read it as a file path below.
        }
        try {
            return new File(lText).toURI().toURL();
        } catch (MalformedURLException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.FILE_NOT_FOUND, iConvertThis, "");
        }
    }

    @Override
    protected String valueToString(URL iConvertThis) {
        if (iConvertThis == null) {
            return "";
        }
        if ("file".equals(iConvertThis.getProtocol())) {
            try {
                return new File(iConvertThis.toURI()).getPath();
            } catch (URISyntaxException | IllegalArgumentException e) {
                return iConvertThis.getFile();
            }
        }
        return iConvertThis.toString();
    }
}
