/*
 * JAXB binding for an XML SizeFilter element, with field access mapping its Minimum and Maximum
 * attributes directly onto the two fields.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SizeFilter")
public class JaxbSizeFilter
{
	/**
	 * Bounds stay raw attribute text, never parsed or checked against each other here, and a
	 * missing attribute leaves the field null.
	 */
	@XmlAttribute(name = "Minimum")
	protected String minimum;
	@XmlAttribute(name = "Maximum")
	protected String maximum;

	public String getMinimum()
	{
		return this.minimum;
	}

	public void setMinimum(String value)
	{
		this.minimum = value;
	}

	public String getMaximum()
	{
		return this.maximum;
	}

	public void setMaximum(String value)
	{
		this.maximum = value;
	}
}
