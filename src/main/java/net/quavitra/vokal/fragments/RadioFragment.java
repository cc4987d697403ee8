/*
 * Lists radio stations grouped by category in one flat list, where each category header is
 * followed by its stations, and opens RadioActivity for a tapped station. The list is built from
 * DataManager in onCreateView. The fragment handles item clicks itself by looking up the clicked
 * position in that same list, so list positions and listData indices must stay aligned. A jump
 * target set before onStart either opens a station by id or stores the position of a category's
 * first station, and a one-shot layout listener scrolls to it. The context captured in onAttach is
 * used for the adapter and for every intent.
 */
package net.quavitra.vokal.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.RadioActivity;
import net.quavitra.vokal.adapters.RadioListViewAdapter;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.model.JumpTarget;
import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.Station;

public class RadioFragment extends Fragment implements AdapterView.OnItemClickListener {

    private Context context;
    /**
     * ListSection headers and Station objects mixed in display order; null when DataManager holds
     * no stations, in which case clicks and category jumps do nothing.
     */
    private ArrayList<Object> listData = null;
    private JumpTarget jumpTarget;
    /**
     * Set by onStart and cleared by the layout listener once it scrolls; null means no scroll is
     * pending.
     */
    private Integer scrollToIndexAfterLoad;
    private ListView radioListView;

    public RadioFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_radio, container, false);

        ButterKnife.bind(this, rootView);

        radioListView = rootView.findViewById(R.id.radioListView);

        // Kept in a field because onItemClick and onStart index into it by list position.
        listData = prepareDataForListView();
        RadioListViewAdapter radioListViewAdapter = new RadioListViewAdapter(context, listData);
        radioListView.setAdapter(radioListViewAdapter);
        radioListView.setOnItemClickListener(this);

        // Removed on its first call, so the stored position is scrolled to only if onStart set it
        // before the first layout of this view.
        radioListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                radioListView.removeOnLayoutChangeListener(this);

                if (scrollToIndexAfterLoad != null) {
                    radioListView.smoothScrollToPosition(scrollToIndexAfterLoad);
                    scrollToIndexAfterLoad = null;
                }
            }
        });

        radioListViewAdapter.notifyDataSetChanged();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The target is consumed once, and a channel takes precedence over a category.
        if (jumpTarget != null) {
            if (jumpTarget.getChannel() != null) {
                Intent intent = new Intent(context, RadioActivity.class);
                intent.putExtra(RadioActivity.RADIO_INTENT_STATION_ID_KEY, jumpTarget.getChannel());
                startActivity(intent);
            } else if (jumpTarget.getCategory() != null) {
                if (listData != null) {
                    // index counts headers and stations alike, so a match leaves it on the
                    // header's position, and +1 targets the header's first station. Example: [A,
                    // s1, s2, B, s3] with category "b" gives index 3 and scrolls to 4 (s3). With
                    // no match, index equals listData.size() and no scroll is scheduled.
                    int index = 0;
                    for (Object item : listData) {
                        if (item instanceof ListSection) {
                            ListSection listSection = (ListSection) item;
                            if (jumpTarget.getCategory().equalsIgnoreCase(listSection.getTitle())) {
                                break;
                            }
                        }

                        index++;
                    }

                    if (index < listData.size()) scrollToIndexAfterLoad = index + 1;
                }
            }

            jumpTarget = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows and a missing or empty list are ignored, so only Station rows start
        // RadioActivity.
        if (listData == null || listData.size() == 0 || !(listData.get(position) instanceof Station)) {
            return;
        }

        Station listItem = (Station) listData.get(position);

        Intent intent = new Intent(context, RadioActivity.class);
        intent.putExtra(RadioActivity.RADIO_INTENT_STATION_ID_KEY, listItem.getId());
        startActivity(intent);
    }

    /**
     * Builds the flat list by grouping stations per category in a LinkedHashMap, which keeps
     * first-appearance order for categories and input order for stations. For example, s1 in A, s2
     * in B and s3 in A give [A, s1, s3, B, s2]. Unlike the on-demand list, headers and stations
     * share one index space, which onItemClick and the category jump rely on.
     */
    private ArrayList<Object> prepareDataForListView() {
        ArrayList<Station> stations = DataManager.getInstance().getStations();

        if (stations == null || stations.size() == 0) {
            return null;
        }

        LinkedHashMap<String, ArrayList<Station>> categoryLinkedHashMap = new LinkedHashMap<String, ArrayList<Station>>();

        for (Station station : stations) {
            String vokalCategory = station.getVokalCategory();
            ArrayList<Station> mappedStations;
            if (categoryLinkedHashMap.containsKey(vokalCategory)) {
                mappedStations = categoryLinkedHashMap.get(vokalCategory);
            } else {
                mappedStations = new ArrayList<>();
            }

            mappedStations.add(station);
            // Re-putting an existing key leaves its position unchanged, so the category order is
            // set by first appearance.
            categoryLinkedHashMap.put(vokalCategory, mappedStations);
        }

        if (categoryLinkedHashMap.size() == 0) {
            return null;
        }

        ArrayList<Object> data = new ArrayList<>();
        Iterator it = categoryLinkedHashMap.keySet().iterator();
        while (it.hasNext()) {
            String category = (String) it.next();

            ListSection<Station> categorizedSection = new ListSection<>();
            categorizedSection.setTitle(category);

            // The header is added before its stations, so a category jump's index + 1 lands on the
            // first station of that category.
            data.add(categorizedSection);

            if (categoryLinkedHashMap.containsKey(category)) {
                ArrayList<Station> mappedStations = categoryLinkedHashMap.get(category);
                for (Station station : mappedStations) {
                    data.add(station);
                }
            }
        }

        return data;
    }

    public JumpTarget getJumpTarget() {
        return jumpTarget;
    }

    /**
     * Must be set before onStart runs, which reads the target and then clears it.
     */
    public void setJumpTarget(JumpTarget jumpTarget) {
        this.jumpTarget = jumpTarget;
    }

}
