/*
 * Shows a list of PrivacyCookie entries as rows inflated from the privacy_cookie layout. Each row
 * has an HTML title and description with tappable links, plus a switch for the cookie's value. The
 * adapter keeps the caller's list rather than a copy, and toggling the switch on an editable row
 * writes straight into that cookie through setValue, so the list itself holds the user's choices.
 * Colors and text sizes come from the privacy manager's UI settings and are applied once, when a
 * ViewHolder is created.
 */
package com.meldelio.privacy.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelio.Meldelio;
import com.meldelio.R;
import com.meldelio.privacy.PrivacyUIManager;
import com.meldelio.privacy.model.PrivacyCookie;
import com.meldelio.utils.Utils;

import java.util.List;

public class PrivacyCookiesAdapter extends RecyclerView.Adapter<PrivacyCookiesAdapter.ViewHolder> {

    /**
     * This list must not be null, because getItemCount reads its size directly and each position
     * indexes into it.
     */
    private List<PrivacyCookie> mCookies;

    /**
     * PrivacyCookiesAdapter Constructor.
     *
     * @param cookies List of cookies to display in the modal
     */
    public PrivacyCookiesAdapter(List<PrivacyCookie> cookies) {
        mCookies = cookies;
    }

    @Override
    public int getItemCount() {
        return mCookies.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PrivacyCookie cookie = mCookies.get(position);

        holder.mCookieTitleTextView.setText(Utils.fromHtml(cookie.getTitle()));
        // LinkMovementMethod makes the links produced by fromHtml respond to taps; without it they
        // are shown but do nothing.
        holder.mCookieTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mCookieDescriptionTextView.setText(Utils.fromHtml(cookie.getDescription()));
        holder.mCookieDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A recycled holder's previous listener is removed first, so this change is not written
        // onto the old item's cookie.
        holder.mCookieSwitch.setOnCheckedChangeListener(null);
        // The switch takes the cookie's value before any new listener is attached, so setting it
        // here writes nothing back.
        holder.mCookieSwitch.setChecked(cookie.getValueAsBoolean());

        // A non-editable row gets no listener, and the switch is only disabled.
        if (cookie.isEditable()) {
            holder.mCookieSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // For example, turning the switch off stores "0" in the cookie, which
                    // getValueAsBoolean then reads as false.
                    cookie.setValue(isChecked);
                }
            });

            holder.mCookieSwitch.setEnabled(true);
        } else {
            // A disabled switch still shows the stored value; only the user's toggling is blocked.
            holder.mCookieSwitch.setEnabled(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        ConstraintLayout cookieLayout = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.privacy_cookie, parent, false);
        return new ViewHolder(cookieLayout);
    }

    /**
     * The ViewHolder container.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mCookieLayout;
        public TextView mCookieTitleTextView;
        public TextView mCookieDescriptionTextView;
        public Switch mCookieSwitch;

        /**
         * ViewHolder Constructor.
         *
         * @param convertView ConstraintLayout containing the corresponding cookie value
         */
        public ViewHolder(ConstraintLayout convertView) {
            super(convertView);

            mCookieTitleTextView = convertView.findViewById(R.id.cookie_title);
            mCookieDescriptionTextView = convertView.findViewById(R.id.cookie_description);
            mCookieSwitch = convertView.findViewById(R.id.cookie_switch);

            // Styling runs once per holder, and a rebound holder keeps what was set here. With no
            // UI manager, the layout's own colors and sizes stay in place.
            PrivacyUIManager privacyUIConfigurations =
                    Meldelio.getPrivacyManager().getUIManager();

            if (privacyUIConfigurations == null) {
                return;
            }

            // Each setting is applied only when it is non-null, so an unset value leaves the
            // layout default.
            if (privacyUIConfigurations.getPrivacyModalCategoryTitleTextColor() != null) {
                mCookieTitleTextView.setTextColor(
                        privacyUIConfigurations.getPrivacyModalCategoryTitleTextColor());
            }

            if (privacyUIConfigurations.getPrivacyModalCategoryTitleTextSize() != null) {
                mCookieTitleTextView.setTextSize(
                        privacyUIConfigurations.getPrivacyModalCategoryTitleTextSize());
            }

            if (privacyUIConfigurations.getPrivacyModalCategoryDescriptionTextColor() != null) {
                mCookieDescriptionTextView.setTextColor(
                        privacyUIConfigurations.getPrivacyModalCategoryDescriptionTextColor());
            }

            if (privacyUIConfigurations.getPrivacyModalCategoryDescriptionTextSize() != null) {
                mCookieDescriptionTextView.setTextSize(
                        privacyUIConfigurations.getPrivacyModalCategoryDescriptionTextSize());
            }

            if (privacyUIConfigurations.getPrivacyModalSwitchColor() != null) {
                // Different SwitchState thumb and track colors depending on the SDK version
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // A ColorStateList uses the first state set that matches, and the empty last
                    // set matches any state. All three entries hold the configured color, so the
                    // thumb has that color whether it is disabled, checked or neither.
                    ColorStateList thumbStates = new ColorStateList(
                            new int[][]{
                                    new int[]{-android.R.attr.state_enabled}, // disabled
                                    new int[]{android.R.attr.state_checked}, // checked
                                    new int[]{}
                            },
                            new int[]{
                                    privacyUIConfigurations.getPrivacyModalSwitchColor(),
                                    privacyUIConfigurations.getPrivacyModalSwitchColor(),
                                    privacyUIConfigurations.getPrivacyModalSwitchColor()
                            }
                    );

                    mCookieSwitch.setThumbTintList(thumbStates);
                }

                // The track is gray when disabled and light gray otherwise, whatever switch color
                // is configured. The track is tinted only on Android N and later and the thumb
                // only on M and later, so older versions keep the default look.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    ColorStateList trackStates = new ColorStateList(
                            new int[][]{
                                    new int[]{-android.R.attr.state_enabled}, // disabled
                                    new int[]{}
                            },
                            new int[]{
                                    Color.GRAY,
                                    Color.LTGRAY,
                            }
                    );

                    mCookieSwitch.setTrackTintList(trackStates);
                    // OVERLAY blends the tint with the track drawable's own colors instead of
                    // painting over them.
                    mCookieSwitch.setTrackTintMode(PorterDuff.Mode.OVERLAY);
                }
            }
        }
    }

}
