/*
 * Checks GameRetryDialogFragment on top of a running GameActivity. A receiver registered on both
 * retry actions records each broadcast in order. The test then taps the two buttons and checks
 * that back does not close the dialog.
 */
package com.evveza.trivia;

import static com.evveza.trivia.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.evveza.trivia.fragment.GameRetryDialogFragment;
import com.evveza.trivia.graphic.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRetryDialogFragmentTest {

    @Test
    public void buttonsSendTheirBroadcastsAndBackIsIgnored() throws Exception {
        TestSupport.freshProcess();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(GameRetryDialogFragment.GAME_TERMINATE_ACTION);
        filter.addAction(GameRetryDialogFragment.GAME_EXTRA_LIFE_ACTION);
        // Not exported, yet it still receives the app's own broadcasts.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);

        GameRetryDialogFragment retry = GameRetryDialogFragment.newInstance();
        GraphicUtils.showDialogIfNotShown(activity.getSupportFragmentManager(), retry, "dialog_game_retry");
        idle();
        Dialog dialog = retry.requireDialog();
        dialog.findViewById(R.id.btn_game_retry_terminate).performClick();
        idle();
        dialog.findViewById(R.id.btn_game_retry_extra_life).performClick();
        idle();
        // The list order matches the click order, one broadcast per tap.
        assertEquals(List.of(GameRetryDialogFragment.GAME_TERMINATE_ACTION, GameRetryDialogFragment.GAME_EXTRA_LIFE_ACTION), received);

        // A down and up pair is a complete back press. The dialog still showing afterwards proves
        // it cannot be cancelled.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(dialog.isShowing());
    }
}
