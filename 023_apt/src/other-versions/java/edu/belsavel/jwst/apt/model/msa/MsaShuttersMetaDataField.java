/*
 * Stores per-shutter planning metadata as text and parses it back against the current catalog.
 * Each entry is "quadrant,row,column,reason" followed by zero or more source indices, and each
 * entry ends in ";". Loading turns the indices into catalog sources, and saving turns sources back
 * into their positions in the catalog list. Any parse problem surfaces as IllegalShutterException,
 * which stringToValue reports as unparsable metadata. Pointing and throughput queries are
 * forwarded to optional providers that may be null.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class MsaShuttersMetaDataField extends TinaCosiField<MsaShutterConfigurationMetaData> implements MsaExposureInformation, MsaSourceContextProvider {

    // Static Methods

    private static MsaShutterMetaData.Reason stringToReason(String that) {
        // Maps an unknown reason abbreviation to IllegalShutterException so it is reported like
        // any other malformed entry.
        try {
            return MsaShutterMetaData.Reason.getReason(that);
        } catch (IllegalArgumentException e) {
            throw new MsaShuttersField.IllegalShutterException(that);
        }
    }

    private static void setShutter(MsaShutterConfigurationMetaDataBuilder builder, String string, List<? extends PlannerSource> sources) {

        String[] parts = string.split(",");

        // At least four parts are needed: the 1-based quadrant, row and column, then the reason
        // abbreviation.
        if (parts.length < 4) {
            throw new MsaShuttersField.IllegalShutterException(string);
        }
        try {
            int quadrant = Integer.valueOf(parts[0]).intValue();
            int quadrantRow = Integer.valueOf(parts[1]).intValue();
            int quadrantColumn = Integer.valueOf(parts[2]).intValue();
            String reasonString = parts[3];

            Collection<PlannerSource> sourceList = new Vector<>();
            // Parts after the fourth are indices into sources. A tail of ",0,3" picks
            // sources.get(0) and sources.get(3); with only three sources, index 3 fails the range
            // check and the whole entry is rejected.
            for (int i = 4; i < parts.length; i++) {
                int sourceIndex = Integer.valueOf(parts[i]).intValue();

                if (sourceIndex >= 0 && sources.size() > sourceIndex) {
                    sourceList.add(sources.get(sourceIndex));
                } else {
                    throw new MsaShuttersField.IllegalShutterException(string);
                }
            }

            // The reason is parsed only after all indices, so a bad index is reported before a bad
            // reason.
            builder.setShutterMetaData(MsaLocation.getLocation(MsaLocation.Quadrant.values()[quadrant - 1], quadrantRow, quadrantColumn),
                    new MsaShutterMetaData(sourceList, stringToReason(reasonString)));
        } catch (NumberFormatException e) {
            throw new MsaShuttersField.IllegalShutterException(string);
        }
    }

    public static MsaShutterConfigurationMetaData loadFromString(String string, List<? extends PlannerSource> sources) {

        MsaMapMetaDataConfiguration configuration = new MsaMapMetaDataConfiguration();

        // Unlike MsaShuttersField there is no version tag or default state: "" splits to one empty
        // piece that is skipped, giving an empty configuration.
        String[] shutters = string.split(";");

        // No shutter information in the empty string
        if (shutters.length == 0) {
            return configuration;
        }

        for (String shutter : shutters) {
            if (!shutter.isEmpty()) {
                setShutter(configuration, shutter, sources);
            }
        }

        return configuration;
    }

    // Fields

    private final MsaPointingProvider fPointingProvider;
    private final MsaThroughputProvider fThroughputProvider;
    private final MsaCatalogProvider fCatalogProvider;

    // Construction

    public MsaShuttersMetaDataField(TinaDocumentElement container, String contents, boolean lenient,
            MsaPointingProvider pointingProvider,
            MsaThroughputProvider throughputProvider,
            MsaCatalogProvider catalogProvider) {
        super(container, contents, lenient);
        fPointingProvider = pointingProvider;
        fThroughputProvider = throughputProvider;
        fCatalogProvider = catalogProvider;

        Cosi.completeInitialization(this, MsaShuttersMetaDataField.class);
    }

    // MsaPointingProvider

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

    // CosiStringField

    @Override
    protected MsaShutterConfigurationMetaData stringToValue(String that) throws BrokenLinkException {
        try {
            // Stored indices are resolved against the catalog's current source list, so they match
            // the sources only while that list keeps the order it had when saved.
            return loadFromString(that, fCatalogProvider.getCatalog().getSources());
        } catch (MsaShuttersField.IllegalShutterException e) {
            throw makeBrokenLinkException(MsaDiagnosticText.UNPARSABLE_SHUTTER_META_DATA, e.getMessage());
        }
    }

    public static <T extends PlannerSource> String saveToString(MsaShutterConfigurationMetaData config, List<T> catalogSources) {
        // Without a configuration or a source list nothing is written.
        if (config == null || catalogSources == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        String seperator = ",";

        for (MsaLocation location : MsaLocation.getUniverseIterator()) {
            MsaShutterMetaData shutterMetaData = config.getShutterMetaData(location);

            // Locations whose reason is INVALID are omitted, so the text lists only shutters that
            // have a real reason.
            if (shutterMetaData.getReason() != MsaShutterMetaData.Reason.INVALID) {
                builder.append(location.getQuadrant().getNumber());
                builder.append(seperator);
                builder.append(location.getQuadrantRow());
                builder.append(seperator);
                builder.append(location.getQuadrantColumn());
                builder.append(seperator);
                builder.append(shutterMetaData.getReason().getAbbreviation());

                for (PlannerSource source : shutterMetaData.getSources()) {
                    builder.append(seperator);
                    // indexOf returns the position of the first element equal to source, and that
                    // position is what gets written.
                    builder.append(catalogSources.indexOf(source));
                }

                builder.append(";");
            }
        }

        return builder.toString();
    }

    @Override
    protected String valueToString(MsaShutterConfigurationMetaData value) {
        // With a value but no catalog provider, an empty source list is passed instead of null, so
        // the entries are still written.
        return saveToString(value, value != null && fCatalogProvider != null ? fCatalogProvider.getCatalog().getSources() : ImmutableList.<PlannerSource>of());
    }

    // MsaThroughputProvider

    @Override
    public Double getThroughput(MsaFramePoint framePoint) {
        return (fThroughputProvider == null) ? null : fThroughputProvider.getThroughput(framePoint);
    }

    // MsaShuttersMetaDataProvider

    @Override
    public MsaShutterConfigurationMetaData getMetaData() {
        // Reports this field's own parsed value as the metadata.
        return getValue();
    }

    // MsaSourceContextProvider

    @Override
    public MsaSourceContext getSourceContext() {
        // Same fallback as in MsaShuttersField: the container's context if it provides one,
        // otherwise a fresh default.
        if (getContainer() instanceof MsaSourceContextProvider) {
            return ((MsaSourceContextProvider)getContainer()).getSourceContext();
        } else {
            return new MsaSourceContext();
        }
    }
}
