/*
 * Collects the settings dialog's controls under a LinearLayout root: two language buttons, rate
 * and share image buttons, an AppCompatCheckBox for audio, and text views for EULA, privacy and
 * version. Inflating R.layout.dialog_settings leads into bind, which resolves the eight children
 * one after another. The holder is built only when every lookup returns a view. The class reads
 * and changes no view state; it keeps the references, and getRoot returns the LinearLayout that
 * contains them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evveza.trivia.R;

public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button langEnButton;

  @NonNull
  public final Button langEsButton;

  @NonNull
  public final ImageButton rateAppButton;

  @NonNull
  public final ImageButton shareAppButton;

  @NonNull
  public final AppCompatCheckBox audioCheckBox;

  @NonNull
  public final TextView eulaText;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final TextView versionText;

  private DialogSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button langEnButton,
      @NonNull Button langEsButton, @NonNull ImageButton rateAppButton,
      @NonNull ImageButton shareAppButton, @NonNull AppCompatCheckBox audioCheckBox,
      @NonNull TextView eulaText, @NonNull TextView privacyText, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.langEnButton = langEnButton;
    this.langEsButton = langEsButton;
    this.rateAppButton = rateAppButton;
    this.shareAppButton = shareAppButton;
    this.audioCheckBox = audioCheckBox;
    this.eulaText = eulaText;
    this.privacyText = privacyText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to create matching layout params for the root. The
    // explicit addView below is the only attach step, and it throws NullPointerException if parent
    // is null.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    // Records the ID of each lookup in turn, so a break at any of the eight checks leaves the
    // unmatched ID here for the error message. Lookups after the first failure are skipped.
    int id;
    missingId: {
      id = R.id.btn_lang_en;
      Button langEnButton = ViewBindings.findChildViewById(rootView, id);
      if (langEnButton == null) {
        break missingId;
      }

      id = R.id.btn_lang_es;
      Button langEsButton = ViewBindings.findChildViewById(rootView, id);
      if (langEsButton == null) {
        break missingId;
      }

      id = R.id.btn_rate_app;
      ImageButton rateAppButton = ViewBindings.findChildViewById(rootView, id);
      if (rateAppButton == null) {
        break missingId;
      }

      id = R.id.btn_share_app;
      ImageButton shareAppButton = ViewBindings.findChildViewById(rootView, id);
      if (shareAppButton == null) {
        break missingId;
      }

      id = R.id.checkBox_audio;
      // findChildViewById infers AppCompatCheckBox from the assignment. A different class under
      // checkBox_audio throws ClassCastException instead of reaching the missing-view path.
      AppCompatCheckBox audioCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (audioCheckBox == null) {
        break missingId;
      }

      id = R.id.text_eula;
      TextView eulaText = ViewBindings.findChildViewById(rootView, id);
      if (eulaText == null) {
        break missingId;
      }

      id = R.id.text_privacy;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Reached only when all eight views exist; the root must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new DialogSettingsBinding((LinearLayout) rootView, langEnButton, langEsButton,
          rateAppButton, shareAppButton, audioCheckBox, eulaText, privacyText, versionText);
    }
    // Resolves the failing integer ID to its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
