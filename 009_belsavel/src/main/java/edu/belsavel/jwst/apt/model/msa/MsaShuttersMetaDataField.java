/*
 * Holds the per-shutter metadata of an MSA configuration as a field and converts it to and from
 * text. Each shutter is written as "quadrant,row,column,reason[,sourceIndex...]", entries are
 * separated by ';', and each source index points into the catalog list from the catalog provider.
 * stringToValue parses through loadFromString and setShutter and turns any IllegalShutterException
 * into a broken-link diagnostic. valueToString writes through saveToString. Pointing, orientation
 * and filter queries are passed on to the pointing provider, and the source context comes from the
 * container when it can supply one.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogProvider;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.MapConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaExposureInformation;
import edu.belsavel.libmpt.providers.MsaPointingProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class MsaShuttersMetaDataField extends TinaCosiField<ConfigurationMetaData> implements MsaExposureInformation, MsaSourceContextProvider {

    private final MsaPointingProvider fPointingProvider;
    private final MsaCatalogProvider fCatalogProvider;

    @Override
    public MsaSourceContext getSourceContext() {
        // Return the MSA configuration's source context, so that the view will match the model.
        if (getContainer() instanceof MsaSourceContextProvider) {
            return ((MsaSourceContextProvider)getContainer()).getSourceContext();
        }

        // Otherwise, there is no relationship here so return anything
        return new MsaSourceContext();
    }

    /**
     * Each pointing getter below returns null when no pointing provider was given, so callers must
     * handle null.
     */
    public MsaCoords getPosition() {
        if (fPointingProvider == null) return null;
        return fPointingProvider.getPosition();
    }

    public Angle getV3Pa() {
        if (fPointingProvider == null) return null;
        return fPointingProvider.getV3Pa();
    }

    public PointingAndOrient getPointingAndOrient() {
        if (fPointingProvider == null) return null;
        return fPointingProvider.getPointingAndOrient();
    }

    public Angle getTheta() {
        if (fPointingProvider == null) return null;
        return fPointingProvider.getTheta();
    }

    public Filter getFilter() {
        if (fPointingProvider == null) return null;
        return fPointingProvider.getFilter();
    }

    public MsaShuttersMetaDataField(TinaDocumentElement iContainer, String iName, boolean iIsRequired, MsaPointingProvider iPointingProvider, MsaCatalogProvider iCatalogProvider) {
        super(iContainer, iName, iIsRequired);
        fPointingProvider = iPointingProvider;
        fCatalogProvider = iCatalogProvider;
        Cosi.completeInitialization(this, MsaShuttersMetaDataField.class);
    }

    /**
     * Rethrows IllegalArgumentException as IllegalShutterException, so that every parse failure in
     * this class surfaces as one exception type.
     */
    private static ShutterMetaData.Reason stringToReason(String iR) {
        try {
            return ShutterMetaData.Reason.getReason(iR);
        }
        catch (IllegalArgumentException e) {
            throw new MsaShuttersField.IllegalShutterException(iR);
        }
    }

    /**
     * Parses one entry such as "2,10,5,<reason>,0,3": quadrant 2, row 10, column 5, a reason
     * abbreviation, then the sources at indexes 0 and 3 of iSources. Quadrant numbers are 1-based,
     * so quadrant 1 maps to Quadrant.values()[0].
     */
    private static void setShutter(ConfigurationMetaData.ModifiableConfigurationMetaData iBuilder,
                                   String iInfo,
                                   List<? extends Source> iSources) {
        // Parse the string representation
        String lParts[] = iInfo.split(",");
        // Fewer than four parts means the quadrant, row, column or reason is missing.
        if (lParts.length < 4) {
            throw new MsaShuttersField.IllegalShutterException(iInfo);
        }

        try {

            // Get the coordinates
            int lQuadrant = Integer.valueOf(lParts[0]);
            int lRow = Integer.valueOf(lParts[1]);
            int lColumn = Integer.valueOf(lParts[2]);

            // Get the reason
            String lReason = lParts[3];

            // Now get the sources
            Collection<Source> lTargets = new Vector<>();
            // Every part after the fourth is a source index. An entry of exactly four parts gives
            // a shutter with no sources.
            for (int i=4; i<lParts.length; i++) {
                int lIndex = Integer.valueOf(lParts[i]);

                // Make sure we have a reasonable candidate
                if (lIndex < 0 || iSources.size() <= lIndex) {
                    throw new MsaShuttersField.IllegalShutterException(iInfo);
                }

                lTargets.add(iSources.get(lIndex));
            }

            // Set the shutter info
            iBuilder.setShutterMetaData(MsaLocation.getLocation(Quadrant.values()[lQuadrant-1], lRow, lColumn),
                                        new ShutterMetaData(lTargets, stringToReason(lReason)));
        } catch (NumberFormatException ex) {
            // A non-numeric quadrant, row, column or index, such as "a,1,1,...", is reported as an
            // illegal shutter for the whole entry.
            throw new MsaShuttersField.IllegalShutterException(iInfo);
        }

    }

    /**
     * Builds a fresh map and applies each ';'-separated entry to it. An entry that is not valid
     * stops the load with IllegalShutterException.
     */
    public static ConfigurationMetaData loadFromString(String iConvertThis,
                                                       List<? extends Source> iCandidates) {
        MapConfigurationMetaData lData = new MapConfigurationMetaData();
        String[] lParts = iConvertThis.split(";");
        // A string made only of ';' characters splits to an empty array. An empty string instead
        // gives one empty part, which the loop skips.
        if (lParts.length == 0) {
            return lData;
        }
        for (String lInfo : lParts) {
            // This is needed to take care of trailing ';'
            if (!lInfo.isEmpty()) {
                setShutter((ConfigurationMetaData.ModifiableConfigurationMetaData) lData, lInfo, iCandidates);
            }
        }
        return lData;
    }

    @Override
    protected ConfigurationMetaData stringToValue(String iConvertThis) throws BrokenLinkException {
        ConfigurationMetaData lMetaData = null;
        try {
            // Source indexes are resolved against the catalog's current source list, so they only
            // stay meaningful while that list keeps its order.
            lMetaData = loadFromString(iConvertThis, fCatalogProvider.getCatalog().getSources());
        }
        catch (MsaShuttersField.IllegalShutterException e) {
            // The exception message carries the offending entry into the diagnostic text.
            throw makeBrokenLinkException(MsaDiagnosticText.UNPARSABLE_SHUTTER_META_DATA, e.getMessage());
        }
        return lMetaData;
    }

    /**
     * Walks the locations in the order the universe iterator gives and writes only shutters whose
     * reason is not INVALID. Each entry ends with ';', which loadFromString tolerates. Null input
     * gives "".
     */
    public static <T extends Source> String saveToString(ConfigurationMetaData iConvertThis,
                                                         List<T> iCandidateSet) {
        if (iConvertThis == null || iCandidateSet == null) {
            return "";
        }

        // Save the ShutterMetaData objects
        StringBuilder lBuilder = new StringBuilder();
        for (MsaLocation lLocation : MsaLocation.getUniverseIterator()) {
            ShutterMetaData lData = iConvertThis.getShutterMetaData(lLocation);
            if (lData.getReason() != ShutterMetaData.Reason.INVALID) {
                // Writes the quadrant number, dispersion and spatial index in the same order that
                // setShutter reads back.
                lBuilder.append(lLocation.getQuadrant().getNumber());
                lBuilder.append(",");
                lBuilder.append(lLocation.quadrantDispersion());
                lBuilder.append(",");
                lBuilder.append(lLocation.quadrantSpatial());
                lBuilder.append(",");
                lBuilder.append(lData.getReason().getAbbreviation());

                // Use the index associated with the target
                for (Source lSource : lData.getSources()) {
                    lBuilder.append(",");
                    // indexOf relies on MsaSource.equals, which compares only the id and
                    // coordinates. A source that is not in the list is written as -1.
                    int lIndex = iCandidateSet.indexOf(lSource);
                    lBuilder.append(lIndex);
                }
                lBuilder.append(";");
            }
        }
        return lBuilder.toString();
    }

    @Override
    protected String valueToString(ConfigurationMetaData iConvertThis) {
        // With no value or no catalog provider, an empty list is passed. For a null value,
        // saveToString returns "" anyway.
        List<? extends Source> lSources = (iConvertThis == null || fCatalogProvider == null ? ImmutableList.of() : fCatalogProvider.getCatalog().getSources());
        return saveToString(iConvertThis, lSources);
    }

    public ConfigurationMetaData getMetaData() {
        return (ConfigurationMetaData) getValue();
    }


}
