package edu.belsavel.jwst.apt.template.mirimrs;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MrsDithersType", propOrder = {
    "mrsDitherSpecification"
})
public class JaxbMrsDithersType {

    // The element name is singular. Each MrsDitherSpecification child becomes one entry in
    // document order, and duplicates are kept.
    @XmlElement(name = "MrsDitherSpecification")
    protected List<JaxbMrsDitherSpecificationType> mrsDitherSpecification;

    /**
	 * Gets the value of the mrsDitherSpecification property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the mrsDitherSpecification property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getMrsDitherSpecification().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link JaxbMrsDitherSpecificationType }
	 * 
	 * 
	 */
    public List<JaxbMrsDitherSpecificationType> getMrsDitherSpecification() {
        // The list is created on first access, so this never returns null. It is live, which is
        // why there is no setter.
        if (mrsDitherSpecification == null) {
            mrsDitherSpecification = new ArrayList<JaxbMrsDitherSpecificationType>();
        }
        return this.mrsDitherSpecification;
    }

}
