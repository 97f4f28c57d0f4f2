/*
 * Binds one playlist row: inflate builds R.layout.item_playlist, and bind collects its remove
 * button and three text labels into final fields. Callers reach the views through those fields
 * after one lookup pass and must not rebind to change them.
 */
package com.belrolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrolor.R;

public final class ItemPlaylistBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageButton btnRemove;

@NonNull
public final TextView tvExt;

@NonNull
public final TextView tvIndex;

@NonNull
public final TextView tvName;

private ItemPlaylistBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnRemove,
      @NonNull TextView tvExt, @NonNull TextView tvIndex, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.tvExt = tvExt;
    this.tvIndex = tvIndex;
    this.tvName = tvName;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lends layout params; the row is attached by addView afterwards,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_playlist, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ItemPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // Searches go btnRemove, tvExt, tvIndex, tvName; if tvExt is missing, for example, tvIndex and
    // tvName are never searched and id stays R.id.tvExt.
    missingId: {
        id = R.id.btnRemove;
        ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
        if (btnRemove == null) {
            break missingId;
        }

        id = R.id.tvExt;
        TextView tvExt = ViewBindings.findChildViewById(rootView, id);
        if (tvExt == null) {
            break missingId;
        }

        id = R.id.tvIndex;
        TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
        if (tvIndex == null) {
            break missingId;
        }

        id = R.id.tvName;
        TextView tvName = ViewBindings.findChildViewById(rootView, id);
        if (tvName == null) {
            break missingId;
        }

        // All four views exist at this point; the cast fails if the row's top element is not a
        // LinearLayout.
        return new ItemPlaylistBinding((LinearLayout) rootView, btnRemove, tvExt, tvIndex, tvName);
    }
    // Only a break reaches this, and the exception names the first missing view by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
