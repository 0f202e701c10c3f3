/*
 * Holds a requested APA, theta and reference pointing, and gives the V3PA by converting the APA
 * through the model on each call.
 */
package edu.belsavel.libmpt.planner;

import com.google.common.base.Preconditions;

import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Objects;

/**
 * Similar to the information stored in the {@link edu.belsavel.libmpt.plan.PointingAndOrient} object,
 * used to specify user pointing requests.
 *
 *
 */
public class PointingSpecification {

    private final MsaModel fMsaModel;
    private final Angle fApa;
    private final Angle fTheta;
    private final Coords fReferencePointing;

    public PointingSpecification(MsaModel iMsaModel, Angle fApa, Angle fTheta, Coords iReference) {
        // The model is not null-checked here, but getV3pa needs it.
        this.fMsaModel = iMsaModel;
        this.fApa = Preconditions.checkNotNull(fApa);
        this.fTheta = Preconditions.checkNotNull(fTheta);
        this.fReferencePointing = Preconditions.checkNotNull(iReference);
    }

    public Angle getApa() {
        return fApa;
    }

    public Angle getV3pa() {
        return fMsaModel.apaToV3pa(fApa);
    }
    public Angle getTheta() {
        return fTheta;
    }

    public Coords getReferencePointing() {
        return fReferencePointing;
    }

    @Override
    public int hashCode() {
        // The model is left out of both hashCode and equals, so specifications with equal APA,
        // theta and reference compare equal even under different models.
        return Objects.hash(this.fApa, this.fTheta, this.fReferencePointing);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof lets a subclass instance compare equal to this class.
        if (!(obj instanceof PointingSpecification))
            return false;

        PointingSpecification iOther = (PointingSpecification) obj;

        return (Objects.equals(this.fApa, iOther.fApa)
                && Objects.equals(this.fTheta, iOther.fTheta)
                && Objects.equals(this.fReferencePointing, iOther.fReferencePointing));
    }
}
