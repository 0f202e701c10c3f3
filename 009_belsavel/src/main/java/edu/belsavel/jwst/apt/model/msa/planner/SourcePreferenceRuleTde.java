/*
 * Binds a SourcePreferenceRule bean to CoSI form fields, one per bean property, for the form that
 * SourcePreferenceRuleTdeFormBuilder builds. setBean copies each bean property into its field. The
 * @CosiConstraint methods copy each specified field back into the bean. The shared fBean reference
 * keeps these two directions apart: it is null for the length of setBean. The nested calculator
 * offers the parent's source preference rules as choices to other elements.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.view.msa.SourcePreferenceRuleTdeFormBuilder;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.rules.SourcePreferenceRule;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Arrays;
import java.util.Collection;

import org.jdom2.Element;

public class SourcePreferenceRuleTde extends BeanTde<SourcePreferenceRule> {
	
	/**
	 * Starts as a fresh default bean, so field edits made before any setBean call still land in a
	 * bean.
	 */
	private SourcePreferenceRule fBean = new SourcePreferenceRule();
    /**
     * The choices are every AmountType constant, in declaration order, rebuilt on each calculate
     * call.
     */
    private final AutoConstrainedSelection<SourcePreferenceRule.AmountType> fType =
        CosiConstrainedSelection.builder(this, "type", false).buildAuto(
            new Calculator<Collection<? extends SourcePreferenceRule.AmountType>>() {
                @Override
                public Collection<? extends SourcePreferenceRule.AmountType> calculate() {
                   return Arrays.asList(SourcePreferenceRule.AmountType.values());
                }
            });
    private final CosiConstrainedDouble fCount = new CosiConstrainedDouble(this, "count", false, null, null);
    private final CosiBooleanField fObserved = new CosiBooleanField(this, "observed", false);
    /**
     * The choices are the target-set rules of this element's parent, or none while it has no
     * parent.
     */
    private final AutoConstrainedSelection<TargetSetRule> fTargetSet =
        CosiConstrainedSelection.builder(this, "targetSet", false).buildAuto(
            new TargetSetRuleTde.TargetSetRuleCalculator(this));
    private final AutoConstrainedSelection<SourceCatalog> fCandidateSet =
        CosiConstrainedSelection.builder(this, "candidateSet", false).buildAuto(
            new MsaPlanningTool.PlannerCandidateSetCalculator(this));
    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);
	
	static {
		// Runs once, when the class is initialized, so the form factory can build a form for any
		// instance.
		FormFactory.registerFormBuilder(SourcePreferenceRuleTde.class, new SourcePreferenceRuleTdeFormBuilder());
	}

	public SourcePreferenceRuleTde() {
		addProperty(fType);
		addProperty(fCount);
		addProperty(fObserved);
		addProperty(fTargetSet);
		addProperty(fCandidateSet);
		addProperty(fName);
		// Called last, after all six fields are registered as properties.
		Cosi.completeInitialization(this, SourcePreferenceRuleTde.class);
	}
	
	@Override
	public MsaBeanPrototype getParent() {
		// A parent of another type throws ClassCastException, and a null parent comes back as
		// null.
		return (MsaBeanPrototype)super.getParent();
	}
	
	public Element getDomElement() {
		return null;
	}

	@Override
	public String getTypeName() {
		return "SourcePreferenceRuleTde";
	}

	@Override
	public SourcePreferenceRule getBean() {
		return fBean;
	}

	@Override
	public void setBean(SourcePreferenceRule toBean) {
		// While fBean is null, every constraintSync method skips its write, so loading the fields
		// one at a time pushes nothing into any bean. Example: toBean has count 3.0, so fCount
		// becomes 3.0 with no write-back. After fBean = toBean, a later edit of count to 5 reaches
		// toBean through constraintSyncCount.
		fBean = null;
		fType.setValue(toBean.getType());
        fCount.setValue(toBean.getCount());
        fObserved.setValue(toBean.getObserved());
		fTargetSet.setValue(toBean.getTargetSet());
		fCandidateSet.setValue(toBean.getCandidateSet());
		fName.setValue(toBean.getName());
		fBean = toBean;
	}
	
    @Override
    public String toString() {
        // Falls back to the element's own text while setBean has fBean nulled.
        return (fBean == null) ? super.toString() : fBean.toString();
    }
    
    @CosiConstraint
    private void constraintSyncType() {
        if (fType.isSpecified() && fBean != null) {
            fBean.setType(fType.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncCount() {
        if (fCount.isSpecified() && fBean != null) {
            fBean.setCount(fCount.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncObserved() {
        if (fObserved.isSpecified() && fBean != null) {
            fBean.setObserved(fObserved.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncTargetSet() {
        if (fTargetSet.isSpecified() && fBean != null) {
            fBean.setTargetSet(fTargetSet.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncCandidateSet() {
        if (fCandidateSet.isSpecified() && fBean != null) {
            fBean.setCandidateSet(fCandidateSet.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.setName(fName.get());
        }
    }
    
    /**
     * Lists the source preference rules held by the sibling's parent; TargetSetRuleTde uses it to
     * fill its sourcePreferences choices.
     */
    public static class SourcePreferenceRuleCalculator implements Calculator<Collection<? extends SourcePreferenceRule>> {
		
		private final TinaDocumentElement fSibling;

		public SourcePreferenceRuleCalculator(TinaDocumentElement sibling) {
			// A null sibling throws NullPointerException here, at construction, not later in
			// calculate.
			fSibling = Preconditions.checkNotNull(sibling);
		}
		
		@Override
		public Collection<? extends SourcePreferenceRule> calculate() {
			// A sibling that is not yet attached yields an empty immutable list instead of failing
			// on the cast.
			if (fSibling != null && fSibling.getParent() != null) {
				return ((MsaBeanPrototype)fSibling.getParent()).getSourcePreferenceRules();
			} else {
				return ImmutableList.of();
			}
		}

	}
}
