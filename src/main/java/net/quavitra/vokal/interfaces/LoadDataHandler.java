/*
 * Reports how a data load ended: completed, failed, or failed on the network.
 */
package net.quavitra.vokal.interfaces;

public interface LoadDataHandler {
    void Completed();
    void Error();
    void NetworkError();
}
