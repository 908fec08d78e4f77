package app.tracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.elvovan.inventromrobotics.ElvovanRobotics;
import com.elvovan.inventromrobotics.R;
import com.elvovan.inventromrobotics.activities.HerbertActivity;
import com.elvovan.inventromrobotics.activities.LoginActivity;
import com.elvovan.inventromrobotics.activities.ReferralActivity;
import com.elvovan.inventromrobotics.activities.UserReferralsActivity;

import app.model.UserSession;

import g.i.c.s.g_2;
import g.i.c.s.j_2;
import g.i.c.s.l_2;

import io.intercom.android.sdk.Intercom;

/**
 * Builds and handles the navigation drawer for the activity passed in.
 */
public class NavigationDrawerActivity extends e.b.k.e_2 {

    public g.i.c.c_2 drawer;
    public e.b.k.e_2 activity;
    /**
     * Kept so updateUnreadCount can change the badge on the help entry after the drawer is built.
     */
    public j_2 helpItem;
    public UserSession session = new UserSession();

    public NavigationDrawerActivity(e.b.k.e_2 activity) {
        this.activity = activity;
    }

    public void setupDrawer(Toolbar toolbar) {
        // Each item is built before the drawer, and createHelpItem also stores helpItem for later
        // badge updates.
        g.i.c.a accountHeader = createAccountHeader();
        g.i.c.s.m.a userItem = createUserItem();
        g.i.c.s.m.a homeItem = createHomeItem();
        g.i.c.s.m.a buyItem = createBuyItem();
        g.i.c.s.m.a shareItem = createShareItem();
        // Created but not added to the drawer
        g.i.c.s.m.a MyReferralsItem = createMyReferralItem();
        g.i.c.s.m.a herbertItem = createHerbertItem();
        g.i.c.s.m.a helpItem = createHelpItem();
        g.i.c.s.m.a logoutItem = createLogoutItem();
        // The order of the arguments sets the order of the entries in the drawer.
        drawer = createDrawer(toolbar, accountHeader, userItem, homeItem, buyItem, herbertItem, shareItem, helpItem, logoutItem);

        // Footer and click listener both need drawer, so they run after it is created.
        updateFooter();
        setupClickListener();
    }

    public void updateUnreadCount(int unreadCount) {
        // Only setupDrawer creates drawer, so a call before it is logged and ignored.
        if (drawer == null) {
            Log.e("HamburgerMenu", "updateUnreadCount: Drawer is null. Cannot update count.");
            return;
        }

        // The count is shown as a badge, e.g. 3 becomes "3".
        helpItem.Z(String.valueOf(unreadCount));

        g.i.c.p.a badgeStyle = new g.i.c.p.a();
        badgeStyle.h(activity.getResources().getColor(R.color.white));
        badgeStyle.g(activity.getResources().getColor(R.color.splashgreen));
        helpItem.a0(badgeStyle);

        // Pushes the changed item back to the drawer so the new badge is drawn.
        drawer.v(helpItem);
    }

    private g.i.c.a createAccountHeader() {
        return new g.i.c.b().p(activity).s(true).r(R.drawable.robotics_logo).q(true).c();
    }

    private g.i.c.s.m.a createUserItem() {
        // Identifier 0 is the email entry; it is neither selectable nor enabled.
        return new j_2()
                .n(0)
                .T(session.getEmail())
                .z(false)
                .A(false);
    }

    private g.i.c.s.m.a createHomeItem() {
        // Each identifier set with n() is the value handleItemClick switches on; keep them in
        // step.
        return new j_2()
                .n(1)
                .T("Home")
                .S(R.drawable.ic_home)
                .e(true);
    }

    private g.i.c.s.m.a createBuyItem() {
        return new j_2()
                .n(2)
                .T("Buy hardware kit")
                .S(R.drawable.ic_shopping_cart);
    }

    private g.i.c.s.m.a createShareItem() {
        return new j_2()
                .n(3)
                .T("Share the app")
                .S(R.drawable.ic_share);
    }

    private g.i.c.s.m.a createMyReferralItem() {
        return new j_2()
                .n(4)
                .T("My Referrals")
                .S(R.drawable.ic_share);
    }

    private g.i.c.s.m.a createLogoutItem() {
        return new j_2()
                .n(7)
                .T("Logout")
                .S(R.drawable.ic_key);
    }

    private g.i.c.s.m.a createHerbertItem() {
        return new j_2()
                .n(5)
                .T("Herbert Coding")
                .S(R.drawable.ic_launch);
    }

    private g.i.c.s.m.a createHelpItem() {
        // Also stored in the field, which updateUnreadCount relies on.
        helpItem = (j_2) new j_2()
                .n(6)
                .T("Help & Support")
                .S(R.drawable.ic_help);

        return helpItem;
    }

    private g.i.c.c_2 createDrawer(final Toolbar toolbar, g.i.c.a accountHeader, g.i.c.s.m.a userItem, g.i.c.s.m.a homeItem, g.i.c.s.m.a buyItem, g.i.c.s.m.a herbertItem, g.i.c.s.m.a shareItem, g.i.c.s.m.a helpItem, g.i.c.s.m.a logoutItem) {
        return new g.i.c.d_2()
                .q(activity)
                .s(toolbar)
                .o(accountHeader)
                .a(userItem, new g_2(),
                        homeItem, new g_2(),
                        buyItem, new g_2(),
                        herbertItem, new g_2(),
                        shareItem, new g_2(),
                        helpItem, new g_2(),
                        logoutItem
                )
                .b();
    }

    private void updateFooter() {
        // Footer entries have no identifier and are not selectable.
        drawer.a(new j_2()
                .T("© Example Company")
                .z(false)
        );

        drawer.a(new l_2()
                .T("v1.8.0 (14)")
                .z(false) );
    }

    private void setupClickListener() {
        drawer.q(new g.i.c.c_2.a() {
            @Override
            public boolean a(View view, int position, g.i.c.s.m.a drawerItem) {
                handleItemClick(view, position, drawerItem);
                // Returning false lets the drawer go on with its default handling after the click.
                return false;
            }
        });
    }

    public final void handleItemClick(View view, int position, g.i.c.s.m.a drawerItem) {
        // The identifier set when the item was built, narrowed to int; values outside 0 to 7 do
        // nothing.
        long identifier = drawerItem.c();

        switch ((int) identifier) {
            case 0:
                // User item
                i.a.a.e_2.k(ElvovanRobotics.getAppContext(), "Logged in as " + session.getEmail(), Toast.LENGTH_SHORT).show();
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
        Intent buyHardwareKit = new Intent(Intent.ACTION_VIEW);
        buyHardwareKit.setData(Uri.parse("https://shop.example"));
        activity.startActivity(buyHardwareKit);
    }

    public final void openHerbert() {

        Intent intent = new Intent(activity, HerbertActivity.class);
        // Type 7 matches the position that TopicAdapter2 marks with the Herbert flag.
        intent.putExtra("type", 7);
        intent.putExtra("topic_id", "Herbert_view");
        intent.putExtra("topic_title", "Herbert Coding");
        activity.startActivity(intent);

    }

    public final void closeDrawer() {
        drawer.b();
    }

    public final void openMyReferrals() {
        Intent f = new Intent(activity, UserReferralsActivity.class);

        activity.startActivity(f);
    }
    public final void openReferralForm() {
        Intent f = new Intent(activity, ReferralActivity.class);

        // Request code 12 lets the activity spot this result in onActivityResult.
        activity.startActivityForResult(f, 12);
    }

    public final void confirmLogout() {
        DialogFactory factory = new DialogFactory();
        AlertDialog.Builder builder = factory.createDialogBuilder(activity, "Warning!", "Are you sure you want to logout?");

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

    public final void performLogout() {
        // The session is ended before the login screen opens, and finish keeps the old screen off
        // the back stack.
        session.logout2();
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        activity.startActivity(loginIntent);
        activity.finish();
    }

    public final void openMessenger() {
        Intercom.client().displayMessenger();
    }
}
