// Stand-in for Facebook login's HttpMethod (com.facebook), which needs Facebook's servers: the method
// of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
