package net.quavitra.vokal.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.cast.framework.CastSession;

/**
 * The player panel SlidingUpMusicPanelActivity drives. The sliding is done by the slidinguppanel
 * library; this class maps the panel calls and callbacks the activities use onto its panel states.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    /**
     * Told of every slide, and of the state the panel settles in once a slide ends.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener panelSlideListener;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the listener set before, if any.
     */
    public void setPanelSlideListener(final PanelSlideListener listener) {
        if (panelSlideListener != null) {
            removePanelSlideListener(panelSlideListener);
        }
        panelSlideListener = new com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                listener.onPanelSlide(panel, slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                // DRAGGING is a slide in progress and has no callback of its own.
                switch (newState) {
                    case COLLAPSED:
                        listener.onPanelCollapsed(panel);
                        break;
                    case EXPANDED:
                        listener.onPanelExpanded(panel);
                        break;
                    case ANCHORED:
                        listener.onPanelAnchored(panel);
                        break;
                    case HIDDEN:
                        listener.onPanelHidden(panel);
                        break;
                    default:
                        break;
                }
            }
        };
        addPanelSlideListener(panelSlideListener);
    }

    public boolean isPanelExpanded() {
        return getPanelState() == PanelState.EXPANDED;
    }

    public void collapsePanel() {
        setPanelState(PanelState.COLLAPSED);
    }

    public boolean isPanelHidden() {
        return getPanelState() == PanelState.HIDDEN;
    }

    public void hidePanel() {
        setPanelState(PanelState.HIDDEN);
    }

    /**
     * Reveals a hidden panel collapsed; a panel already showing stays as it is. The cast session
     * does not change how the panel shows.
     */
    public void showPanel(CastSession castSession) {
        if (isPanelHidden()) {
            setPanelState(PanelState.COLLAPSED);
        }
    }
}
