/*
 * A station known only by its id and a collection of now-playing strings, implementing Playable.
 * getMetadata fetches the sync station list from DataService and finds the entry whose id equals
 * this one. It builds a NowPlayingData from that entry's first now-playing string and passes it to
 * the callback without artwork. A missing response, data, match or now-playing entry gives the
 * callback null instead.
 */
package net.quavitra.vokal.model;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.util.Collection;

import net.quavitra.vokal.interfaces.Playable;
import net.quavitra.vokal.networking.interfaces.IServiceCallback;
import net.quavitra.vokal.networking.model.DataResponse;
import net.quavitra.vokal.networking.model.ServiceResponse;
import net.quavitra.vokal.networking.services.DataService;

public class SyncStation implements Playable
{
    @Expose
    private String id;
    @Expose
    private Collection<String> nowPlaying;

    private DataService dataService = new DataService();

    public Collection<String> getNowPlaying()
    {
        return nowPlaying;
    }

    public void setNowPlaying(Collection<String> nowPlaying)
    {
        this.nowPlaying = nowPlaying;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void getMetadata(Context context, MetadataCallback callback)
    {
        dataService.getSyncStations(new IServiceCallback() {
            @Override
            public void completion(ServiceResponse resp)
            {
                if (!(resp instanceof DataResponse))
                {
                    callback.didObtainMetadata(null);
                    return;
                }

                DataResponse dataResponse = (DataResponse)resp;
                Collection<SyncStation> stations = (Collection<SyncStation>)dataResponse.getData();

                if (stations == null)
                {
                    callback.didObtainMetadata(null);
                    return;
                }

                for (SyncStation station : stations)
                {
                    // Ids are compared exactly, and each returned station is expected to have a
                    // non-null id.
                    if (!station.getId().equals(getId()))
                        continue;

                    if (station.getNowPlaying() == null || station.getNowPlaying().size() <= 0)
                        break;

                    // A Collection has no get method, so toArray()[0] takes the first element in
                    // the collection's iteration order.
                    NowPlayingData rv = new NowPlayingData((String)station.getNowPlaying().toArray()[0]);
                    callback.didObtainMetadata(rv);
                    // Returning here keeps the null call below from also running for the matched
                    // station.
                    return;
                }

                // No station with this id, or its now-playing collection is empty.
                callback.didObtainMetadata(null);
            }
        });
    }
}
