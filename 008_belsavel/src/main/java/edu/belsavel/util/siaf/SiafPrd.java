/*
 * Loads SIAF aperture definitions from one or more XML sources into a single SiafEntries
 * collection, filled while the object is constructed. Each constructor turns its sources into
 * stream and name pairs and calls readEntries once per source. Entries from every source therefore
 * land in the same fEntries, in the order the sources are visited. readEntries copies the
 * recognised child tags of each SiafEntry element into a fresh PrdSiafEntry. It collects the
 * vertex coordinates in two maps and converts them with mapToArray before adding the entry. After
 * construction, getEntries returns the filled collection.
 */
package edu.belsavel.util.siaf;

import com.google.common.base.Preconditions;

import edu.belsavel.util.XmlReadSupport;
import edu.belsavel.util.angle.Angle;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extends XmlReadSupport to use its readXml helper; fEntries is its only state.
 */
public class SiafPrd extends XmlReadSupport {
    /**
     * Shared by all sources read in a constructor; it starts empty and gains one entry per
     * SiafEntry element found.
     */
    private final SiafEntries fEntries = new SiafEntries();

    /**
     * Each name is resolved against the given class through getResourceAsStream, which returns
     * null for a missing resource. readEntries then throws NullPointerException with the file name
     * in the message, so one missing name aborts the whole construction.
     */
    public SiafPrd(Iterable<String> fileNames, Class siafResourceLoadingClass) {
        for (String fileName : fileNames) {
            readEntries(siafResourceLoadingClass.getResourceAsStream(fileName), fileName);
        }
    }

    /**
     * Streams are read in the map's key-set order, so entry order across streams depends on the
     * map implementation. The value is used only as the name passed to readXml and placed in
     * failure messages. A null key or a null name makes readEntries throw NullPointerException.
     */
    public SiafPrd(Map<InputStream, String> streamNamePairs) {
        for (InputStream stream : streamNamePairs.keySet()) {
            readEntries(stream, streamNamePairs.get(stream));
        }
    }

    /**
     * Returns the same instance on every call, not a copy.
     */
    public SiafEntries getEntries() {
        return fEntries;
    }

    /**
     * The name is checked first because the null-stream message includes it.
     */
    private void readEntries(InputStream stream, String fileName) {
        Preconditions.checkNotNull(fileName, "Xml name should be given");
        Preconditions.checkNotNull(stream, "Input stream should exist for " + fileName);

        // getElementsByTagName searches all descendants, so SiafEntry elements are found at any
        // depth and in document order; a document with none adds nothing.
        NodeList entries = readXml(stream, fileName).getElementsByTagName("SiafEntry");
        for (int idx = 0; idx < entries.getLength(); idx++) {
            // This is checked only when assertions are enabled. Otherwise an empty SiafEntry still
            // yields an entry whose fields keep their defaults and whose vertex arrays are empty.
            assert (entries.item(idx).hasChildNodes());
            // The child list holds text and comment nodes as well as elements.
            NodeList children = entries.item(idx).getChildNodes();

            // A new entry per element, so values never carry over from one entry to the next.
            final PrdSiafEntry entry = new PrdSiafEntry();

            // Vertex coordinates keyed by their 1-based vertex number
            Map<Integer, Double> xVerts = new HashMap<>();
            Map<Integer, Double> yVerts = new HashMap<>();

            for (int cidx = 0; cidx < children.getLength(); cidx++) {
                final Node child = children.item(cidx);
                // Whitespace text nodes between tags have no children and are skipped here, as are
                // empty elements such as <Comment/>.
                if (child.hasChildNodes()) {
                    final String name = child.getNodeName();
                    // Only the first child is read, which for a plain text element is its text
                    // node. If that first child is an element or comment, getNodeValue gives null
                    // or comment text instead. If the text is split by another node, only the
                    // first piece is used.
                    final String nodeValue = child.getFirstChild().getNodeValue();

                    if (nodeValue != null) {
                        // Tag names match case-insensitively. A tag repeated within one entry
                        // keeps its last value, and unknown tags fall through every branch and are
                        // ignored.
                        if ("InstrName".equalsIgnoreCase(name)) {
                            entry.InstrName = nodeValue;
                        } else if ("InstrName".equalsIgnoreCase(name)) {
                            entry.InstrName = nodeValue;
                        } else if ("AperName".equalsIgnoreCase(name)) {
                            entry.AperName = nodeValue;
                        } else if ("UseAfterDate".equalsIgnoreCase(name)) {
                            try {
                                // The value must be in XML Schema date/time lexical form. A new
                                // DatatypeFactory is created for each occurrence.
                                entry.UseDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(nodeValue).toGregorianCalendar();
                            } catch (DatatypeConfigurationException e) {
                                // Wraps the checked exception from DatatypeFactory.newInstance so
                                // the constructors need not declare it.
                                throw new UnsupportedOperationException("UseAfterDate is not properly formatted: " + nodeValue, e);
                            }
                        } else if ("AperShape".equalsIgnoreCase(name)) {
                            // Enum valueOf is case-sensitive, unlike the tag match. It throws
                            // IllegalArgumentException for text that names no constant, and that
                            // exception propagates out of the constructor.
                            entry.AperShape = SiafEntry.SiafShape.valueOf(nodeValue);
                        } else if ("AperType".equalsIgnoreCase(name)) {
                            entry.AperType = SiafEntry.SiafType.valueOf(nodeValue);
                        } else if ("DetName".equalsIgnoreCase(name)) {
                            entry.DetName = nodeValue;
                        } else if ("XdetSize".equalsIgnoreCase(name)) {
                            // Integer.valueOf rejects decimal or space-padded text with
                            // NumberFormatException, which propagates out of the constructor; the
                            // same holds for every integer tag below.
                            entry.XDetSize = Integer.valueOf(nodeValue);
                        } else if ("YdetSize".equalsIgnoreCase(name)) {
                            entry.YDetSize = Integer.valueOf(nodeValue);
                        } else if ("XdetRef".equalsIgnoreCase(name)) {
                            entry.XDetRef = Integer.valueOf(nodeValue);
                        } else if ("YdetRef".equalsIgnoreCase(name)) {
                            entry.YDetRef = Integer.valueOf(nodeValue);
                        } else if ("XsciSize".equalsIgnoreCase(name)) {
                            entry.XSciSize = Integer.valueOf(nodeValue);
                        } else if ("YsciSize".equalsIgnoreCase(name)) {
                            entry.YSciSize = Integer.valueOf(nodeValue);
                        } else if ("XsciRef".equalsIgnoreCase(name)) {
                            entry.XSciRef = Integer.valueOf(nodeValue);
                        } else if ("YsciRef".equalsIgnoreCase(name)) {
                            entry.YSciRef = Integer.valueOf(nodeValue);
                        } else if ("XsciScale".equalsIgnoreCase(name)) {
                            entry.XSciScale = Double.valueOf(nodeValue);
                        } else if ("YsciScale".equalsIgnoreCase(name)) {
                            entry.YSciScale = Double.valueOf(nodeValue);
                        } else if ("DetSciYAngle".equalsIgnoreCase(name)) {
                            // These angles are read in degrees, while V2Ref and V3Ref below are
                            // read in arcseconds.
                            entry.DetSciYAng = Angle.degrees(Double.valueOf(nodeValue));
                        } else if ("DetSciParity".equalsIgnoreCase(name)) {
                            entry.DetSciParity = Integer.valueOf(nodeValue);
                        } else if ("V3SciXAng".equalsIgnoreCase(name)) {
                            entry.V3SciXAng = Angle.degrees(Double.valueOf(nodeValue));
                        } else if ("V3SciYAng".equalsIgnoreCase(name)) {
                            entry.V3SciYAng = Angle.degrees(Double.valueOf(nodeValue));
                        } else if ("Sci2IdlDeg".equalsIgnoreCase(name)) {
                            entry.Sci2IdlDegree = Integer.valueOf(nodeValue);
                            // This check runs only with assertions enabled; without them any value
                            // is stored unchanged.
                            assert (entry.Sci2IdlDegree == 2 || entry.Sci2IdlDegree == 3 || entry.Sci2IdlDegree == 4);
                        } else if ("Sci2IdlX10".equalsIgnoreCase(name)) {
                            // The two digits after X or Y in the tag become the two index
                            // arguments; for example, Sci2IdlX31 calls setSci2IdlX(3, 1, value).
                            // The first index runs from 1 to 4 and the second from 0 up to the
                            // first, giving 14 tags for each of the four coefficient sets.
                            entry.setSci2IdlX(1, 0, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX11".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(1, 1, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX20".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(2, 0, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX21".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(2, 1, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX22".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(2, 2, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX30".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(3, 0, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX31".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(3, 1, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX32".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(3, 2, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX33".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(3, 3, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX40".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(4, 0, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX41".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(4, 1, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX42".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(4, 2, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX43".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(4, 3, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlX44".equalsIgnoreCase(name)) {
                            entry.setSci2IdlX(4, 4, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY10".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(1, 0, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY11".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(1, 1, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY20".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(2, 0, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY21".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(2, 1, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY22".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(2, 2, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY30".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(3, 0, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY31".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(3, 1, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY32".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(3, 2, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY33".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(3, 3, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY40".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(4, 0, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY41".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(4, 1, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY42".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(4, 2, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY43".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(4, 3, Double.valueOf(nodeValue));
                        } else if ("Sci2IdlY44".equalsIgnoreCase(name)) {
                            entry.setSci2IdlY(4, 4, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX10".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(1, 0, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX11".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(1, 1, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX20".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(2, 0, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX21".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(2, 1, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX22".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(2, 2, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX30".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(3, 0, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX31".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(3, 1, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX32".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(3, 2, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX33".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(3, 3, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX40".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(4, 0, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX41".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(4, 1, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX42".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(4, 2, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX43".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(4, 3, Double.valueOf(nodeValue));
                        } else if ("Idl2SciX44".equalsIgnoreCase(name)) {
                            entry.setIdl2SciX(4, 4, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY10".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(1, 0, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY11".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(1, 1, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY20".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(2, 0, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY21".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(2, 1, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY22".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(2, 2, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY30".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(3, 0, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY31".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(3, 1, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY32".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(3, 2, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY33".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(3, 3, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY40".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(4, 0, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY41".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(4, 1, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY42".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(4, 2, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY43".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(4, 3, Double.valueOf(nodeValue));
                        } else if ("Idl2SciY44".equalsIgnoreCase(name)) {
                            entry.setIdl2SciY(4, 4, Double.valueOf(nodeValue));
                        } else if ("XidlVert1".equalsIgnoreCase(name)) {
                            // The vertex number comes from the tag's last digit and is the map
                            // key, so vertex tags may appear in any order; mapToArray later places
                            // vertex n at index n-1.
                            xVerts.put(1, Double.valueOf(nodeValue));
                        } else if ("XidlVert2".equalsIgnoreCase(name)) {
                            xVerts.put(2, Double.valueOf(nodeValue));
                        } else if ("XidlVert3".equalsIgnoreCase(name)) {
                            xVerts.put(3, Double.valueOf(nodeValue));
                        } else if ("XidlVert4".equalsIgnoreCase(name)) {
                            xVerts.put(4, Double.valueOf(nodeValue));
                        } else if ("YidlVert1".equalsIgnoreCase(name)) {
                            yVerts.put(1, Double.valueOf(nodeValue));
                        } else if ("YidlVert2".equalsIgnoreCase(name)) {
                            yVerts.put(2, Double.valueOf(nodeValue));
                        } else if ("YidlVert3".equalsIgnoreCase(name)) {
                            yVerts.put(3, Double.valueOf(nodeValue));
                        } else if ("YidlVert4".equalsIgnoreCase(name)) {
                            yVerts.put(4, Double.valueOf(nodeValue));
                        } else if ("V2Ref".equalsIgnoreCase(name)) {
                            // Read in arcseconds, unlike the degree-valued angles.
                            entry.V2Ref = Angle.arcsecs(Double.valueOf(nodeValue));
                        } else if ("V3Ref".equalsIgnoreCase(name)) {
                            entry.V3Ref = Angle.arcsecs(Double.valueOf(nodeValue));
                        } else if ("V3IdlYAng".equalsIgnoreCase(name)) {
                            entry.V3IdlYAng = Angle.degrees(Double.valueOf(nodeValue));
                        } else if ("VidlParity".equalsIgnoreCase(name)) {
                            entry.VIdlParity = Integer.valueOf(nodeValue);
                        } else if ("Comment".equalsIgnoreCase(name)) {
                            entry.Comment = nodeValue;
                        }
                    }
                }
            }

            // Converted only after every child has been read, because vertex tags can come in any
            // order.
            entry.XIdlVert = mapToArray(xVerts);
            entry.YIdlVert = mapToArray(yVerts);
            // Added even when some fields were never set by a tag.
            fEntries.add(entry);
        }
    }

    /**
     * Builds an array of length map.size() by looking up keys 1 through size, so the keys must be
     * exactly 1 to n. For example, {1:0.5, 2:-0.5, 3:-0.5, 4:0.5} gives [0.5, -0.5, -0.5, 0.5],
     * and an empty map gives an empty array. If a number is skipped, as with keys {1, 3}, get(2)
     * returns null, unboxing it throws NullPointerException, and key 3 is never read.
     */
    public double[] mapToArray(Map<Integer, Double> map) {
        final double[] result = new double[map.size()];

        for (int k = 0; k < map.size(); k++) {
            // Index k holds the value of the 1-based vertex k+1.
            result[k] = map.get(k + 1);
        }

        return result;
    }
}
