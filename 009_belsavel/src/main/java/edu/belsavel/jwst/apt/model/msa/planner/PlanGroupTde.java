/*
 * Wraps a PlanGroup bean as a document element with CoSI fields for its primary and filler target
 * set rules and its name. setBean copies the bean's values into the fields with fBean cleared,
 * then attaches the bean. The @CosiConstraint methods copy specified field values back into the
 * attached bean. The nested calculator lists the plan groups of a sibling's parent.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.PlanGroupTdeFormBuilder;
import edu.belsavel.libmpt.planner.rules.PlanGroup;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class PlanGroupTde extends BeanTde<PlanGroup> {
	
	/**
	 * Starts as a fresh PlanGroup so the sync constraints have a target before any setBean call.
	 */
	private PlanGroup fBean = new PlanGroup();
	
	/**
	 * Primaries and fillers each get their own TargetSetRuleCalculator built from this element, so
	 * both selections draw on the same kind of candidate list.
	 */
	private final AutoConstrainedMultiSelection<TargetSetRule> fPrimaries = CosiConstrainedMultiSelection.<TargetSetRule>builder(this, "primaries", false).buildAuto(new TargetSetRuleTde.TargetSetRuleCalculator(this));
	private final AutoConstrainedMultiSelection<TargetSetRule> fFillers = CosiConstrainedMultiSelection.<TargetSetRule>builder(this, "fillers", false).buildAuto(new TargetSetRuleTde.TargetSetRuleCalculator(this));
	private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);
    
    static {
    	// Runs once at class load so FormFactory can build an editor for this type.
    	FormFactory.registerFormBuilder(PlanGroupTde.class, new PlanGroupTdeFormBuilder());
    }
    
    public PlanGroupTde() {
        // Add fields and their actions.
    	addProperty(fPrimaries);
    	addProperty(fFillers);
    	addProperty(fName);

        // Kept after the addProperty calls so initialization runs with all three fields
        // registered.
        Cosi.completeInitialization(this, PlanGroupTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
    	return (MsaBeanPrototype) super.getParent();
    }

	public Element getDomElement() {
		return null;
	}

	@Override
	public String getTypeName() {
		return "PlanGroupTde";
	}

	@Override
	public PlanGroup getBean() {
		return fBean;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setBean(PlanGroup bean) {
		// With fBean null, the sync constraints skip while the three fields are being set.
		fBean = null;
		
		fPrimaries.setValue(bean.getPrimaries());
		fFillers.setValue(bean.getFillers());
		fName.setValue(bean.getName());
		
		// Attaching the bean last turns syncing back on for later edits.
		fBean = bean;
	}

	@Override
	public String toString() {
		// Falls back to the default text while setBean runs.
		return (fBean == null) ? super.toString() : fBean.toString();
	}
	
	@CosiConstraint
	private void constraintSyncPrimaries() {
		// An unspecified field leaves the bean's current value untouched.
		if(fPrimaries.isSpecified() && (fBean != null)) {
			fBean.setPrimaries(fPrimaries.get());
		}
	}

	@CosiConstraint
	private void constraintSyncFillers() {
		if(fFillers.isSpecified() && (fBean != null)) {
			fBean.setFillers(fFillers.get());
		}
	}

	@CosiConstraint
	private void constraintSyncName() {
		if(fName.isSpecified() && (fBean != null)) {
			fBean.setName(fName.get());
		}
	}

    /**
     * Supplies PlanGroup choices from the parent of the element it is built with.
     */
    public static class PlanGroupCalculator implements Calculator<Collection<? extends PlanGroup>> {

        private final TinaDocumentElement fSibling;

        public PlanGroupCalculator(TinaDocumentElement sibling) {
            fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends PlanGroup> calculate() {
            // Empty until the sibling has a parent; the parent must be an MsaBeanPrototype or the
            // cast throws ClassCastException.
            return ((fSibling != null) && (fSibling.getParent() != null)) ? ((MsaBeanPrototype) fSibling.getParent()).getPlanGroups() : ImmutableList.of();
        }
    }

}
