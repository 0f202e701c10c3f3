/*
 * Shutter configuration that keeps one state per shutter index, with every shutter starting
 * CLOSED. Constructors either copy another configuration's states, initial state, conflicts and
 * custom flag, or create an empty custom configuration for a given version. setShutterState
 * applies only the changes that the current state allows. A refused change records the shutter in
 * the conflict set.
 */
package edu.belsavel.libmpt.configuration;

import com.google.common.base.Preconditions;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.HashSet;
import java.util.Set;

public class ArrayConfiguration implements Configuration.ModifiableConfiguration {

    private static final ShutterState DEFAULT = ShutterState.CLOSED;
    /**
     * Class-wide counter; each new instance takes the next value for its default name, so the
     * first one gets Config #1.
     */
    private static int sIndex = 1;

    private final int fIndex = sIndex++;
    private String fName = "Config #" + fIndex;
    private final Shutters.ModifiableShutters<ShutterState> fShutters;
    private ShutterState fInitialShutterState = DEFAULT;
    private final String fConfigVersion;
    private String fStoredVersion;

    /**
     * True for configurations built from scratch; copies take the flag of their source unless a
     * constructor overrides it.
     */
    private boolean fIsCustom;

    private final Set<InstrumentModel.ShutterIndex> fConflicts = new HashSet<>();

    private Set<InstrumentModel.ShutterIndex> fStoredOpenShutters = new HashSet<>();

    /**
     * Copy constructor.
     */
    public ArrayConfiguration(Configuration	iConfigToCopy, int iShutterCount) {
        // Fails with a NullPointerException before any field is set when no configuration is
        // given.
        Preconditions.checkNotNull(iConfigToCopy);
        fShutters = new Shutters.ModifiableShutters<>(
                DEFAULT,
                ShutterState.values(),
                iShutterCount
        );
        fConfigVersion = iConfigToCopy.getVersionOfInitialState();
        // The shutter store must exist before this call, since setShutters writes into it index by
        // index.
        setShutters(iConfigToCopy);
        fIsCustom = iConfigToCopy.isCustomConfiguration();
        fConflicts.addAll(iConfigToCopy.getConflicts());
    }

    public ArrayConfiguration(Configuration	iConfigToCopy) {
        this(iConfigToCopy, iConfigToCopy.shutters().shutterCount());
    }

    public ArrayConfiguration(Configuration	iConfigToCopy, boolean iIsCustom) {
        this(iConfigToCopy, iConfigToCopy.shutters().shutterCount());
        // Runs after delegation, so it overrides the flag copied from the source configuration.
        fIsCustom = iIsCustom;
    }

    public ArrayConfiguration(Configuration	iConfigToCopy, String iStoredVersion, Set<InstrumentModel.ShutterIndex> iStoredOpenShutters) {
        this(iConfigToCopy, iConfigToCopy.shutters().shutterCount(), iStoredVersion, iStoredOpenShutters);
    }
    public ArrayConfiguration(Configuration	iConfigToCopy, int iShutterCount, String iStoredVersion, Set<InstrumentModel.ShutterIndex> iStoredOpenShutters) {
        this(iConfigToCopy, iShutterCount);
        fStoredVersion = iStoredVersion;
        // The given set is kept as passed, not copied, and later drives resetOpenShutters.
        fStoredOpenShutters = iStoredOpenShutters;
    }

    public ArrayConfiguration(String iVersion, int iShutterCount) {
        fConfigVersion = iVersion;
        fShutters = new Shutters.ModifiableShutters<>(
                DEFAULT,
                ShutterState.values(),
                iShutterCount
        );
        fIsCustom = true;
    }

    @Override
    public void setName(String iName) {
        fName = iName;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public boolean isCustomConfiguration() {return fIsCustom; }

    @Override
    public Set<InstrumentModel.ShutterIndex> getConflicts() { return fConflicts; }

    @Override
    public void setShutterState(InstrumentModel.ShutterIndex iLocation, ShutterState iShutterData) {
        ShutterState lCurrentState = getShutterState(iLocation);

        // A refused change leaves the stored state alone and only records a conflict, except that
        // a STUCK_CLOSED shutter asked to take an open state is switched to STUCK_CLOSED_CONFLICT.
        if (lCurrentState.canTransitionTo(iShutterData)) {
            // Shutter state can transition safely from current state to new state
            if (!fShutters.isValid(iLocation)) return;
            fShutters.set(iLocation, iShutterData);
        } else {
            // Inserting the shutter will create a conflict with current state and new state.
            // Case STUCK_CLOSED:
            if (!fShutters.isValid(iLocation)) return;

            if (lCurrentState.getName().equals(ShutterState.STUCK_CLOSED.getName()) && iShutterData.isOpen()) {
                fShutters.set(iLocation, ShutterState.STUCK_CLOSED_CONFLICT);
            }

            fConflicts.add(iLocation);
        }
    }

   @Override
    public ShutterState getShutterState(InstrumentModel.ShutterIndex iLocation) {
        // Invalid indexes read as CLOSED instead of failing.
        if (!fShutters.isValid(iLocation)) return DEFAULT;
        return fShutters.get(iLocation);
    }

    @Override
    public	ShutterState    getInitialShutterState() { return fInitialShutterState; }

    @Override
    public String toString() { return fName; }

    @Override
    public String getVersionOfInitialState() { return fConfigVersion; }

    @Override
    public String getStoredVersion() { return fStoredVersion; }

    @Override
    public Set<InstrumentModel.ShutterIndex> getStoredOpenShutters() { return fStoredOpenShutters; }

    @Override
    public Shutters<ShutterState>	shutters() {
        return fShutters;
    }

    @Override
    public void setShutters(Configuration iConfig) {
        if (iConfig != null) {
            fInitialShutterState = iConfig.getInitialShutterState();
            // Conflicts are replaced, not merged, so the result mirrors the given configuration.
            fConflicts.clear();
            fConflicts.addAll(iConfig.getConflicts());
            Shutters<ShutterState> lOtherShutters = iConfig.shutters();
            // Loops over this configuration's shutter count and reads the same index from the
            // other configuration.
            for (int i = 0; i < fShutters.shutterCount(); i++) {
                fShutters.set(i, lOtherShutters.get(i));
            }
        }

    }

    public void setCustomConfiguration(boolean iIsCustom) {
        fIsCustom = iIsCustom;
    }

    @Override
    public void resetOpenShutters() {
        // Goes through setShutterState, so shutters that can no longer open are recorded as
        // conflicts instead.
        fStoredOpenShutters.forEach(shutterIndex -> setShutterState(shutterIndex, ShutterState.OPEN));
    }
}
