/*
 * Measures how much SCIENCE time in an activity tree belongs to one template. Sequences sum their
 * children's results and empty activities count as zero. An atomic activity contributes the
 * SCIENCE duration of itself, or of the first parallel whose info lists the template.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.template.JwstTemplate;

import java.time.Duration;

public class TemplateScienceTimeVisitor implements Activity.ActivityVisitor<Duration> {

    private final JwstTemplate<?> fTemplate;
    public TemplateScienceTimeVisitor(JwstTemplate<?> iTemplate) {
        fTemplate = iTemplate;
    }

    @Override
    public Duration visitSequence(Activity.ActivitySequence iSeq) {
        // An empty sequence reduces to zero.
        return iSeq.getSequence().stream().map(this::dispatch).reduce(Duration::plus).orElse(Duration.ZERO);
    }

    @Override
    public Duration visitAtomic(Activity.AtomicActivity iAtomic) {
        var lParallels = iAtomic.getParallelActivities().orElse(ImmutableList.of());
        // The activity itself is checked before its parallels, and the loop stops at the first
        // match, so a template matched more than once is counted only once.
        for (Activity lAtomic : ImmutableList.<Activity>builder().add(iAtomic).addAll(lParallels).build()) {
            boolean matchesTemplate = lAtomic.getInfo()
                    .getTemplates()
                    .stream()
                    .map(ActivityInfo.TemplateInfo::getTemplate)
                    .anyMatch(fTemplate::equals);
            if (matchesTemplate) {
                return lAtomic.getDurationOfType(ActivityType.AtomicActivityType.SCIENCE);
            }
        }
        return Duration.ZERO;
    }

    @Override
    public Duration visitEmpty(Activity.EmptyActivity emptyActivity) {
        return Duration.ZERO;
    }
}
