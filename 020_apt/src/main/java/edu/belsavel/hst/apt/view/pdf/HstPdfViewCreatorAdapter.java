/*
 * Base for HST PDF view creators: the constructor reads the proposal information once from the
 * proposal specification, throwing NullPointerException if it is null, and getProposalInformation
 * returns that stored HST-typed value.
 */
package edu.belsavel.hst.apt.view.pdf;

import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;

import java.util.Objects;

public abstract class HstPdfViewCreatorAdapter extends PdfViewCreatorAdapter<HstProposalSpecification> {
    
    private final HstProposalInformation fPropInfo;
    
    public HstPdfViewCreatorAdapter(HstProposalSpecification iProposalSpec, boolean iAnonymous) {
        super(iProposalSpec, iAnonymous);
        fPropInfo = Objects.requireNonNull(getProposalSpec().getProposalInformation());
    }

    @Override
    protected HstProposalInformation getProposalInformation() {
        assert fPropInfo != null;
        return fPropInfo;
    }
    
}
