/*
 * Binds the list-with-progress layout without the data-binding runtime. bind looks up each
 * required view by id under the given root, wraps the progress view in its own ProgressBinding and
 * builds an immutable holder. If any lookup fails, it throws a NullPointerException naming the
 * missing view's resource. inflate inflates the layout, optionally attaches it to the parent and
 * then calls bind.
 */
package com.fenvozo.auth.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvozo.auth.ui.LayoutIds;
import com.fenvozo.auth.ui.ViewIds;

public final class ListWithProgressBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final Button closeButton;
    @NonNull
    public final View divider;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ProgressBinding progress;

    private ListWithProgressBinding(
            @NonNull ConstraintLayout root,
            @NonNull Button closeButton,
            @NonNull TextView titleText,
            @NonNull View divider,
            @NonNull RecyclerView recyclerView,
            @NonNull ImageView vertical_center_line,
            @NonNull ProgressBinding progress) {
        this.root = root;
        this.closeButton = closeButton;
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.progress = progress;
    }

    @NonNull
    public static ListWithProgressBinding bind(@NonNull View rootView) {
        // id always holds the id of the last lookup. When a lookup returns null, control falls out
        // of the nested ifs with id naming that view; for example, a missing divider leaves id as
        // ViewIds.divider.
        int id;
        Button closeButton;
        id = ViewIds.close_button;
        closeButton = rootView.findViewById(id);
        if (closeButton != null) {
            id = ViewIds.title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText != null) {
                id = ViewIds.divider;
                View divider = rootView.findViewById(id);
                if (divider != null) {
                    id = ViewIds.recycler_view;
                    RecyclerView recyclerView = rootView.findViewById(id);
                    if (recyclerView != null) {
                        id = ViewIds.vertical_center_line;
                        ImageView vertical_center_line = rootView.findViewById(id);
                        if (vertical_center_line != null) {
                            id = ViewIds.progress;
                            View progress = rootView.findViewById(id);
                            if (progress != null) {
                                // The progress view is an included layout, so ProgressBinding.bind
                                // builds its own binding for it.
                                ProgressBinding binding = ProgressBinding.bind(progress);
                                // The cast assumes rootView is the layout's ConstraintLayout; any
                                // other root type throws ClassCastException.
                                return new ListWithProgressBinding((ConstraintLayout) rootView, closeButton, titleText, divider, recyclerView, vertical_center_line, binding);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if the id has no resource name.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static ListWithProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
        // Inflating with attachToRoot false makes the inflater return the layout's own root rather
        // than the parent, so attaching is done by hand below.
        View rootView = inflater.inflate(LayoutIds.list_with_progress, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        // bind always receives the layout root, whether or not it was attached.
        return bind(rootView);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
