/*
 * Callback through which DataService delivers each finished request, or null when the request
 * failed.
 */
package net.quavitra.vokal.networking.interfaces;

import net.quavitra.vokal.networking.model.ServiceResponse;

public interface IServiceCallback {
    void completion(ServiceResponse response);
}
