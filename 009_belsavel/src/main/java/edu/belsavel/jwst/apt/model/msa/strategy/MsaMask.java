package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaArrayConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaMapConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * The idea of mask used within planning. It has extra capabilities to mark some locations as unavailable. It extends
 * MsaArrayConfiguration mainly for representing the same shutter configuration, the semantics of closing and opening shutters is
 * different though. In MsaMask shutters that are stuck open or open are available.
 */
public class MsaMask extends MsaArrayConfiguration {

    /**
     * Used by copyMask for configurations that are not MsaMapConfiguration.
     */
    private MsaMask(MsaShutterConfiguration configuration) {
        super(configuration);
    }

    public MsaMask(MsaShutterData.State[] setShuttersArray, String versionOfInitialState) {
        super(setShuttersArray, versionOfInitialState);
    }

    /*
     * Creates a mask with all shutters open.
     */
    private MsaMask() {
        super(MsaShutterConfiguration.ALL_OPENED);
    }

    /**
     * Only OPEN and STUCK_OPEN count as available.
     */
    public boolean isAvailable(MsaLocation loc) {
        // an invalid location is never available
        if (loc == MsaLocation.INVALID_LOCATION) return false;
        final MsaShutterData.State state = super.getShutter(loc);
        return state == MsaShutterData.State.OPEN || state == MsaShutterData.State.STUCK_OPEN;
    }

    /*
     * Marks a shutter as unavailable by closing it in this mask.
     */
    public void makeUnavailable(MsaLocation loc) {
        // In this mask a closed shutter means unavailable.
        setShutter(loc, MsaShutterData.State.CLOSED);
    }

    /*
     * Marks all shutters in a given row as unavailable
     */
    public void makeRowUnavailable(MsaLocation loc) {
        // Covers dispersion indices 1 to 730 inclusive at the spatial index of loc.
        for (int dispersAxis = 1; dispersAxis <= 730; dispersAxis++) {
            final MsaLocation location = MsaLocation.getLocation(dispersAxis, loc.getSpatial());
            makeUnavailable(location);
        }
    }

    /*
     * Sets the state of a shutter in this mask.
     */
    @Override
    public void setShutter(MsaLocation loc, MsaShutterData.State state) {
        assert state != MsaShutterData.State.OPEN || state != MsaShutterData.State.CLOSED;
        setShutterInternal(loc, state);
    }

    /*
     * returns true if pattern can be placed on top of a target in location loc
     */
    private boolean isPatternApplicable(MsaLocation loc, Collection<MsaLocation.MsaShutterOffset> primarySlitlet,
            Collection<MsaLocation.MsaShutterOffset> pattern) {
        for (MsaLocation.MsaShutterOffset patternShutter : pattern) {
            for (MsaLocation.MsaShutterOffset primarySlitletShutter : primarySlitlet) {
                // Every slitlet offset is combined with every pattern offset around loc; one
                // unavailable shutter rejects the placement.
                final MsaLocation targetLocation = loc.offset(primarySlitletShutter.offset(patternShutter));
                if (!isAvailable(targetLocation)) return false;
            }
        }
        return true;
    }

    public void markClosedShuttersWithUnavailablePatterns(MsaPlanner.ObservationRule obs) {
        // A null or empty slitlet or pattern becomes a single zero offset, so only loc itself is
        // checked.
        final List<MsaLocation.MsaShutterOffset> plannerSlitlet = obs.slitlet == null || obs.slitlet.isEmpty()
                ? ImmutableList.of(new MsaLocation.MsaShutterOffset(0, 0)) : obs.slitlet;
        final List<MsaLocation.MsaShutterOffset> plannerPattern = obs.slitletPattern == null || obs.slitletPattern.isEmpty()
                ? ImmutableList.of(new MsaLocation.MsaShutterOffset(0, 0))
                : obs.slitletPattern;
        for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
            if (isPatternApplicable(loc, plannerSlitlet, plannerPattern)) {
                makeUnavailable(loc);
            }
        }
    }

    /*
     * Creates a mask with all shutters open.
     */
    public static MsaMask createEmptyMask() {
        return new MsaMask();
    }

    /**
     * Creates a mask from the given shutter configuration: stuck closed shutters are closed, and rows containing open or stuck open
     * shutters are made unavailable except for those shutters.
     */
    public static MsaMask makeMaskFromAGivenState(MsaShutterConfiguration msaState) {
        final MsaMask rc = new MsaMask();
        final Collection<MsaLocation> openLocations = new Vector<MsaLocation>();
        // collect open shutters and close stuck closed ones
        for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
            final MsaShutterData.State siteState = msaState.getShutter(loc);
            // States without a case, CLOSED among them, leave the shutter open as the mask starts.
            // A null state throws NullPointerException.
            switch (siteState) {
            case OPEN:
                openLocations.add(loc);
                break;
            case STUCK_CLOSED:
                /*
                 * Closing stuck closed sites explicitly.
                 */
                rc.setShutter(loc, MsaShutterData.State.CLOSED);
                break;
            case STUCK_OPEN:
                openLocations.add(loc);
                break;
            }
        }
        // we make rows in which opened shutters are unavailable
        for (MsaLocation loc : openLocations) {
            // Closes the whole row, loc included, so loc must be reopened after this. STUCK_OPEN
            // shutters are reopened as OPEN.
            rc.makeRowUnavailable(loc);
            // now that row is unavailable we open the shutter
            rc.setShutter(loc, MsaShutterData.State.OPEN);
        }
        return rc;
    }

    /*
     * Creates a mask same as given configuration, but in this mask user will be able to close shutters
     */
    public static MsaMask copyMask(MsaShutterConfiguration initialState) {
        if (initialState instanceof MsaMapConfiguration) {
            // here we simply copy states of all shutters
            return new MsaMask(((MsaArrayConfiguration) initialState)._getSetShuttersArray(), initialState.getVersionOfInitialState());
        } else {
            return new MsaMask(initialState);
        }
    }
}
