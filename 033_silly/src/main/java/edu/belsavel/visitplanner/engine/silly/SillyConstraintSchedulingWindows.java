/*
 * Scheduling-window sample that also acts as a constraint: it keeps the inherited start and end
 * dates and adds a constraint description and ancillary data, which starts empty.
 */
package edu.belsavel.visitplanner.engine.silly;

import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StSampleSchedulingWindows;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;

import java.util.Date;
import java.util.List;

public class SillyConstraintSchedulingWindows extends StSampleSchedulingWindows
    implements StConstraintSchedulingWindows {

    /**
     * Empty rather than null, so getAncillaryData returns a zero-length array until this
     * package-visible field is replaced.
     */
    StSchedulabilityAncillaryData[] fAncillaryData = new StSchedulabilityAncillaryData[0];
    /**
     * Created once per instance; every call to getConstraintDescription returns this same object.
     */
    private StConstraintDescription fConstraintDescription = new SillyConstraintDescription();

    public SillyConstraintSchedulingWindows(Date start, Date end) {
        super(start, end);
    }

    public SillyConstraintSchedulingWindows() {}

    @Override
    public StSchedulabilityAncillaryData[] getAncillaryData() {
        // Copying into a new array means callers who modify the result do not change the field,
        // though the elements themselves are shared.
        StSchedulabilityAncillaryData[] retVal = new StSchedulabilityAncillaryData[fAncillaryData.length];

        for (int i = 0; i < fAncillaryData.length; i++) {
            retVal[i] = fAncillaryData[i];
        }

        return retVal;
    }

    @Override
    public StConstraintDescription getConstraintDescription() {
        return fConstraintDescription;
    }

    public List<StConstraintSchedulingWindows> getSubConstraints() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
