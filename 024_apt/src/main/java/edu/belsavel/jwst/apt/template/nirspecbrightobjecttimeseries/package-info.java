/**
 * Places every element bound in this package in the template namespace and requires child elements
 * to be namespace-qualified.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecBrightObjectTimeSeries", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecbrightobjecttimeseries;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
