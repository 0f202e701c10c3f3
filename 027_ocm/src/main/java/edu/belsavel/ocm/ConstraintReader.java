/*
 * Reads constraint definitions from an XML document and turns each "constraint" child of the root
 * into a constraint object. Each object is built by reflection from its Class text, filled from
 * its element, and then either registered with the given manager or just described when no manager
 * is passed. A failure on one element is printed and the loop moves on to the next.
 */
package edu.belsavel.ocm;

import edu.belsavel.utilities.Describe;

import java.net.URL;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class ConstraintReader {
	
	public ConstraintReader(String fileName, ObservatoryConstraintManager ocm) {
		// The file name is looked up as a classpath resource relative to this class.
		this(ConstraintReader.class.getResource(fileName), ocm);
    }
	
    public ConstraintReader(URL fileURL, ObservatoryConstraintManager ocm) {
        List list = loadDomDocument(fileURL).getRootElement().getChildren("constraint");

        java.util.Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            try {
                Element element = (Element)iterator.next();
                // The class needs a public no-argument constructor and must extend
                // BaseRelativeConstraintObject, or this cast fails and the catch below skips the
                // element.
                BaseRelativeConstraintObject object = (BaseRelativeConstraintObject)getClassForElement(element).newInstance();
                object.initFromDom(element);
                if (ocm != null) {
                    // This runs after initFromDom has built the condition and result clauses, so
                    // object-set names in their values can be replaced by member names from the
                    // manager before registration.
                    if (object instanceof CombinationConstraint) {
                        ((CombinationConstraint)object).expandObjectSets(ocm);
                    }
                    object.registerWithOcm(ocm);
                } else {
                	Describe.describe(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * The Class text is a fully qualified name, with two generic names mapped to subclasses: a
	 * CombinationConstraint whose Type is "legal" becomes LegalCombinationConstraint and any other
	 * Type becomes IllegalCombinationConstraint.
	 */
	public Class getClassForElement(Element element) throws ClassNotFoundException	{
		String className = element.getChildText("Class");
		// Special case two HST ObservatoryConstraintObjects. Try and genericize this someday....
		if (className.equals("edu.belsavel.ocm.hst.SpecialRequirement")) {
			if (element.getChildText("Level").equals("visit")) {
				className = "edu.belsavel.ocm.hst.VisitSpecialRequirement";
			} else {
				className = "edu.belsavel.ocm.hst.ExposureSpecialRequirement";
			}		
		} else if (className.equals("edu.belsavel.ocm.CombinationConstraint")) {
			if (element.getChildText("Type").equals("legal")) {
				className = "edu.belsavel.ocm.LegalCombinationConstraint";
			} else {
				className = "edu.belsavel.ocm.IllegalCombinationConstraint";
			}		
		}

		return Class.forName(className);
	}
	
	/**
	 * Convert this XML document into a DOM document object.
	 * 
	 * @return A DOM document object suitable for processing, or null if it could not be read.
	 */
	protected Document loadDomDocument(URL url) {
		SAXBuilder builder = new SAXBuilder();
		Document doc = null;
		// Validation is off, so the document is parsed without checking it against a DTD or
		// schema.
		builder.setValidation(false);

		try {
			doc = builder.build(url);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}
}
