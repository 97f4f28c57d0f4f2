/*
 * Binds one file row: inflate builds R.layout.item_file, and bind pulls its icon and two text
 * labels into final fields, failing at once if any of them is absent.
 */
package com.belrolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrolor.R;

public final class ItemFileBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView ivIcon;

@NonNull
public final TextView tvName;

@NonNull
public final TextView tvSize;

private ItemFileBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvName, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvSize = tvSize;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static ItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the row's layout params; attaching is the separate addView step,
    // which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_file, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ItemFileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order ivIcon, tvName, tvSize and stop at the first null, leaving id as
    // that view's resource ID.
    missingId: {
        id = R.id.ivIcon;
        ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivIcon == null) {
            break missingId;
        }

        id = R.id.tvName;
        TextView tvName = ViewBindings.findChildViewById(rootView, id);
        if (tvName == null) {
            break missingId;
        }

        id = R.id.tvSize;
        TextView tvSize = ViewBindings.findChildViewById(rootView, id);
        if (tvSize == null) {
            break missingId;
        }

        // Reached only when all three views were found; the row's top element must be a
        // LinearLayout for this cast to succeed.
        return new ItemFileBinding((LinearLayout) rootView, ivIcon, tvName, tvSize);
    }
    // getResourceName turns the failing numeric ID into its readable resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
