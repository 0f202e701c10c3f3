package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * A named set of the sources of one MSA catalog: the catalog itself, or a set chosen from it.
 */
public interface MsaCandidateSet extends Iterable<MsaSource> {

    List<MsaSource> getSources();

    /**
     * The catalog the sources come from.
     */
    MsaCatalog getCatalog();

    String getName();

    void setName(String iName);

    /**
     * A candidate set that is an element of the document, holding the sets made from it.
     */
    interface TinaDocumentElementSet extends MsaCandidateSet, TinaDocumentElement {

        Iterable<TinaDocumentElementSet> getSubSets();
    }
}
