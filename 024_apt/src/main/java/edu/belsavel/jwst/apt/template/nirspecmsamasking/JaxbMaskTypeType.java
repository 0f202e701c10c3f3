/*
 * JAXB enum whose XML values are exactly the constant names, with no per-value renaming.
 */
package edu.belsavel.jwst.apt.template.nirspecmsamasking;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MaskTypeType")
@XmlEnum
public enum JaxbMaskTypeType {

  ZERO_POTENTIAL,
  TRI_STATE;

  public String value() {
    return name();
  }

  /**
   * Any string that does not exactly match a constant name throws IllegalArgumentException.
   */
  public static JaxbMaskTypeType fromValue(String v) {
    return valueOf(v);
  }

}
