/*
 * Binds one answer item made of an icon, an answer text and a container, all rooted at a
 * RelativeLayout. inflate loads R.layout.item_game_answer and calls bind. bind looks up the icon
 * and text by ID, while the container is the root view itself, so answerContainer and getRoot
 * return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evveza.trivia.R;

public final class ItemGameAnswerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView answerIcon;

  @NonNull
  public final RelativeLayout answerContainer;

  @NonNull
  public final TextView answerText;

  private ItemGameAnswerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView answerIcon,
      @NonNull RelativeLayout answerContainer, @NonNull TextView answerText) {
    this.rootView = rootView;
    this.answerIcon = answerIcon;
    this.answerContainer = answerContainer;
    this.answerText = answerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the root get layout params that fit that parent without being
    // attached. It is added only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_game_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameAnswerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_answer_icon;
      ImageView answerIcon = ViewBindings.findChildViewById(rootView, id);
      if (answerIcon == null) {
        break missingId;
      }

      // No lookup here: the container is the root cast to RelativeLayout. At this point id still
      // holds image_answer_icon, so the container can never be reported missing, and a
      // non-RelativeLayout root throws ClassCastException before text_answer is searched.
      RelativeLayout answerContainer = (RelativeLayout) rootView;

      id = R.id.text_answer;
      TextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as answerContainer, through two casts
      // of the same view.
      return new ItemGameAnswerBinding((RelativeLayout) rootView, answerIcon, answerContainer,
          answerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
