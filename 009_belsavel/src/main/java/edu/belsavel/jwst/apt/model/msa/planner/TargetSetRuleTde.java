/*
 * Edits a TargetSetRule bean through CoSI fields, several of which select other planner objects.
 * The choices come from sibling calculators: target-set rules, setups, observation rules, spatial
 * and source preference rules, each read from this element's parent. Candidate sets come from the
 * planner tool. setBean loads the bean into the fields while fBean is null. The @CosiConstraint
 * methods write each specified field back into the bean afterwards. The nested calculator is also
 * used by SourcePreferenceRuleTde for its single target-set choice.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.view.msa.TargetSetRuleTdeFormBuilder;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.rules.ObservationRule;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.planner.rules.SourcePreferenceRule;
import edu.belsavel.libmpt.planner.rules.SpatialPreferenceRule;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class TargetSetRuleTde extends BeanTde<TargetSetRule> {
	
	/**
	 * Receives field edits until setBean swaps in another bean; it is null only during setBean.
	 */
	private TargetSetRule fBean = new TargetSetRule();
	
    private final CosiBooleanField fBackground = new CosiBooleanField(this, "background", false);
    
    /**
     * The choices are the parent's target-set rules, built from this element's own calculator.
     */
    private final AutoConstrainedMultiSelection<TargetSetRule> fTargetSetRules =
        CosiConstrainedMultiSelection.builder(this, "targetSetRules", false).buildAuto(
            new TargetSetRuleCalculator(this));
    
    /**
     * Selected catalogs are identified by their getUid value. Any item that is not a SourceCatalog
     * throws ClassCastException in the generator.
     */
    private final AutoConstrainedMultiSelection<SourceCatalog> fCandidateSets =
        CosiConstrainedMultiSelection.builder(this, "candidateSets", false)
            .setUIdGenerator(catalog -> ((SourceCatalog) catalog).getUid())
            .buildAuto(new MsaPlanningTool.PlannerCandidateSetCalculator(this));
    
    /**
     * The choices are the setups listed by the parent, through SetupTde's calculator.
     */
    private final AutoConstrainedMultiSelection<Setup> fSetups =
        CosiConstrainedMultiSelection.builder(this, "setups", false).buildAuto(
            new SetupTde.SetupCalculator(this));
    
    /**
     * A single selection, unlike the multi-selections around it, so at most one observation rule
     * is chosen.
     */
    private final AutoConstrainedSelection<ObservationRule> fObservationRule =
        CosiConstrainedSelection.builder(this, "observationRule", false).buildAuto(
            new ObservationRuleTde.ObservationRuleCalculator(this));
    
    /**
     * The options are the parent's spatial preference rules.
     */
    private final AutoConstrainedMultiSelection<SpatialPreferenceRule> fSpatialPreferences =
        CosiConstrainedMultiSelection.builder(this, "spatialPreferences", false).buildAuto(
            new SpatialPreferenceRuleTde.SpatialPreferenceRuleCalculator(this));
    
    /**
     * The options are the parent's source preference rules.
     */
    private final AutoConstrainedMultiSelection<SourcePreferenceRule> fSourcePreferences =
        CosiConstrainedMultiSelection.builder(this, "sourcePreferences", false).buildAuto(
            new SourcePreferenceRuleTde.SourcePreferenceRuleCalculator(this));
    
    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);
    
	
	static {
		// Registers the form builder once, when the class is initialized.
		FormFactory.registerFormBuilder(TargetSetRuleTde.class, new TargetSetRuleTdeFormBuilder());
	}

	public TargetSetRuleTde() {
		addProperty(fBackground);
		addProperty(fTargetSetRules);
		addProperty(fCandidateSets);
		addProperty(fSetups);
		addProperty(fObservationRule);
		addProperty(fSpatialPreferences);
		addProperty(fSourcePreferences);
		addProperty(fName);
		// Comes last, after all eight fields are added as properties.
		Cosi.completeInitialization(this, TargetSetRuleTde.class);
	}
	
	@Override
	public MsaBeanPrototype getParent() {
		// A parent that is not an MsaBeanPrototype throws ClassCastException.
		return (MsaBeanPrototype)super.getParent();
	}
	
	public Element getDomElement() {
		return null;
	}

	@Override
	public String getTypeName() {
		return "TargetSetRuleTde";
	}

	@Override
	public TargetSetRule getBean() {
		return fBean;
	}

	@Override
	public void setBean(TargetSetRule toBean) {
		// Nulling fBean makes all eight sync methods skip their writes while the fields are
		// loaded. No partly loaded rule reaches any bean this way. Example: a toBean with two
		// setups fills fSetups with both and writes nothing back. Only after fBean = toBean do
		// later selection changes reach toBean.
		fBean = null;
		fBackground.setValue(toBean.getBackground());
        fTargetSetRules.setValue(toBean.getTargetSetRules());
        fCandidateSets.setValue(toBean.getCandidateSets());
        fSetups.setValue(toBean.getSetups());
        fObservationRule.setValue(toBean.getObservationRule());
        fSpatialPreferences.setValue(toBean.getSpatialPreferences());
        fSourcePreferences.setValue(toBean.getSourcePreferences());
		fName.setValue(toBean.getName());
		fBean = toBean;
	}
	
    @Override
    public String toString() {
        // Prints the element's own text while setBean has fBean nulled.
        return (fBean == null) ? super.toString() : fBean.toString();
    }
    
    @CosiConstraint
    private void constraintSyncBackground() {
        // An unspecified field leaves the bean's background flag as it was; every sync method
        // below uses the same guard.
        if (fBackground.isSpecified() && fBean != null) {
            fBean.setBackground(fBackground.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncTargetSetRules() {
        if (fTargetSetRules.isSpecified() && fBean != null) {
            // The selection is passed as a raw Set, so its element type goes unchecked here; the
            // other multi-selection syncs do the same.
            fBean.setTargetSetRules((Set) fTargetSetRules.get());
        }
    }
    @CosiConstraint
    private void constraintSyncCandidateSets() {
        if (fCandidateSets.isSpecified() && fBean != null) {
            fBean.setCandidateSets((Set) fCandidateSets.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncSetups() {
        if (fSetups.isSpecified() && fBean != null) {
            fBean.setSetups((Set) fSetups.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncObservationRule() {
        if (fObservationRule.isSpecified() && fBean != null) {
            // A single value, not a set, so no cast is needed.
            fBean.setObservationRule(fObservationRule.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncSpatialPreferences() {
        if (fSpatialPreferences.isSpecified() && fBean != null) {
            fBean.setSpatialPreferences((Set) fSpatialPreferences.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncSourcePreferences() {
        if (fSourcePreferences.isSpecified() && fBean != null) {
            fBean.setSourcePreferences((Set) fSourcePreferences.get());
        }
    }
    
    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.setName(fName.get());
        }
    }
    
    /**
     * Lists the target-set rules held by the sibling's parent. It serves this class's own
     * targetSetRules field and SourcePreferenceRuleTde's targetSet field.
     */
    public static class TargetSetRuleCalculator implements Calculator<Collection<? extends TargetSetRule>> {
		
		private final TinaDocumentElement fSibling;

		public TargetSetRuleCalculator(TinaDocumentElement sibling) {
			// A null sibling throws NullPointerException at construction.
			fSibling = Preconditions.checkNotNull(sibling);
		}
		
		@Override
		public Collection<? extends TargetSetRule> calculate() {
			// A detached sibling yields an empty immutable list, so its selection fields offer no
			// choices until the element has a parent.
			if (fSibling != null && fSibling.getParent() != null) {
				return ((MsaBeanPrototype)fSibling.getParent()).getTargetSetRules();
			} else {
				return ImmutableList.of();
			}
		}

	}
}
