/*
 * Holds a proposal's team expertise text, which is stored as the plain text of a "TeamExpertise"
 * DOM element. Reading copies the element's text when it is non-empty, and writing sets the text
 * only when there is a value. Both export writers throw UnsupportedOperationException.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.utilities.StringUtils;

import java.beans.PropertyChangeListener;
import java.io.FileWriter;

import org.jdom2.Element;

public class HstTeamExpertise extends TeamExpertise implements PropertyChangeListener {

    static {
        // The big text form builder is registered for the single field "Team Expertise and
        // Background".
        FormFactory.registerFormBuilder(HstTeamExpertise.class,
                new BigTextFormBuilder(new String[]{"Team Expertise and Background"}));
    }

    public HstTeamExpertise() {
        fTeamExpertise.setHelpInfo(HstPhase1HelpInfo.TEAM_EXPERTISE);
        Cosi.completeInitialization(this, HstTeamExpertise.class);
    }

    public HstTeamExpertise(Element iElement) {
        // this() already calls Cosi.completeInitialization, and the call runs again after the DOM
        // is loaded.
        this();
        initializeFromDom(iElement);
        Cosi.completeInitialization(this, HstTeamExpertise.class);
    }

    public void propFileWriter(FileWriter oPropFileWriter) {
        throw new UnsupportedOperationException();
    }

    public void listproFileWriter(ExportListpro iListproExporter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void initializeFromDom(Element lTeamExpertiseElement) {
        super.initializeFromDom(lTeamExpertiseElement);
        // An empty element leaves the current value unchanged instead of clearing it.
        if (lTeamExpertiseElement != null && !lTeamExpertiseElement.getText().isEmpty()) {
            setTeamExpertise(lTeamExpertiseElement.getText());
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // A null or empty value writes no text, so reading it back leaves the value unchanged.
        if (!StringUtils.isNullOrEmpty(getTeamExpertise())) {
            iElement.setText(getTeamExpertise());
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element("TeamExpertise");
        initializeDomElement(lElement);
        return lElement;
    }
}
