/*
 * JAXB binding for an XML WeightFilter element, with field access binding its Minimum and Maximum
 * attributes to the fields these accessors expose.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WeightFilter")
public class JaxbWeightFilter
{
	/**
	 * Both limits remain unparsed strings, and a missing attribute gives null, so callers must
	 * handle null before converting either one to a number.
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
