/*
 * Writes a plain-text, fixed-width report of a Roman proposal's survey plan. For each survey step
 * it prints the visit count. When the step has a pass plan, it adds each observation's slew
 * distances and one table row per prototype exposure. A legend built from OBSERVATION_FIELDS
 * follows the steps. If the document has region targets, the report then gives each target's
 * reference position, planned orient and point table, plus a second legend. The static field maps
 * drive both the header row and the legend text, so their key order must match the column order of
 * the format strings.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.utilities.EmptyUtils;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RomanPointingsReportExporter extends TinaExportActionImproved<RomanProposalSpecification> {

    /**
     * Column name to legend text; LinkedHashMap keeps insertion order, which is the order the
     * thirteen header cells are printed in and must line up with the thirteen conversions of
     * HEADER_FORMAT and VALUE_FORMAT.
     */
    private static final Map<String, String> OBSERVATION_FIELDS;
    /**
     * Legend text only; the region point table names its own columns in exportRegionTarget,
     * including an "Index" column that has no entry here.
     */
    private static final Map<String, String> REGION_TARGET_FIELDS;
    static {
        Map<String, String> lObservationFields = new LinkedHashMap<>();
        lObservationFields.put("Tile", "Mosaic tile number");
        lObservationFields.put("Exposure", "Exposure specification number");
        lObservationFields.put("V2", "V2 in arcseconds relative to the pointing aperture");
        lObservationFields.put("V3", "V3 in arcseconds relative to the pointing aperture");
        lObservationFields.put("Dither X", "Ideal X offset from the dither");
        lObservationFields.put("Dither Y", "Ideal Y offset from the dither");
        lObservationFields.put("Subpixel X", "Ideal X offset from the subpixel dither");
        lObservationFields.put("Subpixel Y", "Ideal Y offset from the subpixel dither");
        lObservationFields.put("dDist", "Dither distance in degrees");
        lObservationFields.put("Tile X", "Ideal X offset from the mosaic, tile size if calculated from the dimensions of the Aperture");
        lObservationFields.put("Tile Y", "Ideal Y offset from the mosaic, tile size if calculated from the dimensions of the Aperture");
        lObservationFields.put("Total X", "Total X ideal offset, treated as being in the pointing aperture ideal frame for pointing calculations");
        lObservationFields.put("Total Y", "Total Y ideal offset, treated as being in the pointing aperture ideal frame for pointing calculations");
        // Made read-only because the map is static and shared by every exporter instance.
        OBSERVATION_FIELDS = Collections.unmodifiableMap(lObservationFields);

        Map<String, String> lRegionTargetFields = new LinkedHashMap<>();
        lRegionTargetFields.put("RA", "Right Ascension of the region target point in degrees");
        lRegionTargetFields.put("Dec", "Declination of the region target point in degrees");
        lRegionTargetFields.put("V2", "V2 in arcseconds relative to the reference position of the region target");
        lRegionTargetFields.put("V3", "V3 in arcseconds relative to the reference position of the region target");
        REGION_TARGET_FIELDS = Collections.unmodifiableMap(lRegionTargetFields);
    }

    /**
     * Decimal places kept by format(); with 5, the scale factor there is 100000.
     */
    public static final int COORDINATE_PRECISION = 5;

    public static final String HEADER_FORMAT = "    %8s%10s%14s%14s%10s%10s%12s%12s%12s%14s%14s%14s%14s%n";
    /**
     * Differs from HEADER_FORMAT only in the ninth column, %12.6f, because dDist is passed as a
     * raw double while every other cell is passed as a preformatted string of the same width.
     */
    public static final String VALUE_FORMAT  = "    %8s%10s%14s%14s%10s%10s%12s%12s%12.6f%14s%14s%14s%14s%n";

    public RomanPointingsReportExporter(String iName, String iType, HeaderProvider iProvider, RomanProposalSpecification iDocument) {
        super(iName, iType, iProvider, iDocument);
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) throws IOException {

        iWriter.println(iProvider.getHeader(""));

        RomanSurveyPlan lPlan = getDocument().getSurveyPlan();
        List<RomanSurveyStep> lSteps = lPlan.getSurveySteps();

        // Each step gets a title line, its body and a trailing blank line.
        for(RomanSurveyStep lStep : lSteps) {
            iWriter.format("Survey Step %s%n", lStep.getNumber());
            exportStep(iWriter, lStep);
            iWriter.println();
        }

        // println adds its own line break after the two in the string, giving three breaks before
        // the legend.
        iWriter.println("\n\n");
        iWriter.println("Legend:");
        for(Map.Entry<String, String> lKey : OBSERVATION_FIELDS.entrySet()) {
            iWriter.format("%10s: %s%n", lKey.getKey(), lKey.getValue());
        }

        List<RomanRegionTarget> regionTargets = getDocument().getTargets().getRegionTargets();
        // The region target section and its legend appear only when the list is non-empty; the
        // list itself is dereferenced, so it must not be null.
        if(!regionTargets.isEmpty()) {
            // A 162-dash rule separates the pointing tables from the region target section.
            iWriter.println("\n\n" + "-".repeat(162));
            regionTargets.forEach(target -> exportRegionTarget(iWriter, target));

            iWriter.println("\n\n");
            iWriter.println("Legend:");
            for (Map.Entry<String, String> lKey : REGION_TARGET_FIELDS.entrySet()) {
                iWriter.format("%10s: %s%n", lKey.getKey(), lKey.getValue());
            }
        }
    }

    /**
     * Prints the visit count first, so a step without a pass plan still shows that line and
     * nothing else.
     */
    private void exportStep(PrintWriter iWriter, RomanSurveyStep iStep) {
        iWriter.format("Total Visits: %s%n%n", iStep.getNumberOfVisits());
        if(iStep.getPassPlan() == null) {
            return;
        }
        for(RomanObservation lObs : iStep.getPassPlan().getObservations()) {
            iWriter.format("    Observation %s%n", lObs.getNumber());
            // The initial slew distance is computed against the pass plan's whole observation
            // list, not just this observation.
            iWriter.format("    Initial Slew Distance (deg) %9.6f%n", lObs.getSlewDistanceToObs(iStep.getPassPlan().getObservations()));
            iWriter.format("    Slew Back Distance (deg) %9.6f%n", lObs.getSlewBackDistance());
            exportObservation(iWriter, lObs);
        }
    }

    private void exportObservation(PrintWriter iWriter, RomanObservation iObservation) {
        iWriter.format("    Aperture: %s%n", iObservation.getDefaultAperture());
        iWriter.format("    Pointing Aperture: %s%n", iObservation.getPointingAperture());
        iWriter.println("    Prototype Exposures:");
        // The key set becomes the varargs array, one name per %s conversion in the header format.
        iWriter.format(HEADER_FORMAT, OBSERVATION_FIELDS.keySet().toArray());
        // Holds the previous row's exposure for the dDist column; it is reset for each
        // observation, so distances never span two observations.
        RomanObservation.PrototypeExposure lPrevExp = null;

        for(RomanObservation.PrototypeExposure lExp : iObservation.getPrototypeExposures()) {
            // Ninth argument: for the first exposure the int 0 is promoted to double by the
            // conditional, printing 0.000000; later rows give the V2V3 distance from the previous
            // exposure in degrees.
            iWriter.format(VALUE_FORMAT,
                    lExp.getTileIndex(),
                    lExp.getExposureIndex(),
                    format(lExp.getV2V3().v2().inArcsecs()),
                    format(lExp.getV2V3().v3().inArcsecs()),
                    format(lExp.getDitherOffset().getX()),
                    format(lExp.getDitherOffset().getY()),
                    format(lExp.getSubDitherOffset().getX()),
                    format(lExp.getSubDitherOffset().getY()),
                    lPrevExp == null ? 0 : lPrevExp.getV2V3().distanceTo(lExp.getV2V3()).inDegrees(),
                    format(lExp.getTileOffset().getX()),
                    format(lExp.getTileOffset().getY()),
                    format(lExp.getTotalOffset().getX()),
                    format(lExp.getTotalOffset().getY())
            );
            // Must be set after the row is printed, so the next row measures from this one.
            lPrevExp = lExp;
        }
    }

    /**
     * Prints the target name, its reference position ("--" when absent), its planned orient and a
     * table of its points built with TabularReportBuilder.
     */
    private void exportRegionTarget(PrintWriter iWriter, RomanRegionTarget iTarget) {
        iWriter.format("%n%nRegion Target: %s%n", iTarget.getName());
        EmptyUtils.ifNonNull(iTarget.getReferenceCoordinates(),
                coords -> iWriter.format("    Reference Position: %9.6f, %9.6f%n",
                        coords.ra().inDegrees(),
                        coords.dec().inDegrees()),
                () -> iWriter.format("    Reference Position: --%n"));

        iWriter.format("    Planned Orient: %s%n", iTarget.getPlannedOrientV3pa());

        iWriter.println("    Region Points:");
        TabularReportBuilder lBuilder = new TabularReportBuilder();
        lBuilder.appendColumns("Index", "RA", "Dec", "V2", "V3");
        int lIndex = 0;
        for(RomanRegionTarget.RomanRegionTargetPoint lPoint : iTarget.getRegionTargetPoints()) {
            // Incremented before use, so indices start at 1.
            lIndex++;
            lBuilder.appendData("Index", lIndex);
            // Missing coordinates are filled with "--" so that every row has a value in every
            // column.
            EmptyUtils.ifNonNull(lPoint.raDec(),
                    coords -> {
                        lBuilder.appendData("RA",  String.format("%6.3f", coords.ra().inDegrees()));
                        lBuilder.appendData("Dec", String.format("%6.3f", coords.dec().inDegrees()));
                    },
                    ()-> {
                        lBuilder.appendData("RA",  "--");
                        lBuilder.appendData("Dec", "--");
                    });

            EmptyUtils.ifNonNull(lPoint.v2v3(),
                    v2v3 -> {
                        lBuilder.appendData("V2", String.format("%9.3f", v2v3.v2().inArcsecs()));
                        lBuilder.appendData("V3", String.format("%9.3f", v2v3.v3().inArcsecs()));
                    },
                    () -> {
                        lBuilder.appendData("V2", "--");
                        lBuilder.appendData("V3", "--");
                    }
            );
        }
        // Layout options are set after all data is appended, before the table is rendered by
        // toString.
        lBuilder.setIncludeHeaderUnderline(false);
        lBuilder.setLeftIndent("    ");
        lBuilder.setColumnSeparator("    ");
        iWriter.write(lBuilder.toString());
    }

    /**
     * Rounds to COORDINATE_PRECISION decimals. For example, 12.3456789 × 100000 = 1234567.89,
     * which rounds to 1234568; dividing back gives 12.34568. It is also used for dither and tile
     * offsets, not only arcseconds.
     */
    private String format(double iArcsecs) {
        double lCoefficient = Math.pow(10, COORDINATE_PRECISION);
        return Double.toString(Math.round(iArcsecs * lCoefficient) / lCoefficient);
    }

}
