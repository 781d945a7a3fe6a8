/*
 * Abstract base fragment for intro slides that keeps every option in its fragment arguments. A
 * Builder collects the title, description, permissions, left button and skip settings. The
 * protected constructor attaches the bundle from the Builder's getArguments, and subclasses extend
 * both the Builder and that bundle. The slide inflates a base layout, fills in the title,
 * description and an optional left button, and forwards left-button clicks to an activity that
 * implements IntroSlideButtonListener. As an AppIntro slide policy, it blocks moving forward until
 * its listed permissions are granted. When the user tries to advance anyway, it requests them
 * under one shared request code.
 */
package org.lansaza.lib.intro;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.github.paolorotolo.appintro.ISlideSelectionListener;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.IdGenerator;

public abstract class IntroSlide extends Fragment
        implements View.OnClickListener,
        ISlideBackgroundColorHolder,
        ISlidePolicy,
        ISlideSelectionListener,
        KustomSlide {

    protected static final String ARG_TITLE = "title";
    protected static final String ARG_DESC = "desc";
    protected static final String ARG_NO_SKIP_BUTTON = "no_skip_button";
    protected static final String ARG_PERMISSIONS = "permissions";
    protected static final String ARG_LEFT_BUTTON = "left_button";
    protected static final String ARG_SKIP_TEXT = "skip_text";
    protected static final String ARG_SHOW_SKIP = "show_skip";
    protected static final String ARG_SLIDE_ID = "slide_id";
    /**
     * One request code shared by all slides, taken from IdGenerator when the class loads.
     * KustomIntro compares permission results against it.
     */
    protected static final int REQUEST_PERMISSION = IdGenerator.nextId();

    private static final String logTag = KLog.makeLogTag(IntroSlide.class);

    /**
     * Subclasses override getArguments to add their own keys, and build to return their slide
     * type. Setters return this so that calls chain. Every field is written to the bundle even
     * when it was never set.
     */
    public abstract static class Builder {
        private final String title;
        private String desc;
        private boolean noSkipButton = false;
        private String[] permissions;
        private String leftButtonText;
        private String skipText;
        private boolean showSkip = false;
        /**
         * Defaults to 0, which is also what getSlideId returns when the key is absent.
         */
        private int slideId = 0;

        public Builder(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        public Builder setPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDescription(String desc) {
            this.desc = desc;
            return this;
        }

        /**
         * Text of the skip button on this slide; an empty text hides it
         */
        public Builder setSkipText(String skipText) {
            this.skipText = skipText;
            return this;
        }

        /**
         * Shows the skip button on this slide even while permissions are missing
         */
        public Builder setShowSkip(boolean showSkip) {
            this.showSkip = showSkip;
            return this;
        }

        public Builder setSlideId(int slideId) {
            this.slideId = slideId;
            return this;
        }

        public Builder setNoSkipButton() {
            this.noSkipButton = true;
            return this;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        protected Bundle getArguments() {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_DESC, desc);
            args.putBoolean(ARG_NO_SKIP_BUTTON, noSkipButton);
            args.putStringArray(ARG_PERMISSIONS, permissions);
            args.putString(ARG_LEFT_BUTTON, leftButtonText);
            args.putString(ARG_SKIP_TEXT, skipText);
            args.putBoolean(ARG_SHOW_SKIP, showSkip);
            args.putInt(ARG_SLIDE_ID, slideId);
            return args;
        }

        public abstract <T extends IntroSlide> T build();

    }


    /**
     * The fragment framework needs this empty constructor when it recreates the slide. The options
     * then come from the restored arguments.
     */
    public IntroSlide() {
    }

    @SuppressLint("ValidFragment")
    protected IntroSlide(Builder builder) {
        // All state goes into the arguments rather than into fields, because only the arguments
        // are restored when the fragment is recreated.
        this.setArguments(builder.getArguments());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. Subclasses call this and then fill the
        // content_low or content_high container of the result.
        View v = inflater.inflate(R.layout.kw_intro_base, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.title)).setText(getTitle());
        ((TextView) view.findViewById(R.id.desc)).setText(getDesc());

        String leftButtonString = getLeftButtonText();
        view.findViewById(R.id.button_left).setOnClickListener(this);
        // A null or empty text hides the left button. The click listener is set either way.
        view.findViewById(R.id.button_left).setVisibility(
                TextUtils.isEmpty(leftButtonString) ? View.GONE : View.VISIBLE);
        ((Button)view.findViewById(R.id.button_left)).setText(leftButtonString);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_left) {
            // The click is ignored when the activity does not implement IntroSlideButtonListener.
            // KustomIntro implements it to open a location picker.
            if (getActivity() instanceof IntroSlideButtonListener) {
                ((IntroSlideButtonListener)getActivity()).onLeftButtonClick(this);
            }
        }
    }

    @Override
    public String toString() {
        // The activity's log messages print slides with %s, so they show this title.
        return getTitle();
    }

    /**
     * The request code of the permission requests made by the slides
     */
    public static int getPermissionRequestCode() {
        return REQUEST_PERMISSION;
    }

    @Override
    public boolean shouldShowSkip() {
        // Returns false when the builder never called setShowSkip.
        return getArguments().getBoolean(ARG_SHOW_SKIP, false);
    }

    /**
     * Unless the builder set one, the skip text is AppIntro's own skip label.
     */
    @NonNull
    @Override
    public String getSkipText() {
        String skipText = getArguments().getString(ARG_SKIP_TEXT);
        // An empty string set through the builder is returned as it is and is not replaced by the
        // default.
        if (skipText != null) return skipText;
        // getString needs an attached context, so a fixed label is used when there is none.
        return getContext() != null ? getString(R.string.app_intro_skip_button) : "SKIP";
    }

    @Override
    public int getSlideId() {
        return getArguments().getInt(ARG_SLIDE_ID, 0);
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Resolves colorPrimaryDark from the theme of this slide's context.
        return ThemeUtils.getThemeColor(getContext(), R.attr.colorPrimaryDark);
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // When no view exists, the colour is dropped.
        if (getView() != null) {
            View main = getView().findViewById(R.id.main);
            main.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onSlideSelected() {
        KLog.d(logTag, "OnSlideSelected: %s", getTitle());
    }

    @Override
    public void onSlideDeselected() {
        KLog.d(logTag, "OnSlideDeselected: %s", getTitle());
    }

    @Override
    public boolean isPolicyRespected() {
        // A slide without permissions always lets the user move on.
        return checkPermissions();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        if (getPermissions() != null) {
            // The activity makes the request, so the results arrive in the activity's
            // onRequestPermissionsResult under REQUEST_PERMISSION.
            ActivityCompat.requestPermissions(getActivity(), getPermissions(), REQUEST_PERMISSION);
        }
    }

    @Nullable
    public String[] getPermissions() {
        return getArguments().getStringArray(ARG_PERMISSIONS);
    }

    @NonNull
    protected String getTitle() {
        return getArguments().getString(ARG_TITLE);
    }

    @NonNull
    protected String getDesc() {
        return getArguments().getString(ARG_DESC);
    }

    @Nullable
    protected String getLeftButtonText() {
        return getArguments().getString(ARG_LEFT_BUTTON);
    }

    protected final boolean shouldShowSkipButton() {
        // True only when setNoSkipButton was not called and no left button text is set. For
        // example, the location slide has left button text, so this returns false for it even
        // without setNoSkipButton.
        if (!getArguments().getBoolean(ARG_NO_SKIP_BUTTON, false) && TextUtils.isEmpty(getLeftButtonText())) {
            return true;
        }
        return false;
    }

    /**
     * If the list holds any location permission, the result is Permission.LOCATION.isGranted alone
     * and no other entry is checked. Usage stats are handled the same way, but only when no
     * location permission is present.
     */
    private boolean checkPermissions() {
        if (getPermissions() != null) {
            if (Permission.LOCATION.containsAnyPermission(getPermissions())) {
                return Permission.LOCATION.isGranted(getContext());
            }
            if (Permission.USAGE_STATS.containsAnyPermission(getPermissions())) {
                return Permission.USAGE_STATS.isGranted(getContext());
            }

            // Reached only when neither special group matched. One denied entry returns false, and
            // an empty array returns true.
            for (String perm : getPermissions()) {
                if (ContextCompat.checkSelfPermission(getContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
