/*
 * Checks a round trip over the loopback interface. A SpikeServer is bound with port 0, so the
 * system picks a free port, and the SpikeClient is pointed at whatever getLocalPort reports. Each
 * side's listener puts the text of every command it receives into its own queue, and the test
 * polls that queue. The client's command must reach the server's queue before the server replies.
 * Both ends are closed in the finally block even when an assertion fails.
 */
package edu.belsavel.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** A Spike server and client on this machine hand each other command lines. */
class SpikeSocketTest {

    /**
     * Wraps a bare command in the spike.output message envelope. The assertions expect listeners
     * to get back only the text inside message.
     */
    private static String line(String iCommand) {
        return "<spike.output><message>" + iCommand + "</message></spike.output>";
    }

    @Test
    void serverAndClientExchangeCommandsOnLoopback() throws Exception {
        BlockingQueue<String> lAtServer = new LinkedBlockingQueue<>();
        BlockingQueue<String> lAtClient = new LinkedBlockingQueue<>();
        String lHost = InetAddress.getLoopbackAddress().getHostAddress();
        SpikeServer.setHost(lHost);
        SpikeServer.setPort(0);
        SpikeServer lServer = SpikeServer.getInstance(0, new SpikeCommandListener() {
            @Override
            public void spikeCommandReceived(SpikeCommand iCommand) {
                lAtServer.add(iCommand.getStringCommand());
            }

            @Override
            public void startSpikeCommandListener() {
                try {
                    // The interface method declares no checked exceptions, so any exception from
                    // getInstance is rethrown unchecked.
                    SpikeServer.getInstance(0, null).addSpikeCommandListener(this);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        SpikeClient.setHost(lHost);
        SpikeClient.setPort(lServer.getLocalPort());
        SpikeClient lClient = SpikeClient.getInstance();
        try {
            lClient.addSpikeCommandListener(new SpikeCommandListener() {
                @Override
                public void spikeCommandReceived(SpikeCommand iCommand) {
                    lAtClient.add(iCommand.getStringCommand());
                }

                @Override
                public void startSpikeCommandListener() {
                }
            });
            lClient.sendCommand(line("get_visit 01"));
            // poll returns null once ten seconds pass with nothing queued, so a lost command fails
            // the assertion instead of hanging the test.
            assertEquals("get_visit 01", lAtServer.poll(10, TimeUnit.SECONDS));
            lServer.sendCommand(line("visit 01 schedulable"));
            assertEquals("visit 01 schedulable", lAtClient.poll(10, TimeUnit.SECONDS));
        } finally {
            // The client is closed before the server.
            lClient.close();
            lServer.close();
        }
    }
}
