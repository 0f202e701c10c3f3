/*
 * Produces an SQL script that loads a proposal's configurations, spectral elements, targets and
 * approved special requirements into database tables. Each insert statement is keyed by the
 * proposal's Phase II ID and is followed by a "go" batch line. writeSQL first scans every
 * observation's instrument configurations to collect the distinct config and spectral element
 * names. It then writes the file header, the config rows, the spectral element rows, one target
 * row per fixed, solar system and generic target, and finally the special requirement rows. Config
 * names, spectral elements and target names pass through escapeSqlString before they are quoted.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Phase1Config;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.util.coords.Coords;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ExportOSF extends TinaExportFileAction<HstProposalSpecification> {
    private static final String EXPORT_OSF_TYPE = "osf";

    public ExportOSF(HstProposalSpecification iProposal) {
        super("Export OSF [.osf.sql]...", iProposal);
        addEngineeringModeExportHint();
    }

    public String getType() {
        return EXPORT_OSF_TYPE;
    }

    @Override
    public ExportFileResult exportFile(File iFile) throws IOException {
        // try-with-resources closes the writer even when writeSQL throws; the SUCCESS result is
        // reached only when no exception occurs.
        try (FileWriter lWriter = new FileWriter(iFile)) {
            writeSQL(lWriter, iFile.getName());
        }

        return new ExportFileResult(iFile, ExportStatus.SUCCESS);
    }

    /**
     * Yields "osf.sql", which matches the ".osf.sql" shown in the action label.
     */
    @Override
    protected String getExtension() {
        return getType() + ".sql";
    }

    private void writeSQL(FileWriter iFileWriter, String iFilename) throws IOException {
        // Concatenating a null ID would write the text null into every values list.
        Integer lPhase2ID = getDocument().getPhase2ID();
        String lComment = "populated during program creation";
        // The sets collapse duplicates, so each config or element is inserted once even when many
        // observations share it; HashSet gives the statements no fixed order.
        Set<String> lConfigs = new HashSet<>();
        Set<String> lSpecElems = new HashSet<>();

        List<Phase1Observation> observations = getDocument().getObservations().getChildren(Phase1Observation.class);
        for (Phase1Observation lObservation : observations) {
            for (Phase1Config lConfig : lObservation.getInstrConfigs()) {
                lConfigs.add(lConfig.getConfig());
                lSpecElems.add(lConfig.getSpectralElement());
                // Null entries can enter both sets here; they are filtered out when the rows are
                // written.
                lSpecElems.add(lConfig.getSpectralElement2());
                if ("STIS".equals(lObservation.getInstrument()) && "Imaging".equals(lConfig.getScienceMode())) {
                    // For STIS imaging the spectral element is MIRROR.
                    lSpecElems.add("MIRROR");
                }
            }
        }

        writeFileHeader(iFileWriter, iFilename, lPhase2ID);

        for (String lConfig : lConfigs) {
            if (lConfig != null) {
                writeConfig(iFileWriter, lPhase2ID, lConfig, lComment);
            }
        }

        for (String lSpecElem : lSpecElems) {
            if (lSpecElem != null) {
                writeSpecElement(iFileWriter, lPhase2ID, lSpecElem, lComment);
            }
        }

        for (FixedTarget lTarget : getDocument().getTargets().getChildren(FixedTarget.class)) {
            // Only fixed targets pass coordinates; the solar system and generic targets below pass
            // null, so their rows have no RA/Dec columns. The type codes are F, S and G.
            writeTarget(iFileWriter, lPhase2ID, lTarget, lTarget.getProvisionalCoordinates(), "F", lComment);
        }

        for (SolarSystemTarget lTarget : getDocument().getTargets().getChildren(SolarSystemTarget.class)) {
            writeTarget(iFileWriter, lPhase2ID, lTarget, null, "S", lComment);
        }

        for (GenericTarget lTarget : getDocument().getTargets().getChildren(GenericTarget.class)) {
            writeTarget(iFileWriter, lPhase2ID, lTarget, null, "G", lComment);
        }

        // For example, active names A and B produce "insert ... 'A' ...", a go line, then "insert
        // ... 'B' ...", and the go written next ends the last one.
        iFileWriter.write(formatObservationApprovedSpecialRequirements(lPhase2ID, observations, lComment));

        // This line also ends the final special requirement statement; when none are active, it
        // writes a lone go.
        iFileWriter.write("\ngo\n");
    }

    /**
     * Turns each name returned by Phase1Flags.getActivePhase1SRFlags into one insert and joins
     * them with go lines. No separator follows the last statement, so the caller must supply it.
     */
    private String formatObservationApprovedSpecialRequirements(Integer lPhase2ID, List<Phase1Observation> observations, String iComment) {
        List<String> activeSRNames = Phase1Flags.getActivePhase1SRFlags(observations);
        return activeSRNames.stream()
                .map(name -> String.format("insert into approved_special_requirements (prop_id, special_requirement, comment) values (%s, '%s', '%s')", lPhase2ID, name, iComment))
                .collect(Collectors.joining("\ngo\n"));
    }

    private static void writeFileHeader(FileWriter iFileWriter, String iFilename, Integer iPropID) throws IOException {
        iFileWriter.write(
                HstSqlExporter.getSqlFormatter().getEditorHint()
                        + "/*\n"
                        + "** " + iFilename + ": SQL to load proposal "
                        + iPropID + " into ASSIST.\n"
                        + AbstractTinaController.getStandardHeaderString("**")
                        + "** USAGE: isql -D [database] -S [server] -i "
                        + iFilename + "\n"
                        + "*/"
                        + "\n"
                        + "\n"
        );
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSqlString(String iValue) {
        // Example: it's becomes it''s. A null value passes through unchanged.
        return iValue == null ? null : iValue.replace("'", "''");
    }

    private static void writeConfig(FileWriter iFileWriter, Integer iPropID, String iConfig, String iComment) throws IOException {
        iFileWriter.write("insert into osf_config (prop_id, config, comment) values (" + iPropID + ", '" + escapeSqlString(iConfig) + "', '" + iComment + "')\ngo\n");
    }

    private static void writeSpecElement(FileWriter iFileWriter, Integer iPropID, String iSpecElem, String iComment) throws IOException {
        iFileWriter.write("insert into osf_spec_element (prop_id, sp, comment) values (" + iPropID + ", '" + escapeSqlString(iSpecElem) + "', '" + iComment + "')\ngo\n");
    }

    /**
     * The column list and the values list are built in step: the RA/Dec columns are added to both
     * only when iCoords is non-null, so their counts always match. Coordinates are written in
     * degrees as unquoted numbers.
     */
    private static void writeTarget(FileWriter iFileWriter, Integer iPropID, NumberedTarget iTarget, Coords iCoords, String iType, String iComment) throws IOException {
        iFileWriter.write("insert into osf_target (prop_id, targ_name, targ_type, comment");
        if (iCoords != null) {
            iFileWriter.write(", right_ascension, declination");
        }
        iFileWriter.write(") values (" + iPropID + ", ");
        iFileWriter.write("'" + escapeSqlString(iTarget.getName()) + "', ");
        iFileWriter.write("'" + iType + "'");
        iFileWriter.write(", '" + iComment + "'");
        if (iCoords != null) {
            iFileWriter.write(", " + String.valueOf(iCoords.ra().inDegrees()));
            iFileWriter.write(", " + String.valueOf(iCoords.dec().inDegrees()));
        }
        iFileWriter.write(")\ngo\n");
    }
}
