/*
 * Shows a list of string pairs in a RecyclerView, one row per pair, with both parts in one text
 * view joined by a space. onCreateViewHolder inflates the row layout and wraps it in the nested
 * holder, and onBindViewHolder fills that holder from the pair at the given position.
 */
package app.ui.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvovan.inventromrobotics.R;

import app.model.StringPair;

import java.util.List;

/**
 * Adapter to display referrals in a RecyclerView
 */
public class ReferralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class ReferralViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ReferralViewHolder(View referralView) {
            super(referralView);
            nameView = referralView.findViewById(R.id.name);
        }
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear only after the
     * adapter is notified.
     */
    public List<StringPair> items;

    public ReferralAdapter(List<StringPair> items, Context context) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StringPair item = items.get(position);
        // The cast holds because onCreateViewHolder only ever creates ReferralViewHolder.
        ReferralViewHolder referralViewHolder = (ReferralViewHolder) holder;

        // For example, the pair ("A", "B") shows as "A B"; a null part is shown as the text
        // "null".
        referralViewHolder.nameView.setText(item.getFirst() + " " + item.getSecond());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View referralView = LayoutInflater.from(parent.getContext()).inflate(R.layout.referral_item, parent, false);
        return new ReferralViewHolder(referralView);
    }
}
