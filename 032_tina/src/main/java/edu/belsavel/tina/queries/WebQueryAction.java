/*
 * Starts a web computation by handing the controller's query manager to its beginQuery; the
 * description names the computation through its toString. The cast needs the controller to be an
 * AbstractTinaController.
 */
package edu.belsavel.tina.queries;

import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.actions.TinaAction;

/**
 * Starts a web computation through the controller's query manager.
 */
public class WebQueryAction extends TinaAction {

    private final WebComputation<?> fComputation;

    public WebQueryAction(WebComputation<?> iComputation) {
        fComputation = iComputation;
    }

    @Override
    public void performAction(TinaController iController) {
        fComputation.beginQuery(((AbstractTinaController) iController).getQueryManager());
    }

    @Override
    public String getActionDescription() {
        return "Query " + fComputation;
    }
}
