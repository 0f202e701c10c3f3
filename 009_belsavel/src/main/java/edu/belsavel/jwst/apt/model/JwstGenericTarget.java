/*
 * Models a JWST generic target, one described by criteria text instead of a fixed position. The
 * constructor sets help text and the name pattern, and it exposes number, name, comments and
 * criteria as properties in that order. The target reports no fluxes. It can also be built from an
 * XML element, loading that element's values after the defaults are set up.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstGenericTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

import org.jdom2.Element;

@SuppressWarnings("serial")
public class JwstGenericTarget extends GenericTarget implements JwstTarget {

    static {
        FormFactory.registerFormBuilder(JwstGenericTarget.class, new JwstGenericTargetFormBuilder());
    }

    public JwstGenericTarget() {

        setupFields();
        setProperties(new TinaField[]{(TinaField) fNumber, (TinaField) fName, (TinaField) fComments, fCriteria});
        Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));
        Cosi.completeInitialization(this, JwstGenericTarget.class);
    }

    public JwstGenericTarget(Element iDomElement) {
        // The no-arg constructor runs first. Along this path completeInitialization is therefore
        // called once there and again after loading from the element.
        this();
        // A null element leaves only the defaults.
        if (iDomElement != null) {
            initializeFromDom(iDomElement);
        }
        Cosi.completeInitialization(this, JwstGenericTarget.class);
    }


    @Override
    public JwstProposalSpecification getTinaDocument() {
        // The result is cast to the JWST proposal type.
        return (JwstProposalSpecification) super.getTinaDocument();
    }


    public FluxInformation getFluxInformation() {
        // Every generic target returns the same shared constant with no fluxes.
        return JwstFluxInformation.NO_FLUXES;
    }


    @Override
    public List<String> getLegalCategories() {
        // The JwstTarget defaults are selected explicitly for both category methods.
        return JwstTarget.super.getLegalCategories();
    }


    @Override
    public List<String> getValidDescriptions(String iCat) {
        return JwstTarget.super.getValidDescriptions(iCat);
    }

    public void updateAfterCloning(TinaDocumentElement iClone) {
    }

    private void setupFields() {
        fNumber.setHelpInfo(JwstHelpInfo.GEN_TARGNUM);
        fName.setHelpInfo(JwstHelpInfo.GEN_TARGNAME);
        fName.setRE(sJwstStyleTargetNameRegex, "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. " +
                "Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
        fName.setUpperCase(false);
        fComments.setHelpInfo(JwstHelpInfo.GEN_COMMENTS);
        fCriteria.setHelpInfo(JwstHelpInfo.GEN_CRITERIA);
    }

}
