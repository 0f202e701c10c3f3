/*
 * Memoizes angular distances between coordinate pairs in a Guava loading cache of up to 100,000
 * entries shared by all callers. The key treats a pair as unordered, so (a, b) and (b, a) share
 * one entry; null or equal inputs are answered without touching the cache.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

public class CoordsDistanceCache {

    private static final Angle ZERO_RADIANS = Angle.radians(0);

    private static final int CACHE_SIZE = 100_000;

    static final boolean sDoStats = false;
    static int sAccessCount = 0;
    static final int sLogStatsAfter = 500_000;

    private static final LoadingCache<CoordsPairCacheKey, Angle> sCache;

    static {
        CacheBuilder lBuilder = CacheBuilder.newBuilder()
            .maximumSize(CACHE_SIZE);

        sCache = lBuilder.build(new CacheLoader<CoordsPairCacheKey, Angle>() {

            @Override
            public Angle load(CoordsPairCacheKey iCoordsPair) {
                // Runs only on a cache miss; the result is kept and reused for any equal pair in
                // either order.
                final Angle lDistance = iCoordsPair.c1.distanceTo(iCoordsPair.c2);
                return lDistance;
            }
        });

    }

    /**
     * Equals test must be exact for keys to be equal.
     */
    public static Angle distanceBetween(Coords iCoord1, Coords iCoord2) {
        if ((iCoord1 == null) || (iCoord2 == null)) return null;
        // Equal coordinates short-circuit to zero, which also keeps the key's assertion that its
        // two sides differ from ever firing here.
        if (iCoord2.equals(iCoord1)) return ZERO_RADIANS;

        final CoordsPairCacheKey lCacheKey = new CoordsPairCacheKey(iCoord1, iCoord2);
        // getUnchecked wraps any exception thrown while loading in an unchecked exception rather
        // than a checked ExecutionException.
        final Angle lAngleDistance = sCache.getUnchecked(lCacheKey);

        printCacheStats();
        return lAngleDistance;
    }

    private static void printCacheStats() {
    }

    static class CoordsPairCacheKey {

        public final Coords c1;
        public final Coords c2;

        public CoordsPairCacheKey(Coords iCoords1, Coords iCoords2) {
            assert iCoords1 != null;
            assert iCoords2 != null;
            assert iCoords1 != iCoords2;

            c1 = iCoords1;
            c2 = iCoords2;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CoordsPairCacheKey)) {
                return false;
            }

            CoordsPairCacheKey lOther = (CoordsPairCacheKey) o;

            return ((c1.equals(lOther.c1) && c2.equals(lOther.c2))
                || (c1.equals(lOther.c2) && c2.equals(lOther.c1)));
        }

        @Override
        public int hashCode() {
            // Addition is commutative, so swapped pairs hash alike, as equals requires.
            return c1.hashCode() + c2.hashCode();
        }
    }
}
