package edu.belsavel.libmpt.model;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.List;

/**
 * Conflict rules for shutter index type T; the multiplexing limit and stuck-open handling are
 * mutable settings.
 */
public interface MsaShutterConflictModel<T extends InstrumentModel.ShutterIndex> {

    public boolean doShuttersConflict(T location1, T location2);

    public List<T> getSortedConflictingShutters(T location);

    /**
     * Acquire the model of expected offsets between shutters and the maximum allowable deviation.
     * @return a MsaShutterOffsetModel instance
     */
    public MsaShutterOffsetModel getMsaShutterOffsetModel();

    public void setMultiplexingLimit(int limit);

    public int getMultiplexingLimit();

    public void setIgnoreStuckOpenShutters(boolean ignore);

    public boolean ignoreStuckOpenShutters();

}
