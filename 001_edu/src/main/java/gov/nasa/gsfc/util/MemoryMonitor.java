/*
 * Gathers JVM memory, garbage-collection, JIT and CPU figures through the platform management
 * beans and writes them to MessageLogger. The single enum instance owns a MemoryMonitorBeans
 * lookup of pools and collectors, plus small holders for baseline times, collection counts and
 * cumulative pool growth. startStatistics records baselines that dumpJitAndGcInfo, dumpCpuLoad and
 * dumpElapsedTime later subtract from current readings. The MemPoller task, run every 20 seconds
 * after startPolling, adds pool growth into the totals and logs pool state. Separately,
 * startNotifications registers the inner listener and usage thresholds, so that registered
 * handlers hear once per pool when a threshold is crossed.
 */
package gov.nasa.gsfc.util;

import com.google.common.collect.ImmutableSet;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

/**
 * As an enum with one constant, the monitor exists once per class loader, so every caller shares
 * the same baselines, totals, handlers and poller.
 */
public enum MemoryMonitor {

    INSTANCE ;

    private final Runtime fRuntime =
            Runtime.getRuntime() ;

    private final MemoryMonitorNotifications fNotifications =
            new MemoryMonitorNotifications() ;

    private final MemoryMonitorBeans beans =
            new MemoryMonitorBeans() ;

    /**
     * last* hold the used bytes seen at the previous poll, and total* add up only the increases
     * between polls. For example, young used going 10 MiB then 30 MiB adds 20 MiB, while a drop
     * from 30 to 5 MiB adds nothing but moves the baseline to 5.
     */
    private class Mem {
        private long lastYoungUsed ;
        private long lastSurvivorUsed ;
        private long lastOldUsed ;

        private long totalYoungUsed ;
        private long totalSurvivorUsed ;
        private long totalOldUsed ;
    }

    private final Mem mem =
            new Mem() ;

    /**
     * Baselines set by startStatistics: startTime from System.nanoTime, collection and JIT times
     * in milliseconds, and process CPU time in nanoseconds from the com.sun OperatingSystemMXBean.
     */
    private class Times {
        private long startTime ;
        private long startYoungCollectionsTime ;
        private long startOldCollectionsTime ;
        private long startProcessCPUTime ;
        private long startJitcTime ;
    }

    private final Times times =
            new Times() ;

    /**
     * Collection counts at startStatistics, subtracted in dumpJitAndGcInfo to report collections
     * since the start.
     */
    private class MemMonGcCounts {
        private long startYoungCollections ;
        private long startOldCollections ;
    }

    private final MemMonGcCounts gccounts =
            new MemMonGcCounts() ;

    public final MemMonRuntimeAccessors runtime =
            new MemMonRuntimeAccessors() ;

    /**
     * Nesting counter shared by startStatistics and stopStatistics; only the call that takes it
     * from 0 to 1 records baselines.
     */
    private final AtomicInteger starts =
            new AtomicInteger() ;

    /**
     * Pool names already forwarded to handlers; nothing in this class removes entries, so each
     * pool reaches the handlers at most once.
     */
    private final Collection<String> fNotificationsEncountered =
            new ArrayList<String>() ;

    public MemoryUsage getHeapMemoryUsage() { return beans.memoryBean.getHeapMemoryUsage(); }

    /**
     * Logs the name and current usage of every memory pool the JVM reports, with a null log source
     * because the method is static.
     */
    public static void dumpMemoryPoolBeans() {
        for (MemoryPoolMXBean bean : ManagementFactory.getMemoryPoolMXBeans()) {
            MessageLogger.getInstance().writeInfo(null, "Memory: " + bean.getName() + " Usage: " + bean.getUsage() ) ;
        }
    }

    public void startNotifications() {
        fNotifications.startNotifications() ;
    }

    public void addNotificationHandler(MemoryNotificationEvent iMemoryNotificationEvent) {
        fNotifications.addNotificationHandler(iMemoryNotificationEvent) ;
    }

    /**
     * Non-static inner class, so it reads beans and fNotificationsEncountered of the enclosing
     * monitor.
     */
    public class MemoryMonitorNotifications implements NotificationListener {

        /**
         * Fractions of a pool's maximum size at which the JVM should raise a threshold
         * notification.
         */
        private static final float PERMGEN_THRESHOLD = 0.85f ;
        private static final float HEAP_THRESHOLD = 0.85f ;

        private final Collection<MemoryNotificationEvent> fNotificationEvents =
                new ArrayList<MemoryNotificationEvent>() ;

        /**
         * The listener is registered before thresholds are set. A missing old-gen or perm-gen pool
         * only logs a warning, so startup continues with whichever pools exist.
         */
        public void startNotifications() {
            listenForNotificationsFrom(beans.memoryBean) ;
            setHeapUsageThreshold(HEAP_THRESHOLD) ;

            if (beans.permGenMemoryPool == null) {
                MessageLogger.getInstance().writeWarning(MemoryMonitor.this, "Unable to monitor Perm Gen memory pool.  (Bean unavailable.)") ;
            } else {
                setUsageThreshold(beans.permGenMemoryPool,
                        PERMGEN_THRESHOLD) ;
            }
        }

        public void addNotificationHandler(MemoryNotificationEvent iMemoryNotificationEvent) {
            fNotificationEvents.add(iMemoryNotificationEvent) ;
        }

        private void setHeapUsageThreshold(float iThreshold) {
            if (beans.oldMemoryPool == null) {
                MessageLogger.getInstance().writeWarning(MemoryMonitor.this, "Unable to monitor old gen heap memory pool.  (Bean unavailable.)") ;
            } else {
                setUsageThreshold(beans.oldMemoryPool, iThreshold) ;
            }
        }

        /**
         * Converts the fraction to bytes of the pool's max, e.g. 0.85 × 1000 MiB = 850 MiB. The
         * collection-usage threshold, checked after a GC, is preferred; the plain usage threshold
         * is the fallback.
         */
        private void setUsageThreshold(MemoryPoolMXBean iMemoryPoolBean, float iThreshold) {
            if (iMemoryPoolBean == null) {
                throw new NullPointerException("Null pool for setUsageThreshold.  Caller should check this.") ;
            }

            long lMaxBytes = iMemoryPoolBean.getUsage().getMax() ;
            long lThresholdBytes = (long) (iThreshold * lMaxBytes) ;

            if (iMemoryPoolBean.isCollectionUsageThresholdSupported()) {
                iMemoryPoolBean.setCollectionUsageThreshold(lThresholdBytes);
            } else if (iMemoryPoolBean.isUsageThresholdSupported()) {
                iMemoryPoolBean.setUsageThreshold(lThresholdBytes);
            } else {
                MessageLogger.getInstance().writeWarning(this,
                        iMemoryPoolBean.getName() + ": does not support usage thresholds.") ;
            }
        }

        /**
         * Threshold notifications arrive only through NotificationEmitter; if the bean is not one,
         * this logs a warning and registers nothing.
         */
        private void listenForNotificationsFrom(MemoryMXBean iMemoryBean) {
            if (! (iMemoryBean instanceof NotificationEmitter)) {
                MessageLogger.getInstance().writeWarning(this, "Unable to start memory notifications for " + iMemoryBean.toString() + ".") ;
                return;
            }
            ((NotificationEmitter) iMemoryBean).addNotificationListener(this, null, null);
        }

        /**
         * Decodes the notification, drops undecodable ones and repeats for an already-seen pool,
         * then calls handlers in the order they were added.
         */
        @Override
        public void handleNotification(
                Notification iNotification,
                Object iHandback) {
            MemoryNotificationInfo lMemInfo = getMemInfo(iNotification) ;
            if (lMemInfo == null) return ;

            // Only the first notification per pool is forwarded to the handlers.
            String lPoolName = lMemInfo.getPoolName() ;
            if (fNotificationsEncountered.contains(lPoolName)) return ;

            fNotificationsEncountered.add(lPoolName) ;

            for (MemoryNotificationEvent e : fNotificationEvents) {
                e.processNotification(lMemInfo);
            }
        }

        /**
         * Returns null either for user data that is not CompositeData or for data
         * MemoryNotificationInfo.from rejects. With assertions enabled, the first case throws
         * AssertionError before logging.
         */
        private MemoryNotificationInfo getMemInfo(Notification iNotification) {
            if (! (iNotification.getUserData() instanceof CompositeData)) {
                assert false : "unexpected notification type" ;
                MessageLogger.getInstance().writeWarning(this, "Strange notification, not CompositeData: " + iNotification) ;
                return null ;
            }

            CompositeData lCd = (CompositeData) iNotification.getUserData() ;
            MemoryNotificationInfo lMemInfo ;

            try {
                lMemInfo = MemoryNotificationInfo.from(lCd) ;
            } catch (IllegalArgumentException e) {
                MessageLogger.getInstance().writeInfo(this, "Unknown notification.  Caught exception: " + iNotification) ;
                return null ;
            }

            return lMemInfo ;
        }
    }

    /**
     * Synchronized on the enum instance so that the counter check and the baseline writes happen
     * together. A nested start returns false and leaves the running baselines alone. Collector
     * baselines are taken only when both collectors were found, and the CPU baseline only when the
     * com.sun bean is available.
     */
    public boolean startStatistics() {
        synchronized (this) {
            if (starts.incrementAndGet() > 1 ) {
                return false ;
            }

            mem.lastYoungUsed = 0 ;
            if (beans.hasCollectors) {
                gccounts.startYoungCollections = beans.youngCollector.getCollectionCount() ;
                times.startYoungCollectionsTime = beans.youngCollector.getCollectionTime() ;
            }
            mem.totalYoungUsed = 0 ;

            mem.lastSurvivorUsed = 0 ;
            mem.totalSurvivorUsed = 0 ;

            mem.lastOldUsed = 0 ;
            if (beans.hasCollectors) {
                gccounts.startOldCollections = beans.oldCollector.getCollectionCount() ;
                times.startOldCollectionsTime = beans.oldCollector.getCollectionTime() ;
            }
            mem.totalOldUsed = 0 ;

            times.startTime = System.nanoTime() ;

            if (beans.operatingSystem instanceof OperatingSystemMXBean) {
                OperatingSystemMXBean os = (OperatingSystemMXBean)beans.operatingSystem ;
                times.startProcessCPUTime = os.getProcessCpuTime() ;
            }

            times.startJitcTime = beans.jitCompiler.getTotalCompilationTime() ;

            return true ;
        }
    }

    /**
     * Returns true when this call brings the counter to zero or below. No figures are cleared, so
     * the dump methods still report against the last baselines.
     */
    public boolean stopStatistics() {
        synchronized (this) {
            if (starts.decrementAndGet() > 0) {
                return false ;
            }

            return true ;

        }
    }

    public void startPolling() {
        poller.startPolling() ;
    }

    public void stopPolling() {
        poller.stop() ;
    }

    /**
     * Float arithmetic, e.g. percent(3, 12) = 25.0; a zero divisor yields Infinity or NaN rather
     * than an exception.
     */
    public static float percent(long dividend, long divisor) {
        return dividend * 100f / divisor ;
    }

    /**
     * Binary units, e.g. mebiBytes(3145728) = 3.0.
     */
    public static float kibiBytes(long bytes) { return bytes / 1024f ; }
    public static float mebiBytes(long bytes) { return bytes / 1024f / 1024f ; }
    public static float gibiBytes(long bytes) { return bytes / 1024f / 1024f / 1024f ; }

    /**
     * Exact, case-sensitive matches against the collector names of the Parallel, ParNew/CMS and G1
     * collectors.
     */
    public static boolean isYoungGc(String iGcName) {
        return ImmutableSet.of("PS Scavenge", "ParNew", "G1 Young Generation").contains(iGcName) ;
    }

    public static boolean isOldGc(String iGcName) {
        return ImmutableSet.of("PS MarkSweep", "ConcurrentMarkSweep", "G1 Old Generation").contains(iGcName) ;
    }

    public static boolean isNonHeapPool(MemoryPoolMXBean iMemPoolBean) { return MemoryType.NON_HEAP.equals(iMemPoolBean.getType()) ; }
    /**
     * Matches by name only code cache and perm gen pools; a metaspace pool returns false here.
     */
    public static boolean isNonHeapPool(String iPoolName) { return isCodeCachePool(iPoolName) || isPermGenPool(iPoolName) ; }

    public static boolean isHeapPool(MemoryPoolMXBean iMemPoolBean) { return MemoryType.HEAP.equals(iMemPoolBean.getType()) ; }
    public static boolean isHeapPool(String iPoolName) { return isYoungPool(iPoolName) || isSurvivorPool(iPoolName) || isOldPool(iPoolName) ; }
    public static boolean isYoungPool(String iPoolName) { return ImmutableSet.of("PS Eden Space", "Par Eden Space", "G1 Eden").contains(iPoolName) ; }
    public static boolean isSurvivorPool(String iPoolName) { return ImmutableSet.of("PS Survivor Space", "Par Survivor Space", "G1 Survivor").contains(iPoolName) ; }
    /**
     * Case-insensitive substring test, so names such as "PS Old Gen", "G1 Old Gen" and "Tenured
     * Gen" all match.
     */
    public static boolean isOldPool(String iPoolName) { String lLowerCase = iPoolName.toLowerCase() ; return lLowerCase.contains("old gen") || lLowerCase.contains("tenured gen") ; }

    public static boolean isPermGenPool(String iPoolName) { return iPoolName.toLowerCase().contains("perm gen") ; }

    public static boolean isCodeCachePool(String iPoolName) { return iPoolName.toLowerCase().contains("code cache") ; }

    public static boolean isMetaspacePool(String iPoolName) { return iPoolName.toLowerCase().contains("metaspace") ; }

    /**
     * Elapsed time is measured first because dumpCpuLoad divides by it.
     */
    public void dumpMuchInfo() {
        long elapsedClockTime = dumpElapsedTime() ;

        dumpJitAndGcInfo() ;

        dumpCpuLoad(elapsedClockTime) ;

        MessageLogger.getInstance().writeInfo(this, "----------------------------------------\n") ;
    }

    /**
     * System memory example: total 16 GiB with 4 GiB free logs 75.0% used of 16.0 GiB.
     */
    public void dumpSystemInfo() {
        MessageLogger.getInstance().writeInfo(this, "Operative System: "+beans.operatingSystem.getName()+" "
                +beans.operatingSystem.getVersion()+" "+beans.operatingSystem.getArch()) ;
        MessageLogger.getInstance().writeInfo(this, "JVM : "+System.getProperty("java.vm.vendor")
                +" "+System.getProperty("java.vm.name")+" runtime "+System.getProperty("java.vm.version")
                +" "+System.getProperty("java.runtime.version")) ;
        MessageLogger.getInstance().writeInfo(this, "Processors: "+beans.operatingSystem.getAvailableProcessors()) ;
        if(beans.operatingSystem instanceof OperatingSystemMXBean) {
            OperatingSystemMXBean os = (OperatingSystemMXBean)beans.operatingSystem ;
            long totalMemory = os.getTotalPhysicalMemorySize() ;
            long freeMemory = os.getFreePhysicalMemorySize() ;
            MessageLogger.getInstance().writeInfo(this, "System Memory: "+percent(totalMemory - freeMemory, totalMemory)+"% used of "+gibiBytes(totalMemory)+" GiB");
        } else {
            MessageLogger.getInstance().writeInfo(this, "System Memory: " + "N/A") ;
        }
    }

    /**
     * The young size is derived as heap max minus old pool max, so it includes the survivor
     * spaces, e.g. 4096 − 2730 = 1366 MiB. It is printed only when all three heap pools were
     * found.
     */
    public void dumpHeapInfo() {
        MemoryUsage heapMemoryUsage = beans.memoryBean.getHeapMemoryUsage() ;
        MessageLogger.getInstance().writeInfo(this, "Used Heap Size: "+mebiBytes(heapMemoryUsage.getUsed())+" MiB") ;
        MessageLogger.getInstance().writeInfo(this, "Max Heap Size: "+mebiBytes(heapMemoryUsage.getMax())+" MiB") ;

        MemoryUsage nonheapMemoryUsage = beans.memoryBean.getNonHeapMemoryUsage() ;
        MessageLogger.getInstance().writeInfo(this, "Used NonHeap Size: "+mebiBytes(nonheapMemoryUsage.getUsed())+" MiB") ;
        MessageLogger.getInstance().writeInfo(this, "Max NonHeap Size: "+mebiBytes(nonheapMemoryUsage.getMax())+" MiB") ;

        if (beans.hasHeapMemoryPools) {
            long youngGenerationHeap = heapMemoryUsage.getMax() - beans.oldMemoryPool.getUsage().getMax() ;
            MessageLogger.getInstance().writeInfo(this, "Young Generation Heap Size: "+mebiBytes(youngGenerationHeap)+" MiB") ;
        } else {
            MessageLogger.getInstance().writeInfo(this, "Young Generation Heap Size: N/A") ;
        }
    }

    public void dumpPermGenInfo() {
        dumpPoolInfo(beans.permGenMemoryPool) ;
        dumpPoolInfo(beans.codeCacheMemoryPool) ;
    }

    /**
     * Null pools are skipped silently. The threshold printed is of the same kind that
     * setUsageThreshold prefers, collection threshold first.
     */
    private void dumpPoolInfo(MemoryPoolMXBean iMemoryPoolBean) {
        if (iMemoryPoolBean == null) return ;

        MemoryUsage lPermGen = iMemoryPoolBean.getUsage() ;
        MessageLogger.getInstance().writeInfo(this, iMemoryPoolBean.getName()+":") ;
        MessageLogger.getInstance().writeInfo(this, "  Used: "+mebiBytes(lPermGen.getUsed())+" MiB") ;
        MessageLogger.getInstance().writeInfo(this, "  Max: "+mebiBytes(lPermGen.getMax())+" MiB") ;
        if (iMemoryPoolBean.isCollectionUsageThresholdSupported()) {
            MessageLogger.getInstance().writeInfo(this, "  Threshold (Collection): "+mebiBytes(iMemoryPoolBean.getCollectionUsageThreshold())+" MiB") ;
        } else if (iMemoryPoolBean.isUsageThresholdSupported()) {
            MessageLogger.getInstance().writeInfo(this, "  Threshold: "+mebiBytes(iMemoryPoolBean.getUsageThreshold())+" MiB") ;
        }
    }

    /**
     * Expects elapsedClockTime in nanoseconds, as dumpElapsedTime returns it. For example, 8 s of
     * CPU over 4 s of wall time on 4 processors logs "200.0/400".
     */
    public void dumpCpuLoad(long elapsedClockTime) {
        if(beans.operatingSystem instanceof OperatingSystemMXBean) {
            OperatingSystemMXBean os = (OperatingSystemMXBean)beans.operatingSystem ;
            long elapsedProcessCPUTime = os.getProcessCpuTime() - times.startProcessCPUTime ;
            MessageLogger.getInstance().writeInfo(this, "Average CPU Load: "+elapsedProcessCPUTime*100f/elapsedClockTime+"/"+100*beans.operatingSystem.getAvailableProcessors()) ;
        } else {
            MessageLogger.getInstance().writeInfo(this, "Average CPU Load: " + "N/A") ;
        }
    }

    /**
     * Each figure is the current reading minus the startStatistics baseline. The garbage totals
     * come from MemPoller and stay zero until it has sampled at least twice, because the first
     * sample only sets the baseline.
     */
    public void dumpJitAndGcInfo() {
        long elapsedJITCTime = beans.jitCompiler.getTotalCompilationTime() - times.startJitcTime ;
        MessageLogger.getInstance().writeInfo(this, "\tTime in JIT compilation: "+ elapsedJITCTime +" ms") ;

        if (beans.hasCollectors) {
            long elapsedYoungCollectionsTime = beans.youngCollector.getCollectionTime() - times.startYoungCollectionsTime ;
            long youngCollections = beans.youngCollector.getCollectionCount() - gccounts.startYoungCollections ;
            MessageLogger.getInstance().writeInfo(this, "\tTime in Young Generation GC: "+ elapsedYoungCollectionsTime +" ms (" + youngCollections + " collections)") ;

            long elapsedOldCollectionsTime = beans.oldCollector.getCollectionTime() - times.startOldCollectionsTime ;
            long oldCollections = beans.oldCollector.getCollectionCount() - gccounts.startOldCollections ;
            MessageLogger.getInstance().writeInfo(this, "\tTime in Old Generation GC: "+ elapsedOldCollectionsTime +" ms (" + oldCollections + " collections)") ;
        } else {
            MessageLogger.getInstance().writeInfo(this, "\tTime in GC: N/A") ;
        }

        if (beans.hasHeapMemoryPools) {
            MessageLogger.getInstance().writeInfo(this, "Garbage Generated in Young Generation: "+ mebiBytes(mem.totalYoungUsed) +" MiB") ;
            MessageLogger.getInstance().writeInfo(this, "Garbage Generated in Survivor Generation: "+ mebiBytes(mem.totalSurvivorUsed) +" MiB") ;
            MessageLogger.getInstance().writeInfo(this, "Garbage Generated in Old Generation: "+ mebiBytes(mem.totalOldUsed) +" MiB") ;
        } else {
            MessageLogger.getInstance().writeInfo(this, "Garbage Generated: N/A") ;
        }
    }


    /**
     * Logs milliseconds but returns nanoseconds, the unit dumpCpuLoad needs.
     */
    public long dumpElapsedTime() {
        long elapsedTime = System.nanoTime() - times.startTime ;

        MessageLogger.getInstance().writeInfo(this, "Elapsed time: "+TimeUnit.NANOSECONDS.toMillis(elapsedTime) +" ms") ;
        return elapsedTime ;
    }

    /**
     * Thin wrappers over Runtime. The KB variants truncate through integer division, e.g. 1536
     * bytes gives 1.
     */
    class MemMonRuntimeAccessors {
        public long freeMemory() { return fRuntime.freeMemory() ; }
        public int freeMemoryKB() { return (int) (freeMemory()/1024) ; }
        public long totalMemory() { return fRuntime.totalMemory() ; }
        public int totalMemoryKB() { return (int) (totalMemory()/1024) ; }
        public long usedMemory() { return totalMemory()-freeMemory() ; }
        public int usedMemoryKB() { return (int) (usedMemory()/1024) ; }

    }

    /**
     * One instance serves every startPolling call. Each call builds a fresh scheduler and clears
     * polling, so the first run after it only records baselines. scheduleWithFixedDelay starts
     * immediately and waits 20 seconds after each run ends before the next one.
     */
    private class MemPoller implements Runnable {

        private ScheduledExecutorService scheduler ;
        private ScheduledFuture<?> memoryPoller ;
        private boolean polling = false ;

        public void startPolling() {
            scheduler = Executors.newSingleThreadScheduledExecutor() ;
            polling = false ;
            memoryPoller = scheduler.scheduleWithFixedDelay(this, 0, 20,TimeUnit.SECONDS) ;
        }

        /**
         * Cancels without interrupting a run in progress, then shuts the scheduler down. The null
         * checks let stop run before any startPolling.
         */
        public void stop() {
            if (memoryPoller != null) {
                memoryPoller.cancel(false) ;
            }
            if (scheduler != null) scheduler.shutdown() ;
        }

        @Override
        public void run() {
            // Without all three heap pools there is nothing to sample, so the run also skips the
            // logging below.
            if (! beans.hasHeapMemoryPools) return ;

            long young = beans.youngMemoryPool.getUsage().getUsed() ;
            long survivor = beans.survivorMemoryPool.getUsage().getUsed() ;
            long old = beans.oldMemoryPool.getUsage().getUsed() ;


            // The first sample only sets the baseline; later samples add any growth since the last one.
            if (! polling) {
                polling = true ;
            } else {
                // The <= guards ignore drops, which happen when a collection empties a pool; the
                // baselines below still move to the new values.
                if (mem.lastYoungUsed <= young) mem.totalYoungUsed += young - mem.lastYoungUsed ;
                if (mem.lastSurvivorUsed <= survivor) mem.totalSurvivorUsed += survivor - MemoryMonitor.this.mem.lastSurvivorUsed ;
                if (mem.lastOldUsed <= old) mem.totalOldUsed += old- mem.lastOldUsed ;
            }

            mem.lastYoungUsed = young ;
            mem.lastSurvivorUsed = survivor ;
            mem.lastOldUsed = old ;

            // After the totals are updated, logs all pools, then heap figures, then perm gen and
            // code cache.
            dumpMemoryPoolBeans();

            dumpHeapInfo() ;

            dumpPermGenInfo() ;
        }

    }

    private final MemPoller poller = new MemPoller() ;

}
