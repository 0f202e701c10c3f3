package gov.nasa.gsfc.sea.science;

import java.io.Serializable;

/**
 * A catalogue that target data comes from, such as SIMBAD, and the reference system of its
 * coordinates.
 */
public class DataSource implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String fName;
    private final String fReferenceSystem;

    public DataSource(String iName, String iReferenceSystem) {
        fName = iName;
        fReferenceSystem = iReferenceSystem;
    }

    public String getName() {
        return fName;
    }

    public String getReferenceSystem() {
        return fReferenceSystem;
    }

    @Override
    public String toString() {
        return fName;
    }
}
