/*
 * Holds one investigator address record, filled from a positional string array returned by an
 * address lookup, copied from another record, or set field by field. toString builds a one-line
 * "last name, honorific first middle from institution" label, and compareTo orders records by that
 * label ignoring case. The ESA and CSA membership flags are read from "y" markers.
 */
package edu.belsavel.apt.addresstool;

import jakarta.annotation.Nonnull;

import java.util.Objects;

public class AddressInfo implements Comparable {

    /**
     * Built from a null array, so every text field is null, the institution id is null and retired
     * is false.
     */
    public static final AddressInfo EMPTY = new AddressInfo((String[]) null);

    private String lname;
    private String fname;
    private String mi;
    private String institution;
    private Integer institutionId;
    private String honorific;
    private String suffix;
    private String esa;
    private String csa;
    private String unique_id;
    private String country;
    private String state;
    private boolean retired;
    /**
     * Only setVerificationCycle assigns this; no constructor fills it.
     */
    private String verificationCycle;

    public AddressInfo() {
        // empty constructor
    }

    /**
     * The array must have at least 15 entries. Indices 0 to 5 and 8 to 14 are read, while 6 and 7
     * are skipped. Entry 12 becomes the institution id. Entry 13 becomes the retired flag, where
     * Boolean.parseBoolean treats only "true", in any case, as true.
     */
    public AddressInfo(String[] iAddress) {
        this();
        if (null != iAddress) {
            this.lname = iAddress[0];
            this.fname = iAddress[1];
            this.mi = iAddress[2];
            this.institution = iAddress[3];
            this.honorific = iAddress[4];
            this.suffix = iAddress[5];
            this.esa = iAddress[8];
            this.unique_id = iAddress[9];
            this.country = iAddress[10];
            this.state = iAddress[11];
            this.institutionId = parseIntegerFieldOrNull(iAddress[12]);
            this.retired = Boolean.parseBoolean(iAddress[13]);
            this.csa = iAddress[14];
        } else {
            this.lname = null;
            this.fname = null;
            this.mi = null;
            this.institution = null;
            this.honorific = null;
            this.suffix = null;
            this.esa = null;
            this.unique_id = null;
            this.country = null;
            this.state = null;
            this.institutionId = null;
            this.retired = false;
            this.csa = null;
        }
    }

    /**
     * Any failure yields null instead of an exception, including null, blank or non-numeric text
     * such as "12a". A bad id therefore never stops the record from being built.
     */
    private Integer parseIntegerFieldOrNull(String iField) {
        try {
            return Integer.parseInt(iField);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the name, institution, membership, unique id, location and retired fields one by one.
     * A null argument throws.
     */
    public AddressInfo(AddressInfo iAddress) {
        this();

        this.lname = iAddress.lname;
        this.fname = iAddress.fname;
        this.mi = iAddress.mi;
        this.institution = iAddress.institution;
        this.honorific = iAddress.honorific;
        this.suffix = iAddress.suffix;
        this.esa = iAddress.esa;
        this.csa = iAddress.csa;
        this.unique_id = iAddress.unique_id;
        this.country = iAddress.country;
        this.state = iAddress.state;
        this.retired = iAddress.retired;
    }

    /**
     * Example: last name "Doe", honorific "Dr.", first name "Ann", an empty middle initial and
     * institution "X" give "Doe, Dr. Ann from X". The honorific, first name, middle initial and
     * institution are trimmed to test for emptiness, so they must not be null. The last name is
     * appended as is.
     */
    @Override
    @Nonnull
    public String toString() {
        StringBuilder rtVal = new StringBuilder();
        rtVal.append(this.lname).append(",");
        if (!(this.honorific.trim().isEmpty())) {
            rtVal.append(" ").append(this.honorific);
        }

        if (!(this.fname.trim().isEmpty())) {
            rtVal.append(" ").append(this.fname);
        }

        if (!(this.mi.trim().isEmpty())) {
            rtVal.append(" ").append(this.mi);
        }

        if (!(this.institution.trim().isEmpty())) {
            rtVal.append(" from ").append(this.institution);
        }
        return rtVal.toString();
    }

    public String getHonorific() {
        return this.honorific;
    }

    public void setHonorific(String iHonorific) {
        this.honorific = iHonorific;
    }

    public String getFname() {
        return this.fname;
    }

    public void setFname(String iFname) {
        this.fname = iFname;
    }

    public String getMi() {
        return this.mi;
    }

    public void setMi(String imi) {
        this.mi = imi;
    }

    public String getLname() {
        return this.lname;
    }

    public void setLname(String iLname) {
        this.lname = iLname;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String iSuffix) {
        this.suffix = iSuffix;
    }

    public String getInstitution() {
        return this.institution;
    }

    public void setInstitution(String iInstitution) {
        this.institution = iInstitution;
    }

    public String getUniqueId() {
        return this.unique_id;
    }

    public void setUniqueID(String iUnique_id) {
        this.unique_id = iUnique_id;
    }

    public String getEsa() {
        return this.esa;
    }

    public boolean isEsa() {
        // True only for "y" or "Y". Null or any other marker gives false.
        return esa != null && esa.equalsIgnoreCase("y");
    }

    public void setEsa(String iEsa) {
        this.esa = iEsa;
    }

    public String getCsa() {
        return this.csa;
    }

    public boolean isCsa() {
        return csa != null && csa.equalsIgnoreCase("y");
    }

    public void setCsa(String iCsa) {
        this.csa = iCsa;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String iCountry) {
        this.country = iCountry;
    }

    public void setState(String iState) {
        this.state = iState;
    }

    public String getState() {
        return state;
    }

    public void setRetired(boolean iRetired) {
        this.retired = iRetired;
    }

    public boolean isRetired() {
        return retired;
    }

    /**
     * Compares the name parts, honorific, suffix, institution and the raw ESA and CSA markers,
     * null-safely through Objects.equals. The id, location and retired state are not compared. The
     * parameter type is AddressInfo, so this overloads rather than overrides equals(Object).
     */
    public boolean equals(AddressInfo otherNode) {
        return Objects.equals(this.getLname(), otherNode.getLname()) &&
                Objects.equals(this.getFname(), otherNode.getFname()) &&
                Objects.equals(this.getMi(), otherNode.getMi()) &&
                Objects.equals(this.getHonorific(), otherNode.getHonorific()) &&
                Objects.equals(this.getSuffix(), otherNode.getSuffix()) &&
                Objects.equals(this.getInstitution(), otherNode.getInstitution()) &&
                Objects.equals(this.getEsa(), otherNode.getEsa()) &&
                Objects.equals(this.getCsa(), otherNode.getCsa());
    }

    /**
     * Uses only the toString text of both sides, ignoring case. Records whose labels differ only
     * in letter case compare as equal.
     */
    @Override
    public int compareTo(Object other) {
        return this.toString().compareToIgnoreCase(other.toString());
    }

    public void setVerificationCycle(String iVerificationCycle) {
        this.verificationCycle = iVerificationCycle;
    }

    public String getVerificationCycle() {
        return verificationCycle;
    }

    public Integer getInstitutionId() {
        return institutionId;
    }
}
