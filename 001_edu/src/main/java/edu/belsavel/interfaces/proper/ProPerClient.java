package edu.belsavel.interfaces.proper;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

/**
 *
 * ProPer web client which submits proposals to the ProPer web service
 * and looks up people and institutions there.
 */
public class ProPerClient {

    /**
     * Only the text "true", in any case, enables ProPer; if the property is unset it is disabled.
     */
    private static final String PROPER_ENABLED = "proper.enabled";
    private static final String PROPER_SERVER = "proper.server";
    private static final String DEFAULT_PROPER_SERVER = "directory.example";
    
    private static final QName sQNAME = new QName("", "");
    private static final int sMaxFindPeople = 50;
    /**
     * Built with no properties, so the static methods take the server from the system property or
     * the default.
     */
    private static final ProPerClient sPROPERCLIENT = new ProPerClient(null);
    
    private final Properties fProp;

    public ProPerClient(Properties iProp) {
        fProp = iProp;
    }

    /** A client that takes the server from the system property or the default. */
    public ProPerClient() {
        this(null);
    }
    
    public static void setEnabled(boolean iEnabled) {
        System.setProperty(PROPER_ENABLED, String.valueOf(iEnabled));
    }
    
    public static boolean isEnabled() {
        return Boolean.getBoolean(PROPER_ENABLED);
    }
    
    /**
     * The server is looked up in the instance properties first, then in the system property, then
     * falls back to the default host.
     */
    private String getProPerServer() {
        String lServer = null;
    

        if (fProp != null) {
            lServer = fProp.getProperty(PROPER_SERVER);
        }
        
        if (lServer == null) {
            lServer = System.getProperty(PROPER_SERVER, DEFAULT_PROPER_SERVER);
        }

        return lServer;
    }
    
    private String getRootUrl() {
        return "https://"+getProPerServer()+"/proper/";
    }
    
    private String getRestUrl() {
        return getRootUrl() + "rest/";
    }
    
    private String getProPerURL() {
        return getRootUrl() + "profile?apt";
    }
    
    private String getProPerToken() {
        String lTicket = null;
        
        try {
            URL lURL = new URL(getRestUrl() + "getTicket");
            MessageLogger.getInstance().writeDebug(null, "Getting Proper token from URL: "+lURL);
            // The "\\A" delimiter makes the whole response body a single token.
            Scanner lScanner = new Scanner(lURL.openStream()).useDelimiter("\\A");
            // The ticket stays null if the request fails or the body is empty.
            if (lScanner.hasNext()) lTicket = lScanner.next();
            MessageLogger.getInstance().writeDebug(null, "Got token: "+(lTicket != null));
        } catch (IOException ex) {
            MessageLogger.getInstance().writeWarning(null, "Could not obtain ProPer Ticket");
        }

        return lTicket;
    }
    
    /**
     * Returns true only when the whole body is exactly "ack"; any I/O failure is logged and gives
     * false.
     */
    protected boolean isUp() {
        try {
            URL lURL = new URL(getRootUrl() + "isUp");
            Scanner lScanner = new Scanner(lURL.openStream()).useDelimiter("\\A");            
            return lScanner.next().equals("ack");
        } catch (MalformedURLException ex) {
            Logger.getLogger(ProPerClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ProPerClient.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return false;
    }
    
    /**
     * Find people known to ProPer by name.  At most sMaxFindPeople
     * people are requested.
     * 
     * @param iName A person's name or partial name
     * 
     * @return The ProPer response as an input stream
     * 
     * @throws IOException 
     */
    public InputStream findPeople(String iName) throws MalformedURLException, IOException {
        // Runs of whitespace become %20, so "Ann  Lee" is sent as "Ann%20Lee". Results are capped
        // at 50.
        URL iUrl = new URL(getRestUrl() + "findPeople?name="+iName.replaceAll("\\s+", "%20")+"&max="+sMaxFindPeople);
        return iUrl.openStream();
    }
        
    /**
     * Return the people known to ProPer for a list of unique IDs.
     * 
     * @param iUniqueIDs
     * @return ProPer output as an input stream
     * 
     * @throws IOException 
     */
    public InputStream getPeople(String iUniqueIDs) throws MalformedURLException, IOException {
        // All whitespace is dropped, so "12, 34" is sent as "12,34".
        URL iUrl = new URL(getRestUrl() + "getPeople?ids="+iUniqueIDs.replaceAll("\\s+", ""));
        return iUrl.openStream();
    }
    
    /**
     * Return the institutions known to ProPer for a list of IDs.
     * 
     * @param iIDs
     * @return ProPer output as an input stream
     * 
     * @throws IOException 
     */
    public InputStream getInstitutions(String iIDs) throws MalformedURLException, IOException {
        URL iUrl = new URL(getRestUrl() + "getInstitutions?ids="+iIDs.replaceAll("\\s+", ""));
        return iUrl.openStream();
    }
        
    /**
     * Returns the ProPer URL for creating a new person, including a ticket
     * if one could be obtained.
     *
     * @return proper URL
     */
    public static String getProPerNewAddressURL() {
        // When no ticket can be obtained, the plain profile URL is returned and no error is
        // raised.
        String lTicket = sPROPERCLIENT.getProPerToken();

        String lURL;
        if (lTicket == null) {
            lURL = sPROPERCLIENT.getProPerURL();
        } else {
            lURL = sPROPERCLIENT.getRootUrl() + "profile?apt&ticket="+lTicket;
        }

        // The ticket is masked in the log.
        MessageLogger.getInstance().writeDebug(null, "Proper New Address URL: "+(lTicket == null ? lURL : lURL.replace(lTicket, "***")));
        
        return lURL;
    }

    public static String getProPerUpdateAddressURL(String iUniqueID) {
        String lTicket = sPROPERCLIENT.getProPerToken();

        String lURL;
        if (lTicket == null) {
            lURL = sPROPERCLIENT.getProPerURL();
        } else {
            // When no ticket is obtained, the plain profile URL is returned and iUniqueID is not
            // used.
            lURL = sPROPERCLIENT.getRootUrl() + "profile?apt&id="+iUniqueID+"&ticket="+lTicket;
        }

        MessageLogger.getInstance().writeDebug(null, "Proper Update Address URL: "+(lTicket == null ? lURL : lURL.replace(lTicket, "***")));
        
        return lURL;
    }

    /**
     * Send a proposal to ProPER
     * 
     * @param iXML The proposal in XML format
     *  
     * @throws ProPerException
     */
    public static void sendProposal(String iXML) throws ProPerException {
        // When ProPer is disabled, nothing is sent and no error is raised.
        if (isEnabled()) {
            post("aptRequest/HST", iXML);
        } else {
            MessageLogger.getInstance().writeDebug(null, "Proper disabled: Not sending proposal");
        }
    }
     
    /**
     * Send a mission's proposal to ProPer, naming its proposal ID. Nothing is sent while ProPer is
     * disabled.
     */
    public void sendProposal(String iXML, String iMission, String iProposalId) throws ProPerException {
        if (isEnabled()) {
            post("aptRequest/" + iMission + "?id=" + iProposalId, iXML);
        } else {
            MessageLogger.getInstance().writeDebug(null, "Proper disabled: Not sending proposal");
        }
    }

    /**
     * The investigators ProPer holds for a mission's program, as an XML document. While ProPer is
     * disabled (as for sendProposal) nothing is asked and the answer holds no one.
     */
    public org.jdom2.Document getInvestigators(String iMission, int iProgramId) throws IOException, org.jdom2.JDOMException {
        if (!isEnabled()) {
            MessageLogger.getInstance().writeDebug(null, "Proper disabled: no investigators looked up");
            return new org.jdom2.Document(new org.jdom2.Element("people"));
        }
        URL lUrl = new URL(getRestUrl() + "getInvestigators?mission=" + iMission + "&id=" + iProgramId);
        try (InputStream lIn = lUrl.openStream()) {
            org.jdom2.input.SAXBuilder lBuilder = new org.jdom2.input.SAXBuilder();
            lBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            return lBuilder.build(lIn);
        }
    }

    private static void post(String iService, String iXML) throws ProPerException {
        try {           
            String lURL = sPROPERCLIENT.getRestUrl() + iService;
            MessageLogger.getInstance().writeDebug(null, "Proper Send Proposal URL: "+lURL);
            // The service and port both use the empty QName, so the port is looked up under the
            // same name it was added with.
            Service service = Service.create(sQNAME);
            service.addPort(sQNAME, "http://www.w3.org/2004/08/wsdl/http", lURL);
            // MESSAGE mode sends the XML as the whole HTTP body, with no SOAP envelope.
            Dispatch<Source> dispatcher = service.createDispatch(sQNAME, Source.class, Service.Mode.MESSAGE);

            Map<String, Object> requestContext = dispatcher.getRequestContext();
            requestContext.put("javax.xml.ws.http.request.method", "POST");

            dispatcher.invoke(new StreamSource(new StringReader(iXML)));
            Map<String, Object> responseContext = dispatcher.getResponseContext();
            
            Object lResponse = responseContext.get("javax.xml.ws.http.response.code"); //404, 400, 200
            MessageLogger.getInstance().writeDebug(null, "Response: "+lResponse);
            
            // On a 404, isUp separates a rejected file from a service that is down.
            if (lResponse.equals(404)) {
                if (sPROPERCLIENT.isUp()) {
                    throw new ProPerException("APT XML File Rejected by ProPer");
                } else {
                    throw new ProPerException("ProPer web service appears to be down");
                }
            } else if (lResponse.equals(500)) {
                throw new ProPerException("Internal ProPer Error: "+lResponse);
            } else if (lResponse.equals(200)) {
                // OK!
            } else {
                throw new ProPerException("Unrecognized response from ProPer: "+lResponse);
            }

        } catch (Exception ex) {
            throw new ProPerException("ProPer error - "+ex.getMessage());
        }
    }

}
