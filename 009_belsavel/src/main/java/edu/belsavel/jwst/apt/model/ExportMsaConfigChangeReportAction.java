/*
 * Writes a plain-text table for each NIRSpec observation and each of its visits, with one row per
 * non-parallel pointing's exposure. Each row shows the exposure's MSA configuration, the
 * configuration change from the previous row and the mechanism move time. exportToWriter keeps
 * only observations whose template is a NirSpecTemplate, then walks visits and pointings in list
 * order. Every row after the first depends on the pointing just before it, so the order of
 * getAllPointingsWithoutParallels shapes the change and timing columns. When an exposure has no
 * MSA configuration of its own, getInferredMsaConfigOrNone fills the column.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class ExportMsaConfigChangeReportAction extends TinaExportActionImproved<JwstProposalSpecification> {

    public ExportMsaConfigChangeReportAction(JwstProposalSpecification iDocument){
        super("MSA Configuration Change", "msa_config", AbstractTinaController::getStandardHeaderString, iDocument);
        addEngineeringModeExportHint();
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) throws IOException {
        getDocument().getObservations().stream().filter(o -> o.getTemplate() instanceof NirSpecTemplate).forEach(obs -> {
            iWriter.format("Observation %s%n%n", obs.getNumber());
            obs.getVisits().forEach(visit -> {
                iWriter.format("Visit: %s%n%n", visit.getNumber());
                List<JwstPointing> lPointings = visit.getAllPointingsWithoutParallels();
                // The header and every data row share this format, so the eight columns line up.
                // %Ns pads but never truncates, so a value longer than its width pushes the later
                // columns right on that row only.
                String lRowFormat = "%8s %25s %15s %15s %10s %30s %20s %10s%n";
                iWriter.format(
                        lRowFormat,
                        "Exposure",
                        "Exposure Type",
                        "OP Mode",
                        "Filter",
                        "Is Leakcal",
                        "MSA Config",
                        "MSA Config Change",
                        "Mech Time");
                // An index loop is used because each row after the first reads pointing i-1. Row 0
                // has no predecessor, so it shows "N/A" for the change and uses
                // getInitialMechMoveTime instead of getMechMoveTime.
                for (int i =0; i < lPointings.size(); i++){
                    // This cast expects every non-parallel pointing in a NIRSpec observation to
                    // carry a NirSpecExposureSpecification; any other exposure type throws
                    // ClassCastException and stops the export.
                    NirSpecExposureSpecification lExp = (NirSpecExposureSpecification) lPointings.get(i).getExposure();
                    iWriter.format(
                            lRowFormat,
                            lExp.getNumber(),
                            lExp.getExposureType(),
                            lExp instanceof NirSpecInternalLampExpSpec ? ((NirSpecInternalLampExpSpec)lExp).getOpMode() : "N/A",
                            lExp.getPrimaryFilter(),
                            lExp instanceof NirSpecIfuExposureSpec ? ((NirSpecIfuExposureSpec) lExp).isLeakCal() : "N/A",
                            lExp.getMsaConfiguration() != null ? lExp.getMsaConfiguration(): getInferredMsaConfigOrNone(lExp),
                            i == 0 ? "N/A" : MsaConfigModel.getMsaConfigurationChange(
                                    (NirSpecExposureSpecification)lPointings.get(i-1).getExposure(), lExp),
                            i==0 ? lExp.getInitialMechMoveTime() : lExp.getMechMoveTime(lPointings.get(i-1).getExposure())
                    );
                }
            // Prints one blank line after each visit's table so consecutive visits stay visually
            // separate.
            iWriter.println();
            });
        });
    }

    /**
     * The return type is Object so either a PredefinedConfiguration constant or the text "None"
     * can fill the %s column. The cases are checked in order: pointing verification and
     * acquisition exposures map to ALLOPEN before the IFU leak-cal test is reached, so only other
     * exposure types can map to ALLCLOSED.
     */
    private Object getInferredMsaConfigOrNone(NirSpecExposureSpecification lExp) {
        if(lExp.getExposureType() == JwstExposureSpecification.ExposureType.POINTING_VERIFICATION ||
                lExp.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION)
            return PredefinedConfiguration.ALLOPEN;
        else if(lExp instanceof NirSpecIfuExposureSpec && ((NirSpecIfuExposureSpec) lExp).isLeakCal())
            return PredefinedConfiguration.ALLCLOSED;
        else
            return "None";
    }
}
