package edu.belsavel.util.textrecords;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A <code>TextRecord</code> object is meant to parse and hold text records with delimited fields.
 */
public class TextRecord{
  private TextRecordDescription fDescription = null;
  private Map fFieldsValues = new HashMap();
  
  /**
   * New <code>TextRecord</code> initialized with a <code>String</code> containing field values and
   * a <code>TextRecordDescription</code> specifying the names of the fields.
   * @param iRecord The record to parse into fields.
   * @param iDescription The description of the fields.
   * @param iParseDelimeters The deliminators to parse <code>iRecord</code>.
   * @throws IllegalArgumentException Thrown if the <code>iRecord</code> cannot be parsed.
   */
  public TextRecord(String iRecord,
                    TextRecordDescription iDescription,
                    String iParseDelimeters)
                    throws IllegalArgumentException{
    // The description is kept even though it is checked below; a null description still makes the
    // constructor throw.
    fDescription = iDescription;

    if((iRecord == null) || (iRecord.length() == 0)){
      throw new IllegalArgumentException("TextRecord must not be null and must not be zero-length.");
    }

    if(iDescription == null){
      throw new IllegalArgumentException("Description must not be null.");
    }

    StringTokenizer lTokenizer = null;
    
    // With no delimiters given, StringTokenizer splits on its default whitespace set: space, tab,
    // newline, carriage return and form feed.
    if((iParseDelimeters == null) || (iParseDelimeters.length() == 0))
      lTokenizer = new StringTokenizer(iRecord);
    else
      lTokenizer = new StringTokenizer(iRecord, iParseDelimeters);
    
    // StringTokenizer never returns empty tokens, so an empty field between two delimiters lowers
    // the count and the record is rejected.
    if(lTokenizer.countTokens() != fDescription.size()){
      throw new IllegalArgumentException("The number of tokens in the record do not match the description.");
    }
    
    // Tokens go to names in description order, the first token to field 0. With duplicate names
    // the later token replaces the earlier value.
    for(int i = 0; i < fDescription.size(); i ++)
      fFieldsValues.put(fDescription.getFieldName(i), lTokenizer.nextToken());
  }

  /**
   * Returns the description of this TextRecord.
   * @return The text record description of this text record.
   */
  public final TextRecordDescription getDescription(){
    return fDescription;
  }

  /**
   * Gets the value of the field with the given name.
   * @param iFieldName The name of the field.
   * @throws IllegalArgumentException Thrown if this record does not contain the given field.
   * @return The value of the field with the given name.
   */
  public final String getFieldValue(String iFieldName) throws IllegalArgumentException{
    // This checks the description, not the map. The constructor stores a value for every described
    // name, so a described name always has a value.
    if(!fDescription.containsField(iFieldName))
      throw new IllegalArgumentException("This text record does not contain the given field.");

    return (String)fFieldsValues.get(iFieldName);
  }

  /**
   * Gets the value of the field at the given index.
   * @param iFieldIndex The index of the field to get.
   * @return The value of the field at the given index.
   */
  public final String getFieldValue(int iFieldIndex){
    // An index out of range throws from the description's list lookup. The value is interned, so
    // equal values read by index are the same instance.
    return getFieldValue(fDescription.getFieldName(iFieldIndex)).intern();
  }

  /**
   * String representation of this record, formatted like: name=value(units); [...].
   */
  public String toString(){
    // A description always has at least one field, so field 0 exists. For example, fields
    // "ra","dec" with units "deg","" and tokens "10","5" give "ra=10(deg); dec=5".
    String lString = fDescription.getFieldName(0) + "="
                     + getFieldValue(0);

    // Units are never null, so length() is safe. Empty units add no brackets.
    if(fDescription.getFieldUnits(0).length() > 0)
      lString += "(" + fDescription.getFieldUnits(0) + ")";

    for(int i = 1; i < fDescription.size(); i++){
      lString += "; " + fDescription.getFieldName(i) + "="
                 + getFieldValue(i);
      
      if(fDescription.getFieldUnits(i).length() > 0)
        lString += "(" + fDescription.getFieldUnits(i) + ")";
    }

    return lString;
  }
}
