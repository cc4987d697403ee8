/*
 * Inflates a fixed header layout into this ConstraintLayout and binds no data to it. The view only
 * keeps the Context it was built with.
 */
package net.quavitra.vokal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.quavitra.vokal.R;

public class OnDemandListViewHeader extends ConstraintLayout {

    Context context;

    public OnDemandListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public OnDemandListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnDemandListViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. Inflating with this as the root makes the layout's views
     * children of this view.
     */
    private void init(Context context){
        this.context =  context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ondemand_listview_header, this);
    }
}
