package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.utilities.Either;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.mptui.view.MptPrecision;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import java.util.Optional;

import org.jdom2.Element;

/**
 * The aperture position angle a NIRSpec observation is planned at, with the true angle to the
 * target (theta) that the angle service finds for it at the target's pointing. While the service
 * is off, theta keeps the value it was given (from a plan).
 */
public class AperturePA extends AbstractTinaDocumentElement {

    public static final String APERTURE_PA = "Aperture PA";

    protected final CosiAngleField fPlannedApa = new CosiAngleField(this, APERTURE_PA, false, null, null,
            MptPrecision.APA_DEGREES_FORMAT, AngleUnits.DEGREES);

    private final CosiObject<AngleAvailabilityService> fService;
    private final CosiObject<Coords> fPointing = new CosiObject<>();
    private final CosiObject<Angle> fTheta = new CosiObject<>();
    private final CosiBoolean fThetaFailed = new CosiBoolean(false);

    public AperturePA(AngleAvailabilityService iService) {
        fService = new CosiObject<>(iService);
        addProperty((TinaField) fPlannedApa);
        Cosi.completeInitialization(this, AperturePA.class);
    }

    public Optional<Angle> getAperturePA() {
        return Optional.ofNullable(fPlannedApa.get());
    }

    public void setAperturePA(Angle iApa) {
        fPlannedApa.set(iApa);
    }

    public CosiAngleField getPlannedApaField() {
        return fPlannedApa;
    }

    public Optional<Angle> getTheta() {
        return Optional.ofNullable(fTheta.get());
    }

    public void setTheta(Angle iTheta) {
        fTheta.set(iTheta);
    }

    public String getAperturePaAsSerializationString() {
        return fPlannedApa.getValueAsSerializationString();
    }

    public void setAperturePaFromSerializationString(String iApa) {
        fPlannedApa.setValueFromSerializationString(iApa);
    }

    /**
     * Theta in degrees, or null when there is none.
     */
    public String getThetaAsSerializationString() {
        return getTheta().map(lTheta -> String.valueOf(lTheta.inDegrees())).orElse(null);
    }

    public void setThetaFromSerializationString(String iTheta) {
        setTheta(iTheta == null || iTheta.isBlank() ? null : Angle.degrees(Double.parseDouble(iTheta.trim())));
    }

    public void setAngleService(AngleAvailabilityService iService) {
        fService.set(iService);
    }

    public void setPointing(Coords iPointing) {
        fPointing.set(iPointing);
    }

    public boolean hasPointing() {
        return fPointing.get() != null;
    }

    public void setRequired(boolean iRequired) {
        fPlannedApa.setRequired(iRequired);
    }

    /**
     * Theta is worked out as the values change, so it is never pending.
     */
    public boolean isComputing() {
        return false;
    }

    /**
     * True when the service is on and found no theta for the planned angle.
     */
    public boolean thetaFailed() {
        return fThetaFailed.get();
    }

    @CosiConstraint
    private void cosiTheta() {
        AngleAvailabilityService lService = fService.get();
        Coords lPointing = fPointing.get();
        Optional<Angle> lApa = getAperturePA();
        if (lService == null || !lService.isEnabled() || lPointing == null || lApa.isEmpty()) {
            fThetaFailed.set(false);
            return;
        }
        Either<Angle, Exception> lResult = lService.calculateTheta(lPointing, MSA.getInstance().apaToV3pa(lApa.get()));
        fTheta.set(lResult.getLeft());
        fThetaFailed.set(lResult.getLeft() == null);
    }

    @Override
    public String getTypeName() {
        return APERTURE_PA;
    }

    @Override
    public Element getDomElement() {
        return null;
    }
}
