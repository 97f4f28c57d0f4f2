/*
 * Turns the playlist screen layout into one object of typed view references, so callers stop
 * searching the tree by ID. inflate builds R.layout.fragment_playlist and passes the root to bind.
 * bind finds the two buttons, the list and the count label under that root and hands them to the
 * private constructor. Every lookup happens once, so each public field keeps pointing at the same
 * view for the object's lifetime. getRoot returns the top LinearLayout for the caller to display.
 */
package com.belrolor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belrolor.R;

public final class FragmentPlaylistBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final MaterialButton btnClearPlaylist;

@NonNull
public final MaterialButton btnOpenPlayer;

@NonNull
public final RecyclerView rvPlaylist;

@NonNull
public final TextView tvPlaylistCount;

private FragmentPlaylistBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClearPlaylist, @NonNull MaterialButton btnOpenPlayer,
      @NonNull RecyclerView rvPlaylist, @NonNull TextView tvPlaylistCount) {
    this.rootView = rootView;
    this.btnClearPlaylist = btnClearPlaylist;
    this.btnOpenPlayer = btnOpenPlayer;
    this.rvPlaylist = rvPlaylist;
    this.tvPlaylistCount = tvPlaylistCount;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent only supplies layout params; the
    // real attach is the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_playlist, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static FragmentPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it holding the first ID not found and skips
    // the later lookups.
    missingId: {
        id = R.id.btnClearPlaylist;
        MaterialButton btnClearPlaylist = ViewBindings.findChildViewById(rootView, id);
        if (btnClearPlaylist == null) {
            break missingId;
        }

        id = R.id.btnOpenPlayer;
        MaterialButton btnOpenPlayer = ViewBindings.findChildViewById(rootView, id);
        if (btnOpenPlayer == null) {
            break missingId;
        }

        id = R.id.rvPlaylist;
        RecyclerView rvPlaylist = ViewBindings.findChildViewById(rootView, id);
        if (rvPlaylist == null) {
            break missingId;
        }

        id = R.id.tvPlaylistCount;
        TextView tvPlaylistCount = ViewBindings.findChildViewById(rootView, id);
        if (tvPlaylistCount == null) {
            break missingId;
        }

        // The root itself is cast, so a layout whose top element is not a LinearLayout fails here
        // with ClassCastException, not the missing-view message.
        return new FragmentPlaylistBinding((LinearLayout) rootView, btnClearPlaylist, btnOpenPlayer,
            rvPlaylist, tvPlaylistCount);
    }
    // Reached only through a break; if rvPlaylist were absent, the message would end with the
    // resource name of R.id.rvPlaylist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
