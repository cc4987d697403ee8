// Stand-in for Facebook login's GraphResponse (com.facebook), which needs Facebook's servers: the
// answer to a Graph request, or null when the request is not answered.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
