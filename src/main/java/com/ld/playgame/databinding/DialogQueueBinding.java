/*
 * Binds the queue dialog's views (an exit button and three text views) to final fields under an
 * RConstraintLayout root. Both inflate forms create the layout and pass it to bind, which looks up
 * each view in a fixed order and either builds the binding or throws for the first view not found.
 */
package com.ld.playgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ld.playgame.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogQueueBinding implements ViewBinding {
  @NonNull
  private final RConstraintLayout rootView;

  @NonNull
  public final RTextView tvExitGames;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTips;

  private DialogQueueBinding(@NonNull RConstraintLayout rootView, @NonNull RTextView tvExitGames,
      @NonNull TextView tvNumber, @NonNull TextView tvTime, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.tvExitGames = tvExitGames;
    this.tvNumber = tvNumber;
    this.tvTime = tvTime;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the new view unattached so a dialog can take it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false still lets the parent supply layout parameters;
    // attaching is then done explicitly below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQueueBinding bind(@NonNull View rootView) {
    String missingId;
    // Each lookup records its name in missingId first, so a break reports exactly which view was
    // absent.
    missingId: {
      missingId = "tvExitGames";
      RTextView tvExitGames = rootView.findViewById(R.id.tvExitGames);
      if (tvExitGames == null) {
        break missingId;
      }

      missingId = "tvNumber";
      TextView tvNumber = rootView.findViewById(R.id.tvNumber);
      if (tvNumber == null) {
        break missingId;
      }

      missingId = "tvTime";
      TextView tvTime = rootView.findViewById(R.id.tvTime);
      if (tvTime == null) {
        break missingId;
      }

      missingId = "tvTips";
      TextView tvTips = rootView.findViewById(R.id.tvTips);
      if (tvTips == null) {
        break missingId;
      }

      // The cast requires the layout's root to be an RConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DialogQueueBinding((RConstraintLayout) rootView, tvExitGames, tvNumber, tvTime,
          tvTips);
    }
    // For example, when tvTime is absent, tvExitGames and tvNumber have already been found and the
    // message ends in "tvTime".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
