package edu.belsavel.roman.apt.model;

import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumObservingMode;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumPrdEntry;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumResultant;

import java.util.List;

/**
 * The multi-accum (MA) tables a WFI exposure can be read out with. Each names a table of the Roman
 * PRD, which gives its number, observing mode and resultants.
 */
public enum RomanMultiAccumTable {
    IMAGING_SHORT,
    IMAGING_DEEP,
    SPECTROSCOPY,
    DEFOCUS;

    private MultiAccumPrdEntry getPrdEntry() {
        return RomanPrdManager.getInstance().getMultiAccumPrdEntry(name());
    }

    public String getTableName() {
        return getPrdEntry().getTableName();
    }

    public int getTableNumber() {
        return getPrdEntry().getTableNumber();
    }

    /**
     * The flight software slot the table is loaded in.
     */
    public int getFswSlot() {
        return getPrdEntry().getFswSlot();
    }

    public MultiAccumObservingMode getObservingMode() {
        return getPrdEntry().getfObservingMode();
    }

    /**
     * The resultants an exposure may end on, in order; the last is the longest exposure.
     */
    public List<MultiAccumResultant> getLegalResultants() {
        return getPrdEntry().getResultants();
    }

    public MultiAccumResultant getResultantFromString(String iResultant) {
        return getPrdEntry().getResultantFromString(iResultant);
    }
}
