/*
 * Binds the game screen layout: a LinearLayout root that also serves as contentLayout, a ListView
 * for answers and a question TextView. inflate builds R.layout.layout_game and passes it to bind.
 * bind casts the root, then looks up the list and the question text in that order, and throws with
 * the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evveza.trivia.R;

public final class LayoutGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ListView answersList;

  @NonNull
  public final TextView questionText;

  private LayoutGameBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull ListView answersList, @NonNull TextView questionText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.answersList = answersList;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to create suitable layout params; attaching is a separate addView that
    // runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // contentLayout is the root itself, taken before any lookup, so it and rootView refer to one
      // LinearLayout. A non-LinearLayout root throws ClassCastException here, before id is
      // assigned. Java's definite-assignment rule still holds because every break follows an
      // assignment to id.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.list_answers;
      // The first real lookup. If list_answers is missing, id holds it and text_question is never
      // searched.
      ListView answersList = ViewBindings.findChildViewById(rootView, id);
      if (answersList == null) {
        break missingId;
      }

      id = R.id.text_question;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      // The same root is passed as both rootView and contentLayout.
      return new LayoutGameBinding((LinearLayout) rootView, contentLayout, answersList,
          questionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
