/*
 * Keeps a SpatialPreferenceRule bean and its CoSI form fields in step in both directions. setBean
 * loads the bean's distribution type, amount type, candidate sets, target-acquisition limit and
 * name into the fields. The @CosiConstraint methods write each specified field back into the bean,
 * but only once fBean is set again. The nested calculator exposes the parent's spatial preference
 * rules so that other elements can select them.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.view.msa.SpatialPreferenceRuleTdeFormBuilder;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.rules.SpatialPreferenceRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class SpatialPreferenceRuleTde extends BeanTde<SpatialPreferenceRule> {
	
	/**
	 * This default bean receives field edits until setBean replaces it; it is null only inside
	 * setBean.
	 */
	private SpatialPreferenceRule fBean = new SpatialPreferenceRule();
	private final TinaCosiStringField fDistributionType = new TinaCosiStringField(this, "distributionType", false);
	private final TinaCosiStringField fAmountType = new TinaCosiStringField(this, "amountType", false);
	/**
	 * A multi-selection, so several catalogs may be chosen; the planner's candidate-set calculator
	 * supplies the options.
	 */
	private final AutoConstrainedMultiSelection<SourceCatalog> fCandidateSets =
		    CosiConstrainedMultiSelection.builder(this, "candidateSets", false).buildAuto(
                new MsaPlanningTool.PlannerCandidateSetCalculator(this));
    /**
     * Both bounds are passed as null.
     */
    private final CosiConstrainedInt fTargetAcquisitionLimit = new CosiConstrainedInt(this, "targetAcquisitionLimit", false, null, null);
	private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);
	
	static {
		// Registers the form builder once, when the class is initialized.
		FormFactory.registerFormBuilder(SpatialPreferenceRuleTde.class, new SpatialPreferenceRuleTdeFormBuilder());
	}
	
	public SpatialPreferenceRuleTde() {
		addProperty(fDistributionType);
		addProperty(fAmountType);
		addProperty(fCandidateSets);
		addProperty(fTargetAcquisitionLimit);
		addProperty(fName);
		Cosi.completeInitialization(this, SpatialPreferenceRuleTde.class);
	}
	
	@Override
	public MsaBeanPrototype getParent() {
		// A parent of any other type throws ClassCastException.
		return (MsaBeanPrototype)super.getParent();
	}
	
	public Element getDomElement() {
		return null;
	}

	@Override
	public String getTypeName() {
		return "SpatialPreferenceRuleTde";
	}

	@Override
	public SpatialPreferenceRule getBean() {
		return fBean;
	}

	@Override
	public void setBean(SpatialPreferenceRule toBean) {
		// Nulling fBean first stops the five sync methods from writing while the fields are
		// loaded. This keeps a half-loaded set of values out of any bean. Field edits reach toBean
		// only after the last line.
		fBean = null;
		fDistributionType.setValue(toBean.getDistributionType());
		fAmountType.setValue(toBean.getAmountType());
		fCandidateSets.setValue(toBean.getCandidateSets());
		fTargetAcquisitionLimit.setValue(toBean.getTargetAcquisitionLimit());
		fName.setValue(toBean.getName());
		fBean = toBean;
	}
	
	@Override
	public String toString() {
		// Uses the element's own text while fBean is null during setBean.
		return (fBean == null) ? super.toString() : fBean.toString();
	}
	
	@CosiConstraint
	private void constraintSyncDistributionType() {
		// An unspecified distribution type leaves the bean's value untouched.
		if (fDistributionType.isSpecified() && fBean != null) {
			fBean.setDistributionType(fDistributionType.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncAmountType() {
        if (fAmountType.isSpecified() && fBean != null) {
            fBean.setAmountType(fAmountType.get());
        }
    }
	
	@CosiConstraint
	private void constraintSyncCandidateSets() {
        if (fCandidateSets.isSpecified() && fBean != null) {
            // The selection is passed on as a raw Set, so its element type is not checked here.
            fBean.setCandidateSets((Set) fCandidateSets.get());
        }
    }
	
	@CosiConstraint
	private void constraintSyncTargetAcquisitionLimit() {
		if (fTargetAcquisitionLimit.isSpecified() && fBean != null) {
			fBean.setTargetAcquisitionLimit(fTargetAcquisitionLimit.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncName() {
		if (fName.isSpecified() && fBean != null) {
			fBean.setName(fName.get());
		}
	}
	
	public static class SpatialPreferenceRuleCalculator implements Calculator<Collection<? extends SpatialPreferenceRule>> {
		
		private final TinaDocumentElement fSibling;

		public SpatialPreferenceRuleCalculator(TinaDocumentElement sibling) {
			// A null sibling fails here with NullPointerException.
			fSibling = Preconditions.checkNotNull(sibling);
		}
		
		@Override
		public Collection<? extends SpatialPreferenceRule> calculate() {
			// With no parent, an empty immutable list is returned; otherwise the parent is cast to
			// MsaBeanPrototype and asked for its spatial preference rules.
			if (fSibling != null && fSibling.getParent() != null) {
				return ((MsaBeanPrototype)fSibling.getParent()).getSpatialPreferenceRules();
			} else {
				return ImmutableList.of();
			}
		}

	}
}
