/*
 * Builds a Swing window that shows SIAF entries in a 2D view beside coordinate, item-property and
 * view-control panels, and offers a command-line entry point that loads those entries. main picks
 * a source from its arguments (an HST jar, a single file that is also validated, or five JWST PRD
 * files from a jar) and hands the entries to startVizPanel. startVizPanel takes the first entry as
 * reference, builds the panel and opens it in a frame. The constructor stores the entries and
 * reference before setup creates one Siaf2DViz and gives that same view to every side panel, so
 * all of them act on one shared display.
 */
package edu.belsavel.siaf.view;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.util.siaf.RefFrame;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafIo;
import edu.belsavel.util.siaf.SiafPrd;
import edu.belsavel.util.siaf.SiafProblem;
import edu.belsavel.util.view.ExitListener;
import edu.belsavel.util.view.SwingHelper;
import edu.belsavel.util.view.WindowUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

// Displays entries from an SIAF document in a 2D visualization
// together with coordinate, item property and view control panels.

public class SiafVizPanel extends JPanel {
  // Constructor Args
  // raw data
  private SiafEntries fSiafEntries = null;
  /**
   * Reference entry handed to the 2D view together with the full entry set.
   */
  private SiafEntry fRefEntry = null;
  
  // a couple of handles to sub-components
  private Siaf2DViz f2DPanel = null;
  private JPanel fItemPropertiesPanel = null;
  private JPanel fViewControlPanel = null;
  private JPanel fCoordsPanel = null;
  private JPanel fTablePanel = null;
  
  
  // The constructor stores the entries and lays out the sub-panels.
  
  public SiafVizPanel(SiafEntries siafEntries, SiafEntry refEntry) {
    // Must come first because setup reads fSiafEntries and fRefEntry through create2DPanel.
    setSiafEntries(siafEntries, refEntry);   
    setup();
  }; 

  
  public void setup() {
    // Clearing the children first lets setup run again to rebuild the layout instead of adding a
    // second copy of every panel.
    removeAll();
    setLayout(new GridBagLayout());
    setFont(new Font("Serif", Font.BOLD, 30));
    setPreferredSize(new Dimension(1280, 870));
    
    f2DPanel=create2DPanel();
    // The view spans columns 1-4 and rows 0-3 and is the only component with weight 1.0 in both
    // directions, so it takes any extra window space.
    SwingHelper.addToGridBag(this,                   // container
        f2DPanel,                 // component to add
        1, 0,                               // column, row
        4, 4,
        1.0, 1.0,                             // weight x,y
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, // anchor, fill
        null, 0, 0                          // insets, ipad
        );
    
    // The coordinate, item-property and view-control panels all receive this same view instance,
    // so changes made in any of them show up in one display.
    fCoordsPanel=new CoordsPanel(f2DPanel);
    JScrollPane scrollPanel=new JScrollPane(fCoordsPanel);
    scrollPanel.setPreferredSize(new Dimension(700, 550));
    // Only vertical scrolling is offered, so the coordinate panel's height may exceed 550 but its
    // width is held to the viewport.
    scrollPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    SwingHelper.addToGridBag(this, scrollPanel, 5, 0, 3, 1, 0., 1., GridBagConstraints.PAGE_START, 
                  GridBagConstraints.VERTICAL, null, 0, 0);

    fItemPropertiesPanel=new ItemPropertiesPanel(f2DPanel);
    // Sits in column 5, row 1, under the coordinate scroll pane, which spans columns 5-7 of row 0.
    SwingHelper.addToGridBag(this, fItemPropertiesPanel, 5, 1, null, null, null, null,
                  GridBagConstraints.FIRST_LINE_START, null, null, 0, 0);
    
    fViewControlPanel=new ViewControlPanel(f2DPanel);
    SwingHelper.addToGridBag(this, fViewControlPanel, 6, 1, 1, 1, 0., 1., 
                  GridBagConstraints.PAGE_START, null, null, 0, 0);
  }
  
  private JPanel createTablePanel() {
    JPanel tablePanel=new JPanel();
    tablePanel.setBackground(Color.red);
    return tablePanel;
  }
  
  private Siaf2DViz create2DPanel() {
    // The view is always built in the IDEAL reference frame.
    return new Siaf2DViz(fSiafEntries, fRefEntry, RefFrame.IDEAL);
  }
  
  
  /**
   * Only stores the values; the existing 2D view keeps its old entries until setup runs again and
   * builds a new one.
   */
  public void setSiafEntries(SiafEntries siafEntries, SiafEntry refentry) {
    fSiafEntries = siafEntries;
    fRefEntry = refentry;
  }


  // Test entry point.
  //
  // "<dir> -HST" loads the HST SIAF from HstDocumentModel.jar in <dir>;
  // any other two arguments load and validate the SIAF file named by the second;
  // otherwise the JWST PRD SIAF files are loaded from JwstDocumentModel.jar
  // in the directory given by the first argument.
  //
  
  public static void main(String args[]) {
    SiafIo io = new SiafIo();
    SiafEntries siafEntries = null;

    // The "-HST" test comes before the generic two-argument branch, so a second argument of "-HST"
    // never gets treated as a file name.
    if (args.length==2 && args[1].equals("-HST")){
      try {
        JarFile jarFile = new JarFile(args[0] + "/HstDocumentModel.jar");
        ZipEntry zipEntry = jarFile.getJarEntry("resources/HstSiaf.xml");
        InputStream inputStream = jarFile.getInputStream(zipEntry);
  	siafEntries = io.load(inputStream);
  	siafEntries.printEntries();
      
      // select the apertures to display
      String apertureArray[]={"WFALL (outline)", "PC1 (single chip)", "WF2 (single chip)","WF3 (single chip)","WF4 (single chip)", "FGS1 (outline)","FGS2 (outline)","FGS3 (outline)",
          "JHRC","SBC","JWFC", "WFC1 (single chip)", "WFC2 (single chip)", "NIC1", "NIC2", "NIC3", "CCD/50CCD"};
      // The names must match the entries' names; any that are missing are dropped, so the warning
      // reports, for example, "Only 15 of 17" when two are absent.
      SiafEntries selectedEntries=siafEntries.getByName(apertureArray);
      if (selectedEntries.size()!=apertureArray.length) {
    	  System.err.println("Warning:  Only " + selectedEntries.size() + " of " + apertureArray.length + " requested apertures found.");
      }
      startVizPanel(selectedEntries, true);

      } catch (Exception anExcept) {
    	  anExcept.printStackTrace();
      }

    } else if (args.length==2) {  // specified file 
      // In this branch the first argument is not used; only the second names the file.
      File specifiedFile = new File(args[1]);
      try {
        FileInputStream stream = new FileInputStream(specifiedFile);
        siafEntries = io.load(stream);
        // Problems are only reported; the window opens even when validation finds errors.
        List<SiafProblem> problems = siafEntries.validate();
        printProblems(problems);
        startVizPanel(siafEntries, true);
      }
      catch (FileNotFoundException ex) {
        System.err.println("Specified file not found:  " + args[1]);
      }
    } else {
      try {
      JarFile jarFile = new JarFile(args[0] + "/JwstDocumentModel.jar");
      
      // All five PRD SIAF documents are read from the same jar.
      Collection<String> allPaths = ImmutableList.of("resources/prd/siaf/FGSSIAF.xml",
              "resources/prd/siaf/MIRISIAF.xml",
              "resources/prd/siaf/NIRCamSIAF.xml",
              "resources/prd/siaf/NIRISS_SIAF.xml",
              "resources/prd/siaf/NIRSpecSIAF.xml");
      // Each stream is paired with the jar path it came from, so SiafPrd can tell which document a
      // stream holds.
      Map<InputStream, String> siafDocMap = pathToSiafLoadingMap(jarFile, allPaths);
      
      startVizPanel(new SiafPrd(siafDocMap).getEntries(), true);
      
      } catch (Exception anExcept) {
        anExcept.printStackTrace();
      }
    }
  }
  
  // Maps an input stream for each jar entry path to that path.
  private static Map<InputStream, String> pathToSiafLoadingMap(final JarFile jarFile, final Collection<String> pathList) throws IOException {
	  // Guava's ImmutableMap keeps insertion order, so iteration follows pathList's order.
	  final ImmutableMap.Builder<InputStream, String> builder = new ImmutableMap.Builder<>();
	  
	  for (String path : pathList) {
		  // getJarEntry returns null when the jar has no entry at this path.
		  final ZipEntry zipEntry = jarFile.getJarEntry(path);
		  final InputStream inputStream = jarFile.getInputStream(zipEntry);
		  builder.put(inputStream, path);
	  }
	  
	  return builder.build();
  }
  
  public static JFrame startVizPanel(SiafEntries siafEntries, boolean exitOnClose) {
    siafEntries.printEntries();
    
    // The first entry in the set becomes the reference entry for the 2D view.
    SiafEntry firstEntry = siafEntries.firstElement();
    SiafVizPanel siafViz = new SiafVizPanel(siafEntries, firstEntry);
    WindowUtilities.setNativeLookAndFeel();
    // The frame is sized to the panel's preferred size, 1280 by 870.
    JFrame frame=openInJFrame(siafViz, siafViz.getPreferredSize().width, siafViz.getPreferredSize().height, "SIAF Entries", exitOnClose);
   
    return frame;
  }

  /**
   * As above, with the 2D view labelled for the given observatory.
   */
  public static JFrame startVizPanel(SiafEntries siafEntries, boolean exitOnClose, Siaf2DViz.Observotary observatory) {
    // Cast valid because openInJFrame installs siafViz itself as the content pane; the observatory
    // is set after the frame is already visible.
    JFrame frame = startVizPanel(siafEntries, exitOnClose);
    ((SiafVizPanel) frame.getContentPane()).f2DPanel.setObservatory(observatory);
    return frame;
  }
  
  
  
  /**
   * Groups output by severity: all ERROR problems first, then WARNING, INFO and DEBUG, each group
   * keeping list order; everything goes to stderr.
   */
  private static void printProblems(List<SiafProblem> problems) {
    if (problems.size()==0) {
      System.err.println("SIAF validation succeeded with no problems.");
    } else {
      System.err.println("SIAF validation has problems:");

      for (SiafProblem problem : problems) {
        if (problem.getSeverity().equals(SiafProblem.Severity.ERROR))
          System.err.println(problem);
      }
      for (SiafProblem problem : problems) {
        if (problem.getSeverity().equals(SiafProblem.Severity.WARNING))
          System.err.println(problem);
      }
      for (SiafProblem problem : problems) {
        if (problem.getSeverity().equals(SiafProblem.Severity.INFO))
          System.err.println(problem);
      }
      for (SiafProblem problem : problems) {
        if (problem.getSeverity().equals(SiafProblem.Severity.DEBUG))
          System.err.println(problem);
      }
    }
  }
  
  
  /**
   * Sets the look and feel to the system's native one.
   */
  public static void setNativeLookAndFeel() {
    // On failure the message is printed and the current look and feel stays in place.
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      System.out.println("Error setting native LAF: " + e);
    }
  }
  
  
  
  public static JFrame openInJFrame(Container content, int width, int height, String title, Color bgColor, boolean exitOnClose) {
    JFrame frame = new JFrame(title);
    frame.setSize(width,height);
    frame.setContentPane(content);
    // ExitListener is added only when requested, so other frames can close without ending the
    // program.
    if (exitOnClose) {
      frame.addWindowListener(new ExitListener());
    }
    // Made visible last, after size and content are set.
    frame.setVisible(true);
    return frame;
  }
  
  public static JFrame openInJFrame(Container content, int width, int height, String title, boolean exitOnClose) {
    return openInJFrame(content, width, height, title, Color.white, exitOnClose);
  }
  
  public static JFrame openInJFrame(Container content, int width, int height) {
    // Defaults: the content's class name as title, white, and exit on close.
    return openInJFrame(content, width, height, content.getClass().getName(), Color.white, true);
  }
  
  class PanelMouseListener {};
}
