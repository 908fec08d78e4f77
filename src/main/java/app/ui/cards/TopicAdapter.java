/*
 * Shows a list of Topic items as cards in a RecyclerView, using one of two layouts chosen by each
 * topic's own position value: 6 gets the required card, every other value the topic card.
 * onCreateViewHolder builds the holder for the view type, passing it the current listener, and
 * onBindViewHolder fills it from the topic. Holders resolve the adapter position on each click and
 * forward it to the TopicClickListener, so setListener must run before holders are created.
 */
package app.ui.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvovan.inventromrobotics.R;

import app.model.Topic;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both callbacks receive the adapter position: onItemClicked for taps on the card or title,
     * onStartClicked for the start button.
     */
    public interface TopicClickListener {
        public void onItemClicked(int position);
        public void onStartClicked(int position);
    }

    /**
     * getItemViewType returns these and onCreateViewHolder compares only against requiredViewType,
     * so any other value inflates the topic card.
     */
    public int topicViewType = 1, requiredViewType = 2;
    /**
     * Read only when a holder is created; a later change reaches only holders made afterwards.
     */
    public TopicClickListener listener;

    /**
     * Click handlers are bound once here and look up the position on each click, so a recycled
     * holder reports the row it currently shows.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView checkBox;
        public ImageView flagImage;
        public Button startButton;

        public TopicViewHolder(View topicView, final TopicClickListener listener) {
            super(topicView);

            topicView.setOnClickListener(v -> {
                final int position = getAdapterPosition();
                // NO_POSITION means the holder is not bound to a current row, for example while
                // its item is being removed; the click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onItemClicked(position);
            });

            title = topicView.findViewById(R.id.title);
            // The title has its own handler calling the same callback as the card.
            title.setOnClickListener(v -> {
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onItemClicked(position);
            });
            LinearLayout linearLayout = topicView.findViewById(R.id.options);
            flagImage = topicView.findViewById(R.id.activityFlag);
            checkBox = topicView.findViewById(R.id.completedCheckBox);
            startButton = topicView.findViewById(R.id.activityStart);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the item handlers, the start button checks the listener for null
                    // before use.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onStartClicked(position);
                        }
                    }
                }
            });
        }

    }

    /**
     * Used for rows whose topic position is 6; binding sets only its title and tick image.
     */
    public static class RequiredViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView checkBox;
        public Button startButton;

        public RequiredViewHolder(View topicView, final TopicClickListener listener) {
            super(topicView);

            topicView.setOnClickListener(v -> {

                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onItemClicked(position);

            });

            title = topicView.findViewById(R.id.title);
            title.setOnClickListener(v -> {

                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onItemClicked(position);

            });

            LinearLayout linearLayout = topicView.findViewById(R.id.options);
            ImageView flagImage = topicView.findViewById(R.id.activityFlag);
            checkBox = topicView.findViewById(R.id.completedCheckBox);
            startButton = topicView.findViewById(R.id.activityStart);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onStartClicked(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * The adapter keeps this reference; as usual for RecyclerView, changes to the list appear only
     * after a notify call.
     */
    public List<Topic> items;

    public TopicAdapter(List<Topic> items) {
        this.items = items;
    }


    /**
     * Holders keep the listener they were built with, so this must be called before the
     * RecyclerView creates them.
     */
    public void setListener(TopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getPosition is a field of the topic, not the adapter index; this test must match the one
        // in onBindViewHolder, which casts the holder by it.
        if (items.get(position).getPosition() == 6)
            return requiredViewType;
        else
            return topicViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Topic item = items.get(position);

        // Same test as getItemViewType, so the holder here was built as a RequiredViewHolder; if
        // the two tests differed the cast would fail.
        if (item.getPosition() == 6) {
            RequiredViewHolder requiredViewHolder = (RequiredViewHolder)holder;
            (requiredViewHolder.title).setText(item.getName());
            // Reset to unchecked first so a recycled card does not keep a tick from an earlier row.
            requiredViewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
            if (item.getCompleted()) {
                requiredViewHolder.checkBox.setImageResource(R.drawable.ic_checked);
            }

        } else {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;

            topicViewHolder.title.setText(item.getName());
            topicViewHolder.title.setSelected(true);

            // Flag images are only set for positions 2 and 7; other rows show none, as the layout
            // does.
            if (item.getPosition() == 2) {
                topicViewHolder.flagImage.setImageResource(R.drawable.ic_description);
            }else if (item.getPosition() == 7) {
                topicViewHolder.flagImage.setImageResource(R.drawable.ic_herbert);
            } else {
                topicViewHolder.flagImage.setImageDrawable(null);
            }
            // Locked rows show a timer when the description is TO_BE_UNLOCKED_SOON and a lock
            // otherwise, and never show the tick even if completed.
            if (item.getLocked()) {
                boolean isComingSoon = (item.getDescription().equals("TO_BE_UNLOCKED_SOON"));
                topicViewHolder.checkBox.setImageResource(isComingSoon ? R.drawable.ic_timer_coming_soon : R.drawable.ic_locked);
            } else {
                topicViewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
                if (item.getCompleted()) {
                    topicViewHolder.checkBox.setImageResource(R.drawable.ic_checked);
                }

            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View topicView;
        // viewType comes from getItemViewType; only requiredViewType gets the required card
        // layout.
        if (viewType == requiredViewType) {
            topicView = inflater.inflate(R.layout.required_activity_card_layout, parent, false);
            return new RequiredViewHolder(topicView, listener);
        }

        topicView = inflater.inflate(R.layout.topic_card_layout, parent, false);
        return new TopicViewHolder(topicView, listener);
    }
}
