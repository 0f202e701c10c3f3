/*
 * Builds the edit form for a smart candidate set. It shows a name row, a label with the model's
 * description, and the set's source component from MsaCatalogFormBuilder. Last comes a button that
 * runs NewSmartSetAction with this builder, wrapped for analytics.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.undo.AnalyticsAction;

import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaSmartCandidateSetFormBuilder extends JwstFormBuilder<MsaSmartCandidateSet> {
	
	

	
	
	@Override
	protected void appendEditors()
	{	

		
		
		appendFieldRow("Name",-1000);
		
		
		append(new JLabel(getFormModel().getDescription()), -1000);
		
		nextLine(1);
		
	
		append(MsaCatalogFormBuilder.getComponentForSourceSet((MsaCandidateSet) getFormModel(), MsaCatalogFormBuilder.getSourceContext(getFormModel())), -1000);
		
		nextLine(1);
		

		
		// The model is cast to TinaDocumentElementSet here, so it must also be of that type or the
		// cast throws. The label string passed to addAnalytics is the class and action names
		// joined by a slash.
		append(AnalyticsAction.addAnalytics(new JButton(new NewSmartSetAction((MsaCandidateSet.TinaDocumentElementSet) getFormModel(), this)), AnalyticsTracker.Category.FE, "MsaSmartCandidateSetFormBuilder" + "/" + "NewSmartSetAction"));
		
		
		
	}
	
	



}
