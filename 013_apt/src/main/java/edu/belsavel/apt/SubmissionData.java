/*
 * Holds the state of a proposal submission as string attributes in a ToolData store and converts
 * that state to and from a JDOM element. Setters and getters read and write keys in the store, and
 * counters and flags are parsed from their stored text with fallbacks. newSubmissionLogBlock and
 * appendSubmissionLogEntry grow a text log. submissionWasSuccessful records a hash of the comments
 * so that submissionCommentsNeedUpdate can tell whether they are unchanged since then.
 * addUsageProfileElement builds a system-information element from JVM properties, cached /etc
 * release data and screen modes, and getDomElement moves that element into its output.
 */
package edu.belsavel.apt;

import edu.belsavel.tina.model.ToolData;
import edu.belsavel.utilities.jdombinding.JdomBinding;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Parent;

/**
 * Each concrete subclass decides the root element name written by getDomElement and the name under
 * which the diagnostic justification is stored, both in the ToolData store and as an XML child.
 */
public abstract class SubmissionData implements JdomBinding
{
    /* XML attributes/elements */
    protected static final String SUBMISSIONCOMMENTS = "SubmissionComments";
    /**
     * Key for the hash of the comments as they stood at the last successful submission or as
     * loaded; submissionCommentsNeedUpdate compares against it.
     */
    protected static final String SUBMISSIONCOMMENTSCHECKSUM = "SubmissionCommentsCheckSum";
    protected static final String SUBMISSIONLOG = "SubmissionLog";
    protected static final String APTVERSION = "AptVersion";
    protected static final String INCLUDESYSINFO = "IncludeSysInfo";
    protected static final String SUBMISSIONCOUNTER = "SubmissionCounter";
    protected static final String SUCCESSCOUNTER = "SubmissionSuccessCounter";
    protected static final String HASERRORS = "HasErrors";
    protected static final String CYCLE = "Cycle";
    protected static final String NOTIFICATIONADDRESS = "NotificationAddress";
    protected static final String ASSIGNEDID = "AssignedID";
    protected static final String SUBMISSIONMODE = "SubmissionMode";
    protected static final String ERRORTEXT = "ErrorText";
    protected static final String DDPROPOSALBUTTON = "DDProposalButton";
    protected static final String JWSTJOINTPROGRAMBUTTON = "JWSTJointProposalsProgramButton";
    
    /**
     * The XML name of the element containing the system information.
     */
    protected static final String SYSTEM_INFORMATION = "SystemInformation";
    
    
    
    /**
     * Submission data, kept as attributes.
     */
    protected ToolData fToolData = new ToolData();
    
    
    /**
     * The XML JDOM element containing the system information of the machine
     * running APT.  It is built by <code>addUsageProfileElement</code> or
     * read back by <code>initializeFromDom</code>.
     */
    protected Element fSysInfo = null;
    
    
    /**
     * The cached word that describes the operating system distribution (e.g.,
     * Fedora, Redhat, etc.)
     */
    private static String flinuxDistribution = null;
    
    
    /**
     * The cached word that describes the operating system version
     */
    private static String flinuxVersion = null;
    
    
    /**
     * Whether the Linux information has already been gathered
     */
    private static boolean flinuxInfoGathered = false;
    
    
    public SubmissionData()
    {
        // Empties the ToolData made by the field initializer, so a new object starts with no
        // attributes and every getter returns its default; clear is final, so this call cannot run
        // subclass code before the subclass is initialized.
        clear();
    }
    
    
    /**
     * Clears fToolData.
     */
    public final void clear()
    {
        fToolData.clear();
    }
    
    
    /**
     * @return ToolData object to which this object's data is written
     */
    public ToolData getToolData()
    {
        return fToolData;
    }
    
    public void setToolData(ToolData iToolData)
    {
        // Replaces the store that every getter and setter uses from now on; fSysInfo is kept as it
        // was.
        fToolData = iToolData;
    }
    
    public void setAptVersion(String aptVersion)
    {
        fToolData.putAttribute(APTVERSION, aptVersion);
    }
    
    public void setSubmissionComments(String submissionComments)
    {
        // Comments are trimmed before storing, so the checksum is always taken over the trimmed
        // text; a null argument throws NullPointerException here.
        fToolData.putAttribute(SUBMISSIONCOMMENTS, submissionComments.trim());
    }
    
    private void setSubmissionCommentsCheckSum(String checkSum)
    {
        fToolData.putAttribute(SUBMISSIONCOMMENTSCHECKSUM, checkSum);
    }
    
    protected void setSubmissionLog(String submissionLog)
    {
        fToolData.putAttribute(SUBMISSIONLOG, submissionLog);
    }
    
    public void newSubmissionLogBlock()
    {
        // The counter is incremented before the header is built, so the header carries the new
        // attempt number: with an empty log and a counter of 0, the log becomes the single line
        // "----- Attempting Submission 1 (<current time>) -----".
        incrementSubmissionCounter();
        String log = getSubmissionLog();
        StringBuilder sb = new StringBuilder(log);
        // A blank line separates a new block from earlier ones, but no leading newline is added to
        // an empty log.
        if (!log.isEmpty()) {
            sb.append("\n\n");
        }
        sb.append("----- Attempting Submission ").append(getSubmissionCounter());
        sb.append(" (").append(Calendar.getInstance().getTime().toString()).append(")");
        sb.append(" -----");
        setSubmissionLog(sb.toString());
    }
    
    public void appendSubmissionLogEntry(String logEntry)
    {
        StringBuilder sb =  new StringBuilder(getSubmissionLog());
        // Each entry goes on a new line indented by two spaces, under the most recent block
        // header; no header is required first.
        sb.append("\n  ").append(logEntry);
        setSubmissionLog(sb.toString());
    }
    
    public void setIncludeSysInfo(Boolean inclSysInfo)
    {
        // The argument is a Boolean object, so String.valueOf takes its Object form: null is
        // stored as the text "null", which getIncludeSysInfo later parses as false rather than
        // null.
        fToolData.putAttribute(INCLUDESYSINFO, String.valueOf(inclSysInfo));
    }
    
    public void setHasErrors(boolean errors)
    {
        fToolData.putAttribute(HASERRORS, String.valueOf(errors));
    }
    
    /**
     * Set the number of submissions attempted
     * @param counter
     */
    public void setSubmissionCounter(int counter)
    {
        // Counters are stored as decimal text, and getSubmissionCounter and getSuccessCounter
        // parse them back.
        fToolData.putAttribute(SUBMISSIONCOUNTER, String.valueOf(counter));
    }
    
    /**
     * Set the number of successful submissions
     * @param successCounter
     */
    public void setSuccessCounter(int successCounter)
    {
        fToolData.putAttribute(SUCCESSCOUNTER, String.valueOf(successCounter));
    }
    
    public String getNotificationAddress()
    {
        // Returns the empty string, not null, when no address is stored.
        return fToolData.getAttribute(NOTIFICATIONADDRESS, "");
    }
    
    public void setNotificationAddress(String notificationAddress)
    {
        fToolData.putAttribute(NOTIFICATIONADDRESS, notificationAddress);
    }
    
    public void incrementSubmissionCounter()
    {
        // A missing or non-numeric counter reads as 0, so the first call stores "1".
        setSubmissionCounter(getSubmissionCounter()+1);
    }
    
    public void submissionWasSuccessful()
    {
        // Bumps the success count and stores the hash of the current comments, which
        // submissionCommentsNeedUpdate later compares against.
        setSuccessCounter(getSuccessCounter()+1);
        fToolData.putAttribute(SUBMISSIONCOMMENTSCHECKSUM, computeSubmissionCommentsCheckSum());
    }
    
    public boolean submissionCommentsNeedUpdate()
    {
        String currentCheckSum = fToolData.getAttribute(SUBMISSIONCOMMENTSCHECKSUM, null);
        String comments = getSubmissionComments();
        String checkSum = computeSubmissionCommentsCheckSum();
        // True only when there are comments and their hash equals the stored one. Example: a
        // successful submission with comments "abc" stores "96354". Left as "abc", this returns
        // true; edited to "abcd", the hashes differ and it returns false. With no comments it
        // returns false whatever is stored, and a null stored hash never matches.
        return !comments.isEmpty() && checkSum.equals(currentCheckSum);
    }
    
    private String computeSubmissionCommentsCheckSum()
    {
        // The checksum is the decimal String.hashCode of the stored comments; with none stored it
        // is the hash of the empty string, "0".
        return String.valueOf(getSubmissionComments().hashCode());
    }
    
    /**
     * Set the proposal cycle.
     * @param cycle
     */
    public void setSubmissionCycle(String cycle)
    {
        fToolData.putAttribute(CYCLE, cycle);
    }
    
    public String getAptVersion()
    {
        return fToolData.getAttribute(APTVERSION, "");
    }
    
    public String getSubmissionComments()
    {
        return fToolData.getAttribute(SUBMISSIONCOMMENTS, "");
    }
    
    private String getSubmissionCommentsCheckSum()
    {
        // Unlike the public getters, this returns null when the value is absent, which
        // initializeFromDom uses to detect input without a stored hash.
        return fToolData.getAttribute(SUBMISSIONCOMMENTSCHECKSUM, null);
    }
    
    protected String getSubmissionLog()
    {
        return fToolData.getAttribute(SUBMISSIONLOG, "");
    }
    
    public Boolean getIncludeSysInfo()
    {
        String includeSysInfo = fToolData.getAttribute(INCLUDESYSINFO, null);
        // Three states: null when never set; otherwise true only for text equal to "true",
        // ignoring case.
        return (includeSysInfo == null) ? null : Boolean.parseBoolean(includeSysInfo);
    }
    
    public boolean hasErrors()
    {
        // A missing value becomes the empty string, which parses as false.
        return Boolean.parseBoolean(fToolData.getAttribute(HASERRORS, ""));
    }
    
    public int getSubmissionCounter()
    {
        int counter;
        try {
            // An absent counter defaults to "0"; text that is not an integer, such as "" or "3.5",
            // also yields 0 instead of throwing.
            counter = Integer.parseInt(fToolData.getAttribute(SUBMISSIONCOUNTER, "0"));
        } catch (NumberFormatException nfe) {
            counter = 0;
        }
        return counter;
    }
    
    public int getSuccessCounter()
    {
        int counter;
        try {
            counter = Integer.parseInt(fToolData.getAttribute(SUCCESSCOUNTER, "0"));
        } catch (NumberFormatException nfe) {
            counter = 0;
        }
        return counter;
    }
    
    /**
     * Get the proposal cycle.
     */
    public String getSubmissionCycle()
    {
        return fToolData.getAttribute(CYCLE, "");
    }
    
    
    
    public String getDiagnosticJustification()
    {
        // The key comes from the subclass, so each kind of submission data stores its
        // justification under its own name.
        return fToolData.getAttribute(getDiagnosticJustificationXMLTag(), "");
    }
    
    public void setDiagnosticJustification(String diagnosticJustification)
    {
        fToolData.putAttribute(getDiagnosticJustificationXMLTag(), diagnosticJustification);
    }
    
    /**
     * The user mode the submission was made in ("BelsaVel" for staff, else empty).
     */
    public void setSubmissionMode(String iMode)
    {
        fToolData.putAttribute(SUBMISSIONMODE, iMode);
    }

    /**
     * The text of the errors the proposal had when submitted, one a line.
     */
    public void setErrorText(String iErrorText)
    {
        fToolData.putAttribute(ERRORTEXT, iErrorText);
    }

    /**
     * The user's last answers in the justification dialog of a JWST Phase I submission.
     */
    public String getDDProposalButtonValue()
    {
        return fToolData.getAttribute(DDPROPOSALBUTTON, "");
    }

    public void setDDProposalButtonValue(String iValue)
    {
        fToolData.putAttribute(DDPROPOSALBUTTON, iValue);
    }

    public String getJWSTJointProposalsProgramButtonValue()
    {
        return fToolData.getAttribute(JWSTJOINTPROGRAMBUTTON, "");
    }

    public void setJWSTJointProposalsProgramButtonValue(String iValue)
    {
        fToolData.putAttribute(JWSTJOINTPROGRAMBUTTON, iValue);
    }

    public String getAssignedID()
    {
        // Returns null rather than empty when unset, so getDomElement writes the AssignedID
        // attribute only after an ID has been stored.
        return fToolData.getAttribute(ASSIGNEDID, null);
    }
    
    public void setAssignedID(String assignedID)
    {
        fToolData.putAttribute(ASSIGNEDID, assignedID);
    }
    
    /**
     * @return The XML name of the submission data element.
     */
    public abstract String getXMLTag();
    
    
    /**
     * @return The XML name for the diagnostic justification.
     */
    public abstract String getDiagnosticJustificationXMLTag();
    
    
    
    
    /**
     * Collect all the usage profile data.
     */
    protected void addUsageProfileElement()
    {
        // Each call replaces any earlier element, including one loaded by initializeFromDom;
        // getDomElement later moves it into its output.
        fSysInfo = new Element(SYSTEM_INFORMATION);
        
        // If the user has agreed to include OS and JAVA information for their submission,
        // add those elements.
        //
        if (getIncludeSysInfo() != null && getIncludeSysInfo()) {
            // Each property falls back to "not available" when the JVM does not define it.
            fSysInfo.setAttribute("os.arch", System.getProperty("os.arch", "not available"));
            fSysInfo.setAttribute("os.name", System.getProperty("os.name", "not available"));
            fSysInfo.setAttribute("os.version", System.getProperty("os.version", "not available"));
            fSysInfo.setAttribute("java.version", System.getProperty("java.version", "not available"));
            // Maximum heap is reported in whole megabytes by integer division: 2147483648 bytes
            // gives "2048".
            fSysInfo.setAttribute("Runtime.maxMemory", new Long(Runtime.getRuntime().maxMemory() / (1024 * 1024)).toString());
            
            // Distribution and version come from the static cache that gatherLinuxInfo fills on
            // first use; when no /etc file matches, both stay null and are reported as "not
            // available".
            if (getLinuxDistribution() != null) {
                fSysInfo.setAttribute("linux.distribution", getLinuxDistribution());
            }
            else {
                fSysInfo.setAttribute("linux.distribution", "not available");
            }
            if (getLinuxVersion() != null) {
                fSysInfo.setAttribute("linux.version", getLinuxVersion());
            }
            else {
                fSysInfo.setAttribute("linux.version", "not available");
            }
            
            // This stores an empty string when running headless.
            fSysInfo.setAttribute("screens", getScreenSizes());
        }
        
        // Otherwise, if they have declined to send this information, include an
        // element saying that that information is unavailable but include the
        // same attributes.
        //
        else {
            fSysInfo.setAttribute("os.arch", "not given");
            fSysInfo.setAttribute("os.name", "not given");
            fSysInfo.setAttribute("os.version", "not given");
            fSysInfo.setAttribute("java.version", "not given");
            fSysInfo.setAttribute("linux.distribution", "not given");
            fSysInfo.setAttribute("linux.version", "not given");
            fSysInfo.setAttribute("screens", "not given");
        }
    }
    
    /**
     * Initialize this object with data from an Element containing all
     * the Element(s) and Attribute(s) that were set when exporting.
     *
     * Attributes read: AptVersion, SubmissionCounter, SubmissionSuccessCounter,
     * HasErrors, AssignedID, IncludeSysInfo, Cycle and NotificationAddress.
     * Child elements read: SubmissionCommentsCheckSum, SubmissionComments,
     * SubmissionLog, SystemInformation and the diagnostic justification.
     *
     * @param el
     */
    public void initializeFromDom(Element el)
    {
        Attribute att = el.getAttribute(APTVERSION);
        if (att != null) {
            setAptVersion(att.getValue());
        }
        
        att = el.getAttribute(SUBMISSIONCOUNTER);
        System.out.println("getting submission counter: "+att);
        if (att != null) {
            try {
                // getIntValue throws when the text is not an integer; the exception is ignored, so
                // the counter keeps its previous value, which is 0 on a fresh object.
                setSubmissionCounter(att.getIntValue());
            } catch (Exception e) {
                ; // ignore exception
            }
        }
        att = el.getAttribute(SUCCESSCOUNTER);
        if (att != null) {
            try {
                setSuccessCounter(att.getIntValue());
            } catch (Exception e) {
                ; // ignore exception
            }
        }
        att = el.getAttribute(HASERRORS);
        if (att != null) {
            try {
                // getBooleanValue accepts only a few textual forms; anything else leaves the flag
                // unchanged.
                setHasErrors(att.getBooleanValue());
            } catch (Exception e) {
                ; // ignore exception
            }
        }
        
        att = el.getAttribute(ASSIGNEDID);
        // An empty ID is skipped, so getAssignedID keeps returning null and getDomElement omits
        // the attribute.
        if (att != null && !"".equals(att.getValue())) {
            setAssignedID(att.getValue());
        }
        
        // The stored checksum is read before the comments so that the check below can tell whether
        // the input carried one.
        if (el.getChild(SUBMISSIONCOMMENTSCHECKSUM) != null) {
            setSubmissionCommentsCheckSum(el.getChildText(SUBMISSIONCOMMENTSCHECKSUM));
        }
        
        if (el.getChild(SUBMISSIONCOMMENTS) != null) {
            // Comments pass through setSubmissionComments and are therefore trimmed.
            setSubmissionComments(el.getChildText(SUBMISSIONCOMMENTS));
            // Backwards compatibility code.
            if (getSubmissionCommentsCheckSum() == null) {
                // When the input had no checksum element, the hash of the comments just loaded is
                // stored, so submissionCommentsNeedUpdate treats those comments as unchanged.
                setSubmissionCommentsCheckSum(computeSubmissionCommentsCheckSum());
            }
        }
        if (el.getChild(SUBMISSIONLOG) != null) {
            setSubmissionLog(el.getChildText(SUBMISSIONLOG));
        }
        
        if (el.getAttribute(INCLUDESYSINFO) != null) {
            // The system-information child is taken only when the IncludeSysInfo attribute exists;
            // if that child is absent, fSysInfo becomes null and getDomElement writes no system
            // information. The element stays attached to the input document until getDomElement
            // detaches it.
            setIncludeSysInfo(new Boolean(el.getAttribute(INCLUDESYSINFO).getValue()));
            fSysInfo = el.getChild(SYSTEM_INFORMATION);
        }
        
        if (el.getAttribute(CYCLE) != null) {
            setSubmissionCycle(el.getAttribute(CYCLE).getValue());
        }
        
        if (el.getChild(getDiagnosticJustificationXMLTag()) != null) {
            setDiagnosticJustification(el.getChildText(getDiagnosticJustificationXMLTag()));
        }
        
        if (el.getAttribute(NOTIFICATIONADDRESS) != null) {
            setNotificationAddress(el.getAttribute(NOTIFICATIONADDRESS).getValue());
        }

        // These three keys are copied as raw text without setters, matching the loop in
        // getDomElement.
        for (String lKey : new String[] {SUBMISSIONMODE, DDPROPOSALBUTTON, JWSTJOINTPROGRAMBUTTON}) {
            if (el.getAttribute(lKey) != null) {
                fToolData.putAttribute(lKey, el.getAttributeValue(lKey));
            }
        }
        if (el.getChild(ERRORTEXT) != null) {
            setErrorText(el.getChildText(ERRORTEXT));
        }
    }
    
    public Element getDomElement()
    {
        // Builds a fresh root element named by the subclass; the counters and the error flag are
        // always written, as 0, 0 and false when unset.
        Element main = new Element(getXMLTag());
        main.setAttribute(APTVERSION, getAptVersion());
        main.setAttribute(SUBMISSIONCOUNTER, "" + getSubmissionCounter());
        main.setAttribute(SUCCESSCOUNTER, "" + getSuccessCounter());
        main.setAttribute(HASERRORS, "" + hasErrors());
        
        // getSubmissionCycle returns "" rather than null when unset, so the Cycle attribute is
        // written in every case, possibly empty.
        if (getSubmissionCycle() != null) {
            main.setAttribute(CYCLE, "" + getSubmissionCycle());
        }
        
        if (fSysInfo != null) {
            // A JDOM element can have only one parent, so fSysInfo is first detached from any
            // document it came from, such as the input read by initializeFromDom or an earlier
            // result of this method; that earlier owner loses the child.
            Parent tParent  = fSysInfo.getParent();
            if (tParent != null) {
                tParent.removeContent(fSysInfo);
            }
            main.addContent(fSysInfo);
        }
        
        main.addContent(new Element(SUBMISSIONCOMMENTS).setText(getSubmissionComments()));
        // The written checksum is recomputed from the current comments rather than copied from the
        // stored value.
        main.addContent(new Element(SUBMISSIONCOMMENTSCHECKSUM).setText(computeSubmissionCommentsCheckSum()));
        main.addContent(new Element(SUBMISSIONLOG).setText(getSubmissionLog()));
        
        if (getIncludeSysInfo() != null) {
            main.setAttribute(INCLUDESYSINFO, String.valueOf(getIncludeSysInfo()));
        }
        
        // The justification element is always added, and is empty when none is stored.
        main.addContent(new Element(getDiagnosticJustificationXMLTag()).setText(getDiagnosticJustification()));
        
        // getNotificationAddress returns "" when unset, so this attribute is always present.
        if (getNotificationAddress() != null) {
            main.setAttribute(NOTIFICATIONADDRESS, getNotificationAddress());
        }
        
        if (getAssignedID() != null) {
            main.setAttribute(ASSIGNEDID, getAssignedID());
        }

        // Only keys that were stored are written, so absent keys stay absent after a round trip
        // through initializeFromDom.
        for (String lKey : new String[] {SUBMISSIONMODE, DDPROPOSALBUTTON, JWSTJOINTPROGRAMBUTTON}) {
            if (fToolData.getAttribute(lKey, null) != null) {
                main.setAttribute(lKey, fToolData.getAttribute(lKey, null));
            }
        }
        if (fToolData.getAttribute(ERRORTEXT, null) != null) {
            // ErrorText is written as a child element, and initializeFromDom reads it back with
            // getChildText.
            main.addContent(new Element(ERRORTEXT).setText(fToolData.getAttribute(ERRORTEXT, null)));
        }
        
        return main;
    }
    
    // Gather Linux information, if it is needed.
    //
    private static void gatherLinuxInfo()
    {
        // The flag is set before any work, so the scan runs at most once per JVM, even when no
        // file matches or reading fails; later calls return the cached values, possibly null.
        if (!flinuxInfoGathered) {
            flinuxInfoGathered = true;
            File etcDir = new File("/etc");
            String[] fileList = etcDir.list();
            
            if (fileList != null) {
                for (int i = 0; (i != fileList.length); ++i) {
                    // Every /etc entry ending in "-release" is examined. Each one that parses
                    // overwrites the cached values, so the last match in File.list's unspecified
                    // order wins.
                    if (fileList[i].endsWith("-release")) {
                        String releaseInfo = null;
                        
                        try {
                            BufferedReader in = new BufferedReader(new FileReader("/etc/" + fileList[i]));
                            // Only the first line of the file is used; any read error leaves
                            // releaseInfo null and the file is skipped.
                            releaseInfo = in.readLine();
                            in.close();
                        }
                        catch (Throwable t) {
                            // Deliberately ignored.
                            //
                        }
                        if (releaseInfo != null) {
                            // Look for " release " because it occurs in "Fedora release".
                            //
                            int index = releaseInfo.indexOf(" release ");
                            String distribution = null;
                            String version = null;
                            int tagLength = 0;
                            
                            if (index >= 0) {
                                // 9 is the length of " release ", so the version starts just after
                                // it: "Xyz release 9.1" gives distribution "Xyz" and version
                                // "9.1".
                                tagLength = 9;
                            }
                            else {
                                // Look for " Linux " because it occurs in "SUSE Linux" or "Red Hat Linux".
                                //
                                index = releaseInfo.indexOf(" Linux ");
                                if (index >= 0) {
                                    // 7 is the length of " Linux ": "Abc Linux Server 12" has no "
                                    // release ", so it gives distribution "Abc" and version
                                    // "Server 12".
                                    tagLength = 7;
                                }
                            }
                            // A line with neither tag leaves the cached values as they were.
                            if (index >= 0) {
                                distribution = releaseInfo.substring(0, index);
                                version = releaseInfo.substring(index + tagLength).trim();
                                
                                // Remove the " Linux" portion from the distribution.
                                //
                                index = distribution.indexOf(" Linux");
                                if (index >= 0) {
                                    // For example, "Abc Linux release 3" first gives the
                                    // distribution "Abc Linux", which is cut here to "Abc".
                                    distribution = distribution.substring(0, index);
                                }
                                // Remove any "(...)" information from the version description string
                                //
                                index = version.indexOf("(");
                                if (index >= 0) {
                                    // Only the text before the first "(" is kept as the version.
                                    version = version.substring(0, index);
                                }
                                flinuxDistribution = distribution;
                                flinuxVersion = version;
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Gather word describing the operating system distribution from Linux. For example, Fedora.
     */
    public static String getLinuxDistribution()
    {
        // Triggers the one-time /etc scan; returns null if no release file yielded a distribution.
        gatherLinuxInfo();
        return flinuxDistribution;
    }
    
    
    /**
     * Get word describing the operating system version from Linux.
     */
    public static String getLinuxVersion()
    {
        gatherLinuxInfo();
        return flinuxVersion;
    }
    
    
    /**
     * Gather information on the screens available.  The information is in the form
     * of a comma delimited list of <width>x<height>.
     */
    public static String getScreenSizes()
    {
        StringBuilder sb = new StringBuilder();
        
        // Boolean.getBoolean reads the system property java.awt.headless; when it is true, no
        // display is queried and the result is empty.
        if (!Boolean.getBoolean("java.awt.headless")) {
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] screens = env.getScreenDevices();
            for (GraphicsDevice screen: screens) {
                // Comparing references with the first device puts a comma before every entry
                // except the first, e.g. "1920x1080,1280x1024" for two screens.
                if (screen != screens[0]) {
                    sb.append(",");
                }
                // Sizes come from each device's current display mode, in pixels.
                sb.append(screen.getDisplayMode().getWidth()).append("x").append(screen.getDisplayMode().getHeight());
            }
        }
        
        return (sb.toString());
    }
    
    
    /**
     * Prints the screen sizes.
     */
    public static void main(String[] args)
    {
        // Prints the screen list, or an empty line when headless.
        System.out.println(SubmissionData.getScreenSizes());
    }
}
