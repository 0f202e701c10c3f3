/*
 * Builds HTML tooltip text and row labels for timing activities. Each method first reduces an
 * activity to one ActivityInfo through the nested visitor, which merges a sequence's own info with
 * that of every child. It then formats what the lists hold: distinct instrument names, distinct
 * optics strings, a one-line summary per child for sequences, and a table of pointing offsets.
 * Subclasses can override getToolTip to give a particular activity its own layout.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A reusable utility class for generating tooltips and names for activities.
 */
public class Description {

  /**
   * InfoBuilder has no fields, so one instance serves every call.
   */
  private final InfoBuilder fInfoBuilder = new InfoBuilder();

  String getToolTip(Activity iActivity) {

    // For a sequence, the merged info covers the activity and all its descendants.
    ActivityInfo lInfo = fInfoBuilder.dispatch(iActivity);
    final StringBuilder lBuilder = new StringBuilder();

    if (!lInfo.getOpticalElements().isEmpty()) {
      lBuilder.append(String.format("Instruments: %s<br/>", getInstrumentNames(lInfo)));
    }

    // toSeconds truncates to whole seconds, so a 12.7 s duration shows as "12 seconds".
    lBuilder.append(String.format("%s: %s seconds",
            iActivity.getDescription().getLabel(iActivity),
            iActivity.getDuration().toSeconds()));

    if (!lInfo.getOpticalElements().isEmpty()) {
      lBuilder.append("<ul>");
      // distinct removes repeated optics strings, so ten exposures with identical optics yield a
      // single list item.
      lInfo.getOpticalElements().stream().map(ActivityInfo.OpticsInfo::toString)
              .distinct()
              .forEach(info -> lBuilder.append(String.format("<li>%s</li>", info)));
      lBuilder.append("</ul>");
    }

    // Only sequences get the per-child summary.
    if (iActivity instanceof Activity.ActivitySequence) {
      lBuilder.append(componentTable((Activity.ActivitySequence) iActivity));
    }

    final List<ActivityInfo.PointingInfo> lPoints = lInfo.getPointings();
    if (!lPoints.isEmpty()) {
      // The frame name comes from the merged info. "<unknown>" is printed when no merged entry
      // supplied an aperture.
      lBuilder.append(String.format("Positions in %s aperture ideal frame (arcseconds)",
              lInfo.getDitherAperture().map(SiafEntry::getApertureName).orElse("<unknown>")));
      lBuilder.append("<table>" +
              "<tr><th>#</th><th>X''</th><th>Y''</th></tr>");
      // Rows are numbered from 1 in list order, with values to three decimals. For example, point
      // (0.12345, -1.5) in the first row prints as 1, 0.123, -1.500.
      for (int i = 0; i < lPoints.size(); i++) {
        lBuilder.append(String.format("<tr><td>%s</td><td>%.3f</td><td>%.3f</td></tr>", i + 1, lPoints.get(i).x(), lPoints.get(i).y()));
      }
      lBuilder.append("</table>");
    }

    return lBuilder.toString();
  }

  /**
   * Produces one list item per direct child, skipping empty activities. Each child's info,
   * including that of its own descendants, comes through the visitor.
   */
  private String componentTable(Activity.ActivitySequence iActivity) {
    final StringBuilder lBuilder = new StringBuilder();
    lBuilder.append("<ul>");
    iActivity.getSequence()
            .stream()
            .filter(a -> !(a instanceof Activity.EmptyActivity))
            .forEach(a -> {
              final ActivityInfo lInfo = fInfoBuilder.dispatch(a);
              lBuilder.append("<li>");

              // Give preference to template name if available
              if (lInfo.getTemplates().size() == 1) {
                lBuilder.append(String.format("%s: ", lInfo.getTemplates().get(0).getTemplateName()));

                // Otherwise instruments
              } else if (lInfo.getOpticalElements().size() == 1) {
                lBuilder.append(String.format("%s: ", lInfo.getOpticalElements().get(0).toString()));

                // Otherwise the activity label
              } else {
                lBuilder.append(String.format("%s: ", a.getDescription().getLabel(a)));
              }

              // getSeconds drops the fraction, so 90.5 s shows as "90s".
              lBuilder.append(String.format("%ss", a.getDuration().getSeconds()));
              lBuilder.append("</li>");
            });
    lBuilder.append("</ul>");
    return lBuilder.toString();
  }

  String getLabel(Activity iActivity) {
    return iActivity.getType().getLabel();
  }

  /**
   * Needs at least one visit entry in the merged info, or get(0) throws; only the first visit is
   * used. For example, observation 3, visit 1 with templates A, A, B gives "3:1 :: A, B".
   */
  public String getRowLabel(Activity iActivity) {
    ActivityInfo lInfo = fInfoBuilder.dispatch(iActivity);
    // Observation:visit number followed by the template names
    ActivityInfo.VisitInfo lVisitInfo = lInfo.getVisits().get(0);
    return String.format("%s:%s :: %s",
            lVisitInfo.getObservationNumber(),
            lVisitInfo.getVisitNumber(),
            lInfo.getTemplates()
                    .stream()
                    .map(ActivityInfo.TemplateInfo::getTemplateName)
                    .distinct()
                    .collect(Collectors.joining(", ")));
  }

  List<String> getInstrumentNames(ActivityInfo lInfo) {
    return lInfo.getOpticalElements().stream()
            .map(ActivityInfo.OpticsInfo::getInstrument)
            .distinct()
            .collect(Collectors.toList());
  }


  private static class InfoBuilder implements Activity.ActivityVisitor<ActivityInfo> {

    @Override
    public ActivityInfo visitSequence(Activity.ActivitySequence iSeq) {
      // The reduce is seeded with the sequence's own info, and merge keeps the accumulator's
      // aperture. So the sequence's aperture wins over its children's, and children's entries
      // follow in sequence order.
      return iSeq.getSequence().stream().map(activity -> activity.accept(this))
              .reduce(iSeq.getInfo(), ActivityInfo::merge);
    }

    @Override
    public ActivityInfo visitAtomic(Activity.AtomicActivity iAtomic) {
      // A parallel slot reports the info of the pure-parallel activities it holds instead of its
      // own.
      if (iAtomic instanceof Activity.ParallelSlot) {
        return dispatch(((Activity.ParallelSlot) iAtomic).getPureParallels());
      } else {
        return iAtomic.getInfo();
      }
    }

    @Override
    public ActivityInfo visitEmpty(Activity.EmptyActivity iEmpty) {
      return iEmpty.getInfo();
    }
  }
}
