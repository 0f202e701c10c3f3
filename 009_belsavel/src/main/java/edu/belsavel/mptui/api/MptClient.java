package edu.belsavel.mptui.api;

/**
 * A document that can be planned in the MSA planning window: it hands the window its planning
 * context.
 */
public interface MptClient {

    MptUIContext getMptContext();
}
