/*
 * Keeps a FOV group model in step with one JWST observation. The delegate observation can be set
 * once, after which Cosi initialization is completed for this adapter. The methods marked as Cosi
 * constraints, all at priority 30, set the label and unique label from the observation's label.
 * They also set orient ranges, a central orient and schedulable ranges from the observation's
 * orient range search and first visit.
 */
package edu.belsavel.apt.controller.jwst;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.adapter.TinaAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Adapter for creating {@link edu.belsavel.fov.model.FovGroupModel} from {@link JwstObservation} and
 * performing necessary synchronization, along the lines of the HST {@code
 * HstVisitAdapter}.
 *
 */
public class JwstObservationAdapter extends DefaultFovGroupModel implements TinaAdapter<JwstObservation> {

    private JwstObservation fObs = null;

    public JwstObservationAdapter() {
        super(null, null, null, true, true);
    }

    @Override
    public void setDelegate(JwstObservation iDelegate) {
        // The delegate is write-once: a null argument, or a second call after one has been set,
        // throws.
        if (iDelegate != null && fObs == null) {
            // Assigned before initialization is completed because every constraint method reads
            // fObs.
            fObs = iDelegate;
            Cosi.completeInitialization(this,
                                        JwstObservationAdapter.class);
        } else {
            throw new IllegalArgumentException("TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        }
    }

    @Override
    public JwstObservation getDelegate() {
        return fObs;
    }

    private static String computeLabel(JwstObservation iObs) {
        String lLabel = iObs.getObservationLabel();
        // Only the label is converted here; the unique label also appends the proposal, as in the
        // HST visit adapter.
        lLabel = AladinLabelConverter.toLabel(lLabel);

        return lLabel;        
    }

    private static String computeUniqueLabel(JwstObservation iObs) {
        String lLabel = iObs.getObservationLabel();
        final AladinProposal lProposal = (AladinProposal) iObs.getTinaDocument();
        lLabel += " (" + lProposal + ")";

        lLabel = AladinLabelConverter.toLabel(lLabel);

        return lLabel;
    }

    @CosiConstraint(priority=30)
    private void adaptLabel() {
        setLabel(computeLabel(fObs));
    }

    @CosiConstraint(priority=30)
    private void adaptUniqueLabel() {
        setUniqueLabel(computeUniqueLabel(fObs));
    }

    @CosiConstraint(priority=30)
    private void cosiUpdateOrientRanges() {
        JwstObservation.OrientRangeSearch lOrientRangeSearch = fObs.new OrientRangeSearch();
        List<OrientRange> lTransformedOrientRanges = lOrientRangeSearch.getOrientRanges();
        // With no ranges the group gets an empty list and orient "0"; otherwise the orient is the
        // central orient of the ranges, as a string.
        if (lTransformedOrientRanges == null) {
            setOrientRanges(Collections.<OrientRange>emptyList());
            setProposedOrient("");
            setOrient("0");
        } else {
            setOrientRanges(lTransformedOrientRanges);
            setProposedOrient("");
            setOrient(String.valueOf(lOrientRangeSearch.getCentralOrient(lTransformedOrientRanges)));
        }

        // Schedulable ranges are set only when the delegate, its first visit and that visit's
        // angles are all non-null; otherwise the previous value stays.
        Optional.ofNullable(getDelegate())
                .map(JwstObservation::getFirstVisit)
                .map(JwstVisit::getSchedulableAngles)
                .ifPresent(this::setSchedulableRanges);
    }
}
