/*
 * Shows a full-screen onboarding dialog with a ViewPager of four fixed page layouts and a row of
 * page-marker images. onCreateDialog creates the markers with tags "imagePageMarker_<index>", and
 * the page-change listener updates them by tag and shows the next button only on the last page.
 * The back key is consumed, and whenever the dialog is dismissed it sends the broadcast action
 * given in its arguments and stores that onboarding is done.
 */
package com.evveza.trivia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.trivia.R;
import com.evveza.trivia.graphic.GraphicUtils;
import com.evveza.trivia.graphic.PageTransformer;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.PrefManager;
import com.evveza.trivia.manager.SoundManager;

import java.util.ArrayList;
import java.util.Objects;

import utils.AppUtils;

public class OnboardingDialog extends DialogFragment {

    /**
     * Kept so updatePageMarkers can find markers by tag after creation; while it is null, updates
     * are skipped.
     */
    private View dialogView;

    /**
     * Drawable resources for the current page's marker and for all other markers.
     */
    private int selectedMarkerRes;
    private int unselectedMarkerRes;
    private int pageCount;

    /**
     * Action that onDismiss broadcasts, read from the arguments.
     */
    private String broadcastAction;
    private Button nextButton;

    /**
     * The broadcast action goes into the arguments so that it survives fragment recreation.
     */
    public static OnboardingDialog newInstance(String broadcastAction) {
        OnboardingDialog fragment = new OnboardingDialog();

        Bundle args = new Bundle();
        args.putString("broadcast_action", broadcastAction);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns true for the back key, consuming it so back cannot close the dialog.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Selects the marker at the given position and resets only its neighbours, so it relies on
     * pages changing one step at a time. At position 0 it resets marker 1, at the last position
     * marker pageCount - 2, and otherwise both sides; with four pages, position 2 selects marker 2
     * and resets markers 1 and 3. The position 0 branch needs at least two markers.
     */
    private void updatePageMarkers(int position) {
        if(dialogView != null) {
            try {
                ImageView selectedPageMarker =
                        dialogView.findViewWithTag("imagePageMarker_" + position);
                if (position == 0) {
                    selectedPageMarker.setImageResource(selectedMarkerRes);
                    ((ImageView) dialogView.findViewWithTag("imagePageMarker_1"))
                            .setImageResource(unselectedMarkerRes);
                } else if (position == pageCount - 1) {
                    selectedPageMarker.setImageResource(selectedMarkerRes);
                    ((ImageView) dialogView.findViewWithTag("imagePageMarker_" + (pageCount - 2)))
                            .setImageResource(unselectedMarkerRes);
                } else {
                    selectedPageMarker.setImageResource(selectedMarkerRes);
                    ((ImageView) dialogView.findViewWithTag("imagePageMarker_" + (position - 1)))
                            .setImageResource(unselectedMarkerRes);
                    ((ImageView) dialogView.findViewWithTag("imagePageMarker_" + (position + 1)))
                            .setImageResource(unselectedMarkerRes);
                }
            }catch (Exception e) {
                // A failed lookup throws on the null marker and is logged, leaving the markers as
                // they were.
                AnalyticsLogger.logThrowable(e);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity activity = requireActivity();

        LayoutInflater inflater = activity.getLayoutInflater();

        dialogView = inflater.inflate(R.layout.dialog_app_onboarding, null);

        broadcastAction = requireArguments().getString("broadcast_action");

        // The order here is the pager order; pageCount and the number of markers both follow this
        // list's size.
        ArrayList<Integer> pagesLayoutList = new ArrayList<>();
        pagesLayoutList.add(R.layout.view_onboarding_1);
        pagesLayoutList.add(R.layout.view_onboarding_2);
        pagesLayoutList.add(R.layout.view_onboarding_3);
        pagesLayoutList.add(R.layout.view_onboarding_4);

        pageCount = pagesLayoutList.size();

        selectedMarkerRes = R.drawable.ic_slider_page_background;
        unselectedMarkerRes = R.drawable.ic_slider_page_background_bordered;

        nextButton = dialogView.findViewById(R.id.btn_onboarding_next);
        ViewPager viewPager = dialogView.findViewById(R.id.slider_pager);
        // Pages are drawn in reverse order, transformed by PageTransformer.
        viewPager.setPageTransformer(true, new PageTransformer());
        // The limit equals the page count, so every page stays instantiated once created instead
        // of being destroyed and inflated again on swipes.
        viewPager.setOffscreenPageLimit(pagesLayoutList.size());
        viewPager.setAdapter(new OnboardingPagerAdapter(getContext(), pagesLayoutList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageMarkers(position);

                // The next button is only available on the last page
                if(position == pageCount - 1) {
                    // The click listener is set only on the last page and removed on the others,
                    // so the hidden button does nothing when clicked.
                    nextButton.setOnClickListener(this::onNextClicked);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setOnClickListener(null);
                    nextButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Dismissing triggers onDismiss, which sends the broadcast and stores the done flag.
            private void onNextClicked(View view) {
                try {

                    SoundManager.playClick();
                    dismissAllowingStateLoss();
                }catch (Exception e) {
                    AnalyticsLogger.logThrowable(e);
                }
            }
        });

        LinearLayout pageCountLayout = dialogView.findViewById(R.id.layout_page_count);
        // 4 dp on each side puts 8 dp between adjacent markers.
        int paddingPixels = (int) GraphicUtils.dpToPx(4, requireContext());
        // Every marker starts unselected; marker 0 is then selected by hand, because the pager
        // opens on page 0 without calling onPageSelected.
        for (int i = 0; i < pageCount; i++) {
            // Markers are added only when the layout has a marker row.
            if(pageCountLayout != null) {
                ImageView pageMarker = new ImageView(getContext());
                pageMarker.setImageResource(unselectedMarkerRes);
                pageMarker.setPadding(paddingPixels, 0, paddingPixels, 0);
                pageMarker.setTag("imagePageMarker_" + i);

                pageCountLayout.addView(pageMarker);
            }
        }
        ((ImageView) dialogView.findViewWithTag("imagePageMarker_0"))
                .setImageResource(selectedMarkerRes);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyleFullScreen);

        builder.setView(dialogView);

        Dialog dialog = builder.create();
        dialog.setOnKeyListener(OnboardingDialog::isBackKey);

        Window window = dialog.getWindow();

        Objects.requireNonNull(window).getAttributes().windowAnimations = R.style.FadeDialogAnimation;

        return dialog;
    }

    /**
     * Runs on every dismissal, however it happens, sending the broadcast and storing the
     * onboarding-done flag.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {

        super.onDismiss(dialog);

        AppUtils.sendBroadcast(getContext(), broadcastAction);
        PrefManager.putBoolean(PrefManager.KEY_APP_ONBOARDING_DONE, true, getContext());

    }

    /**
     * Inflates one layout resource per position and uses the inflated view itself as the page key.
     */
    private static class OnboardingPagerAdapter extends PagerAdapter {

        private final Context context;
        private final ArrayList<Integer> layouts;

        OnboardingPagerAdapter(Context context, ArrayList<Integer> layouts) {
            this.context = context;
            this.layouts = layouts;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without attaching, so that it can be added explicitly and returned as the
            // key.
            ViewGroup layout = (ViewGroup) inflater.inflate(layouts.get(position), container, false);
            try {
                container.addView(layout);
            }catch (Exception e) {
                AnalyticsLogger.logThrowable(e);
            }

            return layout;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the same view it adds.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            try {
                // Removes the page view that instantiateItem added.
                container.removeView((View) object);
            }catch (Exception e) {
                AnalyticsLogger.logThrowable(e);
            }
        }

        @Override
        public int getCount() {
            return layouts.size();
        }
    }
}
