/*
 * Renders an observation's special requirements, its links and its observing windows as one text
 * block for the PDF report. Each group becomes a newline-separated list, and the groups are
 * separated by a blank line. The single shared instance is obtained through getInstance.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.base.Joiner;

import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.view.pdf.SpecialRequirementsReportCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.JwstLinkContainerFormBuilder;
import edu.belsavel.jwst.apt.view.JwstSpecialRequirementsFormBuilder;

import java.util.ArrayList;
import java.util.List;

public class JwstSpecialRequirementsReportCreator extends SpecialRequirementsReportCreator<JwstObservation> {
    private static final JwstSpecialRequirementsReportCreator INSTANCE = new JwstSpecialRequirementsReportCreator();

    public static JwstSpecialRequirementsReportCreator getInstance() {
        return INSTANCE;
    }

    private JwstSpecialRequirementsReportCreator() {
        // Prevents instantiation from outside class.
    }

    @Override
    protected String formatRequirements(JwstObservation iObs) {
        // The requirements are copied into a new list, so sorting here leaves the container's own
        // list in its original order.
        List<JwstSpecialRequirement> lSRs = new ArrayList<>(iObs.getRequirementsContainer().getRequirements());
        lSRs.sort(JwstSpecialRequirementsFormBuilder.getSorter());

        // This list is sorted in place with the same ordering the link form uses.
        List<JwstLinkRequirement> lLinks = iObs.getTinaDocument().getLinkContainer().getLinksFor(iObs);
        lLinks.sort(JwstLinkContainerFormBuilder.getSorter());

        // Observing windows are not sorted and keep their container order.
        List<ObservingWindowSpec> lWindows = new ArrayList<>(iObs.getObservingWindowsContainer().getRequirements());

        // An empty group maps to null and skipNulls drops it, so no stray blank lines appear. For
        // example, two requirements A and B with one window W give "A\nB\n\nW". If all three
        // groups are empty, the result is an empty string.
        return Joiner.on("\n\n").skipNulls().join(
                lSRs.isEmpty() ? null : Joiner.on('\n').join(lSRs),
                lLinks.isEmpty() ? null : Joiner.on('\n').join(lLinks),
                lWindows.isEmpty() ? null : Joiner.on('\n').join(lWindows));
    }
}
