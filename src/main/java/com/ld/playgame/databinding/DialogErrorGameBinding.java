/*
 * inflate builds the error dialog layout detached and adds it to a parent only when asked. It then
 * hands the root to bind, which looks up the four child views by id in turn. The root must be a
 * LinearLayout, as bind casts it, and any missing child ends the lookup with a
 * NullPointerException naming it.
 */
package com.ld.playgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ld.playgame.R;

/**
 * View binding for the connection error dialog: cover, message and the two buttons.
 */
public final class DialogErrorGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView leftButton;

  @NonNull
  public final TextView rightButton;

  private DialogErrorGameBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contentTextView, @NonNull ImageView imageView,
      @NonNull TextView leftButton, @NonNull TextView rightButton) {
    this.rootView = rootView;
    this.contentTextView = contentTextView;
    this.imageView = imageView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_error_game, parent, false);
    // A null parent with attachToParent true throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErrorGameBinding bind(@NonNull View rootView) {
    String missingId;
    // Each step records the id it is about to look up, so a break leaves missingId naming the
    // first view not found; for example, "leftButton" when the first two were found.
    missingId: {
      missingId = "contentTextView";
      TextView contentTextView = rootView.findViewById(R.id.contentTextView);
      if (contentTextView == null) {
        break missingId;
      }

      missingId = "imageView";
      ImageView imageView = rootView.findViewById(R.id.imageView);
      if (imageView == null) {
        break missingId;
      }

      missingId = "leftButton";
      TextView leftButton = rootView.findViewById(R.id.leftButton);
      if (leftButton == null) {
        break missingId;
      }

      missingId = "rightButton";
      TextView rightButton = rootView.findViewById(R.id.rightButton);
      if (rightButton == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded.
      return new DialogErrorGameBinding((LinearLayout) rootView, contentTextView, imageView,
          leftButton, rightButton);
    }
    // Only reached through a break; a complete lookup returns above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
