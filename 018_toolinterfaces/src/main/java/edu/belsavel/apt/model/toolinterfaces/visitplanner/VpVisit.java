package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosticSource;
import edu.belsavel.utilities.jdombinding.JdomBinding;

import java.util.List;

/**
 * A visit as the visit planner reads it, and the results the planner hands back to it.
 */
public interface VpVisit extends StDisplayVisit, Diagnosable, DiagnosticSource {

    /**
     * True when a change of the named property may change what the planner computes.
     */
    boolean doesPropertyAffectVp(String iPropertyName);

    JdomBinding getToolData(String iKey);

    void putToolData(String iKey, JdomBinding iValue);

    ToolData getToolToolData();

    boolean isSchedulable();

    void setSchedulable(boolean iIsSchedulable);

    void setSchedulableWindows(List<VpSchedulableWindow> iWindows);

    boolean getWindowsUpToDate();

    void setWindowsUpToDate(boolean iUpToDate);

    /**
     * True when the proposal explains why some of its visits can't be scheduled.
     */
    boolean isUnschedulabilityExplained();
}
