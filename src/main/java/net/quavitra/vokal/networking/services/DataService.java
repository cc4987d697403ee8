/*
 * Fetches promotions, stations, synced stations, shows and media asynchronously and hands each
 * result to an IServiceCallback. Every method follows the same path: it builds an IDataService or
 * APIService proxy, attaches the stored access token with the JWT prefix, and enqueues the call.
 * In onResponse it wraps the body and HTTP status in a DataResponse, parsing the error body only
 * for status 400. A transport failure yields completion(null), so callers must treat a null
 * response as a failed request.
 */
package net.quavitra.vokal.networking.services;

import java.util.Collection;

import net.quavitra.vokal.apis.APIService;
import net.quavitra.vokal.apis.RetrofitClient;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.Promotion;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.model.SyncStation;
import net.quavitra.vokal.networking.interfaces.IDataService;
import net.quavitra.vokal.networking.interfaces.IServiceCallback;
import net.quavitra.vokal.networking.model.DataResponse;
import net.quavitra.vokal.utils.Constant;
import net.quavitra.vokal.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
handles the call to sync the promos, shows, stations and media.
 */
public class DataService extends NetworkService {

    /**
     * Requests promotions. The callback gets a DataResponse whose data is the promotion
     * collection, or null on transport failure. Since completion takes a ServiceResponse, callers
     * read the data by treating the reply as the DataResponse it is.
     */
    public void getPromotions(final IServiceCallback callback) {
        // A new proxy is created from the client on every call; getClient comes from
        // NetworkService.
        IDataService service = getClient().create(IDataService.class);

        // The token is empty when no access token is stored. Otherwise it is the JWT prefix plus
        // the token, so a stored abc123 becomes JWT abc123. The request is enqueued in either
        // case.
        String token = PreferenceUtils.getInstance().getAccessToken() != null && !PreferenceUtils.getInstance().getAccessToken().isEmpty() ? Constant.VA_JWT + PreferenceUtils.getInstance().getAccessToken() : "";
        Call<Collection<Promotion>> call = service.getPromotions(token);

        // enqueue runs the request asynchronously, so this method returns before either callback
        // method fires.
        call.enqueue(new Callback<Collection<Promotion>>() {
            @Override
            public void onResponse(Call<Collection<Promotion>> call, Response<Collection<Promotion>> response) {
                // For a non-2xx reply Retrofit leaves the body null. In that case data is null,
                // and only the status code and, for 400, the errors describe the outcome.
                Collection<Promotion> promotionCollection = response.body();

                // A fresh DataResponse is built per reply. Its status code is what tells success
                // from an error reply, since data is null for both an error and an empty 204
                // reply.
                DataResponse<Collection<Promotion>> dataResponse = new DataResponse<>();
                dataResponse.setData(promotionCollection);
                // Every HTTP reply, including codes such as 401 or 500, reaches onResponse and is
                // reported with its code. Only transport errors go to onFailure.
                dataResponse.setStatusCode(response.code());
                // Only a 400 body is parsed into the errors map; other error codes leave the map
                // unset.
                if (response.code() == 400) {
                    // An error body can be read only once, and setErrors consumes it.
                    dataResponse.setErrors(response.errorBody());
                }
                // With a null callback the request still runs, and its result is discarded.
                if (callback != null) {
                    callback.completion(dataResponse);
                }
            }

            @Override
            public void onFailure(Call<Collection<Promotion>> call, Throwable t) {
                // Network errors, timeouts and cancellation end here. The throwable is discarded,
                // and null is the only failure signal.
                if (callback != null) {
                    callback.completion(null);
                }
            }
        });

    }

    /**
     * Same flow as getPromotions, for stations.
     */
    public void getStations(final IServiceCallback callback) {
        IDataService service = getClient().create(IDataService.class);

        String token = PreferenceUtils.getInstance().getAccessToken() != null && !PreferenceUtils.getInstance().getAccessToken().isEmpty() ? Constant.VA_JWT + PreferenceUtils.getInstance().getAccessToken() : "";
        Call<Collection<Station>> call = service.getStations(token);

        call.enqueue(new Callback<Collection<Station>>() {
            @Override
            public void onResponse(Call<Collection<Station>> call, Response<Collection<Station>> response) {
                Collection<Station> stationCollection = response.body();

                DataResponse<Collection<Station>> dataResponse = new DataResponse<>();
                dataResponse.setData(stationCollection);
                dataResponse.setStatusCode(response.code());
                if (response.code() == 400) {
                    dataResponse.setErrors(response.errorBody());
                }
                if (callback != null) {
                    callback.completion(dataResponse);
                }
            }

            @Override
            public void onFailure(Call<Collection<Station>> call, Throwable t) {
                if (callback != null) {
                    callback.completion(null);
                }
            }
        });

    }

    /**
     * Unlike the other methods, this one builds its proxy from RetrofitClient with VA_Vokal_Url as
     * the base and uses APIService. It passes the relative path VA_SyncStationsMethod as an
     * argument.
     */
    public void getSyncStations(final IServiceCallback callback) {
        APIService service = RetrofitClient.getClient(Constant.VA_Vokal_Url).create(APIService.class);

        String token = PreferenceUtils.getInstance().getAccessToken() != null && !PreferenceUtils.getInstance().getAccessToken().isEmpty() ? Constant.VA_JWT + PreferenceUtils.getInstance().getAccessToken() : "";
        // The token is built the same way as in the other methods.
        Call<Collection<SyncStation>> call = service.getSyncStations(token, Constant.VA_SyncStationsMethod);

        call.enqueue(new Callback<Collection<SyncStation>>() {
            @Override
            public void onResponse(Call<Collection<SyncStation>> call, Response<Collection<SyncStation>> response) {
                Collection<SyncStation> syncStationCollection = response.body();

                DataResponse<Collection<SyncStation>> dataResponse = new DataResponse<>();
                dataResponse.setData(syncStationCollection);
                dataResponse.setStatusCode(response.code());
                if (response.code() == 400) {
                    dataResponse.setErrors(response.errorBody());
                }
                if (callback != null) {
                    callback.completion(dataResponse);
                }
            }

            @Override
            public void onFailure(Call<Collection<SyncStation>> call, Throwable t) {
                if (callback != null) {
                    callback.completion(null);
                }
            }
        });

    }

    /**
     * Same flow as getPromotions, for shows.
     */
    public void getShows(final IServiceCallback callback) {
        IDataService service = getClient().create(IDataService.class);
        String token = PreferenceUtils.getInstance().getAccessToken() != null && !PreferenceUtils.getInstance().getAccessToken().isEmpty() ? Constant.VA_JWT + PreferenceUtils.getInstance().getAccessToken() : "";
        Call<Collection<Show>> call = service.getShows(token);
        call.enqueue(new Callback<Collection<Show>>() {
            @Override
            public void onResponse(Call<Collection<Show>> call, Response<Collection<Show>> response) {
                Collection<Show> showCollection = response.body();

                DataResponse<Collection<Show>> dataResponse = new DataResponse<>();
                dataResponse.setData(showCollection);
                dataResponse.setStatusCode(response.code());
                if (response.code() == 400) {
                    dataResponse.setErrors(response.errorBody());
                }
                if (callback != null) {
                    callback.completion(dataResponse);
                }
            }

            @Override
            public void onFailure(Call<Collection<Show>> call, Throwable t) {
                if (callback != null) {
                    callback.completion(null);
                }
            }
        });

    }

    /**
     * Same flow as getPromotions, for media.
     */
    public void getMedia(final IServiceCallback callback) {
        IDataService service = getClient().create(IDataService.class);
        String token = PreferenceUtils.getInstance().getAccessToken() != null && !PreferenceUtils.getInstance().getAccessToken().isEmpty() ? Constant.VA_JWT + PreferenceUtils.getInstance().getAccessToken() : "";
        Call<Collection<Media>> call = service.getMedia(token);
        call.enqueue(new Callback<Collection<Media>>() {
            @Override
            public void onResponse(Call<Collection<Media>> call, Response<Collection<Media>> response) {
                Collection<Media> mediaCollection = response.body();
                DataResponse<Collection<Media>> dataResponse = new DataResponse<>();
                dataResponse.setData(mediaCollection);
                dataResponse.setStatusCode(response.code());
                if (response.code() == 400) {
                    dataResponse.setErrors(response.errorBody());
                }
                if (callback != null) {
                    callback.completion(dataResponse);
                }
            }

            @Override
            public void onFailure(Call<Collection<Media>> call, Throwable t) {
                if (callback != null) {
                    callback.completion(null);
                }
            }
        });

    }
}
