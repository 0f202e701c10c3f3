package edu.belsavel.jwst.apt.io;

import edu.belsavel.dang.DataAvailabilityNotice.DanEnv;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Writes a data availability notice (DAN) for files dropped for operations: an XML file
 * {@code <id>_DAN.xml} in the DAN directory listing each file (name, size, URL under the file root)
 * and where the receiver acknowledges it. The id is {@code PPS-DMS_PreImage_<yyyy-DDDTHHmmssSSS>}.
 */
public class AptDataAvailabilityNoticeGenerator {

    private static final String ID_PREFIX = "PPS-DMS_PreImage_";

    private final List<File> fFiles = new ArrayList<>();
    private File fDanDir;
    private String fFileRoot = "";
    private String fAckDir = "";
    private DanEnv fDanEnv = DanEnv.DEV;

    public void setFiles(Collection<File> iFiles) {
        fFiles.clear();
        fFiles.addAll(iFiles);
    }

    public void setDanDir(File iDanDir) {
        fDanDir = iDanDir;
    }

    /**
     * The URL the listed files are found under; each file's URL is this, a slash and its name.
     */
    public void setFileRoot(String iFileRoot) {
        fFileRoot = iFileRoot;
    }

    /**
     * The URL of the directory the receiver writes its acknowledgement to.
     */
    public void setAckDir(String iAckDir) {
        fAckDir = iAckDir;
    }

    public void setDanEnv(DanEnv iDanEnv) {
        fDanEnv = iDanEnv;
    }

    /**
     * Writes the notice into the DAN directory and returns its file.
     */
    public File generate() throws IOException {
        Objects.requireNonNull(fDanDir, "DAN directory");
        final String lId = ID_PREFIX + new SimpleDateFormat("yyyy-DDD'T'HHmmssSSS").format(Calendar.getInstance().getTime());
        final File lNotice = new File(fDanDir, lId + "_DAN.xml");
        try (OutputStream lOut = new FileOutputStream(lNotice)) {
            new XMLOutputter(Format.getPrettyFormat()).output(makeNotice(lId), lOut);
        }
        return lNotice;
    }

    Document makeNotice(String iId) {
        final Element lRoot = new Element("DataAvailabilityNotice");
        lRoot.setAttribute("id", iId);
        lRoot.setAttribute("environment", fDanEnv.name());
        lRoot.addContent(new Element("AcknowledgementUrl").setText(fAckDir));
        final Element lFiles = new Element("Files");
        lFiles.setAttribute("count", String.valueOf(fFiles.size()));
        for (File lFile : fFiles) {
            final Element lEntry = new Element("File");
            lEntry.setAttribute("name", lFile.getName());
            lEntry.setAttribute("size", String.valueOf(lFile.length()));
            lEntry.setText(fFileRoot + "/" + lFile.getName());
            lFiles.addContent(lEntry);
        }
        lRoot.addContent(lFiles);
        return new Document(lRoot);
    }
}
