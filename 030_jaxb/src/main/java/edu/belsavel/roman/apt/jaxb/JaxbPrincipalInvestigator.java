/*
 * Binds a PrincipalInvestigator element to an address, a contact flag and two string fields,
 * written in the propOrder sequence InvestigatorAddress, Contact, GTOTimeSource, USAdminCoI.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrincipalInvestigator", propOrder = {
        "investigatorAddress",
        "contact",
        "gtoTimeSource",
        "usAdminCoI"
})
public class JaxbPrincipalInvestigator {

    @XmlElement(name = "InvestigatorAddress")
    protected JaxbInvestigatorAddress investigatorAddress;
    // This is a boxed Boolean, so it has three states: true, false, and null when the Contact
    // element is absent.
    @XmlElement(name = "Contact")
    protected Boolean contact;
    @XmlElement(name = "GTOTimeSource")
    protected String gtoTimeSource;
    @XmlElement(name = "USAdminCoI")
    protected String usAdminCoI;

    public JaxbInvestigatorAddress getInvestigatorAddress() {
        return investigatorAddress;
    }

    public void setInvestigatorAddress(JaxbInvestigatorAddress value) {
        this.investigatorAddress = value;
    }

    // Returns the Boolean object, which may be null, and unboxing it directly in a condition
    // throws a NullPointerException when Contact was missing.
    public Boolean isContact() {
        return contact;
    }

    public void setContact(Boolean value) {
        this.contact = value;
    }

    public String getGTOTimeSource() {
        return gtoTimeSource;
    }

    public void setGTOTimeSource(String value) {
        this.gtoTimeSource = value;
    }

    public String getUSAdminCoI() {
        return usAdminCoI;
    }

    public void setUSAdminCoI(String value) {
        this.usAdminCoI = value;
    }

}
