package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMask;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;

/**
 * An MSA Mask is a special form of a Configuration Mask. It knows about the concept of a stuck closed / stuck open shutter as well as
 * conflicting slitlets when it comes to assigning stuck closed/open shutters or slitlets to an MSA Mask.
 *
 */

public class MsaMask extends ConfigurationMask
{

  private final MsaShutterConflictModel<InstrumentModel.ShutterIndex> shutterConflictModel;


  /**
   * The copy shares the same conflict model object, so changing its limit or stuck-open flag
   * affects both masks.
   */
  private MsaMask(MsaMask iMaskToCopy)
  {
    super(iMaskToCopy);
    shutterConflictModel = iMaskToCopy.getShutterConflictModel();
  }

  MsaMask(Configuration iConfig, MsaShutterConflictModel iOverlap)
  {
    super(iConfig);
    shutterConflictModel = iOverlap;
    // This must run after the field is assigned, because the refresh reads shutterConflictModel.
    refreshMaskFromConfiguration(iConfig);
  }

  @Override
  public MsaMask copy()
  {
    return new MsaMask(this);
  }

  public MsaShutterConflictModel getShutterConflictModel()
  {
    return shutterConflictModel;
  }

  /**
   * Marks every shutter the conflict model reports for iLocation. With ShutterConflictModel that
   * list also contains iLocation itself.
   */
  protected void maskConflictingShuttersInternal(InstrumentModel.ShutterIndex iLocation, Mask.MaskStatus iStatus)
  {
    assert (iLocation != null);
    assert (iStatus != null);

    for (InstrumentModel.ShutterIndex location : shutterConflictModel.getSortedConflictingShutters(iLocation)) {
      fMaskStatus.set(location, iStatus);
    }
  }

  private void refreshMaskFromConfiguration(Configuration iConfig)
  {
    for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
      switch (iConfig.getShutterState(loc)) {
        case STUCK_CLOSED:
          fMaskStatus.set(loc, Mask.MaskStatus.MASKED);
          break;
        // An open shutter blocks itself and every shutter it conflicts with, so no later slitlet
        // can overlap its spectrum.
        case OPEN:
          maskConflictingShuttersInternal(loc, Mask.MaskStatus.MASKED);
          fMaskStatus.set(loc, Mask.MaskStatus.MASKED);
          break;
        case STUCK_OPEN:
          // Really, by the definition of MaskStatus.MASKED, this isn't
          // right -- it's an AVAILABLE shutter, though its status is
          // pointed out by the GUI.  Ignore "STUCK_OPEN" shutters if
          // iOverlap is null (ie ignore STUCK_OPEN shutters) or if
          // GraphicalMpt has been told to ignore "Stuck Open"
          // shutters.
          if (shutterConflictModel != null && shutterConflictModel.ignoreStuckOpenShutters() == false) {
            maskConflictingShuttersInternal(loc, Mask.MaskStatus.MASKED);
            fMaskStatus.set(loc, Mask.MaskStatus.MASKED);
          }
          break;
        // Any other state leaves the shutter's status unchanged.
        default:
      }
    }
  }

  /**
   * This only ever adds masking: shutters unavailable in iMask become MASKED and none are
   * unmasked. A null mask changes nothing.
   */
  public void applyMask(Mask iMask)
  {
    if (iMask != null) {
      for (MsaLocation loc : MsaLocation.getUniverseIterator()) {
        if (!iMask.isAvailable(loc)) {
          fMaskStatus.set(loc, Mask.MaskStatus.MASKED);
        }
      }
    }
  }

}
