/*
 * Base for the JWST PDF views: it passes the proposal and anonymity flag up to the generic PDF
 * adapter and caches the proposal's information once at construction, so getProposalInformation
 * returns that cached value.
 */
package edu.belsavel.jwst.apt.view.pdf;

import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;

import java.util.Objects;

public abstract class JwstPdfViewCreatorAdapter extends PdfViewCreatorAdapter<JwstProposalSpecification> {


    final JwstProposalInformation fPropInfo;

    public JwstPdfViewCreatorAdapter(JwstProposalSpecification iProposalSpec, boolean iAnonymous) {
        super(iProposalSpec, iAnonymous);

        // requireNonNull throws NullPointerException when the proposal has no information, so
        // construction fails early and the final field is never null afterwards.
        fPropInfo = Objects.requireNonNull(getProposalSpec().getProposalInformation());
    }


    /**
     * Returns JwstProposalInformation that will be used for adding proposal information.
     *
     * @return the proposal information of the proposal
     */
    @Override
    protected JwstProposalInformation getProposalInformation() {
        assert (fPropInfo != null);
        return fPropInfo;
    }

    protected String getProposalId() {
        return getProposalSpec().getProposalID();
    }




}
