package peltedor.ui.layer;

import android.view.View;

/**
 * Forwards a click to the layer group, which opens the activity named when the listener was built.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final String activityName;
    public final StoryLayerGroup layerGroup;

    public ActivityClickListener(String activityName, StoryLayerGroup layerGroup) {
        this.activityName = activityName;
        this.layerGroup = layerGroup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StoryLayerGroup.openActivity(this.layerGroup, this.activityName);
    }
}
