/*
 * Binds the retry dialog's RelativeLayout root to its two buttons, one under an extra-life ID and
 * one under a terminate ID. inflate loads R.layout.dialog_game_retry and calls bind. bind looks up
 * both buttons in that order and throws NullPointerException with the resource name of whichever
 * is absent first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evveza.trivia.R;

public final class DialogGameRetryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button extraLifeButton;

  @NonNull
  public final Button terminateButton;

  private DialogGameRetryBinding(@NonNull RelativeLayout rootView,
      @NonNull Button extraLifeButton, @NonNull Button terminateButton) {
    this.rootView = rootView;
    this.extraLifeButton = extraLifeButton;
    this.terminateButton = terminateButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameRetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent;
    // addView then attaches it only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_game_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameRetryBinding bind(@NonNull View rootView) {
    // id holds the ID being searched. If the extra-life button is missing, the terminate button is
    // never looked up, and the message names btn_game_retry_extra_life.
    int id;
    missingId: {
      id = R.id.btn_game_retry_extra_life;
      Button extraLifeButton = ViewBindings.findChildViewById(rootView, id);
      if (extraLifeButton == null) {
        break missingId;
      }

      id = R.id.btn_game_retry_terminate;
      Button terminateButton = ViewBindings.findChildViewById(rootView, id);
      if (terminateButton == null) {
        break missingId;
      }

      // Both buttons were found, so the only remaining failure is a ClassCastException if the root
      // is not a RelativeLayout.
      return new DialogGameRetryBinding((RelativeLayout) rootView, extraLifeButton,
          terminateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
