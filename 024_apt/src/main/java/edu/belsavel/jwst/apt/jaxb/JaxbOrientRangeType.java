/*
 * Binds the OrientRangeType XML type: a minimum and maximum orient, a mode, and an optional MSA
 * flag. Lombok's class-level getters cover everything except the flag, which has its own is-style
 * reader.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for OrientRangeType complex type.</p>
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrientRangeType")
public class JaxbOrientRangeType {

  /**
   * The bounds are strings, so nothing here parses them or checks that min does not exceed max.
   */
  @XmlAttribute(name = "OrientMin")
  protected String orientMin;
  @XmlAttribute(name = "OrientMax")
  protected String orientMax;
  @XmlAttribute(name = "Mode")
  protected String mode;
  /**
   * Suppressing Lombok's getter leaves isMsaSelectedAngle as the only reader. The field is a
   * Boolean, so it can be null when the attribute is absent.
   */
  @XmlAttribute(name = "MsaSelectedAngle")
  @Getter(AccessLevel.NONE)
  protected Boolean msaSelectedAngle;

  /**
   * Returns the wrapper as it is, so callers that unbox it must handle null.
   */
  public Boolean isMsaSelectedAngle() {
    return msaSelectedAngle;
  }

}
