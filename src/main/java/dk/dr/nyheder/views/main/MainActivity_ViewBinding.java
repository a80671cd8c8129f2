/*
 * Connects a MainActivity to its layout. The constructor fills eleven of the target's view fields
 * from source and attaches debounced click listeners to the drawer logo and three navigation menu
 * items, each calling the matching handler on the target. The four clicked views are kept in this
 * binding so that unbind can detach their listeners. unbind can run only once, since it clears
 * target first and a second call throws.
 */
package dk.dr.nyheder.views.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    private View drawerLogoView;
    private View tip1212MenuItemView;
    private View settingsMenuItemView;
    private View privacyMenuItemView;

    /**
     * Every lookup throws if source lacks the id, and the typed ones also throw on a view of
     * another class, so a layout that lacks any of these views fails during binding.
     */
    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationRecyclerView = Utils.findRequiredViewAsType(source, R.id.navigationRecyclerView, "field 'navigationRecyclerView'", RecyclerView.class);
        target.animationLayout = Utils.findRequiredViewAsType(source, R.id.animationLayout, "field 'animationLayout'", RelativeLayout.class);
        target.topFrameLayout = Utils.findRequiredViewAsType(source, R.id.topFrameLayout, "field 'topFrameLayout'", FrameLayout.class);
        target.temporaryTopbar = Utils.findRequiredViewAsType(source, R.id.temporaryTopbar, "field 'temporaryTopbar'", FrameLayout.class);
        target.drAnimLogo = Utils.findRequiredViewAsType(source, R.id.drAnimLogo, "field 'drAnimLogo'", ImageView.class);
        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        // These two fields are assigned as plain Views, so no type check happens for them.
        target.coloredAnimBox1 = Utils.findRequiredView(source, R.id.coloredAnimBox1, "field 'coloredAnimBox1'");
        target.coloredAnimBox2 = Utils.findRequiredView(source, R.id.coloredAnimBox2, "field 'coloredAnimBox2'");
        target.contentLoadingTextView = Utils.findRequiredViewAsType(source, R.id.contentLoadingTextView, "field 'contentLoadingTextView'", TextView.class);

        View view;
        // This view is not stored in the target; only the listener is attached, and the view is
        // remembered here for unbind.
        view = Utils.findRequiredView(source, R.id.drawerDrLogo, "method 'onDrawerDrLogoClicked'");
        drawerLogoView = view;
        // Each listener captures target, so the activity stays reachable from the view until
        // unbind detaches the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Meldelio.evaluateEvent(this, "doClick", new Object[]{clickedView});
                target.onDrawerDrLogoClicked();
            }
        });

        View view1;
        // The tip, settings and privacy menu items follow the same pattern, each wired to its own
        // handler.
        view1 = Utils.findRequiredView(source, R.id.tip1212NavMenuItem, "method 'onTip1212NavMenuItemClicked'");
        tip1212MenuItemView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Meldelio.evaluateEvent(this, "doClick", new Object[]{clickedView});
                target.onTip1212NavMenuItemClicked();
            }
        });

        View view2;
        view2 = Utils.findRequiredView(source, R.id.settingsNavMenuItem, "method 'onSettingsNavMenuItemClicked'");
        settingsMenuItemView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Meldelio.evaluateEvent(this, "doClick", new Object[]{clickedView});
                target.onSettingsNavMenuItemClicked();
            }
        });

        View view3;
        view3 = Utils.findRequiredView(source, R.id.privacyNavMenuItem, "method 'onPrivacyNavMenuItemClicked'");
        privacyMenuItemView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                Meldelio.evaluateEvent(this, "doClick", new Object[]{clickedView});
                target.onPrivacyNavMenuItemClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated call fail at the check above, while the rest of
        // this method works on the local copy.
        this.target = null;

        target.drawerLayout = null;
        target.navigationRecyclerView = null;
        target.animationLayout = null;
        target.topFrameLayout = null;
        target.temporaryTopbar = null;
        target.drAnimLogo = null;
        target.swipeContainer = null;
        target.webView = null;
        target.coloredAnimBox1 = null;
        target.coloredAnimBox2 = null;
        target.contentLoadingTextView = null;

        // Detaching the listeners drops the views' references to the activity, and the fields are
        // then nulled so that this binding holds no views.
        drawerLogoView.setOnClickListener(null);
        drawerLogoView = null;
        tip1212MenuItemView.setOnClickListener(null);
        tip1212MenuItemView = null;
        settingsMenuItemView.setOnClickListener(null);
        settingsMenuItemView = null;
        privacyMenuItemView.setOnClickListener(null);
        privacyMenuItemView = null;
    }
}
