package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMask;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;

/**
 * A mask for an MSA observation.
 */
public class MsaMask extends ConfigurationMask
{

    private final MsaShutterConflictModel<InstrumentModel.ShutterIndex> shutterConflictModel;

    ////////////////////////////////////////////////////////////////////////////
    // Constructors.
    ////////////////////////////////////////////////////////////////////////////

    private MsaMask(MsaMask otherMask)
    {
        // The copy shares the same conflict model instance with the original.
        super(otherMask);
        shutterConflictModel = otherMask.getShutterConflictModel();
    }

    /**
     * Creates a new MsaMask from the given configuration. Open and stuck-closed
     * shutters are masked, as are the shutters conflicting with open ones.
     * Stuck-open shutters and their conflicts are masked only if a conflict
     * model is given that does not ignore stuck-open shutters.
     */
    MsaMask(Configuration configuration, MsaShutterConflictModel shutterConflictModel)
    {
        super(configuration);
        // Must be assigned before the refresh, which reads it.
        this.shutterConflictModel = shutterConflictModel;
        refreshMaskFromConfiguration(configuration);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Mutators.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns a copy of this mask.
     */
    @Override
    public MsaMask copy()
    {
        return (new MsaMask(this));
    }

    ////////////////////////////////////////////////////////////////////////////
    // Accessors.
    ////////////////////////////////////////////////////////////////////////////

    public MsaShutterConflictModel getShutterConflictModel()
    {
        return (shutterConflictModel);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Internal methods to update the MSA mask.
    ////////////////////////////////////////////////////////////////////////////

    protected void maskConflictingShuttersInternal(InstrumentModel.ShutterIndex aShutterIndex, Mask.MaskStatus maskStatus)
    {
        assert aShutterIndex != null;
        assert maskStatus != null;

        // Asserts run only with -ea. Conflicts are written straight into the inherited
        // fMaskStatus.
        shutterConflictModel.getSortedConflictingShutters(aShutterIndex)
                .forEach((location) -> fMaskStatus.set(location, maskStatus));
    }

    ////////////////////////////////////////////////////////////////////////////
    // Mask refresh.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Update the mask to match the given configuration. Masks stuck-closed
     * shutters, open shutters and the shutters conflicting with them, and
     * stuck-open shutters and their conflicts unless the conflict model is
     * absent or ignores stuck-open shutters.
     */
    private void refreshMaskFromConfiguration(Configuration configuration)
    {
        // Visits every shutter. This refresh only ever sets MASKED and never clears a status.
        MsaLocation.getUniverseStream().forEach((aShutter) ->
        {
            final ShutterState state = configuration.shutterState(aShutter);

            // Determine the new mask state (if any).
            Mask.MaskStatus newState = null;
            switch (state)
            {
                case OPEN:
                    // Conflicts are masked before the shutter's own status is set. The shutter
                    // therefore ends MASKED even if the model lists it among its own conflicts.
                    maskConflictingShuttersInternal(aShutter, Mask.MaskStatus.MASKED);
                    newState = Mask.MaskStatus.MASKED;
                    break;

                case STUCK_OPEN:
                    // Stuck-open shutters stay unmasked when there is no conflict model or it
                    // ignores them.
                    if (shutterConflictModel != null
                            && !shutterConflictModel.ignoreStuckOpenShutters())
                    {
                        maskConflictingShuttersInternal(aShutter, Mask.MaskStatus.MASKED);
                        newState = Mask.MaskStatus.MASKED;
                    }
                    break;

                case STUCK_CLOSED:
                    newState = Mask.MaskStatus.MASKED;
                    break;

                // Other states leave whatever status the superclass constructor assigned.
                default:
                    // Do nothing.
                    break;
            }

            // Set the new mask state, if one was determined.
            if (newState != null)
            {
                fMaskStatus.set(aShutter, newState);
            }
        });
    }

}
