/*
 * Co-investigator record for an HST proposal that changes its shown fields and help topics by
 * proposal phase and writes itself as text lines to a proposal file. The editing mode starts
 * unset, and the constructor applies phase-1 help. Attaching the record to a document reads that
 * document's phase and hands it to propagateEditingMode. That method stores the mode and, for
 * phase 1 or 2, swaps the help topics and the field array given to setProperties. propFileWriter
 * writes a block only when a name part, the institution or the contact flag is set.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.BelsaVelCoInvestigator;
import edu.belsavel.hst.apt.view.HstInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;

import java.io.FileWriter;
import java.io.IOException;

import org.jdom2.Element;

public class HstCoInvestigator extends BelsaVelCoInvestigator implements HstInvestigator {

	/**
	 * Null until propagateEditingMode runs, for example before the record is attached to a
	 * document.
	 */
	private HstProposalPhase fEditingMode;
	
	static {
		// Runs once when the class loads and registers the form builder for this class with
		// FormFactory.
		FormFactory.registerFormBuilder(HstCoInvestigator.class, new HstInvestigatorFormBuilder<>());
    }
	
    //
    // Fields
    //
    
    
    protected final TinaField[] fPhase1Fields = new TinaField[] {
            (TinaField) fLastNameLookup,
            (TinaField) fFullNameLabel,
            (TinaField) fInstitutionLabel,
            (TinaField) fCoPI,
            (TinaField) fContact,
    };

    /**
     * Holds the same five fields in the same order as the phase-1 array. propagateEditingMode
     * passes whichever array fits the phase to setProperties.
     */
    protected final TinaField[] fPhase2Fields = new TinaField[] {
           	(TinaField) fLastNameLookup,
           	(TinaField) fFullNameLabel,
            (TinaField) fInstitutionLabel,
            (TinaField) fCoPI,
            (TinaField) fContact,           
    };



    //
    // Construction
    //
    
    public HstCoInvestigator() {
        this(null);
    }

    
    /**
     * Phase-1 help is set before any DOM data is read. Cosi.completeInitialization is called last,
     * after the optional initializeFromDom when an element is given.
     */
    public HstCoInvestigator(Element iElement) {
        super();
        
        fLastNameLookup.setToolTipText("<html><h3>Enter a partial name and hit return:</h3></html>");
        
        fEditingMode = null;
      
        setupHelpTopicsForPhase(1);
        
        if (iElement != null) {
            initializeFromDom(iElement);
        }
        Cosi.completeInitialization(this, HstCoInvestigator.class);
    }

    
	//
	// HstInvestigator Interface
	//

   	@Override
	public HstProposalPhase getEditingMode() {
		return fEditingMode;
	}
   	
   	
    @Override
    public void setTinaDocument(TinaDocument iDocument) {
        super.setTinaDocument(iDocument);
        if (iDocument != null) {
        	// The document must be an HstProposalSpecification, or the cast throws
        	// ClassCastException. A null document leaves the editing mode as it was.
        	this.propagateEditingMode(((HstProposalSpecification)iDocument).getProposalPhase());
        }
    }
    
    /**
     * A write failure is caught and printed, so the rest of the block is skipped and the caller
     * gets no exception. The writer is neither flushed nor closed here.
     */
    public void propFileWriter(FileWriter oPropFileWriter) {
    	String  lHonorific        	= this.getHonorific();
    	String  lFirstName        	= this.getFirstName();
    	String  lMiddleInitial    	= this.getMiddleInitial();
    	String  lLastName         	= this.getLastName();
    	String  lSuffix           	= this.getSuffix();
    	String  lAddress          	= this.getInstitution();
        String  lUniqueID          	= this.getUniqueID();
        Boolean lcontact          	= this.getContact();
                
    	boolean lwriteCoI       	= false;
    
       	// Emptiness is tested before trimming, so a value of only spaces still counts as set and
       	// is written as an empty string, while "  Dr " becomes "Dr".
       	if (lHonorific != null && !lHonorific.isEmpty()) {
       		lHonorific			= lHonorific.trim();
       		lwriteCoI    		= true;
    	} else {
       		lHonorific			= "";    		
    	}
       	
       	if (lFirstName != null && !lFirstName.isEmpty()) {
       		lFirstName 			= lFirstName.trim();
       		lwriteCoI    		= true;
    	} else {
       		lFirstName			= "";    		
    	}
       	
       	if (lMiddleInitial != null && !lMiddleInitial.isEmpty()) {
       		lMiddleInitial 		= lMiddleInitial.trim();
       		lwriteCoI    		= true;
    	} else {
       		lMiddleInitial		= "";
    	}
       	
       	if (lLastName != null && !lLastName.isEmpty()) {
       		lLastName 		= lLastName.trim();
       		lwriteCoI    		= true;
    	} else {
       		lLastName			= "";       		
    	}
            
       	if (lSuffix != null && !lSuffix.isEmpty()) {
       		lSuffix 			= lSuffix.trim();
       		lwriteCoI    		= true;
    	} else {
       		lSuffix				= "";    		
    	}    
       	
       	if (lAddress != null && !lAddress.isEmpty()) {
       		lAddress 			= lAddress.trim();
       		lwriteCoI 			= true;
    	} else {
       		lAddress			= "";    		
    	}    
           
       	// A contact flag alone, even false, is enough to write the block, but the unique id never
       	// triggers it.
       	if (lcontact != null) {
       		lwriteCoI = true;
       	}
       	
       	try {
       		if (lwriteCoI) {                  		
       			oPropFileWriter.write("      CoI_Honorific: " + lHonorific + "\n");
                oPropFileWriter.write("     CoI_First_Name: " + lFirstName + "\n");
                // Middle initial, suffix and unique id lines appear only when non-empty.
                // Honorific, first name, last name and institution are always written, even when
                // empty.
                if (!lMiddleInitial.equals("")) {
                	oPropFileWriter.write(" CoI_Middle_Initial: " + lMiddleInitial + "\n");
                }
                oPropFileWriter.write("      CoI_Last_Name: " + lLastName   + "\n");
                if (!lSuffix.equals("")) {
                	oPropFileWriter.write("         CoI_Suffix: " + lSuffix   + "\n");
                }   
                if (lUniqueID != null && !lUniqueID.isEmpty()) {
                	oPropFileWriter.write("      CoI_Unique_ID: " + lUniqueID   + "\n");
                }
                oPropFileWriter.write("    CoI_Institution: " + lAddress    + "\n");      
                // Each block ends with a blank line: the contact line adds it after Y or N, and
                // otherwise a lone newline is written.
                if (lcontact != null) {
                	if (lcontact) {
                		oPropFileWriter.write("            Contact: Y\n\n");
                	} else {
                		oPropFileWriter.write("            Contact: N\n\n");
                	}
                } else {
                	oPropFileWriter.write("\n");
                }
                                    
            }    
       	} catch (IOException ex) {
            ex.printStackTrace();      		
       	}
	}
       	
    public void propagateEditingMode(HstProposalPhase iEditingMode) {
		fEditingMode = iEditingMode;
		// Any mode other than phase 1 or 2, including null, is stored but leaves help topics and
		// properties unchanged.
		if(iEditingMode == HstProposalPhase.PHASE1MODE) {      
			setupHelpTopicsForPhase(1);
			this.setProperties(fPhase1Fields);
		} else if(iEditingMode == HstProposalPhase.PHASE2MODE) {
			setupHelpTopicsForPhase(2);
			this.setProperties(fPhase2Fields);
		}
		   
	}
    
    private void setupHelpTopicsForPhase(int phase) {
        switch (phase) {
        case 1:
            fLastNameLookup.setHelpInfo(HstPhase1HelpInfo.CO_INVESTIGATORS);
            fCoPI.setHelpInfo(HstPhase1HelpInfo.CO_PI);
            fContact.setHelpInfo(HstPhase1HelpInfo.CONTACT_COI);
            break;
        case 2:
            // Phase 2 sets no help on fCoPI, so it keeps the phase-1 CO_PI topic that the
            // constructor set.
            fLastNameLookup.setHelpInfo(HstPhase2HelpInfo.NAME_SEARCH);
            fContact.setHelpInfo(HstPhase2HelpInfo.CONTACT);
            break;
        default:
            // With assertions off, an unexpected phase changes nothing.
            assert false : "unexpected phase";
        }
    }
	

}
