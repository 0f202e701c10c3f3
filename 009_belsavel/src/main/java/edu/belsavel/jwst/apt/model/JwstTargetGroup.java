/*
 * Groups fixed targets and answers background-target questions for the whole group by asking each
 * member. The no-argument constructor sets help text and name validation on the inherited fields.
 * It then registers an unused-target diagnostic for the group before completing Cosi
 * initialization. Group answers are built over getTargets(), so an empty group requires no
 * background, counts as having all its backgrounds, and yields an empty background group.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class JwstTargetGroup extends TargetGroup implements JwstTarget {

    public JwstTargetGroup() {
        setupFields();
        Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));
        Cosi.completeInitialization(this, JwstTargetGroup.class);
    }

    @Override
    public Set<JwstFixedTarget> getTargets() {
        // The cast is unchecked, so the typed view holds only if every member added is a fixed
        // target.
        return (Set<JwstFixedTarget>) super.getTargets();
    }

    @Override
    public boolean requiresBackgroundTarget() {
        return getTargets().stream().anyMatch(t -> t.requiresBackgroundTarget());
    }

    public boolean hasAllBackgroundTargets() {
        // True when each member that needs background names only background targets that are
        // themselves members of this group; members that need no background pass trivially.
        return getTargets().stream().allMatch(t -> !t.requiresBackgroundTarget() || t.getBackgroundTargets().stream().allMatch(getTargets()::contains));
    }

    @Override
    public Collection<JwstObservation> getBackgroundGroup(Collection<JwstObservation> iLinkedObservations) {
        // Merges the background observations of all members, dropping duplicates and sorting them
        // by the observations' natural order.
        return getTargets().stream().flatMap(t -> t.getBackgroundGroup(iLinkedObservations).stream()).distinct().sorted()
                .collect(Collectors.toList());
    }

    public Collection<JwstObservation> getInternalBackgroundGroups(List<JwstObservation> lObservations) {
        List<JwstObservation> lBackgroundGroup = new ArrayList<>();

        // Observations are returned only when the group is self-contained for background;
        // otherwise the result is empty.
        if (hasAllBackgroundTargets()) {
            lBackgroundGroup.addAll(lObservations.stream()
                    .filter(o -> Objects.equals(o.getTarget(), JwstTargetGroup.this))
                    .collect(Collectors.toList()));
        }
        return lBackgroundGroup;
    }

    private void setupFields() {
        fNumber.setHelpInfo(JwstHelpInfo.TG_TARGNUM);

        fName.setHelpInfo(JwstHelpInfo.TG_NAME);
        fName.setRE(sJwstStyleTargetNameRegex, "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
        fName.setUpperCase(false);

        fTargets.setHelpInfo(JwstHelpInfo.TG_SELECT);

        fComments.setHelpInfo(JwstHelpInfo.TG_COMMENTS);

    }

}
