/*
 * Reads a JSON planner specification from a stream and binds it to the root type T. The
 * constructor builds one ObjectMapper whose module does three things: it maps the abstract
 * GratingFilter, MsaSlitlet, MsaSweetSpot and ShutterOffset types to concrete classes supplied by
 * the subclass, it adds custom readers for Angle, Coords, SiafEntry and SlitSourcePair, and it
 * attaches mix-ins that give JSON names to the specification classes' constructor parameters. The
 * constructor then calls configureMapper as its last step. readSpecification parses the whole
 * document into a tree, rewrites older field layouts in place, writes the tree back to text and
 * only then binds that text to the requested class.
 */
package edu.belsavel.libmpt.io;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterOffset;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.libmpt.planner.specification.GratingSpecification;
import edu.belsavel.libmpt.planner.specification.MaskSpecification;
import edu.belsavel.libmpt.planner.specification.MaskingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.PointingSpecification;
import edu.belsavel.libmpt.planner.specification.PointingSpecification.DitherType;
import edu.belsavel.libmpt.planner.specification.PointingSpecification.PointingMode;
import edu.belsavel.libmpt.planner.specification.SearchGridSpecification;
import edu.belsavel.libmpt.planner.specification.SearchParametersSpecification;
import edu.belsavel.libmpt.planner.specification.SlitSearchSpecification;
import edu.belsavel.libmpt.planner.specification.SlitSearchSpecification.SlitSourcePair;
import edu.belsavel.libmpt.planner.specification.SlitletSpecification;
import edu.belsavel.libmpt.planner.specification.WavelengthRangeSpecification;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import static edu.belsavel.jwst.prd.JwstPrdManager.getInstance;

/**
 * T is the class readSpecification returns, while GF, Slit and Sweet are the concrete classes that
 * every GratingFilter, MsaSlitlet and MsaSweetSpot value in the JSON is built as.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractDeserializer<T, GF extends GratingFilter, Slit extends MsaSlitlet, Sweet extends MsaSweetSpot> {

    /**
     * Shared by convert and readSpecification, so the tree rewrite and the final binding both run
     * under the same modules, mix-ins and features.
     */
    private final ObjectMapper mapper;
    /**
     * Held from construction until readSpecification parses it.
     */
    private final InputStream fInput;

    /**
     * The concrete offset class serves two roles: it is the target of the ShutterOffset
     * deserializer, and it is where OffsetMixin is applied, so its constructor is what gets the
     * mix-in's property names.
     */
    public AbstractDeserializer(InputStream iInput, Class<? extends ShutterOffset> iConcreteOffset, Class<GF> iConcreteGratingFilter,
                                Class<Slit> iConcreteSlit, Class<Sweet> iConcreteSweetspot) {
        fInput = iInput;
        this.mapper = new ObjectMapper();
        mapper.registerModule(
                new SimpleModule() {
                    {

                        // Add standard deserializers
                        addDeserializer(GratingFilter.class, new ConcreteTypeDeserializer<>(iConcreteGratingFilter));
                        // Each ConcreteTypeDeserializer is keyed on the abstract type, so any
                        // field declared as that abstract type is read as the subclass's concrete
                        // class.
                        addDeserializer(MsaSlitlet.class, new ConcreteTypeDeserializer<>(iConcreteSlit));
                        addDeserializer(MsaSweetSpot.class, new ConcreteTypeDeserializer<>(iConcreteSweetspot));
                        addDeserializer(ShutterOffset.class, new ConcreteTypeDeserializer<>(iConcreteOffset));
                        // Angles are stored as a bare number of degrees.
                        addDeserializer(Angle.class, new AngleDeserializer());
                        addDeserializer(Coords.class, new CoordsDeserializer());
                        // SiafEntry values are resolved by name rather than built from their
                        // fields.
                        addDeserializer(SiafEntry.class, new SiafEntryDeserializer());
                        addDeserializer(SlitSourcePair.class, new SlitSourceDeserializer());
                    }

                    // Add JSON mix-in annotations
                    @Override
                    public void setupModule(SetupContext context) {
                        // This call installs the deserializers added in the initializer block.
                        // Leaving it out of this override would drop them.
                        super.setupModule(context);

                        // Mix-ins lend their annotations to the target class. Each constructor
                        // mix-in below must match a target constructor's parameter types in the
                        // same order, or its names are not applied.
                        context.setMixInAnnotations(PlannerSpecification.class, PlannerSpecificationMixin.class);
                        // The mix-in is applied to the concrete offset class rather than to
                        // ShutterOffset, because offsets are built as iConcreteOffset through
                        // ConcreteTypeDeserializer.
                        context.setMixInAnnotations(iConcreteOffset, OffsetMixin.class);
                        context.setMixInAnnotations(GratingSpecification.class, GratingMixin.class);
                        context.setMixInAnnotations(SlitletSpecification.class, SlitMixin.class);
                        context.setMixInAnnotations(CandidateSpecification.class, CandidateMixin.class);
                        context.setMixInAnnotations(SearchParametersSpecification.class, SearchMixin.class);
                        context.setMixInAnnotations(SearchGridSpecification.class, SearchGridMixin.class);
                        context.setMixInAnnotations(SlitSearchSpecification.class, SlitSearchMixin.class);
                        context.setMixInAnnotations(PointingSpecification.class, PointingMixin.class);
                        context.setMixInAnnotations(MaskingSpecification.class, MaskingMixin.class);
                        context.setMixInAnnotations(MaskSpecification.class, MaskMixin.class);
                        context.setMixInAnnotations(WavelengthRangeSpecification.class, WavelengthRangeMixin.class);
                    }
                }
        );
        // This runs inside the base constructor, so an override must not rely on the subclass's
        // own fields, which are not yet assigned at that point.
        configureMapper(mapper);
    }

    /**
     * Subclasses should override this to add any necessary mappings
     *
     * @param iMapper ObjectMapper that specifies the hierarchy of deserializers
     */
    protected void configureMapper(ObjectMapper iMapper) {
        // Unknown keys are skipped, so files carrying fields the model no longer has still load.
        // An override that does not call super loses this setting.
        iMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Reads a specification from the input stream, converting older field names first
     *
     * @return the specification
     * @throws IOException on file deserialization error
     */
    protected T readSpecification(Class<T> iClass) throws IOException {
        // The stream is parsed twice in effect: once into a tree for conversion, then again from
        // the rewritten string for binding.
        return mapper.readValue(convert(fInput), iClass);
    }

    /**
     * The rewrites mutate lRootNode in place, and the serialized string carries them into binding.
     */
    private String convert(InputStream iInput) throws IOException {
        JsonNode lRootNode = mapper.readTree(iInput);
        convertPointingMode(lRootNode);
        convertPartiallyCompletedSources(lRootNode);
        return mapper.writeValueAsString(lRootNode);
    }

    private void convertPointingMode(JsonNode iRootNode) {
        // findPath returns the first matching key at any depth, or a MissingNode when there is
        // none. The key therefore need not sit at the top level.
        JsonNode lPointingSpecNode = iRootNode.findPath("pointingSpecification");

        // A pointing mode is added only when the key is absent; an explicit null specification is
        // left untouched. The cast assumes an object value, so a scalar value here throws
        // ClassCastException.
        if (!lPointingSpecNode.isMissingNode() && !lPointingSpecNode.isNull() && lPointingSpecNode.findPath("pointingMode").isMissingNode()) {
            ObjectNode lMutablePointingSpec = (ObjectNode) lPointingSpecNode;
            // The flag is searched anywhere in the document and falls back to false when absent.
            // For example, {"mosFsMode":true,"pointingSpecification":{}} gains
            // "pointingMode":"MOS_FS", while without the flag it gains "GRID_SEARCH".
            boolean lIsFsMode = iRootNode.findPath("mosFsMode").asBoolean(false);
            if (lIsFsMode)lMutablePointingSpec.put("pointingMode", "MOS_FS");
            else lMutablePointingSpec.put("pointingMode", "GRID_SEARCH");
        }
    }

    // Converts older files to use new names
    private void convertPartiallyCompletedSources(JsonNode iRootNode) {
        JsonNode lPointingSpecNode = iRootNode.findPath("pointingSpecification");

        if (!lPointingSpecNode.isMissingNode() && !lPointingSpecNode.isNull()) {
            ObjectNode lMutablePointingSpec = (ObjectNode) lPointingSpecNode;
            // get returns null when the key is absent, so the rename runs only for files that
            // carry the old key. booleanValue yields false for non-boolean values. If both the old
            // and new keys are present, the old value overwrites the new one.
            if (lMutablePointingSpec.get("partiallyCompletedSources") != null) {
                lMutablePointingSpec.put("partiallyCompletedPrimaries", lMutablePointingSpec.get("partiallyCompletedSources").booleanValue());
                lMutablePointingSpec.remove("partiallyCompletedSources");
            }
            if (lMutablePointingSpec.get("minimumDitherPoints") != null) {
                // For example, "minimumDitherPoints":3 becomes "minPrimaryDitherPoints":3. A
                // non-numeric value becomes 0 through intValue.
                lMutablePointingSpec.put("minPrimaryDitherPoints", lMutablePointingSpec.get("minimumDitherPoints").intValue());
                lMutablePointingSpec.remove("minimumDitherPoints");
            }
        }
    }

    /**
     * This deserializer delegates the reading of an abstract type to a concrete class. The nested
     * read is for the concrete class, which this module does not map, so the call does not loop
     * back here.
     */
    protected static class ConcreteTypeDeserializer<C> extends StdDeserializer<C> {
        private final Class<C> fConcreteType;

        ConcreteTypeDeserializer(Class<C> iConcreteType) {
            super(iConcreteType);
            this.fConcreteType = iConcreteType;
        }

        @Override
        public C deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // The parser's codec is the mapper doing the read, so the concrete class is bound with
            // the same modules and mix-ins.
            ObjectMapper mapper = (ObjectMapper) p.getCodec();
            return mapper.readValue(p, fConcreteType);
        }
    }

    protected static class AngleDeserializer extends StdDeserializer<Angle> {
        AngleDeserializer() {
            super(Angle.class);
        }

        @Override
        public Angle deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            ObjectMapper mapper = (ObjectMapper) p.getCodec();
            // A JSON value of 45.5 becomes Angle.degrees(45.5), which matches what AngleSerializer
            // writes.
            return Angle.degrees(mapper.readValue(p, Double.class));
        }
    }

    protected static class SiafEntryDeserializer extends StdDeserializer<SiafEntry> {
        SiafEntryDeserializer() {
            super(SiafEntry.class);
        }

        @Override
        public SiafEntry deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            ObjectCodec codec = p.getCodec();
            JsonNode tree = codec.readTree(p);
            // Only the name is read; any other fields are ignored. A missing "name" key makes get
            // return null and throws NullPointerException.
            String name = tree.get("name").textValue();
            // The returned entry is the one held in the SIAF table of the shared PRD manager,
            // looked up by that name.
            return getInstance().getSiaf().getByName(name);
        }
    }

    protected static class CoordsDeserializer extends StdDeserializer<Coords> {
        CoordsDeserializer() {
            super(Coords.class);
        }

        @Override
        public Coords deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            ObjectCodec codec = p.getCodec();
            JsonNode tree = codec.readTree(p);
            // Expects {"ra":deg,"dec":deg}. A missing key throws NullPointerException, and a
            // non-numeric value reads as 0.0.
            double ra = tree.get("ra").asDouble();
            double dec = tree.get("dec").asDouble();
            return new Coords(Angle.degrees(ra), Angle.degrees(dec));
        }
    }

    protected static class SlitSourceDeserializer extends StdDeserializer<SlitSourcePair> {
        SlitSourceDeserializer() {
            super(SlitSourcePair.class);
        }

        @Override
        public SlitSourcePair deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            ObjectCodec codec = p.getCodec();
            JsonNode tree = codec.readTree(p);
            // Expects {"coords":{"ra":..,"dec":..},"sourceId":n,"slit":"name"} with both angles in
            // degrees.
            double ra = tree.get("coords").get("ra").asDouble();
            double dec = tree.get("coords").get("dec").asDouble();
            Integer id = tree.get("sourceId").asInt();
            String slitName = tree.get("slit").asText();
            return new SlitSourcePair(id, new Coords(Angle.degrees(ra), Angle.degrees(dec)), slitName);
        }
    }

    /**
     * Hides setTheta from binding, so a theta key in the file never sets it.
     */
    protected static abstract class PlannerSpecificationMixin {
        @JsonIgnore
        public abstract void setTheta(Angle theta);
    }

    /**
     * The parameter types must match the GratingSpecification constructor in this order: boolean,
     * List, Integer.
     */
    protected static class GratingMixin {
        GratingMixin(
                @JsonProperty("allowContamination") boolean contam,
                @JsonProperty("gratings") List<GratingFilter> gratings,
                @JsonProperty("multiplexLimit") Integer limit) {
        }
    }

    /**
     * Names the two constructor arguments. Their declared abstract types route them through the
     * concrete slitlet and sweet-spot deserializers.
     */
    protected static class SlitMixin {
        public SlitMixin(
                @JsonProperty("slitlet") MsaSlitlet fSlitlet,
                @JsonProperty("sweetSpot") MsaSweetSpot fSweetSpot) {
        }
    }

    protected static class CandidateMixin {
        public CandidateMixin(
                @JsonProperty("catalog") String iCatalog,
                @JsonProperty("primaries") String iPrimaries,
                @JsonProperty("fillers") String iFillers,
                @JsonProperty("slitSources") String iSlitSources) {
        }
    }

    protected static class SearchMixin {
        SearchMixin(
                @JsonProperty("useWeights") boolean fUseWeights,
                @JsonProperty("enableMonteCarlo") boolean fEnableMonteCarlo,
                @JsonProperty("monteCarloShuffles") Integer fMonteCarloShuffles,
                @JsonProperty("spectralOverlapThreshold") Double fSpectralOverlapThreshold,
                @JsonProperty("spectralOverlapShutterOffsetMap") MsaShutterOffsetMap fSpectralOverlapShutterOffsetMap,
                @JsonProperty("numberOfConfigurations") Integer fNumberOfConfigurations,
                @JsonProperty("ignoreStuckOpen") boolean fIgnoreStuckOpen,
                @JsonProperty("allowMultiSourceShutters") boolean fAllowMultiSourceShutters) {
        }
    }

    /**
     * The keys named here match those that convertPointingMode and
     * convertPartiallyCompletedSources produce, which lets older files bind to this constructor
     * after their rewrite.
     */
    protected static class PointingMixin {
        PointingMixin(
                @JsonProperty("pointingMode") PointingMode fPointingMode,
                @JsonProperty("numberOfNods") int fNumberOfNods,
                @JsonProperty("shouldNod") boolean fShouldNod,
                @JsonProperty("ditherType") DitherType fDitherType,
                @JsonProperty("fixedDitherOffsets") List<ShutterOffset> fFixedDitherOffsets,
                @JsonProperty("fixedPointings") List<Coords> fFixedPointings,
                @JsonProperty("partiallyCompletedPrimaries") boolean fPartiallyCompletedPrimaries,
                @JsonProperty("minPrimaryDitherPoints") Integer fMinPrimaryDitherPoints,
                @JsonProperty("partiallyCompletedFillers") boolean fPartiallyCompletedFillers,
                @JsonProperty("minFillerDitherPoints") Integer fMinFillerDitherPoints) {
        }
    }

    protected static class MaskingMixin {
        MaskingMixin(
                @JsonProperty("noGapPrimary") boolean fNoGapPrimary,
                @JsonProperty("noRedCutoffPrimary") boolean fNoRedCutoffPrimary,
                @JsonProperty("noBlueCutoffPrimary") boolean fNoBlueCutoffPrimary,
                @JsonProperty("noGapFiller") boolean fNoGapFiller,
                @JsonProperty("noRedCutoffFiller") boolean fNoRedCutoffFiller,
                @JsonProperty("noBlueCutoffFiller") boolean fNoBlueCutoffFiller) {
        }
    }

    protected static class WavelengthRangeMixin {
        WavelengthRangeMixin(
                @JsonProperty("primaryRange1") boolean fPrimaryRange1,
                @JsonProperty("primaryRange2") boolean fPrimaryRange2,
                @JsonProperty("primaryRange3") boolean fPrimaryRange3,
                @JsonProperty("primaryRange4") boolean fPrimaryRange4,
                @JsonProperty("primaryRange5") boolean fPrimaryRange5,
                @JsonProperty("fillerRange1") boolean fFillerRange1,
                @JsonProperty("fillerRange2") boolean fFillerRange2,
                @JsonProperty("fillerRange3") boolean fFillerRange3,
                @JsonProperty("fillerRange4") boolean fFillerRange4,
                @JsonProperty("fillerRange5") boolean fFillerRange5) {
        }
    }

    protected static class MaskMixin {
        MaskMixin(
                @JsonProperty("name") String fName,
                @JsonProperty("mask") String fMask) {
        }
    }

    /**
     * Parameters are declared dispersion then spatial to match the concrete offset constructor.
     * JSON key order does not matter, since keys are matched by name.
     */
    protected static class OffsetMixin {
        OffsetMixin(
                @JsonProperty("dispersion") int dispersion,
                @JsonProperty("spatial") int spatial) {
        }
    }

    /**
     * searchAreaCenter is read through CoordsDeserializer.
     */
    protected static class SearchGridMixin {
        SearchGridMixin(
                @JsonProperty("searchStepSize") Double iSearchStepSize,
                @JsonProperty("searchAreaCenter") Coords iSearchAreaCenter,
                @JsonProperty("searchAreaHeight") Double iSearchAreaHeight,
                @JsonProperty("searchAreaWidth") Double iSearchAreaWidth) {
        }
    }

    protected static class SlitSearchMixin {
        /**
         * Each pair is read through SlitSourceDeserializer.
         */
        SlitSearchMixin(
                @JsonProperty("slitSourcePairs") List<SlitSourcePair> iSlitSourcePairs) {
        }
    }

}
