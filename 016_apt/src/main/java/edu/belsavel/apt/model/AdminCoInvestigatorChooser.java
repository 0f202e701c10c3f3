/*
 * Chooser that offers only certain co-investigators as the administrative US PI and mirrors the
 * choice into each co-investigator's admin flag.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdminCoInvestigatorChooser extends CoInvestigatorChooser
{
    public AdminCoInvestigatorChooser (TinaDocumentElement iContainer,
            String iName)
    {
        super(iContainer, iName);
    }


    protected void setSelectionFromUID()
    {
        // Restores the selection from the stored flags. If several legal values carry the admin
        // flag, each one is set in turn and the last one stays selected.
        Iterator lIter = fLegalValues.iterator();
        while (lIter.hasNext())
        {
            Object lObject = lIter.next();
            if (lObject instanceof CoInvestigator)
            {
                if (((CoInvestigator)lObject).getAdminUSPI())
                {
                    setValue(lObject);
                }
            } 
        }
    }
    
    
    /**
     * Collect potential CoIs throughout the proposal.
     * 
     * @return List<CoInvestigator>
     */
    @Override
    protected List<CoInvestigator> getLegalValuesFromContainer()
    {
        List<CoInvestigator> lCoIs = new ArrayList<>();
        Iterator lIter = fObjectContainer.getChildren().iterator();
        while (lIter.hasNext())
        {
            Object lElement = lIter.next();
            if (lElement instanceof CoInvestigator)
            {
                CoInvestigator lCoI = (CoInvestigator)lElement;
                // Removing the listener before adding it again means repeated calls do not stack
                // duplicate refresh listeners on the same property.
                lCoI.removePropertyChangeListener("Employer Institution",
                        fRefreshListener);
                lCoI.addPropertyChangeListener("Employer Institution",
                        fRefreshListener);
                lCoI.removePropertyChangeListener("Country",
                        fRefreshListener);
                lCoI.addPropertyChangeListener("Country", 
                        fRefreshListener);
                // A US co-investigator qualifies if it belongs to neither ESA nor CSA, or if
                // isBelsaVel holds. For example, a US ESA member not at BelsaVel is left out, and
                // any co-investigator outside the USA is always left out.
                if ("USA".equals(lCoI.getCountry()) && 
                        ((lCoI.getESAMember() == false && 
                        lCoI.getCSAMember() == false) ||
                        lCoI.isBelsaVel())) // if a recognized Admin CoI at BelsaVel or any Non ESA/non CSA CoI in USA
                {
                    lCoIs.add(lCoI);
                }
            }
        }
        return lCoIs;
    }
    
    @Override
    protected void coIDeselected( CoInvestigator iCoI )
    {
        iCoI.setAdminUSPI( Boolean.FALSE );
    }
    
    
    @Override
    protected void coISelected( CoInvestigator iCoI )
    {
        iCoI.setAdminUSPI( Boolean.TRUE );
    }
}
