/*
 * Stand-in for AppIntro 5.x's AppIntro activity (AndroidX; served only outside Maven Central, the
 * Central 4.1.0 is built on the support library and cannot run beside AndroidX AppCompat). Only
 * the members the intro calls: a pager of slide fragments with skip, next/done and a page
 * indicator; a slide that is an ISlidePolicy and not respected blocks "next" and is told so.
 */
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    protected ViewPager pager;
    private FragmentPagerAdapter adapter;
    private Button skipButton;
    private Button nextButton;
    private TextView indicator;
    private CharSequence doneText = "DONE";
    private boolean skipButtonEnabled = true;
    private boolean pagerIndicatorEnabled = true;
    private int selectedIndicatorColor = Color.WHITE;
    private int currentItem = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        skipButton = new Button(this);
        skipButton.setText("SKIP");
        skipButton.setOnClickListener(v -> onSkipPressed(currentFragment()));
        // The indicator is plain text such as 2 / 5, not the library's row of dots.
        indicator = new TextView(this);
        indicator.setGravity(Gravity.CENTER);
        nextButton = new Button(this);
        nextButton.setOnClickListener(v -> onNextPressed());
        bar.addView(skipButton);
        bar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton);
        root.addView(bar);
        setContentView(root);

        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        pager.setAdapter(adapter);
        // A swipe can move past a slide whose policy is not respected, since only onNextPressed
        // checks ISlidePolicy here; the library's own pager also checks swipes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeSlide(position);
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass adds its slides in onCreate: the first page is selected once they are in
        if (!fragments.isEmpty() && currentItem < 0) {
            changeSlide(pager.getCurrentItem());
        }
    }

    private void changeSlide(int position) {
        Fragment oldFragment = currentItem >= 0 && currentItem < fragments.size() ? fragments.get(currentItem) : null;
        Fragment newFragment = position < fragments.size() ? fragments.get(position) : null;
        currentItem = position;
        if (oldFragment instanceof ISlideSelectionListener) {
            ((ISlideSelectionListener) oldFragment).onSlideDeselected();
        }
        if (newFragment instanceof ISlideSelectionListener) {
            ((ISlideSelectionListener) newFragment).onSlideSelected();
        }
        updateButtons();
        onSlideChanged(oldFragment, newFragment);
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() >= fragments.size() - 1;
        nextButton.setText(last ? doneText : "NEXT");
        skipButton.setVisibility(skipButtonEnabled && !last ? View.VISIBLE : View.INVISIBLE);
        indicator.setVisibility(pagerIndicatorEnabled ? View.VISIBLE : View.INVISIBLE);
        indicator.setTextColor(selectedIndicatorColor);
        indicator.setText(fragments.isEmpty() ? "" : (pager.getCurrentItem() + 1) + " / " + fragments.size());
    }

    @Nullable
    private Fragment currentFragment() {
        int item = pager.getCurrentItem();
        return item < fragments.size() ? fragments.get(item) : null;
    }

    /**
     * Next or, on the last slide, done; a slide whose policy is not respected stays
     */
    protected void onNextPressed() {
        Fragment current = currentFragment();
        if (current instanceof ISlidePolicy && !((ISlidePolicy) current).isPolicyRespected()) {
            ((ISlidePolicy) current).onUserIllegallyRequestedNextPage();
            return;
        }
        if (pager.getCurrentItem() >= fragments.size() - 1) {
            onDonePressed(current);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    public void addSlide(@NonNull Fragment fragment) {
        fragments.add(fragment);
        adapter.notifyDataSetChanged();
        if (currentItem >= 0) updateButtons();
    }

    @NonNull
    public List<Fragment> getSlides() {
        return fragments;
    }

    public ViewPager getPager() {
        return pager;
    }

    public void showSkipButton(boolean showButton) {
        skipButtonEnabled = showButton;
        if (skipButton != null) updateButtons();
    }

    public void setSkipText(@Nullable CharSequence text) {
        skipButton.setText(text);
    }

    public void setDoneText(@Nullable CharSequence text) {
        doneText = text;
        updateButtons();
    }

    public void showPagerIndicator(boolean showIndicator) {
        pagerIndicatorEnabled = showIndicator;
        updateButtons();
    }

    /**
     * The unselected color is ignored; the library applies both colors to its indicator.
     */
    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        this.selectedIndicatorColor = selectedIndicatorColor;
    }

    public void onSkipPressed(@Nullable Fragment currentFragment) {
    }

    public void onDonePressed(@Nullable Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }
}
