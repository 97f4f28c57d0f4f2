/*
 * Binds the four views of the fragment_browser layout: a LinearLayout root holding two buttons, a
 * RecyclerView and a title text. inflate builds the tree from that layout, and bind resolves each
 * view by id. bind constructs the binding only when all four are found. Otherwise it throws
 * NullPointerException with the missing view's resource name.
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

public final class FragmentBrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddFolder;

  @NonNull
  public final MaterialButton btnToggleFavorites;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final TextView tvBrowserTitle;

  /**
   * Private, so every instance comes from bind with all four views already found.
   */
  private FragmentBrowserBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddFolder, @NonNull MaterialButton btnToggleFavorites,
      @NonNull RecyclerView rvFiles, @NonNull TextView tvBrowserTitle) {
    this.rootView = rootView;
    this.btnAddFolder = btnAddFolder;
    this.btnToggleFavorites = btnToggleFavorites;
    this.rvFiles = rvFiles;
    this.tvBrowserTitle = tvBrowserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root; a given parent only provides layout
    // parameters, and attaching is handled below.
    View root = inflater.inflate(R.layout.fragment_browser, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowserBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Searches rootView's descendants in this order. The first absent view breaks out with its id
    // kept, so if btnAddFolder is missing the remaining three are not looked up.
    missingId: {
      id = R.id.btnAddFolder;
      MaterialButton btnAddFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFolder == null) {
        break missingId;
      }

      id = R.id.btnToggleFavorites;
      MaterialButton btnToggleFavorites = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleFavorites == null) {
        break missingId;
      }

      id = R.id.rvFiles;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.tvBrowserTitle;
      TextView tvBrowserTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBrowserTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayout.
      return new FragmentBrowserBinding((LinearLayout) rootView, btnAddFolder, btnToggleFavorites,
          rvFiles, tvBrowserTitle);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
