package edu.belsavel.cobra;

import edu.belsavel.cobra.message.Request;
import edu.belsavel.cobra.message.Response;

/**
 * A small object request broker: it serves a root object under a key, knows the stub class of
 * each remote type, and carries requests to the other side and their responses back.
 */
public interface ORB {

    /** Serves the object under the key, so the other side can call it. */
    void initServer(Object iRoot, String iKey);

    /** Remote objects of the named type are represented here by the stub class. */
    void registerType(String iName, Class<? extends Stub> iStubClass, Class<?> iInterfaceClass);

    Response sendRequest(Request iRequest);
}
