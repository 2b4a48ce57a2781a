/*
 * Wraps the third onboarding page; the binding holds just its LinearLayout root and no child
 * views. inflate loads R.layout.view_onboarding_3, and bind null-checks and casts that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evveza.trivia.R;

public final class ViewOnboarding3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewOnboarding3Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnboarding3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnboarding3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params; addView attaches it when requested and throws
    // if parent is null.
    View root = inflater.inflate(R.layout.view_onboarding_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnboarding3Binding bind(@NonNull View rootView) {
    // An explicit guard, since the annotation alone does not prevent a null argument; it fails
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only other step that can fail, with ClassCastException for a root that is
    // not a LinearLayout.
    return new ViewOnboarding3Binding((LinearLayout) rootView);
  }
}
