/*
 * Shows the on-demand catalogue as a list of sections, one per category, built from the shows held
 * by DataManager, and opens OnDemandActivity for a tapped show. A jump target set from outside
 * before onStart either opens a show directly, with an optional media id, or picks a category
 * section to scroll to. onStart only stores the scroll position, because the list may not be laid
 * out yet, and a one-shot layout listener added in onCreateView performs the scroll. The context
 * captured in onAttach is used for the adapter and for every intent built here.
 */
package net.quavitra.vokal.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.OnDemandActivity;
import net.quavitra.vokal.adapters.OnDemandListViewAdapter;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.model.JumpTarget;
import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.Show;

public class OnDemandFragment extends Fragment {
    private Context context;
    /**
     * Assigned only when shows exist, so it is null until then, and category jumps are skipped
     * while it is null.
     */
    private ArrayList<ListSection<Show>> data;
    private JumpTarget jumpTarget;
    /**
     * Position requested by onStart, then consumed and reset by the layout listener; null means no
     * scroll is pending.
     */
    private Integer scrollToIndexAfterLoad;
    private ListView onDemandListView;
    private OnDemandListViewAdapter onDemandListViewAdapter;

    public OnDemandFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_on_demand, container, false);

        ButterKnife.bind(this, rootView);

        onDemandListView = rootView.findViewById(R.id.onDemandListView);
        // prepareDataForListView also fills data, which onStart reads later for category lookups,
        // and it returns null when DataManager has no shows.
        onDemandListViewAdapter = new OnDemandListViewAdapter(context, prepareDataForListView());
        onDemandListView.setAdapter(onDemandListViewAdapter);

        // The listener removes itself on its first call, so the pending scroll is tried once, at
        // the first layout after the view is created. A position stored after that layout is not
        // scrolled to until the view is created again.
        onDemandListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onDemandListView.removeOnLayoutChangeListener(this);

                if (scrollToIndexAfterLoad != null) {
                    onDemandListView.smoothScrollToPosition(scrollToIndexAfterLoad);
                    scrollToIndexAfterLoad = null;
                }
            }
        });

        onDemandListViewAdapter.notifyDataSetChanged();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The target is cleared at the end whichever branch runs, so it acts once, and a channel
        // takes precedence over a category.
        if (jumpTarget != null) {
            if (jumpTarget.getChannel() != null) {
                Intent intent = new Intent(context, OnDemandActivity.class);
                intent.putExtra("SHOW_ID", jumpTarget.getChannel());

                if (jumpTarget.getMedia() != null) {
                    intent.putExtra("MEDIA_ID", jumpTarget.getMedia());
                }

                startActivity(intent);
            } else if (jumpTarget.getCategory() != null) {
                if (data != null) {
                    // data holds only sections, so index is the section's position. With no
                    // case-insensitive title match, the loop ends with index equal to data.size()
                    // and no scroll is scheduled.
                    int index = 0;
                    for (Object item : data) {
                        if (item instanceof ListSection) {
                            ListSection listSection = (ListSection) item;
                            if (jumpTarget.getCategory().equalsIgnoreCase(listSection.getTitle())) {
                                break;
                            }
                        }

                        index++;
                    }

                    // For example, a match on the section at index 2 schedules position 3.
                    if (index < data.size()) scrollToIndexAfterLoad = index + 1;
                }
            }

            jumpTarget = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Groups shows by getVokalCategory in a LinkedHashMap, so sections follow the order in which
     * each category first appears, and shows keep their input order within a section. For example,
     * categories News, Music, News give a News section with two shows followed by a Music section.
     * A null category forms its own section with a null title, which no category jump can match,
     * since equalsIgnoreCase(null) is false.
     */
    private ArrayList<ListSection<Show>> prepareDataForListView() {
        ArrayList<Show> shows = DataManager.getInstance().getShows();

        if (shows == null || shows.size() == 0) {
            return null;
        }

        LinkedHashMap<String, ArrayList<Show>> categoryLinkedHashMap = new LinkedHashMap<String, ArrayList<Show>>();

        for (Show show : shows) {
            String vokalCategory = show.getVokalCategory();
            ArrayList<Show> mappedShows;
            if (categoryLinkedHashMap.containsKey(vokalCategory)) {
                mappedShows = categoryLinkedHashMap.get(vokalCategory);

            } else {
                mappedShows = new ArrayList<>();
            }

            mappedShows.add(show);
            // Putting an existing key again keeps its original place in the LinkedHashMap, so
            // re-inserting the same list never reorders sections.
            categoryLinkedHashMap.put(vokalCategory, mappedShows);
        }

        if (categoryLinkedHashMap.size() == 0) {
            return null;
        }

        data = new ArrayList<>();

        Iterator it = categoryLinkedHashMap.keySet().iterator();

        while (it.hasNext()) {
            String category = (String) it.next();

            ListSection<Show> categorizedSection = new ListSection<>();
            categorizedSection.setTitle(category);

            if (categoryLinkedHashMap.containsKey(category)) {
                ArrayList<Show> mappedShows = categoryLinkedHashMap.get(category);

                for (Show show : mappedShows) {
                    // Each row gets its own listener bound to its show, so a tap opens that show
                    // whatever its position.
                    ShowClickListener clickListener = new ShowClickListener();
                    clickListener.setShow(show);

                    categorizedSection.addRow(show, clickListener);
                }
            }

            data.add(categorizedSection);
        }

        return data;
    }

    public JumpTarget getJumpTarget() {
        return jumpTarget;
    }

    /**
     * Takes effect only if called before onStart, which consumes and clears it.
     */
    public void setJumpTarget(JumpTarget jumpTarget) {
        this.jumpTarget = jumpTarget;
    }

    /**
     * Row click handler carrying the show it opens; as an inner class it uses the fragment's
     * context and startActivity.
     */
    private class ShowClickListener implements View.OnClickListener {

        private Show show;

        public Show getShow() {
            return show;
        }

        public void setShow(Show show) {
            this.show = show;
        }

        @Override
        public void onClick(View v) {

            // A row whose listener was given no show does nothing when tapped.
            if (show == null) {
                return;
            }

            Intent intent = new Intent(context, OnDemandActivity.class);
            intent.putExtra("SHOW_ID", show.getId());

            startActivity(intent);
        }
    }
}
