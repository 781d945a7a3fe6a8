/*
 * A slide that reuses the base intro view and adds the emergency layout below it. Its Builder
 * passes the title and description to the base builder, and the constructor stores the resulting
 * arguments.
 */
package org.lansaza.lib.intro;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.lansaza.lockscreen.R;

public class EmergencyUnlockSlide extends IntroSlide implements View.OnClickListener {

    public EmergencyUnlockSlide() {
    }

    @SuppressLint("ValidFragment")
    public EmergencyUnlockSlide(Builder builder) {
        super(builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Attaches the emergency layout to the lower content container and then shows that
            // container. When the base view is null, nothing is added.
            inflater.inflate(R.layout.klck_intro_emergency, (ViewGroup) view.findViewById(R.id.content_low), true);
            view.findViewById(R.id.content_low).setVisibility(View.VISIBLE);
        }
        return view;
    }

    public static class Builder extends IntroSlide.Builder {

        public Builder(String title, String desc) {
            super(title, desc);
        }

        @Override
        public EmergencyUnlockSlide build() {
            return new EmergencyUnlockSlide(this);
        }
    }
}
