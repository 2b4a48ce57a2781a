/*
 * Tests for GraphicUtils dialog handling, count scaling and dp/px conversion, plus one test that
 * inflates every view binding. The dialog test shows fragments on a GameActivity and counts them
 * in its FragmentManager. The other tests use fixed inputs and fixed screen qualifiers.
 */
package com.evveza.trivia;

import static com.evveza.trivia.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentManager;

import app.ui.binding.DialogAppOnboardingBinding;
import app.ui.binding.DialogGameEndBinding;
import app.ui.binding.DialogGameRetryBinding;
import app.ui.binding.DialogSettingsBinding;
import app.ui.binding.DialogSocialShareBinding;
import app.ui.binding.DialogWebViewBinding;
import app.ui.binding.ItemGameAnswerBinding;
import app.ui.binding.LayoutGameBinding;
import app.ui.binding.ViewOnboarding1Binding;
import app.ui.binding.ViewOnboarding2Binding;
import app.ui.binding.ViewOnboarding3Binding;
import app.ui.binding.ViewOnboarding4Binding;

import com.evveza.trivia.fragment.SettingsDialogFragment;
import com.evveza.trivia.fragment.SocialShareDialog;
import com.evveza.trivia.graphic.GraphicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GraphicUtilsTest {

    @Test
    public void dialogsShownOnceAndDismissedByTagOrAll() throws Exception {
        TestSupport.freshProcess();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        SettingsDialogFragment settings = SettingsDialogFragment.newInstance();
        GraphicUtils.showDialogIfNotShown(fragments, settings, "dialog_settings");
        idle();
        assertTrue(settings.requireDialog().isShowing());
        // Showing the same tag again is ignored, so the manager still holds a single fragment.
        GraphicUtils.showDialogIfNotShown(fragments, settings, "dialog_settings");
        idle();
        assertEquals(1, fragments.getFragments().size());

        // Dismissing by tag removes the fragment itself, not only its window.
        GraphicUtils.dismissFragmentByTag(fragments, "dialog_settings");
        idle();
        assertNull(fragments.findFragmentByTag("dialog_settings"));

        GraphicUtils.showDialogIfNotShown(fragments, SocialShareDialog.newInstance(), "sheet_share_social");
        GraphicUtils.showDialogIfNotShown(fragments, SettingsDialogFragment.newInstance(), "dialog_settings");
        idle();
        assertEquals(2, fragments.getFragments().size());
        // Both dialogs shown under different tags go in one call.
        GraphicUtils.dismissAllFragments(fragments);
        idle();
        assertTrue(fragments.getFragments().isEmpty());
    }

    @Test
    public void scaleCountAcrossItsBands() {
        // Each pair is the input, then the expected result. At 9 the count is kept; in the listed
        // cases from 10 up it is halved with the remainder dropped, so 19 gives 9 and 25 gives 12.
        int[][] cases = {{9, 9}, {10, 5}, {12, 6}, {14, 7}, {16, 8}, {18, 9}, {19, 9}, {25, 12}};
        for (int[] c : cases) {
            assertEquals("scaleCount(" + c[0] + ")", c[1], GraphicUtils.scaleCount(c[0]));
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpAndPxFollowTheScreenDensity() {
        // A plain Activity is enough, since only its display metrics are read.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(30f, GraphicUtils.dpToPx(10, activity), 0.001f);
        assertEquals(10f, GraphicUtils.pxToDp(30, activity), 0.001f);
    }

    @Test
    public void eachBindingBindsItsLayout() {
        // Only create() is needed, because inflation needs just the activity's themed inflater.
        LayoutInflater inflater = Robolectric.buildActivity(GameActivity.class).create().get().getLayoutInflater();
        // Each binding is checked through one view field, so a layout missing that id fails here;
        // the onboarding pages are checked only through their root.
        assertNotNull(DialogAppOnboardingBinding.inflate(inflater).sliderPager);
        assertNotNull(DialogGameEndBinding.inflate(inflater).eventCardBackground);
        assertNotNull(DialogGameRetryBinding.inflate(inflater).extraLifeButton);
        assertNotNull(DialogSettingsBinding.inflate(inflater).audioCheckBox);
        assertNotNull(DialogSocialShareBinding.inflate(inflater).shareThreadsButton);
        assertNotNull(DialogWebViewBinding.inflate(inflater).webView);
        assertNotNull(ItemGameAnswerBinding.inflate(inflater).answerText);
        assertNotNull(LayoutGameBinding.inflate(inflater).answersList);
        assertNotNull(ViewOnboarding1Binding.inflate(inflater).getRoot());
        assertNotNull(ViewOnboarding2Binding.inflate(inflater).getRoot());
        assertNotNull(ViewOnboarding3Binding.inflate(inflater).getRoot());
        assertNotNull(ViewOnboarding4Binding.inflate(inflater).getRoot());
    }
}
