package edu.belsavel.tina.form;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.BigStringEditor;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;

import java.awt.Component;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Serves out and manages (at a coarse level) collections of edu.belsavel.form classes
 * that build and maintain forms.
 */
public class FormFactory {

    /**
     * All static methods delegate to this one instance. Instance field initializers run before the
     * constructor body, so fBuilderClasses already exists when the constructor fills it.
     */
    private static final FormFactory INSTANCE = new FormFactory();

    /**
     * Seeds the default builder classes. Because _getBuilder stops at any class listed in
     * fBuilderClasses, a subclass of TinaDocumentElement gets a new TinaFormBuilder. This holds
     * unless a builder is registered on the path between that subclass and TinaDocumentElement.
     */
    FormFactory() {
        fBuilderClasses.put(BigString.class, BigStringEditor.class);
        fBuilderClasses.put(DefaultTinaField.class, DefaultTinaFieldEditor.class);
        fBuilderClasses.put(TinaDocumentElement.class, TinaFormBuilder.class);
    }


    /**
     * FormBuilders registered for specific FormModel instances, keyed by identity.
     * This deals with a case in which two or more FormBuilders share the same FormModel
     * instance.
     */
    private final Map<FormModel, FormBuilder> fBuildersForInstance = new IdentityHashMap<>();

    /**
     * This allows the specification of a different FormBuilder for an existing FormModel instance.
     */
    public static void registerFormBuilderForInstance(FormModel iInstance,
        FormBuilder iBuilder) {
        INSTANCE._registerFormBuilderForInstance(iInstance, iBuilder);
    }

    public void _registerFormBuilderForInstance(FormModel iInstance,
        FormBuilder iBuilder) {
        // Keyed by identity, so two models that are equal() still get separate entries.
        // Registering the same instance again replaces its builder. The stored builder is returned
        // to every caller.
        fBuildersForInstance.put(iInstance, iBuilder);
    }





    /**
     * Registers a FormBuilder class for a FormModel class.  A new instance
     * of the builder class is created when a form is requested for a model
     * of that class (or a subclass) and no FormBuilder has been registered.
     *
     * @deprecated The preferred solution is now to register FormBuilders.
     */
    @Deprecated
    public static void registerFormBuilderClass(Class iModelClass, Class iBuilderClass) {
        INSTANCE._registerFormBuilderClass(iModelClass, iBuilderClass);
    }

    /**
     * Registers a FormBuilder class for a FormModel class.  A new instance
     * of the builder class is created when a form is requested for a model
     * of that class (or a subclass) and no FormBuilder has been registered.
     *
     * @deprecated The preferred solution is now to register FormBuilders.
     */
    @Deprecated
    public void _registerFormBuilderClass(Class iModelClass, Class iBuilderClass) {
        // Both checks run before the put, so a rejected pair never reaches the table.
        if (!FormModel.class
            .isAssignableFrom(iModelClass)) {
            throw new IllegalArgumentException(
                iModelClass + " must implement FormModel");
        }
        if (!FormBuilder.class
            .isAssignableFrom(iBuilderClass)) {
            throw new IllegalArgumentException(
                iBuilderClass + " must implement FormBuilder");
        }
        fBuilderClasses
            .put(iModelClass, iBuilderClass);
    }






    /**
     * This builds forms for FormModels.  By default,
     * the DefaultTinaFormBuilder is used to build the form.
     *
     * @param iModelClass The class of the FormModel to which the FormBuilder applies.
     * @param iBuilder The FormBuilder that can build the form for the FormModel
     */
    public static <T extends FormModel> void registerFormBuilder(Class<T> iModelClass, FormBuilder<? super T> iBuilder) {
        INSTANCE._registerFormBuilder(iModelClass, iBuilder);
    }

    /**
     * Raw types here; only the static wrapper's generics tie the builder to the model type. A
     * second registration for the same class replaces the first. Hashtable throws
     * NullPointerException for a null builder.
     */
    public void _registerFormBuilder(Class iModelClass, FormBuilder iBuilder) {
        if (!FormModel.class.isAssignableFrom(iModelClass)) {
            throw new IllegalArgumentException(iModelClass + " must implement FormModel");
        }
        fBuilders.put(iModelClass, iBuilder);
    }



    /**
     * Serves up a FormBuilder that can create a form from the FormModel.
     * The following logic is used:
     * <ol>
     * <li> Use a FormBuilder registered for the iModel instance.
     * <li> If not found, use a FormBuilder registered for iModel's class or
     *      its nearest superclass (unless a builder class is registered first).
     * <li> If not found, create a new instance of the builder class registered
     *      for iModel's class or its nearest superclass.
     * <li> Otherwise, create a new DefaultTinaFormBuilder.
     * </ol>
     *
     * @param iModel the model to build a form for
     * @param iAddBorder whether the builder adds a border
     */
    public static FormBuilder<FormModel> getFormBuilder(FormModel iModel, boolean iAddBorder) {
        FormBuilder<FormModel> lBuilder = getFormBuilderNoBorderModification(iModel);
        // The builder may be a shared registered instance, so this border setting also affects
        // later callers of getFormBuilderNoBorderModification.
        lBuilder.addBorder(iAddBorder);
        return lBuilder;
    }

    public static FormBuilder<FormModel> getFormBuilderNoBorderModification(FormModel iModel) {
        return INSTANCE._getFormBuilderNoBorderModification(iModel);
    }

    public FormBuilder<FormModel> _getFormBuilderNoBorderModification(FormModel iModel) {
        FormBuilder lBuilder;
        // An instance registration wins over any class-based lookup.
        if (fBuildersForInstance.get(iModel) != null) {
            lBuilder = fBuildersForInstance.get(iModel);
        } else {
            lBuilder = _getBuilder(iModel.getClass());
            if (lBuilder == null) {
                Class lBuilderClass = _getBuilderClass(
                    iModel.getClass());
                try {
                    if (lBuilderClass != null) {
                        // Needs an accessible no-argument constructor. Any exception, including
                        // one thrown by that constructor, falls back silently to
                        // DefaultTinaFormBuilder.
                        lBuilder = (FormBuilder)lBuilderClass.newInstance();
                    } else {
                        lBuilder = new DefaultTinaFormBuilder();
                    }
                } catch (Exception e) {
                    lBuilder = new DefaultTinaFormBuilder();
                }
            }
        }
        // Unchecked cast; the builder is trusted to accept whatever model type it was registered
        // for.
        return (FormBuilder<FormModel>)lBuilder;
    }

    /**
     * @return Returns the context.
     */
    public static TinaContext getContext() {
        return INSTANCE._getContext();
    }

    /**
     * @param iContext The context to set.
     */
    public static void setContext(TinaContext iContext) {
        INSTANCE._setContext(iContext);
    }

    /**
     * @return Returns the context.
     */
    public TinaContext _getContext() {
        return fContext;
    }

    /**
     * @param iContext The context to set.
     */
    public void _setContext(TinaContext iContext) {
        fContext = iContext;
    }

    public static Component getForm(FormModel iModel, TinaActionPerformer iListener, boolean iAddBorder) {
        return getFormBuilder(iModel, iAddBorder).getForm(iModel, iListener);
    }

    private static FormBuilder getBuilder(Class iModelClass) {
        return INSTANCE._getBuilder(iModelClass);
    }

    /**
     * Walks from the model's class up the superclass chain, and the nearest registered builder
     * wins. A class found in fBuilderClasses first ends the walk with null. Example: a builder is
     * registered for A, and B extends A has a builder class. Then B and its subclasses get a new
     * B-builder, not A's builder.
     */
    private FormBuilder _getBuilder(Class iModelClass) {
        // getSuperclass returns null above Object, which ends the recursion.
        if (iModelClass == null) {
            return null;
        }
        FormBuilder lBuilder = fBuilders.get(iModelClass);
        if (lBuilder != null) {
            return lBuilder;
        }
        if (fBuilderClasses.containsKey(iModelClass)) {
            return null; // Found a builder class, but no builder was created for it
        }
        return _getBuilder(iModelClass.getSuperclass());
    }

    /**
     * Same upward walk, but over fBuilderClasses only. Null means nothing was registered anywhere
     * on the chain.
     */
    private Class _getBuilderClass(Class iModelClass) {
        if (iModelClass == null) {
            // Didn't find one
            return null;
        }
        Class lBuilderClass = fBuilderClasses.get(iModelClass);
        if (lBuilderClass == null) {
            return _getBuilderClass(iModelClass.getSuperclass());
        }
        return lBuilderClass;
    }

    /**
     * Builders stored here are shared by every form built for their model class.
     */
    private final Hashtable<Class, FormBuilder> fBuilders = new Hashtable<>();

    /**
     * Context shared by the forms.
     */
    private TinaContext fContext = null;

    /**
     * Maps model classes to form builder classes.
     * @deprecated Do not use this.
     */
    @Deprecated
    private final Hashtable<Class, Class> fBuilderClasses = new
        Hashtable<>();

}
