package edu.belsavel.socket;

/**
 * The program on the other end of a Spike socket server: started once the server listens, and
 * asked whether a connecting program is the one it expects.
 */
public interface SpikeApplication {

    void startSpikeApplication();

    boolean isExpectedRemoteApplication();
}
