/*
 * Decides whether a validator should run for a property change by matching the changed object
 * against a fixed list of type-and-property filters, and supplies diagnostic text through an
 * optional text source. The filters are copied into an immutable list at construction and never
 * change; getText and getExplaination throw unless a non-null text source was given.
 */
package edu.belsavel.util.diagnostics;

import com.google.common.collect.ImmutableList;

public class AbstractMultiObjectValidator implements DiagnosticSource
{
	private final DiagnosticConstraintTextSource fIdentifier;
	private final Iterable<ValidatorFilter> fWatchFilters;

	public AbstractMultiObjectValidator(DiagnosticConstraintTextSource iIdentifier, ValidatorFilter... iWatchProperties)
	{
		fIdentifier = iIdentifier;
		// ImmutableList.copyOf makes a separate list, so later changes to the caller's array do
		// not change which properties are watched; a null filter element makes it throw.
		fWatchFilters = ImmutableList.copyOf(iWatchProperties);
	}

	public AbstractMultiObjectValidator(DiagnosticConstraintTextSource iIdentifier, Iterable<ValidatorFilter> typeSafeConversion)
	{
		fIdentifier = iIdentifier;
		fWatchFilters = ImmutableList.copyOf(typeSafeConversion);
	}

	protected final String getText(Object... iTextAgs)
	{
		// The check reads the field, but the text itself comes through getIdentifier(), which a
		// subclass may override.
		if (fIdentifier == null)
		{
			throw new IllegalStateException("This method can only be called if a TextSource was provided during construction.");
		}
		return getIdentifier().getText(iTextAgs);
	}

	protected final String getExplaination(Object... iTextAgs)
	{
		if (fIdentifier == null)
		{
			throw new IllegalStateException("This method can only be called if a TextSource was provided during construction.");
		}
		return getIdentifier().getExplanation(iTextAgs);
	}

	protected final Iterable<ValidatorFilter> getPropertyChangeFilters()
	{
		return fWatchFilters;
	}

	protected boolean watchingProperty(String[] iPropertyNames, String iPropertyName)
	{
		for (int i = 0; i < iPropertyNames.length; i++)
		{
			if (iPropertyNames[i] == iPropertyName)
			{
				return true;
			}
		}
		return false;
	}

	public boolean shouldRun(Object iChangedObject, String iPropertyName)
	{
		// Returns true at the first filter whose type is the changed object's class or a supertype
		// of it and whose property list holds iPropertyName; with no filters the result is false.
		// For example, a filter for Number with {"value"} matches an Integer whose "value"
		// changed, but not a String.
		for (ValidatorFilter lFilter : getPropertyChangeFilters())
		{
			Class<?> lClass = lFilter.getTypeToListenTo();
			String[] lProperties = lFilter.getPropertiesToListenTo();
			if (lClass.isAssignableFrom(iChangedObject.getClass()))
			{
				if (watchingProperty(lProperties, iPropertyName))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Both callbacks are final and empty, so subclasses get no notice when their diagnostics are
	 * added or removed.
	 */
	@Override
	public final void diagnosticAdded(Object key, Diagnostic diag)
	{

	}

	@Override
	public final void diagnosticRemoved(Object key, Diagnostic diag)
	{

	}

	@Override
	public final String getDiagnosticSourceName()
	{
		return "";
	}


	@Override
	public DiagnosticConstraintTextSource getIdentifier()
	{
		return fIdentifier;
	}


	public static class ValidatorFilter
	{
		private final Class<?> fClass;
		private final String[] fWatchProperties;

		/**
		 * The array of object arrays should contain a list of
		 * Object[]{Class<?>, String[]{String, String, ...}}
		 * pairings, one for each class type and property to be observed.
		 */
		public static Iterable<ValidatorFilter> typeSafeConversion(Object[] iWatchProperties)
		{
			// Each element must itself be an Object[] whose index 0 is a Class and index 1 a
			// String[]; anything else fails with ClassCastException, and an array shorter than two
			// fails with ArrayIndexOutOfBoundsException.
			ImmutableList.Builder<ValidatorFilter> lFilters = ImmutableList.builder();
			for (Object lObj : iWatchProperties)
			{
				Object[] lWatch = (Object[]) lObj;
				Class<?> lClass = (Class<?>) lWatch[0];
				String[] lProperties = (String[]) lWatch[1];
				lFilters.add(new ValidatorFilter(lClass, lProperties));
			}
			return lFilters.build();
		}

		public ValidatorFilter(Class iClass, String... iProperties)
		{
			fClass = iClass;
			fWatchProperties = iProperties;
		}

		public Class<?> getTypeToListenTo()
		{
			return fClass;
		}

		public String[] getPropertiesToListenTo()
		{
			return fWatchProperties;
		}
	}


}
