/*
 * Swing component that draws one activity of a visit timeline, found through its
 * VisitTimelineNodeModel, and reports mouse clicks to an expand/collapse callback. paintComponent
 * hands the whole component width to paintActivity, which recurses through activity sequences and
 * splits the width among children by prime duration. It paints each atomic activity with a painter
 * chosen by type: science uses a tiled texture, parallel slots use a two-colour bar, and other
 * types use a half-height bar in their CATEGORY_COLORS colour. The texture and colour table are
 * static and built once, when the class loads.
 */
package edu.belsavel.jwst.tool.timeline;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.utilities.timeline.TimeLineNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

public class ActivityTimelineNode extends TimeLineNode<VisitTimelineNodeModel> {

    /**
     * Per-type painters; paintActivity falls back to DEFAULT_PAINTER for any type not listed here.
     */
    private final Map<ActivityType, Painter> CATEGORY_PAINTERS = ImmutableMap.<ActivityType, Painter>builder()
        .put(ActivityType.AtomicActivityType.SCIENCE, (g, x, width, height, iActivity) -> {
            // Fills the full height with the tiled texture, then outlines it; width - 1 and height
            // - 1 keep the outline inside the filled area.
            g.setPaint(texture);
            g.fillRect(x, 0, width, height);
            g.setPaint(Color.black);
            g.drawRect(x, 0, width - 1, height - 1);
        })
        .put(ActivityType.AtomicActivityType.PARALLEL_SLOT, (g, x, width, height, iActivity) -> {
            assert iActivity instanceof Activity.ParallelSlot;
            // The cast relies on every PARALLEL_SLOT activity being a ParallelSlot, and the
            // assertion checks that only when assertions are enabled.
            final Activity.ParallelSlot slot = (Activity.ParallelSlot) iActivity;
            // The black part scales with shortest/longest slot and red fills the rest, so width
            // 100 with a shortest of 30 s and a longest of 120 s gives 25 px black and 75 px red.
            final int lShortestWidth = (int) (width * ((double) slot.getShortestSlot().toMillis() / slot.getLongestSlot().toMillis()));
            drawColorBar(g, x, lShortestWidth, height, Color.black);
            drawColorBar(g, x + lShortestWidth, width - lShortestWidth, height, Color.red);
        })
        .build();

    private final Painter DEFAULT_PAINTER = (g, x, width, height, iActivity) -> {
        // A type absent from CATEGORY_COLORS gets a null colour here.
        final Color c = CATEGORY_COLORS.get(iActivity.getType());
        drawColorBar(g, x, width, height, c);
    };

    private final BiConsumer<VisitTimelineView.Action, Activity> fExpand;

    /**
     * Draws the bar in the lower half of the component; the top edge comes from getHeight(), so
     * the height argument only sets the bar's thickness.
     */
    private void drawColorBar(Graphics2D g, int x, int width, int height, Color c) {
        g.setColor(c);
        final int drawHeight = (int) (height * .5);
        g.fillRect(x, getHeight() - drawHeight, width, drawHeight);
    }

    ActivityTimelineNode(
        VisitTimelineNodeModel iNodeModel,
        int iDuration, int iStartOffset, int iRow,
        boolean iContinuation,
        BiConsumer<VisitTimelineView.Action, Activity> iExpand) {
        super(iNodeModel, iDuration, iStartOffset, iRow, iContinuation);
        fExpand = iExpand;
        final ActivityType lCategory = iNodeModel.getCategory();
        setForeground(CATEGORY_COLORS.get(lCategory));
        setBackground(CATEGORY_COLORS.get(lCategory));
    }

    public void paintComponent(Graphics g) {
        paintActivity((Graphics2D)g, fModel.getActivity(),0, getWidth());
    }

    /**
     * Paints iActivity into the span x..x+width, recursing into sequences; an empty activity draws
     * nothing, and any other Activity subclass is rejected.
     */
    private void paintActivity(Graphics2D g, Activity iActivity, int x, int width) {
        if (iActivity instanceof Activity.AtomicActivity) {
            // An atomic activity may fill only part of its span: with duration 60 s and prime
            // duration 120 s, a 200 px span paints 100 px starting at x.
            final double lFraction = (double) iActivity.getDuration().toMillis() / iActivity.getPrimeDuration().toMillis();
            CATEGORY_PAINTERS.getOrDefault(iActivity.getType(), DEFAULT_PAINTER).paint(g, x, (int) (width * lFraction), getHeight(), iActivity);
        } else if (iActivity instanceof Activity.ActivitySequence) {
            final List<Activity> lActivities = ((Activity.ActivitySequence)iActivity).getSequence();
            {
                final List<Integer> lWidths =
                    lActivities.stream().mapToInt((Activity activity) -> {
                        // Each child gets its share of the parent's prime duration, rounded to
                        // whole pixels, so three equal children in 100 px get 33 px each.
                        double lFraction = (double) activity.getPrimeDuration().toMillis() / iActivity.getPrimeDuration().toMillis();
                        return (int) Math.round(lFraction * width);
                    }).boxed().collect(Collectors.toList());
                int lTotalWidth = lWidths.stream().mapToInt(Integer::intValue).sum();
                // Rounding can leave pixels unused at the right end (1 in the example above), or
                // go negative if it overshoots; the assertion bounds the leftover by the child
                // count.
                int remainderWidth = width - lTotalWidth;
                assert remainderWidth <= lActivities.size();
                int lCurrent = x;
                for (int i = 0; i < lActivities.size(); i++) {
                    // Children are laid out left to right, each starting where the previous one
                    // ended.
                    paintActivity(g, lActivities.get(i), lCurrent, lWidths.get(i));
                    lCurrent += lWidths.get(i);
                    remainderWidth--;
                }
            }
        } else if (!(iActivity instanceof Activity.EmptyActivity)) {
            throw new IllegalArgumentException("This should never happen.  New subclass of Activity?");
        }
    }

    public void setupPanel() {

    }

    public String computeLabelText() {
        return fModel.toString();
    }

    public String computeToolTipText() {
        return fModel.getActivity().getTooltip();
    }

    /**
     * Button 1 expands the clicked activity, and any other button, including the middle one,
     * collapses it.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            fExpand.accept(VisitTimelineView.Action.EXPAND, fModel.getActivity());
        } else {
            fExpand.accept(VisitTimelineView.Action.COLLAPSE, fModel.getActivity());
        }
    }

    /**
     * Draws one activity in the span x..x+width, height pixels tall.
     */
    private interface Painter {
        void paint(Graphics2D g, int x, int width, int height, Activity iActivity);
    }

    private static final TexturePaint texture;

    static {
        // Loads a 16x16 tile from the classpath image and wraps it in a TexturePaint that repeats
        // it every 16 pixels.
        final Rectangle textureRectangle = new Rectangle(0, 0, 16, 16);
        final ImageIcon icon = new ImageIcon(ActivityTimelineNode.class.getResource("/images/external.gif"));
        final BufferedImage bi = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        final Graphics2D biGraphics = bi.createGraphics();
        biGraphics.drawImage(icon.getImage(), 0, 0, null);
        texture = new TexturePaint(bi, textureRectangle);
    }
    /**
     * Colour for each activity type, shared by the constructor and DEFAULT_PAINTER; several types
     * reuse the same colour.
     */
    private static final Map<ActivityType, Color> CATEGORY_COLORS =
        ImmutableMap.<ActivityType, Color>builder()
            .put(ActivityType.AtomicActivityType.MECH, Color.decode("#1f77b4"))
            .put(ActivityType.AtomicActivityType.SCIENCE, Color.decode("#ff7f0e"))
            .put(ActivityType.AtomicActivityType.VISIT_OVERHEADS, Color.decode("#2ca02c"))
            .put(ActivityType.AtomicActivityType.GS_ACQ, Color.decode("#d62728"))
            .put(ActivityType.AtomicActivityType.TA_LOCATE, Color.decode("#7f7f7f"))
            .put(ActivityType.AtomicActivityType.VISIT_SLEW, Color.decode("#bcbd22"))
            .put(ActivityType.AtomicActivityType.MSA, Color.decode("#17becf"))
            .put(ActivityType.AtomicActivityType.IRS2, Color.decode("#1f77b4"))
            .put(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, Color.decode("#2ca02c"))
            .put(ActivityType.AtomicActivityType.OSS, Color.decode("#ff7f0e"))
            .put(ActivityType.AtomicActivityType.SAM, Color.decode("#e377c2"))
            .put(ActivityType.SequenceActivityType.OBSERVATION, Color.decode("#ff7f0e"))
            .put(ActivityType.SequenceActivityType.FILTER, Color.decode("#1f77b4"))
            .put(ActivityType.SequenceActivityType.POINTING, Color.decode("#7f7f7f"))
            .put(ActivityType.SequenceActivityType.TA_POINTING, Color.decode("#7f7f7f"))
            .put(ActivityType.SequenceActivityType.TA_POINTING_SECONDARY, Color.decode("#7f7f7f"))
            .put(ActivityType.SequenceActivityType.INITIAL_OVERHEADS, Color.decode("#ff7f0e"))
            .put(ActivityType.SequenceActivityType.VISIT, Color.decode("#9467bd"))
            .build();

}
