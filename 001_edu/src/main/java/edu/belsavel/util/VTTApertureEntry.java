/*
 * Holds an aperture's group, name and a map from associated item name to item type, filled in from
 * a resource container through initFromResources. Equality and hashing use only group and name,
 * while the association queries read the map and treat a map that was never built as having no
 * associations.
 */
package edu.belsavel.util;

import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resourceable;
import gov.nasa.gsfc.util.resources.Resources;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/** A VTT aperture entry with its group, name and associated items, initialized from resources.
 *
 */

public class VTTApertureEntry implements Resourceable
{
	/**
	 * Resource key for the associated items; the map is only created when this key is present, so
	 * otherwise it stays null.
	 */
	public static final String ASSOCIATED_PROPERTY = "AssocItems";

	private String group;
	private String apertureName;
	protected HashMap associatedItems;

	public VTTApertureEntry ()
	{
	}

	public VTTApertureEntry ( String group, String apertureName ) 
	{
		this.group = group;
		this.apertureName = apertureName;
	}

	public String getApertureName() { return apertureName; }

	public void initFromResources(DataContainer resources) {
		// A failed conversion is ignored, so the field keeps its previous value, which is null
		// after the no-argument constructor.
		try {
			this.group = resources.getDataValueAsString("Group");
		} catch (InvalidTypeConversionException e) {}

		try {
			this.apertureName = resources.getDataValueAsString("Name");
		} catch (InvalidTypeConversionException e) {}

		if (resources.containsDataKey(ASSOCIATED_PROPERTY))
		{
			readAssociatedObjects(resources);
		}
	
	}

	private void readAssociatedObjects(DataContainer inDat) {
		// The map is replaced before reading, so if a conversion fails partway through, it holds
		// only the items read before the failure.
		this.associatedItems = new HashMap();

		try {
			Object[] assocData = inDat.getDataValueAsArray(
				ASSOCIATED_PROPERTY );
			for (int i=0;i<assocData.length;i++) {
				Resources next = (Resources)assocData[i];
				Resources innerNext = (Resources)next.getDataValue("item");
				String name = innerNext.getDataValueAsString("Name");
				String type = innerNext.getDataValueAsString("Type");
				// If two items share a Name, the later item's type replaces the earlier one.
				this.associatedItems.put(name, type);
			}
		} catch ( InvalidTypeConversionException itce ) {}

	}

	public boolean isAutoInitialize() {
		return true;
	}
		    
	public int hashCode() {
		// Equal entries have equal group and name strings, so they get equal hashes; a null group
		// or name throws NullPointerException here.
		return this.group.hashCode() & this.apertureName.hashCode();
	}

	public boolean equals ( Object obj )
	{ 
		if ( obj == this ) {
			return true;
		}
		
		if ( ! ( obj instanceof VTTApertureEntry ) ) {
			return false;
		}
		
		VTTApertureEntry that = (VTTApertureEntry)obj;

		if ( !apertureName.equals( that.apertureName ) ) {
			return false;
		}

		if ( !group.equals( that.group ) ) {
			return false;
		}

		return true;
	}

	public boolean isAssociatedWithType( String typeName ) {
   	if ( this.associatedItems == null ) {
         return false;
      }
      return this.associatedItems.containsValue(typeName);
   }

   public boolean isAssociatedWith( String name ) {
   	if ( this.associatedItems == null ) {
			return false;
		}
      return this.associatedItems.containsKey(name);
   }

   /**
    * For example, with the map {A=Filter, B=Detector}, asking for "Filter" returns [A]; the result
    * order follows HashMap iteration.
    */
   public Vector getAssociatedItems( String type ) {
   	Vector result = new Vector();

   	if ( this.associatedItems == null ) {
         return result;
      }

      Collection items = this.associatedItems.keySet();
      Iterator iter = items.iterator();
      while ( iter.hasNext() ) {
         String key = (String)iter.next();
         String value = (String)this.associatedItems.get(key);
         if ( value.equals( type ) ) {
            result.add(key);
         }
      }

      return result;
   }

}
