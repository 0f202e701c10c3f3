/*
 * Callback interface that receives a RequestEvent once a request has completed.
 */
package edu.belsavel.utilities;

import java.util.EventListener;

public interface RequestEventListener extends EventListener {

    void requestCompleted(RequestEvent iRequestEvent);

}
