/*
 * Groups MSA observations under one folder that owns a catalog set, a simple planner, a plan
 * collection and one embedded template observation holding the shared exposures. The constructor
 * adds these as children and then completes CoSI initialization. The selected-plan field takes its
 * legal values from the planner's plan calculator. Observations are listed without the template.
 * setNumber gives unnumbered observations of the parent folder numbers after the current highest.
 * A nested calculator collects the candidate sets under the folder that encloses any given
 * element.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.view.msa.MsaObservationFolderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jdom2.Element;

public class MsaObservationFolder extends JwstObservationGroup {
    public static final String SELECTED_PLAN = "Create Visits For Plan";

    private final MsaTemplateObservation fObservation = new MsaTemplateObservation();
    private final MsaPlans fPlans = new MsaPlans();
    /**
     * Fields initialize in declaration order. fPlans must exist before fCatalogs reads its source
     * context, and fCatalogs must exist before fSimplePlanner and the selected-plan field that is
     * built on the planner's calculator.
     */
    private final MsaCatalogs fCatalogs = new MsaCatalogs(fPlans.getSourceContext());
    private final MsaSimplePlanner fSimplePlanner = new MsaSimplePlanner(fCatalogs);
    private AutoConstrainedSelection<Plan> fSelectedPlan
        = CosiConstrainedSelection.builder(this, SELECTED_PLAN, false).buildAuto(fSimplePlanner.getPlanCalculator());

    public final CreationAction<MsaObservation> fMsaObservationCreationAction = new CreationAction<MsaObservation>(MsaObservation.class,
                this,
                "New MSA Observation",
                ICON,
                "Create a new MSA Observation") {
        @Override
        public MsaObservation makeInstance() {
            return new MsaObservation();
        }
    };

    public final CreationAction<MsaTemplateObservation> fMsaTemplateObservationCreationAction = new CreationActionWithoutAddition<MsaTemplateObservation>(MsaTemplateObservation.class,
                this,
                "New MSA Template Observation",
                ICON,
                "Create a new MSA Template Observation") {
        @Override
        public MsaTemplateObservation makeInstance() {
            // Returns the single embedded template field on every call instead of building a new
            // instance, so this action never yields a second template.
            return fObservation;
        }
    };

    static {
        FormFactory.registerFormBuilder(MsaObservationFolder.class, new MsaObservationFolderFormBuilder());
    }

    public MsaObservationFolder() {
        super();

        // The folder's own action list is empty. Both creation actions are exposed only through
        // getHiddenCreationActions.
        fActions = CreationAction.listOf(new CreationAction[0]);
        add(fCatalogs, true);
        add(fSimplePlanner, true);
        add(fPlans,true);

        add(fObservation, true);
        fObservation.setEmbedded(true);

        setConsumesMultipleIndeces(true);

        Cosi.completeInitialization(this, MsaObservationFolder.class);
    }

    @Override
    public Collection<? extends MsaObservation> getObservations() {
        List<MsaObservation> immediateChildren = getImmediateChildren(MsaObservation.class);
        // The template is itself an MsaObservation, so it appears among the immediate children.
        // Removing it leaves only the regular observations.
        immediateChildren.remove(fObservation);
        return immediateChildren;
    }

    public MsaCatalogs getCatalogs() {
        return fCatalogs;
    }

    public MsaSimplePlanner getSimplePlanner() {
        return fSimplePlanner;
    }

    public MsaPlans getPlans() {
        return fPlans;
    }

	public String getSelectedPlanAsSerializationString() {
		return fSelectedPlan.getValueAsSerializationString();
	}
	public void setSelectedPlanFromSerializationString(String spec) {
		fSelectedPlan.setValueFromSerializationString(spec);
	}

	public void setSelectedPlan(Plan selection) {
		fSelectedPlan.set(selection);
	}

    public MsaTemplateObservation getTemplateObservation() {
        return fObservation;
    }

    public final List<CreationAction> getHiddenCreationActions() {
        return ImmutableList.of(fMsaTemplateObservationCreationAction, fMsaObservationCreationAction);
    }

    @Override
    public String getTypeName() {
        return "MSA Observation Folder";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    /**
     * Gives every observation of the parent without a number (empty or 0) the next number after the highest
     * existing one, capped at 999.
     */
    public int setNumber(int number) {
        // With no parent there are no observations to number, so the stored index numbers stay
        // unchanged and 0 is returned.
        if (getParent() == null)
            return 0;

        fIndexNumber = number;
        fFinalIndexNumber = number;

        int maxNumber = 0;

        List<JwstObservation> observationsThatNeedNumber = Lists.newArrayList();
        for (JwstObservation observation : getParent().getObservations()) {
            String obsNumString = observation.getNumberAsString();
            Integer obsNum = observation.getNumber();

            // An observation needs a number when its text is null or empty or its value is 0. One
            // with non-empty text but a null value neither gets renumbered nor raises the maximum.
            if (obsNumString == null || obsNumString.isEmpty() || (obsNum != null && obsNum == 0)) {
                observationsThatNeedNumber.add(observation);
            } else {
                if (obsNum != null) {
                    maxNumber = Math.max(obsNum, maxNumber);
                }
            }
        }
        // Example: observations numbered 3 and 7 plus two unnumbered ones give maxNumber 7, so the
        // unnumbered ones get 8 and 9 in list order. Once the maximum reaches 999, every further
        // one also gets 999.
        for (JwstObservation observation : observationsThatNeedNumber) {
            maxNumber++;
            maxNumber = Math.min(999, maxNumber);
            observation.setNumber(new Integer(maxNumber));
        }
        // When a parent exists, the next index returned is number + 1, however many observations
        // were renumbered.
        return number + 1;
    }

    @Override
    public JwstDataRequestFolder getParent() {
        return super.getParent();
    }

    public IncludedElementContainer getExposureContainer() {
        return fObservation.getExposureContainer();
    }

    /**
     * Embedded observation that holds the folder's exposures. It is not editable, reports no diagnostics and
     * creates no visits.
     */
    public static class MsaTemplateObservation extends MsaObservation {

        public MsaTemplateObservation() {
            // Locks the template's number, label, comments and plan fields before CoSI
            // initialization completes for this subclass.
            number.setEditable(false);
            fLabel.setEditable(false);
            comments.setEditable(false);
            fMsaPlan.setEditable(false);

            Cosi.completeInitialization(this, MsaTemplateObservation.class);
        }

        @Override
        public List<Diagnostic> getDiagnostics() {
            return ImmutableList.of();
        }

        @Override
        public List<Diagnostic> getDiagnosticsIncludingChildren() {
            return ImmutableList.of();
        }

        @Override
        protected List<JwstVisit> ensureCorrectNumberOfVisits() {
            return ImmutableList.of();
        }
    }

    /**
     * A CoSI calculator that yields the candidate sets held by the MsaObservationFolder enclosing
     * the element given at construction. It is recomputed on each calculate call.
     */
    public static class PlannerCandidateSetCalculator implements Calculator<Collection<? extends PlannerCandidateSet>> {

        private final TinaDocumentElement fParent;

        public PlannerCandidateSetCalculator(TinaDocumentElement parent) {
            fParent = parent;
        }

        @Override
        public Collection<? extends PlannerCandidateSet> calculate() {
            // The ImmutableSet drops duplicate candidate sets and keeps the order in which the
            // folder returns them.
            ImmutableSet.Builder<PlannerCandidateSet> builder = ImmutableSet.builder();
            // Traverse up until we find the folder
            MsaObservationFolder root = (MsaObservationFolder) fParent.getFirstAncestor(MsaObservationFolder.class);
            // No enclosing folder
            if (root == null) {
                // An element outside any folder gets an empty collection, so callers see no
                // candidates rather than a cast or null failure.
                return ImmutableList.of();
            }
            // Now traverse back down adding up the sets
            for (PlannerCandidateSet candidateSet : (List<PlannerCandidateSet>) (List) root.getChildren(PlannerCandidateSet.class)) {
                builder.add(candidateSet);
            }

            return builder.build();
        }
    }
}
