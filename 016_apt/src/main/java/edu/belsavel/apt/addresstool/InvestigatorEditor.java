/*
 * A dialog that looks up investigator addresses by the start of a last name and lets the user pick
 * one, ask to add a new one or ask to update one. lookupAddress drives the flow: it checks the
 * input and queries the address server. It then either closes at once or builds the window, fills
 * the list and shows it. Every exit goes through exitForm, which reports a code and the selected
 * row's unique id to the listener once: 0 cancel or failure, 1 add, 2 update, 3 select.
 */
package edu.belsavel.apt.addresstool;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

public class InvestigatorEditor extends TinaDialog {

    /**
     * The record passed to lookupAddress. On selection it is overwritten in place with the chosen
     * row, so the caller sees the result in its own object.
     */
    private AddressInfo currentNode;
    /**
     * The row last shown in the details area. Once a row has been shown, its unique id is sent
     * with every exit code, cancel included.
     */
    private AddressInfo selectedNode;

    private JButton saveButton;
    private JButton newButton;
    private JButton updateButton;
    private JButton cancelButton;

    private JLabel jLabel1;
    private JTextArea jTAreaAllInfo;
    private JScrollPane jScrollPane1;
    private JList<AddressInfo> jList1;

    /**
     * The JList model. It holds the same records in the same order as listNodes, so a list index
     * also indexes listNodes.
     */
    private DefaultListModel<AddressInfo> lItems;

    private List<AddressInfo> listNodes;

    /**
     * Set to null after the first notification, so any later exitForm call does not notify again.
     */
    private InvestigatorEditorListener fListener;

    public InvestigatorEditor(InvestigatorEditorListener iListener) {
        this.fListener = iListener;
   }

    /**
     * Create an address or retrieve an address from the address server
     *
     * @param workNode address holding the partial last name to look up
     */
    public final void lookupAddress(AddressInfo workNode) {

        // workNode holds the beginning of the last name; look up
        //  the matching addresses
        this.currentNode = workNode;
        
        // workNode and its last name must not be null. A null name throws here, before the try
        // block can catch it.
        String lLastNameSubstring = this.currentNode.getLname();

        // For example, "D" is rejected with a message and exits with code 0 without contacting the
        // server, while "Do" goes on to the lookup.
        if (lLastNameSubstring.length() < 2) {
            TinaOptionPane.showMessageDialog(null,
                    "Please enter at least the first two characters of your last name.");
            exitForm(0);
        } else {
            try {
                List<String[]> lResultSet = APTServers.address(true).lookupAddress(lLastNameSubstring);

                // A null result means the server could not be reached. The message is skipped if
                // the connection manager has already warned the user.
                if (lResultSet == null) {
                    if (!ConnectionManager.wasWarningGiven()) {
                        TinaOptionPane.showMessageDialog(null, "Unable to contact BelsaVel Address database.\nPlease try again in a few minutes.");
                    }
                    exitForm(0);
                } else if (lResultSet.isEmpty()) {
                    // OK/Cancel confirmation, OK answers 0
                    int lOption = TinaOptionPane.showConfirmDialog(null, "No record found in database for " +
                                    lLastNameSubstring.toUpperCase() + ". Add a new Address?",
                            "Database look up", 2, 1);

                    // Confirming reports code 1 so the caller can start a new address. Any other
                    // answer reports 0.
                    if (lOption == 0) {
                        exitForm(1);
                    } else {
                        exitForm(0);
                    }

                } else {
                    // The window is built only when there are matches. initComponents must run
                    // before addListField, because addListField places the list in the scroll pane
                    // that initComponents creates.
                    this.setTitle("Investigator Information Query");
                    //  Create the GUI

                    this.initComponents();

                    this.addListField();

                    // Create a list to save the objects
                    // currently on the screen
                    this.listNodes = new ArrayList<>();

                    // Sized to hold the fixed component bounds set in initComponents, which uses
                    // no layout manager.
                    this.setBounds(15, 95, 770, 410);

                    // listNodes must already exist, because getList clears and refills it.
                    this.getList(lResultSet);
                    // Select and show the first item in the
                    // list
                    if (!this.lItems.isEmpty()) {
                        // Preselecting the first row also enables the Select button, so Enter
                        // selects it right away.
                        this.selectEntry(0);
                    }

                    // Show the window
                   this.setVisible(true);
                }

            } catch (Exception e) {
                // Any failure ends here with code 0. That includes a row whose honorific, first
                // name, middle initial or institution is null, since getList calls toString on
                // each row.
                System.out.println("Exception retrieving addresses: " + e.getMessage());
                e.printStackTrace();
                if (!ConnectionManager.wasWarningGiven()) {
                    TinaOptionPane.showMessageDialog(null,  "Error obtaining address.\nPlease try again in a few minutes.");
                }
                exitForm(0);
            }
        }
    }

    /**
     * Order matters here. dispose fires windowClosed, which calls exitForm(0) again. Because the
     * listener is already null and the dialog is no longer displayable, that second call does
     * nothing and the first code stands.
     */
    private void exitForm(int iOption) {
        if (this.fListener != null) {
            this.fListener.actionPerformed(iOption, (selectedNode == null ? null : selectedNode.getUniqueId()));
            this.fListener = null;
        }
        if (isDisplayable()) {
            dispose();
        }
    }

    private void initComponents()
    {
        this.saveButton = new JButton("Select");

        this.newButton = new JButton("Add a New Investigator");

        this.updateButton = new JButton("Update This Address");

        this.cancelButton = new JButton("Cancel");

        //======== this ========
        getContentPane().setLayout(null);

        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // When this dialog is closed by the
                // [x]click in the upper right corner we
                // want the same result as if the "cancel"
                // button is pressed
                exitForm(0);
            }
        });

        //---- cancelButton ----
        this.cancelButton.setToolTipText("Cancel");
        // Each button reports its exit code first and then logs its own label to analytics. The
        // label is still readable after the dialog is disposed.
        this.cancelButton.addActionListener(e -> {

            exitForm(0);
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, this.cancelButton.getText());
        });
        getContentPane().add(this.cancelButton);
        this.cancelButton.setBounds(450, 300, 80, 30);

        //---- updateButton ----
        this.updateButton.setToolTipText("Update the selected address in our database (opens a web page)");
        this.updateButton.addActionListener(e -> {

            exitForm(2);
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, this.updateButton.getText());
        });
        getContentPane().add(this.updateButton);
        this.updateButton.setBounds(530, 300, 220, 30);

        //---- newButton ----
        this.newButton.setToolTipText("Add a new investigator to our database (opens a web page)");
        this.newButton.addActionListener(e -> {

            exitForm(1);
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, this.newButton.getText());
        });
        getContentPane().add(this.newButton);
        this.newButton.setBounds(450, 330, 220, 30);

        //---- save/OK Button ----
        this.saveButton.setToolTipText("Choose the selected record and insert data into proposal");
        // Stays disabled until selectEntry shows a row, so Select cannot reach updateCurrentNode
        // while selectedNode is null.
        this.saveButton.setEnabled(false);
        this.saveButton.addActionListener(e -> {
            this.selectCurrentAndExit();
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, this.saveButton.getText());
        });
        getContentPane().add(this.saveButton);
        // Makes Enter anywhere in the dialog act as the Select button.
        this.getRootPane().setDefaultButton(this.saveButton);
        this.saveButton.setBounds(670, 330, 80, 30);

        //---- this.jLabel1 ----
        this.jLabel1 = new JLabel();

        //---- this.jTAreaAllInfo ----
        this.jTAreaAllInfo = new JTextArea();

        //======== this.jScrollPane1 ========
        this.jScrollPane1 = new JScrollPane();

        this.jLabel1.setText("Investigators currently in our database:");
        // Style 3 is Font.BOLD combined with Font.ITALIC.
        this.jLabel1.setFont(new Font("Dialog", 3, 14));
        getContentPane().add(this.jLabel1);
        this.jLabel1.setBounds(10, 0, 500, 30);

        //---- this.jTAreaAllInfo ----
        this.jTAreaAllInfo.setBorder(new LineBorder(Color.black));
        this.jTAreaAllInfo.getAccessibleContext().setAccessibleName("Investigator details");
        getContentPane().add(this.jTAreaAllInfo);
        this.jTAreaAllInfo.setBackground(new Color(204, 204, 204));
        this.jTAreaAllInfo.setForeground(Color.red);
        this.jTAreaAllInfo.setBounds(450, 30, 300, 250);
        // The placeholder is shown in red; showData switches the text to blue once a row is
        // displayed.
        this.jTAreaAllInfo.setText("Please click on the list\non the left side\nto select");
        this.jTAreaAllInfo.setEditable(false);

        //======== this.jScrollPane1 ========
        this.jScrollPane1.setBorder(new LineBorder(Color.black));
        getContentPane().add(this.jScrollPane1);
        this.jScrollPane1.setBounds(10, 30, 420, 330);
        this.setResizable(false);

    }

    private void addListField() {
        this.lItems = new DefaultListModel<>();
        this.jList1 = new JList<>(this.lItems);
        // A press first shows the pressed row. On the second press of a double click it then
        // selects that row and closes, so selectedNode is always set before updateCurrentNode
        // runs.
        this.jList1.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                jList1MouseClicked();
                // If user double clicks a row, close window

                if (e.getClickCount() == 2) {
                    selectCurrentAndExit();
                }
            }
        });

        this.jList1.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyPressed(KeyEvent e) {

            }

            // Reacts on key release, after the JList has already moved its selection, so
            // jList1KeyClicked shows the newly highlighted row.
            @Override
            public void keyReleased(KeyEvent e) {

                jList1KeyClicked(e);
            } 
        });

        this.jScrollPane1.setViewportView(this.jList1);
    }

    /**
     * Joins the non-empty name parts with spaces, then puts the institution on a new line,
     * followed by the retired mark and membership lines. Example: "Dr.", "Ann", "", "Doe" and
     * suffix "" give "Dr. Ann Doe ". The name parts must not be null, and a null suffix or
     * institution is printed as "null".
     */
    private void showData(AddressInfo cNode) {
        StringBuilder sb = new StringBuilder();
        if (!cNode.getHonorific().isEmpty())
            sb.append(cNode.getHonorific()).append(" ");
        if (!(cNode.getFname().isEmpty()))
            sb.append(cNode.getFname()).append(" ");
        if (!cNode.getMi().isEmpty())
            sb.append(cNode.getMi()).append(" ");
        if (!(cNode.getLname().isEmpty()))
            sb.append(cNode.getLname()).append(" ");
        sb.append(cNode.getSuffix());
        sb.append('\n').append(cNode.getInstitution());

        if (cNode.isRetired()) {
            sb.append(" (Retired)");
        }

        if (cNode.isEsa()) {
            sb.append("\nESA Member");
        }

        if (cNode.isCsa()) {
            sb.append("\nCSA Member");
        }
        
        jTAreaAllInfo.setForeground(Color.blue);
        jTAreaAllInfo.setText(sb.toString());
    }

    /**
     * When selecting an entry in the list array,
     * fill up the Information fields with data.
     *
     * @param iSelectionIndex the index value of the record selected from the list....
     */
    private void selectEntry(int iSelectionIndex) {
        // The index must fall inside listNodes. selectedNode follows the model index because both
        // lists share one order.
        this.jList1.setSelectedIndex(iSelectionIndex);
        this.selectedNode = this.listNodes.get(iSelectionIndex);
        this.showData(this.selectedNode);

        this.saveButton.setEnabled(true);
    }

    private void jList1MouseClicked() {
        this.selectEntry(this.jList1.getSelectedIndex());
    }

    private void jList1KeyClicked(KeyEvent evt) {
        if (evt != null) {
            int lKeyCode = evt.getKeyCode();
            // Only up, down, page and matching numeric keypad keys refresh the details. Other keys
            // leave the details area as it is.
            if (lKeyCode == KeyEvent.VK_KP_DOWN || // 225
                    lKeyCode == KeyEvent.VK_DOWN || // 40
                    lKeyCode == KeyEvent.VK_KP_UP || // 224
                    lKeyCode == KeyEvent.VK_UP || // 38
                    lKeyCode == KeyEvent.VK_PAGE_DOWN || // 34
                    lKeyCode == KeyEvent.VK_PAGE_UP || // 33
                    lKeyCode == KeyEvent.VK_NUMPAD8 ||// 104
                    lKeyCode == KeyEvent.VK_NUMPAD3 || // 99
                    lKeyCode == KeyEvent.VK_NUMPAD2 || // 98
                    lKeyCode == KeyEvent.VK_NUMPAD9) { // 105
                this.jList1MouseClicked();
            }
        }
    }

    /**
     * Turns each server row into an AddressInfo through the positional constructor, then adds the
     * nodes to the visible model in the same order.
     */
    private void getList(List<String[]> myResultSet) {
        String temp1 = "";
        AddressInfo workNode;

        this.lItems.clear();
        this.listNodes.clear();

        // move the result set into node objects
        for (String[] lAddress : myResultSet) {
            workNode = new AddressInfo(lAddress);
            temp1 = workNode.toString();
            this.listNodes.add(workNode);
        }
        // store the info in list and add it to Jlist
        for (AddressInfo lItem : this.listNodes) {
            // temp1 holds the text of the last row built. Its toString always contains the comma
            // after the last name, so it is never empty after trimming and every node is added.
            if (!(temp1.trim().isEmpty())) {
                this.lItems.addElement(lItem);
            }
        }
    }

    /**
     * Return an address object in private variable,
     * updated from the selected address
     *
     * @return the current address
     */
    private AddressInfo updateCurrentNode() {
        // Copy the selected Address information into the current address
        if (this.currentNode == null) {
            this.currentNode = new AddressInfo();
        }

        // Copies the selected row's fields into the caller's record without replacing the object.
        // The institution id and verification cycle are not copied.
        this.currentNode.setHonorific(this.selectedNode.getHonorific());
        this.currentNode.setFname(this.selectedNode.getFname());
        this.currentNode.setMi(this.selectedNode.getMi());
        this.currentNode.setLname(this.selectedNode.getLname());
        this.currentNode.setSuffix(this.selectedNode.getSuffix());
        this.currentNode.setInstitution(this.selectedNode.getInstitution());
        this.currentNode.setEsa(this.selectedNode.getEsa());
        this.currentNode.setCsa(this.selectedNode.getCsa());
        this.currentNode.setUniqueID(this.selectedNode.getUniqueId());
        this.currentNode.setCountry(this.selectedNode.getCountry());
        this.currentNode.setState(this.selectedNode.getState());
        this.currentNode.setRetired(this.selectedNode.isRetired());

        return this.currentNode;
    }
    
    /**
     * Needs selectedNode to be set, which the disabled Select button and the selectEntry call made
     * on each press ensure.
     */
    private void selectCurrentAndExit() {
        this.currentNode = updateCurrentNode();
        // Code 3 tells the listener a row was chosen and passes that row's unique id.
        exitForm(3);
    }
}
