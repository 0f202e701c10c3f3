package edu.belsavel.tina.model.beans;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.collections.Functions;

import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * A generic root for dealing with Java Bean type objects and storing them as (BeanTinaDocumentElements) The root will
 * support creating bean instances and the actual container nodes for those BeanTinaDocumentElement children will be
 * BeanContainingTDEs. Note that the bean class MUST have a zero argument constructor. Preferrentially all fields on the
 * Java Bean should be public rather than using getters and setters. This allows the components to have
 * more flexibility in how they are made.
 */
public class BeanBasedTinaDocumentElementRoot extends AbstractTinaDocumentElement {

  /**
   * Keyed by the exact bean class; immutable once the constructor finishes.
   */
  private final Map<Class, BeanContainingTDE> fContainers;
  private final String fName;

  /**
   * The default name lists the transformed classes in the order given.
   */
  public BeanBasedTinaDocumentElementRoot(List<Class> iBeans) {
    this("Root Container for " + Iterables.transform(iBeans, Functions.CLASS_TO_SIMPLE_NAME_FUNCTION), iBeans);
  }

  public BeanBasedTinaDocumentElementRoot(String iName, List<Class> iBeans) {
    // build() rejects a class listed twice with IllegalArgumentException, but only after its
    // containers were already added to this root.
    ImmutableMap.Builder<Class, BeanContainingTDE> lContainersBuilder = ImmutableMap.builder();
    // Records all of the container into a map using the class as the key.
    for (Class lClassToAnalyze : iBeans) {
      // makeCreationAction is overridable and runs here, before fContainers and fName are
      // assigned.
      BeanContainingTDE lBeanContainer = createBeanContainer(lClassToAnalyze);
      // Adding makes this root the container's parent, which the creation action casts to
      // BeanBasedTinaDocumentElementRoot when building fields.
      add(lBeanContainer, true);
      // To prevent the fields from showing up as editable
      lBeanContainer.setEmbedded(true);

      lContainersBuilder.put(lClassToAnalyze, lBeanContainer);
    }

    // Let's lock in those containers (given that they're immutable).
    fContainers = lContainersBuilder.build();
    fName = iName;
    // Must come last, after every final field is assigned.
    Cosi.completeInitialization(this, BeanBasedTinaDocumentElementRoot.class);
  }

  /**
   * Method for making the creation actions based off the class given to the form instance. In some cases, the
   * client code may have to do further work or setup to the action, but the work has already been done. Note that this
   * method is public because it is expected that the client will call it from outside the class.
   *
   * @param iClassToBean The class to be analyzed to create the creation actions.
   * @return The creation action that can produce TinaDocumentElements for that type
   */
  public BeanBasedTinaDocumentElementCreationAction makeCreationAction(Class iClassToBean) {
    // An anonymous subclass is needed because the action is abstract. The null parent is replaced
    // when BeanContainingTDE calls setContainer.
    return new BeanBasedTinaDocumentElementCreationAction(null, iClassToBean) {};
  }

  /**
   * Reuturns a beanContainingTDE for the requested type. In this case, we're assuming a 1:1 relationship between the
   * {@link BeanBasedTinaDocumentElementRoot} and a {@link BeanContainingTDE} for that Type.
   *
   * @param iBeanClass The class that is desired as a container.
   * @return The Container for that child type.
   */
  public BeanContainingTDE getContainer(Class iBeanClass) {
    // Only classes passed to the constructor are legal, matched exactly; subclasses and interfaces
    // throw rather than returning null.
    if (fContainers.containsKey(iBeanClass)) {
      return fContainers.get(iBeanClass);
    } else {
      throw new IllegalArgumentException(iBeanClass.getSimpleName() + " isn't a legal child type.");
    }
  }

  private BeanContainingTDE createBeanContainer(Class iClassToAnalyze) {
    return new BeanContainingTDE(makeCreationAction(iClassToAnalyze), iClassToAnalyze);
  }

  @Override
  public Element getDomElement() {
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  @Override
  public String getTypeName() {
    return "Bean Based TDE";
  }

  @Override
  public String toString() {
    return fName;
  }

  /**
   * Will contain the actual BeanTinaDocumentElements for a single java bean class.
   */
  public static class BeanContainingTDE extends AbstractTinaDocumentElement {
    // The bean class that this element is supposed to be mapping from.
    private final Class fClassToBean;
    private final BeanBasedTinaDocumentElementCreationAction fCreationAction;
    // This is because we don't know about all of the children to be defined for all beans.
    private TinaFormBuilder<BeanTinaDocumentElement> fFormBuilderForChildren = new DefaultTinaFormBuilder<>();

    /**
     * The action is tied to this node before it is offered as this node's action.
     */
    public BeanContainingTDE(BeanBasedTinaDocumentElementCreationAction iCreationAction, Class iClassToBean) {
      fClassToBean = iClassToBean;
      // Now that it is set up, we add the creation action to the actions for this node.
      iCreationAction.setContainer(this);
      fCreationAction = iCreationAction;
      // The only action offered is creating a bean of this container's class.
      fActions = Lists.newArrayList(new CreationAction[] {fCreationAction});
      Cosi.completeInitialization(this, BeanContainingTDE.class);
    }

    /**
     * This method will allow the client to specify the form builder for the children in order to better customize the
     * form without needing to override all of the form building code.
     *
     * @param iFormBuilderForChildren A new Form builder to customize the child forms for each bean.
     */
    public void setFormBuilderForChildren(TinaFormBuilder<BeanTinaDocumentElement> iFormBuilderForChildren) {
      // Only affects children added afterwards, because add registers whichever builder is current
      // at that moment.
      fFormBuilderForChildren = iFormBuilderForChildren;
    }

    @Override
    public BeanBasedTinaDocumentElementRoot getParent() {
      return (BeanBasedTinaDocumentElementRoot) super.getParent();
    }

    @Override
    public void add(TinaDocumentElement iChild, boolean iIsActive) {
      super.add(iChild, iIsActive);
      // The hope here is that the form buidler will react correctly.
      FormFactory.registerFormBuilderForInstance(iChild, fFormBuilderForChildren);
    }

    /**
     * Snapshot of the child beans in child order; it does not track later additions. Selection
     * fields use it as their legal values.
     */
    public List getBeans() {
      ImmutableList.Builder builder = ImmutableList.builder();
      for (BeanTinaDocumentElement lBeanTDE : getChildren(BeanTinaDocumentElement.class)) {
        builder.add(lBeanTDE.getBean());
      }
      return builder.build();
    }

    public BeanBasedTinaDocumentElementCreationAction getCreationAction() {
      return fCreationAction;
    }

    @Override
    public Element getDomElement() {
      throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String getTypeName() {
      return "Container for " + fClassToBean.getSimpleName();
    }

    @Override
    public String toString() {
      return getTypeName();
    }
  }
}
