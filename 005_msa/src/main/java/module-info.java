/**
 * Declares the MSA module with its dependencies and exported instrument packages, and provides the
 * MSA implementation of the PRD manager service.
 */
module edu.belsavel.msa
{
    requires edu.belsavel.libmpt;
    requires edu.belsavel.siaf;
    requires java.desktop;
    requires jama;
    requires edu.belsavel.jwst.prd;
    requires com.google.common;

    exports edu.belsavel.jwst.msa.instrument;
    exports edu.belsavel.jwst.msa.instrument.quadrants;
    exports edu.belsavel.jwst.msa.instrument.locations;

    provides edu.belsavel.jwst.prd.JwstPrdManager with edu.belsavel.jwst.msa.prd.MsaInstrumentPrd;
}
