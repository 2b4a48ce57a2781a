/*
 * Wraps the social-share dialog, whose six share entries are each a LinearLayout with its own ID,
 * under a LinearLayout root. inflate builds R.layout.dialog_social_share and passes it to bind.
 * bind checks the six IDs in declaration order and constructs the holder only if all are present.
 * Any click handling or share logic belongs to the code that holds the binding; none is attached
 * here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evveza.trivia.R;

public final class DialogSocialShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout shareFacebookButton;

  @NonNull
  public final LinearLayout shareInstagramButton;

  @NonNull
  public final LinearLayout shareThreadsButton;

  @NonNull
  public final LinearLayout shareTiktokButton;

  @NonNull
  public final LinearLayout shareTwitterButton;

  @NonNull
  public final LinearLayout shareWhatsappButton;

  private DialogSocialShareBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout shareFacebookButton, @NonNull LinearLayout shareInstagramButton,
      @NonNull LinearLayout shareThreadsButton, @NonNull LinearLayout shareTiktokButton,
      @NonNull LinearLayout shareTwitterButton, @NonNull LinearLayout shareWhatsappButton) {
    this.rootView = rootView;
    this.shareFacebookButton = shareFacebookButton;
    this.shareInstagramButton = shareInstagramButton;
    this.shareThreadsButton = shareThreadsButton;
    this.shareTiktokButton = shareTiktokButton;
    this.shareTwitterButton = shareTwitterButton;
    this.shareWhatsappButton = shareWhatsappButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSocialShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSocialShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the root's layout params without the inflater attaching it, so attaching
    // happens once, by addView, and only when asked. A null parent with attachToParent true makes
    // addView throw.
    View root = inflater.inflate(R.layout.dialog_social_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSocialShareBinding bind(@NonNull View rootView) {
    // id tracks the current lookup. A missing btn_share_threads, for instance, leaves id at that
    // value, skips the last three lookups and produces a message naming it.
    int id;
    missingId: {
      id = R.id.btn_share_facebook;
      // Every share entry is typed as LinearLayout, so the layout must place a LinearLayout or a
      // subclass at each ID. A Button there would throw ClassCastException, not the missing-view
      // error.
      LinearLayout shareFacebookButton = ViewBindings.findChildViewById(rootView, id);
      if (shareFacebookButton == null) {
        break missingId;
      }

      id = R.id.btn_share_instagram;
      LinearLayout shareInstagramButton = ViewBindings.findChildViewById(rootView, id);
      if (shareInstagramButton == null) {
        break missingId;
      }

      id = R.id.btn_share_threads;
      LinearLayout shareThreadsButton = ViewBindings.findChildViewById(rootView, id);
      if (shareThreadsButton == null) {
        break missingId;
      }

      id = R.id.btn_share_tiktok;
      LinearLayout shareTiktokButton = ViewBindings.findChildViewById(rootView, id);
      if (shareTiktokButton == null) {
        break missingId;
      }

      id = R.id.btn_share_twitter;
      LinearLayout shareTwitterButton = ViewBindings.findChildViewById(rootView, id);
      if (shareTwitterButton == null) {
        break missingId;
      }

      id = R.id.btn_share_whatsapp;
      LinearLayout shareWhatsappButton = ViewBindings.findChildViewById(rootView, id);
      if (shareWhatsappButton == null) {
        break missingId;
      }

      // All six entries were found; the root cast to LinearLayout is the last step that can fail.
      return new DialogSocialShareBinding((LinearLayout) rootView, shareFacebookButton,
          shareInstagramButton, shareThreadsButton, shareTiktokButton, shareTwitterButton,
          shareWhatsappButton);
    }
    // getResourceName maps the failing ID to its full resource name, which is appended to the
    // fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
