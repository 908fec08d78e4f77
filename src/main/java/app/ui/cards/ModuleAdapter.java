/*
 * Lists topic groups as cards, each holding a nested vertical list of its topics built by a new
 * TopicAdapter at bind time. Both topic click callbacks go to handleTopicClick. It decides from
 * the topic's position, completed flag and locked description whether to toast, show a dialog, or
 * start a screen. The dialog methods build alerts through DialogFactory, and their positive
 * buttons start the unlocking screen with startActivityForResult and requestCode, so results
 * return to the hosting activity. Analytics events are recorded only around the hardware kit
 * dialog.
 */
package app.ui.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvovan.inventromrobotics.R;
import com.elvovan.inventromrobotics.activities.CustomWebView;
import com.elvovan.inventromrobotics.activities.HerbertActivity;
import com.elvovan.inventromrobotics.activities.ParentDetailsActivity;
import com.elvovan.inventromrobotics.activities.ReferralActivity;
import com.elvovan.inventromrobotics.activities.ReferredByActivity;
import com.elvovan.inventromrobotics.activities.UserReferralsActivity;
import com.elvovan.inventromrobotics.activities.VideoPlayer;

import app.tracking.AnalyticsTracker;
import app.tracking.DialogFactory;

import app.model.Topic;
import app.model.TopicGroup;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds one card's title view and the nested RecyclerView for that group's topics. Both views
     * are found once, when the card is inflated.
     */
    public static class ModuleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public RecyclerView topicsView;

        public ModuleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.moduleName);
            topicsView = (RecyclerView) view.findViewById(R.id.rv_topics);
        }
    }

    /**
     * Read on every bind and count. The list is held by reference, so changes to it appear only
     * when the adapter is notified.
     */
    public List<TopicGroup> modules;
    /**
     * Replaced on every bind, so this field always refers to the adapter of the most recently
     * bound card.
     */
    public TopicAdapter topicAdapter;
    public Context context;
    public AnalyticsTracker analytics;

    // Request code for activities started from this adapter
    public int requestCode = 12;

    /**
     * context is cast to Activity to start screens and to AppCompatActivity for dialogs, so it must be
     * both; anything else throws ClassCastException on the first click.
     */
    public ModuleAdapter(List<TopicGroup> modules, Context context) {
        this.modules = modules;
        this.context = context;
        // Built once from the constructor's context and used only by the hardware kit dialog and
        // its buttons.
        analytics = new AnalyticsTracker(context);
    }

    /**
     * The checks run in order. A completed position-6 topic stops first. A locked topic is then
     * routed by its description code. Only an unlocked topic reaches the launch code.
     */
    public final void handleTopicClick(Topic topic) {

        // Topics of type 6 open their activity directly instead of showing a dialog
        final boolean firstActivity = topic.getPosition() == 6;
        // Only position-6 topics can be stopped as completed. A completed topic of any other
        // position falls through to the lock and launch checks.
        boolean completed = firstActivity && topic.getCompleted();

        if (completed) {
            // A completed position-6 topic only shows this toast, and no screen opens.
            Toasty.info(context,
                    "You have already completed this activity!",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // For locked topics the description holds a reason code, not display text. firstActivity
        // is passed on, so position-6 topics skip the dialog and open the unlocking screen at
        // once.
        if (topic.getLocked()) {
            // A switch on a String throws NullPointerException when the description is null.
            switch (topic.getDescription()) {
                case "PARENT_DETAILS_NOT_FILLED":
                    showProfileDialog(firstActivity);
                    break;
                case "APP_NOT_REFERRED":
                    showShareDialog(firstActivity);
                    break;
                case "REFERRED_BY_NOT_UPDATED":
                    showReferredByDialog(firstActivity);
                    break;
                case "TO_BE_UNLOCKED_SOON":
                    showComingSoonMessage();
                    break;
                case "CONTENT_NOT_READY":
                    showNotReadyMessage();
                    break;
                case "MIN_REF_INSTALLS_PENDING":
                    showReferralDialog(firstActivity);
                    break;
                case "HARDWARE_KIT_REQUIRED":
                    showHardwareKitDialog();
                    break;
                default:
                    // An unknown code is shown raw at the end of the error toast.
                    Toasty.error(context,
                            "Sorry! This seems to be an error on our part! Please contact " +
                                    "support@vendor.example. ERROR: " + topic.getDescription(),
                            Toast.LENGTH_LONG
                    ).show();
                    break;
            }

            // This return is reached from every case, so a locked topic never starts the content
            // screen below.
            return;
        }

        // CustomWebView is the default. Position 4 switches to VideoPlayer and 7 to
        // HerbertActivity. For example, an unlocked position-6 topic opens CustomWebView.
        Intent intent = new Intent(context, CustomWebView.class);

        if (topic.getPosition() == 4) {
            intent = new Intent(context, VideoPlayer.class);
        }
        else if(topic.getPosition()==7)
        {
            intent = new Intent(context, HerbertActivity.class);
        }

        // Id and name are turned into strings by concatenation, so a null name arrives as the text
        // "null".
        intent.putExtra("topic_id", "" + topic.getId());
        intent.putExtra("topic_title", "" + topic.getName());
        // The topic's title is sent as the link extra, and its position as an int under type.
        intent.putExtra("link", topic.getTitle());
        intent.putExtra("type", topic.getPosition());
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public final void showNotReadyMessage() {
        Toasty.normal(context,
                "This topic is not yet ready. Your patience is appreciated.",
                Toast.LENGTH_SHORT
        ).show();
    }

    public final void showHardwareKitDialog() {
        Bundle bundle = new Bundle();
        // The empty Bundle logs the event name with no parameters. The view event is logged before
        // the dialog appears.
        analytics.trackEvent("VIEWED_BUY_HW_POPUP", bundle);

        DialogFactory dialogFactory = new DialogFactory();

        AlertDialog.Builder alertDialogBuilder = dialogFactory.createAlertDialog(
                (AppCompatActivity) context,
                "Hardware kit required",
                "This topic requires you to have the hardware kit to perform the hands-on " +
                        "projects."
        );

        // Logs the click, then opens the buy link string resource in whatever app handles
        // ACTION_VIEW for that URI.
        alertDialogBuilder.setPositiveButton("Buy now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                analytics.trackEvent("CLICKED_BUY_ON_BUY_HW_POPUP", bundle);

                String url = context.getResources().getString(R.string.buy_now_link);

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            }
        });

        // Cancel only logs the dismissal; AlertDialog closes itself after a button's listener
        // runs.
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                analytics.trackEvent("DISMISSED_BUY_HW_POPUP", bundle);
            }
        });

        alertDialogBuilder.create();
        alertDialogBuilder.show();

    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    /**
     * The completed parameter receives firstActivity from handleTopicClick. Position-6 topics open
     * UserReferralsActivity directly; all others see a dialog whose positive button opens the same
     * screen.
     */
    public final void showReferralDialog(boolean completed) {
        // if set, open UserReferrals activity directly, else show a dialog
        if (completed) {
            Intent intent = new Intent(context, UserReferralsActivity.class);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            DialogFactory dialogFactory = new DialogFactory();
            AlertDialog.Builder builder = dialogFactory.createAlertDialog(
                    (AppCompatActivity) context,
                    "Require more referrals",
                    "Please complete this activity to view the next video."
            );
            builder.setPositiveButton("Complete activity", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, UserReferralsActivity.class);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            });

            // Later does nothing beyond the dialog closing itself.
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });

            builder.create();
            builder.show();
        }
    }

    /**
     * Same pattern as showReferralDialog, with ParentDetailsActivity as the screen, for the
     * PARENT_DETAILS_NOT_FILLED code.
     */
    public final void showProfileDialog(boolean completed) {
        // if set, open ParentDetails activity directly, else show a dialog
        if (completed) {
            Intent intent = new Intent(context, ParentDetailsActivity.class);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            DialogFactory dialogFactory = new DialogFactory();
            AlertDialog.Builder builder = dialogFactory.createAlertDialog(
                    (AppCompatActivity) context,
                    "Enter profile details",
                    "Please complete this activity to view the next video."
            );
            builder.setPositiveButton("Complete activity", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, ParentDetailsActivity.class);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            });

            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });

            builder.create();
            builder.show();
        }
    }

    /**
     * Same pattern as showReferralDialog, with ReferralActivity as the screen, for the
     * APP_NOT_REFERRED code.
     */
    public final void showShareDialog(boolean completed) {
        // if set, open Referral activity directly, else show a dialog
        if (completed) {
            Intent intent = new Intent(context, ReferralActivity.class);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            DialogFactory dialogFactory = new DialogFactory();
            AlertDialog.Builder builder = dialogFactory.createAlertDialog(
                    (AppCompatActivity) context,
                    "Share this app",
                    "Please complete this activity to view the next video."
            );
            builder.setPositiveButton("Complete activity", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, ReferralActivity.class);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            });

            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });

            builder.create();
            builder.show();
        }
    }

    public final void showComingSoonMessage() {
        Toasty.normal(context,
                "We are adding more content and the access will be shared with you soon.",
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Same pattern as showReferralDialog, with ReferredByActivity as the screen, for the
     * REFERRED_BY_NOT_UPDATED code.
     */
    public final void showReferredByDialog(boolean completed) {
        // if set, open ReferredBy activity directly, else show a dialog
        if (completed) {
            Intent intent = new Intent(context, ReferredByActivity.class);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            DialogFactory dialogFactory = new DialogFactory();
            AlertDialog.Builder builder = dialogFactory.createAlertDialog(
                    (AppCompatActivity) context,
                    "Update referred by",
                    "Please complete this activity to view the next video."
            );
            builder.setPositiveButton("Complete activity", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, ReferredByActivity.class);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            });

            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });

            builder.create();
            builder.show();
        }
    }

    /**
     * A fresh TopicAdapter and LinearLayoutManager are set on every bind, so a recycled card shows
     * only its new group's topics.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicGroup topicGroup = modules.get(position);
        ModuleViewHolder moduleHolder = (ModuleViewHolder) holder;
        moduleHolder.titleView.setText(topicGroup.getTitle());
        topicAdapter = new TopicAdapter(topicGroup.getItems());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        moduleHolder.topicsView.setLayoutManager(layoutManager);
        moduleHolder.topicsView.setItemAnimator(new DefaultItemAnimator());
        moduleHolder.topicsView.setAdapter(topicAdapter);

        // The listener captures this bind's topicGroup. Start and item clicks behave the same,
        // looking up the topic by its index in that group's list.
        topicAdapter.setListener(new TopicAdapter.TopicClickListener() {

            @Override
            public void onStartClicked(int itemPosition) {
                Topic item = topicGroup.getItems().get(itemPosition);
                handleTopicClick(item);
            }

            @Override
            public void onItemClicked(int itemPosition) {
                Topic item = topicGroup.getItems().get(itemPosition);
                handleTopicClick(item);
            }
        });

        topicAdapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for its layout params but not attached, since RecyclerView
        // attaches the card itself.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.module_card_layout,
                viewGroup,
                false
        );

        // create ModuleViewHolder
        return new ModuleViewHolder(itemLayoutView);
    }
}
