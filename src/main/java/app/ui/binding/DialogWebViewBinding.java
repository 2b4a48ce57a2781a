/*
 * Holds the web-view dialog's exit image, top LinearLayout, page-loading ProgressBar and WebView,
 * inside a RelativeLayout root. inflate builds R.layout.dialog_web_view and delegates to bind.
 * bind checks the four IDs in order and throws with the name of the first one absent. Loading
 * pages, updating progress and closing are left to the holder of the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evveza.trivia.R;

public final class DialogWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView exitImage;

  @NonNull
  public final LinearLayout innerLayoutWebviewTop;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private DialogWebViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView exitImage,
      @NonNull LinearLayout innerLayoutWebviewTop, @NonNull ProgressBar progressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.exitImage = exitImage;
    this.innerLayoutWebviewTop = innerLayoutWebviewTop;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for layout params but not attached; addView attaches it
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebViewBinding bind(@NonNull View rootView) {
    // Set before each of the four searches so a break keeps the failing ID. A missing
    // progressBar_page_loading, for example, means web_view_layout is never searched.
    int id;
    missingId: {
      id = R.id.image_exit;
      ImageView exitImage = ViewBindings.findChildViewById(rootView, id);
      if (exitImage == null) {
        break missingId;
      }

      id = R.id.inner_layout_webview_top;
      LinearLayout innerLayoutWebviewTop = ViewBindings.findChildViewById(rootView, id);
      if (innerLayoutWebviewTop == null) {
        break missingId;
      }

      id = R.id.progressBar_page_loading;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.web_view_layout;
      // The WebView is found like any other child; this binding loads no URL and sets no client or
      // settings on it.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after all four
      // children were found.
      return new DialogWebViewBinding((RelativeLayout) rootView, exitImage, innerLayoutWebviewTop,
          progressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
