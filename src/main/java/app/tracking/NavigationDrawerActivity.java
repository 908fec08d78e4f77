/*
 * Builds and runs a side navigation drawer on the host activity passed to the constructor.
 * setupDrawer must be called before any method that uses the drawer: it creates the menu items,
 * builds the drawer with dividers between them, appends footer rows and installs the click
 * listener. Clicks go to handleItemClick, which picks an action by item identifier: close the
 * drawer, open a web page, start another screen, show the messenger, or log out after
 * confirmation. The help item is kept in a field so updateUnreadCount can later put a badge on it.
 */
package app.tracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvovan.inventromrobotics.ElvovanRobotics;
import com.elvovan.inventromrobotics.R;
import com.elvovan.inventromrobotics.activities.HerbertActivity;
import com.elvovan.inventromrobotics.activities.LoginActivity;
import com.elvovan.inventromrobotics.activities.ReferralActivity;
import com.elvovan.inventromrobotics.activities.UserReferralsActivity;

import app.model.UserSession;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import io.intercom.android.sdk.Intercom;
import es.dmoral.toasty.Toasty;

public class NavigationDrawerActivity extends AppCompatActivity {

    /**
     * Null until setupDrawer runs; closeDrawer and the footer and listener setup need it built.
     */
    public Drawer drawer;
    public AppCompatActivity activity;
    /**
     * Set by createHelpItem so updateUnreadCount can change the same item the drawer shows.
     */
    public PrimaryDrawerItem helpItem;
    /**
     * Supplies the email for the user row and toast, and is cleared by performLogout.
     */
    public UserSession session = new UserSession();

    public NavigationDrawerActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The drawer must be built before updateFooter and setupClickListener, because both call
     * methods on it.
     */
    public void setupDrawer(Toolbar toolbar) {
        AccountHeader accountHeader = createAccountHeader();
        IDrawerItem userItem = createUserItem();
        IDrawerItem homeItem = createHomeItem();
        IDrawerItem buyItem = createBuyItem();
        IDrawerItem shareItem = createShareItem();
        // Created but not added to the drawer
        IDrawerItem myReferralsItem = createMyReferralItem();
        IDrawerItem herbertItem = createHerbertItem();
        // This local shadows the field, but createHelpItem also stores the item in the field, so
        // both refer to one object.
        IDrawerItem helpItem = createHelpItem();
        IDrawerItem logoutItem = createLogoutItem();
        // Items appear in argument order (user, home, buy, Herbert, share, help, logout), which is
        // not identifier order: logout is 7 and Herbert is 5.
        drawer = createDrawer(toolbar, accountHeader, userItem, homeItem, buyItem, herbertItem, shareItem, helpItem, logoutItem);

        // Footer rows are added after the main items, so they appear below logout.
        updateFooter();
        setupClickListener();
    }

    /**
     * Shows the count as badge text; for example, 3 becomes "3", and 0 is shown as "0" rather than
     * hiding the badge.
     */
    public void updateUnreadCount(int unreadCount) {
        // Guards calls made before setupDrawer; helpItem is set in the same setup, so it is
        // non-null once the drawer exists.
        if (drawer == null) {
            Log.e("HamburgerMenu", "updateUnreadCount: Drawer is null. Cannot update count.");
            return;
        }

        helpItem.withBadge(String.valueOf(unreadCount));

        BadgeStyle badgeStyle = new BadgeStyle();
        badgeStyle.withTextColor(activity.getResources().getColor(R.color.white));
        badgeStyle.withColor(activity.getResources().getColor(R.color.splashgreen));
        // The badge is white text on the app's green color, set fresh on each update.
        helpItem.withBadgeStyle(badgeStyle);

        // Changing the item alone does not redraw it; updateItem makes the drawer refresh that
        // row.
        drawer.updateItem(helpItem);
    }

    private AccountHeader createAccountHeader() {
        // Compact header with the logo as background, built against the host activity.
        return new AccountHeaderBuilder().withActivity(activity).withTranslucentStatusBar(true).withHeaderBackground(R.drawable.robotics_logo).withCompactStyle(true).build();
    }

    /**
     * Identifier 0 is a disabled, non-selectable row showing the email read from the session when
     * the drawer is built.
     */
    private IDrawerItem createUserItem() {
        return new PrimaryDrawerItem()
                .withIdentifier(0)
                .withName(session.getEmail())
                .withSelectable(false)
                .withEnabled(false);
    }

    private IDrawerItem createHomeItem() {
        // Each identifier set with withIdentifier() is the value handleItemClick switches on; keep
        // them in step.
        return new PrimaryDrawerItem()
                .withIdentifier(1)
                .withName("Home")
                .withIcon(R.drawable.ic_home)
                .withSetSelected(true);
    }

    private IDrawerItem createBuyItem() {
        return new PrimaryDrawerItem()
                .withIdentifier(2)
                .withName("Buy hardware kit")
                .withIcon(R.drawable.ic_shopping_cart);
    }

    private IDrawerItem createShareItem() {
        return new PrimaryDrawerItem()
                .withIdentifier(3)
                .withName("Share the app")
                .withIcon(R.drawable.ic_share);
    }

    /**
     * Identifier 4 is handled by case 4 in handleItemClick.
     */
    private IDrawerItem createMyReferralItem() {
        return new PrimaryDrawerItem()
                .withIdentifier(4)
                .withName("My Referrals")
                .withIcon(R.drawable.ic_share);
    }

    private IDrawerItem createLogoutItem() {
        return new PrimaryDrawerItem()
                .withIdentifier(7)
                .withName("Logout")
                .withIcon(R.drawable.ic_key);
    }

    private IDrawerItem createHerbertItem() {
        return new PrimaryDrawerItem()
                .withIdentifier(5)
                .withName("Herbert Coding")
                .withIcon(R.drawable.ic_launch);
    }

    /**
     * Stores the item in the field before returning it, which updateUnreadCount depends on.
     */
    private IDrawerItem createHelpItem() {
        helpItem = new PrimaryDrawerItem()
                .withIdentifier(6)
                .withName("Help & Support")
                .withIcon(R.drawable.ic_help);

        return helpItem;
    }

    private Drawer createDrawer(final Toolbar toolbar, AccountHeader accountHeader, IDrawerItem userItem, IDrawerItem homeItem, IDrawerItem buyItem, IDrawerItem herbertItem, IDrawerItem shareItem, IDrawerItem helpItem, IDrawerItem logoutItem) {
        // Each item except the last is followed by a divider.
        return new DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbar)
                .withAccountHeader(accountHeader)
                .addDrawerItems(userItem, new DividerDrawerItem(),
                        homeItem, new DividerDrawerItem(),
                        buyItem, new DividerDrawerItem(),
                        herbertItem, new DividerDrawerItem(),
                        shareItem, new DividerDrawerItem(),
                        helpItem, new DividerDrawerItem(),
                        logoutItem
                )
                .build();
    }

    /**
     * No identifier is set on these two rows.
     */
    private void updateFooter() {
        drawer.addItem(new PrimaryDrawerItem()
                .withName("© Example Company")
                .withSelectable(false)
        );

        drawer.addItem(new SecondaryDrawerItem()
                .withName("v1.8.0 (14)")
                .withSelectable(false) );
    }

    private void setupClickListener() {
        drawer.setOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                handleItemClick(view, position, drawerItem);
                // Returning false leaves the click unconsumed, so the drawer library goes on with
                // its own handling after the action runs.
                return false;
            }
        });
    }

    /**
     * Matches the item identifier against the values set in the create methods; for example, a
     * click on the help row gives identifier 6 and opens the messenger. Identifiers with no case
     * do nothing.
     */
    public final void handleItemClick(View view, int position, IDrawerItem drawerItem) {
        long identifier = drawerItem.getIdentifier();

        // Identifiers are longs, and the cast is needed to switch on them; every value used here
        // is between 0 and 7.
        switch ((int) identifier) {
            case 0:
                // User item
                Toasty.normal(ElvovanRobotics.getAppContext(), "Logged in as " + session.getEmail(), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // Home item
                closeDrawer();
                break;
            case 2:
                // Buy hardware kit item
                openWebsite();
                break;
            case 3:
                //Refer a Friend
                openReferralForm();
                break;
            case 4:
                //Referenced By List
                openMyReferrals();

                break;
            case 5:
                // Herbert Coding item
                openHerbert();
                break;
            case 6:
                // Help & Support item
                openMessenger();
                break;
            case 7:
                // Logout item
                confirmLogout();
                break;
        }
    }

    public final void openWebsite() {
        // An implicit view intent hands the shop URL to whatever app on the device handles web
        // links.
        Intent buyHardwareKit = new Intent(Intent.ACTION_VIEW);
        buyHardwareKit.setData(Uri.parse("https://shop.example"));
        activity.startActivity(buyHardwareKit);
    }

    public final void openHerbert() {

        Intent intent = new Intent(activity, HerbertActivity.class);
        // Type 7 matches the position that TopicAdapter marks with the Herbert flag.
        intent.putExtra("type", 7);
        intent.putExtra("topic_id", "Herbert_view");
        intent.putExtra("topic_title", "Herbert Coding");
        activity.startActivity(intent);

    }

    public final void closeDrawer() {
        drawer.closeDrawer();
    }

    public final void openMyReferrals() {
        Intent intent = new Intent(activity, UserReferralsActivity.class);

        activity.startActivity(intent);
    }
    public final void openReferralForm() {
        Intent intent = new Intent(activity, ReferralActivity.class);

        // Request code 12 means the result comes back to the host activity's onActivityResult.
        activity.startActivityForResult(intent, 12);
    }

    /**
     * Logout happens only if the user presses the positive button. Cancel has an empty listener,
     * so it just closes the dialog.
     */
    public final void confirmLogout() {
        DialogFactory factory = new DialogFactory();
        AlertDialog.Builder builder = factory.createAlertDialog(activity, "Warning!", "Are you sure you want to logout?");

        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performLogout();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Ends the session first, then opens the login screen and finishes the host activity, so
     * pressing back does not return to it.
     */
    public final void performLogout() {
        session.logout();
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        activity.startActivity(loginIntent);
        activity.finish();
    }

    public final void openMessenger() {
        // Opens the Intercom messenger, which is also where the unread count on the help badge
        // refers.
        Intercom.client().displayMessenger();
    }
}
