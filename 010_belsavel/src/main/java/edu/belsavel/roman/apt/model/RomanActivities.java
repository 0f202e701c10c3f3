/*
 * Root node of the activity tree. It holds the visits generated from the survey plan and the
 * segments keyed by id, and shows a derived "Total Visits" count. A Cosi constraint regenerates
 * the visits from the plan provider's survey plan, the program id and the execution plan number.
 * setVisits then refills the same CosiList in place, so the derived count, which reads
 * visits::size, follows each change.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.view.RomanActivitiesFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base of the activity tree.
 * <br>
 * Holds the visits generated from the survey plan and the segments by id.
 */
public class RomanActivities extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

    static {
        // Runs once when the class loads, so forms for every instance are built by
        // RomanActivitiesFormBuilder.
        FormFactory.registerFormBuilder(RomanActivities.class, new RomanActivitiesFormBuilder());
    }

    public static final ImageIcon ICON = new ImageIcon(RomanActivities.class.getResource("/images/ObservationIcon.gif"));

    public static final String ACTIVITIES = "Activities";
    public static final String TOTAL_VISITS = "Total Visits";

    private final CosiList<RomanVisit> visits = CosiList.arrayList();
    /**
     * Recomputed from the list size; after setVisits with 12 visits this field reads 12, and it
     * starts at 0.
     */
    private final TinaCosiField<Integer> visitCount = new TinaCosiDerivedField<>(this, TOTAL_VISITS, 0, visits::size);

    private final CosiMap<String, RomanSegment> fSegments = CosiMap.hashMap();

    public RomanActivities() {
        setProperties(visitCount);

        Cosi.completeInitialization(this, RomanActivities.class);
    }

    public List<RomanVisit> getVisits() {
        return Collections.unmodifiableList(visits);
    }

    public void setVisits(List<RomanVisit> iVisits) {
        // Clears and refills the existing list rather than replacing it, since visitCount is bound
        // to this instance.
        visits.clearAndAddAll(iVisits);
    }

    public void setSegments(List<RomanSegment> iSegments) {
        fSegments.clear();
        // Segments are keyed by their own id; if two share an id, the later one in the list
        // replaces the earlier one.
        iSegments.forEach(segment -> fSegments.put(segment.getId(), segment));
    }

    public Collection<RomanSegment> getSegments() {
        return fSegments.values();
    }

    public RomanSegment getSegmentById(String iID) {
        // An unknown id creates a new segment with that id and stores it, so this lookup does not
        // return null, and the new segment then appears in getSegments.
        return fSegments.computeIfAbsent(iID, RomanSegment::new);
    }

    @Override
    public String toString() {
        return ACTIVITIES;
    }

    @Override
    public String getTypeName() {
        return ACTIVITIES;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    // Only the plan provider needs to be set for this to run, so it can run early.
    @CosiConstraint(priority = 10)
    private void cosiComputeVisits() {
        // With no plan provider the visits are left as they are; a null program id is passed as 0.
        getPlanProvider().ifPresent(pp -> setVisits(RomanVisitExpander.generateVisits(
                Optional.ofNullable(getProgramId()).orElse(0),
                getExecutionPlanNumber(),
                pp.getSurveyPlan()))
        );
    }
}
