/*
 * Models one investigator as a document element whose name, institution, location, membership and
 * contact values live in observable string and boolean fields. Values arrive either from an XML
 * element, through initializeFromDom, or from an AddressInfo record, through setAddress. They go
 * back out as attributes through initializeDomElement. Constraint methods keep the full-name and
 * institution labels in step with those fields and raise diagnostics for duplicate or incomplete
 * entries. Two entries match by unique ID when this one has an ID, and otherwise by class and last
 * name.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.addresstool.AddressInfo;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.differences.Diffable;

import java.util.Comparator;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public abstract class Investigator extends AbstractTinaDocumentElement {

    public static final String XMLNAME = "Investigator";

    /**
     * Orders by last name and then first name, using the getValue results of the name fields.
     */
    public static final Comparator<Investigator> COMPARE_LAST_THEN_FIRST;

    public static final String HONORIFIC = "Honorific";
    public static final String FIRSTNAME = "First Name";
    public static final String MIDDLEINITIAL = "Middle Name";
    public static final String LASTNAME = "Last Name";
    public static final String NAMESEARCH = "Name Search";
    public static final String SUFFIX = "Suffix";
    public static final String ESAMEMBER = "ESA Member";
    public static final String CSAMEMBER = "CSA Member";
    public static final String UNIQUEID = "Unique ID";
    public static final String FULLNAME = "Full Name";
    public static final String INSTITUTION = "Employer Institution";
    public static final String BELSAVEL_INSTITUTION = "Space Telescope Science Institute";
    public static final String STATE = "State";
    public static final String COUNTRY = "Country";
    public static final String USA = "USA";
    public static final String CONTACT = "Contact";
    public static final String RETIRED = "Retired";

    static {
        // Runs once when the class loads, so forms for Investigator elements come from this
        // builder.
        FormFactory.registerFormBuilder(Investigator.class, new InvestigatorFormBuilder<>());

        // Null names sort after non-null ones. For example, with the same last name "Ames", first
        // name "Bo" sorts before a null first name.
        Comparator<String> forgiveNullStrings = Comparator.nullsLast(Comparator.naturalOrder());
        Comparator<Investigator> bylast = Comparator.comparing(Investigator::getLastName, forgiveNullStrings);
        Comparator<Investigator> byfirst = Comparator.comparing(Investigator::getFirstName, forgiveNullStrings);
        // The outer nullsLast lets a list holding null Investigator references be sorted, with the
        // nulls placed at the end.
        COMPARE_LAST_THEN_FIRST = Comparator.nullsLast(bylast.thenComparing(byfirst));
    }

    /**
     * The unique ID is read and written through get/set, as are institution, state and country,
     * while the name parts use getValue/setValue.
     */
    protected final TinaCosiStringField fUniqueID = new TinaCosiStringField(this, UNIQUEID, null);
    protected final TinaCosiStringField fHonorific = new TinaCosiStringField(this, HONORIFIC, false);
    protected final TinaCosiStringField fFirstName = new TinaCosiStringField(this, FIRSTNAME, false);
    protected final TinaCosiStringField fMiddleInitial = new TinaCosiStringField(this, MIDDLEINITIAL, false);
    protected final TinaCosiStringField fLastName = new TinaCosiStringField(this, LASTNAME, false);
    protected final TinaCosiStringField fSuffix = new TinaCosiStringField(this, SUFFIX, false);
    protected final TinaCosiStringField fInstitution = new TinaCosiStringField(this, INSTITUTION, false);
    /**
     * Kept as a string rather than a boolean: it holds RETIRED when the investigator is retired
     * and null otherwise. setRetired and isRetired convert to and from Boolean.
     */
    protected final TinaCosiStringField fRetired = new TinaCosiStringField(this, RETIRED, false);
    protected final TinaCosiStringField fState = new TinaCosiStringField(this, STATE, false);
    protected final TinaCosiStringField fCountry = new TinaCosiStringField(this, COUNTRY, false);
    protected final AddressLookupField fLastNameLookup = new AddressLookupField(this, NAMESEARCH);
    /**
     * Both labels are filled only by the setFullNameLabel and setInstitutionLabel constraint
     * methods.
     */
    protected final TinaLabelField fFullNameLabel = new TinaLabelField(this, FULLNAME, "", null);
    protected final TinaLabelField fInstitutionLabel = new TinaLabelField(this, INSTITUTION, "", null);

    protected final TinaBooleanField fESAMember = new TinaBooleanField(this, ESAMEMBER, false);
    protected final TinaBooleanField fCSAMember = new TinaBooleanField(this, CSAMEMBER, false);
    protected final TinaBooleanField fContact = new TinaBooleanField(this, CONTACT, false);

    public Investigator() {
        // Passing null skips the DOM read, so the fields keep the defaults given at their
        // declarations.
        this(null);
    }

    public Investigator(Element iElement) {
        // Properties are registered before any DOM values are read, and
        // Cosi.completeInitialization runs only after initializeFromDom has loaded them.
        setProperties(new TinaField[]{fLastNameLookup, fHonorific, fFirstName, fMiddleInitial, fSuffix});
        if (iElement != null) {
            initializeFromDom(iElement);
        }
        Cosi.completeInitialization(this, Investigator.class);
    }

    /*---------------------------------------------------------------------------------------*/
    //
    //  Field Getters
    //
    /*---------------------------------------------------------------------------------------*/

    /**
     * This is just a string that we use to compare investigator entries to
     *  see if they match.
     */
    public String getUniqueID() {
        // This ID drives both matches and the duplicate check. A null ID makes matching fall back
        // to the last name.
        return fUniqueID.get();
    }

    /*
     * A person can have a null honorific, first name, etc.
     */
    public String getHonorific() {
        return fHonorific.getValue();
    }

    public String getFirstName() {
        return fFirstName.getValue();
    }

    public String getMiddleInitial() {
        return fMiddleInitial.getValue();
    }

    public String getLastName() {
        return fLastName.getValue();
    }

    public String getSuffix() {
        return fSuffix.getValue();
    }

    public String getInstitution() {
        return fInstitution.get();
    }

    public String getState() {
        return fState.get();
    }

    public String getCountry() {
        return fCountry.get();
    }

    public Boolean getESAMember() {
        return fESAMember.getValue();
    }

    public Boolean getCSAMember() {
        return fCSAMember.getValue();
    }

    public boolean isBelsaVel() {
        // Any institution whose text contains the BelsaVel name counts, not only an exact match.
        return (fInstitution.isSpecified() && fInstitution.get() != null && fInstitution.get().contains(BELSAVEL_INSTITUTION));
    }

    public Boolean isRetired() {
        // Never returns null: a null or any other stored value gives false. Only the exact RETIRED
        // string gives true.
        return RETIRED.equals(fRetired.getValue());
    }

    public Boolean getContact() {
        return fContact.getValue();
    }

    /*---------------------------------------------------------------------------------------*/
    //
    //  Setters
    //
    /*---------------------------------------------------------------------------------------*/

    public void setUniqueID(String iUniqueID) {
        // Interning makes equal IDs share one String instance. A null ID is stored as null.
        fUniqueID.set((iUniqueID != null ? iUniqueID.intern() : null));
    }

    public void setHonorific(String iHonorific) {
        fHonorific.setValue(iHonorific);
    }

    public void setFirstName(String iFirstName) {
        fFirstName.setValue(iFirstName);
    }

    public void setMiddleInitial(String iMiddleInitial) {
        fMiddleInitial.setValue(iMiddleInitial);
    }

    public void setLastName(String iLastName) {
        fLastName.setValue(iLastName);
    }

    public void setSuffix(String iSuffix) {
        fSuffix.setValue(iSuffix);
    }

    public void setInstitution(String iInstitution) {
        fInstitution.set(iInstitution);
    }

    public void setState(String iState) {
        fState.set(iState);
    }

    public void setCountry(String iCountry) {
        fCountry.set(iCountry);
    }

    public void setESAMember(Boolean iESAMember) {
        fESAMember.setValue(iESAMember);
    }

    public void setCSAMember(Boolean iCSAMember) {
        fCSAMember.setValue(iCSAMember);
    }

    public void setRetired(Boolean iRetired) {
        // Both null and false clear the field to null, so they cannot be told apart afterwards.
        fRetired.setValue((iRetired != null && iRetired) ? RETIRED : null);
    }

    public void setContact(Boolean iContact) {
        fContact.setValue(iContact);
    }

    /**
     * Copies twelve values, starting with the last name. The contact flag is left untouched.
     * iAddress must not be null, because it is dereferenced directly.
     */
    public void setAddress(AddressInfo iAddress) {
        setLastName(iAddress.getLname());
        setHonorific(iAddress.getHonorific());
        setFirstName(iAddress.getFname());
        setMiddleInitial(iAddress.getMi());
        setSuffix(iAddress.getSuffix());
        setInstitution(iAddress.getInstitution());
        setESAMember(iAddress.isEsa());
        setCSAMember(iAddress.isCsa());
        setUniqueID(iAddress.getUniqueId());
        setCountry(iAddress.getCountry());
        setState(iAddress.getState());
        setRetired(iAddress.isRetired());
    }

    /**
     * A null array is ignored, so every field keeps its current value.
     */
    protected void setAddress(String[] iAddress) {
        if (iAddress != null) {
            setAddress(new AddressInfo(iAddress));
        }
    }

    /*---------------------------------------------------------------------------------------*/
    //
    //  Methods
    //
    /*---------------------------------------------------------------------------------------*/
    public String getTypeName() {
        return XMLNAME;
    }

    /**
     * Used as the prefix in getNameForDiagnostic and toString.
     */
    public String getInvestigatorType() {
        return XMLNAME;
    }

    /**
     * For example, it gives "Investigator Lee" when the last name is "Lee", and just
     * "Investigator" when the last name is null.
     */
    public String getNameForDiagnostic() {
        String lName = getInvestigatorType();
        if (getLastName() != null) {
            lName += " " + getLastName();
        }
        return lName;
    }
    /*---------------------------------------------------------------------------------------*/
    //
    //  TinaDocumentElement Methods
    //
    /*---------------------------------------------------------------------------------------*/

    @Override
    public void initializeFromDom(Element iElement) {
        // Attribute names are the field constants with spaces removed, for example "First Name"
        // becomes "FirstName". Absent attributes leave their fields unchanged.
        super.initializeFromDom(iElement);

        Attribute lAttribute = iElement.getAttribute(HONORIFIC.replace(" ", ""));
        if (lAttribute != null) {
            setHonorific(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute(FIRSTNAME.replace(" ", ""));
        if (lAttribute != null) {
            // First, middle and last names are trimmed, while the honorific and suffix are stored
            // exactly as written.
            setFirstName(lAttribute.getValue().trim());
        }

        // The literal "MiddleInitial" is used here, not MIDDLEINITIAL with its spaces removed,
        // which would give "MiddleName". initializeDomElement writes the same literal.
        lAttribute = iElement.getAttribute("MiddleInitial");
        if (lAttribute != null) {
            setMiddleInitial(lAttribute.getValue().trim());
        }

        lAttribute = iElement.getAttribute(LASTNAME.replace(" ", ""));
        if (lAttribute != null) {
            setLastName(lAttribute.getValue().trim());
        }

        lAttribute = iElement.getAttribute(SUFFIX);
        if (lAttribute != null) {
            setSuffix(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute(ESAMEMBER.replace(" ", ""));
        if (lAttribute != null) {
            try {
                // If the value cannot be converted to a boolean, the stack trace is printed, the
                // field keeps its previous value and parsing continues with the next attribute.
                setESAMember(lAttribute.getBooleanValue());
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }

        lAttribute = iElement.getAttribute(CSAMEMBER.replace(" ", ""));
        if (lAttribute != null) {
            try {
                setCSAMember(lAttribute.getBooleanValue());
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }

        lAttribute = iElement.getAttribute(RETIRED);
        if (lAttribute != null) {

            try {
                setRetired(lAttribute.getBooleanValue());
            } catch (DataConversionException ex) {
                        ex.printStackTrace();
        }
}

        lAttribute = iElement.getAttribute(UNIQUEID.replace(" ", ""));
        if (lAttribute != null) {
            setUniqueID(lAttribute.getValue());
        }

        // Institution, country and state are read from an Address child when one exists, and from
        // the element itself otherwise. initializeDomElement always writes them on the element
        // itself.
        if (iElement.getChild("Address") != null) {
            initializeAddressFromDom(iElement.getChild("Address"));
        } else {
            initializeAddressFromDom(iElement);
        }
    }

    private void initializeAddressFromDom(Element iElement) {
        // The attribute is named "Institution", not the INSTITUTION constant, which would give
        // "EmployerInstitution" once its spaces are removed.
        Attribute lAttribute = iElement.getAttribute("Institution");
        if (lAttribute != null) {
            setInstitution(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute(COUNTRY);
        if (lAttribute != null) {
            setCountry(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute(STATE);
        if (lAttribute != null) {
            setState(lAttribute.getValue());
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        // Each attribute except Contact is written only when its value is non-null, so a missing
        // attribute round-trips as an unchanged field.
        super.initializeDomElement(iElement);
        if (getHonorific() != null) {
            iElement.setAttribute(HONORIFIC.replace(" ", ""), getHonorific());
        }
        if (getFirstName() != null) {
            iElement.setAttribute(FIRSTNAME.replace(" ", ""), getFirstName());
        }
        if (getMiddleInitial() != null) {
            iElement.setAttribute("MiddleInitial", getMiddleInitial());
        }
        if (getLastName() != null) {
            iElement.setAttribute(LASTNAME.replace(" ", ""), getLastName());
        }
        if (getSuffix() != null) {
            iElement.setAttribute(SUFFIX, getSuffix());
        }
        if (getESAMember() != null) {
            iElement.setAttribute(ESAMEMBER.replace(" ", ""), getESAMember().toString());
        }
        if (getCSAMember() != null) {
            iElement.setAttribute(CSAMEMBER.replace(" ", ""), getCSAMember().toString());
        }
        // isRetired never returns null, so this attribute is always written, as "true" or "false".
        if (isRetired() != null) {
            iElement.setAttribute(RETIRED, isRetired().toString());
        }
        if (getUniqueID() != null) {
            iElement.setAttribute(UNIQUEID.replace(" ", ""), getUniqueID());
        }
        if (getInstitution() != null) {
            iElement.setAttribute("Institution", getInstitution());
        }
        if (getCountry() != null) {
            iElement.setAttribute(COUNTRY, getCountry());
        }
        if (getState() != null) {
            iElement.setAttribute(STATE, getState());
        }
        // Written unconditionally, unlike the attributes above.
        iElement.setAttribute(CONTACT, getContact().toString());
    }

    @Override
    public Element getDomElement() {
        // The element is always named XMLNAME, whatever getTypeName or getInvestigatorType return.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Builds the first initial and last name, each followed by a space. For example, first "Ann"
     * and last "Lee" give "A Lee ", with a trailing space. It gives "" when both are missing.
     */
    public String getShortName() {
        StringBuilder lName = new StringBuilder();
        if (getFirstName() != null && !getFirstName().isEmpty()) {
            lName.append(getFirstName().charAt(0)).append(" ");
        }
        if (getLastName() != null && !getLastName().isEmpty()) {
            lName.append(getLastName()).append(" ");
        }
        return lName.toString();
    }

    /**
     * Null and empty parts are skipped, and each kept part is followed by one space. For example,
     * "Dr", "Ann", null, "Lee", null gives "Dr Ann Lee ". All parts missing gives "", which
     * toString checks for.
     */
    public String getFullName() {
        StringBuilder lName = new StringBuilder();
        if (getHonorific() != null && !getHonorific().isEmpty()) {
            lName.append(getHonorific()).append(" ");
        }
        if (getFirstName() != null && !getFirstName().isEmpty()) {
            lName.append(getFirstName()).append(" ");
        }
        if (getMiddleInitial() != null && !getMiddleInitial().isEmpty()) {
            lName.append(getMiddleInitial()).append(" ");
        }
        if (getLastName() != null && !getLastName().isEmpty()) {
            lName.append(getLastName()).append(" ");
        }
        if (getSuffix() != null && !getSuffix().isEmpty()) {
            lName.append(getSuffix()).append(" ");
        }

        return lName.toString();

    }

    /**
     * The state is appended only when the country is exactly "USA": ("USA", "MD") gives "USA/MD",
     * while ("Canada", "ON") gives "Canada". A null country returns null.
     */
    public String getCountryAndState() {
        String lCountry = getCountry();
        if ((lCountry != null) && lCountry.equals(USA)) {
            String lState = getState();
            if ((lState != null) && !lState.isEmpty()) {
                lCountry = lCountry + "/" + lState;
            }
        }
        return lCountry;
    }

    /**
     * Return the institution followed by its state and country.
     */
    private String getFullInstitution() {
        // Only the institution is followed by a comma. For example, "Univ", "MD", "USA" gives
        // "Univ, MD USA". Without an institution the result is " MD USA", starting with a space.
        StringBuilder lInstitution = new StringBuilder();
        if (!StringUtils.isNullOrEmpty(getInstitution())) {
            lInstitution.append(getInstitution()).append(",");
        }
        if (!StringUtils.isNullOrEmpty(getState())) {
            lInstitution.append(" ").append(getState());
        }
        if (!StringUtils.isNullOrEmpty(getCountry())) {
            lInstitution.append(" ").append(getCountry());
        }
        return lInstitution.toString();

    }

    @Override
    public String toString() {
        String lName = getFullName();
        // An empty full name gives "Unnamed Investigator" in this class.
        if (lName.isEmpty()) {
            return "Unnamed " + getInvestigatorType();
        } else {
            return getInvestigatorType() + ": " + lName;
        }
    }

    protected boolean isInvestigatorSpecificationRequired() {
        return true;
    }

    @Override
    public boolean matches(Diffable iInvestigator) {
        // Both branches require the same runtime class. This entry's unique ID chooses the test:
        // with no ID, last names are compared through diffObjects, where false means no
        // difference. With an ID, the other entry must have an equal ID. For example, this entry
        // with no ID and last name "Lee" matches an entry with ID "X1" and last name "Lee", but
        // the reverse call returns false.
        if (iInvestigator instanceof Investigator) {
            if (getUniqueID() == null) {
                return getClass() == iInvestigator.getClass()
                        && !AbstractTinaField.diffObjects(getLastName(), ((Investigator) iInvestigator).getLastName());
            } else {
                return getClass() == iInvestigator.getClass()
                        && getUniqueID().equals(((Investigator) iInvestigator).getUniqueID());
            }
        } else {
            return super.matches(iInvestigator);
        }
    }

    @CosiConstraint
    public void setFullNameLabel() {
        // The label gets the same string as getFullName, including its trailing space.
        fFullNameLabel.setValue(getFullName());
    }

    @CosiConstraint
    public void setInstitutionLabel() {
        // Uses the comma-and-space format built by getFullInstitution.
        fInstitutionLabel.setValue(getFullInstitution());
    }

    private boolean isDuplicate() {
        if (getParent() != null) {
            // Looks only at Investigator siblings under the same parent and skips this object by
            // identity, so it never matches itself. An entry with a null unique ID is never
            // reported as a duplicate, and neither is an entry with no parent.
            for (Investigator iInvestigator : getParent().getChildren(Investigator.class)) {
                if (iInvestigator == this) {
                    continue;
                }
                if ((getUniqueID() != null) && getUniqueID().equals(iInvestigator.getUniqueID())) {
                    return true;
                }
            }
        }
        return false;
    }

    @CosiConstraint(priority = 20)
    private void duplicateInvestigatorCheck() {
        // The final argument is the condition computed from the current fields. Every entry that
        // shares an ID computes it as true, so each of them gets the error.
        DiagnosticManager.ensureDiagnostic(this, "Duplicate Investigator", this, Diagnostic.ERROR,
                "This investigator is a duplicate of another in this proposal.",
                "This investigator is a duplicate of another in this proposal. Please change or remove one of the duplicates.",
                isDuplicate());
    }

    @CosiConstraint(priority = 20)
    private void warnOnNullCountryConstraint() {
        // Only a null country triggers this warning, and only when an institution is set. An empty
        // country string does not trigger it.
        DiagnosticManager.ensureDiagnostic(this, "Unknown Country", this, Diagnostic.WARNING,
                "This investigator's institution has no country in the BelsaVel database.",
                "In the BelsaVel database, this investigator's institution is missing the country/state. (So APT cannot add it to your PDF.) Please use the \"Update This Address\" button to check if the institution listed for this investigator is correct. If it is, then please contact "
                        + "helpdesk@mail.example" + " to have the database updated.",
                (getInstitution() != null)
                && (getCountry() == null));
    }

    @CosiConstraint(priority = 20)
    private void warnOnIncompleteInvestigator() {
        // Applies only to entries that have a unique ID. A first or last name that is null or
        // empty triggers it.
        DiagnosticManager.ensureDiagnostic(this, "Incomplete Investigator", this, Diagnostic.WARNING,
                "This investigator's entry appears to be incomplete in the BelsaVel database.",
                "This investigator's entry appears to be incomplete in the BelsaVel database. Please use the \"Update This Address\" button to view the database entry and update "
                        + "any missing information.",
                (getUniqueID() != null)
                && (StringUtils.isNullOrEmpty(getFirstName()) || StringUtils.isNullOrEmpty(getLastName())));
    }

    @CosiConstraint(priority = 20)
    private void warnOnMissingInvestigatorInstitution() {
        // Uses isNullOrEmpty, so an empty institution string counts as missing here, unlike the
        // null-only institution test in the country warning.
        DiagnosticManager.ensureDiagnostic(this, "Missing Investigator Institution", this, Diagnostic.INFORMATION,
                "This investigator's entry is missing an institution in the BelsaVel database.",
                "This investigator's entry is missing an institution in the BelsaVel database. Please ask the investigator to go to MyST and update their institution.",
                (getUniqueID() != null)
                && (StringUtils.isNullOrEmpty(getInstitution())));
    }

}
