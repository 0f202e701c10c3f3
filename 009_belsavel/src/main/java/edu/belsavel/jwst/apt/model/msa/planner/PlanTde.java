/*
 * Edits a Plan through form fields: the constructor registers six fields, setBean loads a plan's
 * values into them, and @CosiConstraint methods write field values back into the held plan. The
 * plan is kept in a CosiObject rather than a plain field. The selection fields get their choices
 * at run time: plan rules through PlanRuleTde.PlanRuleCalculator, stats and configurations through
 * their own calculators, and catalogs from the catalog targets folder. PlanCalculator offers the
 * enclosing prototype's plans to other elements.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.view.msa.PlanTdeFormBuilder;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.planner.Stat;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class PlanTde extends BeanTde<Plan> {

	/**
	 * Starts with an empty Plan, so the constraints have a target before setBean swaps in the plan
	 * being edited.
	 */
	private CosiObject<Plan> fBean = new CosiObject<>(new Plan());
	private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);
	private final TinaCosiStringField fDescirption = new TinaCosiStringField(this, "description", false);
	private final AutoConstrainedSelection<PlanRule> fPlanRule = CosiConstrainedSelection.builder(this, "planRule", false).buildAuto(new PlanRuleTde.PlanRuleCalculator(this));
	private final AutoConstrainedMultiSelection<Stat> fStats = CosiConstrainedMultiSelection.builder(this, "stats", false).buildAuto(new StatTde.StatCalculator(this));
	private final AutoConstrainedMultiSelection<PlannedConfiguration> fConfigurations = CosiConstrainedMultiSelection.builder(this, "configs", false).buildAuto(new ConfigurationTde.ConfigurationCalculator(this));
	/**
	 * Catalog choices are looked up in the MSA catalog targets folder on demand, and the generator
	 * gives each catalog its getUid value as its ID in the selection.
	 */
	private final AutoConstrainedSelection<SourceCatalog> fCatalog = CosiConstrainedSelection.builder(this, "catalog", false).setUIdGenerator(aCatalog -> ((SourceCatalog) aCatalog).getUid()).buildAuto(() -> MsaPlanningTool.getFromMsaCatalogTargetsFolder(this, SourceCatalog.class));

	static {
		// Runs once when the class loads, registering PlanTdeFormBuilder as the form builder for
		// PlanTde.
		FormFactory.registerFormBuilder(PlanTde.class, new PlanTdeFormBuilder());
	}

	public PlanTde() {
		addProperty((TinaField) fName);
		addProperty((TinaField) fDescirption);
		addProperty(fPlanRule);
		addProperty(fStats);
		addProperty(fConfigurations);
		addProperty(fCatalog);
		Cosi.completeInitialization(this, PlanTde.class);
	}

	//---- Inner classes for handling drop down lists in fields
	public static class PlanCalculator implements Calculator<Collection<? extends Plan>> {
		private final TinaDocumentElement fSibling;

		public PlanCalculator(TinaDocumentElement aSibling) {
			super();
			fSibling = Preconditions.checkNotNull(aSibling);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Collection<? extends Plan> calculate() {
			// Plans are fetched from the parent on each call; with no parent, an empty immutable
			// list is returned.
			if ((fSibling != null) && (fSibling.getParent() != null)) {
				final MsaBeanPrototype lPrototype = (MsaBeanPrototype) fSibling.getParent();					
				return lPrototype.getPlans();
			}
			return ImmutableList.of();			
		}		
	}
	
	@Override
	public MsaBeanPrototype getParent() {
		// The cast requires the parent to be an MsaBeanPrototype.
		return (MsaBeanPrototype) super.getParent();
	}
	//---- TinaDocument interface methods ------------------------------------------------------------------------------
	public Element getDomElement() {
		return null;
	}

	@Override
	public String getTypeName() {
		return "PlanTde";
	}

	@Override
	public Plan getBean() {
		return fBean.get();
	}

	@Override
	public void setBean(Plan aBean) {
		//-- Sync fields with bean
		fName.setValue(aBean.getName());
		fPlanRule.set(aBean.getPlanRule());
		fStats.set(aBean.getStats());
		fDescirption.set(aBean.getDescription());
		fConfigurations.set(aBean.getConfigs());
		fCatalog.set(aBean.getCatalog());
		
		// The held plan is not cleared before the fields load, so it is still the previous plan
		// while they change; the new plan is stored last.
		fBean.set(aBean);
	}

	@Override
	public String toString() {
		return fBean.get() == null ? super.toString() : fBean.get().toString();
	}

	//---- Cosi constraints ------------------------------------------------------------------------------------------
	@CosiConstraint
	private void constraintSyncName() {
		// Name is copied whenever a plan is held, without the isSpecified check that the other
		// syncs use.
		if (fBean.get() != null) {
			fBean.get().setName(fName.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncDescription() {
		if (fDescirption.isSpecified() && (fBean.get() != null)) {
			fBean.get().setDescription(fDescirption.get());
		}
	}

	@CosiConstraint
	private void constraintSyncCatalog() {
		if (fCatalog.isSpecified() && (fBean.get() != null)) {
			fBean.get().setCatalog(fCatalog.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncPlanRule() {
		if (fPlanRule.isSpecified() && (fBean.get() != null)) {
			fBean.get().setPlanRule(fPlanRule.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncStats() {
		if (fStats.isSpecified() && (fBean.get() != null)) {
			fBean.get().setStats(fStats.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncConfigurations() {
		if (fConfigurations.isSpecified() && (fBean.get() != null)) {
			fBean.get().setConfigs(fConfigurations.get());
		}
	}
}
