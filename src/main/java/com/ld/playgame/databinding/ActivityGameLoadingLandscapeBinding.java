/*
 * Binds the five views of the landscape game-loading layout into final fields, so callers reach
 * them without repeated lookups. inflate adds the layout straight into a required parent and then
 * binds against that parent, while bind also works on a hierarchy already in place. All five views
 * are required: bind returns a binding only when every lookup succeeds, and otherwise throws
 * naming the first view it failed to find.
 */
package com.ld.playgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ld.playgame.R;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class ActivityGameLoadingLandscapeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RImageView ivGuide;

  @NonNull
  public final AppCompatImageView loadingBg;

  @NonNull
  public final ConstraintLayout loadingRoot;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RTextView tvPercent;

  private ActivityGameLoadingLandscapeBinding(@NonNull View rootView, @NonNull RImageView ivGuide,
      @NonNull AppCompatImageView loadingBg, @NonNull ConstraintLayout loadingRoot,
      @NonNull ProgressBar progress, @NonNull RTextView tvPercent) {
    this.rootView = rootView;
    this.ivGuide = ivGuide;
    this.loadingBg = loadingBg;
    this.loadingRoot = loadingRoot;
    this.progress = progress;
    this.tvPercent = tvPercent;
  }

  @Override
  @NonNull
  public View getRoot() {
    // For bindings made through inflate this is the parent passed in, not a view created from the
    // layout.
    return rootView;
  }

  @NonNull
  public static ActivityGameLoadingLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated straight into parent and parent becomes the binding's root, so this
    // form has no parent-less variant.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater call attaches to a non-null root; its return value is unused
    // because bind then searches the parent's descendants for each ID.
    inflater.inflate(R.layout.activity_game_loading_landscape, parent);
    return bind(parent);
  }

  /**
   * Bind the provided view hierarchy to a new binding object.
   * 
   * @param root The view hierarchy to bind to.
   * @return a new binding object.
   * @throws NullPointerException if any required views are missing.
   */
  @NonNull
  public static ActivityGameLoadingLandscapeBinding bind(@NonNull View root) {
    String missingId;
    // missingId is set before each lookup, so breaking out of the block leaves it naming the view
    // that was just found absent.
    missingId: {
      missingId = "ivGuide";
      RImageView ivGuide = root.findViewById(R.id.ivGuide);
      if (ivGuide == null) {
        break missingId;
      }

      missingId = "loadingBg";
      AppCompatImageView loadingBg = root.findViewById(R.id.loading_bg);
      if (loadingBg == null) {
        break missingId;
      }

      missingId = "loadingRoot";
      ConstraintLayout loadingRoot = root.findViewById(R.id.loading_root);
      if (loadingRoot == null) {
        break missingId;
      }

      missingId = "progress";
      ProgressBar progress = root.findViewById(R.id.progress);
      if (progress == null) {
        break missingId;
      }

      missingId = "tvPercent";
      RTextView tvPercent = root.findViewById(R.id.tvPercent);
      if (tvPercent == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null views.
      return new ActivityGameLoadingLandscapeBinding(root, ivGuide, loadingBg, loadingRoot,
          progress, tvPercent);
    }
    // The message uses the field name, not the resource name: with no loading_bg view it reads
    // "Missing required view with ID: loadingBg".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
