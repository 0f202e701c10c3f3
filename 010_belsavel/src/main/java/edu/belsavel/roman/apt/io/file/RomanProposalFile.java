/*
 * Saves a RomanProposalSpecification as formatted XML through JAXB and loads one back. Save
 * appends a metadata entry from the provider, converts the model to a JaxbRomanProgram, stamps the
 * application and schema versions, and marshals the result. Load runs the file's proposal stream
 * through RomanProposalFileConverter for the current schema version, unmarshals the resulting DOM
 * against the compiled schema, and converts the result into the given specification. The JAXB
 * context, the schema and the schema version are static and shared. The schema version is read
 * only in the constructor, so getSchemaVersion returns 0, or the override, until an instance
 * exists.
 */
package edu.belsavel.roman.apt.io.file;

import edu.belsavel.roman.apt.jaxb.JaxbRomanProgram;
import edu.belsavel.roman.apt.jaxb.ObjectFactory;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocumentIoInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.Calendar;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class RomanProposalFile {

    //  SCHEMA_OVERRIDE_PROPERTY can be used to require loading of a specific schema version.
    public static final String SCHEMA_OVERRIDE_PROPERTY = "roman.schema.version.override";


    //  See definition of createMetaData() below.
    public static final String PROPERTY_VERSION = "VERSION";
    public static final String PROPERTY_SCHEMA_VERSION = "SCHEMA_VERSION";
    public static final String PROPERTY_DATE = "DATE";
    public static final String PROPERTY_PLATFORM = "PLATFORM";
    public static final String PROPERTY_USER = "USER";
    public static final String PROPERTY_PHASE = "PHASE";
    public static final String PROPERTY_FILE = "FILE";

    /**
     * Builds one metadata set per save. Values that come back null are skipped by addProperty, and
     * an unsaved program records an empty file path.
     */
    public static final MetaDataProvider DEFAULT_META_DATA_PROVIDER = iProgram -> {
        // convert properties to metadata
        Properties metadata = new Properties();
        addProperty(metadata, PROPERTY_VERSION, AbstractTinaController.getApplicationVersionString());
        addProperty(metadata, PROPERTY_SCHEMA_VERSION, String.valueOf(getSchemaVersion()));
        addProperty(metadata, PROPERTY_DATE, Calendar.getInstance().getTime().toString());
        addProperty(metadata, PROPERTY_PLATFORM, System.getProperty("os.name") + " - " + System.getProperty("os.arch"));
        addProperty(metadata, PROPERTY_USER, System.getProperty("user.name"));
        addProperty(metadata, PROPERTY_PHASE, iProgram.getProposalPhase().toString());
        addProperty(metadata, PROPERTY_FILE, iProgram.getFile() != null ? iProgram.getFile().getAbsolutePath() : "");

        return metadata;

    };

    private static final JAXBContext JAXB_CONTEXT;

    static {

        // A static final field must be assigned exactly once, so the result goes through a local.
        // A JAXBException only prints a trace and leaves JAXB_CONTEXT null.
        JAXBContext lContext = null;

        try {
            lContext = JAXBContext.newInstance("edu.belsavel.roman.apt.jaxb", RomanProposalFile.class.getClassLoader());
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        JAXB_CONTEXT = lContext;
        // Adapters are registered once, at class initialization, before any save or load converts
        // a model.
        RomanProposalConverter.registerAdapters();
        try {

            final URL resource = ObjectFactory.class.getResource("/xsd/RomanDMSchema.xsd");

            // The schema is compiled once and reused by every load. On a SAXException it stays
            // null.
            ROMAN_DM_SCHEMA = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                    .newSchema(new Source[]{new StreamSource(resource.toExternalForm())});

        } catch (SAXException e) {
            e.printStackTrace();
        }

    }

    private final File fFile;
    private final MetaDataProvider fMetaDataProvider;
    private static final String ROMAN_DM_SCHEMA_FILE = "RomanDMSchema.xsd";

    /**
     * The static block above assigns this field before its declaration. An initializer added here
     * would run afterwards in textual order and overwrite the compiled schema.
     */
    private static Schema ROMAN_DM_SCHEMA;

    private static int fSchemaVersion = 0;

    public RomanProposalFile(File iFile, MetaDataProvider iProvider) {
        this.fMetaDataProvider = iProvider;
        fFile = iFile;

        try {

            DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();

            DocumentBuilder lDocBuilder = lFactory.newDocumentBuilder();
            URL lSchemaURL = ObjectFactory.class.getResource("/xsd/" + ROMAN_DM_SCHEMA_FILE);

            Document lRomanSchema = lDocBuilder.parse(lSchemaURL.toExternalForm());

            // The version comes from the root element of the bundled XSD. A missing or non-numeric
            // attribute throws, is caught, and leaves the previous value in place.
            fSchemaVersion = Integer.parseInt(lRomanSchema.getDocumentElement().getAttribute("version"));

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    public static int getSchemaVersion() {
        // A parseable integer system property wins. For example, -Droman.schema.version.override=5
        // gives 5 whatever the XSD says.
        return Integer.getInteger(SCHEMA_OVERRIDE_PROPERTY, fSchemaVersion);
    }

    public TinaDocumentIoInterface.FILE_RETURN_CODE save(RomanProposalSpecification iProp) {

        // try-with-resources closes the writer on both paths. JAXB and I/O failures are reported
        // as RET_FAILURE rather than thrown.
        try (FileWriter writer = new FileWriter(fFile)) {

            saveToWriter(iProp, writer);

        }
        
        catch (JAXBException | IOException ex) {

            ex.printStackTrace();

            return TinaDocumentIoInterface.FILE_RETURN_CODE.RET_FAILURE;

        }

        return TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS;

    }

    public void saveToWriter(RomanProposalSpecification iProp, Writer writer) throws JAXBException {

        //  Record metadata, which we update every time we save the file.
        iProp.getMetadata().add(fMetaDataProvider.createMetaData(iProp));

        // Conversion follows the metadata append, so the new entry is written out. Each call
        // appends another entry, so metadata grows by one per save.
        JaxbRomanProgram jaxbRomanProgram = RomanProposalConverter.convertToJaxb(iProp);

        //add APT version and Schema version
        jaxbRomanProgram.setAPTVersion(AbstractTinaController.getApplicationVersionString());
        jaxbRomanProgram.setSchemaVersion(getSchemaVersion());
       
        // A new Marshaller is made per call, since JAXB marshallers are not thread-safe while the
        // shared context is.
        Marshaller marshaller = JAXB_CONTEXT.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(jaxbRomanProgram, writer);

    }

    //  Load
    //  ---------------------------------------------------

    public TinaDocumentIoInterface.FILE_RETURN_CODE load(RomanProposalSpecification iProp) {

        try {

            Unmarshaller lUnmarshaller = JAXB_CONTEXT.createUnmarshaller();
            // If the schema failed to compile this is null, which turns off JAXB validation.
            lUnmarshaller.setSchema(ROMAN_DM_SCHEMA);

            // The unmarshaller is given the Document that convertFile produces for the current
            // schema version, not the raw file.
            final Document lDocument = RomanProposalFileConverter.convertFile(
                    AbstractTinaController.getProposalStreamFromAPTFile(fFile),
                    getSchemaVersion());

            // Every validation event, warnings included, aborts with an IllegalStateException,
            // which load does not catch itself.
            lUnmarshaller.setEventHandler((ValidationEvent event) -> {

                throw new IllegalStateException(event.getMessage());

            });

            // And finally, call the unmarshaller
            JaxbRomanProgram jaxb = (JaxbRomanProgram) lUnmarshaller.unmarshal(lDocument);

            //  Now convert the JAXB object to a RomanProposalSpecification.
            RomanProposalConverter.convertToDm(jaxb, iProp);

        } catch (JAXBException ex) {

            ex.printStackTrace();

            return TinaDocumentIoInterface.FILE_RETURN_CODE.RET_FAILURE;

        }

        return TinaDocumentIoInterface.FILE_RETURN_CODE.RET_SUCCESS;

    }

    private static void addProperty(Properties iProps, String iPropName, String iPropValue) {

        // Properties is a Hashtable and rejects null values, so absent values are left out
        // instead.
        if (iPropValue != null) {
            iProps.setProperty(iPropName, iPropValue);
        }

    }

    /**
     * DEFAULT_META_DATA_PROVIDER implements this as a lambda. A different provider changes what
     * each save appends.
     */
    public interface MetaDataProvider {
        Properties createMetaData(RomanProposalSpecification iProgram);
    }

}
