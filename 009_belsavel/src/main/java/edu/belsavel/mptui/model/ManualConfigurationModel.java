package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.util.coords.Coords;

/**
 * What the shutter edit window shares with the element whose configuration it edits: the
 * configuration's name and settings, the pointing, and the requests to update the configuration
 * in place or to create a new one. The values are CoSI values, so constraints that read a request
 * run again when the window makes it.
 */
public class ManualConfigurationModel {

    private final CosiObject<String> fName = new CosiObject<>("");
    private final CosiBoolean fMasterBackground = new CosiBoolean(false);
    private final CosiBoolean fAllowUpdateConfig = new CosiBoolean(false);
    private final CosiBoolean fPointingEditable = new CosiBoolean(true);
    private final CosiBoolean fOffsetsEditable = new CosiBoolean(true);
    private final CosiBoolean fUpdateConfig = new CosiBoolean(false);
    private final CosiBoolean fCreateConfig = new CosiBoolean(false);
    private final CosiObject<Coords> fCoords = new CosiObject<>();
    private final CosiObject<Double> fDispersionOffset = new CosiObject<>(0.);
    private final CosiObject<Double> fSpatialOffset = new CosiObject<>(0.);

    public String getName() {
        return fName.get();
    }

    public void setName(String iName) {
        fName.set(iName);
    }

    public boolean getMasterBackground() {
        return fMasterBackground.get();
    }

    public void setMasterBackground(boolean iMasterBackground) {
        fMasterBackground.set(iMasterBackground);
    }

    /**
     * True when the edited configuration may be changed in place; otherwise the window only
     * creates new configurations.
     */
    public boolean getAllowUpdateConfig() {
        return fAllowUpdateConfig.get();
    }

    public void setAllowUpdateConfig(boolean iAllow) {
        fAllowUpdateConfig.set(iAllow);
    }

    public boolean isPointingEditable() {
        return fPointingEditable.get();
    }

    public void makePointingEditable(boolean iEditable) {
        fPointingEditable.set(iEditable);
    }

    public boolean areOffsetsEditable() {
        return fOffsetsEditable.get();
    }

    public void makeOffsetsEditable(boolean iEditable) {
        fOffsetsEditable.set(iEditable);
    }

    public boolean getUpdateConfig() {
        return fUpdateConfig.get();
    }

    public void setUpdateConfig(boolean iUpdate) {
        fUpdateConfig.set(iUpdate);
    }

    public boolean getCreateConfig() {
        return fCreateConfig.get();
    }

    public void setCreateConfig(boolean iCreate) {
        fCreateConfig.set(iCreate);
    }

    public Coords getCoords() {
        return fCoords.get();
    }

    public void setCoords(Coords iCoords) {
        fCoords.set(iCoords);
    }

    public Double getDispersionOffset() {
        return fDispersionOffset.get();
    }

    public void setDispersionOffset(Double iOffset) {
        fDispersionOffset.set(iOffset);
    }

    public Double getSpatialOffset() {
        return fSpatialOffset.get();
    }

    public void setSpatialOffset(Double iOffset) {
        fSpatialOffset.set(iOffset);
    }
}
