package edu.belsavel.tina.controller;

/**
 * Told before the application quits, so it can save its own state.
 */
public interface TinaQuitListener {

    void tinaWillQuit();
}
