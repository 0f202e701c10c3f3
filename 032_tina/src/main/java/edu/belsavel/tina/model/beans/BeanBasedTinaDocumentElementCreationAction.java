package edu.belsavel.tina.model.beans;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Set;

/**
 * Creates a {@link BeanTinaDocumentElement} from a java beans class. This creation action will pull the fields from the
 * class using reflection, and use those to create TinaFields and Calculators.
 */
public abstract class BeanBasedTinaDocumentElementCreationAction extends BeanCreationActionHack {

  /**
   * The bean class instantiated by makeInstance; its public fields, including inherited ones,
   * become the element's properties.
   */
  private final Class fToBean;

  public BeanBasedTinaDocumentElementCreationAction(BeanBasedTinaDocumentElementRoot.BeanContainingTDE iParent, Class iToBean) {
    super(iParent, iToBean);
    fToBean = iToBean;
  }

  /**
   * When the creation action actually occurs, everything is created. Meaning we pull out the fields and set them up to
   * work.
   */
  @Override
  public BeanTinaDocumentElement makeInstance() {
    Object lBean;
    try {
      // Needs an accessible zero-argument constructor; any reflective failure is rethrown as
      // IllegalArgumentException.
      lBean = fToBean.newInstance();
    } catch (Exception e) {
      // TODO This needs to be beefed up
      throw new IllegalArgumentException(e);
    }

    // We now create a document element with the bean in it.
    BeanTinaDocumentElement lToPopulate = new BeanTinaDocumentElement(lBean);

    // Now that we have an element let's do the real work of making it map to the bean.
    Arrays.stream(fToBean.getFields()).forEach(it -> {
      // Let's create and initialize a field
      TinaField lFieldForProperty = makeField(lToPopulate, it);
      // makeField throws rather than returning null, so this check only lets an overriding
      // makeField skip a bean field by returning null.
      if (lFieldForProperty != null) {

        // Listening is attached before the name is seeded below, so the seeded value is also
        // written into the bean.
        setupListening(lFieldForProperty, lBean, it.getName());

        // Now we add it to the element and call it good.
        lToPopulate.addProperty(lFieldForProperty);
        // TODO This is a hack until we get something else working that can set the name.
        if (it.getName().equals("name")) {
          // Seeds the name from the bean's hash code, e.g. 12345 becomes "12345"; a bean field
          // called "name" must therefore accept a String.
          lFieldForProperty.setValue(Integer.toString(lBean.hashCode()));
        }
      }
    });

    // And a nice element was his reward.
    return lToPopulate;
  }

  /**
   * Only boxed types match the first checks, so a primitive int, boolean or double field falls
   * through to isBeanType and ends in an IllegalArgumentException. Order matters: a bean class
   * implementing Set is handled as a multiselection.
   */
  public TinaField makeField(BeanTinaDocumentElement iContainer, Field iField) {
    String iFieldName = iField.getName();
    Class iFieldContentType = iField.getType();
    // Assumes this action's container has already been added under a
    // BeanBasedTinaDocumentElementRoot, otherwise the cast fails.
    BeanBasedTinaDocumentElementRoot lRoot = (BeanBasedTinaDocumentElementRoot) getContainer().getParent();
    if (String.class.isAssignableFrom(iFieldContentType)) {
      return new TinaCosiStringField(iContainer, iFieldName, false);
    } else if (Integer.class.isAssignableFrom(iFieldContentType)) {
      return new CosiConstrainedInt(iContainer, iFieldName, false, null, null);
    } else if (Boolean.class.isAssignableFrom(iFieldContentType)) {
      return new CosiBooleanField(iContainer, iFieldName, false);
    } else if (Double.class.isAssignableFrom(iFieldContentType)) {
      return new CosiConstrainedDouble(iContainer, iFieldName, false, null, null);
    } else if (Coords.class.isAssignableFrom(iFieldContentType)) {
      return new CosiCoordinatesField(iContainer, iFieldName, false);
    } else if (Angle.class.isAssignableFrom(iFieldContentType)) {
      return new CosiAngleField(iContainer, iFieldName, false, null, null, AngleUnits.DEGREES);
    } else if (Set.class.isAssignableFrom(iFieldContentType)) {
      // Create a multiselection that maps from the chosen elements to the set of all of the TinaElements of that
      // type.
      ParameterizedType lAllGenericTypeInfo = (ParameterizedType) iField.getGenericType();
      // Index 0 is the Set's element type. A raw Set has no type argument and fails the cast above
      // with ClassCastException.
      Type lGenericType = lAllGenericTypeInfo.getActualTypeArguments()[0];
      // Wildcards and type variables, e.g. Set<? extends Foo>, are not Class instances and are
      // rejected.
      if (lGenericType instanceof Class) {
        if (isBeanType((Class) lGenericType)) {
          // Runs on every recalculation, so beans created after this field still show up as
          // choices.
          Calculator lLegalValsFinder = () -> lRoot.getContainer((Class) lGenericType).getBeans();
          return CosiConstrainedMultiSelection.builder(iContainer, iFieldName, false)
              .setUserData(lGenericType)
              .buildAuto(lLegalValsFinder);
        } else {
          throw new IllegalArgumentException(lGenericType + " isn't a known Bean Type. What collection should the user be choosing from?");
        }
      } else {
        throw new IllegalArgumentException("Don't know how to handle a list with Generic type of " + lGenericType);
      }
    } else if (iFieldContentType.isEnum()) {
      // Create the enum list with the options of the list.
      Calculator lLegalValsFinder = () -> Arrays.asList(iFieldContentType.getEnumConstants());
      return CosiConstrainedSelection.builder(iContainer, iFieldName, false).buildAuto(lLegalValsFinder);
    } else if (isBeanType(iFieldContentType)) {
      // TODO Let's use something smarter than just refreshing this the whole time.
      Calculator lLegalValsFinder = () -> lRoot.getContainer(iFieldContentType).getBeans();
      return CosiConstrainedSelection.builder(iContainer, iFieldName, false).setUserData(iFieldContentType).buildAuto(lLegalValsFinder);
    } else {
      throw new IllegalArgumentException(iFieldContentType + " isn't a handlable type. May need to add another case in makeField.");
    }
  }

  /**
   * Looks up getContainer(Class) on the parent's runtime class. With the root as parent, an
   * unregistered class makes getContainer throw, which surfaces here as IllegalArgumentException
   * rather than false.
   */
  protected boolean isBeanType(Class iType) {
    TinaDocumentElement parent = getContainer().getParent();
    Class<? extends TinaDocumentElement> clazz = (Class<? extends TinaDocumentElement>) parent.getClass();
    try {
      Method getContainer = clazz.getMethod("getContainer", Class.class);
      return getContainer.invoke(parent, iType) != null;
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Sync runs one way: field value changes are pushed into the bean, and bean changes are never
   * read back. The bean field must be public.
   */
  public void setupListening(TinaField iFieldToPullFrom, Object iBeanToPushTo, String iFieldToMap) {
    Class<?> clazz = iBeanToPushTo.getClass();
    try {
      Field field = clazz.getField(iFieldToMap);
      field.setAccessible(true);
      StatusChangeListener lListener  = evt -> {
        try {
          // The new value must fit the bean field's declared type, or Field.set throws
          // IllegalArgumentException out of the listener.
          field.set(iBeanToPushTo, evt.getNewValue());
        } catch (IllegalAccessException e) {
          throw new IllegalArgumentException(e);
        }
      };
      iFieldToPullFrom.addStatusChangeListener("Value", lListener);
    } catch (NoSuchFieldException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
