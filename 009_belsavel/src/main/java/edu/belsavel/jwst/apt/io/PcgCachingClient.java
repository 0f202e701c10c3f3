/*
 * Filters telescope pointings down to those that have guide stars, keeping guide-star lists in a
 * static, size-bounded Guava cache keyed by pointing and orient. removePointingsWithoutGuideStars
 * sends only the cache misses to the PCG network service, stores each returned star list under the
 * pointing at its sequence number, and then filters the full input through the cache. The cache is
 * shared by every caller in the process, and cacheStats reports its hit and miss counts.
 * newService wraps a per-proposal theta calculation, taken from PCG DVA results, as an
 * AngleAvailabilityService.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheStats;
import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.Either;
import edu.belsavel.jwst.PCG;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.msa.model.MsaPointingAndOrient;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGDvaResult;
import edu.belsavel.pcg.model.PCGOrientationWindow;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingAngleList;
import edu.belsavel.pcg.model.PCGPointingStarListResult;
import edu.belsavel.pcg.model.PCGStarList;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class PcgCachingClient {
    /**
     * Holds at most 1000 entries; recordStats is what makes the counts returned by cacheStats
     * available.
     */
    private static final com.google.common.cache.Cache<PointingAndOrient, PCGStarList> cache = CacheBuilder.newBuilder().recordStats().maximumSize(1000L).build();

    public static CacheStats cacheStats() {
        return cache.stats();
    }

    public static boolean hasGuideStars(Integer iPropID, Date iStart, Date iEnd, PointingAndOrient iPointing) {

        // Wraps the single pointing in a list; it has guide stars when it survives the filter.
        return !removePointingsWithoutGuideStars(iPropID, iStart, iEnd, ImmutableList.of(iPointing)).isEmpty();
    }

    public static List<PointingAndOrient> hasGuideStars(Integer iPropID, Date iStart, Date iEnd, List<PointingAndOrient> iPointings) {
        return removePointingsWithoutGuideStars(iPropID, iStart, iEnd, iPointings);
    }

    /**
     * Helper method that handles everything, including populating the cache.
     *
     */
    static List<PointingAndOrient> removePointingsWithoutGuideStars(Integer iPropID, Date iStart, Date iEnd, List<PointingAndOrient> iPointings) {
        // Only pointings without a cache entry are sent to the service.
        final List<PointingAndOrient> unCachedPointings = iPointings.stream().filter(p -> cache.getIfPresent(p) == null)
                .collect(Collectors.toList());

        computeGuideStarsForPointingsRev2(iPropID, iStart, iEnd, unCachedPointings);
        // Filters the whole input, cached and newly fetched alike, with the private predicate
        // below.
        return iPointings.stream().filter(PcgCachingClient::hasGuideStars).toList();
    }

    private static boolean hasGuideStars(PointingAndOrient iPointing) {
        final PCGStarList pcgStarList = cache.getIfPresent(iPointing);
        // A pointing still missing from the cache is kept, so a disabled or failed lookup never
        // removes pointings; only an empty star list removes one.
        return (pcgStarList == null) || !pcgStarList.getStar().isEmpty();
    }


    private static void computeGuideStarsForPointingsRev2(
            Integer iPropID,
            Date iStart,
            Date iEnd,
            List<PointingAndOrient> iPointings) {

        // With PCG disabled nothing is cached, so every pointing passes the later filter.
        if (PCG.isEnabled()) {
            // Adapts each pointing so that it is sent with the MSA reference V2/V3 and aperture.
            final Collection<MsaPointingAndOrient> msaPointings = iPointings.stream().map(MsaPointingAndOrientAdapter::new)
                    .collect(Collectors.toList());
            final PCGPointingAngleList pointings = PcgFactory.makePCGPointingAngleList(msaPointings);
            final PCGParameters parameters = PcgFactory.makePCGParameters(iPropID, iStart, iEnd, false);

            try {
                PCGPointingStarListResult lStarList = PcgNetworkClient.computeGuideStarsForPointingsRev2(pointings, parameters);
                if (lStarList != null) {
                    if (lStarList.getStars() != null) {

                        for (PCGPointing pointing : lStarList.getStars().getPointing()) {
                            // The sequence number is used as a position both in the submitted list
                            // and in the returned star lists, so results map back in request
                            // order.
                            final int index = pointing.getPointingSequenceNumber();
                            cache.put(iPointings.get(index), lStarList.getStars().getStars().get(index));
                        }
                    } else if (lStarList.getDiagnostic() != null) {
                        // A diagnostic without stars becomes a RuntimeException, which the
                        // PcgException catch below does not intercept.
                        throw new RuntimeException(lStarList.getDiagnostic().getBody());
                    }
                }
            } catch (PcgException e) {
                // A PcgException is printed and swallowed; the affected pointings stay uncached
                // and are therefore kept.
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the theta angle on the left, a PCG error on the right, or left(null) when PCG is
     * disabled, an input is null, the DVA result is null or has neither DVA data nor a diagnostic,
     * or the window list is empty.
     */
    private static Either<Angle, Exception> calculateTheta(JwstProposalSpecification iProp, Coords iPointing, Angle iV3PA) {
        if (PCG.isEnabled() && iPointing != null && iV3PA != null) {
            try {
                final PCGAngle lPcgAngle = PcgFactory.makePCGAngle(iV3PA.inDegrees());
                PCGParameters lPcgParameters = PcgFactory.makePCGParameters(
                        iProp.getProposalIDAsInteger(),
                        iProp.getSchedulingStart(),
                        iProp.getSchedulingEnd(),
                        false);

                //  Create a PCG pointing and compute the DVA components at the given V3PA
                final PCGPointing lPcgPointing = new PCGPointing();
                // Uses a fixed ID and zero V2/V3, so DVA is computed for the pointing itself at
                // the given V3PA.
                lPcgPointing.setID("00001:001");
                lPcgPointing.setRa(PcgFactory.makePCGAngle(iPointing.ra().inDegrees()));
                lPcgPointing.setDec(PcgFactory.makePCGAngle(iPointing.dec().inDegrees()));
                lPcgPointing.setV2(PcgFactory.makePCGAngle(0.0));
                lPcgPointing.setV3(PcgFactory.makePCGAngle(0.0));
                final PCGDvaResult lComputeDvaComponents = PcgNetworkClient.computeDvaComponentsRev2(
                        lPcgPointing,
                        lPcgParameters,
                        lPcgAngle);

                if (lComputeDvaComponents != null) {
                    if (lComputeDvaComponents.getDva() != null) {
                        //Average the JWST target angles at the start and end of the first window
                        List<PCGOrientationWindow> lWindowList = lComputeDvaComponents.getDva().getWindow();
                        if (!lWindowList.isEmpty()) {
                            final PCGAngle lJwstStartAngle = lWindowList.get(0).getStart().getJwstTargetAngle();
                            final PCGAngle lJwstEndAngle = lWindowList.get(0).getEnd().getJwstTargetAngle();
                            // Plain arithmetic mean of the first window's start and end angles,
                            // e.g. 10 and 14 degrees give 12 degrees.
                            final double lAverageAngle = (lJwstEndAngle.getValue() + lJwstStartAngle.getValue()) / 2.0;
                            return Either.left(Angle.degrees(lAverageAngle));
                        }
                    } else if (lComputeDvaComponents.getDiagnostic() != null) {
                        final Exception PCGError = new Exception(lComputeDvaComponents.getDiagnostic().getBody());
                        return Either.right(PCGError);
                    }
                }
            } catch (PcgException e) {
                return Either.right(e);
            }
        }
        return Either.left(null);
    }

    public static AngleAvailabilityService newService(JwstProposalSpecification iProp) {
        assert iProp != null;
        // The service captures iProp, so every theta it computes uses that proposal's ID and
        // scheduling window.
        return new AngleAvailabilityService() {
            @Override
            public boolean isEnabled() {
                // Reports PCG.isThetaEnabled, while calculateTheta separately requires
                // PCG.isEnabled.
                return PCG.isThetaEnabled();
            }

            @Override
            public Either<Angle, Exception> calculateTheta(Coords iPointing, Angle iV3PA) {
                return PcgCachingClient.calculateTheta(iProp, iPointing, iV3PA);
            }
        };
    }

    /**
     * Adapter for a PointingAndOrient object to thin out its interface to the few properties used in the
     * calculation of guide stars.
     */
    private static class MsaPointingAndOrientAdapter implements MsaPointingAndOrient {
        final PointingAndOrient delegate;

        private MsaPointingAndOrientAdapter(PointingAndOrient iDelegate) {
            delegate = iDelegate;
        }

        @Override
        public Angle getRa() {
            return delegate.getRa();
        }

        @Override
        public Angle getDec() {
            return delegate.getDec();
        }

        @Override
        public Angle getV2() {
            // V2, V3 and the aperture name come from the MSA singleton, not from the delegate, so
            // every pointing is sent at the MSA reference point.
            return MSA.getInstance().getReferenceCoords().v2();
        }

        @Override
        public Angle getV3() {
            return MSA.getInstance().getReferenceCoords().v3();
        }

        @Override
        public Angle getV3Pa() {
            return delegate.getV3Pa();
        }

        @Override
        public String getApertureName() {
            return MSA.getInstance().getAperture().getApertureName();
        }
    }


}
