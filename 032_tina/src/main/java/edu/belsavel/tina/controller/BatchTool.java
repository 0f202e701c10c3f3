package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * A tool that Run All Tools can run over the selected elements. The controller walks the
 * elements and hands each one of the handled classes to batchProcess.
 */
public interface BatchTool extends TinaToolController {

    /**
     * @return the element classes this tool processes
     */
    Class[] getBatchProcessingClasses();

    void startingBatchProcess(List<TinaDocumentElement> iElements);

    void batchProcess(TinaDocumentElement iElement);

    void endingBatchProcess(List<TinaDocumentElement> iElements);
}
