/*
 * Builds the editor form for an ephemeris retrieval: four input rows, a required-fields hint and a
 * Generate Ephemeris button that asks the model to start a retrieval. When the model already holds
 * a non-empty ephemeris list, a green status block follows. It takes center and step size from the
 * model, takes dates and coordinates from the list's first and last positions, and adds a button
 * that opens the model's ephemeris table in a dialog. Otherwise a red status line is shown. A Cosi
 * constraint method enables the generate button only while start, end and step size are all set.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EphemerisRetrieval;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.moss.MossPosition;
import edu.belsavel.util.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class EphemerisRetrievalFormBuilder extends DocumentModelFormBuilder<EphemerisRetrieval> {
    /**
     * Status icons are loaded once from the classpath and shared by every instance of this form.
     */
    private static ImageIcon GREEN_STATUS_ICON =
            new ImageIcon(EphemerisRetrievalFormBuilder.class.getResource("/resources/images/GreenBall.png"));
    private static ImageIcon RED_STATUS_ICON =
            new ImageIcon(EphemerisRetrievalFormBuilder.class.getResource("/resources/images/RedBall.png"));

    /**
     * The button only asks the model to start; the form shows a result only when appendEditors
     * reads the model's ephemeris list.
     */
    private AbstractAction fGenerateEphemerisAction = new AbstractAction("Generate Ephemeris") {
        @Override
        public void actionPerformed(ActionEvent e) {
            getFormModel().startEphemerisRetrieval();
        }
    };

    private AbstractAction fViewEphemeris = new AbstractAction("View Ephemeris Table") {
        @Override
        public void actionPerformed(ActionEvent e) {
            TinaOptionPane.showMessageDialog(null, getFormModel().createEphemerisTable(), "Ephemeris", -1);
        }
    };

    /**
     * Kept as a field, unlike the view button, so the constraint method below can switch its
     * enabled state.
     */
    private JButton fGenerateEphemerisButton = new JButton(fGenerateEphemerisAction);

    private final JLabel fAllFieldsRequiredText = new JLabel("<html><small><i>All fields required");
    private final JLabel fAladinHintText = new JLabel("<html><small><i>Click the \"View in Aladin\" button on top menu to visualize"); 

    public EphemerisRetrievalFormBuilder() {
        Cosi.completeInitialization(this, EphemerisRetrievalFormBuilder.class);
    }
    
    @Override
    protected String getColumnSpec() {
        // Seven columns: right-aligned labels, then content columns separated by fixed gaps; only
        // the last content column grows with the form width.
        return "right:pref, 5dlu,left:max(10dlu;pref), 3dlu, left:max(50dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }
    
    @Override
    protected void appendEditors() {
        appendFieldRow("Ephemeris Center", 3);
        appendFieldRow("Start", 3);
        appendFieldRow("End", 3);
        appendFieldRow("Step Size", 3);

        append(new JLabel(""));
        append(fAllFieldsRequiredText);
        nextLine();

        append(new JLabel(""));
        append(AnalyticsAction.addAnalytics(fGenerateEphemerisButton, AnalyticsTracker.Category.ER));
        nextLine();
        
        // Read once per build, so the status block below reflects the list as it is when the
        // editors are appended.
        List<MossPosition> ephemerisList = getFormModel().getEphemeris();

        if (ephemerisList != null && !ephemerisList.isEmpty()) {
        	append(new JLabel("Ephemeris Obtained", GREEN_STATUS_ICON, JLabel.LEFT));
            append(fAladinHintText);
        	nextLine();
        	
            // The current time at the moment the form is built, not a time stored by the model.
            Date date = new Date();
            append(new JLabel("Date Obtained:"));
			append(new JLabel(date.toString()));
			nextLine();
			
            append(new JLabel("Ephemeris Center:"));
	        append(new JLabel(getFormModel().getEphemCenter()));
            nextLine();
    
	        append(new JLabel("Start Date:"));
	        // Dates and positions come from the first and last entries in list order; with a
	        // single entry, start and end show the same values.
	        append(new JLabel(ephemerisList.get(0).getDate()));
	        nextLine();
	        
	        append(new JLabel("End Date:"));       
	        append(new JLabel(ephemerisList.get(ephemerisList.size() - 1).getDate()));
	        nextLine();
	        
	        append(new JLabel("Step Size:"));
	        append(new JLabel(getFormModel().getStepSizeAsString()));
	        nextLine();
	        
	        append(new JLabel("Start Position:"));
	        append(new JLabel(ephemerisList.get(0).getCoordsAsString()));
	        nextLine();
	        
	        append(new JLabel("End Position:"));
	        append(new JLabel(ephemerisList.get(ephemerisList.size() - 1).getCoordsAsString()));
	        nextLine();
	        
	        append(new JLabel(""));
	        append(AnalyticsAction.addAnalytics(new JButton(fViewEphemeris), AnalyticsTracker.Category.ER));
	        nextLine();
        }
        else {
        	append(new JLabel("No Ephemeris Obtained", RED_STATUS_ICON, JLabel.LEFT)); 
        	nextLine();
        }
    }
    
    @CosiConstraint
    private void disableEphemerisButtonConstraint() {
    	// With no model attached the button keeps whatever enabled state it already has.
    	if (getFormModel() == null) { return; }
    	
    	EphemerisRetrieval model = getFormModel(); 
    	
        // Example: with start and end set but step size null, the button is disabled; the
        // ephemeris center is not part of this check.
        if (model.getEphemerisStart() == null ||
        	model.getEphemerisEnd() == null ||
        	model.getStepSize() == null) {
        	fGenerateEphemerisButton.setEnabled(false);
        }
        else {
        	fGenerateEphemerisButton.setEnabled(true);
        }
    }
}
