/*
 * Runs the start-up data chain, storing each result in the DataManager singleton and reporting the
 * end to a LoadDataHandler. The order is ads, then favorites and movies when an access token is
 * stored, then stations, shows, and complete(), which records the sync time. A 401 on favorites or
 * movies triggers one token refresh per load before a retry. Ad, favorite, movie and refresh
 * failures never stop the chain, but a failed stations or shows call ends it with NetworkError or
 * Error. shouldSync reads the timestamp that complete() writes.
 */
package net.quavitra.vokal.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quavitra.vokal.R;
import net.quavitra.vokal.apis.APIService;
import net.quavitra.vokal.apis.PostRequest;
import net.quavitra.vokal.apis.ResponseListener;
import net.quavitra.vokal.apis.RetrofitClient;
import net.quavitra.vokal.interfaces.LoadDataHandler;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.model.AdsModel;
import net.quavitra.vokal.model.FavoriteModel;
import net.quavitra.vokal.model.MovieModel;
import net.quavitra.vokal.model.RegisterModel;
import net.quavitra.vokal.networking.interfaces.IServiceCallback;
import net.quavitra.vokal.networking.model.DataResponse;
import net.quavitra.vokal.networking.model.ServiceResponse;
import net.quavitra.vokal.networking.services.DataService;
import net.quavitra.vokal.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreLoadData {
    /**
     * A fresh DataService is assigned before every loadStations, and loadShows reuses that same
     * instance.
     */
    private DataService service;
    private final LoadDataHandler completionHandler;
    private Context context;
    // The token is refreshed once a load; a second 401 goes on as any other error does.
    private boolean isTokenRefreshed;

    public PreLoadData(Context context, LoadDataHandler completionHandler) {
        this.context = context;
        this.completionHandler = completionHandler;
    }

    public void Load() {
        // The worker thread only posts the first request back to the main looper, so the chain
        // itself starts on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doRequestForVokalNowAds();
                    }
                });
            }
        });
    }

    private void doRequestForVokalNowAds() {
        APIService mApiService = RetrofitClient.getClient("https://api.radio-app.example/").create(APIService.class);
        Call<ArrayList<AdsModel>> getVokalNowAds = mApiService.getVokalNowAds("JWT " + PreferenceUtils.getInstance().getAccessToken(), context.getString(R.string.get_vokal_now_ads_url));
        getVokalNowAds.enqueue(new Callback<ArrayList<AdsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AdsModel>> call, Response<ArrayList<AdsModel>> response) {
                // The list is stored whatever the status; on an error response body() is null, so
                // null is stored.
                DataManager.getInstance().setAdsList(response.body());
                // With no access token, null or empty, the chain skips favorites and movies and
                // goes straight to stations.
                if (PreferenceUtils.getInstance().getAccessToken() == null || PreferenceUtils.getInstance().getAccessToken().isEmpty()) {
                    service = new DataService();
                    loadStations(service);
                } else {
                    doRequestForFavorites();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AdsModel>> call, Throwable t) {
                if (PreferenceUtils.getInstance().getAccessToken() == null || PreferenceUtils.getInstance().getAccessToken().isEmpty()) {
                    service = new DataService();
                    loadStations(service);
                } else {
                    doRequestForFavorites();
                }
            }
        });
    }

    private void doRequestForFavorites() {
        APIService mApiService = RetrofitClient.getClient("https://api.radio-app.example/").create(APIService.class);
        Call<List<FavoriteModel>> getFavorite = mApiService.getFavorite("JWT " + PreferenceUtils.getInstance().getAccessToken(), context.getString(R.string.get_favorites_url));
        getFavorite.enqueue(new Callback<List<FavoriteModel>>() {
            @Override
            public void onResponse(Call<List<FavoriteModel>> call, Response<List<FavoriteModel>> response) {
                if (response.isSuccessful()) {
                    // Only a non-empty list replaces the stored favorites; an empty or null body
                    // leaves whatever DataManager held.
                    if (response.body() != null && !response.body().isEmpty()) {
                        DataManager.getInstance().setFavorites(response.body());
                        if (PreferenceUtils.getInstance().getAccessToken() == null || PreferenceUtils.getInstance().getAccessToken().isEmpty()) {
                            service = new DataService();
                            loadStations(service);
                        } else {
                            doRequestForMovies();
                        }
                    } else {
                        if (PreferenceUtils.getInstance().getAccessToken() == null || PreferenceUtils.getInstance().getAccessToken().isEmpty()) {
                            service = new DataService();
                            loadStations(service);
                        } else {
                            doRequestForMovies();
                        }
                    }
                } else if (response.code() == 401 && !isTokenRefreshed) {
                    // A first 401 refreshes the token and then retries favorites (true) rather
                    // than going on to movies.
                    doRequestForRefreshToken(true);
                } else {
                    // Every other error, including a 401 after a refresh, moves on to movies.
                    if (PreferenceUtils.getInstance().getAccessToken() == null || PreferenceUtils.getInstance().getAccessToken().isEmpty()) {
                        service = new DataService();
                        loadStations(service);
                    } else {
                        doRequestForMovies();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<FavoriteModel>> call, Throwable t) {
                if (PreferenceUtils.getInstance().getAccessToken() == null || PreferenceUtils.getInstance().getAccessToken().isEmpty()) {
                    service = new DataService();
                    loadStations(service);
                } else {
                    doRequestForMovies();
                }
            }
        });
    }

    private void doRequestForRefreshToken(final boolean isFavorite) {
        // The flag is set before the request, so even a failed refresh prevents any further
        // refresh in this load.
        isTokenRefreshed = true;
        // context is cast to Activity, so this path throws ClassCastException unless PreLoadData
        // was built with an Activity. The empty JsonObject is sent as {}, with no loader and with
        // the no-internet dialog enabled.
        PostRequest postRequest = new PostRequest((Activity) context, new JsonObject(), context.getString(R.string.get_refresh_token_url), false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                Gson gson = new Gson();
                RegisterModel registerModel = gson.fromJson(response, RegisterModel.class);
                if (registerModel != null) {
                    // Only a non-empty access_token is saved and triggers the retry. A missing
                    // token, an unparsable null result or a failed call all go straight to
                    // stations.
                    if (registerModel.getAccess_token() != null && !registerModel.getAccess_token().isEmpty()) {
                        PreferenceUtils.getInstance().setAccessToken(registerModel.getAccess_token());
                        if (isFavorite) {
                            doRequestForFavorites();
                        } else {
                            doRequestForMovies();
                        }
                    } else {
                        service = new DataService();
                        loadStations(service);
                    }
                } else {
                    service = new DataService();
                    loadStations(service);
                }
            }

            @Override
            public void onFailedToPostCall(int code, String message) {
                service = new DataService();
                loadStations(service);
            }
        });
        // The refresh token travels where the access token normally does, with the same "JWT "
        // prefix.
        postRequest.execute("JWT " + PreferenceUtils.getInstance().getRefreshToken());
    }

    private void doRequestForMovies() {
        APIService mApiService = RetrofitClient.getClient("https://api.radio-app.example/").create(APIService.class);
        Call<List<MovieModel>> getMovies = mApiService.getMovies("JWT " + PreferenceUtils.getInstance().getAccessToken(), context.getString(R.string.get_movies_url));
        getMovies.enqueue(new Callback<List<MovieModel>>() {
            @Override
            public void onResponse(Call<List<MovieModel>> call, Response<List<MovieModel>> response) {
                if (response.isSuccessful()) {
                    // Only a non-empty list replaces the stored movies; empty, erroneous or failed
                    // responses still go on to stations.
                    if (response.body() != null && !response.body().isEmpty()) {
                        DataManager.getInstance().setMovies(response.body());
                        service = new DataService();
                        loadStations(service);
                    } else {
                        service = new DataService();
                        loadStations(service);
                    }
                } else if (response.code() == 401 && !isTokenRefreshed) {
                    doRequestForRefreshToken(false);
                } else {
                    service = new DataService();
                    loadStations(service);
                }
            }

            @Override
            public void onFailure(Call<List<MovieModel>> call, Throwable t) {
                service = new DataService();
                loadStations(service);
            }
        });
    }

    /**
     * A null response means NetworkError and a non-200 status means Error, and either ends the
     * chain before shows. A 200 that is not a DataResponse, or has null data, stores nothing but
     * still goes on to shows.
     */
    private void loadStations(final DataService service) {
        service.getStations(new IServiceCallback() {
                @Override
                public void completion(ServiceResponse resp) {
                    if (resp == null) {
                        if (completionHandler != null) {
                            completionHandler.NetworkError();
                        }
                        return;
                    }

                    if (resp.getStatusCode() != 200) {
                        if (completionHandler != null) {
                            completionHandler.Error();
                        }
                        return;
                    }

                    if (resp instanceof DataResponse) {
                        DataResponse response = (DataResponse) resp;
                        if (response.getData() != null) {
                            // The data is copied into a new list before it is stored in
                            // DataManager.
                            ArrayList stations = new ArrayList<>(response.getData());
                            DataManager.getInstance().setStations(stations);
                        }
                    }

                    loadShows(service);
                }
            });
    }

    private void loadShows(final DataService service)
    {
        service.getShows(new IServiceCallback() {
                @Override
                public void completion(ServiceResponse resp) {
                    if (resp == null) {
                        if (completionHandler != null)
                        {
                            completionHandler.NetworkError();
                        }
                        return;
                    }

                    if (resp.getStatusCode() != 200) {
                        if (completionHandler != null) {
                            completionHandler.Error();
                        }
                        return;
                    }

                    if (resp instanceof DataResponse) {
                        DataResponse response = (DataResponse) resp;
                        if (response.getData() != null) {
                            ArrayList shows = new ArrayList<>(response.getData());
                            DataManager.getInstance().setShows(shows);
                        }
                    }
                    complete();
                }
            });
    }

    /**
     * Handles media the same way loadShows handles shows and also ends in complete(), so on
     * success it writes the sync time and calls Completed.
     */
    public void loadMedia(DataService service)
    {
        service.getMedia(new IServiceCallback() {
                @Override
                public void completion(ServiceResponse resp) {
                    if (resp == null) {
                        if (completionHandler != null)
                        {
                            completionHandler.NetworkError();
                        }
                        return;
                    }

                    if (resp.getStatusCode() != 200) {
                        if (completionHandler != null) {
                            completionHandler.Error();
                        }
                        return;
                    }

                    if (resp instanceof DataResponse) {
                        DataResponse response = (DataResponse) resp;
                        if (response.getData() != null) {
                            ArrayList media = new ArrayList<>(response.getData());
                            DataManager.getInstance().setMedia(media);
                        }
                    }
                    complete();
                }
            });
    }

    private void complete()
    {
        // The timestamp is written before Completed, so a shouldSync call made from the handler
        // sees a difference near zero and returns false.
        setLastSyncDate();
        if (this.completionHandler != null)
        {
            this.completionHandler.Completed();
        }
    }

    private void setLastSyncDate() {
        Date currentDate = new Date();

        // The file name and key are the ones shouldSync reads.
        SharedPreferences prefs = context.getSharedPreferences("VokalPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastSyncTimestamp", currentDate.getTime());
        editor.apply();
    }

    public static boolean shouldSync(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("VokalPref", Context.MODE_PRIVATE);
        long lastSyncTimestamp = prefs.getLong("lastSyncTimestamp", 0);
        // With no stored timestamp, shouldSync returns false until a load has completed at least
        // once.
        if (lastSyncTimestamp == 0)
        {
            return false;
        }

        long currentTimestamp = new Date().getTime();
        long hourInMilliseconds = 1 * 60 * 60 * 1000;
        long diff = currentTimestamp - lastSyncTimestamp;
        // Example: with a last sync at T, a check at T+3599999 ms returns false and one at
        // T+3600000 returns true; a clock set back before T gives a negative difference and false.
        return diff >= hourInMilliseconds;
    }
}
