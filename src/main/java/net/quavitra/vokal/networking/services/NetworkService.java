package net.quavitra.vokal.networking.services;

import net.quavitra.vokal.apis.RetrofitClient;
import net.quavitra.vokal.utils.Constant;

import retrofit2.Retrofit;

/**
 * Base class of the services; the client it hands out resolves paths against Constant.VA_BaseUrl.
 */
public abstract class NetworkService {

    protected Retrofit getClient() {
        return RetrofitClient.getClient(Constant.VA_BaseUrl);
    }
}
