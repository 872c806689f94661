/*
 * Holds typed references to the views of the common_dialog_select layout. inflate() inflates the
 * layout and passes its root to bind(). bind() looks up eight views by id in a fixed order and
 * returns the binding only when all are found. Otherwise it throws NullPointerException naming the
 * first missing field. The root must be a FrameLayout, or the cast in bind() throws
 * ClassCastException. getRoot() hands that root to whoever shows the dialog.
 */
package com.ld.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ld.lib_common.R;
import com.ruffian.library.widget.RTextView;

/**
 * View binding for the two-button select dialog; the content card sits in a FrameLayout root.
 */
public final class CommonDialogSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final RTextView btnRight;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private CommonDialogSelectBinding(@NonNull FrameLayout rootView, @NonNull TextView btnLeft,
      @NonNull RTextView btnRight, @NonNull ImageView ivClose, @NonNull ImageView ivIcon,
      @NonNull LinearLayout layoutContent, @NonNull TextView tvMessage,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.layoutContent = layoutContent;
    this.tvMessage = tvMessage;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDialogSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params, so the container it
    // is added to decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent build the layout params. The view is
    // then added by hand below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.common_dialog_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogSelectBinding bind(@NonNull View rootView) {
    String missingId;
    // Each failed lookup breaks out of this block with missingId naming that field. For example,
    // if ivIcon is absent, btnLeft, btnRight and ivClose are found first, and the message ends
    // with ivIcon.
    missingId: {
      missingId = "btnLeft";
      TextView btnLeft = rootView.findViewById(R.id.btn_left);
      if (btnLeft == null) {
        break missingId;
      }

      missingId = "btnRight";
      // btn_right must be an RTextView in the layout, or the assignment throws ClassCastException.
      RTextView btnRight = rootView.findViewById(R.id.btn_right);
      if (btnRight == null) {
        break missingId;
      }

      missingId = "ivClose";
      ImageView ivClose = rootView.findViewById(R.id.ivClose);
      if (ivClose == null) {
        break missingId;
      }

      missingId = "ivIcon";
      ImageView ivIcon = rootView.findViewById(R.id.ivIcon);
      if (ivIcon == null) {
        break missingId;
      }

      missingId = "layoutContent";
      LinearLayout layoutContent = rootView.findViewById(R.id.layoutContent);
      if (layoutContent == null) {
        break missingId;
      }

      missingId = "tvMessage";
      TextView tvMessage = rootView.findViewById(R.id.tvMessage);
      if (tvMessage == null) {
        break missingId;
      }

      missingId = "tvSubtitle";
      TextView tvSubtitle = rootView.findViewById(R.id.tvSubtitle);
      if (tvSubtitle == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      return new CommonDialogSelectBinding((FrameLayout) rootView, btnLeft, btnRight, ivClose,
          ivIcon, layoutContent, tvMessage, tvSubtitle, tvTitle);
    }
    // Reached only through a break, because a full set of views returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
