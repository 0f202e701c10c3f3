/**
 * Puts every bound type of this package in one XML namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRSCrossGratingEngineering", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.mirimrscrossgratingengineering;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
