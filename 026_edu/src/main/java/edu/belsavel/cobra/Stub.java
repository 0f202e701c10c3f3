/*
 * Base for client-side proxies: a subclass holds an ORB and a remote object ID, builds a Request
 * naming that ID, its class and a method, sends it through the ORB and returns just the response
 * value. OrbImpl creates subclasses reflectively through an (ORB, String) constructor, and the
 * class name stays null unless setClass is called.
 */
package edu.belsavel.cobra;

import edu.belsavel.cobra.message.Request;

public abstract class Stub {
  private final ORB orb;
  private final String objectId;
  private String clazz;

  protected Stub(final ORB iOrb, final String iObjectId) {
    orb = iOrb;
    objectId = iObjectId;
  }

  protected void setClass(final String iClass) {
    clazz = iClass;
  }

  public Object sendRequest(final String iMethod) {
    return orb.sendRequest(makeRequest(iMethod)).getValue();
  }

  public Object sendRequest(final String iMethod, final Object[] iParameters, final String[] iParameterClasses) {
    return orb.sendRequest(makeRequest(iMethod, iParameters, iParameterClasses)).getValue();
  }

  private Request makeRequest(final String iMethod) {
    return new Request(objectId, clazz, iMethod);
  }

  private Request makeRequest(final String iMethod, final Object[] iParameters, final String[] iParameterClasses) {
    return new Request(objectId, clazz, iMethod, iParameters, iParameterClasses);
  }
}
