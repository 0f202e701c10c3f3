/*
 * Builds a plain-text email through JavaMail and copies its subject, body and recipients into a
 * JDOM "Mail" element, so the same message can be written to an XML file and read back. The
 * constructor reads SMTP settings from system properties and opens a session. When mail.smtp.auth
 * is true, it also connects a Transport that sendMessage later uses; otherwise sendMessage takes
 * the static Transport.send path. Callers set the subject, body and recipients, then call
 * sendMessage or sendAndSaveMessage, or call loadMessage to refill the message from a saved file.
 * A static test mode, shared by every instance, sends mail to one test address instead of the
 * given recipients.
 */
package edu.belsavel.util.email;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class EmailMessage {
    /**
     * Accepts a local part made of dot-separated runs without brackets, commas, semicolons,
     * colons, @ or quotes, or else any quoted string. That is followed by @ and then either a
     * bracketed four-part dotted number group or dotted labels ending in two or more letters.
     * addRecipients and addCCRecipients check each address against this before adding it.
     */
    private static final Pattern EMAIL_REGEX_PATTERN = Pattern.compile("^(([^<>()\\[\\]\\.,;:@\"]+(\\.[^<>()\\[\\]\\.,;:@\"]+)*)|(\".+\"))@((\\" +
            "[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([-a-zA-Z0-9_]+\\.)+[a-zA-Z]{2,}))$");

    /** NEW_LINE is used as a variable to capture this platform's new line character. */
    protected final static String NEW_LINE = System.getProperty("line.separator");

    /** DEFAULT_SUBJECT is used as a variable to hold the default message subject. */
    protected final static String DEFAULT_SUBJECT = "APT Email Message";

    /** SMTP_HOST_VARIABLE is used as a variable to hold the key to the Java property to set for the smtp host. */
    protected final static String SMTP_HOST_VARIABLE = "mail.smtp.host";
    protected final static String SMTP_PORT_VARIABLE = "mail.smtp.port";
    protected final static String SMTP_AUTH_VARIABLE = "mail.smtp.auth";
    /**
     * The user and password are read straight from system properties in the constructor and passed
     * to connect; they are never copied into the session properties.
     */
    protected final static String SMTP_USER_VARIABLE = "mail.smtp.user";
    protected final static String SMTP_PASS_VARIABLE = "mail.smtp.pass";

    /** DEFAULT_SMTP_HOST is used as a variable to hold the default smtp host. */
    protected final static String DEFAULT_SMTP_HOST = "smtp.mail.example";
    /**
     * Kept as a string because it goes into Properties; the constructor parses it to an integer
     * only for an authenticated connect.
     */
    protected final static String DEFAULT_SMTP_PORT = "25";

    /**
     * Static, so a setting made through one instance or through setTestMode applies to every
     * instance and to those built later.
     */
    protected static boolean fTestMode = false;
    protected static String fTestEmail = "tester@mail.example";

    protected String fEmailSender = "sender@mail.example";
    protected String fSubject = DEFAULT_SUBJECT;
    protected String fMessageBody;
    protected Message fMessage;
    /**
     * Root of the XML copy that saveMessage writes. Each setter appends a child to it, and
     * loadMessage replaces it with the loaded root.
     */
    protected Element fElement = new Element("Mail");
    /**
     * Stays null unless mail.smtp.auth is true; that choice decides which send path sendMessage
     * takes.
     */
    protected Transport fTransport = null;

    public EmailMessage() {
        Properties props = new Properties();
        try {
            props.setProperty("mail.smtp.debug", "true");
            props.setProperty("mail.transport.protocol", "smtp");
            props.setProperty("mail.smtp.starttls.enable", "true");
            // The default is used when the system property is absent, so a host and a port are
            // always set.
            String lHost = System.getProperty(SMTP_HOST_VARIABLE, DEFAULT_SMTP_HOST);
            MessageLogger.getInstance().writeDebug(this, "SMTP HOST = " + lHost);
            props.setProperty(SMTP_HOST_VARIABLE, lHost);
            String lPort = System.getProperty(SMTP_PORT_VARIABLE, DEFAULT_SMTP_PORT);
            MessageLogger.getInstance().writeDebug(this, "SMTP PORT = " + lPort);
            props.setProperty(SMTP_PORT_VARIABLE, lPort);
            props.setProperty(SMTP_AUTH_VARIABLE, System.getProperty(SMTP_AUTH_VARIABLE, "false"));
        } catch (NullPointerException e) {
            MessageLogger.getInstance().writeError(this, "SMTP variable couldn't be set");
        }


        //Get the mail session
        Session session = Session.getDefaultInstance(props, null);
        MessageLogger.getInstance().writeDebug(this, "Got the session: " + session);

        // Re-read from system properties; this is the same value copied into props above, and it
        // decides whether to connect with credentials.
        Boolean lAuth = Boolean.valueOf(System.getProperty(SMTP_AUTH_VARIABLE, "false"));
        if (lAuth) {
            try {
                fTransport = session.getTransport();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }

            //Connect to the transport
            try {
                // The port string is parsed to an Integer here. A non-numeric port throws
                // NumberFormatException, which this catch does not handle.
                fTransport.connect(props.getProperty(SMTP_HOST_VARIABLE), new Integer(props.getProperty(SMTP_PORT_VARIABLE)),
                        System.getProperty(SMTP_USER_VARIABLE), System.getProperty(SMTP_PASS_VARIABLE));
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        //Create a new MIME Message with the session
        fMessage = new MimeMessage(session);

        try {
            // The MimeMessage gets DEFAULT_SUBJECT here, but fElement gets no Subject child until
            // setSubject is called.
            fMessage.setSubject(fSubject);

            // In test mode all mail goes to the test address
            if (fTestMode) {
                // Only test mode at construction time adds this address; recipients passed to
                // addRecipients later are skipped while test mode is on.
                fMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(fTestEmail));
            }
        } catch (MessagingException e) {
            MessageLogger.getInstance().writeError(this, "Error constructing message: " + e);
        }
    }

    public void setSubject(String iSubject) {
        try {
            // The message is set first, so the XML copy gains a Subject only when JavaMail accepts
            // it; a MessagingException is dropped silently. Each call appends another Subject
            // child, and loadMessage reads only the first one.
            fMessage.setSubject(iSubject);
            fElement.addContent(new Element("Subject").setText(iSubject));
        } catch (MessagingException e) {
        }
    }

    public void setBody(String iMessageBody) {
        // The body is only stored here and is applied to the MimeMessage in sendMessage. Each call
        // appends another Body child to the XML copy.
        fMessageBody = iMessageBody;
        fElement.addContent(new Element("Body").setText(iMessageBody));

    }
    public String getBody() {
        return fMessageBody;
    }

    public static void setTestMode(boolean iMode) {
        fTestMode = iMode;
    }

    public void runTestMode(boolean iMode, String iEmail) {
        // Updates the static fields, so the test address applies to all instances.
        fTestMode = iMode;
        fTestEmail = iEmail;

        if (fTestMode) {
            try {
                MessageLogger.getInstance().writeDebug(null, "This is the message: " + fMessage);
                // setRecipient replaces every TO and CC address already on the message with the
                // test address. Recipient children added earlier stay in the XML copy.
                fMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(fTestEmail));
                fMessage.setRecipient(Message.RecipientType.CC, new InternetAddress(fTestEmail));
                fElement.addContent(new Element("Recipient").setText(fTestEmail));
                fElement.addContent(new Element("CCRecipient").setText(fTestEmail));
            } catch (MessagingException e) {
            }
        }
    }

    /**
     * Adds the comma separated recipients; ignored in test mode.
     *
     * @param iRecipients
     * @return false if any recipient was invalid or could not be added
     */
    public boolean addRecipients(String iRecipients) {
        boolean allgood = true;

        MessageLogger.getInstance().writeDebug(this, "Message Recipient: " + iRecipients);

        String[] lRecipients = iRecipients.split(",");

        // In test mode nothing is added and the result is true.
        if (!fTestMode) {
            try {
                for (String lRecipient : lRecipients) {
                    lRecipient = lRecipient.trim();
                    if (EMAIL_REGEX_PATTERN.matcher(lRecipient).matches()) {
                        // Strict parsing can still throw after the regex passes. The exception
                        // ends the loop, so later entries in the list are not added.
                        fMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(lRecipient, true));
                        fElement.addContent(new Element("Recipient").setText(lRecipient));
                    } else {
                        allgood = false;
                    }
                }
            } catch (MessagingException e) {
                MessageLogger.getInstance().writeError(this, "Unable to add recipient: " + e);
                allgood = false;
            }
        }

        return allgood;
    }

    public boolean addCCRecipients(String iCCRecipient) {
        boolean allgood = true;

        MessageLogger.getInstance().writeDebug(this, "Message CC Recipient: " + iCCRecipient);

        if (!fTestMode) {
            try {
                if (EMAIL_REGEX_PATTERN.matcher(iCCRecipient).matches()) {
                    fMessage.addRecipient(Message.RecipientType.CC, new InternetAddress(iCCRecipient, true));
                    fElement.addContent(new Element("CCRecipient").setText(iCCRecipient));
                } else {
                    allgood = false;
                }
            } catch (MessagingException e) {
                MessageLogger.getInstance().writeError(this, "Unable to add CC recipient: " + e);
                allgood = false;
            }
        }

        return allgood;
    }

    public void sendMessage() throws MessagingException {
        MessageLogger.getInstance().writeDebug(this, "Starting to send message: " + fMessage);
        //sending messages
        fMessage.setFrom(new InternetAddress(fEmailSender));
        MessageLogger.getInstance().writeDebug(this, "Finished setting the from address");
        MessageLogger.getInstance().writeDebug(this, "Done setting TO Addresses: ");

        fMessage.setContent(fMessageBody, "text/plain");
        if (fTransport != null) {
            // Transport.sendMessage on an instance does not call saveChanges itself, so the
            // headers are updated here before sending. The transport is then closed, so it serves
            // only one send.
            fMessage.saveChanges();
            fTransport.sendMessage(fMessage, fMessage.getAllRecipients());
            fTransport.close();
        } else {
            // Without an authenticated transport, the static send saves changes and opens and
            // closes its own connection using the session properties.
            Transport.send(fMessage);
        }
    }

    /**
     * Sends the message and saves it; unsent messages are saved under the "Unsent" directory.
     *
     * @param iFilename
     */
    public void sendAndSaveMessage(String iFilename) {
        // Send failures are logged rather than thrown, so the message is always offered for saving
        // and lands in one of two places.
        boolean lSent = false;
        try {
            sendMessage();
            lSent = true;
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Unable to send email " + e);
        }
        try {
            if (lSent) {
                saveMessage(new File(iFilename));
            } else {
                // Example: "TestMessage" becomes Unsent/TestMessage.Unsent, relative to the
                // working directory. If that directory does not exist, saveMessage logs the open
                // failure.
                saveMessage(new File("Unsent", iFilename + ".Unsent"));
            }
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Unable to save email " + e);
        }
    }

    /**
     * Load and return a mail message from the given file.
     *
     * @param iSource The file to load the mail message from.
     *
     * @return The mail message loaded from the given file.
     */
    protected Document getDocument(File iSource) {
        Document lDocument = null;
        //
        // Create a new SAX builder.
        //
        SAXBuilder builder = new SAXBuilder();
        // Parsing fails on any file with a DOCTYPE declaration, and entity references are not
        // expanded.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setExpandEntities(false);
        //
        // Load in the document file.
        //
        try {
            // Any parse or IO error is logged, and null is returned.
            lDocument = builder.build(iSource);
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError(this, "Error loading message: " + ex);
        }
        return lDocument;
    }

    public void loadMessage(File iSource) throws MessagingException {

        MessageLogger.getInstance().writeDebug(this, "Loading mail message from: " + iSource.getAbsolutePath());

        Document lDocument = getDocument(iSource);

        // A null document from getDocument makes this line throw NullPointerException. The loaded
        // root replaces the XML copy, so later saves write what was loaded plus any additions made
        // afterwards.
        fElement = lDocument.getRootElement();

        // The Subject and Body children must exist; if one is missing, getChild returns null and
        // getText throws. The body goes into the MimeMessage only when sendMessage runs.
        fMessage.setSubject(fElement.getChild("Subject").getText());
        fMessageBody = fElement.getChild("Body").getText();
        for(Element lElement : fElement.getChildren("Recipient")) {
            // These addresses are appended to any already on the message and are parsed without
            // the regex check or strict mode.
            fMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(lElement.getText()));
        }
        for(Element lElement : fElement.getChildren("CCRecipient")) {
            fMessage.addRecipient(Message.RecipientType.CC, new InternetAddress(lElement.getText()));
        }
    }

    protected void saveMessage(File iDestination) {

        try {
            MessageLogger.getInstance().writeDebug(this, "Saving mail message to: " + iDestination.getAbsolutePath());
            XMLOutputter lXMLOutputter = new XMLOutputter(Format.getPrettyFormat());
            // try-with-resources closes the file even when output fails. An IOException, including
            // one from a missing parent directory, is logged and not rethrown.
            try (FileOutputStream lOutput = new FileOutputStream(iDestination)) {
                lXMLOutputter.output(fElement, lOutput);
            }
        } catch (IOException ex) {
            MessageLogger.getInstance().writeError(this, "Error writing mail message: " + ex);
        }
    }

    public static void main(String[] args) {
        EmailMessage message = new EmailMessage();

        try {
            // Strict parsing throws AddressException for an address it rejects; the exception is
            // logged and the demo continues.
            InternetAddress ia = new InternetAddress("user@.mail.example", true);
            System.out.println("IA: " + ia);
        } catch (AddressException ex) {
            Logger.getLogger(EmailMessage.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Replaces the recipients with the test address before the body is set and the message is
        // sent and saved as TestMessage.
        message.runTestMode(true, "recipient@mail.example");

        message.setBody("Test message");

        try {
            message.sendAndSaveMessage("TestMessage");
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(message, "Exception found: " + e);
        }
    }
}
