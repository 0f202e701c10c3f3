/*
 * Looks up, once at construction, the platform management beans that MemoryMonitor reads: the
 * operating system, JIT compiler and memory beans, specific young, survivor, old, perm gen and
 * code cache pools, and a young and an old collector. Pools and collectors are matched by name
 * through MemoryMonitor's static classifiers. Ones that no test recognises stay null. The two
 * flags let callers check one boolean before dereferencing a whole set.
 */
package gov.nasa.gsfc.util;

import java.lang.management.CompilationMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.OperatingSystemMXBean;

public class MemoryMonitorBeans {

    public final OperatingSystemMXBean operatingSystem =
            ManagementFactory.getOperatingSystemMXBean();

    public final CompilationMXBean jitCompiler =
            ManagementFactory.getCompilationMXBean();

    public final MemoryMXBean memoryBean =
            ManagementFactory.getMemoryMXBean();

    public final MemoryPoolMXBean youngMemoryPool;
    public final MemoryPoolMXBean survivorMemoryPool;
    public final MemoryPoolMXBean oldMemoryPool;
    public final MemoryPoolMXBean permGenMemoryPool;
    public final MemoryPoolMXBean codeCacheMemoryPool;
    public final GarbageCollectorMXBean youngCollector;
    public final GarbageCollectorMXBean oldCollector;
    public final boolean hasHeapMemoryPools;
    public final boolean hasCollectors;

    /**
     * In each else-if chain a name is placed in the first group it matches. If several pools or
     * collectors match one group, the last one the JVM lists wins.
     */
    MemoryMonitorBeans() {

        MemoryPoolMXBean youngMemoryPoolTmp = null;
        MemoryPoolMXBean survivorMemoryPoolTmp = null;
        MemoryPoolMXBean oldMemoryPoolTmp = null;
        MemoryPoolMXBean permGenMemoryPoolTmp = null;
        MemoryPoolMXBean codeCacheMemoryPoolTmp = null;

        for (MemoryPoolMXBean memoryPool : ManagementFactory.getMemoryPoolMXBeans()) {
            String lPoolName = memoryPool.getName();
            if (MemoryMonitor.isYoungPool(lPoolName)) {
                youngMemoryPoolTmp = memoryPool ;
            } else if (MemoryMonitor.isSurvivorPool(lPoolName)) {
                survivorMemoryPoolTmp = memoryPool ;
            } else if (MemoryMonitor.isOldPool(lPoolName)) {
                oldMemoryPoolTmp = memoryPool ;
            } else if (MemoryMonitor.isPermGenPool(lPoolName)) {
                permGenMemoryPoolTmp = memoryPool;
            } else if (MemoryMonitor.isCodeCachePool(lPoolName)) {
                codeCacheMemoryPoolTmp = memoryPool;
            }
        }

        youngMemoryPool = youngMemoryPoolTmp ;
        survivorMemoryPool = survivorMemoryPoolTmp ;
        oldMemoryPool = oldMemoryPoolTmp;
        // True only when all three heap pools were found. oldMemoryPool alone may still be
        // non-null when this is false, and the threshold code uses it in that case.
        hasHeapMemoryPools = youngMemoryPool != null && survivorMemoryPool != null && oldMemoryPool != null;

        permGenMemoryPool = permGenMemoryPoolTmp ;
        codeCacheMemoryPool = codeCacheMemoryPoolTmp ;

        GarbageCollectorMXBean youngCollectorTmp = null ;
        GarbageCollectorMXBean oldCollectorTmp = null;
        for (GarbageCollectorMXBean garbageCollector : ManagementFactory.getGarbageCollectorMXBeans()) {
            String lGcName = garbageCollector.getName();
            if (MemoryMonitor.isYoungGc(lGcName)) {
                youngCollectorTmp = garbageCollector;
            } else if (MemoryMonitor.isOldGc(lGcName)) {
                oldCollectorTmp = garbageCollector;
            }
        }

        youngCollector = youngCollectorTmp;
        oldCollector = oldCollectorTmp;
        // Both collectors must be found, since the statistics code reads young and old figures
        // together.
        hasCollectors = youngCollector != null && oldCollector != null;
    }

}
