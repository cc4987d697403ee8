/*
 * Shows a titled section of on-demand shows as a header text above a horizontal RecyclerView. init
 * inflates the layout, sets a left-to-right linear layout manager and makes both the header and
 * the list visible. setListSection then fills the title and gives the list a new
 * OnDemandRecylerAdapter for the section's rows. The LoadMediaHandler methods have no body here.
 */
package net.quavitra.vokal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.quavitra.vokal.R;
import net.quavitra.vokal.adapters.OnDemandRecylerAdapter;
import net.quavitra.vokal.interfaces.LoadMediaHandler;
import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.Show;

public class OnDemandListViewItem extends ConstraintLayout implements LoadMediaHandler {

    private AppCompatTextView tvGroupTitle;
    private LinearLayoutCompat llGroupHeader;
    private RecyclerView llRecylerView;

    public OnDemandListViewItem(Context context) {
        super(context);
        init(context);
    }

    public OnDemandListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnDemandListViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * listSection must not be null, because its title is read first. Each call replaces the title
     * and the adapter.
     */
    public void setListSection(ListSection<Show> listSection) {
        tvGroupTitle.setText(listSection.getTitle());
        if(llRecylerView != null){
            // With no rows the adapter is removed, so rows from a previous section do not stay on
            // screen.
            if (listSection.getRows() == null) {
                llRecylerView.setAdapter(null);
            }
            else {
                OnDemandRecylerAdapter onDemandRecylerAdapter = new OnDemandRecylerAdapter(getContext(),listSection.getRows());
                llRecylerView.setAdapter(onDemandRecylerAdapter);
            }
        }

    }

    @Override
    public void Completed() {
    }

    @Override
    public void Error() {
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ondemad_item_view, this);
        llGroupHeader = view.findViewById(R.id.llGroupHeader);
        tvGroupTitle = view.findViewById(R.id.tvGroupTitle);
        // Horizontal and not reversed, so shows scroll left to right in row order.
        LinearLayoutManager linearLayoutManager  = new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        llRecylerView = view.findViewById(R.id.llRecylerView);
        llRecylerView.setLayoutManager(linearLayoutManager);
        // Unlike the home row, both parts are always shown here.
        llGroupHeader.setVisibility(VISIBLE);
        llRecylerView.setVisibility(VISIBLE);
    }
}
