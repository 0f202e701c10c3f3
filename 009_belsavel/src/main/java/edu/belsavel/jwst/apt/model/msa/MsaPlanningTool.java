/*
 * Groups MSA catalogs, a simple planner, the plan list and one embedded template observation under
 * a single document element. The selected plan field takes its choices from the planner's plan
 * calculator and is saved and restored through its string form. The template observation is
 * reached through a hidden creation action that always returns the same instance. The static
 * helper finds elements in the proposal's MSA catalog targets folder.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaPlanningTool extends AbstractTinaDocumentElement {

	public final static String SELECTED_PLAN = "Create Visits For Plan";

	// Constant members
	private final MsaTemplateObservation fObservation = new MsaTemplateObservation();
	private final MsaPlans fPlans = new MsaPlans();
	/**
	 * Field order matters here: the catalogs are built on the plans' source context, and the
	 * planner below is built on the catalogs.
	 */
	private final MsaCatalogs fCatalogs = new MsaCatalogs(fPlans.getSourceContext());
	private final MsaSimplePlanner fSimplePlanner = new MsaSimplePlanner(fCatalogs);

	// Fields
	private AutoConstrainedSelection<Plan> fSelectedPlan = CosiConstrainedSelection.<Plan> builder(this, SELECTED_PLAN, false).buildAuto(fSimplePlanner.getPlanCalculator());

	// Hidden CreationActions
	public final CreationAction<MsaTemplateObservation> fMsaTemplateObservationCreationAction = new CreationActionWithoutAddition<MsaTemplateObservation>(MsaTemplateObservation.class, this, "New MSA Template Observation", JwstObservationGroup.ICON, "Create a new MSA Template Observation") {
		// Returns the shared fObservation instead of making a new object, so every use of this
		// action yields the same instance.
		@Override
		public MsaTemplateObservation makeInstance() {
			return fObservation;
		}
	};

	static {
		try {
			// The icon lands in MsaSimplePlanner's static field, which getIcon returns; if the
			// lookup or image creation throws, that field keeps its earlier value.
			MsaSimplePlanner.ICON = new ImageIcon(MsaSimplePlanner.class.getResource("/resources/images/MsaConfiguration.png"));
		} catch (Exception e) {
			// TODO: Log warning when ICON == null
		}
	}

	public MsaPlanningTool() {
		super();
		// listOf is called with no arguments, so this element lists no creation actions of its
		// own; the observation's action comes only from getHiddenCreationActions.
		fActions = CreationAction.listOf();
		add(fCatalogs, true);
		add(fSimplePlanner, true);
		add(fPlans, true);
		// The observation is added with false where the other three children get true, and it is
		// then marked embedded.
		add(fObservation, false);
		fObservation.setEmbedded(true);
		setConsumesMultipleIndeces(true);
		Cosi.completeInitialization(this, MsaPlanningTool.class);
	}

	@Override
	public javax.swing.Icon getIcon() {
		return MsaSimplePlanner.ICON;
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

	/**
	 * Together with setSelectedPlanFromSerializationString, this lets the selected plan be stored
	 * and restored as a string.
	 */
	public String getSelectedPlanAsSerializationString() {
		return fSelectedPlan.getValueAsSerializationString();
	}

	public void setSelectedPlanFromSerializationString(String selectedPlanSerializationString) {
		fSelectedPlan.setValueFromSerializationString(selectedPlanSerializationString);
	}

	public void setSelectedPlan(Plan plan) {
		fSelectedPlan.set(plan);
	}

	public MsaTemplateObservation getTemplateObservation() {
		return this.fObservation;
	}

	/**
	 * Builds a new immutable list on each call, holding only the template observation creation
	 * action.
	 */
	public final List<CreationAction> getHiddenCreationActions() {
		final ImmutableList.Builder<CreationAction> accum = ImmutableList.builder();
		accum.add(fMsaTemplateObservationCreationAction);
		return accum.build();
	}

	@Override
	public String getTypeName() {
		return "MSA Planner";
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@Override
	public String toString() {
		return this.getTypeName();
	}

	@Override
	public JwstObservationGroup getParent() {
		// Any parent that is not a JwstObservationGroup throws ClassCastException here.
		return (JwstObservationGroup) super.getParent();
	}

	public IncludedElementContainer getExposureContainer() {
		// Goes through the template observation, whose override returns the template's exposure
		// specification container, not the exposure container MsaObservation returns.
		return fObservation.getExposureContainer();
	}

	/**
	 * Finds all elements of the specified type that are in the MSA catalog targets folder and returns them in a Collection.
	 */
	public static <T> Collection<T> getFromMsaCatalogTargetsFolder(TinaDocumentElement parent, Class<T> clazz) {
		// A missing parent, or a parent not yet in a document, yields an empty list instead of
		// failing.
		if (parent == null || parent.getTinaDocument() == null) {
			return Collections.<T> emptyList();
		}
		// With assertions disabled, a document of another type reaches the cast below and throws
		// ClassCastException.
		assert parent.getTinaDocument() instanceof JwstProposalSpecification;
		return ((JwstProposalSpecification) parent.getTinaDocument()).getTargets().getMsaCatalogTargetFolder().getChildren(clazz);
	}

	public static class MsaTemplateObservation extends MsaObservation {

		/**
		 * One calculator is shared by every template observation; calculate never reads its null
		 * constructor argument and returns a fresh empty list on each call.
		 */
		private static final JwstPointingListCalculator<JwstObservation> NO_POINTINGS_CALCULATOR = new JwstPointingListCalculator<JwstObservation>(null) {
			@Override
			public List<JwstPointing> calculate() {
				return new ArrayList<JwstPointing>();
			}
		};

		public MsaTemplateObservation() {
			super();
			// Number, label and comments are locked on top of the choosers already locked by
			// MsaObservation.
			number.setEditable(false);
			fLabel.setEditable(false);
			comments.setEditable(false);
			Cosi.completeInitialization(MsaTemplateObservation.this, MsaTemplateObservation.class);
		}

		@Override
		public List<Diagnostic> getDiagnostics() {
			// This observation and its children always report an empty diagnostic list.
			return ImmutableList.of();
		}

		@Override
		public List<Diagnostic> getDiagnosticsIncludingChildren() {
			return ImmutableList.of();
		}

		@Override
		protected void ensureCorrectNumberOfVisits() {
			/* Do Nothing. */
		}

		/**
		 * @return Container of ExposureSpecifications.
		 */
		@Override
		public IncludedElementContainer getExposureContainer() {
			return this.getTemplate().getExposureSpecContainer();
		}

		@Override
		protected JwstPointingListCalculator<JwstObservation> makePointingListCalculator() {
			return NO_POINTINGS_CALCULATOR;
		}

	}

	/**
	 * Each calculate call reads the MSA catalog targets folder of fParent's document again, so the
	 * candidates follow catalogs added to or removed from that folder.
	 */
	public static class PlannerCandidateSetCalculator implements Calculator<Collection<? extends SourceCatalog>> {

		private final TinaDocumentElement fParent;

		public PlannerCandidateSetCalculator(TinaDocumentElement parent) {
			fParent = parent;
		}

		@Override
		public Collection<SourceCatalog> calculate() {
			return getFromMsaCatalogTargetsFolder(fParent, SourceCatalog.class);
		}

	}

}
