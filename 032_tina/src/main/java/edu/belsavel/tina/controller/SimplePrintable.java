package edu.belsavel.tina.controller;

/**
 * A tool that prints its own output when the user chooses Print.
 */
public interface SimplePrintable {

    void print();
}
