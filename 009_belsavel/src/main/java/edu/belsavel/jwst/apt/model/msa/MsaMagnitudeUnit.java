/*
 * Names a magnitude unit by a non-null string, with equality and hashing based only on that name,
 * so separately built units with the same name match in MsaMagnitude.canCompare and in hashed
 * collections.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

public final class MsaMagnitudeUnit {

    private final String fNameForUnits;

    public MsaMagnitudeUnit(String iNameForUnits) {
        fNameForUnits = Preconditions.checkNotNull(iNameForUnits);
    }

    public String getUnitName() {
        return fNameForUnits;
    }

    @Override
    public String toString() {
        return getUnitName();
    }

    @Override
    public int hashCode() {
        return fNameForUnits.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MsaMagnitudeUnit) {
            return Objects.equal(((MsaMagnitudeUnit)obj).getUnitName(), getUnitName());
        }
        return false;
    }

}
