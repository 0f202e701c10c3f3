/*
 * Holds the user's plan choice for the MSA planning tool and the source context its catalogs
 * share. A Cosi constraint method limits the choice to the first plan of each bean prototype under
 * the parent tool. The single creation action makes new bean prototypes. mergePlans combines plans
 * and has the result inserted under the parent.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

@SuppressWarnings("unused")
public class MsaPlans extends AbstractTinaDocumentElement {

	public static ImageIcon ICON = null;
	/**
	 * Plan selected by the user.
	 */
	public final CosiConstrainedSelection<Plan> fPlan = CosiConstrainedSelection.<Plan> builder(this, "Plan", false).build();

	/**
	 * Created once in the constructor; MsaPlanningTool passes it to its catalogs through
	 * getSourceContext.
	 */
	private final MsaSourceContext fSourceContext;

	public CreationAction<MsaBeanPrototype> fBeanPrototypeCreationAction;

	static {
		try {
			// If loading throws, ICON stays null and getIcon returns null.
			ICON = new ImageIcon(MsaPlans.class.getResource("/resources/images/JwstObservationIcon.gif"));
		} catch (Exception e) {
			// TODO: Log warning when ICON == null
		}
	}

	public MsaPlans() {
		super();

		fPlan.setHelpInfo(JwstHelpInfo.MSA_PLAN);
		fSourceContext = new MsaSourceContext();

		fBeanPrototypeCreationAction = new CreationAction<MsaBeanPrototype>(MsaBeanPrototype.class, this, "New MsaBeanPrototype", null, "Create a new MsaBeanPrototype") {
			@Override
			public MsaBeanPrototype makeInstance() {
				return new MsaBeanPrototype();
			}
		};

		// Finish Auto-Init
		setEmbedded(true);
		// The plan field is registered and the bean prototype action becomes the only listed
		// action before initialization is completed.
		addProperty(fPlan);
		fActions = ImmutableList.of(fBeanPrototypeCreationAction);

		Cosi.completeInitialization(this, MsaPlans.class);
	}

	public void writePlanTable() {
		Plan currentPlan = fPlan.getValue();

		// TODO - Make this work
	}

	@Override
	public MsaPlanningTool getParent() {
		// A null parent casts to null, which updateAvailablePlans checks for; any other
		// non-MsaPlanningTool parent throws ClassCastException.
		return (MsaPlanningTool) super.getParent();
	}

	@Override
	public String getTypeName() {
		return "Plans";
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("Jwst doesn't use this method.");
	}

	@Override
	public String toString() {
		return this.getTypeName();
	}

	@Override
	public javax.swing.Icon getIcon() {
		return ICON;
	}

	public MsaSourceContext getSourceContext() {
		return fSourceContext;
	}

	/**
	 * Merges the specified plans together into a single new plan and inserts it into the parent planning tool.
	 */
	public Plan mergePlans(TinaActionPerformer performer, Collection<Plan> plansToMerge) {
		// The same merged plan that is inserted under the parent through the performer is returned
		// to the caller.
		final Plan mergedPlan = Plan.merge(plansToMerge);
		MsaBeanPrototypeActions.performPlanInsertion(performer, mergedPlan, getParent());
		return mergedPlan;
	}

	// Legal plans are the first plan of each bean prototype in the parent.
	@CosiConstraint(priority = 0)
	private void updateAvailablePlans() {
		// Without a parent there are no bean prototypes to read, so the legal values are left
		// unchanged.
		if (getParent() == null) {
			return;
		}

		// Example: prototypes A with plans [p1, p2], B with none and C with [p3] give legal values
		// [p1, p3]. B maps to null and the notNull filter drops it, and copyOf fixes the list as
		// it stands now.
		fPlan.setLegalValues(ImmutableList.copyOf(Iterables.filter(Iterables.transform(getParent().getChildren(MsaBeanPrototype.class), new Function<MsaBeanPrototype, Plan>() {
			@Override
			public Plan apply(MsaBeanPrototype bean) {
				Collection<? extends Plan> plans = bean.getPlans();
				if (plans.isEmpty()) {
					return null;
				}
				return plans.iterator().next();
			}
		}), Predicates.notNull())));
	}

}
