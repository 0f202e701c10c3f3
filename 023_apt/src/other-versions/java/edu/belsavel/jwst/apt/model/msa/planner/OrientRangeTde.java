/*
 * Binds an OrientRange bean to four CoSI fields for form editing. setBean loads min, max, theta
 * and name into the fields, and one @CosiConstraint per field writes a specified value back into
 * the current bean. OrientRangeCalculator lists the orient ranges of a sibling's parent for
 * selection fields.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.OrientRangeTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class OrientRangeTde extends BeanTde<OrientRange> {

    /**
     * Defaults to a fresh OrientRange with min and max 0.0, so the syncs have a target before any
     * setBean.
     */
    private OrientRange fBean = new OrientRange();

    private final CosiConstrainedDouble fMinOrient = new CosiConstrainedDouble(this, "minOrient", false, null, null);

    private final CosiConstrainedDouble fMaxOrient = new CosiConstrainedDouble(this, "maxOrient", false, null, null);

    private final CosiConstrainedDouble fTheta = new CosiConstrainedDouble(this, "theta", false, null, null);

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    static {
        // Registered once at class load, so forms for OrientRangeTde use this builder.
        FormFactory.registerFormBuilder(OrientRangeTde.class, new OrientRangeTdeFormBuilder());
    }

    public OrientRangeTde() {
        addProperty(fMinOrient);
        addProperty(fMaxOrient);
        addProperty(fTheta);
        addProperty(fName);
        // Initialized after all four properties are added; the private @CosiConstraint methods
        // below run through this setup.
        Cosi.completeInitialization(this, OrientRangeTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "OrientRangeTde";
    }

    @Override
    public OrientRange getBean() {
        return fBean;
    }

    @Override
    public void setBean(OrientRange fBean) {
        // Cleared while the fields load, so any sync constraint that runs meanwhile skips its
        // write and the outgoing bean keeps its values. The incoming bean, whose parameter shadows
        // the field name, is installed last.
        this.fBean = null;
        fMinOrient.setValue(fBean.minOrient);
        fMaxOrient.setValue(fBean.maxOrient);
        fTheta.setValue(fBean.theta);
        fName.setValue(fBean.name);
        this.fBean = fBean;
    }

    @Override
    public String toString() {
        return fBean == null ? super.toString() : fBean.toString();
    }

    @CosiConstraint
    private void constraintSyncMinOrient() {
        // A field left unspecified is not copied, so the bean keeps its earlier value; e.g.
        // minOrient stays 0.0 on a new range.
        if (fMinOrient.isSpecified() && (fBean != null)) {
            fBean.minOrient = (Double) fMinOrient.get();
        }
    }

    @CosiConstraint
    private void constraintSyncTheta() {
        if (fTheta.isSpecified() && (fBean != null)) {
            fBean.theta = (Double) fTheta.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxOrient() {
        if (fMaxOrient.isSpecified() && (fBean != null)) {
            fBean.maxOrient = (Double) fMaxOrient.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && (fBean != null)) {
            fBean.name = (String) fName.get();
        }
    }

    public static class OrientRangeCalculator implements Calculator<Collection<? extends OrientRange>> {
        private final TinaDocumentElement fSibling;

        /**
         * Creates a calculator that reads the orient ranges from the parent of the given element.
         */
        public OrientRangeCalculator(TinaDocumentElement sibling) {
            fSibling = (TinaDocumentElement) Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends OrientRange> calculate() {
            // Returns an empty list when the sibling has no parent; otherwise the parent must be
            // an MsaBeanPrototype, whose orient ranges are returned.
            if ((fSibling == null) || (fSibling.getParent() == null)) {
                return ImmutableList.of();
            }
            MsaBeanPrototype parent = (MsaBeanPrototype) fSibling.getParent();
            return parent.getOrientRanges();
        }
    }

}
