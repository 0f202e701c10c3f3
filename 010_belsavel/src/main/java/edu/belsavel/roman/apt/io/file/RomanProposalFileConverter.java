package edu.belsavel.roman.apt.io.file;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.apt.io.xml.ProposalDomConverter;
import edu.belsavel.apt.io.xml.RenameTagsConverter;
import edu.belsavel.apt.io.xml.ValueConverter;
import edu.belsavel.roman.apt.io.file.converters.DiagnosticMaTableConverter;
import edu.belsavel.roman.apt.io.file.converters.FocusTypeConverter;
import edu.belsavel.roman.apt.io.file.converters.ReverseAlternatingToSlewBackToStartConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanDomConverterRemoveObservationPlans;
import edu.belsavel.roman.apt.io.file.converters.RomanDomConverterUIDs;
import edu.belsavel.roman.apt.io.file.converters.RomanProgramCategoryConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanResultantConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanSectorLayoutToMosaicPatternConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanSegmentToActivitiesConverter;
import edu.belsavel.roman.apt.io.file.converters.RomanSurveyRegionTargetToRomanRegionTargetConverter;
import edu.belsavel.roman.apt.io.file.converters.VisitTargetToSectorConverter;
import edu.belsavel.roman.apt.io.file.converters.WfirstToRomanConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Brings a saved Roman program up to the current schema version before it is read. Each schema
 * version has the steps that take a file of that version to the next one. WFIRST files, from
 * before the mission was renamed, count as version 0. XPaths use the prefixes "roman" and
 * "wfirst".
 */
public class RomanProposalFileConverter extends ProposalDomConverter {

    public static final String ROMAN_NS = "http://www.belsavel.edu/Roman/APT";
    public static final String WFIRST_NS = "http://www.belsavel.edu/WFIRST/APT";

    private static final Map<String, String> PREFIXES = Map.of("roman", ROMAN_NS, "wfirst", WFIRST_NS);

    private final Map<Integer, List<DocumentConverter>> fConverters = new TreeMap<>();

    public RomanProposalFileConverter() {
        XPATH.setNamespaceContext(new NamespaceContext() {
            @Override
            public String getNamespaceURI(String iPrefix) {
                return PREFIXES.getOrDefault(iPrefix, XMLConstants.NULL_NS_URI);
            }

            @Override
            public String getPrefix(String iNamespaceURI) {
                return PREFIXES.entrySet().stream().filter(e -> e.getValue().equals(iNamespaceURI)).map(Map.Entry::getKey).findFirst().orElse(null);
            }

            @Override
            public Iterator<String> getPrefixes(String iNamespaceURI) {
                return PREFIXES.keySet().stream().filter(p -> PREFIXES.get(p).equals(iNamespaceURI)).iterator();
            }
        });

        fConverters.put(0, List.of(new RomanDomConverterUIDs(this), new RomanDomConverterRemoveObservationPlans(this), new WfirstToRomanConverter()));
        fConverters.put(1, List.of(new VisitTargetToSectorConverter(this)));
        fConverters.put(2, List.of(new RomanSectorLayoutToMosaicPatternConverter(this)));
        fConverters.put(3, List.of(new RomanSurveyRegionTargetToRomanRegionTargetConverter(this)));
        fConverters.put(4, List.of(new RomanSegmentToActivitiesConverter(this)));
        fConverters.put(5, List.of(new ReverseAlternatingToSlewBackToStartConverter(this)));
        fConverters.put(6, List.of(new RenameTagsConverter(this, "/roman:RomanProposal", "RomanProgram"), new RomanProgramCategoryConverter(this)));
        fConverters.put(7, List.of(new DiagnosticMaTableConverter(this)));
        fConverters.put(8, List.of(new RomanResultantConverter(this)));
        fConverters.put(9, List.of(new FocusTypeConverter(this)));
        // Visits are no longer saved: they are expanded again from the survey plan.
        fConverters.put(10, List.of(new DeleteXPath(this, "//roman:Segment/roman:Visit")));
        // The general programs of the old GAS category are the GI programs.
        fConverters.put(11, List.of(new ValueConverter(this, "//roman:ProgramCategory", "GAS"::equals, category -> "GI")));
    }

    /**
     * The file's version: 0 for a WFIRST file, else the root's schemaVersion.
     */
    @Override
    protected int getVersion(Document iDoc) {
        return WFIRST_NS.equals(iDoc.getDocumentElement().getNamespaceURI()) ? 0 : super.getVersion(iDoc);
    }

    /**
     * Runs the steps of every version from the file's up to iCurrentVersion and marks the result
     * with that version. A file of the current version passes unchanged.
     */
    public Document convert(Document iDoc, int iCurrentVersion) {
        final int lFileVersion = getVersion(iDoc);
        Document lDoc = iDoc;
        for (int lVersion = lFileVersion; lVersion < iCurrentVersion; lVersion++) {
            for (DocumentConverter lConverter : fConverters.getOrDefault(lVersion, List.of())) {
                lDoc = lConverter.convert(lDoc);
            }
        }
        if (lFileVersion < iCurrentVersion) {
            MessageLogger.getInstance().writeInfo(RomanProposalFileConverter.class.getSimpleName(),
                    "Converted program file from schema version " + lFileVersion + " to " + iCurrentVersion);
            lDoc.getDocumentElement().setAttribute("schemaVersion", String.valueOf(iCurrentVersion));
        }
        return lDoc;
    }

    /**
     * Reads a program file and brings it to the current schema version. A file that cannot be read
     * as XML fails as the reading of the program does.
     */
    public static Document convertFile(InputStream iStream, int iCurrentVersion) throws JAXBException {
        try (iStream) {
            final DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
            lFactory.setNamespaceAware(true);
            final Document lDoc = lFactory.newDocumentBuilder().parse(iStream);
            return new RomanProposalFileConverter().convert(lDoc, iCurrentVersion);
        } catch (Exception ex) {
            throw new JAXBException("The program file could not be read: " + ex.getMessage(), ex);
        }
    }
}
