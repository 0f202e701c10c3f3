package edu.belsavel.jwst.tool.timeline;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.util.timeline.DefaultTlNodeListModel;
import edu.belsavel.util.timeline.TimeLine;
import edu.belsavel.utilities.timeline.TimeLineModel;
import edu.belsavel.utilities.timeline.TimeLineNode;
import edu.belsavel.utilities.timeline.TimeLineRow;
import edu.belsavel.utilities.timeline.TlNodeListModel;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JScrollPane;

/**
 * Scroll pane that draws one timeline row per top-level activity. Sequences are split into their
 * children by detail level or by a click that expands them.
 */
public class VisitTimelineView extends JScrollPane {
  public static enum Action {EXPAND, COLLAPSE}
  
  private JwstVisitTimelineTool.Units fUnits = JwstVisitTimelineTool.Units.SECONDS;

  private final DefaultTlNodeListModel fNodes = new DefaultTlNodeListModel();

  private Duration fMaxRowDuration = Duration.ZERO;

  private final TimeLineModel fTimelineModel = new TimeLineModel() {
    @Override
    public TlNodeListModel getNodeList() {
      return fNodes;
    }

    @Override
    public int getRowDuration() {
      // Row duration is in whole seconds; toIntExact throws ArithmeticException if the longest
      // activity exceeds Integer.MAX_VALUE seconds.
      return Math.toIntExact(fMaxRowDuration.toSeconds());
    }

    @Override
    public int getNumRows() {
      return 1;
    }

    @Override
    public String getTitle() {
      return "A model title";
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener iListener) {
      // intentional no-op
    }

    @Override
    public void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
      // intentional no-op
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener iListener) {
      // intentional no-op
    }

    @Override
    public void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
      // intentional no-op
    }
  };

  private final TimeLine<VisitTimelineNodeModel> fTimeline = new TimeLine<VisitTimelineNodeModel>(fTimelineModel) {
    @Override
    protected String rowLabel(int iRow) {
      // A row index outside the current model gets an empty label instead of failing.
      if(iRow >= 0 && iRow < fModelValues.size()) {
        Activity lActivity = fModelValues.get(iRow);
        return lActivity.getDescription().getRowLabel(lActivity);
      }
      return "";
    }

    @Override
    public String getRightLabel() {
      return "";
    }

    @Override
    protected int getInitialMinViewableRow() {
      return 0;
    }

    @Override
    protected TimeLineRow createNewRow(String lLeftLabel) {
      // Every row uses the same length, the longest top-level activity, so all rows share one time
      // scale.
      return new TimeLineRow(lLeftLabel, getRightLabel(), getDataScale(), getUserScale(), Math.toIntExact(fMaxRowDuration.toSeconds()));
    }

    @Override
    public TimeLineNode makeTimeLineNode(VisitTimelineNodeModel iNodeModel, int iDuration, int iStartOffset, int iRow, boolean iContinuation) {
      return new ActivityTimelineNode(iNodeModel, iDuration, iStartOffset, iRow, iContinuation, VisitTimelineView.this::clickAction);
    }
  };

  private final List<Activity> fModelValues = new ArrayList<>();
  private final Set<Activity> fExpanded = new HashSet<>();
  private int fDetailLevel = 0;

  VisitTimelineView() {
    this.setViewportView(fTimeline);
    this.getViewport().setBackground(Color.white);
    this.getVerticalScrollBar().setUnitIncrement(50);
  }

  /**
   * EXPAND only applies to sequences. COLLAPSE on an expanded activity removes it; otherwise it
   * collapses the sequence that directly contains the clicked child. The redraw keeps the current
   * detail level and expansions.
   */
  private void clickAction(Action iAction, Activity iActivity) {
    if(iActivity instanceof Activity.ActivitySequence && iAction == Action.EXPAND) {
      fExpanded.add(iActivity);
    } else if(iAction == Action.COLLAPSE) {
      if(fExpanded.contains(iActivity)) {
        fExpanded.remove(iActivity);
      } else {
        findParent(fModelValues, iActivity).ifPresent(fExpanded::remove);
      }
    }
    updateModel(fModelValues.stream().collect(ImmutableList.toImmutableList()), fDetailLevel, fExpanded);
  }

  /**
   * Checks sequences at this level, including those among parallel activities, for one that
   * directly contains iActivity. Only if none does, it searches their children depth-first.
   * Returns empty when no containing sequence is found.
   */
  private Optional<Activity> findParent(List<Activity> iModel, Activity iActivity) {
    List<Activity.ActivitySequence> lSequences = iModel.stream()
        .flatMap((a) -> Stream.concat(Stream.of(a), a.getParallelActivities().stream().flatMap(Collection::stream)))
        .filter(Activity.ActivitySequence.class::isInstance)
        .map(Activity.ActivitySequence.class::cast)
        .collect(Collectors.toList());
    Optional<Activity.ActivitySequence> lParent = lSequences.stream().filter((a) -> a.getSequence().contains(iActivity)).findFirst();
    if(lParent.isPresent()) return lParent.map(Activity.class::cast);
    // recursively try sub-sequences
    return lSequences.stream()
        .map((act) -> findParent(act.getSequence(), iActivity))
        .filter(Optional::isPresent)
        .map(Optional::get)
        .findFirst();
  }

  /**
   * Replacing the model forgets all click expansions.
   */
  void updateModel(List<Activity> iActivities, int iDetailLevel) {
    fModelValues.clear();
    fModelValues.addAll(iActivities);
    fExpanded.clear();
    fDetailLevel = iDetailLevel;
    updateModel(iActivities, iDetailLevel, fExpanded);
  }

  private void updateModel(List<Activity> iActivities, int iDetailLevel, Set<Activity> iExpanded) {
    // remove all existing
    for(int i = fNodes.size(); i > 0; i--) {
      fNodes.remove(i - 1);
    }

    // Rows are at least 5000 s long. Activities of 1200 s and 3600 s give 5000 s; one of 7200 s
    // gives 7200 s.
    fMaxRowDuration = Stream.of(Duration.ofSeconds(5000), iActivities.stream().map(Activity::getPrimeDuration).max(Duration::compareTo).orElse(Duration.ZERO))
        .max(Duration::compareTo).get();

    // Each top-level activity's index in the list is its row number.
    Tuple2.zip(IntStream.range(0, iActivities.size()).boxed(), iActivities.stream())
        .forEach((index) -> createNodeModel(index.getSecond(), index.getFirst(), iDetailLevel, iExpanded)
            .forEach(fNodes::addElement));

    // Reapplies the stored units to the timeline after the nodes are rebuilt.
    setScaleUnits(fUnits);
  }

  private List<VisitTimelineNodeModel> createNodeModel(Activity lCurrentActivity, int iRow,
      int iDetailLevel, Set<Activity> iExpanded) {
    return createNodeModel(Duration.ZERO, lCurrentActivity, iRow, iDetailLevel, iExpanded, 0);
  }

  private List<VisitTimelineNodeModel> createNodeModel(Duration iStartTime, Activity lCurrentActivity, int iRow,
      int iDetailLevel, Set<Activity> iExpanded, int iLayer) {
    // An activity is drawn as a single node when it is atomic, or when no detail levels remain and
    // it was not expanded. Its non-empty parallel activities share its start time on layer 1.
    // Detail level can go below zero, and then only the expanded set splits a sequence.
    if(!(iDetailLevel > 0 || iExpanded.contains(lCurrentActivity)) || lCurrentActivity instanceof Activity.AtomicActivity) { // (this is a leaf node so just write it )
      return ImmutableList.<VisitTimelineNodeModel>builder()
          .add(new VisitTimelineNodeModel(iStartTime, iRow, lCurrentActivity, iLayer))
          .addAll(lCurrentActivity.getParallelActivities().orElse(ImmutableList.of()).stream()
              .filter(a -> !(a instanceof Activity.EmptyActivity))
              .flatMap(parallel -> createNodeModel(iStartTime, parallel, iRow, iDetailLevel, iExpanded, 1).stream())
              .collect(Collectors.toList()))
          .build();
    } else { // not a leaf so recurse to write the children
      assert lCurrentActivity instanceof Activity.ActivitySequence;
      ImmutableList.Builder<VisitTimelineNodeModel> lBuilder = ImmutableList.builder();
      Activity.ActivitySequence lSeq = (Activity.ActivitySequence) lCurrentActivity;
      Duration lCurrentStart = iStartTime;
      // Children are laid end to end by prime duration. Children of 100 s and 250 s starting at 0
      // begin at 0 and 100 s.
      for(Activity lModel : lSeq.getSequence()) {
        lBuilder.addAll(createNodeModel(lCurrentStart, lModel, iRow, iDetailLevel - 1, iExpanded, iLayer));
        lCurrentStart = lCurrentStart.plus(lModel.getPrimeDuration());
      }
      return lBuilder.build();
    }
  }

  void updateZoom(double iZoomValue) {
    fTimeline.setUserScale(iZoomValue);
  }

  /**
   * Only SECONDS and MINUTES change the timeline scale; any other value is stored but leaves the
   * scale as it was.
   */
  void setScaleUnits(JwstVisitTimelineTool.Units iUnits) {
    fUnits = iUnits;
    switch(iUnits) {
      case SECONDS:
        fTimeline.setScaleUnits(1);
        break;
      case MINUTES:
        fTimeline.setScaleUnits(0);
        break;
    }
  }
}
