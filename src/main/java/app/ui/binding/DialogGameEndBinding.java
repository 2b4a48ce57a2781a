/*
 * Gives typed access to the game-end dialog under a RelativeLayout root: exit and share buttons, a
 * ShapeableImageView background, title, date and score text views, and a nested RelativeLayout
 * called layoutToShare. inflate creates the tree from R.layout.dialog_game_end and hands it to
 * bind. bind finds the seven children in a fixed order and stops at the first one missing. The
 * returned object only stores those references; it sets no text, images or listeners itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evveza.trivia.R;

public final class DialogGameEndBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final Button shareTodayMarkButton;

  @NonNull
  public final ShapeableImageView eventCardBackground;

  @NonNull
  public final TextView innerTitleApp;

  @NonNull
  public final RelativeLayout layoutToShare;

  @NonNull
  public final TextView textTodayDate;

  @NonNull
  public final TextView textTodayScore;

  private DialogGameEndBinding(@NonNull RelativeLayout rootView, @NonNull Button exitButton,
      @NonNull Button shareTodayMarkButton, @NonNull ShapeableImageView eventCardBackground,
      @NonNull TextView innerTitleApp, @NonNull RelativeLayout layoutToShare,
      @NonNull TextView textTodayDate, @NonNull TextView textTodayScore) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.shareTodayMarkButton = shareTodayMarkButton;
    this.eventCardBackground = eventCardBackground;
    this.innerTitleApp = innerTitleApp;
    this.layoutToShare = layoutToShare;
    this.textTodayDate = textTodayDate;
    this.textTodayScore = textTodayScore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce fitting layout params and is not attached here, so
    // addView is the single place the root joins parent. This requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_game_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameEndBinding bind(@NonNull View rootView) {
    // Each of the seven steps writes its ID into id before searching. If, say, text_today_date is
    // absent, the break leaves id at that value, and text_today_score is never looked up.
    int id;
    missingId: {
      id = R.id.btn_exit;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.btn_share_today_mark;
      Button shareTodayMarkButton = ViewBindings.findChildViewById(rootView, id);
      if (shareTodayMarkButton == null) {
        break missingId;
      }

      id = R.id.image_event_card_background;
      // The lookup is generic, so a view of a different class at this ID fails with
      // ClassCastException on assignment rather than with the missing-view message below.
      ShapeableImageView eventCardBackground = ViewBindings.findChildViewById(rootView, id);
      if (eventCardBackground == null) {
        break missingId;
      }

      id = R.id.inner_title_app;
      TextView innerTitleApp = ViewBindings.findChildViewById(rootView, id);
      if (innerTitleApp == null) {
        break missingId;
      }

      id = R.id.layout_to_share;
      RelativeLayout layoutToShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutToShare == null) {
        break missingId;
      }

      id = R.id.text_today_date;
      TextView textTodayDate = ViewBindings.findChildViewById(rootView, id);
      if (textTodayDate == null) {
        break missingId;
      }

      id = R.id.text_today_score;
      TextView textTodayScore = ViewBindings.findChildViewById(rootView, id);
      if (textTodayScore == null) {
        break missingId;
      }

      // The outer root must itself be a RelativeLayout; the cast throws ClassCastException
      // otherwise. layoutToShare is a separate RelativeLayout found by ID, not the root.
      return new DialogGameEndBinding((RelativeLayout) rootView, exitButton, shareTodayMarkButton,
          eventCardBackground, innerTitleApp, layoutToShare, textTodayDate, textTodayScore);
    }
    // getResourceName turns the failing integer ID into its full package:type/entry name, so the
    // exception message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
