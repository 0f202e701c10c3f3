/**
 * Exports the PRD package and its msa subpackage, depends on XML, AWT geometry, Guava, FITS,
 * Jackson and sibling project modules, and loads JwstPrdManager providers as a service.
 */
module edu.belsavel.jwst.prd {

    requires edu.belsavel.siaf;

    requires java.desktop;
    requires edu.belsavel.utilities;
    requires com.google.common;

    requires java.xml;
    requires edu.belsavel.CoSI;
    requires edu.belsavel.apt.utilities;
    requires nom.tam.fits;
    requires java.logging;
    requires com.fasterxml.jackson.databind;

    exports edu.belsavel.jwst.prd;
    exports edu.belsavel.jwst.prd.msa;

    uses edu.belsavel.jwst.prd.JwstPrdManager;
}
