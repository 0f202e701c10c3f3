/*
 * Builds the MSA state for one PRD version by pairing the shutter operability with the MSA
 * geometry. Operability is tried from JSON, then the three MSL files, then the XML state file, and
 * a null result from a loader means "try the next format". Each loader returns a lazy stream of
 * Operability records, which the injected factory turns into the science shutter map. The geometry
 * always comes from MSA.msa. A static three-thread pool and a static Jackson mapper with a custom
 * Operability deserializer are shared by every instance.
 */
package edu.belsavel.jwst.prd.msa;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.base.Preconditions;

import edu.belsavel.util.XmlReadSupport;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MsaPrdResources<Shutters> {
    /**
     * Three threads, matching the three MSL lookups that loadMsaStateMsl submits, so all of them
     * can run at once; the pool is static, so every instance shares it.
     */
    private static final ExecutorService EXECUTORS = Executors.newFixedThreadPool(3);
    private final MsaShutterMapFactory<Shutters> factory;
    private final MsaResourceResolver fResolver;

    MsaPrdResources(MsaShutterMapFactory<Shutters> factory, MsaResourceResolver iResolver) {
        this.factory = factory;
        this.fResolver = iResolver;
    }

    private MsaFile getGeometry(String iPrdVersion) {
        InputStream lMsaFile = fResolver.get(MsaResourceResolver.MSA_MSA, iPrdVersion);
        MsaFile lGeometry = new MsaFile(lMsaFile);
        return lGeometry;
    }


    /**
     * A missing JSON resource or any MSL failure falls through to the next format, but a JSON file
     * that is present yet fails to parse throws instead. The XML file is read last, with no
     * further fallback.
     */
    MsaStatePrd<Shutters> getMsaState (String iPrdVersion) {

        // Get stream of MSA Shutter "Operability" state(s) from resolver.
        // If JSON file exists for queried PRD version, prefer that over the MSL files.
        // If MSL does not exist for queried PRD version, fall back to the XML shutter state file

        Stream<Operability> shutterOperability = loadMsaStateJson(iPrdVersion);
        if (shutterOperability == null) {
            shutterOperability = loadMsaStateMsl(iPrdVersion);
        }
        if (shutterOperability == null) {
            InputStream lInput = fResolver.get(MsaResourceResolver.MSA_XML, iPrdVersion);
            Element lXml = XmlReadSupport.readXml(lInput, MsaResourceResolver.MSA_XML);
            shutterOperability = loadMsaStateXml(lXml, iPrdVersion);
        }

        // Load the geometry of the MSA
        MsaFile geometry = getGeometry(iPrdVersion);

        // Build the Science shutter map from the "Operability" stream
        Shutters lScience =
                factory.create(shutterOperability, op -> ((Operability)op).scienceOperability, iPrdVersion);



        return new MsaStatePrd<>(lScience, geometry);
    }


    /**
     * Reads every "shutter" element in document order. The stream is lazy, so values are parsed
     * only when the factory consumes it.
     */
    private Stream<Operability> loadMsaStateXml (Element iXml, String iVersion) {


        MessageLogger.getInstance().writeDebug(this, "Loading XML format MSA State for version " + iVersion);

        NodeList nl = iXml.getElementsByTagName("shutter");

        return IntStream.range(0, nl.getLength()).mapToObj(i -> {
            assert(nl.item(i).hasChildNodes()); // each shutter node has children
            NodeList lValueNodes = nl.item(i).getChildNodes();
            Integer lQuadrant = null;
            Integer lDispersion = null;
            Integer lSpatial = null;
            Integer lContrast = null;

            // The children "quadrant", "row", "column" and "contrast" fill quadrant, dispersion,
            // spatial and contrast respectively. Any other child, and any child without content,
            // is ignored.
            for (int j= 0; j < lValueNodes.getLength(); j++) {
                Node lNode = lValueNodes.item(j);
                if (lNode.hasChildNodes()) {
                    String lNodeName = lNode.getNodeName();
                    String lNodeValue = lNode.getFirstChild().getNodeValue();

                    switch (lNodeName) {
                        case "quadrant": lQuadrant = Integer.valueOf(lNodeValue); break;
                        case "row":      lDispersion = Integer.valueOf(lNodeValue);  break;
                        case "column":   lSpatial = Integer.valueOf(lNodeValue); break;
                        case "contrast": lContrast = Integer.valueOf(lNodeValue); break;
                    }
                }
            }
            // These checks run only when assertions are enabled; the checkNotNull calls below
            // reject a missing field whether or not they are.
            assert(lQuadrant != 0);
            assert(lDispersion != 0);
            assert(lSpatial != 0);
            assert(lContrast != 0);

            // Each missing field raises NullPointerException, and the contrast must fall in a
            // range that getState accepts, or an exception is thrown.
            return new Operability(
                    Preconditions.checkNotNull(lQuadrant),
                    Preconditions.checkNotNull(lDispersion),
                    Preconditions.checkNotNull(lSpatial),
                    getState(Preconditions.checkNotNull(lContrast))
            );
        });
    }


    private Stream<Operability> loadMsaStateMsl (String iVersion) {
        MessageLogger.getInstance().writeDebug(this, "Trying MSL format MSA State for version " + iVersion);

        InputStream lShutters, lFieldStop, lShortMask;
        MslFile shutterStatus, fieldStopStatus, shortMaskStatus;

        // Each lookup blocks in get() until its resolver call finishes. An empty Optional becomes
        // null, and checkNotNull then throws NullPointerException, which the catch below turns
        // into a null return.
        try {
            // Load all 3 msl files asynchronously
            Future<Optional<InputStream>> lShuttersResource = EXECUTORS.submit(() -> fResolver.find(MsaResourceResolver.SHUTTERS_MSL, iVersion));
            Future<Optional<InputStream>> lFieldStopResource = EXECUTORS.submit(() -> fResolver.find(MsaResourceResolver.FIELD_STOP_MSL, iVersion));
            Future<Optional<InputStream>> lShortMaskResource = EXECUTORS.submit(() -> fResolver.find(MsaResourceResolver.SHORT_MASK_MSL, iVersion));

            // Check that we have all the msl files
            lShutters = Preconditions.checkNotNull(lShuttersResource.get().orElse(null),
                    String.format("Could not load resource %s for version %s", MsaResourceResolver.SHUTTERS_MSL, iVersion));
            lFieldStop = Preconditions.checkNotNull(lFieldStopResource.get().orElse(null),
                    String.format("Could not load resource %s for version %s", MsaResourceResolver.FIELD_STOP_MSL, iVersion));
            lShortMask = Preconditions.checkNotNull(lShortMaskResource.get().orElse(null),
                    String.format("Could not load resource %s for version %s", MsaResourceResolver.SHORT_MASK_MSL, iVersion));

            // Return null if any of the msl files did not load
            shutterStatus = new MslFile(lShutters);
            fieldStopStatus = new MslFile(lFieldStop);
            shortMaskStatus = new MslFile(lShortMask);

            // Every one of the three files must load; if any fails, the whole MSL format is
            // skipped and the caller falls back to XML.
            if (!shutterStatus.didLoad() || !fieldStopStatus.didLoad() || !shortMaskStatus.didLoad()) {
                return null;
            }
            // The factory supplies every shutter location. Each location's state combines all
            // three MSL files, so shutters missing from a file still get an entry.
            MessageLogger.getInstance().writeDebug(this, "Loading MSL format MSA State for version " + iVersion);

            // Build up list of Operability
            return factory.mapAllLocations((quadrant, quadrantDispersion, quadrantSpatial) -> new Operability(
                    quadrant, quadrantDispersion, quadrantSpatial,
                    getMslShutterStatus(quadrant, quadrantDispersion, quadrantSpatial, shutterStatus, fieldStopStatus, shortMaskStatus)
            ));
        }
        catch (NullPointerException|InterruptedException|ExecutionException e) {
            // Returning null here, not rethrowing, is what lets getMsaState fall back to the XML
            // file.
            MessageLogger.getInstance().writeDebug(this, "Failed to load MSL Files.");
            MessageLogger.getInstance().writeDebug(this, String.format("Exception %s", e));

            return null;
        }
    }


    /**
     * Created once and configured in the static block below. The module makes treeToValue(...,
     * Operability.class) go through OperabilityDeserializer.
     */
    private static final ObjectMapper sOperabilityObjectMapper = new ObjectMapper();
    static {
        final SimpleModule module = new SimpleModule("OperabilityDeserializer", new Version(1, 0, 0, null, null, null));
        module.addDeserializer(Operability.class, new OperabilityDeserializer());
        sOperabilityObjectMapper.registerModule(module);
    }

    private Stream<Operability> loadMsaStateJson (String iVersion) {
        MessageLogger.getInstance().writeDebug(this, "Trying JSON format MSA State for version " + iVersion);

        // resolver.get returns null when the JSON cannot be found locally, in the cache or by
        // download; that null is the signal for MSL fallback.
        InputStream jsonResource = fResolver.get(MsaResourceResolver.MSA_JSON, iVersion);
        if (jsonResource == null) {
            return null;
        }

        MessageLogger.getInstance().writeDebug(this, "Loading JSON format MSA State for version " + iVersion);

        ObjectMapper lMapper = sOperabilityObjectMapper;
        try {
            JsonNode msa = lMapper.readTree(jsonResource);
            // A missing "msaoper" member gives a missing node, which iterates as empty. The result
            // is then an empty stream, not null, so no fallback happens.
            JsonNode msaArray = msa.at("/msaoper");

            // Each array element is deserialized lazily; checked Jackson exceptions are wrapped in
            // RuntimeException and surface when the factory consumes the stream.
            return StreamSupport.stream(msaArray.spliterator(), false)
                    .map(jsonRow -> {
                        try {
                            return lMapper.treeToValue(jsonRow, Operability.class);
                        } catch (JsonProcessingException e1) { throw new RuntimeException(e1); }
                    });
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    /**
     * The match is exact and case-sensitive: "open" gives STUCK_OPEN, "closed" gives STUCK_CLOSED,
     * and every other text, such as "Open" or "failed", gives DEFAULT.
     */
    private static OperabilityShutterState jsonStateToShutterState (String jsonState) {
        OperabilityShutterState state;
        switch (jsonState) {
            case "open":
                state = OperabilityShutterState.STUCK_OPEN;
                break;
            case "closed":
                state = OperabilityShutterState.STUCK_CLOSED;
                break;
            default:
                state = OperabilityShutterState.DEFAULT;
                break;
        }
        return state;
    }


    /**
     * Implements ShutterPosition so the factory, and offset maps such as MsaShutterOffsetMap, can
     * read coordinates directly. Dispersion comes from XML "row" or JSON "x", spatial from
     * "column" or "y".
     */
    private record Operability (int quadrant, int quadrantDispersion, int quadrantSpatial, OperabilityShutterState scienceOperability)
            implements MsaShutterMapFactory.ShutterPosition {}

    private static class OperabilityDeserializer extends StdDeserializer<Operability> {


        public OperabilityDeserializer() {
            this(null);
        }

        public OperabilityDeserializer(Class<?> vc) {
            super(vc);
        }

        /**
         * Each JSON row needs the keys "Q", "x", "y" and "state"; a missing key makes node.get
         * return null, and the following call then fails.
         */
        @Override
        public Operability deserialize(JsonParser p, DeserializationContext ctxt) {
            ObjectCodec codec = p.getCodec();
            try {
                JsonNode node = codec.readTree(p);
                int lQuad = node.get("Q").asInt();
                int lDisperion = node.get("x").asInt();
                int lSpatial = node.get("y").asInt();
                OperabilityShutterState lState = jsonStateToShutterState(node.get("state").asText());

                return new Operability(lQuad, lDisperion, lSpatial, lState);
            } catch (IOException e) { throw new RuntimeException(e);}
        }
    }





    /**
     * For example, contrast 150 or 400 gives STUCK_OPEN, and 7 gives STUCK_CLOSED. Values 0, 16,
     * 250 or 301 match neither branch and throw, which stops the XML stream at that shutter.
     */
    private OperabilityShutterState getState (int lContrast) {
        if (((lContrast >= 100) && (lContrast <= 200)) || (lContrast == 300) || (lContrast == 400) || (lContrast == 500))
            return OperabilityShutterState.STUCK_OPEN;
        else if ((lContrast >=1) && (lContrast<=15))
            return OperabilityShutterState.STUCK_CLOSED;
        else throw new IllegalArgumentException(lContrast + " is illegal value for a shutter contrast.");
    }

    /**
     * The MSL state is collapsed to the three operability states: only the two stuck states pass
     * through, and anything else becomes DEFAULT.
     */
    private OperabilityShutterState getMslShutterStatus(int quadrant, int quadRow, int quadColumn, MslFile... iMslFiles) {
        // Map the combined MSL state onto the operability states.
        OperabilityShutterState mslState = MslFile.combinedShutterStatus(quadrant, quadRow, quadColumn, iMslFiles).getState();
        if (mslState == OperabilityShutterState.STUCK_CLOSED) {
            return OperabilityShutterState.STUCK_CLOSED;
        } else if (mslState == OperabilityShutterState.STUCK_OPEN){
            return OperabilityShutterState.STUCK_OPEN;
        } else {
            return OperabilityShutterState.DEFAULT;
        }
    }



    /**
     * Simple enum for the operability state of a shutter: stuck closed, stuck open, or default.
     */
    public static enum OperabilityShutterState {
        STUCK_CLOSED,
        STUCK_OPEN,
        DEFAULT;
    }





}
