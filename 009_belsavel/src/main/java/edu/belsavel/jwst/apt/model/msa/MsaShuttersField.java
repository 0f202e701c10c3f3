/*
 * Document field whose value is an MSA shutter Configuration, stored as text of the form
 * "[v=<version>]" followed by "quadrant,row,column;" entries. valueToString writes the open and
 * conflicting shutters through saveToString. stringToValue rebuilds a configuration from the PRD
 * initial state for the stored version, reopens each listed shutter, and turns parse errors into
 * broken-link diagnostics. Pointing, metadata, candidate and target queries go to providers passed
 * to the constructor, with null or empty results when a provider is absent. Static helpers also
 * encode slitlet lists, joining shutters with ";" and slitlets with "|".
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
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaMetaDataProvider;
import edu.belsavel.libmpt.providers.MsaPointingProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MsaShuttersField extends TinaCosiField<Configuration> implements
    MsaPointingProvider,
    MsaMetaDataProvider,
    MsaCandidatesProvider,
    MsaTargetsProvider,
    MsaSourceContextProvider {

    // Matches a version header such as "[v=123]"; group 4 holds the version.
    private static final String re1 = "(\\[)(v)(=)";
    /**
     * The version token may hold letters, digits, underscores, plus and minus, so "[v=-1]"
     * matches; the flags also accept an upper-case "V".
     */
    private static final String re4 = "([-+\\w]+)";
    private static final String re5 = "(\\])";

    public static final Pattern VERSION_RECOGNIZER = Pattern.compile(re1 + re4 + re5, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * Two slitlets holding shutters (1,2,3),(1,2,4) and (2,5,6) become "1,2,3;1,2,4|2,5,6"; both
     * joiners skip null entries.
     */
    public static String slitletsToString(List<Collection<InstrumentModel.ShutterIndex>> iSlitlets) {
        Function<InstrumentModel.ShutterIndex, String> lLocationToString = iLocation -> msaLocationToString(iLocation);
        Function<Collection<InstrumentModel.ShutterIndex>, String> lToString = iInput -> Joiner.on(";").skipNulls().join(Iterables.transform(iInput, lLocationToString));
        return Joiner.on("|").skipNulls().join(Iterables.transform(iSlitlets, lToString));
    }

    /**
     * Inverse of slitletsToString. An empty string yields an empty list rather than one empty
     * slitlet, and each slitlet becomes a set, so a shutter repeated within it appears once.
     * copyOf forces the lazy transforms, so a malformed shutter throws here.
     */
    public static List<Collection<InstrumentModel.ShutterIndex>> stringToSlitlets(String iSlitlets) {
        if (iSlitlets.isEmpty()) {
            return Collections.emptyList();
        }
        Function<String, InstrumentModel.ShutterIndex> lLocationFromString = iString -> msaLocationFromString(iString);
        Function<String, Collection<InstrumentModel.ShutterIndex>> lFromString = iInput -> ImmutableSet.copyOf(Iterables.transform(Splitter.on(";").split(iInput), lLocationFromString));
        return ImmutableList.copyOf(Iterables.transform(Splitter.on("|").split(iSlitlets), lFromString));
    }

    /**
     * Expects exactly three comma-separated integers, with the quadrant counted from 1: "2,10,35"
     * maps to the second Quadrant value, row 10 and column 35. A wrong part count or a non-integer
     * part, including one with spaces, throws IllegalShutterException; a quadrant number outside
     * the enum range throws ArrayIndexOutOfBoundsException instead.
     */
    static public MsaLocation msaLocationFromString(String iInfo) {
        String[] lParts = iInfo.split(",");
        if (lParts.length != 3) {
            throw new IllegalShutterException(iInfo);
        }
        try {
            int lQuadrant = Integer.valueOf(lParts[0]);
            int lRow = Integer.valueOf(lParts[1]);
            int lColumn = Integer.valueOf(lParts[2]);
            return MsaLocation.getLocation(Quadrant.values()[lQuadrant - 1], lRow, lColumn);
        } catch (NumberFormatException ex) {
            throw new IllegalShutterException(iInfo);
        }
    }

    /**
     * Writes the quadrant, the dispersion index, then the spatial index, the field order that
     * msaLocationFromString reads back as quadrant, row and column.
     */
    static public String msaLocationToString(InstrumentModel.ShutterIndex iLocation) {
        StringBuilder lBuilder = new StringBuilder();
        lBuilder.append(iLocation.quadrant());
        lBuilder.append(",");
        lBuilder.append(iLocation.quadrantDispersion());
        lBuilder.append(",");
        lBuilder.append(iLocation.quadrantSpatial());
        return lBuilder.toString();
    }

    private static void setShutter(Configuration.ModifiableConfiguration iBuilder, String iInfo) {
        iBuilder.setShutterState(msaLocationFromString(iInfo), ShutterState.OPEN);
    }

    /**
     * Null or empty input gives a copy of the current PRD shutter configuration. Otherwise the
     * header may appear anywhere because find is used, and everything after its closing bracket is
     * shutter data; a missing header throws IllegalVersionException. For example,
     * "[v=3]1,2,3;4,5,6;" keeps "3" as the stored version, starts from the version "0" initial
     * state and opens both listed shutters.
     */
    public static Configuration.ModifiableConfiguration loadFromString(String iConvertThis) {
        if (iConvertThis != null && !iConvertThis.isEmpty()) {
            Matcher m = VERSION_RECOGNIZER.matcher(iConvertThis);

            if (!m.find()) {
                throw new IllegalVersionException();
            }

            String lStoredVersion = m.group(4);

            // Any stored version other than "-1" is loaded against the version "0" initial state.
            String lVersion = "-1".equals(lStoredVersion) ? "-1" : "0";
            String lShutterData = iConvertThis.substring(m.end());

            // Prime the new Configuration with the stored open shutters.
            Set<InstrumentModel.ShutterIndex> lStoredOpenShutters = Arrays.stream(lShutterData.split(";")).filter(s -> !s.isEmpty()).map(MsaShuttersField::msaLocationFromString).collect(Collectors.toSet());

            // The base state comes from the PRD for lVersion, sized to the full MSA shutter count,
            // and the stored version text and parsed open set are passed along with it.
            Configuration.ModifiableConfiguration lNewConfig = new ArrayConfiguration((Configuration) PrdManager.getInstance().getMsaStateByVersion(lVersion), MsaDimensions.getShutterCount(), lStoredVersion, lStoredOpenShutters);

            // Each listed shutter is also set OPEN explicitly on the new configuration. Empty
            // segments, such as those from a leading or doubled ";", are skipped, and data made
            // only of ";" characters splits to an empty array and returns early.
            String[] lParts = lShutterData.split(";");
            if (lParts.length == 0) {
                return lNewConfig;
            }
            for (String lInfo : lParts) {
                if (!lInfo.isEmpty()) {
                    setShutter(lNewConfig, lInfo);
                }
            }
            return lNewConfig;
        }

        // Return a new Configuration if you do not pass an existing one from the file.
        return new ArrayConfiguration((Configuration) PrdManager.getInstance().getCurrentMsaShutterConfiguration());
    }

    /**
     * Any provider may be null; the getters below then return null, or an empty collection for
     * targets and candidates, instead of throwing.
     */
    private final MsaPointingProvider fPointingProvider;
    private final MsaMetaDataProvider fMetaDataProvider;
    private final MsaCandidatesProvider fSourcesProvider;
    private final MsaTargetsProvider fTargetSourcesProvider;
    /**
     * The constructor does not set this, so it stays null until setNirSpecShutterOffsetModel is
     * called.
     */
    private MsaShutterOffsetModel fMsaShutterOffsetModel;

    public MsaShuttersField(TinaDocumentElement iContainer, String iName, boolean iIsRequired, MsaPointingProvider iPointingProvider, MsaMetaDataProvider iMetaDataProvider, MsaCandidatesProvider iSourcesProvider, MsaTargetsProvider iTargetSourcesProvider) {
        super(iContainer, iName, iIsRequired);
        fPointingProvider = iPointingProvider;
        fMetaDataProvider = iMetaDataProvider;
        fSourcesProvider = iSourcesProvider;
        fTargetSourcesProvider = iTargetSourcesProvider;
        // Called last, after all provider fields are assigned.
        Cosi.completeInitialization(this, MsaShuttersField.class);
    }

    public MsaShutterOffsetModel getNirSpecShutterOffsetModel() {
        return fMsaShutterOffsetModel;
    }

    public void setNirSpecShutterOffsetModel(MsaShutterOffsetModel iMsaShutterOffsetModel) {
        fMsaShutterOffsetModel = iMsaShutterOffsetModel;
    }

    @Override
    public ConfigurationMetaData getMetaData() {
        if (fMetaDataProvider == null) {
            return null;
        }
        return fMetaDataProvider.getMetaData();
    }

    @Override
    public Set<? extends Source> getTargets() {
        if (fTargetSourcesProvider == null) {
            return ImmutableSet.of();
        }
        return fTargetSourcesProvider.getTargets();
    }

    @Override
    public MsaCoords getPosition() {
        if (fPointingProvider == null) {
            return null;
        }
        return fPointingProvider.getPosition();
    }

    @Override
    public Angle getV3Pa() {
        if (fPointingProvider == null) {
            return null;
        }
        return fPointingProvider.getV3Pa();
    }

    /**
     * The V3 position angle under its older name.
     */
    public Angle getRoll() {
        return getV3Pa();
    }

    @Override
    public PointingAndOrient getPointingAndOrient() {
        if (fPointingProvider == null) {
            return null;
        }
        return fPointingProvider.getPointingAndOrient();
    }

    @Override
    public Angle getTheta() {
        if (fPointingProvider == null) {
            return null;
        }
        return fPointingProvider.getTheta();
    }

    @Override
    public Filter getFilter() {
        if (fPointingProvider == null) {
            return null;
        }
        return fPointingProvider.getFilter();
    }

    @Override
    public List<? extends Source> getCandidates() {
        if (fSourcesProvider == null) {
            return ImmutableList.of();
        }
        return fSourcesProvider.getCandidates();
    }

    /**
     * Uses the container's context when the container provides one; otherwise a new default
     * context is created on each call.
     */
    @Override
    public MsaSourceContext getSourceContext() {
        if (getContainer() instanceof MsaSourceContextProvider) {
            return ((MsaSourceContextProvider)getContainer()).getSourceContext();
        } else {
            return new MsaSourceContext();
        }
    }

    /**
     * Thrown when no "[v=...]" header is found.
     */
    @SuppressWarnings("serial") static public class IllegalVersionException extends IllegalArgumentException {
        /* Marker class */ }

    /**
     * The message is the unparsable shutter text, which later appears in the diagnostic.
     */
    @SuppressWarnings("serial") static public class IllegalShutterException extends IllegalArgumentException {
        public IllegalShutterException(String iMessage) {
            super(iMessage);
        }
    }

    /**
     * Only the two parse exceptions become BrokenLinkException diagnostics; others, such as an
     * out-of-range quadrant index, propagate unchanged.
     */
    @Override
    protected Configuration stringToValue(String iConvertThis) throws BrokenLinkException {
        try {
            return loadFromString(iConvertThis);
        } catch (IllegalVersionException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.REGEXP, "No Version number present for shutter state.");
        } catch (IllegalShutterException e) {
            throw makeBrokenLinkException(MsaDiagnosticText.UNPARSABLE_SHUTTER_INFORMATION, e.getMessage());
        }
    }

    /**
     * A null configuration is written as the empty string, which loadFromString reads back as a
     * copy of the current configuration. Every location is visited in universe order, and each
     * written shutter ends with ";", as in "[v=0]1,2,3;".
     */
    static public String saveToString(Configuration iConfig) {
        if (iConfig == null) {
            return "";
        }
        StringBuilder lBuilder = new StringBuilder("[v=");
        lBuilder.append(iConfig.getVersionOfInitialState());
        lBuilder.append("]");
        for (MsaLocation lLocation : MsaLocation.getUniverseIterator()) {
            ShutterState lData = iConfig.getShutterState(lLocation);
            Set<InstrumentModel.ShutterIndex> conflicts = iConfig.getConflicts();
            // Conflicting shutters are written like open ones, so after reloading they come back
            // as OPEN.
            if (lData == ShutterState.OPEN || conflicts.contains(lLocation)) {
                lBuilder.append(msaLocationToString(lLocation));
                lBuilder.append(";");
            }
        }
        return lBuilder.toString();
    }

    @Override
    protected String valueToString(Configuration iConvertThis) {
        return saveToString(iConvertThis);
    }
}
