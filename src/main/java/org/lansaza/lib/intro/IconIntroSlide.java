/*
 * A slide that shows an icon in the upper content area of the base intro view, along with the
 * title and description. The Builder records an icon name, and its getArguments adds that name to
 * the base argument bundle. When the view is created, getIconDrawable rebuilds the drawable from
 * the stored name and tints it with the intro icon colour. The drawable therefore comes back after
 * the fragment is recreated. Without a name, the image view keeps whatever the layout gave it.
 */
package org.lansaza.lib.intro;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.R;

public class IconIntroSlide extends IntroSlide {

    /**
     * Bundle key for the icon name. The name is stored rather than a drawable so that it can live
     * in the fragment arguments.
     */
    protected static final String ARG_ICON = "icon";

    public IconIntroSlide() {
    }

    @SuppressLint("ValidFragment")
    public IconIntroSlide(IconIntroSlide.Builder builder) {
        super(builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            inflater.inflate(R.layout.kw_intro_drawable, (ViewGroup) view.findViewById(R.id.content_high), true);
            view.findViewById(R.id.content_high).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When no icon name was set, or no context is attached, getIconDrawable returns null and
        // the ImageView is left as inflated.
        if (getIconDrawable() != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            imageView.setImageDrawable(getIconDrawable());
        }
    }

    @Nullable
    protected Drawable getIconDrawable() {
        // Returns null in each of these cases: no arguments, a missing key, an empty name, or no
        // context.
        String icon = getArguments() != null ? getArguments().getString(ARG_ICON) : null;
        if (!TextUtils.isEmpty(icon) && getContext() != null) {
            IconicsDrawable drawable = new IconicsDrawable(getContext(), icon);
            drawable.colorRes(R.color.kustom_intro_icon);
            return drawable;
        }
        return null;
    }

    public static class Builder extends IntroSlide.Builder {
        private String icon;

        public Builder(String title, String desc) {
            super(title, desc);
        }

        /**
         * Keeps only the icon's name. IconicsDrawable resolves the icon again from this name when
         * the slide is shown.
         */
        public IconIntroSlide.Builder setIcon(IIcon icon) {
            this.icon = icon.getName();
            return this;
        }

        @Override
        protected Bundle getArguments() {
            // Extends the base bundle so that the title, description and other base options sit
            // next to the icon. An icon that was never set is stored as null.
            Bundle args = super.getArguments();
            args.putString(ARG_ICON, icon);
            return args;
        }

        @Override
        public IconIntroSlide build() {
            return new IconIntroSlide(this);
        }


    }
}
