/*
 * Shows a single line of header text, inflated from its own layout into this LinearLayout.
 */
package net.quavitra.vokal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import net.quavitra.vokal.R;

public class HeaderListViewItem extends LinearLayout {

    AppCompatTextView tvHeaderTitle;

    public HeaderListViewItem(Context context) {
        super(context);
        init(context);
    }

    public HeaderListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeaderListViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so tvHeaderTitle is set before setTvHeaderTitle can be
     * used.
     */
    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tvHeaderTitle = inflater.inflate(R.layout.header_item_view, this)
                .findViewById(R.id.tvHeaderTitle);
    }

    /**
     * Sets the text only; visibility and layout come from the inflated layout.
     */
    public void setTvHeaderTitle(String text){
        tvHeaderTitle.setText(text);
    }
}
