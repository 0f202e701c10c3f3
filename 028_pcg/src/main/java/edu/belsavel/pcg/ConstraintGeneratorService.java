/*
 * Builds client proxies for the remote constraint generator endpoint on top of the JAX-WS Service
 * base class. A static initializer parses the fixed WSDL address once and keeps any parse error
 * instead of throwing it, so loading the class still succeeds. Constructors without a URL fetch
 * that address through __getWsdlLocation, which rethrows the kept error. Constructors that take a
 * URL skip that check. Callers construct the service, then call getConstraintGeneratorPort to get
 * a ConstraintGenerator proxy bound to the named port.
 */
package edu.belsavel.pcg;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the constraint generator web service.
 * 
 */
@WebServiceClient(name = "ConstraintGeneratorService", targetNamespace = "http://pcg.belsavel.edu/", wsdlLocation = "http://constraints.example/Pcg-WS/ConstraintGeneratorService?wsdl")
public class ConstraintGeneratorService
    extends Service
{

    /**
     * Exactly one of this field and the exception field below is non-null: the parsed address on
     * success, or the exception on failure.
     */
    private final static URL CONSTRAINTGENERATORSERVICE_WSDL_LOCATION;
    private final static WebServiceException CONSTRAINTGENERATORSERVICE_EXCEPTION;
    private final static QName CONSTRAINTGENERATORSERVICE_QNAME = new QName("http://pcg.belsavel.edu/", "ConstraintGeneratorService");

    static {
        // Results go into locals first so that each blank final static field is assigned exactly
        // once, after the try, as Java requires.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://constraints.example/Pcg-WS/ConstraintGeneratorService?wsdl");
        } catch (MalformedURLException ex) {
            // Wrapping the checked MalformedURLException in the unchecked WebServiceException lets
            // the constructors surface it without a throws clause.
            e = new WebServiceException(ex);
        }
        CONSTRAINTGENERATORSERVICE_WSDL_LOCATION = url;
        CONSTRAINTGENERATORSERVICE_EXCEPTION = e;
    }

    /**
     * Fails with the stored exception if the built-in address did not parse.
     */
    public ConstraintGeneratorService() {
        super(__getWsdlLocation(), CONSTRAINTGENERATORSERVICE_QNAME);
    }

    public ConstraintGeneratorService(WebServiceFeature... features) {
        super(__getWsdlLocation(), CONSTRAINTGENERATORSERVICE_QNAME, features);
    }

    /**
     * A caller-supplied location is passed straight to the base class, so a failed built-in
     * address does not affect this path.
     */
    public ConstraintGeneratorService(URL wsdlLocation) {
        super(wsdlLocation, CONSTRAINTGENERATORSERVICE_QNAME);
    }

    public ConstraintGeneratorService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, CONSTRAINTGENERATORSERVICE_QNAME, features);
    }

    public ConstraintGeneratorService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ConstraintGeneratorService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ConstraintGenerator
     */
    @WebEndpoint(name = "ConstraintGeneratorPort")
    public ConstraintGenerator getConstraintGeneratorPort() {
        return super.getPort(new QName("http://pcg.belsavel.edu/", "ConstraintGeneratorPort"), ConstraintGenerator.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ConstraintGenerator
     */
    @WebEndpoint(name = "ConstraintGeneratorPort")
    public ConstraintGenerator getConstraintGeneratorPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://pcg.belsavel.edu/", "ConstraintGeneratorPort"), ConstraintGenerator.class, features);
    }

    private static URL __getWsdlLocation() {
        // The same stored instance is rethrown on every call, so every construction without a URL
        // fails the same way.
        if (CONSTRAINTGENERATORSERVICE_EXCEPTION!= null) {
            throw CONSTRAINTGENERATORSERVICE_EXCEPTION;
        }
        return CONSTRAINTGENERATORSERVICE_WSDL_LOCATION;
    }

}
