/*
 * Sends a named collection of catalogue sources to each SourceVisualizer tool on the controller.
 * The candidate-set constructor takes the set's name, defaulting to "Unnamed set", together with
 * its sources. The other constructor keeps only the elements that implement the toolinterfaces
 * Source type. performAction logs an error and stops on an empty collection; otherwise it makes
 * each visualizer active and schedules visualizeSources on the Swing event thread.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

public class VisualizeSourcesAction extends TinaAction {

    private final String fName;
    private final Iterable<? extends Source> fSources;

    public VisualizeSourcesAction(MsaCandidateSet iSources) {
        Preconditions.checkNotNull(iSources, "Coordinate set must exist.");
        fName = iSources.getName() == null ? "Unnamed set" : iSources.getName();
        fSources = iSources.getSources();
    }


    public VisualizeSourcesAction(String iName, Iterable<? extends edu.belsavel.libmpt.catalogs.Source> iSources) {
        fName = Preconditions.checkNotNull(iName, "Name must be present.");
        Preconditions.checkNotNull(iSources, "Coordinate set must exist.");
        // Elements that are not toolinterfaces Source instances, including nulls (isInstance
        // returns false for them), are dropped, so the result can be empty even when the input is
        // not.
        Stream<Source> sourceStream = Lists.newArrayList(iSources).stream().filter(Source.class::isInstance).map(Source.class::cast);
        fSources = sourceStream.collect(Collectors.toList());
    }

    @Override
    public void performAction(TinaController iController) {
        try {
            // An empty collection is logged as an error and nothing is sent to any tool.
            if (!fSources.iterator().hasNext()) {
                MessageLogger.getInstance().writeError("VisualizeSourcesAction", "Should not be called on empty source sets.");
                return;
            }
            Collection<SourceVisualizer> lVisualizers = iController.getToolsOfType(SourceVisualizer.class);
            for (SourceVisualizer lV : lVisualizers) {
                iController.setActiveTool((TinaToolController) lV);
                // Each lambda captures its own visualizer, so every tool receives the same sources
                // and name.
                SwingUtilities.invokeLater(() -> lV.visualizeSources(fSources, fName));
            }
        } catch (OutOfMemoryError ex) {
            TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
        }
    }

    public String getActionDescription() {
        return "Sending sources to Aladin";
    }


}
