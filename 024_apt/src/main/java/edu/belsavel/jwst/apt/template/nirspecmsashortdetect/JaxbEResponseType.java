/*
 * JAXB enum for EResponseType whose XML values are the constant names PROCEED and SAFE.
 */
package edu.belsavel.jwst.apt.template.nirspecmsashortdetect;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EResponseType")
@XmlEnum
public enum JaxbEResponseType {

  PROCEED,
  SAFE;

  public String value() {
    return name();
  }

  /**
   * Differently cased or unknown strings throw IllegalArgumentException.
   */
  public static JaxbEResponseType fromValue(String v) {
    return valueOf(v);
  }

}
