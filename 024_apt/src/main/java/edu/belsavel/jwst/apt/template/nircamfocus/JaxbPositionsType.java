package edu.belsavel.jwst.apt.template.nircamfocus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PositionsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PositionsType", propOrder = {
    "position"
})
public class JaxbPositionsType {

    // Holds the repeated Position elements in list order, each the same type as the starting
    // values in JaxbNircamFocus. There is no setter, so entries are changed through the returned
    // list.
    @XmlElement(name = "Position")
    protected List<JaxbLinearActuatorType> position;

    /**
     * Gets the value of the position property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the position property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPosition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbLinearActuatorType }
     * 
     * 
     */
    public List<JaxbLinearActuatorType> getPosition() {
        // The list is created lazily, so the getter never returns null. An empty list writes no
        // Position elements.
        if (position == null) {
            position = new ArrayList<JaxbLinearActuatorType>();
        }
        return this.position;
    }

}
