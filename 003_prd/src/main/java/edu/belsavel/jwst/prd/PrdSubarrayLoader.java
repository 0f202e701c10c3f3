package edu.belsavel.jwst.prd;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.util.XmlReadSupport;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * T is the nested map built by partitionFrameTimeElements. It has one map level per projection,
 * and the innermost values are the FrameTime chosen for the selected OSS version. Nothing checks T
 * against that shape, because the assignment to the map is unchecked.
 */
public abstract class PrdSubarrayLoader<T> {

    private final Project oss;

    private final Map<SubarrayKey, Set<String>> fAvailableVersions;

    private final CosiObject<T> fSubarrayMap = new CosiObject<>();
    private final List<List<FrameTime>> fFrameTimes;
    private final List<Function<FrameTime, ?>> fFrameTimeProjections;

    /**
     * The order matters. Frame times, projections and oss must all be assigned before
     * updateForOSSVersionChange reads them. Cosi.completeInitialization runs last, once every
     * field is set. The available-version map does not depend on the selected OSS version, so it
     * is built only once.
     */
    PrdSubarrayLoader(Element iXml, final Project OSS, List<Function<FrameTime, ?>> projections) {
        Preconditions.checkNotNull(OSS);
        // loadSubarrayElements is overridable and runs during construction, before any subclass
        // fields are initialized.
        List<Element> fSubarrayElements = ImmutableList.copyOf(loadSubarrayElements(iXml));
        this.fFrameTimes = loadSubarrayFrameTimes(fSubarrayElements);
        this.fFrameTimeProjections = projections;
        this.fAvailableVersions = groupBySubarrayKey(fFrameTimes);
        this.oss = OSS;
        updateForOSSVersionChange();
        Cosi.completeInitialization(this, PrdSubarrayLoader.class);
    }

    /**
     * Partition a collection of FrameTime elements based on the given projections.  Each FrameTime is associated with
     * its preferred OSS version, the newest version that is available but no newer than the currently selected OSS
     * version, or the oldest available version if there is no such version.
     *
     * @param OSS the selected OSS version
     * @param projections a list of functions projecting a FrameTime to a field or property of the FrameTime instance.
     *                    If the projections list has only one element, the result map will be from the projected value
     *                    to the FrameTime element chosen based on the selected OSS version.
     *                    Otherwise, the result map has keys from the project value to maps corresponding
     *                    to the rest of the projections (which are then used recursively)
     * @param frameTimes FrameTime elements to be partitioned
     * @return the partitioned map as described above
     */
    private Map<?, ?> partitionFrameTimeElements(
            final Project OSS,
            List<Function<FrameTime, ?>> projections,
            List<FrameTime> frameTimes) {

        // There must be at least one projection, but this is checked only when assertions are
        // enabled. The recursion below removes one projection per level.
        assert projections.size() >= 1;

        Function<FrameTime, ?> keyFunction = projections.get(0);
        Map<?,List<FrameTime>> initial = frameTimes
                .stream()
                .collect(
                        Collectors.groupingBy(keyFunction, Collectors.toList()));
        // At the last level, each group collapses to a single FrameTime. Example: a group has
        // versions A < B < C. With B selected, the result is B. With a version older than A
        // selected, the result is A, the oldest.
        if (projections.size() == 1) {
            return initial
                    .entrySet()
                    .stream()
                    .collect(Collectors.toMap(
                                    Map.Entry::getKey,
                                    entry -> {
                                        // This assumes the final projection is getSubarrayName. It
                                        // is checked only when assertions are enabled.
                                        assert(entry
                                                .getValue().stream()
                                                .map(FrameTime::getSubarrayName)
                                                .allMatch(entry.getKey()::equals));
                                        Optional<FrameTime> legalOssVersionFrameTime = entry
                                                .getValue()
                                                .stream()
                                                .filter(frameTime -> OSS.equalOrAfter(frameTime.ossVersion()))
                                                .max(Comparator.comparing(FrameTime::ossVersion, OSS::compare))
                                                .stream()
                                                .findFirst();

                                        // The supplier runs only when every version in the group
                                        // is newer than the selected one. groupingBy never creates
                                        // an empty group, so the get() inside it cannot fail.
                                        return legalOssVersionFrameTime.orElseGet(getClosestLegalFrametime(OSS, entry));
                                    }));
        } else {
            // The keys come from groupingBy and are therefore unique, so toMap sees no duplicate
            // keys.
            return initial
                    .entrySet()
                    .stream()
                    .collect(
                            Collectors.toMap(
                                    Map.Entry::getKey,
                                    entry -> partitionFrameTimeElements(OSS, projections.subList(1, projections.size()), entry.getValue())));
        }
    }

    /**
     * Picks the oldest version by the OSS comparator. This is the fallback when no version is at
     * or before the selected one.
     */
    private Supplier<FrameTime> getClosestLegalFrametime(final Project OSS, Map.Entry<?, List<FrameTime>> entry) {
        return () -> entry
                .getValue()
                .stream()
                .min(Comparator.comparing(FrameTime::ossVersion, OSS::compare))
                .get();
    }

    /**
     * For each subarray element, refactor the subarray common properties, stripe parameters, and a list of FrameTime
     * elements for the subarray
     * @param fSubarrayElements a list of Subarray elements from a PRD configuration file
     * @return a list containing a list of the newly created FrameTime records for each Subarray element
     */
    private List<List<FrameTime>> loadSubarrayFrameTimes(List<Element> fSubarrayElements) {

        // Returns one inner list per Subarray element, in document order. A subarray with no
        // FrameTime children yields an empty list and adds nothing to the map or to the version
        // sets.
        return fSubarrayElements
                .stream()
                .map(subarray -> {
                    // The same builder is reused for every FrameTime of this subarray. The
                    // subarray fields and stripe parameters set here are shared by all of its
                    // records.
                    FrameTime.FrameTimeBuilder builder = loadSubarrayFields(subarray);
                    // getElementsByTagName searches all descendants. Only the first StripeParams
                    // element is used.
                    NodeList lStripeXML = subarray.getElementsByTagName("StripeParams");
                    if (lStripeXML.getLength() > 0)
                        loadStripeParams((Element) lStripeXML.item(0), builder);
                    NodeList frameTimes = subarray.getElementsByTagName("FrameTime");
                    return IntStream
                            .range(0, frameTimes.getLength())
                            .mapToObj(frameTimes::item)
                            .map(Element.class::cast)
                            .map(frameTime -> {
                                loadFrameTimeFields(builder, frameTime);
                                return builder.build();
                            })
                            .collect(Collectors.toList());
                }).collect(Collectors.toList());
    }

    /**
     * Retrieve the stripe variable parameter fields from the Subarray stripe parameters element
     *
     * @param item Element containing the stripe parameters
     * @param builder the FrameTime records under construction
     */
    private void loadStripeParams(Element item, FrameTime.FrameTimeBuilder builder) {
        int reads1 = XmlReadSupport.getIntValue(item, "Reads1");
        int reads2 = XmlReadSupport.getIntValue(item, "Reads2");
        int numSuperstripes = XmlReadSupport.getIntValue(item, "Num_Superstripes");
        builder.setStripeParams(new FrameTime.StripeParams(reads1, reads2, numSuperstripes));
    }

    protected T subarrayMap() {
        return fSubarrayMap.get();
    }

    Map<SubarrayKey, Set<String>> getAvailableVersions() {
        return fAvailableVersions;
    }

    /**
     * Subarrays containing any DisperserCorners descendant are skipped entirely. Subclasses may
     * override this, but it is called from the constructor.
     */
    protected List<Element> loadSubarrayElements(Element iXml) {
        NodeList lSubarrayNodes = iXml.getElementsByTagName("Subarray");
        return IntStream.range(0, lSubarrayNodes.getLength())
                .mapToObj(lSubarrayNodes::item)
                .map(Element.class::cast)
                .filter(elem -> elem.getElementsByTagName("DisperserCorners").getLength() == 0)
                .collect(Collectors.toList());
    }

    /**
     * Refactors the data in the Subarray XML element into a FrameTime builder holding the subarray's scalar fields.
     * @param iSubarrayElement Subarray
     * @return a FrameTime builder populated with the subarray fields
     */
    private FrameTime.FrameTimeBuilder loadSubarrayFields(Element iSubarrayElement) {
        FrameTime.FrameTimeBuilder builder = FrameTime.FrameTimeBuilder.getBuilder();
        setNircamSourceType(builder, iSubarrayElement);

        return builder.setRows(XmlReadSupport.getIntValue(iSubarrayElement, "Rows"))
                .setColumns(XmlReadSupport.getIntValue(iSubarrayElement, "Columns"))
                .setNumResetRows(XmlReadSupport.getIntValue(iSubarrayElement, "NumResetRows"))
                .setOssVersion(XmlReadSupport.getTextValue(iSubarrayElement, "OSS_Version"))
                .setInstrument(XmlReadSupport.getTextValue(iSubarrayElement, "Instrument"))
                .setSubarrayName(XmlReadSupport.getTextValue(iSubarrayElement, "SubarrayName"))
                .setNImagesMax(XmlReadSupport.getIntValue(iSubarrayElement, "nImages_max"))
                .setNRowsPktMax(XmlReadSupport.getIntValue(iSubarrayElement, "nRowsPkt_max"));
    }

    /**
     * Retrieve the time related fields for a FrameTime record
     * @param builder the FrameTime record under construction
     * @param frameTime FrameTime XML element
     */
    protected void loadFrameTimeFields(FrameTime.FrameTimeBuilder builder, Element frameTime) {
        // Called once per FrameTime element on the shared builder, so the fields set here are the
        // ones that vary between records of a subarray.
        builder.setFrameReadTime(XmlReadSupport.getDoubleValue(frameTime, "FrameReadTime"))
                .setNumOutputs(XmlReadSupport.getIntValue(frameTime, "NumOutputs"))
                .setReadoutPattern(XmlReadSupport.getTextValue(frameTime, "ReadoutPattern"));
    }

    /**
     * Update the FrameTime builder with NIRCam source type-related fields
     * @param builder the FrameTime record under construction
     * @param iSubarrayElement Subarray Element
     */
    private void setNircamSourceType(FrameTime.FrameTimeBuilder builder, Element iSubarrayElement) {


        NodeList lNirCamCornerNodes = iSubarrayElement.getElementsByTagName("NIRCamCorners");
        // The first corner whose NRCMode is one of the three recognised values decides the flag,
        // and the loop stops there. At most one of the three flags is set. Corners with other
        // modes are passed over.
        for (int k = 0; k < lNirCamCornerNodes.getLength(); k++) {
            Element lNirCamCorner = (Element)lNirCamCornerNodes.item(k);
            // This assumes the first NRCMode we encounter will be the correct one to use for this subarray.
            if (XmlReadSupport.getTextValue(lNirCamCorner, "NRCMode").equals("PointSrc")) {
                builder.setIsPointSource(true);
                break;
            }
            if (XmlReadSupport.getTextValue(lNirCamCorner, "NRCMode").equals("ExtdSrc")) {
                builder.setIsExtendedSource(true);
                break;
            }
            if (XmlReadSupport.getTextValue(lNirCamCorner, "NRCMode").equals("GrismTimeSeries")) {
                builder.setIsSubGrism(true);
                break;
            }
        }

        // Used to determine whether a subarray has stripe parameters defined.
        // This method determines whether a given 'Subarray' element has
        // an StripeParams sub-element
        NodeList lNirCamStripeParamNodes = iSubarrayElement.getElementsByTagName("StripeParams");
        // This uses the same condition as loadSubarrayFrameTimes, so the stripe flag is set
        // exactly when stripe parameters are loaded.
        if (lNirCamStripeParamNodes.getLength() > 0) {
            builder.setIsAsicStripe(true);
        }
    }

    /**
     * Returns a mapping from subarray key to set of OSS versions that contain that subarray
     *
     * @param subarrays 2D list of FrameTime refactored from Subarray XML elements
     * @return a map from a subarray key to the set of OSS versions in which that subarray is found
     */
    private Map<SubarrayKey, Set<String>> groupBySubarrayKey(List<List<FrameTime>> subarrays) {
        // The key leaves out the OSS version, so records of the same subarray from different
        // versions merge. Example: the same key found under versions "A" and "B" maps to {A, B}.
        return subarrays.stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toMap(
                        this::subarrayElementKey,
                        elem -> ImmutableSet.of(elem.ossVersion()),
                        (s1, s2) -> Sets.union(s1, s2).immutableCopy()
                ));
    }

    /**
     * Construct a SubarrayKey from a FrameTime based on instrument, subarray name,
     * readout pattern, and number of outputs
     * @param subarray source record
     * @return newly created SubarrayKey instance
     */
    private SubarrayKey subarrayElementKey(FrameTime subarray) {
        return new SubarrayKey(
                subarray.getInstrument(), subarray.getSubarrayName(), subarray.getReadoutPattern(),
                subarray.getNumOutputs());
    }

    /**
     * Key used to identify a FrameTime by instrument, subarray name, readout pattern and number of outputs.
     */
    public static final class SubarrayKey {
        private final String instrument;
        private final String subarrayName;
        private final String readoutPattern;
        private final int numOutputs;

        /**
         * The null checks are needed because equals dereferences all three strings. SubarrayKey is
         * used as a hash map key, so hashCode and equals must use the same four fields.
         */
        public SubarrayKey(String instrument, String subarrayName, String readoutPattern, int numOutputs) {
            Preconditions.checkNotNull(instrument);
            Preconditions.checkNotNull(subarrayName);
            Preconditions.checkNotNull(readoutPattern);
            this.instrument = instrument;
            this.subarrayName = subarrayName;
            this.readoutPattern = readoutPattern;
            this.numOutputs = numOutputs;
        }

        @Override
        public int hashCode() {
            return Objects.hash(instrument, subarrayName, readoutPattern, numOutputs);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SubarrayKey)) {
                return false;
            }

            final SubarrayKey other = (SubarrayKey)obj;
            return instrument.equals(other.instrument)
                    && subarrayName.equals(other.subarrayName)
                    && readoutPattern.equals(other.readoutPattern)
                    && numOutputs == (other.numOutputs);
        }

        @Override
        public String toString() {
            return String.format(
                    "KEY: [%s, %s, %s, %s]",
                    instrument, subarrayName, readoutPattern, numOutputs);
        }
    }



    /**
     * Rebuilds the whole map from every frame time, flattened across subarrays, using the current
     * oss. It replaces any earlier map.
     */
    @CosiConstraint
    private void updateForOSSVersionChange() {
        Logger.getLogger(getClass().getCanonicalName())
                .fine(String.format("Recomputing available subarrays based on OSS version %s", oss.getVersion()));
        Map<?, ?> newSubarrayMap = partitionFrameTimeElements(
                oss,
                fFrameTimeProjections,
                fFrameTimes.stream()
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList()));
        // This cast is unchecked. The map shape follows from the projections passed to the
        // constructor.
        fSubarrayMap.set((T) newSubarrayMap);


    }


}
