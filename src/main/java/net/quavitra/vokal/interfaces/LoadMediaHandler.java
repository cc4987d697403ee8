/*
 * Reports whether a media load completed or failed.
 */
package net.quavitra.vokal.interfaces;

public interface LoadMediaHandler {
    void Completed();
    void Error();
}
