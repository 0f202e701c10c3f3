/*
 * Writes a Roman proposal's survey plan as an ECSV table, with one row for each simulated
 * exposure. exportToWriter writes a fixed header and then runs a nested expander over the survey
 * plan. The expander returns a flat list of exposure records, each holding the survey step,
 * observation, visit and prototype exposure that were current when its tile was reached. Rows are
 * written one step behind the loop, so each exposure can see its successor and add the gap
 * overhead before it to its duration. Rows come only from observations that have an external
 * target and an optical element.
 */
package edu.belsavel.apt.roman.io.export;

import Jama.Matrix;

import edu.belsavel.apt.utilities.Monoid;
import edu.belsavel.roman.apt.model.RomanMultiAccumTable;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.roman.apt.model.RowColumn;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.treewalker.RomanDomainModelExpander;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.io.PrintWriter;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ExportSimulator extends TinaExportActionImproved<RomanProposalSpecification> {

    /**
     * Used both in the action label and in the file suffix built by getExtension.
     */
    private static final String EXTENSION = "ecsv";

    /**
     * Declares 14 columns, and the final line names them space-separated; the printf in the
     * private exportToWriter must emit values in exactly this order and count.
     */
    private static final String HEADER = "# %ECSV 1.0\n"
            + "# ---\n"
            + "# datatype:\n"
            + "# - {name: RA, datatype: float64}\n"
            + "# - {name: DEC, datatype: float64}\n"
            + "# - {name: PA, datatype: float64}\n"
            + "# - {name: BANDPASS, datatype: string}\n"
            + "# - {name: MA_TABLE_NUMBER, datatype: int64}\n"
            + "# - {name: DURATION, datatype: int64}\n"
            + "# - {name: PLAN, datatype: int64}\n"
            + "# - {name: PASS, datatype: int64}\n"
            + "# - {name: SEGMENT, datatype: int64}\n"
            + "# - {name: OBSERVATION, datatype: int64}\n"
            + "# - {name: VISIT, datatype: int64}\n"
            + "# - {name: EXPOSURE, datatype: int64}\n"
            + "# - {name: EXPOSURE_TIME, datatype: float64}\n"
            + "# - {name: TARGET_NAME, datatype: string}\n"
            + "# schema: astropy-2.0\n"
            + "RA DEC PA BANDPASS MA_TABLE_NUMBER DURATION PLAN PASS SEGMENT OBSERVATION VISIT EXPOSURE EXPOSURE_TIME TARGET_NAME\n";

    public ExportSimulator(RomanProposalSpecification iDocument, HeaderProvider iProvider) {
        // The type passed here, sim, is combined with EXTENSION in getExtension.
        super(String.format("Export Simulator Input [.%s]", EXTENSION), "sim", iProvider, iDocument);
    }

    @Override
    protected String getExtension() {
        // Joins the action type with the ECSV extension into a compound suffix; for example, a
        // type of sim gives sim.ecsv.
        return String.format("%s.%s", getType(), EXTENSION);
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) {
        RomanProposalSpecification lProgram = getDocument();
        // The expander is built for execution plan 1 only.
        int lExecutionPlan = 1;
        RomanSimulatorExposureExpander lExposureExpander = new RomanSimulatorExposureExpander(getProgramID(lProgram), lExecutionPlan);

        iWriter.write(HEADER);
        // Each exposure is written only once its successor is known, so getDuration can add the
        // gap to the next exposure. The first call receives a null current exposure and writes
        // nothing. The call after the loop flushes the last exposure with no successor. An empty
        // list yields the header only.
        List<RomanSimulatorExposure> lExposures = lExposureExpander.expand(lProgram.getSurveyPlan());
        RomanSimulatorExposure lExposure = null;
        for (RomanSimulatorExposure lNext : lExposures) {
            exportToWriter(iWriter, lExposure, lNext);
            lExposure = lNext;
        }
        exportToWriter(iWriter, lExposure, null);
    }

    /**
     * Writes one data row for iExposure. A null iExposure writes nothing. iNext is used only to
     * compute the DURATION column.
     */
    private void exportToWriter(PrintWriter iWriter, RomanSimulatorExposure iExposure, RomanSimulatorExposure iNext) {
        // Exposures of observations without an external target produce no row.
        if ((iExposure != null) && iExposure.observation().isExternalTarget()) {
            RomanObservation.RomanOpticalElement lOpticalElement = iExposure.getOpticalElement();
            if (lOpticalElement != null) {
                // The same angle is used to compute the pointing and is written as the PA column.
                Angle lV3PA = iExposure.getV3PA();
                Coords lWfiCenRaDec = iExposure.getWfiCenRaDec(lV3PA);
                RomanVisit.VisitId lVisitID = iExposure.visit().getId();
                RomanTarget lTarget = iExposure.observation().getPassPlan().getTarget();

                // The PLAN column is taken from the visit id's execution field, not from the plan
                // number given to the expander. The target name falls back to a placeholder when
                // the pass plan has no target.
                iWriter.printf("%f %f %f %s %d %d %d %d %d %d %d %d %f %s\n",
                        lWfiCenRaDec.ra().inDegrees(),
                        lWfiCenRaDec.dec().inDegrees(),
                        lV3PA.inDegrees(),
                        lOpticalElement,
                        iExposure.getMaTableNumber(),
                        iExposure.getDuration(iNext),
                        lVisitID.execution,
                        lVisitID.pass,
                        lVisitID.segment,
                        lVisitID.observation,
                        lVisitID.visit,
                        iExposure.getExposureIndex(),
                        iExposure.getScienceExposureDuration(),
                        Optional.ofNullable(lTarget).map(RomanTarget::getName).orElse("<no name>")
                );
            }
        }
    }

    /**
     * A null program yields program id 0.
     */
    private int getProgramID(RomanProposalSpecification iProgram) {
        return Optional.ofNullable(iProgram)
                .map(RomanTinaDocumentElement::getProgramId)
                .orElse(0);
    }

    /**
     * Collects one RomanSimulatorExposure for each matching prototype exposure of each tile, and
     * combines the partial results with the list monoid. The two expand overrides record the
     * enclosing step and observation before delegating, so injectTile can attach them to the
     * records it builds.
     */
    private static class RomanSimulatorExposureExpander extends RomanDomainModelExpander<List<RomanSimulatorExposure>> {

        private RomanSurveyStep fCurrentSurveyPlanStep;
        private RomanObservation fCurrentObservation;


        public RomanSimulatorExposureExpander(int iProgramId, int iExecutionPlanNumber) {
            super(Monoid.list(), iProgramId, iExecutionPlanNumber);
        }

        @Override
        public List<RomanSimulatorExposure> expand(RomanSurveyStep iStep) {
            // This must be set before super.expand, because tiles injected during that expansion
            // read it.
            fCurrentSurveyPlanStep = iStep;
            return super.expand(iStep);
        }

        @Override
        public List<RomanSimulatorExposure> expand(RomanObservation iObservation) {
            // This must be set before super.expand, because injectTile reads it for every tile of
            // this observation.
            fCurrentObservation = iObservation;
            return super.expand(iObservation);
        }

        @Override
        public List<RomanSimulatorExposure> injectTile(RowColumn iTile) {
            // Tiles are expected only inside an observation expansion; otherwise there is no
            // observation to read prototypes from.
            assert (fCurrentObservation != null);
            RomanVisit lVisit = builder.buildVisit();
            // Keeps only the prototypes whose tile index equals the visit's tile; for example, if
            // the visit is on tile 3, only prototypes with tile index 3 become records. All
            // records for one tile share the same visit object.
            return fCurrentObservation.getPrototypeExposures().stream()
                    .filter(exposure -> exposure.getTileIndex() == lVisit.getTile())
                    .map(exposure -> new RomanSimulatorExposure(fCurrentSurveyPlanStep, fCurrentObservation, lVisit, exposure))
                    .collect(Collectors.toList());
        }

    }


    /**
     * Ties one exposure to its survey step, observation and visit, and computes each row value
     * from them.
     */
    private record RomanSimulatorExposure(
            RomanSurveyStep surveyPlanStep,
            RomanObservation observation,
            RomanVisit visit,
            RomanObservation.PrototypeExposure prototypeExposure) {

        /**
         * Looked up once at class initialisation; only its V2/V3 reference point is used.
         */
        private static final SiafEntry WFI_CEN = RomanPrdManager.getInstance().getAperture("WFI_CEN");
        private static final Coords WFI_CEN_COORDS = new Coords(WFI_CEN.V2Ref, WFI_CEN.V3Ref);

        /**
         * Builds an attitude matrix that places the prototype exposure's V2/V3 position on the
         * visit's RA/Dec at the given orient. It then maps the WFI_CEN reference point through
         * that matrix to a sky position.
         */
        private Coords getWfiCenRaDec(Angle iOrient) {
            Coords lTargetCoords = Coords.valueOf(Coords.SeparatorStyle.SPACE, visit.getRA(), visit.getDec());
            Coords lV2v3 = prototypeExposure().getV2V3();
            Matrix lMatrix = Transform.createTelescopeAttitudeMatrix(lV2v3, lTargetCoords, iOrient);
            Coords lWfiCenRaDec = Transform.skyPositionAtVCoord(WFI_CEN_COORDS, lMatrix);
            return lWfiCenRaDec;
        }

        private RomanObservation.RomanOpticalElement getOpticalElement() {
            return observation.getOpticalElement();
        }

        /**
         * Returns -1 when the observation has no multi-accum table.
         */
        private int getMaTableNumber() {
            return Optional.ofNullable(observation.getMultiAccumTable())
                    .map(RomanMultiAccumTable::getTableNumber)
                    .orElse(-1);
        }

        /**
         * Gives the per-exposure share of the visit science duration plus the gap before iNextExp.
         * The rounded duration is cast to int before dividing, so the division truncates; for
         * example, 1000.6 rounds to 1001, and 1001 / 4 gives 250. Exposures per visit must be
         * non-zero, or the division throws.
         */
        private int getDuration(RomanSimulatorExposure iNextExp) {
            int lExposuresPerVisit = observation.getExposuresPerVisit();
            // Divide observation duration by number of exposures to give us a per-exposure assessment.
            int lDuration = (int) Math.round(observation.computeVisitScienceDuration()) / lExposuresPerVisit;
            // If there's a next exposure then we need to fill in the gaps between this
            // exposure and the next.
            if (iNextExp != null) {
                RomanObservation lNextObsSpec = iNextExp.observation;
                int lExposureIndex = prototypeExposure.getExposureIndex();
                // Treats exposure indexes as running from 1 to the per-visit count; with 4
                // exposures per visit, only index 4 counts as last.
                boolean lLastExpInVisit = lExposureIndex == lExposuresPerVisit;
                // If the current and next observations are different, the gap is the initial overhead
                if (observation != lNextObsSpec) {
                    // The next observation's initial overhead is computed against all observations
                    // in its own pass plan.
                    List<RomanObservation> lNextPassObs = lNextObsSpec.getPassPlan().getObservations();
                    lDuration += lNextObsSpec.getFirstInitialOverheadDuration(lNextPassObs);
                    // If the current and next observations are the same:
                    // - If the current exposure is the last of its visit and the current visit belongs
                    //   to a different observation than the next visit, then the gap is the slew back
                    //   overhead.
                    // - If the current exposure is the last of its visit then the gap is the mean intervisit
                    //   overhead, which in this case is between different visits within the same
                    //   observation.
                    // - Otherwise gap is zero.
                } else if (lLastExpInVisit && (visit.getObservation() != iNextExp.visit.getObservation())) {
                    lDuration += observation.getSlewBackOverheadDuration();
                } else if (lLastExpInVisit) {
                    lDuration += observation.getMeanIntervisitOverheadDuration();
                }
            }

            return lDuration;
        }

        /**
         * Comes from the observation's resultant, so every exposure of one observation gets the
         * same EXPOSURE_TIME.
         */
        private double getScienceExposureDuration() {
            return observation.getResultant().totalScienceExposureDuration();
        }

        /**
         * Uses the midpoint of the first orient range requirement on the survey step; a step with
         * none gives zero.
         */
        private Angle getV3PA() {
            return surveyPlanStep.getOrientRangeRequirements().stream()
                    .map(RomanOrientRangeRequirement::getMid)
                    .findFirst()
                    .orElse(Angle.ZERO);
        }

        private int getExposureIndex() {
            return prototypeExposure.getExposureIndex();
        }

    }

}
