/*
 * Models a momentum unload special requirement that holds three bias values, each in a constrained
 * double field registered through setProperties. Values come in through the three-double
 * constructor or the string setters, and are read back either as Double or as strings. A
 * priority-20 constraint makes all three fields required once any one of them has text, so a
 * partly filled set is flagged while an all-empty set stays optional. getFormattedParameters
 * follows the same emptiness test.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

@LimitedAccessParametersManager.LimitedAccessParameter
public class MomentumUnloadRequirement extends AbstractJwstSpecialRequirement {

    public static final String BIAS_X_FIELD = "Bias x";
    public static final String BIAS_Y_FIELD = "Bias y";
    public static final String BIAS_Z_FIELD = "Bias z";

    protected final CosiConstrainedDouble fBiasX;
    protected final CosiConstrainedDouble fBiasY;
    protected final CosiConstrainedDouble fBiasZ;

    public MomentumUnloadRequirement(double iBiasX, double iBiasY, double iBiasZ) {
        fBiasX = new CosiConstrainedDouble(this, BIAS_X_FIELD, false, 0.0, null);
        fBiasX.setHelpInfo(JwstHelpInfo.SR_BIAS_X);

        fBiasY = new CosiConstrainedDouble(this, BIAS_Y_FIELD, false, 0.0, null);
        fBiasY.setHelpInfo(JwstHelpInfo.SR_BIAS_Y);

        fBiasZ = new CosiConstrainedDouble(this, BIAS_Z_FIELD, false, 0.0, null);
        fBiasZ.setHelpInfo(JwstHelpInfo.SR_BIAS_Z);

        // Fields are registered before any value is assigned, and Cosi.completeInitialization runs
        // last; the no-argument constructor keeps the same order.
        setProperties(fBiasX, fBiasY, fBiasZ);

        fBiasX.setValue(iBiasX);
        fBiasY.setValue(iBiasY);
        fBiasZ.setValue(iBiasZ);

        Cosi.completeInitialization(this, MomentumUnloadRequirement.class);
    }

    /**
     * Assigns no bias values, so each field keeps whatever its field constructor gives it.
     */
    public MomentumUnloadRequirement() {
        fBiasX = new CosiConstrainedDouble(this, BIAS_X_FIELD, false, 0.0, null);
        fBiasX.setHelpInfo(JwstHelpInfo.SR_BIAS_X);

        fBiasY = new CosiConstrainedDouble(this, BIAS_Y_FIELD, false, 0.0, null);
        fBiasY.setHelpInfo(JwstHelpInfo.SR_BIAS_Y);

        fBiasZ = new CosiConstrainedDouble(this, BIAS_Z_FIELD, false, 0.0, null);
        fBiasZ.setHelpInfo(JwstHelpInfo.SR_BIAS_Z);

        setProperties(fBiasX, fBiasY, fBiasZ);
        Cosi.completeInitialization(this, MomentumUnloadRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Momentum Unload";
    }

    @Override
    public String getFormattedParameters() {
        // Example: if all three strings are empty, the result is "". If only X holds 1.5, the
        // result is "BiasX=1.5" followed by the placeholders that getStringOrPlaceholder gives for
        // Y and Z.
        if (
                fBiasX.getValueAsString().isEmpty() &&
                        fBiasY.getValueAsString().isEmpty() &&
                        fBiasZ.getValueAsString().isEmpty()
                ) {
            return "";
        }

        return "BiasX=" + getStringOrPlaceholder(fBiasX) + " BiasY=" + getStringOrPlaceholder(fBiasY) + " BiasZ=" + getStringOrPlaceholder(fBiasZ);
    }

    public Double getBiasX() {
        // get returns an untyped value, so it is cast to Double; the Y and Z getters do the same.
        return (Double) this.fBiasX.get();
    }

    public String getBiasXAsString() {
        return this.fBiasX.getValueAsString();
    }

    public void setBiasX(String iBiasX) {
        this.fBiasX.setValueFromString(iBiasX);
    }

    public Double getBiasY() {
        return (Double) this.fBiasY.get();
    }

    public String getBiasYAsString() {
        return this.fBiasY.getValueAsString();
    }

    public void setBiasY(String iBiasY) {
        this.fBiasY.setValueFromString(iBiasY);
    }

    public Double getBiasZ() {
        return (Double) this.fBiasZ.get();
    }

    public String getBiasZAsString() {
        return this.fBiasZ.getValueAsString();
    }

    public void setBiasZ(String iBiasZ) {
        this.fBiasZ.setValueFromString(iBiasZ);
    }

    @CosiConstraint(priority = 20)
    private void cosiUpdateRequired() {
        // Example: X is "2.0" and Y and Z are empty, so lAnySpecified is true and all three fields
        // become required. The two empty fields then no longer pass as optional.
        boolean lAnySpecified = !getBiasXAsString().isEmpty() || !getBiasYAsString().isEmpty() || !getBiasZAsString().isEmpty();
        fBiasX.setRequired(lAnySpecified);
        fBiasY.setRequired(lAnySpecified);
        fBiasZ.setRequired(lAnySpecified);
    }
}
