/*
 * JAXB-bound record of one masking file: its name, original full path and content. Each is a
 * required XML element, marshalled in the propOrder sequence.
 */
package edu.belsavel.jwst.apt.template.nirspecmsamasking;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the fields directly, so the setters below are not called
 * during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MaskingFile", propOrder = {"fileName", "originalFullPath", "fileContent"})
public class JaxbMaskingFile {

  @XmlElement(name = "FileName", required = true)
  protected String fileName;
  @XmlElement(name = "OriginalFullPath", required = true)
  protected String originalFullPath;
  @XmlElement(name = "FileContent", required = true)
  protected String fileContent;

  public String getFileName()
  {
    return fileName;
  }

  public void setFileName(String value)
  {
    this.fileName = value;
  }

  public String getOriginalFullPath()
  {
    return originalFullPath;
  }

  public void setOriginalFullPath(String value)
  {
    this.originalFullPath = value;
  }

  public String getFileContent()
  {
    return fileContent;
  }

  public void setFileContent(String value)
  {
    this.fileContent = value;
  }

}
