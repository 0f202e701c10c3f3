// Stand-in for the switches of the client library of the constraint generator service (PCG; see
// PcgNetworkClient, which can't reach the service). The service is off unless the system property
// "apt.pcg" is "true"; the MSA planner's theta requests also need "apt.pcg.theta".
package edu.belsavel.jwst;

public final class PCG {

    private PCG() {
    }

    /**
     * Whether requests go to the constraint generator.
     */
    public static boolean isEnabled() {
        return Boolean.getBoolean("apt.pcg");
    }

    /**
     * Whether the MSA planning tool asks the constraint generator for theta (the aperture angle).
     */
    public static boolean isThetaEnabled() {
        return isEnabled() && Boolean.getBoolean("apt.pcg.theta");
    }
}
