package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evveza.trivia.BuildConfig;
import com.evveza.trivia.fragment.WebViewDialog;
import com.evveza.trivia.graphic.GraphicUtils;
import com.evveza.trivia.manager.PrefManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * App-wide helpers: broadcasts kept inside this app, toasts, resource lookups by name, the
 * version check that triggers preference cleanup and opening a page in WebViewDialog.
 */
public class AppUtils {

    private static final Random random = new Random();

    /**
     * Sends the action to this app's receivers only.
     */
    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Registers the receiver as not exported, so only this app's broadcasts reach it.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A receiver that is not registered is no error, since onResume unregisters before it
     * registers.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static int randomIndex(List<?> list) {
        return random.nextInt(list.size());
    }

    /**
     * Looks a resource up by name in this app's package; 0 when there is none.
     */
    public static int getResourceId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * True once after each version change: the stored version code is updated on that call.
     */
    public static boolean isCleanupNeeded(Context context) {
        if (PrefManager.getInt(PrefManager.KEY_APP_VERSION_CODE, context) == BuildConfig.VERSION_CODE) {
            return false;
        }
        PrefManager.putInt(PrefManager.KEY_APP_VERSION_CODE, BuildConfig.VERSION_CODE, context);
        return true;
    }

    /**
     * Shows the page in WebViewDialog over the activity that the context is.
     */
    public static void openUrl(Context context, String url) {
        GraphicUtils.showDialogIfNotShown(((FragmentActivity) context).getSupportFragmentManager(),
                WebViewDialog.newInstance(url), "dialog_web_view");
    }

    public static String formatTimestamp(long timestamp) {
        return DateFormat.getDateTimeInstance().format(new Date(timestamp));
    }
}
