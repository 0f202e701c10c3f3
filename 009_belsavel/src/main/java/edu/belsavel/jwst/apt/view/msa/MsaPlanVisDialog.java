/*
 * Builds a dialog that shows one exposure of an MSA plan in three switchable views: shutters,
 * collapsed shutters and detector. The constructor first picks the sources to draw. It uses the
 * candidates of the first candidate set of the first primary of the first group. When that group
 * has fillers, it widens them with the target sets computed for each exposure in the plan.
 * Otherwise it falls back to the plan's own target set. Three image buttons switch a card-layout
 * panel between the views, and below them sit a button that hands a shutter-visualization action
 * to the action performer and a multi-shutter panel.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaSearchEngine;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaBrowser;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MsaPlanVisDialog extends JDialog {
	
	/**
	 * These strings are both the button labels and the card keys, so each label must equal its
	 * card key.
	 */
	private static final String SHUTTERS = "Shutters";
	private static final String COLLAPSED = "Collapsed Shutters";
	private static final String DETECTOR = "Detector";			

	/**
	 * The icons are loaded once per class from classpath resources.
	 */
	private final static ImageIcon fShuttersIcon
			= new ImageIcon(MsaPlanVisDialog.class.getResource("/resources/images/ShuttersIcon.png"));
	private final static ImageIcon fCollapsedShuttersIcon
			= new ImageIcon(MsaPlanVisDialog.class.getResource("/resources/images/CollapsedShuttersIcon.png"));
	private final static ImageIcon fDetectorIcon
			= new ImageIcon(MsaPlanVisDialog.class.getResource("/resources/images/DetectorIcon.png"));
	
	private final JPanel fMainPanel = new JPanel(new CardLayout());
	/**
	 * The three view buttons share this listener. A JButton's action command defaults to its text,
	 * so clicking "Detector" shows the card added under DETECTOR.
	 */
	private final ActionListener fButtonListener = new ActionListener() {@Override
		public void actionPerformed(ActionEvent pEvent) {
			System.out.println("Item: " + pEvent.getActionCommand());
			CardLayout cl = (CardLayout)(fMainPanel.getLayout());
			cl.show(fMainPanel, pEvent.getActionCommand());
    	}};

    private final MsaShuttersVisualizationPanel fShuttersPanel;
    private final MsaCollapsedShutterViewPanel fCollapsedShutters;
    private final MsaDetectorPanel fDetectorPanel;
    private final MsaMultiShutterPanel fMultiShutterPanel;

    private static final String SHUTTERS_TO_ALADIN_LABEL = "Add shutters plane to Aladin";

	
	/**
	 * Every argument except pContext must be non-null; checkNotNull throws NullPointerException
	 * otherwise.
	 */
	public MsaPlanVisDialog(Plan pPlan, final Configuration pConfig, final Exposure pExp, final TinaActionPerformer pTap, String pDescription, MsaSourceContext pContext) {
		
		// Ensure arguments are kosher
		super(TinaBrowser.DefaultTinaBrowser, "MSA Plan View");
		Preconditions.checkNotNull(pPlan);
        Preconditions.checkNotNull(pConfig);
        Preconditions.checkNotNull(pExp);
        Preconditions.checkNotNull(pTap);
        Preconditions.checkNotNull(pDescription);

		
		Set<PlannerSource> sources;
        Set<PlannerSource> extras = ImmutableSet.of();
		
		Set<PlannerSource> targList = null;
        // Each link of the chain is checked for null and emptiness before the deep lookup, and
        // only the first element at each level is used. If any link fails, targList stays null and
        // the plan's target set is used instead.
        if ((pPlan.planRule != null) && (pPlan.planRule.groups != null) && !pPlan.planRule.groups.isEmpty() && (pPlan.planRule.groups.iterator().next().primaries != null)
                && !pPlan.planRule.groups.iterator().next().primaries.isEmpty() && (pPlan.planRule.groups.iterator().next().primaries.iterator().next().candidateSets != null)
                && !pPlan.planRule.groups.iterator().next().primaries.iterator().next().candidateSets.isEmpty()) {
            // the following line is very convoluted, and somewhat fragile, but there doesn't seem to be another way to do it.
            targList = pPlan.planRule.groups.iterator().next().primaries.iterator().next().candidateSets.iterator().next().getCandidates();
        }

        if (targList != null && !targList.isEmpty()) {

            // Fillers being non-null, even if empty, is enough to widen the sources with every
            // exposure's target set.
            if (pPlan.planRule.groups.iterator().next().fillers != null) {
                ImmutableSet.Builder<PlannerSource> planTargs = new ImmutableSet.Builder<PlannerSource>();
                for (Configuration conf : pPlan.configs) {
                    for (Exposure exp: conf.exposures) {
                        // Exposures without candidates add nothing.
                        if (exp.candidates != null) {
                            Set<PlannerSource> exposureTargetSet = MsaSearchEngine.calculateTargetSet(exp.getAllCandidates(), exp.pointing, exp.orient, conf.config);
                            planTargs.addAll(exposureTargetSet);
                        }
                    }
                }
                // The extras are taken before targList is added, so they hold only the sources
                // found through exposures. For example, exposure targets {A,B,C} with targList
                // {A,D} give extras {B,C} and sources {A,B,C,D}.
                extras = Sets.difference(planTargs.build(),targList);
                // The builder keeps its earlier entries, so this second build is the union, with
                // duplicates dropped.
                planTargs.addAll(targList);
                sources = planTargs.build();
            } else {
                sources = targList;
            }
		} else {
		    // Also used when the candidate list exists but is empty.
		    sources = pPlan.getTargetSet();
		}

		// These are the targets of this exposure only, while sources span the whole plan.
		Collection<PlannerSource> targets = pExp.getTargetSet();
	    // Create dialog subparts
		fShuttersPanel = new MsaShuttersVisualizationPanel(MsaPhysicalParameters.getInstance(), pConfig.getShutterConfig(), pExp.metaData, pExp, sources, targets, extras, pContext);
	fCollapsedShutters= new MsaCollapsedShutterViewPanel(pExp, pContext);
	    fDetectorPanel = new MsaDetectorPanel(MsaPhysicalParameters.getInstance());
	    // The detector panel takes this exposure's metadata and setup.
	    fDetectorPanel.setMetaData(pExp.metaData, pExp.setup);


	    
	    // Assemble dialog from subparts
        Box box = Box.createVerticalBox();

        JLabel planNameLabel = new JLabel(pDescription, SwingConstants.CENTER);
        box.add (planNameLabel);

        JLabel fDescription = new JLabel("(in MSA coordinate system)", SwingConstants.CENTER);
        box.add (fDescription);
        
        //Create buttons for selecting displays
        Box horizontalBox = Box.createHorizontalBox();
        // A single column of three rows stacks the view buttons to the left of the card panel.
        JPanel horizontalPanel = new JPanel(new GridLayout(3,1));
        
        JButton shuttersButton = new JButton(SHUTTERS, fShuttersIcon);
        shuttersButton.setHorizontalTextPosition(SwingConstants.CENTER);
        shuttersButton.setVerticalTextPosition(SwingConstants.BOTTOM);       
        shuttersButton.setBorder(TinaConstants.BUTTONBORDER);
        shuttersButton.setFont(TinaConstants.BUTTONFONT);
        shuttersButton.setPreferredSize(new Dimension(140,140));
        shuttersButton.addActionListener(fButtonListener);
        horizontalPanel.add(shuttersButton);
        
        JButton collapsedShuttersButton = new JButton(COLLAPSED, fCollapsedShuttersIcon);
        collapsedShuttersButton.setHorizontalTextPosition(SwingConstants.CENTER);
        collapsedShuttersButton.setVerticalTextPosition(SwingConstants.BOTTOM);       
        collapsedShuttersButton.setBorder(TinaConstants.BUTTONBORDER);
        collapsedShuttersButton.setFont(TinaConstants.BUTTONFONT);
        collapsedShuttersButton.setPreferredSize(new Dimension(140, 140));
        collapsedShuttersButton.addActionListener(fButtonListener);
        horizontalPanel.add(collapsedShuttersButton);
        
        JButton detectorButton = new JButton(DETECTOR, fDetectorIcon);
        detectorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        detectorButton.setVerticalTextPosition(SwingConstants.BOTTOM);       
        detectorButton.setBorder(TinaConstants.BUTTONBORDER);
        detectorButton.setFont(TinaConstants.BUTTONFONT);
        detectorButton.setPreferredSize(new Dimension(140, 140));
        detectorButton.addActionListener(fButtonListener);
        horizontalPanel.add(detectorButton);
        
        
        // CardLayout shows the first card added, so the shutters view is visible when the dialog
        // opens.
        fMainPanel.add(fShuttersPanel, SHUTTERS);
        fMainPanel.add(fCollapsedShutters, COLLAPSED);
        fMainPanel.add(fDetectorPanel, DETECTOR);
        
        // This fixed preferred size is what pack() uses to size the view area.
        fMainPanel.setPreferredSize(new Dimension(620, 400));
        horizontalBox.add(horizontalPanel);
        horizontalBox.add(fMainPanel);
        box.add(horizontalBox);

        // Each click builds a new action from the configuration and this exposure's pointing and
        // orient, then passes it to the action performer.
        final JButton goToAladin = new JButton(new AbstractAction(SHUTTERS_TO_ALADIN_LABEL) {
        	@Override
            public void actionPerformed(ActionEvent e) {
                pTap.performAction(new VisualizeShuttersAction(pConfig.config, pExp.pointing, pExp.orient));
            }
        });
        AnalyticsAction.addAnalytics(goToAladin, AnalyticsTracker.Category.FE);
        box.add(goToAladin);
        
        fMultiShutterPanel = new MsaMultiShutterPanel(pTap, pConfig, pExp);
        box.add(fMultiShutterPanel);
        
		add(box);

		// pack() runs after all parts are added, so the size reflects their preferred sizes.
		pack();	

		Cosi.completeInitialization(MsaPlanVisDialog.this, MsaPlanVisDialog.class);
		
	}
}
