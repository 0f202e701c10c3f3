package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaArrayConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRule;

import java.util.Collection;
import java.util.Vector;

/**
 * This is a mask object used to manage available shutters.
 * 
 * For a given set of requests to obtain, we should construct a mask object
 * at initialization.  If a shutters required for a request is not in an "OPEN" state,
 * we should mark it as blocked by the mask.
 * 
 * For the various methods, we should check if all the specified shutters for the method
 * verify the request before making the candidate available (if all pass).
 * 
 * A possible method list to handle the decision might be:
 *    - is shutter state 'OPEN' ?  If not fail at shutter level.
 *    - if available make the shutter unavailable (used for shutter allocated)
 *    - test if itemTransmitsIntersects the shutter
 *    - test if afterSpectraIntersects the shutter 
 */
public class MsaMask extends MsaArrayConfiguration {

  private MsaMask(MsaShutterConfiguration mask) {
    super(mask);
  }

  public MsaMask(MsaShutterData.State[] initialShuttersArray, String versionOfInitialState) {
    super(initialShuttersArray, versionOfInitialState);
  }

  private MsaMask() {
    super(MsaShutterConfiguration.ALL_OPENED);
  }

  /**
   * @param shutter Check to see if a shutter at a particular location is available.
   * @return True if the shutter is available, false otherwise.
   */
  public boolean isAvailable(MsaLocation shutter) {
    if (shutter == MsaLocation.INVALID_LOCATION) {
      return false;
    }
    MsaShutterData.State shutterState = super.getShutter(shutter);
    return shutterState == MsaShutterData.State.OPEN || shutterState == MsaShutterData.State.STUCK_OPEN;
  }

  /**
   * Method to mark a shutters unavailable.
   *
   * @param shutter A shutter location.
   */
  public void makeUnavailable(MsaLocation shutter) {
    //TODO, investigate if mask should be in after states and if we should record candidate set and non candidate set
    setShutter(shutter, MsaShutterData.State.CLOSED);
  }

  public void makeRowUnavailable(MsaLocation shutter) {
    for (int i = 1; i <= 730; i++) {
      makeUnavailable(MsaLocation.getLocation(i, shutter.getSpatial()));
    }
  }

  public void makeShuttersUnavailableToTheLeft(MsaLocation shutter, int itemTransmits) {
    assert itemTransmits >= 0;
    for (int i = 0; i <= itemTransmits; i++) {
      int newDispersionPosition = shutter.getDispersion() + i;
      if(newDispersionPosition > 730){
        return;//Exit early as we are dealing with a edge case
      }
      makeUnavailable(MsaLocation.getLocation(newDispersionPosition, shutter.getSpatial()));
    }
  }

  public void makeShuttersUnavailableToTheRight(MsaLocation shutter, int afterSpectra) {
    assert afterSpectra >= 0;
    for (int i = 0; i <= afterSpectra; i++) {
      int newDispersionPosition = shutter.getDispersion() - i;
      if(newDispersionPosition < 0){
        return;//Exit early as we are dealing with a edge case
      }
      makeUnavailable(MsaLocation.getLocation(newDispersionPosition, shutter.getSpatial()));
    }
  }
  
  /**
   * This should be improved in the future with the planner, but for now it will allow
   * a convient API to work as before, however we miss the shutter meta data associate with the mask.
   * So we might take extra care with how we use the setShutter method:
   *    - when we set a shutter to closed, this is because it is marked as unavailable.
   *    - when we set a shutter to opened, we should verify no other setups make the shutter part of the current slit lets.
   */
  @Override
  public void setShutter(MsaLocation shutter, MsaShutterData.State state){
    assert state != MsaShutterData.State.OPEN || state != MsaShutterData.State.CLOSED;
    setShutterInternal(shutter, state);
  }

  private boolean isPatternApplicable(MsaLocation shutter, Collection<MsaLocation.MsaShutterOffset> cutLiteLocations, Collection<MsaLocation.MsaShutterOffset> usageLocations) {
    for (MsaLocation.MsaShutterOffset use : usageLocations) {
      for (MsaLocation.MsaShutterOffset cut : cutLiteLocations) {
        MsaLocation.MsaShutterOffset totalOffset = cut.offset(use);
        MsaLocation location = shutter.offset(totalOffset);
        if (!isAvailable(location)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * FIXME: do we still need this?
   * @param usageMap
   */
  public void markClosedShuttersWithUnavailablePatterns(ObservationRule usageMap) {
    //TODO: if we need speed up, we need another algorithm
    Collection<MsaLocation.MsaShutterOffset> cutLiteOffsets = usageMap.slitlet;
    if (cutLiteOffsets == null || cutLiteOffsets.isEmpty()) {
      cutLiteOffsets = ImmutableList.of(new MsaLocation.MsaShutterOffset(0, 0));
    }
    Collection<MsaLocation.MsaShutterOffset> usageOffsets = usageMap.slitletPattern;
    if (usageOffsets == null || usageOffsets.isEmpty()) {
      usageOffsets = ImmutableList.of(new MsaLocation.MsaShutterOffset(0, 0));
    }
    for (MsaLocation shutter : MsaLocation.getUniverseIterator()) {
      if (isPatternApplicable(shutter, cutLiteOffsets, usageOffsets)) {
        makeUnavailable(shutter);
      }
    }
  }
  
  //------------------------------------------------------------------------------------------
  //                                                Public Static Helpers
  //------------------------------------------------------------------------------------------

  public static MsaMask createEmptyMask() {
    return new MsaMask();
  }

  public static MsaMask copyMask(MsaShutterConfiguration mask) {
    if (mask instanceof MsaArrayConfiguration) {
      MsaArrayConfiguration maskCast = (MsaArrayConfiguration) mask;
      return new MsaMask(maskCast._getSetShuttersArray(), mask.getVersionOfInitialState());
    }
    return new MsaMask(mask);
  }

  public static MsaMask makeMaskFromAGivenState(MsaShutterConfiguration mask) {
    MsaMask transposedMask = MsaMask.createEmptyMask();
    //This section needs to be refactored later
    Collection<MsaLocation> locationsToSetOpenLast = new Vector<>();
    for (MsaLocation location : MsaLocation.getUniverseIterator()) {
      switch (mask.getShutter(location)){
        case OPEN:
          locationsToSetOpenLast.add(location);
          break;
        case STUCK_OPEN:
          transposedMask.makeRowUnavailable(location);
          break;
        case STUCK_CLOSED:
          transposedMask.setShutter(location, MsaShutterData.State.CLOSED);
          break;
      }
    }
    for (MsaLocation location : locationsToSetOpenLast) {
      transposedMask.makeRowUnavailable(location);
      transposedMask.setShutter(location, MsaShutterData.State.OPEN);
    }
    return transposedMask;
  }
}
