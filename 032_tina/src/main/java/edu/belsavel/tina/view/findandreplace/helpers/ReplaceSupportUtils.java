/*
 * Picks the find-and-replace helper for a field: fields of the unfindable kinds get the no-op
 * helper, and every other field is looked up in a map from field class to helper factory. The map
 * is filled once in the static block and can be extended through addReplaceSupport. The class also
 * offers a substring test that tolerates null strings.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.utilities.datastructures.HelperFactory;
import edu.belsavel.utilities.datastructures.HelperMap;

public class ReplaceSupportUtils {
    
    /**
     * Keyed by field classes under TinaField; each entry's factory builds the helper for a field
     * of that class.
     */
    private static final HelperMap<ReplaceSupport, TinaField> fHelperMap= new HelperMap<ReplaceSupport, TinaField>(TinaField.class);
    
    static {
        fHelperMap.setHelper(TinaCosiField.class, TinaCosiFieldReplaceSupport.FACTORY);
        addReplaceSupport(AbstractTinaField.class, OldTinaFieldReplaceSupport.FACTORY);
        addReplaceSupport(CosiConstrainedMultiSelection.class, CosiMultiFieldReplaceSupport.FACTORY);
        addReplaceSupport(TinaBooleanField.class, TinaBooleanFieldReplaceSupport.FACTORY);
    }
    
    public static <T extends TinaField> void addReplaceSupport(Class<T> iClass, HelperFactory<ReplaceSupport, T> iSupport) {
        fHelperMap.setHelper(iClass, iSupport);
    }
    
        
    public static ReplaceSupport getReplaceSupport(TinaField<?> iField) {
        
        Preconditions.checkNotNull(iField);
        
        // Tested before the map lookup, so action, derived and colour fields get the no-op helper
        // even if a registered class would otherwise cover them.
        if (isFieldUnfindable(iField)) {
            return UnfindableFieldReplaceSupport.INSTANCE;
        }
        
        return fHelperMap.getHelper(iField);
    }
    
    // Returns true if the iStringToTest contains the iSubString, 
    // handles null Strings gracefully, and handles case sensitivity issues
    static boolean stringContains(String iStringToTest, String iSubString, boolean iCaseSensitive) {
        if ((iStringToTest == null) || (iSubString == null)) {
            return false;
        }
        // Case-insensitive matching lower-cases both sides, so looking for "Find" in "unFIND"
        // compares "find" with "unfind" and returns true.
        if (iCaseSensitive) {
            return iStringToTest.contains(iSubString);
        } else {
            return iStringToTest.toLowerCase().contains(iSubString.toLowerCase());
        }
    }
    
    
    //This is just a utility class, so no constructor for it
    private ReplaceSupportUtils() {}
    
  /**
   * A null field throws NullPointerException through the Guava precondition.
   */
  public static boolean isFieldUnfindable(TinaField<?> iField) {
      
      Preconditions.checkNotNull(iField);
      
      return  iField instanceof TinaActionField ||
              iField instanceof TinaCosiDerivedField || 
              iField instanceof TinaColor;
  }

}
