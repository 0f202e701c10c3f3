package edu.belsavel.util.siaf;

import edu.belsavel.siaf.jaxb.generated.JaxbSiafEntries;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads SIAF XML written in the SIAF schema (namespace http://www.belsavel.edu/SIAF, root
 * SiafEntries) into SiafEntries.
 */
public class SiafIo {

    /**
     * Text that isn't a SIAF document throws IllegalArgumentException.
     */
    public SiafEntries load(InputStream iStream) {
        try {
            Object lRoot = JAXBContext.newInstance(JaxbSiafEntries.class).createUnmarshaller().unmarshal(iStream);
            return SiafJaxbMapper.jaxb2SiafEntries((JaxbSiafEntries) lRoot);
        } catch (JAXBException | ClassCastException e) {
            throw new IllegalArgumentException("Cannot read the SIAF XML: " + e, e);
        }
    }
}
