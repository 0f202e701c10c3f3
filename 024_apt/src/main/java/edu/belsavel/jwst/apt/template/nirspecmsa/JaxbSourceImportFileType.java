/*
 * JAXB binding for an XML SourceImportFileType element, whose FileName and ImportFormat attributes
 * are bound by field access to the two fields behind these accessors.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceImportFileType")
public class JaxbSourceImportFileType
{
	@XmlAttribute(name = "FileName")
	protected String fileName;
	/**
	 * The format is kept as free text with no set of allowed values enforced here, and a missing
	 * attribute leaves it null.
	 */
	@XmlAttribute(name = "ImportFormat")
	protected String importFormat;

	public String getFileName()
	{
		return this.fileName;
	}

	public void setFileName(String value)
	{
		this.fileName = value;
	}

	public String getImportFormat()
	{
		return this.importFormat;
	}

	public void setImportFormat(String value)
	{
		this.importFormat = value;
	}
}
