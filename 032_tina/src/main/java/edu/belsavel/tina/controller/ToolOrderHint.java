package edu.belsavel.tina.controller;

/**
 * A tool that asks for a place in the browser's tool bar. Tools with lower hints come first;
 * tools without a hint keep the order they were added in, before the hinted ones.
 */
public interface ToolOrderHint {

    int getOrderHint();
}
