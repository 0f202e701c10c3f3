/*
 * Collects timing and memory samples for one program run in a single static current instance, then
 * writes them as XML, CSV and a console table. startMetrics must be called first; until then every
 * static record and write call does nothing. recordTime adds a CPU-time snapshot on each call,
 * startTimer and stopTimer pair wall-clock timers by tag through a map of pending timers, and
 * recordMemory adds heap samples measured relative to memory in use at start. Instances and their
 * nested TaskTimer and MemoryUsage entries convert to and from JDOM elements, so a saved file can
 * be read back through the Element constructor.
 */
package edu.belsavel.util.metrics;

import edu.belsavel.utilities.jdombinding.JdomBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class PerformanceMetrics implements JdomBinding
{

	 //Timing is handled as follows.  A new metric is started with startMetrics.
	 //CPU time is recorded by recordTime, which adds a new timer on each call.
	 //WALL time is measured between startTimer and stopTimer, which are associated by the tag.
	 
	 //Timing is done one of 2 ways, CPU Time or OS WALL time.  CPU Time only considers the 
	 //amount of time that the CPU spent on the current thread, while WALL time considers the total time.
	 public static enum TIMETYPE {
			CPUTIME,
			WALLTIME
	 };
	 
		//We have one metrics manager per run of the application
		private static PerformanceMetrics sCurrentMetrics = null;
		
		/**
		 * Samples in the order they were recorded; the console report and the XML list them in
		 * this same order.
		 */
		private final List<MemoryUsage > fMemoryUsages = new Vector<MemoryUsage>();
		/**
		 * Holds CPU snapshots and stopped wall timers together, in the order they were added.
		 */
		private final List<TaskTimer > fTaskTimers = new Vector<TaskTimer>();
		/**
		 * Wall timers that have been started but not yet stopped, keyed by tag; calling startTimer
		 * again with a pending tag replaces the earlier timer.
		 */
		private final Map<String, TaskTimer > fCurrentTimers = new HashMap<String, TaskTimer>(); 
		private TIMETYPE fTimeType = TIMETYPE.CPUTIME;
		private String fName = null;
		private String fDate = null;
		private Date fDateObj = null;
		/**
		 * Heap in use (total minus free) when this instance is created; each MemoryUsage subtracts
		 * it so that samples show growth since metrics started.
		 */
		private long fStartMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		
		//XML constants
		private final static String XML_NAME = "PerformanceData";
		private final static String NAME = "Name";
	 private final static String DATE = "Date";
		private final static String TASK_TIMERS_STRING = "TaskTimers";
		private final static String MEMORY_USAGE_STRING = "MemoryUsages";
	 
		public PerformanceMetrics(String iName, TIMETYPE iTimeType)
		{
			fName = iName;
			fTimeType = iTimeType;
			this.setDate(new Date());
		}

		public PerformanceMetrics(String iName)
		{
			fName = iName;
			this.setDate(new Date());
		}

		/**
		 * The start memory baseline is taken now, not read from the element, and the date stays
		 * null if the element has no Date attribute.
		 */
		public PerformanceMetrics(Element iElement)
		{
			this.initializeFromDom(iElement);
		}

	 
	 public static void startMetrics(String iName)
	 {
	 	// Replaces any earlier instance, so samples recorded before this call are no longer
	 	// reachable through the static methods.
	 	sCurrentMetrics = new PerformanceMetrics(iName);
	 }
	 
	 public static PerformanceMetrics getCurrentMetrics()
	 {
	 	return sCurrentMetrics;
	 }

	 /**
	  * Names the current metrics (written to the metrics file); does nothing until startMetrics has been called.
	  */
	 public static void setCurrentMetricsName(String iName)
	 {
	 	if (sCurrentMetrics != null)
	 		sCurrentMetrics.fName = iName;
	 }
	 
	 /**
	  * Stores the thread's total CPU time so far, not an interval; the console report turns
	  * consecutive entries into deltas.
	  */
	 public static void recordTime(String iTag)
	 {
	 	if (sCurrentMetrics != null)
	 		sCurrentMetrics.fTaskTimers.add(new TaskTimer(iTag, TIMETYPE.CPUTIME));
	 }
	 
	 public static void recordMemory(String iTag)
	 {
	 	if (sCurrentMetrics != null)
	 		sCurrentMetrics.fMemoryUsages.add(new MemoryUsage(iTag));
	 }

   public static void startTimer(String iTag)
   {
      // The new timer holds the wall-clock start in milliseconds until stopTimer converts it to
      // elapsed time.
      if (sCurrentMetrics != null)
         sCurrentMetrics.fCurrentTimers.put(iTag, new TaskTimer(iTag, TIMETYPE.WALLTIME));
   }

   public static void stopTimer(String iTag)
   {
      if (sCurrentMetrics == null)
         return;
      TaskTimer lTimer = sCurrentMetrics.fCurrentTimers.get(iTag);
      // A tag that was never started, or was already stopped, is silently ignored.
      if (lTimer != null){
         // Turns the stored start into elapsed milliseconds, e.g. start 1000 and now 1450 gives
         // 450.
         lTimer.recordTime();
         sCurrentMetrics.fTaskTimers.add(lTimer);
         // Removing the tag lets the same tag be started again later as a new timer.
         sCurrentMetrics.fCurrentTimers.remove(iTag);
      }   
   }

   public static void recordTimeAndMemory(String iTag)
	 {
	 	recordTime(iTag);
		recordMemory(iTag);
	 }
	 
	 /**
	  * Writes the XML file first and then the console table; without startMetrics nothing is
	  * printed at all.
	  */
	 public static void writePerformanceData(File iFile)
	 {
	 	if (sCurrentMetrics != null)
	 	{
			System.out.println("Metrics enabled");
			System.out.println("Metrics output going to " + iFile.getAbsolutePath());
			writeXmlPerformanceData(iFile);
			writePerformanceReport();
	 	}
   }
	 
	 public static void writePerformanceDataCSV(File iFile)
	 {
	 	if (sCurrentMetrics != null)
	 	{
			FileWriter lWriter = null;
			try
			{
				System.out.println("Metrics output going to " + iFile.getAbsolutePath());
				lWriter = new FileWriter(iFile);
				
				// Only timers go to the CSV, one "name,time" line each, e.g. "Time 1,250"; memory
				// samples are not written.
				for(TaskTimer lTimer: sCurrentMetrics.fTaskTimers)
				{
					lWriter.write(String.format("%s,%d\n",lTimer.getName(), lTimer.getTime()));
				}
			}
			catch (IOException ex) 
			{
				Logger.getLogger(PerformanceMetrics.class.getName()).log(Level.SEVERE, null, ex);
			}
			finally
			{
	         try 
				{
					if (lWriter != null)
						lWriter.close();
				} 
				catch (IOException ex) 
				{
					Logger.getLogger(PerformanceMetrics.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
	 	}
   }
	 
	 private static void writeXmlPerformanceData(File iFile)
	 {
		try
		{
			XMLOutputter lXMLOutputter = new XMLOutputter();
			lXMLOutputter.setFormat(Format.getPrettyFormat());
			// Pretty format indents the nested TaskTimer and MemoryUsage elements under the root.
			lXMLOutputter.output(sCurrentMetrics.getDomDocument(), new FileOutputStream(iFile));
		}
		catch(Exception ex)
		{
			// Any failure is only printed to standard error, so writePerformanceData still goes on
			// to print the report.
			System.err.println("Exception writing performance data: " + ex);
		}
	 }
	 
	 private static void writePerformanceReport()
	 {
        String lTableFormat = "\n%-40s%20s%20s";
			System.out.println();
        System.out.printf(lTableFormat, "Tag", "Used (MB)", "Delta (MB)");
        System.out.printf(lTableFormat, "------------", "----------", "----------");
        // Starting from 0 makes the first row's delta equal its own value, e.g. samples 12.5 and
        // 20.0 give deltas 12.5 and 7.5.
        double lLastUsedMemory = 0.0;
        for(MemoryUsage lMem: sCurrentMetrics.fMemoryUsages)
        {
            double lUsedMemory = lMem.getMemory();
            System.out.printf(lTableFormat, lMem.fTaskName, String.valueOf(lUsedMemory), String.valueOf(lUsedMemory - lLastUsedMemory));
            lLastUsedMemory = lUsedMemory;
        }
        
        //CPU times
        lTableFormat = "\n%-40s%20s%20s";
			System.out.println();
        System.out.printf(lTableFormat, "Tag", "CPU Time (msec)", "Delta (msec)");
        System.out.printf(lTableFormat, "------------", "----------", "----------");
        // Each delta compares a row only with the row just above it, e.g. CPU totals 120 and 350
        // give deltas 120 and 230.
        long lLastTotal = 0;
        for(TaskTimer lTime: sCurrentMetrics.fTaskTimers)
        {
            long lCPUTime = lTime.getTime();
            System.out.printf(lTableFormat, lTime.fTaskName, String.valueOf(lCPUTime), String.valueOf(lCPUTime - lLastTotal));
            lLastTotal = lCPUTime;
        }
			System.out.println();
	 }
	 
	 public String getName()
	 {
		return fName;
	 }
	 
  /**
   * Parses with "MM/dd/yy", which reads only the leading date, so a time written by the other
   * overload stays in fDate but not in fDateObj; text that cannot be parsed prints a stack trace
   * and falls back to the current time.
   */
  private void setDate(String iDate)
  {
    fDate = iDate;
    try
    {
      SimpleDateFormat lFormat = new SimpleDateFormat("MM/dd/yy");
      fDateObj = lFormat.parse(fDate);
    } catch (ParseException e)
    {
      e.printStackTrace();
      fDateObj =  new Date();
    }
  }
  /**
   * Formats with hours and minutes, so the Date attribute written to XML carries the time as well
   * as the day.
   */
  private void setDate(Date iDate)
  {
    fDateObj = iDate;
    fDate = new SimpleDateFormat("MM/dd/yy HH:mm").format(fDateObj.getTime());
  }

  public String getDate()
	 {
		return fDate;
	 }
	 
  public Date getDateObj(){
    return fDateObj;
  }

  /**
   * Returns the live internal list, so changes made by a caller show up in later reports and XML.
   */
  public List<MemoryUsage> getMemoryUsage()
	 {
		return fMemoryUsages;
	 }
	
	 public List<TaskTimer> getTaskTimers()
	 {
		return fTaskTimers;
	 }
	 
	 public long getStartMemory()
	 {
		 return fStartMemory;
	 }
	 
	 private Document getDomDocument()
	 {
		 return new Document(getDomElement());
	 }
	 
	 /**
	  * Builds a root with Name and Date attributes and two container children, then fills them
	  * from the timer and memory lists in recorded order.
	  */
	 public Element getDomElement()
	 {
		Element lRoot = new Element(XML_NAME);
		Element lTaskTimers = new Element(TASK_TIMERS_STRING);
		Element lMemoryUsage = new Element(MEMORY_USAGE_STRING);
	
		lRoot.setAttribute(NAME, fName);
		lRoot.setAttribute(DATE, fDate);
		
		lRoot.addContent(lTaskTimers);
		lRoot.addContent(lMemoryUsage);
		
		for(TaskTimer lTimer: fTaskTimers)
		{
			lTaskTimers.addContent(lTimer.getDomElement());
		}
		
		for(MemoryUsage lMemory: fMemoryUsages)
		{
			lMemoryUsage.addContent(lMemory.getDomElement());
		}
		
		return lRoot;
	 }
	 
	 /**
	  * Missing attributes or children leave the current values; entries are appended, so calling
	  * this on an instance that already has entries adds to them.
	  */
	 public void initializeFromDom(Element iRootElement)
	 {
       Attribute lAttribute = iRootElement.getAttribute(NAME);
		if (lAttribute != null)
		{
			fName = lAttribute.getValue();
		}
        lAttribute = iRootElement.getAttribute(DATE);
		if (lAttribute != null)
		{
			this.setDate(lAttribute.getValue());
		}
		
        Element lElement = (Element) iRootElement.getChild(TASK_TIMERS_STRING);
		if (lElement != null)
		{
			initializeTaskTimers(lElement);
		}
		
        lElement = (Element) iRootElement.getChild(MEMORY_USAGE_STRING);
		if (lElement != null)
		{
			initializeMemoryUsage(lElement);
		}
	 }
	 
	 private void initializeTaskTimers(Element iRootElement)
	 {
		// Only children named TaskTimer are read; other child elements are skipped.
		for(Element lChild: iRootElement.getChildren(TaskTimer.XML_NAME))
		{
			TaskTimer lTimer = new TaskTimer(lChild);
			fTaskTimers.add(lTimer);
		}
	 }
	 
	 private void initializeMemoryUsage(Element iRootElement)
	 {
		for(Element lChild: iRootElement.getChildren(MemoryUsage.XML_NAME))
		{
			MemoryUsage lMemory = new MemoryUsage(lChild);
			fMemoryUsages.add(lMemory);
		}
	 }
	 
	 public static class TaskTimer implements JdomBinding, DataPointable
	 {
		 private static final String XML_NAME = "TaskTimer";
		 private static final String TASK_NAME_STRING = "TaskName";
		 private static final String TIME_STRING = "Time";
		 //Resolution to use in computing CPU Time
		 private static long CPUTimerResolution = 1000000; //milliseconds
		 
		private String fTaskName = "Unknown";
		private TIMETYPE fTimeType = TIMETYPE.CPUTIME;
		private long fTime = 0;
		
		private TaskTimer(String iName, TIMETYPE iTimeType)
		{
			fTaskName = iName;
			fTimeType = iTimeType;
			// For CPU timers this is the thread's total CPU time so far; for wall timers it is the
			// current time in milliseconds, used as a start mark until recordTime replaces it.
			fTime = getCurrentTime();
		}
		
		/**
		 * The time type is not stored in XML, so loaded timers keep the default CPUTIME type.
		 */
		private TaskTimer(Element iRootElement)
		{
			initializeFromDom(iRootElement);
		}
		
		private long getCurrentTime()
		{
			if (fTimeType == TIMETYPE.CPUTIME) {
				return ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() / CPUTimerResolution;
			}
			
			return Calendar.getInstance().getTimeInMillis();
		}
		
		public void recordTime()
		{
			// Only correct when fTime holds a wall-clock start, which is how stopTimer uses it.
			fTime = Calendar.getInstance().getTimeInMillis() - fTime;
		}
		
		public String getName()
		{
			return fTaskName;
		}
		
		public long getTime()
		{
			return fTime;
		}
		
		public Element getDomElement()
		{
			Element lElement = new Element(XML_NAME);
		
			lElement.setAttribute(TASK_NAME_STRING, fTaskName);
			lElement.setAttribute(TIME_STRING, String.valueOf(fTime));
			
			return lElement;
		}
		
		public void initializeFromDom(Element iRootElement)
		{
            Attribute lAttribute = iRootElement.getAttribute(TASK_NAME_STRING);
			if (lAttribute != null)
			{
				fTaskName = lAttribute.getValue();
			}
            lAttribute = iRootElement.getAttribute(TIME_STRING);
			if (lAttribute != null)
			{
				try {
					// A value that is not a valid number leaves fTime at its previous value, 0 for
					// a new timer.
					fTime = lAttribute.getLongValue();
				} catch (DataConversionException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public DataPoint toDataPoint() {
			return new DataPoint(getTime(), getName());
		}
	 }
	 
	 public static class MemoryUsage implements JdomBinding, DataPointable
	 {
		 private static final String XML_NAME = "MemoryUsage";
		 private static final String TASK_NAME_STRING = "TaskName";
		 private static final String MEMORY_STRING = "Memory";
		 
		 //Conversion factor between the memory used and MB (so we report in MB).
		 private static final double MemoryResolution = 1024*1024; // Bytes
		 
		 private String fTaskName = "Unknown";
		 private double fMemory = 0.0;
		 
		 //Creates a memory usage report for this tag
		 private MemoryUsage(String iName)
		 {
           // Needs sCurrentMetrics to be set, since the baseline comes from it; recordMemory
           // checks this. Example: 300 MB used now and 100 MB at start gives (314572800 -
           // 104857600) / 1048576 = 200.0. The result is negative if the heap shrank below the
           // start.
           fTaskName = iName;
           
           //Ask the garbage collector to run twice before measuring
           System.gc();
           System.gc();
           
           //Clear out any memory that was in place when metrics started
  			  fMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() - 
  					  sCurrentMetrics.getStartMemory()) / MemoryResolution ;
		 }
		 
		 private MemoryUsage(Element iRootElement)
		 {
           this.initializeFromDom(iRootElement);
		 }
		 
		 public String getName()
		 {
			return fTaskName;
		 }
		 
		 public double getMemory()
		 {
			return fMemory;
		 }
		 
		 public Element getDomElement()
		 {
			Element lElement = new Element(XML_NAME);
		
			lElement.setAttribute(TASK_NAME_STRING, fTaskName);
			// Keeps three decimals, e.g. 12.34567 is written as "12.346", so a file read back is
			// rounded to that precision.
			lElement.setAttribute(MEMORY_STRING, String.format("%.3f", fMemory));
			
			return lElement;
		 }
		 
		 public void initializeFromDom(Element iRootElement)
		 {
    		 Attribute lAttribute = iRootElement.getAttribute(TASK_NAME_STRING);
			if (lAttribute != null)
			{
				fTaskName = lAttribute.getValue();
			}
			
    		lAttribute = iRootElement.getAttribute(MEMORY_STRING);
			if (lAttribute != null)
			{
				try {
					fMemory = lAttribute.getDoubleValue();
				} catch (DataConversionException e) {
					e.printStackTrace();
				}
			}
		 }

		@Override
		public DataPoint toDataPoint() {
			return new DataPoint(getMemory(), getName());
		}
		
		@Override 
		public String toString()
		{
		   return getName() + ": " + getMemory();
		}
	 }
	 
	 /**
	  * Gives timers and memory samples one common shape: a label plus a double height holding
	  * milliseconds or megabytes.
	  */
	 protected static class DataPoint {
		 public final String name;
		 public final double height;
		 
		 private DataPoint(double ixHeight, String iName)
		 {
			 name = iName;
			 height = ixHeight;
		 }
		 
		 @Override
		 public String toString()
		 {
			 return name + " " + height;
		 }
	 }
	 
	 /**
	  * Runs two sessions, CPU snapshots with memory samples and then paired wall timers; the
	  * second startMetrics discards the first session, and the files are written to the working
	  * directory.
	  */
	 public static void main(String[] args) 
	 {
		try
		{
			PerformanceMetrics.startMetrics("Testing");
			
			PerformanceMetrics.recordTime("Time 1");
			
			docount();
			
			PerformanceMetrics.recordTime("Time 2");
			
			PerformanceMetrics.recordMemory("Mem 1");
			
			docount();
			
			PerformanceMetrics.recordTime("Time 3");
			
			docount();
			
			PerformanceMetrics.recordTime("Time 4");
			
			docount();
			
			PerformanceMetrics.recordMemory("Mem 2");
			
			PerformanceMetrics.recordTime("Time 5");
			
			docount();
			
			PerformanceMetrics.recordTime("Time 6");
			
			PerformanceMetrics.recordMemory("Mem 3");
			
			docount();
			
			PerformanceMetrics.recordTime("Time 7");
			
			docount();
			
			PerformanceMetrics.recordTime("Time 8");
			
			docount();

			PerformanceMetrics.recordMemory("Mem 4");
			File lTest = new File("Metrics1.xml");
			PerformanceMetrics.writePerformanceData(lTest);
			lTest = new File("Metrics1.csv");
			PerformanceMetrics.writePerformanceDataCSV(lTest);
		}
		catch(Exception ex)
		{
			System.out.println("D'oh: " + ex);
		}
		
		
		try
		{
			PerformanceMetrics.startMetrics("Testing 2");
			
			PerformanceMetrics.startTimer("Time 1");
			
			docount();
			
			PerformanceMetrics.stopTimer("Time 1");
			
			PerformanceMetrics.startTimer("Time 2");
			
			docount();
			
			PerformanceMetrics.stopTimer("Time 2");

			PerformanceMetrics.startTimer("Time 3");
			
			docount();
			
			PerformanceMetrics.stopTimer("Time 3");
			
			PerformanceMetrics.startTimer("Time 4");
			
			docount();

			PerformanceMetrics.stopTimer("Time 4");
			
			File lTest = new File("Metrics2.xml");
			PerformanceMetrics.writePerformanceData(lTest);
			lTest = new File("Metrics2.csv");
			PerformanceMetrics.writePerformanceDataCSV(lTest);
		}
		catch(Exception ex)
		{
			System.out.println("D'oh: " + ex);
		}
	 }
	 
	 private static Vector<Long> sNumbers = new Vector<Long>();
	 /**
	  * Each call appends 99,999 values to a static list that is never cleared, so its size grows
	  * as 99,999, 199,998 and so on, and the memory samples in main rise between calls.
	  */
	 private static void docount()
	 {
     for(int i=1; i< 100000; i++)
     {
         sNumbers.add(new Long(Math.round(Math.random()*1000.0)));
     }

     long lTotal = 0;
     long lSize = sNumbers.size();
     for(long lLong: sNumbers)
     {
         lTotal += lLong;
     }
     System.out.printf("\nSize: %d, Total: %d", lSize, lTotal);
	 }

	 /**
	  * Lets TaskTimer and MemoryUsage both be turned into a DataPoint through one method.
	  */
	 protected interface DataPointable
	 {
		 public DataPoint toDataPoint();
	 }
}
