package edu.belsavel.jwst.apt.view.msa;

/**
 * An element that knows the source selection its MSA views share.
 */
public interface MsaSourceContextProvider {

    /**
     * The shared selection, or null when there is none.
     */
    MsaSourceContext getSourceContext();
}
