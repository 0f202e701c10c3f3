/*
 * Wraps a MsaPlanner.OrientRange bean as a document element with min-orient, max-orient and name
 * fields. Each field's value listener copies edits into the current bean. setBean loads another
 * bean by detaching the current one, pushing its values into the fields, then attaching it.
 * OrientRangeCalculator supplies the orient ranges held by a sibling element's MsaBeanPrototype
 * parent.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.OrientRangeTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.beans.PropertyChangeEvent;
import java.util.Collection;

import org.jdom2.Element;

public class OrientRangeTde extends BeanTde {

  static {
    // Runs once, when the class is loaded, so every instance shares one form builder.
    FormFactory.registerFormBuilder(OrientRangeTde.class, new OrientRangeTdeFormBuilder());
  }

  public OrientRangeTde() {
    super();

    {
      fMinOrient = new CosiConstrainedDouble(this, MIN_ORIENT, false, null, null);
      addProperty((TinaField) fMinOrient);
      fMinOrient.addStatusChangeListener("Value", new StatusChangeListener() {
        public void propertyChange(PropertyChangeEvent aEvt) {
          // fBean is null only while setBean is loading values, so edits made then are not copied
          // into any bean.
          if (fBean != null)
            fBean.minOrient = (Double) aEvt.getNewValue();
        }
      });
    }

    {
      fMaxOrient = new CosiConstrainedDouble(this, MAX_ORIENT, false, null, null);
      addProperty((TinaField) fMaxOrient);
      fMaxOrient.addStatusChangeListener("Value", new StatusChangeListener() {
        public void propertyChange(PropertyChangeEvent aEvt) {
          if (fBean != null)
            fBean.maxOrient = (Double) aEvt.getNewValue();
        }
      });
    }

    {
      fName = new TinaCosiStringField(this, "name", false);
      addProperty((TinaField) fName);
      fName.addStatusChangeListener("Value", new StatusChangeListener() {
        public void propertyChange(PropertyChangeEvent aEvt) {
          if (fBean != null)
            fBean.name = (String) aEvt.getNewValue();
        }
      });
    }

    // The field initializer has already created fBean, so the default name is its hash code as
    // decimal text; a hash of 12345 gives "12345".
    fName.set(fBean.hashCode() + "");

    // Called last, after all three fields have been added as properties.
    Cosi.completeInitialization(this, OrientRangeTde.class);
  }

  @Override
  public MsaBeanPrototype getParent() {
    return (MsaBeanPrototype) super.getParent();
  }

  @Override
  public Element getDomElement() {
    return null;
  }

  @Override
  public String getTypeName() {
    return "OrientRangeTde";
  }

  @Override
  public MsaPlanner.OrientRange getBean() {
    return fBean;
  }

  /**
   * aBean must be non-null: a null throws at the first getter and leaves fBean null.
   */
  public void setBean(MsaPlanner.OrientRange aBean) {
    // Detach the bean so the field listeners do not write back while loading
    fBean = null;
    fMinOrient.setValue(aBean.minOrient);
    fMaxOrient.setValue(aBean.maxOrient);
    fName.setValue(aBean.name);

    // Attached only after the fields hold its values, so later edits write into this bean.
    fBean = aBean;
  }

  @Override
  public String toString() {
    // Falls back to the inherited text only while fBean is null during setBean.
    return fBean == null ? super.toString() : fBean.toString();
  }

  //----------------------------------------------------------------------
  // Child object support
  //----------------------------------------------------------------------

  public static class OrientRangeCalculator implements Calculator<Collection<? extends MsaPlanner.OrientRange>> {

    private final TinaDocumentElement fSibling;

    public OrientRangeCalculator(TinaDocumentElement aSibling) {
      // Rejects a null sibling when the calculator is built.
      fSibling = Preconditions.checkNotNull(aSibling);
    }

    @Override
    public Collection<? extends MsaPlanner.OrientRange> calculate() {
      // Looks up the parent on each call, so the result follows the sibling being moved; with no
      // parent it gives an empty list.
      return fSibling != null && fSibling.getParent() != null ? ((MsaBeanPrototype) fSibling.getParent()).getOrientRanges() : ImmutableList.of();
    }
  }

  //----------------------------------------------------------------------
  // Properties
  //----------------------------------------------------------------------

  private static final String MIN_ORIENT = "minOrient";
  private static final String MAX_ORIENT = "maxOrient";

  /**
   * Initialized before the constructor body runs, so the default name can be read from it.
   */
  private MsaPlanner.OrientRange fBean = new MsaPlanner.OrientRange();
  private final CosiConstrainedDouble fMinOrient;
  private final CosiConstrainedDouble fMaxOrient;
  private final TinaCosiStringField fName;

}
