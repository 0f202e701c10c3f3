/*
 * Converts MSA shutter configurations to and from a compact text form and exposes the result as a
 * document field, while forwarding pointing, metadata, candidate and target queries to optional
 * providers. loadFromString reads a "[v=N]" tag, takes the initial array state for PRD version N,
 * then marks each listed "quadrant,row,column" location OPEN. saveToString writes the tag and
 * lists every OPEN location, each followed by ";". stringToValue and valueToString tie those two
 * methods to the field and turn parse failures into broken-link diagnostics. A separate pair of
 * methods encodes groups of locations, joined with ";" inside a group and "|" between groups.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidatesProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaTargetsProvider;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsaShuttersField extends TinaCosiField<MsaShutterConfiguration> implements MsaPointingProvider, MsaMetaDataProvider, MsaCandidatesProvider, MsaTargetsProvider, MsaSourceContextProvider {

    // Static Fields

    private static final String re1="(\\[)(v)(=)";	// Square Braces 1, Alphanum 1, Equals 1
    private static final String re4="([-+]?\\d+)";	// Integer Number 1
    private static final String re5="(\\])";	// Closing Square Brace 1

    /**
     * There are five capture groups: "[", "v", "=", the integer and "]". loadFromString reads
     * group 4. CASE_INSENSITIVE lets "[V=3]" match as well as "[v=3]".
     */
    public static final Pattern VERSION_RECOGNIZER = Pattern.compile(re1+re4+re5, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    // Exceptions

    public static class IllegalShutterException extends IllegalArgumentException {
        public IllegalShutterException(String string) {
            super(string);
        }
    }

    public static class IllegalVersionException extends IllegalArgumentException {
    }

    // Static

    // Conversion from collection of collections of locations to string.
    public static String slitletsToString(Collection<Collection<MsaLocation>> slitlets) {

        // A function that transforms a MsaLocation into a string.
        Function<MsaLocation, String> locationToString = new Function<MsaLocation, String>() {
            @Override
            public String apply(MsaLocation location) {
                return msaLocationToString(location);
            }};

        // A function that transforms a collection of MsaLocations into a string.
        Function<Collection<MsaLocation>, String> collectionToString = new Function<Collection<MsaLocation>, String>() {
            @Override
            public String apply(Collection<MsaLocation> locations) {
                // Locations inside one slitlet are joined with ";", e.g. quadrant 1, row 2,
                // columns 5 and 6 give "1,2,5;1,2,6". Whole slitlets are then joined with "|".
                return (Joiner.on(";").skipNulls()).join(Iterables.transform(locations, locationToString));
            }};

        // Apply each transform and return the result
        return (Joiner.on("|").skipNulls()).join(Iterables.transform(slitlets, collectionToString));
    }

    // Conversion from string to collection of collections of locations.
    public static Collection<Collection<MsaLocation>> stringToSlitlets(String string) {

        // A function that transforms a string into a MsaLocation.
        Function<String, MsaLocation> locationFromString = new Function<String, MsaLocation>() {
            @Override
            public MsaLocation apply(String string) {
                return msaLocationFromString(string);
            }};

        // A function that transforms a string into a collection of MsaLocations.
        Function<String, Collection<MsaLocation>> collectionFromString = new Function<String, Collection<MsaLocation>>() {
            @Override
            public Collection<MsaLocation> apply(String string) {
                // ImmutableSet.copyOf drops repeated locations and evaluates the lazy transform at
                // once, so a bad piece throws IllegalShutterException before the method returns.
                // An empty input still splits into one empty piece, which fails the three-part
                // check in msaLocationFromString.
                return ImmutableSet.copyOf(Iterables.transform(Splitter.on(";").split(string), locationFromString));
            }};

        // Apply each transform and return the result
        return ImmutableSet.copyOf(Iterables.transform(Splitter.on("|").split(string), collectionFromString));
    }

    public static MsaLocation msaLocationFromString(String string) {
        // Expects exactly "quadrant,row,column", e.g. "4,10,7". Any other comma count or a
        // non-integer part raises IllegalShutterException with the raw text as its message.
        String[] parts = string.split(",");

        if (parts.length != 3)
            throw new IllegalShutterException(string);

        try {
            int quadrant = Integer.valueOf(parts[0]).intValue();
            int quadrantRow = Integer.valueOf(parts[1]).intValue();
            int quadrantColumn = Integer.valueOf(parts[2]).intValue();

            // Quadrant numbers in the text start at 1, so 4 selects Quadrant.values()[3].
            return MsaLocation.getLocation(MsaLocation.Quadrant.values()[quadrant - 1], quadrantRow, quadrantColumn);

        } catch (NumberFormatException e) {
            throw new IllegalShutterException(string);
        }

    }

    public static String msaLocationToString(MsaLocation msaLocation) {
        StringBuilder builder = new StringBuilder();

        builder.append(msaLocation.getQuadrant().getNumber());
        builder.append(",");
        builder.append(msaLocation.getQuadrantRow());
        builder.append(",");
        builder.append(msaLocation.getQuadrantColumn());
        return builder.toString();
    }

    private static void setShutter(MsaShutterConfigurationBuilder builder, String shutter) {
        // Every location listed in the saved text is opened; unlisted shutters keep the state the
        // versioned initial configuration gave them.
        builder.setShutter(msaLocationFromString(shutter), MsaShutterData.State.OPEN);

    }

    public static MsaShutterConfiguration loadFromString(String string) {
        // Null or empty text means no stored configuration, so the PRD's current MSA state is
        // returned and no version tag is required.
        if (string == null || string.isEmpty()) {
            return PrdManager.getInstance().getCurrentMsaState();
        }

        //Get the version number of the PRD spec from the string, so we can tell it to getMsaStateByVersion.
        //Do the regular expression check for it.
        Matcher m = VERSION_RECOGNIZER.matcher(string);
        // find() searches the whole string, so the tag need not lead, and substring(m.end()) keeps
        // only what follows "]". For "[v=3]1,2,5;4,10,7;" the version is "3" and the remainder is
        // "1,2,5;4,10,7;".
        if (!m.find()) throw new IllegalVersionException();
        String versionNumber = m.group(4);
        string = string.substring(m.end());



        // Starts from the array state of that PRD version; the same object is the builder that
        // setShutter updates.
        MsaArrayConfiguration configuration = new MsaArrayConfiguration(PrdManager.getInstance().getMsaStateByVersion(versionNumber));

        // String.split drops trailing empty pieces, so "1,2,5;" yields one piece. An empty
        // remainder yields a single empty piece that the loop skips, and a remainder of only ";"
        // yields none.
        String[] shutters = string.split(";");

        // No slits open in the empty string
        if (shutters.length == 0)
            return configuration;

        for (String shutter : shutters) {
            if (!shutter.isEmpty())
                setShutter(configuration, shutter);
        }
        return configuration;
    }

    // Fields

    private final MsaPointingProvider fPointingProvider;
    /**
     * Like fPointingProvider, these may be null; the accessors then return null, or an empty
     * immutable collection for candidates and targets.
     */
    private final MsaMetaDataProvider fMetaDataProvider;
    private final MsaCandidatesProvider fSourcesProvider;
    private final MsaTargetsProvider fTargetSourcesProvider;

    // Construction

    public MsaShuttersField(TinaDocumentElement container, String contents, boolean lenient,
            MsaPointingProvider pointingProvider,
            MsaMetaDataProvider metaDataProvider,
            MsaCandidatesProvider sourcesProvider,
            MsaTargetsProvider targetSourcesProvider) {

        super(container, contents, lenient);

        fPointingProvider = pointingProvider;
        fMetaDataProvider = metaDataProvider;
        fSourcesProvider = sourcesProvider;
        fTargetSourcesProvider = targetSourcesProvider;

        Cosi.completeInitialization(this, MsaShuttersField.class);
    }

    // Access

    @Override
    public MsaShutterConfigurationMetaData getMetaData() {
        return (fMetaDataProvider == null) ? null : fMetaDataProvider.getMetaData();
    }

    @Override
    public Set<? extends PlannerSource> getTargets() {
        return (fTargetSourcesProvider == null) ? ImmutableSet.<PlannerSource>of() : fTargetSourcesProvider.getTargets();
    }

    @Override
    public MsaCoords getPosition() {
        return (fPointingProvider == null) ? null : fPointingProvider.getPosition();
    }

    @Override
    public Angle getRoll() {
        return (fPointingProvider == null) ? null : fPointingProvider.getRoll();
    }

    @Override
    public PointingAndOrient getPointingAndOrient() {
        return (fPointingProvider == null) ? null : fPointingProvider.getPointingAndOrient();
    }

    @Override
    public Angle getTheta() {
        return (fPointingProvider == null) ? null : fPointingProvider.getTheta();
    }

    @Override
    public List<? extends PlannerSource> getCandidates() {
        return (fSourcesProvider == null) ? ImmutableList.<PlannerSource>of() : fSourcesProvider.getCandidates();
    }

    @Override
    public MsaSourceContext getSourceContext() {
        // Uses the container's context when it can supply one; otherwise a new default context is
        // created on each call.
        if (getContainer() instanceof MsaSourceContextProvider) {
            return ((MsaSourceContextProvider)getContainer()).getSourceContext();
        } else {
            return new MsaSourceContext();
        }
    }

    // CosiStringField

    @Override
    protected MsaShutterConfiguration stringToValue(String that) throws BrokenLinkException {
        try {
            // Only the two parse exceptions are translated. A missing tag becomes a REGEXP
            // diagnostic with a fixed message, and a bad location becomes an unparsable-shutter
            // diagnostic carrying the offending text.
            return loadFromString(that);
        } catch (IllegalVersionException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.REGEXP, "No Version number present for shutter state.");
        } catch (IllegalShutterException e) {
            throw makeBrokenLinkException(MsaDiagnosticText.UNPARSABLE_SHUTTER_INFORMATION, e.getMessage());
        }
    }

    public static String saveToString(MsaShutterConfiguration config) {
        // A null configuration is saved as the empty string, which loadFromString reads back as
        // the PRD's current state rather than as null.
        if (config == null)
            return "";

        // Output has the form "[v=3]1,2,5;4,10,7;": the version of the configuration's initial
        // state, then each OPEN location followed by ";", in the order getUniverseIterator yields
        // them.
        StringBuilder builder = new StringBuilder("[v=");
        builder.append(config.getVersionOfInitialState());
        builder.append("]");
        String seperator = ";";

        for (MsaLocation location : MsaLocation.getUniverseIterator()) {
            // Only OPEN is recorded; CLOSED and stuck states are not written and come back from
            // the versioned initial state on load.
            if (config.getShutter(location) == MsaShutterData.State.OPEN) {
                builder.append(msaLocationToString(location));
                builder.append(seperator);
            }
        }

        return builder.toString();
    }

    @Override
    protected String valueToString(MsaShutterConfiguration value) {
        return saveToString(value);
    }

}
