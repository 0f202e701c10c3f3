/*
 * Provides a fixed set of named filter kinds. Each constant registers itself in a static name map
 * while the class initializes, and getType() finds a constant by its exact display name, returning
 * null for unknown names.
 */
package gov.nasa.gsfc.sea.science;

import java.util.HashMap;

public class FilterType
	{
	public static final FilterType BANDPASS = new FilterType ("Bandpass"); //$NON-NLS-1$
	public static final FilterType GRISM = new FilterType ("Grism"); //$NON-NLS-1$
	public static final FilterType POLARIZER = new FilterType ("Polarizer"); //$NON-NLS-1$
	public static final FilterType PRISM = new FilterType ("Prism"); //$NON-NLS-1$
	public static final FilterType CLEAR = new FilterType ("Clear"); //$NON-NLS-1$
	public static final FilterType RAMP = new FilterType ("Ramp"); //$NON-NLS-1$
	public static final FilterType FIRST_ORDER_GRATING = new FilterType ("First Order Grating"); //$NON-NLS-1$
	public static final FilterType ECHELLE_GRATING = new FilterType ("Echelle Grating"); //$NON-NLS-1$
	public static final FilterType SLIT = new FilterType ("Slit"); //$NON-NLS-1$

	/**
	 * This field must have no initializer: one here would run after the constants above and
	 * replace the map they already filled.
	 */
	private static HashMap typeMap;

	private String name;

	private FilterType (String name)
		{
		this.name = name;

		register (this);
		}

	public static FilterType getType (String typeName)
		{
		// The lookup is case-sensitive, so "Grism" finds GRISM while "grism" gives null.
		return (FilterType)typeMap.get (typeName);
		}

	private static void register (FilterType type)
		{
		// created lazily: the constants above register before later static initializers run
		if (typeMap == null)
			typeMap = new HashMap();

		typeMap.put (type.getName(), type);
		}

	public String getName()
		{
		return this.name;
		}
	}
