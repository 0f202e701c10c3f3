package edu.belsavel.socket;

/**
 * Told of each command that arrives over a Spike socket connection.
 */
public interface SpikeCommandListener {

    void spikeCommandReceived(SpikeCommand iCommand);

    /** Called once the connection is up and commands may start to arrive. */
    void startSpikeCommandListener();
}
