/*
 * Static helpers that animate views, swap activity transitions, show and dismiss dialogs and
 * fragments, and measure or search view hierarchies. The class keeps no mutable state; apart from
 * a few constants, each method works only on the arguments it is given. Most helpers wrap their
 * work in a try/catch that reports the exception to AnalyticsLogger, or drops it, so a UI failure
 * does not reach the caller. The looping animators restart themselves from an onAnimationEnd
 * listener and keep running until cancelAnimatorSet removes that listener and cancels them.
 * Fragment work is committed with commitAllowingStateLoss so it can run after the host has saved
 * its state.
 */
package com.evveza.trivia.graphic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.evveza.trivia.R;
import com.evveza.trivia.manager.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * This static class contains many utility methods for animation.
 */
public class GraphicUtils {

    private static final String LOG_TAG = "trivLog_GraphicUtils";

    public static final float DEFAULT_DURATION = 2000f;
    public static final int GONE_VALUE = View.GONE;

    /**
     * Adds the dialog through a raw transaction instead of DialogFragment.show so that
     * commitAllowingStateLoss can be used, which avoids the IllegalStateException a normal commit
     * throws after onSaveInstanceState.
     */
    private static void showDialog(FragmentManager fragmentManager, DialogFragment fragment, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }


    /**
     * Shows the animator's current value as text; with the Integer animator from animateCountdown,
     * the view steps through whole numbers.
     */
    private static void setAnimatedText(TextView textView, ValueAnimator animation) {
        textView.setText(animation.getAnimatedValue().toString());
    }

    /**
     * Returns the resource as a Bitmap. Bitmap resources give back the drawable's own bitmap. Any
     * other drawable, such as a vector, is rasterised onto a new ARGB_8888 bitmap at its intrinsic
     * size. If drawing fails, the exception is logged and the result of the earlier decodeResource
     * call is returned instead.
     */
    public static Bitmap getBitmapFromResource(Context context, int resourceId) {
        Bitmap output = BitmapFactory.decodeResource(context.getResources(), resourceId);
        try {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resourceId, null);

            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable)drawable).getBitmap();
            } else {
                // Vector and shape drawables have no backing bitmap, so they are drawn onto a
                // canvas whose size comes from the drawable's intrinsic width and height.
                output = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                        .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                // Without bounds a drawable draws nothing, so it is stretched to cover the whole
                // canvas.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return output;
    }

    /**
     * The color argument is a color resource id, not a packed ARGB value; it is resolved through
     * ResourcesCompat against the context's theme-less resources.
     */
    public static void setTextShadow(Context context, TextView textView, int color) {
        if (textView == null || context == null) {
            return;
        }

        try {
            // Draws a thin shadow with a 0.5px blur radius, offset 1.3px right and 1.3px down.
            textView.setShadowLayer(0.5f, 1.3f, 1.3f, ResourcesCompat
                    .getColor(context.getResources(), color, null));
        } catch(Exception ex) {
            // A missing or invalid color resource leaves the text without a shadow and is not
            // logged.
            return;
        }
    }

    /**
     * Show the specified dialog if it has not yet been shown.
     *
     * @param fragmentManager the fragment manager
     * @param fragment the dialog fragment to show
     * @param tag a string tag to use for finding / identifying the dialog
     */
    public static void showDialogIfNotShown(final FragmentManager fragmentManager, final DialogFragment fragment, final String tag) {
        if (fragment != null) {
            try {
                // The isAdded check runs when this method is called, but the add itself happens
                // later on the main thread.
                if (!fragment.isAdded()) {
                    // Posting to the main looper makes this callable from any thread, because
                    // fragment transactions must run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(() -> showDialog(fragmentManager, fragment, tag));
                }
            } catch (Exception ex) {
                AnalyticsLogger.logThrowable(ex);
            }
        }
    }

    /**
     * This is a view animation, so only where the view is drawn moves, not its layout position.
     * The view slides down by its own height over 450ms and is then set to GONE. A view that has
     * not been laid out yet has height 0 and simply disappears.
     */
    public static void slideDownAndHide(final View view) {
        try {
            TranslateAnimation anim = new TranslateAnimation(0f, 0f,
                    0f, view.getHeight());
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(450);
            // fillAfter keeps the view drawn at its end position, so it does not jump back before
            // GONE takes effect.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(anim);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Slides the view in from one full width to the left of its place over 500ms. getWidth is read
     * now, so the view should already be laid out.
     */
    public static void slideInFromLeft(final View view) {
        try {
            TranslateAnimation anim = new TranslateAnimation(-view.getWidth(), 0f,
                    0f, 0f);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(500);
            anim.setFillAfter(true);
            // fillBefore applies the off-screen start position right away, so the view does not
            // appear at its final place before the slide begins.
            anim.setFillBefore(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // Visibility is switched on only once the animation starts, so a GONE or
                    // INVISIBLE view can be passed in.
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(anim);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Slides the view one full width to the left over 500ms. There is no fillAfter, so when the
     * animation ends the view is drawn at its layout position again.
     */
    public static void slideOutToLeft(final View view) {
        try {
            TranslateAnimation anim = new TranslateAnimation(0f, -view.getWidth(),
                    0f, 0f);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // The view is marked INVISIBLE as soon as the animation starts.
                    view.setVisibility(View.INVISIBLE);
                }
            });
            view.startAnimation(anim);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Mirrors slideInFromLeft on the vertical axis: the view starts one height below its place and
     * rises over 450ms.
     */
    public static void slideInFromBottom(final View view) {
        try {
            TranslateAnimation anim = new TranslateAnimation(0f, 0f,
                    view.getHeight(), 0f);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(450);
            anim.setFillAfter(true);
            anim.setFillBefore(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(anim);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Animatable2 callbacks need API 23, which is why this is restricted to M and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void loopAnimatedVector(final AnimatedVectorDrawable drawable) {
        try {
            // The isRunning guard keeps a second restart callback from being registered while a
            // loop is already playing.
            if (drawable != null && !drawable.isRunning()) {
                drawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable loopingDrawable) {
                        super.onAnimationEnd(loopingDrawable);

                        drawable.start();
                    }
                });

                drawable.start();
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void stopAnimatedVector(AnimatedVectorDrawable drawable) {
        if (drawable != null) {
            try {
                drawable.stop();
                drawable.clearAnimationCallbacks();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The start value is parsed from the view's current text, so the text must be an integer. A
     * NumberFormatException is not caught here. For example, "3" counts 3, 2, 1, 0 over 2.5
     * seconds. The running animator is returned so the caller can cancel it.
     */
    public static ValueAnimator animateCountdown(TextView countdownText) {
        ValueAnimator animator = ValueAnimator.ofInt(Integer.parseInt(countdownText.getText()
                .toString()), 0);
        animator.setDuration(2500);
        animator.addUpdateListener(animation -> setAnimatedText(countdownText, animation));
        animator.start();

        return animator;
    }

    /**
     * Fades the image out after a 200ms offset. When the fade-out ends, it starts the fade-in and
     * swaps in the new drawable resource, so the old picture never fades back in.
     */
    public static void crossFadeImage(Context context, final ImageView image, final int resId) {
        try {
            Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            fadeOut.setStartOffset(200);
            final Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    image.startAnimation(fadeIn);
                    image.setImageResource(resId);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            image.startAnimation(fadeOut);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Same as crossFadeImage, but for text and with a 350ms offset. The text is replaced before
     * the fade-in begins.
     */
    public static void crossFadeText(Context context, final TextView textView, final String text) {
        try {
            Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            fadeOut.setStartOffset(350);
            final Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    textView.setText(text);
                    textView.startAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            textView.startAnimation(fadeOut);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * overridePendingTransition only takes effect when called right after startActivity or finish.
     * A context that is not an Activity causes a ClassCastException, which is logged.
     */
    public static void transitionFadeIn(Context context) {
        try {
            ((Activity) context).overridePendingTransition(R.anim.fade_in_medium, R.anim.hold);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * The incoming activity slides in from the left while the outgoing one is held in place.
     */
    public static void transitionSlideInFromLeft(Context context) {
        try {
            ((Activity) context).overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * The outgoing activity fades out over the medium-length resource while the incoming one is
     * held; use this after finish.
     */
    public static void transitionFadeOutMedium(Context context) {
        try {
            ((Activity) context).overridePendingTransition(R.anim.hold, R.anim.fade_out_medium);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Same as transitionFadeOutMedium but with the longer fade-out resource.
     */
    public static void transitionFadeOutLong(Context context) {
        try {
            ((Activity) context).overridePendingTransition(R.anim.hold, R.anim.fade_out_long);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Load a set of animations, start them and return them.
     *
     * @return an AnimatorSet of the animators that were loaded
     */
    public static AnimatorSet startAnimatorSet(Context context, int resId, View target, int startDelay) {
        // The cast sits outside the try, so a resource whose root is not a set throws to the
        // caller.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context, resId);

        try {
            // setTarget is passed on to every child animator, so the XML animators need no target
            // of their own.
            set.setTarget(target);

            set.setStartDelay(startDelay);

            set.start();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return set;
    }

    /**
     * Load a set of animations, start them, keep them looping and return them.
     *
     * @return an AnimatorSet of the animators that were loaded
     */
    public static AnimatorSet loopAnimatorSet(Context context, int resId, View target) {
        // The set plays again from its end listener, so it loops indefinitely. Stop it with
        // cancelAnimatorSet, which removes that listener before cancelling.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context, resId);

        try {
            set.setTarget(target);

            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // Restart failures inside the listener are dropped so that one bad loop
                        // does not crash the animation thread.
                        set.start();
                    } catch (Exception ex) {
                    }
                }
            });

            set.start();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return set;
    }

    /**
     * Create an AnimatorSet that pulses the passed view and return it.
     *
     * @return an AnimatorSet of the animators that were loaded
     */
    public static AnimatorSet pulseView(final View target, int startDelay) {
        // The set's start delay applies on every start, so each loop waits startDelay before
        // pulsing again. A cycle lasts startDelay plus two 300ms phases.
        AnimatorSet aniSet = new AnimatorSet();
        aniSet.setStartDelay(startDelay);

        try {
            // The shrink phase scales from full size down to 95 percent; scaleInSet plays its X
            // and Y animators together so the view keeps its aspect ratio.
            ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, 0.95f);
            scaleXIn.setDuration(300);
            scaleXIn.reverse();

            ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f, 0.95f);
            scaleYIn.setDuration(300);
            scaleYIn.reverse();


            ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.95f, 1.0f);
            scaleXOut.setDuration(300);
            scaleXOut.reverse();

            ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.95f, 1.0f);
            scaleYOut.setDuration(300);
            scaleYOut.reverse();


            AnimatorSet scaleInSet = new AnimatorSet();
            scaleInSet.setInterpolator(new AccelerateInterpolator());
            scaleInSet.playTogether(scaleXIn, scaleYIn);

            AnimatorSet scaleOutSet = new AnimatorSet();
            scaleOutSet.setInterpolator(new AccelerateInterpolator());
            scaleOutSet.playTogether(scaleXOut, scaleYOut);

            // Shrink then grow, played in order, makes one pulse; the end listener below starts
            // the next one.
            aniSet.playSequentially(scaleInSet, scaleOutSet);

            aniSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        aniSet.start();
                    } catch (Exception ex) {
                    }
                }
            });

            aniSet.start();

        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return aniSet;
    }

    /**
     * Create an AnimatorSet that vigorously shakes the passed view and return it.
     *
     * @return an AnimatorSet of the animators that were loaded
     */
    public static AnimatorSet shakeView(final View view, int startDelay) {
        // The four 100ms steps move the view from its current offset to +5px, -5px, +5px and back
        // to 0, which leaves it at rest after each cycle. A cycle lasts startDelay plus 400ms.
        AnimatorSet aniSet = new AnimatorSet();

        try {
            ObjectAnimator rightOut = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 5);
            // AnticipateInterpolator pulls the view slightly the other way before the first move,
            // which gives the shake its jolt.
            rightOut.setInterpolator(new AnticipateInterpolator());
            rightOut.setDuration(100);
            // The delay is set on the first child rather than the set, but it still runs again on
            // every restart, because the set replays its children in sequence.
            rightOut.setStartDelay(startDelay);

            ObjectAnimator leftOut = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -5);
            leftOut.setDuration(100);

            ObjectAnimator rightThere = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 5);
            rightThere.setDuration(100);

            ObjectAnimator leftThere = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0);
            leftThere.setDuration(100);

            aniSet.playSequentially(rightOut, leftOut, rightThere, leftThere);

            // Restarts forever, like pulseView; use cancelAnimatorSet to stop it.
            aniSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        aniSet.start();
                    } catch (Exception ex) {
                    }
                }
            });

            aniSet.start();

        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return aniSet;
    }

    public static void fadeInView(View target, int delay, int duration) {
        // Alpha is forced from 0 to 1, whatever the view's current alpha is.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f);

        try {
            fadeIn.setStartDelay(delay);

            fadeIn.setDuration(duration);
            fadeIn.start();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Tint / mask an image view.
     *
     * @param imageView the ImageView to tint.
     */
    public static void tintImageView(ImageView imageView) {
        try {
            // SRC_ATOP paints a translucent warm near-white (alpha 160 of 255) only over the
            // image's non-transparent pixels, so transparent areas stay clear; clearTint undoes
            // it.
            imageView.setColorFilter(Color.argb(160, 255, 250, 215), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Scale down a given number; values up to 9 are returned unchanged.
     *
     * @param count the number to scale
     */
    public static int scaleCount(int count) {
        // Values of 9 or less, including zero and negatives, pass through unchanged. From 10 to
        // 18, each pair of values maps to one result: 10 gives 5, 13 gives 7, 18 gives 9. Above 18
        // the value is halved with integer division, so 25 gives 12.
        int result = count;

        if (count > 9) {
            if (count <= 10) {
                result = 5;
            } else if (count <= 12) {
                result = 6;
            } else if (count <= 14) {
                result = 7;
            } else if (count <= 16) {
                result = 8;
            } else if (count <= 18) {
                result = 9;
            } else {
                result = count / 2;
            }
        }

        return result;
    }

    /**
     * AnimatorSet.cancel also fires onAnimationEnd on its listeners. Removing them first stops the
     * self-restarting loops in loopAnimatorSet, pulseView and shakeView from starting again.
     */
    public static void cancelAnimatorSet(final AnimatorSet set) {
        if (set != null) {
            try {
                set.removeAllListeners();
                set.cancel();
            } catch (Exception ex) {
                AnalyticsLogger.logThrowable(ex);
            }
        }
    }

    public static void selectTab(TabLayout.Tab tab) {
        try {
            tab.select();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    public static void clearTint(ImageView tintedImage) {
        if (tintedImage != null) {
            tintedImage.clearColorFilter();
        }
    }

    /**
     * Multiplies by densityDpi divided by the 160 dpi baseline; on a 480 dpi screen, 10dp becomes
     * 30px.
     */
    public static float dpToPx(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The inverse of dpToPx: on a 480 dpi screen, 30px becomes 10dp.
     */
    public static float pxToDp(float px, Context context){
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Dismiss all visible fragments in the provided fragment manager.
     *
     * @param fragmentManager the FragmentManager to dismiss fragments on
     */
    public static void dismissAllFragments(FragmentManager fragmentManager) {
        // Removes every added fragment in the manager, not only dialogs. Each removal is its own
        // commitAllowingStateLoss transaction, and because commits are asynchronous the list is
        // not changed during the loop.
        if (fragmentManager != null) {
            try {
                List<Fragment> fragments = fragmentManager.getFragments();

                for (Fragment frag : fragments) {
                    if (frag != null && frag.isAdded()) {
                        // Any exception during removal is dropped without being logged.
                        fragmentManager.beginTransaction().remove(frag).commitAllowingStateLoss();

                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Dismiss a dialog if it is visible.
     *
     * @param dialog the AlertDialog to dismiss.
     */
    public static void dismissDialog(final AlertDialog dialog) {
        try {
            // The isShowing check avoids dismissing a dialog that is already gone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Dismiss a fragment if it is visible.
     *
     * @param fragment the DialogFragment to dismiss.
     */
    public static void dismissFragment(final DialogFragment fragment) {
        try {
            if (fragment != null && fragment.isAdded()) {
                // dismissAllowingStateLoss lets this run after the host activity has saved its
                // state.
                fragment.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Dismiss a fragment if it is visible.
     *
     * @param fragmentManager the provided FragmentManager to find the fragment on
     * @param fragmentTag the unique tag of the fragment needing dismissed
     */
    public static void dismissFragmentByTag(final FragmentManager fragmentManager, final String fragmentTag) {
        // Finds the fragment by the same tag that showDialogIfNotShown used when adding it; an
        // unknown tag does nothing.
        if (fragmentManager != null) {
            try {
                final Fragment frag = fragmentManager.findFragmentByTag(fragmentTag);

                if (frag != null && frag.isAdded()) {
                    fragmentManager.beginTransaction().remove(frag).commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                AnalyticsLogger.logThrowable(ex);
            }
        }
    }

    /**
     * Find a ListView's height (sum of each individual item) and set the layout parameter's height so that the ListView has no vertical scrollbar.
     * This makes the ListView always fill the height of the total number of items.
     *
     * @param listView the ListView to fit to height
     */
    public static void fitListViewHeight(ListView listView) {
        // The list is resized to the full height of its rows so that it does not scroll by itself.
        // Each row view is created and measured unconstrained, since measure(0, 0) uses an
        // UNSPECIFIED spec. For example, three 50px rows with a 2px divider and 8px top and bottom
        // padding give 150 + 2*2 + 16 = 170px.
        try {
            Adapter listAdapter = listView.getAdapter();

            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Passing null as the convertView makes the adapter inflate a fresh row for
                // measuring, which leaves the list's own recycled views untouched.
                View listItem = listAdapter.getView(i, null, listView);

                if (listItem != null) {
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }

            // There is one divider between each pair of adjacent rows, so n rows need n - 1
            // dividers.
            totalHeight = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1)
                    + (listView.getPaddingTop() + listView.getPaddingBottom());

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;

            listView.setLayoutParams(params);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Find all views matching a given tag in a view's passed view group hierarchy.
     *
     * @param vg the viewgroup to search for the given tag
     * @param tag the tag to search for
     */
    public static ArrayList<View> findViewsByTag(ViewGroup vg, String tag) {
        // A depth-first search that matches with equals on each view's tag. A group's matching
        // descendants are added before the group itself. The root vg is never checked, only its
        // children and their subtrees.
        ArrayList<View> taggedChildren = new ArrayList<>();

        try {
            int childCount = vg.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View c = vg.getChildAt(i);

                if (c instanceof ViewGroup) {
                    taggedChildren.addAll(findViewsByTag((ViewGroup) c, tag));
                }

                Object childTag = c.getTag();
                if (childTag != null && childTag.equals(tag)) {
                    taggedChildren.add(c);
                }
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return taggedChildren;
    }

    /**
     * Increment the badge number in the passed tab display.
     *
     * @param tab the TabLayout tab to badge
     */
    public static void incrementBadge(TabLayout.Tab tab) {
        if (tab != null) {
            try {
                // getOrCreateBadge attaches a badge if the tab has none. The count goes up by one
                // from whatever number the badge already reports.
                BadgeDrawable badgeDrawable = tab.getOrCreateBadge();

                int badgeNumber = badgeDrawable.getNumber();
                badgeNumber++;

                badgeDrawable.setNumber(badgeNumber);
                // The badge is pinned to the top-start corner and made visible each time, so a
                // badge that was hidden shows again.
                badgeDrawable.setBadgeGravity(Gravity.TOP | Gravity.START);
                badgeDrawable.setVisible(true);
            } catch (Exception ex) {
                AnalyticsLogger.logThrowable(ex);
            }
        }
    }

    /**
     * Determine if two passed views intersect / overlap on the screen.
     *
     * @param viewA the first view to check intersection
     * @param viewB the second view to check intersection
     *
     * @return true if the views overlap and false if they do not
     */
    public static boolean viewsOverlap(View viewA, View viewB) {
        // Builds each view's on-screen rectangle from its screen location plus its measured size;
        // views that have not been measured count as empty.
        int[] loc1 = new int[2];
        int[] loc2 = new int[2];

        viewA.getLocationOnScreen(loc1);
        viewB.getLocationOnScreen(loc2);

        Rect rect1 = new Rect(loc1[0], loc1[1], loc1[0] + viewA.getMeasuredWidth(), loc1[1] + viewA.getMeasuredHeight());
        Rect rect2 = new Rect(loc2[0], loc2[1], loc2[0] + viewB.getMeasuredWidth(), loc2[1] + viewB.getMeasuredHeight());

        // Rect.intersect uses strict comparisons, so views that only share an edge do not count as
        // overlapping. It also clips rect1 in place, which is harmless here because both
        // rectangles are local.
        return rect1.intersect(rect2);
    }
}
