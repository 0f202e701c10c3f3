/*
 * Models a co-investigator as an Investigator with two extra boolean flags, admin US PI and co-PI,
 * and reads and writes them through a JDOM element named by XMLNAME. Static setup registers a
 * default form builder for the class and loads its icon. Each constructor lists the form
 * properties and then calls Cosi.completeInitialization. The element constructor first runs the
 * no-argument one and then fills the fields from the DOM before completing initialization again.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class CoInvestigator extends Investigator {
    static {
        FormFactory.registerFormBuilder(CoInvestigator.class, new DefaultDocumentModelFormBuilder());
    }
    
    public static ImageIcon ICON = null;
    static {
        try {
            // If the resource is missing or fails to load, the exception is swallowed and ICON
            // stays null, so getIcon can return null.
            ICON = new ImageIcon(CoInvestigator.class.getResource("/resources/images/CoIIcon.gif"));
        } catch (Exception iException) {
            // The icon stays null when the image cannot be loaded
        }
    }
            
     public static final String XMLNAME = "CoInvestigator";
     public static final String ADMINUSPI = "Admin US PI";
     public static final String COPI = "Co-Principal Investigator";
    
    protected final TinaBooleanField fAdminUSPI = new TinaBooleanField(this,ADMINUSPI,false);
    protected final TinaBooleanField fCoPI      = new TinaBooleanField(this,COPI,false);
    
    public CoInvestigator(){
        // The co-PI flag is listed as a form property here, while the admin US PI flag is not in
        // this list.
        setProperties(new TinaField[] {fLastNameLookup, fHonorific, fFirstName, fMiddleInitial, fSuffix,fContact, fCoPI});
        Cosi.completeInitialization(this, CoInvestigator.class);
    }

    public CoInvestigator(Element iElement) {
        // Running the no-argument constructor first means the properties exist before any DOM
        // values are applied to them.
        this();

        if (iElement != null) {
          initializeFromDom(iElement);
        }
        Cosi.completeInitialization(this, CoInvestigator.class);
    }
    
    public Icon getIcon() {
        return ICON;
    }
    
    public Boolean getAdminUSPI() {
        return fAdminUSPI.getValue();
    }
    
    public Boolean getCoPI() {
        return fCoPI.getValue();
    }
      
    public void setAdminUSPI(Boolean iAdminUSPI) {
        fAdminUSPI.setValue(iAdminUSPI);
    }

    public void setCoPI(Boolean iCoPI) {
        fCoPI.setValue(iCoPI);
    }

    @Override
    public String getTypeName() {
        return "Co-Investigator";
    }

    @Override
    public String getInvestigatorType() {
        return "CoI";
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // The superclass reads the common investigator data first. Each of the three attributes
        // below is optional: an absent one leaves the current value. A value that is not a boolean
        // prints the stack trace and likewise leaves the value unchanged.
        super.initializeFromDom(iElement);

        Attribute lAttribute = iElement.getAttribute("AdminUSPI");
        if (lAttribute != null) {
          try {
             setAdminUSPI(lAttribute.getBooleanValue());
          } catch (DataConversionException iException) {
            iException.printStackTrace();
          }
        }

        lAttribute = iElement.getAttribute("CoPI");
                if (lAttribute != null) {
                    try {
                        setCoPI(lAttribute.getBooleanValue());
                    } catch (DataConversionException iException) {
                       iException.printStackTrace();
                     }
               }

      lAttribute = iElement.getAttribute("Contact");
      if (lAttribute != null) {
        try {
          setContact(lAttribute.getBooleanValue());
        } catch (DataConversionException iException) {
          iException.printStackTrace();
        }
      }

    }
    
    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        iElement.setAttribute("AdminUSPI", getAdminUSPI().toString());
        // CoPI is written only when true; because a missing CoPI attribute leaves the default
        // false on reading, the flag still survives a write and read round trip.
        if (getCoPI()) iElement.setAttribute("CoPI", getCoPI().toString());
    }
    
    @Override
    public Element getDomElement() {
        // A fresh element named XMLNAME is filled by initializeDomElement, so it gets the
        // superclass attributes and the two flags.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    
}
