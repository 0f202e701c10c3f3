/*
 * Writes NIRSpec MSA target information as CSV files into a directory. Two kinds of file are
 * written: one per MSA visit listing target-acquisition reference stars, and one per planned MOS
 * exposure listing that exposure's targets. exportFile picks the observations and sends each one
 * to the writer that matches its template. Both writers project every source's sky position
 * through the MSA singleton, using the pointing and orient of that visit or exposure. They then
 * pass each value with its format string to formatCsv, which builds one row.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class ExportMsaTargetInfo extends MsaExportFileAction {
    /**
     * Key returned by getType to identify this export.
     */
    private static final String EXPORT_MSA_TARGETS = "msatargets";
    /**
     * Extension appended to MOS target file names. The TA file names hard-code ".csv" instead.
     */
    private static final String CSV = "csv";

    /**
     * Format strings used in formatCsv's (value, format) pairs. DEGREES gives 8 decimals for
     * RA/Dec of sources and fiducial points.
     */
    private static final String DEGREES = "%.8f";
    private static final String WAVELENGTH = "%+.8f"; // always shows the sign
    /**
     * Four decimals. Used for V2/V3 in arcseconds and also for the aperture PA and true-angle
     * columns, which hold degrees.
     */
    private static final String ARCSEC = "%.4f";
    /**
     * Three decimals for a source's offset within its shutter.
     */
    private static final String OFFSET = "%.3f";
    /**
     * Six decimals for a source's dispersion and spatial position on the MSA.
     */
    private static final String POSITION = "%.6f";

    /**
     * Used only for the source-type text column.
     */
    private static final String STRING = "%s";
    /**
     * Used for source ids and shutter quadrant, column and row indices. The value must be an
     * integral type or String.format throws.
     */
    private static final String INT = "%d";

    /**
     * The label passed to the superclass is the menu text. The proposal becomes the document read
     * by every export method.
     */
    public ExportMsaTargetInfo(JwstProposalSpecification iProposal) {
        super("Export MSA Target Info [.csv]...", iProposal);
    }

    @Override
    public File browseForFilename() {
        return browseForDirectory();
    }

    @Override
    public TinaExportAction.ExportResult doExport(String iName) throws Exception {
        // The given name is ignored: files always go to the default directory under their
        // generated names.
        return exportFile(getDefaultDirectory());
    }

    @Override
    public TinaExportFileAction.ExportFileResult exportFile(File iFile) throws IOException {
        // If one or more observations are selected, only export those
        final List<JwstObservation> lSelectedObservations = AbstractTinaController.getController().getContext().getCurrentDocumentElements().stream()
                                                                                   .filter(JwstObservation.class::isInstance)
                                                                                   .map(JwstObservation.class::cast)
                                                                                   .collect(Collectors.toList());

        // With nothing selected, every observation of the proposal is exported.
        final List<JwstObservation> lExportObservations = lSelectedObservations.isEmpty()
                                                          ? ((JwstProposalSpecification) getDocument()).getChildren(JwstObservation.class)
                                                          : lSelectedObservations;

        // Builds the file-name prefix. With no proposal information it stays empty, so names start
        // with "obs".
        String lPropIDString = ((JwstProposalSpecification) getDocument()).getProposalInformation() != null
                               ? ((JwstProposalSpecification) getDocument()).getProposalInformation().getProposalIdAsString()
                               : "";
        // A dash is added only to a non-empty id, e.g. "1234" becomes "1234-" and names read
        // "1234-obs…".
        if (!lPropIDString.isEmpty()) {
            lPropIDString = lPropIDString + "-";
        }

        for (JwstObservation lObs : lExportObservations) {
            final JwstTemplate<? extends JwstInstrument> lTemplate = lObs.getTemplate();
            // Reference-star files need both a target-acquisition template and an enabled TA.
            if (lTemplate instanceof NirSpecTargetAcqTemplate && lTemplate.hasTargetAcqEnabled()) {
                writeReferenceStarInfo(iFile, lPropIDString, lObs);
            }
            // Checked on its own rather than as an else branch. An observation whose template
            // passes both tests gets both kinds of file.
            if (lObs.getTemplate() instanceof NirSpecMosTemplate) {
                writeMsaTargetInfo(iFile, lPropIDString, (NirSpecMosTemplate) lObs.getTemplate());
            }
        }
        return new TinaExportFileAction.ExportFileResult(iFile, TinaExportAction.ExportStatus.SUCCESS);
    }

    /**
     * Writes one CSV per NirSpecMsaVisit child of the observation. Every row of a file uses that
     * visit's MSA acquisition pointing and orient.
     */
    private void writeReferenceStarInfo(File iDirectory, String iPropIDString, JwstObservation msaObservation) throws IOException {
        for (final NirSpecMsaVisit msaVisit : msaObservation.getChildren(NirSpecMsaVisit.class)) {
            final PointingAndOrient pointingAndOrient = msaVisit.getMsaAcqPointingAndOrient().get();
            // For example, prefix "1234-", observation "5" and visit 2 give "1234-obs5-2-TA.csv".
            final String fileName = iPropIDString + "obs" + msaObservation.getNumberAsString() + "-" + msaVisit.getNumber() + "-TA.csv";

            // FileWriter replaces any existing file of the same name. Try-with-resources flushes
            // and closes it even if a row fails.
            try (PrintWriter lWriter = new PrintWriter(new BufferedWriter(new FileWriter(new File(iDirectory, fileName))))) {
                // Sixteen column names. Their order must match the sixteen tuples passed to
                // formatCsv below. The header separates names with ", ", while data rows use ","
                // alone.
                lWriter.format("ID, "
                               + "Source RA (Degrees), "
                               + "Source Dec (Degrees), "
                               + "Source MSA Disp (meters), "
                               + "Source MSA Spat (meters), "
                               + "Aperture PA (Degrees), "
                               + "True Angle To Target (Degrees), "
                               + "Fiducial RA (Degrees), "
                               + "Fiducial Dec (Degrees), "
                               + "V2 (arcsec), "
                               + "V3 (arcsec), "
                               + "Quadrant, "
                               + "Column (Disp), "
                               + "Row (Spat), "
                               + "Offset (x), "
                               + "Offset (y)");
                // format adds no line break, so this ends the header line.
                lWriter.println();
                // Sorting by id gives the rows a stable order from one export to the next.
                msaVisit.getMsaReferenceStars()
                        .stream()
                        .sorted(Comparator.comparing(MsaSource::getId))
                        .forEach(msaSource -> {
                                     // The four projections use the same source and pointing. They
                                     // give the MSA plane position, the shutter index, the offset
                                     // inside that shutter, and V2/V3 in degrees. The first three
                                     // results are unwrapped with get().
                                     final MsaPoint point = MSA.getInstance().skyToMsa(msaSource.getCoords(), pointingAndOrient).get();
                                     final InstrumentModel.ShutterIndex msaLocation = MSA.getInstance().skyToShutterLocation(msaSource.getCoords(), pointingAndOrient).get();
                                     final MsaPoint shutterOffset = MSA.getInstance().getLocationOfSourceWithinShutter(msaSource.getCoords(), pointingAndOrient).get();
                                     final Point2D v2v3 = MSA.getInstance().skyToV2V3Degrees(msaSource.getCoords(), pointingAndOrient);
                                     // Aperture PA, true angle and fiducial RA/Dec come from the
                                     // visit's pointing, so they repeat on every row. V2/V3 are
                                     // converted from degrees to arcseconds, e.g. 0.1 degrees is
                                     // written as 360.0000.
                                     lWriter.println(formatCsv(Tuple2.of(msaSource.getId(), INT),
                                                               Tuple2.of(msaSource.getCoordinates().ra().inDegrees(), DEGREES),
                                                               Tuple2.of(msaSource.getCoordinates().dec().inDegrees(), DEGREES),
                                                               Tuple2.of(point.getDispersion(), POSITION),
                                                               Tuple2.of(point.getSpatial(), POSITION),
                                                               Tuple2.of(pointingAndOrient.getApa().inDegrees(), ARCSEC),
                                                               Tuple2.of(pointingAndOrient.getTheta().inDegrees(), ARCSEC),
                                                               Tuple2.of(pointingAndOrient.getPointing().getCoords().ra().inDegrees(), DEGREES),
                                                               Tuple2.of(pointingAndOrient.getPointing().getCoords().dec().inDegrees(), DEGREES),
                                                               Tuple2.of(Angle.degrees(v2v3.getX()).inArcsecs(), ARCSEC),
                                                               Tuple2.of(Angle.degrees(v2v3.getY()).inArcsecs(), ARCSEC),
                                                               Tuple2.of(msaLocation.quadrant(), INT),
                                                               Tuple2.of(msaLocation.quadrantDispersion(), INT),
                                                               Tuple2.of(msaLocation.quadrantSpatial(), INT),
                                                               Tuple2.of(shutterOffset.getDispersion(), OFFSET),
                                                               Tuple2.of(shutterOffset.getSpatial(), OFFSET)));
                                 }
                        );
            }
        }
    }

    /**
     * Writes one CSV per planned exposure of each exposure specification. The specification's MSA
     * configuration is cast to PlannedConfiguration so sourceType can look up its driver and
     * filler sets.
     */
    private void writeMsaTargetInfo(File iDirectory, String iPropIDString, NirSpecMosTemplate template) throws IOException {
        for (final NirSpecMosExposureSpec exposureSpec : template.getExposures()) {
            final PlannedConfiguration config = (PlannedConfiguration) exposureSpec.getMsaConfiguration();
            for (final PlannedExposure exposure : exposureSpec.getMsaExposures()) {
                // For example, prefix "1234-", observation 5 and specification 2 give
                // "1234-obs5-exp2-<exposure name>-<grating>-<filter>.csv". Both numbers are
                // formatted with %d, so they must be integral.
                final String fileName = String.format("%sobs%d-exp%d-%s-%s-%s.%s",
                                                      iPropIDString, template.getObservation().getNumber(), exposureSpec.getNumber(),
                                                      exposure.getName(),
                                                      exposureSpec.getGrating(), exposureSpec.getPrimaryFilter(),
                                                      CSV);
                // Each planned exposure has its own pointing and orient. All projections in this
                // file use it.
                final PointingAndOrient lPointingAndOrient = exposure.getPointingAndOrient();

                try (PrintWriter lWriter = new PrintWriter(new BufferedWriter(new FileWriter(new File(iDirectory, fileName))))) {
                    // Twenty columns. Compared with the TA file it adds Source Type and four
                    // detector wavelength columns, and drops the true-angle column.
                    lWriter.format("ID, "
                                   + "Source RA (Degrees), "
                                   + "Source Dec (Degrees), "
                                   + "Source Type, "
                                   + "Source MSA Disp (meters), "
                                   + "Source MSA Spat (meters), "
                                   + "Aperture PA (Degrees), "
                                   + "Fiducial RA (Degrees), "
                                   + "Fiducial Dec (Degrees), "
                                   + "V2 (arcsec), "
                                   + "V3 (arcsec), "
                                   + "Quadrant, "
                                   + "Column (Disp), "
                                   + "Row (Spat), "
                                   + "Offset (x), "
                                   + "Offset (y), "
                                   + "NRS1 Min Wave, "
                                   + "NRS1 Max Wave, "
                                   + "NRS2 Min Wave, "
                                   + "NRS2 Max Wave");
                    lWriter.println();
                    // Only the targets assigned to this exposure are listed, sorted by id. Each
                    // one is cast to MsaSource, so the set must contain only MsaSource instances.
                    exposureSpec.getTargetSet(exposure)
                                .stream()
                                .sorted(Comparator.comparing(Source::getId))
                                .forEach(source -> {
                                             final MsaSource msaSource = (MsaSource) source;
                                             final MsaPoint point = MSA.getInstance().skyToMsa(msaSource.getCoords(), lPointingAndOrient).get();
                                             final InstrumentModel.ShutterIndex msaLocation = MSA.getInstance().skyToShutterLocation(msaSource.getCoords(), lPointingAndOrient).get();
                                             final MsaPoint shutterOffset = MSA.getInstance().getLocationOfSourceWithinShutter(msaSource.getCoords(), lPointingAndOrient).get();
                                             final Point2D v2v3 = MSA.getInstance().skyToV2V3Degrees(msaSource.getCoords(), lPointingAndOrient);
                                             // Wavelengths are looked up by grating/filter string
                                             // and shutter location. Indices 0 to 3 fill NRS1 min,
                                             // NRS1 max, NRS2 min and NRS2 max in that order, so
                                             // the array needs at least four entries.
                                             final float[] lWavelengths = JwstPrdManager.getInstance().getDetectorWavelengths(exposureSpec.getGratingFilterAsString(), msaLocation);
                                             // Unlike the TA rows, the aperture PA and fiducial
                                             // RA/Dec come from the exposure itself. Source type
                                             // depends on the configuration's drivers and fillers.
                                             lWriter.println(formatCsv(Tuple2.of(msaSource.getId(), INT),
                                                                       Tuple2.of(msaSource.getCoordinates().ra().inDegrees(), DEGREES),
                                                                       Tuple2.of(msaSource.getCoordinates().dec().inDegrees(), DEGREES),
                                                                       Tuple2.of(sourceType(config, msaSource), STRING),
                                                                       Tuple2.of(point.getDispersion(), POSITION),
                                                                       Tuple2.of(point.getSpatial(), POSITION),
                                                                       Tuple2.of(exposure.getApa().inDegrees(), ARCSEC),
                                                                       Tuple2.of(exposure.getPosition().getCoords().ra().inDegrees(), DEGREES),
                                                                       Tuple2.of(exposure.getPosition().getCoords().dec().inDegrees(), DEGREES),
                                                                       Tuple2.of(Angle.degrees(v2v3.getX()).inArcsecs(), ARCSEC),
                                                                       Tuple2.of(Angle.degrees(v2v3.getY()).inArcsecs(), ARCSEC),
                                                                       Tuple2.of(msaLocation.quadrant(), INT),
                                                                       Tuple2.of(msaLocation.quadrantDispersion(), INT),
                                                                       Tuple2.of(msaLocation.quadrantSpatial(), INT),
                                                                       Tuple2.of(shutterOffset.getDispersion(), OFFSET),
                                                                       Tuple2.of(shutterOffset.getSpatial(), OFFSET),
                                                                       Tuple2.of(lWavelengths[0], WAVELENGTH),
                                                                       Tuple2.of(lWavelengths[1], WAVELENGTH),
                                                                       Tuple2.of(lWavelengths[2], WAVELENGTH),
                                                                       Tuple2.of(lWavelengths[3], WAVELENGTH)));
                                         }
                                );
                }
            }
        }
    }

    @SafeVarargs
    private String formatCsv(Tuple2<Object, String>... values) {
        return Arrays.stream(values)
                     .map(tuple -> String.format(tuple.getSecond(), tuple.getFirst()))
                     .map(str -> str.replaceAll(",", ";"))
                     .collect(Collectors.joining(","));
    }

    @Override
    public String getType() {
        // Lets the framework tell this export apart from others.
        return EXPORT_MSA_TARGETS;
    }
}
