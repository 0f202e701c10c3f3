/*
 * Declares no members, so it serialises under the DefaultAngularVelocityWindow type name with just
 * the attributes inherited from JaxbAngularVelocityWindow.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultAngularVelocityWindow")
public class JaxbDefaultAngularVelocityWindow
    extends JaxbAngularVelocityWindow
{


}
