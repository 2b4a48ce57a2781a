/*
 * Holds typed references to the onboarding dialog's next button, two bottom LinearLayouts and a
 * ViewPager for slides, all found inside a RelativeLayout root. Both inflate overloads build the
 * view tree from R.layout.dialog_app_onboarding and pass it to bind. bind looks up each required
 * child by ID, then either builds the holder or throws, naming the first ID it could not find.
 * Callers use getRoot for the whole tree and read the public fields directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evveza.trivia.R;

public final class DialogAppOnboardingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final LinearLayout innerLayoutBottom;

  @NonNull
  public final LinearLayout layoutPageCount;

  @NonNull
  public final ViewPager sliderPager;

  private DialogAppOnboardingBinding(@NonNull RelativeLayout rootView, @NonNull Button nextButton,
      @NonNull LinearLayout innerLayoutBottom, @NonNull LinearLayout layoutPageCount,
      @NonNull ViewPager sliderPager) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.innerLayoutBottom = innerLayoutBottom;
    this.layoutPageCount = layoutPageCount;
    this.sliderPager = sliderPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build the root's layout params for
    // that parent; attaching is then done by addView. A null parent with attachToParent true makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_app_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppOnboardingBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a break leaves the labeled block it still holds the ID
    // that failed. For example, a missing btn_onboarding_next stops the search at once, and the
    // other three IDs are never checked.
    int id;
    missingId: {
      id = R.id.btn_onboarding_next;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.inner_layout_onboarding_bottom;
      LinearLayout innerLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (innerLayoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_page_count;
      LinearLayout layoutPageCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutPageCount == null) {
        break missingId;
      }

      id = R.id.slider_pager;
      ViewPager sliderPager = ViewBindings.findChildViewById(rootView, id);
      if (sliderPager == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all four children were found; a root of
      // another class throws ClassCastException here.
      return new DialogAppOnboardingBinding((RelativeLayout) rootView, nextButton, innerLayoutBottom,
          layoutPageCount, sliderPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
