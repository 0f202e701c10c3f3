package edu.belsavel.util.textrecords;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Specifies the format of a text record in a TextRecord object. Also see TextRecord.
 */
public class TextRecordDescription{
  /**
   * Name order sets the token order used by TextRecord and the order of both array getters.
   */
  private final List    fFieldsNames = new Vector();
  /**
   * Units are keyed by name, so duplicate names share one entry and the last unit given wins.
   */
  private final Map     fFieldsUnits = new HashMap();
  
  /**
   * New <code>TextRecordDescription</code>. Units should be specified for each field and can be
   * zero-length but not null. There must be as many units as there are names.
   * @param iFieldsNames The names of each field.
   * @param iFieldsUnits The units of the field.
   * @throws IllegalArgumentException Thrown if there are not as many units as there are
   * names, if field names are null or zero-length, or if any unit is null.
   */
  public TextRecordDescription(String[] iFieldsNames, String[] iFieldsUnits)
                              throws IllegalArgumentException{
    // At least one field is required; TextRecord.toString reads field 0 without checking.
    if((iFieldsNames == null) || (iFieldsNames.length == 0))
      throw new IllegalArgumentException("Field names may not be null or zero-length.");

    if((iFieldsUnits == null) || (iFieldsUnits.length != iFieldsNames.length))
      throw new IllegalArgumentException("There must be as many units as there are names.");
    
    // Names and units are checked and added one at a time. A failure partway still throws, so a
    // half-built description is never returned.
    for(int i = 0; i < iFieldsNames.length; i++){
      if((iFieldsNames[i] == null) || (iFieldsNames[i].length() == 0))
        throw new IllegalArgumentException("No field name may be null or zero-length.");
      
      // Only null is rejected; a zero-length unit is allowed and means "no units".
      if(iFieldsUnits[i] == null)
        throw new IllegalArgumentException("No field unit may be null or zero-length.");

      fFieldsNames.add(iFieldsNames[i]);
      fFieldsUnits.put(iFieldsNames[i], iFieldsUnits[i]);
    }
  }

  /**
   * Returns true if this <code>TextRecordDescription</code> contains a field
   * at the given index.
   * @param iFieldIndex The index of the field to check for.
   * @return True if there is a field at index <code>iFieldIndex</code>, false if not.
   */
  public final boolean containsField(int iFieldIndex){
    // A negative or too-large index gives false rather than an exception.
    return iFieldIndex > -1 && iFieldIndex < fFieldsNames.size();
  }

  /**
   * Returns true if this <code>TextRecordDescription</code> contains a field
   * with the given name.
   * @param iFieldName The name of the field to check for.
   * @return True if there is a field with the name <code>iFieldName</code>, false if not.
   */
  public final boolean containsField(String iFieldName){
    return fFieldsNames.contains(iFieldName);
  }

  /**
   * Gets the field name at the given index.
   * @param iFieldIndex The index of the field to get.
   * @return The field name at the given index.
   */
  public final String getFieldName(int iFieldIndex){
    // An index out of range throws ArrayIndexOutOfBoundsException.
    return (String)fFieldsNames.get(iFieldIndex);
  }

  /**
   * Get the names of all the fields in this <code>TextRecordDescription</code>.
   * @return The names of all the fields in this <code>TextRecordDescription</code>.
   */
  public final String[] getFieldsNames(){
    // The result is a new array, so changing it does not change this description.
    return (String[])fFieldsNames.toArray(new String[0]);
  }

  /**
   * Get the units of all the fields in this <code>TextRecordDescription</code>.
   * @return The units of all the fields in this <code>TextRecordDescription</code>.
   */
  public final String[] getFieldsUnits(){
    // With duplicate names, every position for that name gets the last unit given.
    String[] lFieldsUnits = new String[fFieldsNames.size()];

    for(int i = 0; i < fFieldsNames.size(); i++)
      lFieldsUnits[i] = (String)fFieldsUnits.get(fFieldsNames.get(i));

    return lFieldsUnits;
  }

  /**
   * Gets the units of the field at the given index.
   * @param iFieldIndex The index of the field to get.
   * @return The units of the field at the given index.
   */
  public final String getFieldUnits(int iFieldIndex){
    return getFieldUnits(getFieldName(iFieldIndex));
  }

  /**
   * Gets the units of the field with the given name.
   * @param iFieldName The name of the field to get.
   * @return The units of the field with the given name.
   */
  public final String getFieldUnits(String iFieldName){
    // An unknown name gives null.
    return (String)fFieldsUnits.get(iFieldName);
  }

  /**
   * The number of fields in this <code>TextRecordDescription</code>.
   * @return The number of fields in this <code>TextRecordDescription</code>.
   */
  public final int size(){
    return fFieldsNames.size();
  }
}
