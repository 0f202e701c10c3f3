/*
 * Per-shutter mask status store, sized from a configuration, with every shutter AVAILABLE at
 * first. maskConflictingShutters picks a status for the shutter and passes it to a protected hook
 * that does nothing here. Masking therefore takes effect only in subclasses that override the
 * hook; applyMask does nothing either.
 */
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;

public class ConfigurationMask implements Mask {

    protected final Shutters.ModifiableShutters<Mask.MaskStatus> fMaskStatus;

    protected ConfigurationMask(ConfigurationMask iMaskToCopy) {
        fMaskStatus = iMaskToCopy.fMaskStatus.modifiableCopy();
    }

    protected ConfigurationMask(Configuration iConfig) {
        fMaskStatus = new Shutters.ModifiableShutters<>(
                Mask.MaskStatus.AVAILABLE,
                Mask.MaskStatus.values(),
                iConfig.shutters().shutterCount()
        );
    }

    @Override
    public ConfigurationMask copy() {
        return new ConfigurationMask(this);
    }

    @Override
    public MsaShutterConflictModel getShutterConflictModel() {
        // No conflict model is attached at this level.
        return null;
    }

    private Mask.MaskStatus getStatus	(InstrumentModel.ShutterIndex iLoc) { return fMaskStatus.get(iLoc); }

    @Override
	public boolean		isAvailable(InstrumentModel.ShutterIndex iLocation) {
		// Invalid indexes count as unavailable and are not looked up.
		if (!iLocation.isValid()) return false;
		return getStatus(iLocation) == Mask.MaskStatus.AVAILABLE;
	}

    @Override
	public void			maskConflictingShutters(InstrumentModel.ShutterIndex iLocation) {
        Mask.MaskStatus lStatus;
		// An AVAILABLE shutter gets MASKED; any other status, such as MASKED already, gets
		// MASK_CONFLICT.
		if (fMaskStatus.get(iLocation) != Mask.MaskStatus.AVAILABLE) {
			// If the shutter is not available, mark it as a mask conflict.
			lStatus = Mask.MaskStatus.MASK_CONFLICT;
		} else {
			// Else, mask the available shutters
			lStatus = Mask.MaskStatus.MASKED;
		}
        maskConflictingShuttersInternal(iLocation,	lStatus);

	}

    protected void maskConflictingShuttersInternal(InstrumentModel.ShutterIndex iLocation, Mask.MaskStatus iStatus)	{/* empty */}

    @Override
    public void applyMask(Mask iMask)		{ /* empty */ }
}
