/*
 * Binds the player widget layout: inflate builds R.layout.widget_player and bind collects its
 * format, time and title labels into final fields. The object is built only when all three labels
 * exist; otherwise bind throws naming the first one missing.
 */
package com.belrolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrolor.R;

public final class WidgetPlayerBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView widgetFormat;

@NonNull
public final TextView widgetTime;

@NonNull
public final TextView widgetTitle;

private WidgetPlayerBinding(@NonNull LinearLayout rootView, @NonNull TextView widgetFormat,
      @NonNull TextView widgetTime, @NonNull TextView widgetTitle) {
    this.rootView = rootView;
    this.widgetFormat = widgetFormat;
    this.widgetTime = widgetTime;
    this.widgetTitle = widgetTitle;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static WidgetPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static WidgetPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params because attachToRoot is false; the addView below
    // performs the attach and needs parent non-null.
    View root = inflater.inflate(R.layout.widget_player, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static WidgetPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Searches go widgetFormat, widgetTime, widgetTitle and end at the first null, with id kept as
    // that label's ID.
    missingId: {
        id = R.id.widgetFormat;
        TextView widgetFormat = ViewBindings.findChildViewById(rootView, id);
        if (widgetFormat == null) {
            break missingId;
        }

        id = R.id.widgetTime;
        TextView widgetTime = ViewBindings.findChildViewById(rootView, id);
        if (widgetTime == null) {
            break missingId;
        }

        id = R.id.widgetTitle;
        TextView widgetTitle = ViewBindings.findChildViewById(rootView, id);
        if (widgetTitle == null) {
            break missingId;
        }

        // The cast assumes the layout's top element is a LinearLayout.
        return new WidgetPlayerBinding((LinearLayout) rootView, widgetFormat, widgetTime,
            widgetTitle);
    }
    // Reached only via a break; if widgetTime were absent, the message would carry the resource
    // name of R.id.widgetTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
