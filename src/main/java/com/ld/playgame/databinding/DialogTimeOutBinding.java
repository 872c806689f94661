/*
 * Binds the time-out dialog's seven views, namely its bottom bar, close and warning icons, content
 * container, confirm button and two tip labels, to final fields under an RRelativeLayout root.
 * inflate creates the layout, optionally adds it to a parent, and passes it to bind. bind checks
 * the views in a fixed order and throws for the first one not found, so a binding always holds all
 * seven.
 */
package com.ld.playgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.ld.playgame.R;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogTimeOutBinding implements ViewBinding {
  @NonNull
  private final RRelativeLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final AppCompatImageView igClose;

  @NonNull
  public final AppCompatImageView igWarn;

  @NonNull
  public final RRelativeLayout rlContent;

  @NonNull
  public final RTextView tvConfirm;

  @NonNull
  public final TextView tvTipBottom;

  @NonNull
  public final TextView tvTipTop;

  private DialogTimeOutBinding(@NonNull RRelativeLayout rootView, @NonNull LinearLayout bottom,
      @NonNull AppCompatImageView igClose, @NonNull AppCompatImageView igWarn,
      @NonNull RRelativeLayout rlContent, @NonNull RTextView tvConfirm,
      @NonNull TextView tvTipBottom, @NonNull TextView tvTipTop) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.igClose = igClose;
    this.igWarn = igWarn;
    this.rlContent = rlContent;
    this.tvConfirm = tvConfirm;
    this.tvTipBottom = tvTipBottom;
    this.tvTipTop = tvTipTop;
  }

  @Override
  @NonNull
  public RRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimeOutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated view is left unattached, ready to be set as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimeOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView gives the same tree as
    // attaching directly; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_time_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimeOutBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId always names the lookup in progress, so a break carries the right name into the
    // exception.
    missingId: {
      missingId = "bottom";
      LinearLayout bottom = rootView.findViewById(R.id.bottom);
      if (bottom == null) {
        break missingId;
      }

      missingId = "igClose";
      // Resource IDs are snake_case while missingId uses the camelCase field name; a missing
      // ig_close is reported as "igClose".
      AppCompatImageView igClose = rootView.findViewById(R.id.ig_close);
      if (igClose == null) {
        break missingId;
      }

      missingId = "igWarn";
      AppCompatImageView igWarn = rootView.findViewById(R.id.ig_warn);
      if (igWarn == null) {
        break missingId;
      }

      missingId = "rlContent";
      RRelativeLayout rlContent = rootView.findViewById(R.id.rl_content);
      if (rlContent == null) {
        break missingId;
      }

      missingId = "tvConfirm";
      RTextView tvConfirm = rootView.findViewById(R.id.tv_confirm);
      if (tvConfirm == null) {
        break missingId;
      }

      missingId = "tvTipBottom";
      TextView tvTipBottom = rootView.findViewById(R.id.tv_tip_bottom);
      if (tvTipBottom == null) {
        break missingId;
      }

      missingId = "tvTipTop";
      TextView tvTipTop = rootView.findViewById(R.id.tv_tip_top);
      if (tvTipTop == null) {
        break missingId;
      }

      // The root must be an RRelativeLayout for this cast to succeed; binding a view of another
      // type throws ClassCastException.
      return new DialogTimeOutBinding((RRelativeLayout) rootView, bottom, igClose, igWarn,
          rlContent, tvConfirm, tvTipBottom, tvTipTop);
    }
    // Reached only through a break, so the message names the first of the seven views in lookup
    // order that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
