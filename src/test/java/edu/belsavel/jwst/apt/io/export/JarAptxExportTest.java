/*
 * Writes a proposal with the JAR exporter and reads the file back through the regular proposal
 * loader, checking that the ID and title survive.
 */
package edu.belsavel.jwst.apt.io.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentIoInterface;

import java.io.File;
import java.nio.file.Path;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Export proposal as JAR format aptx file": a JAR that opens as the same proposal.
 */
class JarAptxExportTest {

    @Test
    void theJarOpensAsTheSameProposal(@TempDir Path iDir) throws Exception {
        JwstProposalSpecification lProp = new JwstProposalSpecification();
        lProp.getProposalInformation().setProposalID(1234);
        lProp.getProposalInformation().setTitle("Dust in nearby galaxies");
        File lJar = iDir.resolve("1234-jar.aptx").toFile();

        // The header provider returns an empty string for any prefix; "Exported file" is the
        // exporter's success message.
        assertEquals("Exported file", new JarAptxExporter(lProp, iPrefix -> "").exportFile(lJar).message);

        // A non-null manifest shows the file is a JAR and not just a plain zip; try-with-resources
        // closes the JarFile before the file is loaded again.
        try (JarFile lJarFile = new JarFile(lJar)) {
            assertNotNull(lJarFile.getManifest());
        }
        // A fresh specification receives the loaded data, so matching values can only come from
        // the file.
        JwstProposalSpecification lRead = new JwstProposalSpecification();
        assertEquals(TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS,
                new JwstProposalFile(lJar, JwstProposalFile.DEFAULT_META_DATA_PROVIDER).load(lRead));
        assertEquals(1234, lRead.getProposalInformation().getProposalID());
        assertEquals("Dust in nearby galaxies", lRead.getProposalInformation().getTitle());
    }
}
