/*
 * Fills a field-of-view model from a Roman region target and builds that target's display labels.
 * initFovFromTarget calls setFovTarget, then setFovIcon, then sets the observatory. setFovTarget
 * clears the proposed position and target and sets the target from the reference coordinates. For
 * a non-null target it then draws each region coordinate that has a value as a "plus" source.
 */
package edu.belsavel.apt.controller.roman;

import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.roman.apt.model.RomanRegionTarget;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RomanRegionTargetAdapter {

    public String getLabel(RomanRegionTarget iTarget) {
        String lLabel = iTarget.toString();
        return lLabel;
    }

    /**
     * The base label is not converted, so AladinLabelConverter runs only once, on the full text
     * that ends with the proposal in parentheses.
     */
    public String getUniqueLabel(RomanRegionTarget iTarget) {
        String lLabel = getLabel(iTarget);
        // The cast requires the target's document to be an AladinProposal, or a ClassCastException
        // is thrown.
        AladinProposal lProposal = (AladinProposal)iTarget.getTinaDocument();
        lLabel += " (" + lProposal + ")";
        lLabel = AladinLabelConverter.toLabel(lLabel);
        return lLabel;
    }

    public void initFovFromTarget(FovModel iFov, RomanRegionTarget iTarget) {
        setFovTarget(iFov, iTarget);
        setFovIcon(iFov, iTarget);
        iFov.setObservatory("Roman");
    }

    /**
     * A null target is accepted: the FOV is cleared and given an empty target, then the method
     * returns before any sources are drawn.
     */
    public void setFovTarget(FovModel iFov, RomanRegionTarget iTarget) {
        // Clear out the position before setting the new value
        iFov.setProposedPositionOffset(null, false);
        iFov.setProposedTarget("", false, false);
        // An empty coordinate string is handled like a null target, so the FOV target becomes "".
        if (iTarget != null && !iTarget.getReferenceCoordinatesAsString().isEmpty()) {
            String lTargetString = iTarget.getReferenceCoordinatesAsString();
            iFov.setPositionOffset(null, "", false);
            setTargetValue(iFov, lTargetString);
        } else {
            iFov.setPositionOffset(null, "", false);
            setTargetValue(iFov, "");
        }
        if (iTarget == null) {
            return;
        }

        // Now update the sources to illustrate aim point positions
        List<SimpleCoordinates> sources = iTarget.getRegionCoordinates().stream()
                .filter(source -> source.getCoordinates() != null)
                .collect(Collectors.toList());
        // A null name becomes "", so the source table is always given a string label.
        String lTargetName = Optional.ofNullable(iTarget.getName()).orElse("");
        iFov.computeSourcesVoTables(
                lTargetName,
                (Collection) sources,
                FovColors.PRIMARY_APERTURE.getRGBString(),
                "plus");
    }

    private void setFovIcon(FovModel iFov, RomanRegionTarget iTarget) {
        iFov.setIcon(iTarget.getIcon());
    }

    /**
     * Every target assignment clears the proper-motion base target and marks the FOV as movable
     * but not rollable.
     */
    private void setTargetValue(FovModel iFov, String iBaseTarget) {
        iFov.setTarget(iBaseTarget);
        iFov.setPmBaseTarget("");
        iFov.setRollable(false);
        iFov.setMovable(true);
    }
}
