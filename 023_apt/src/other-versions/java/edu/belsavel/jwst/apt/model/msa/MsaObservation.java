package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.pointing.JwstMsaPointingListCalculator;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.view.msa.MsaObservationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * NIRSpec multi-object observation whose selected plan supplies the MSA configurations, the
 * pre-image and an automatically generated target.
 */
public class MsaObservation extends JwstObservation {

    // CoSI property and children names
    public static final String PLAN = "Plan";


    // CoSI Field declarations
    public final CosiConstrainedSelection<Plan> fMsaPlan = CosiConstrainedSelection.builder(this, PLAN, true).build();

    /**
     * Target owned by this observation. It joins the document's auto target folder when the
     * observation is attached and leaves it when detached.
     */
    private final JwstFixedTarget fTarget = new JwstFixedTarget();

    static {
        FormFactory.registerFormBuilder(MsaObservation.class, new MsaObservationFormBuilder());
    }

    public MsaObservation() {
        this.addProperty(fMsaPlan);

        // Instrument and template are fixed by setDefaults, so the choosers are locked; the target
        // comes from the plan.
        instrumentChooser.setEditable(false);
        templateChooser.setEditable(false);
        targetChooser.setEditable(false);
        // Set to NIRSpec using the multi object spectroscopy template
        setDefaults();

        // Runs after the plan property is added and the defaults are set, so the constraints below
        // start from a complete observation.
        Cosi.completeInitialization(this, MsaObservation.class);
    }

    @Override
    protected JwstPointingListCalculator makePointingListCalculator() {
        return new JwstMsaPointingListCalculator(this);
    }

    private void setDefaults() {
        setInstrument(NirSpecInstrument.getInstance());
        setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC);
    }

    /**
     * With no plan the candidate set is null and the pre-image keeps its previous value.
     */
    public void setMsaPlan(Plan plan) {
        fMsaPlan.set(plan);
        PlannerCandidateSet candidateSet = getCandidateSet();
        if (candidateSet != null) {
            getTemplate().setPreImageFromString(candidateSet.getCatalog().getAssociatedImage());
        }
    }

    public Set<Configuration> getMsaConfigurations() {
        // Returns an empty set rather than null when there is no plan, so callers can iterate
        // without checking.
        return (fMsaPlan.get() != null) ? fMsaPlan.get().configs : ImmutableSet.of();
    }

    /**
     * Returns the configuration of this observation's plan that contains the
     * given exposure, or {@code null} if there is none.
     */
    public Configuration getConfiguration(Exposure exposure) {
        if (fMsaPlan.get() == null) {
            return null;
        }
        for (Configuration configuration : fMsaPlan.get().configs) {
            for (Exposure thisExposure: configuration.exposures) {
                // Matches by identity, so an equal but distinct exposure, such as a clone, is not
                // found.
                if (thisExposure == exposure) {
                    return configuration;
                }
            }
        }
        return null;
    }

    public String getSourceAlias(PlannerSource psm) {
        return psm.getName();
    }

    /**
     * @return The candidate set for this observation or {@code null} if this
     * observation has no plan.
     */
    public PlannerCandidateSet getCandidateSet() {
        return (fMsaPlan.get() == null) ? null : fMsaPlan.get().catalog;
    }

    @Override
    public NirSpecMosTemplate getTemplate() {
        return (NirSpecMosTemplate) super.getTemplate();
    }

    public String getPreImageId(PlannerSource msm) {
        return getTemplate().getPreImageTde().getShortPreImageSpecification();
    }

    public IncludedElementContainer getExposureContainer() {
        return getTemplate().getExposureContainer();
    }

    @Override
    public MsaObservationFolder getParent() {
        return (MsaObservationFolder) super.getParent();
    }

    /**
     * Copy all exposures in the provided collection into this observation.
     * This does not remove the exposures from anywhere else.
     *
     * @param plan            The plan.
     * @param exposuresToCopy The collection of exposures to add to this
     *                        observation.
     */
    public void assignPlan(Plan plan, Collection<TinaDocumentElement> exposuresToCopy) {
        for (TinaDocumentElement exposure : exposuresToCopy) {
            try {
                // Clones each exposure so the originals stay where they are; the loop variable is
                // reassigned to the copy.
                exposure = (TinaDocumentElement) exposure.clone();
                getExposureContainer().add(exposure, true);
            } catch (CloneNotSupportedException ex) {
                throw new javax.help.UnsupportedOperationException("Child should support clonning.");
            }
        }
        setLabel(plan.name);

        // Sets the field directly instead of through setMsaPlan; the pre-image is then set from
        // the plan's own catalog, so plan and plan.catalog must be non-null.
        fMsaPlan.set(plan);
        getTemplate().setPreImageFromString(plan.catalog.getCatalog().getAssociatedImage());
    }

    @Override
    public void setTinaDocument(TinaDocument tg) {
        // Removes the auto target before the document reference is cleared, while its parent
        // folder is still reachable.
        if (tg == null && fTarget.getParent() != null) {
            fTarget.getParent().remove(fTarget);
        }
        super.setTinaDocument(tg);
        // Embedded observations never contribute an auto target, and the parent check stops a
        // second add.
        if (!this.isEmbedded() && tg != null && fTarget.getParent() == null) {
            getTinaDocument().getTargets().getAutoTargetFolder().add(fTarget, true);
        }
    }

    /**
     * Set the default values for the MSA File and acquisition filter for the
     * observation.
     */
    @CosiConstraint
    private void setTemplateDefaults() {
        NirSpecMosTemplate template = getTemplate();
        if (template != null) {
            // Overwrites whatever MSA file and acquisition filter the template held.
            template.setMsaFile("None");
            template.setAcqFilter(NirSpecInstrument.NirSpecFilter.F140X);
        }
    }

    /**
     * After a plan is selected an automated target for the observation is chosen based off of the plan's coordinates.
     */
    @CosiConstraint
    private void cosiTargetForSelectedPlan() {
        if (fMsaPlan.get() != null) {
            // Set the defaults when the plan field changes
            JwstProposalSpecification tinaDocument = getTinaDocument();
            // Targets are only generated once the document and its auto target folder exist.
            if (tinaDocument!=null && tinaDocument.getTargets().getAutoTargetFolder()!=null) {
                setTargetDefaults();
                // Selects the target by name, so setTargetDefaults must set the name first.
                setTarget(fTarget.getName());
            }
        }
    }

    /**
     * Set the target for the observation to be the lowest right ascension target of any of the exposures within the
     * observations configurations.
     */
    private void setTargetDefaults() {

        // If getNumberAsString gives "5", the name becomes "TARGET-OBSERVATION-5".
        fTarget.setName("TARGET-OBSERVATION-" + this.getNumberAsString());

        List<Exposure> sortedExposures = new Vector<Exposure>();

        for (Configuration config : getMsaConfigurations()) {
            sortedExposures.addAll(config.exposures);
        }

        // With no exposures, only the name is refreshed; coordinates and comment keep their
        // earlier values.
        if (!sortedExposures.isEmpty()) {
            Collections.sort(sortedExposures, new Comparator<Exposure>() {

                @Override
                public int compare(Exposure exposure1, Exposure exposure2) {
                    // Ascending RA with Dec as tie-break: (10.0, 3.0) sorts after (10.0, -5.0) and
                    // before (11.0, -90.0).
                    int result = Double.compare(exposure1.getPosition().ra(), exposure2.getPosition().ra());

                    if (result == 0) {
                        result = Double.compare(exposure1.getPosition().dec(), exposure2.getPosition().dec());
                    }

                    return result;
                }
            });

            Coords coordinates = sortedExposures.get(0).getPosition().getCoords();
            fTarget.setCoordinates(coordinates);
            fTarget.setComment("This target was generated automatically for MSA Observation "
                    + this.getNumberAsString());
        }
    }

    /**
     * Keeps the selectable plans in line with the plans of the parent folder.
     */
    @CosiConstraint(priority = 0)
    private void updateAvailablePlans() {
        if (getParent() == null) {
            return;
        }
        // Copies the legal plans from the parent folder's plan selection; without a parent they
        // stay unchanged.
        this.fMsaPlan.setLegalValues(getParent().getPlans().fPlan.getLegalValues());
    }
}
