/*
 * Mirrors a planner Stat bean into six CoSI fields: score, configuration count, target count,
 * duration, total duration and name. setBean copies the bean into the fields while fBean is null.
 * Each @CosiConstraint method then copies its field back into the bean whenever the field is
 * specified and a bean is present. The nested calculator lists the parent's stats for selection
 * fields elsewhere.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.StatTdeFormBuilder;
import edu.belsavel.libmpt.planner.Stat;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class StatTde extends BeanTde<Stat> {
	
	/**
	 * Gives field edits a bean to land in before any setBean call.
	 */
	private Stat fBean = new Stat();
	/**
	 * Both bounds are null, like every numeric field here.
	 */
	private final CosiConstrainedDouble fScore = new CosiConstrainedDouble(this, "score", false, null, null);
	private final CosiConstrainedInt fNumberOfConfigurations = new CosiConstrainedInt(this, "numberOfConfigurations", false, null, null);
	private final CosiConstrainedInt fNumberOfTargets = new CosiConstrainedInt(this, "numberOfTargets", false, null, null);
	private final CosiConstrainedDouble fDuration = new CosiConstrainedDouble(this, "duration", false, null, null);
	private final CosiConstrainedDouble fTotalDuration = new CosiConstrainedDouble(this, "totalDuration", false, null, null);
	private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);
	
	static {
		// Runs once per class initialization, linking StatTde to its form builder.
		FormFactory.registerFormBuilder(StatTde.class, new StatTdeFormBuilder());
	}
	
	public StatTde() {
		addProperty(fScore);
		addProperty(fNumberOfConfigurations);
		addProperty(fNumberOfTargets);
		addProperty(fDuration);
		addProperty(fTotalDuration);
		addProperty(fName);
		// Comes after every addProperty call, once all six fields exist.
		Cosi.completeInitialization(this, StatTde.class);
	}
	
	@Override
	public MsaBeanPrototype getParent() {
		// A parent of another type throws ClassCastException.
		return (MsaBeanPrototype)super.getParent();
	}
	
	public Element getDomElement() {
		return null;
	}

	@Override
	public String getTypeName() {
		return "StatTde";
	}

	@Override
	public Stat getBean() {
		return fBean;
	}

	@Override
	public void setBean(Stat toBean) {
		// With fBean null, none of the six sync methods writes while the fields are set one by
		// one. Example: toBean with score 0.8 sets fScore to 0.8 but writes nothing back. Setting
		// fBean last makes later edits reach toBean.
		fBean = null;
		fScore.setValue(toBean.getScore());
		fNumberOfConfigurations.setValue(toBean.getNumberOfConfigurations());
		fNumberOfTargets.setValue(toBean.getNumberOfTargets());
		fDuration.setValue(toBean.getDuration());
		fTotalDuration.setValue(toBean.getTotalDuration());
		fName.setValue(toBean.getName());
		fBean = toBean;
	}
	
	@Override
	public String toString() {
		// Shows the element's own text while fBean is null.
		return (fBean == null) ? super.toString() : fBean.toString();
	}
	
	@CosiConstraint
	private void constraintSyncScore() {
		// An unspecified score writes nothing, so the bean keeps its old score; the other sync
		// methods work the same way.
		if (fScore.isSpecified() && fBean != null) {
			fBean.setScore(fScore.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncNumberOfConfigurations() {
		if (fNumberOfConfigurations.isSpecified() && fBean != null) {
			fBean.setNumberOfConfigurations(fNumberOfConfigurations.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncNumberOfTargets() {
		if (fNumberOfTargets.isSpecified() && fBean != null) {
			fBean.setNumberOfTargets(fNumberOfTargets.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncDuration() {
		if (fDuration.isSpecified() && fBean != null) {
			fBean.setDuration(fDuration.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncTotalDuration() {
		if (fTotalDuration.isSpecified() && fBean != null) {
			fBean.setTotalDuration(fTotalDuration.get());
		}
	}
	
	@CosiConstraint
	private void constraintSyncName() {
		if (fName.isSpecified() && fBean != null) {
			fBean.setName(fName.get());
		}
	}
	
	public static class StatCalculator implements Calculator<Collection<? extends Stat>> {
		
		private final TinaDocumentElement fSibling;

		public StatCalculator(TinaDocumentElement sibling) {
			// Rejects a null sibling at construction with NullPointerException.
			fSibling = Preconditions.checkNotNull(sibling);
		}
		
		@Override
		public Collection<? extends Stat> calculate() {
			// A sibling with no parent gives an empty immutable list, not a failed cast.
			if (fSibling != null && fSibling.getParent() != null) {
				return ((MsaBeanPrototype)fSibling.getParent()).getStats();
			} else {
				return ImmutableList.of();
			}
		}

	}
}
