/*
 * Binds the read_group_gallery layout by inflating its views straight into a caller-supplied
 * parent. The binding uses that parent as its root. Unlike bindings that create their own root, it
 * offers only the two-argument inflate, and the parent is mandatory. bind then finds two text
 * views and a Gallery beneath the root and returns them with it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ReadGroupGalleryBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final TextView subjectBox;

    @NonNull
    public final TextView subjectValue;

    @NonNull
    public final Gallery gallery;

    public ReadGroupGalleryBinding(@NonNull View rootView, @NonNull TextView subjectBox,
            @NonNull TextView subjectValue, @NonNull Gallery gallery) {
        this.rootView = rootView;
        this.subjectBox = subjectBox;
        this.subjectValue = subjectValue;
        this.gallery = gallery;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadGroupGalleryBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A parent is required because the layout's views are added into it instead of forming a
        // standalone root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument LayoutInflater.inflate with a non-null root attaches the inflated views
        // to parent. bind therefore receives the parent itself, and getRoot later returns that
        // same parent.
        inflater.inflate(R.layout.read_group_gallery, parent);
        return bind(parent);
    }

    @NonNull
    public static ReadGroupGalleryBinding bind(@NonNull View rootView) {
        // Holds the name of the view being looked up, reported if it is missing.
        String missingId;
        // Lookups run in the order box_subject, box_subject_value, group_gallery_id, and the first
        // missing one is reported. For example, a parent lacking only group_gallery_id gives
        // "Missing required view with ID: groupGalleryId".
        missingId: {
            missingId = "boxSubject";
            TextView boxSubject = rootView.findViewById(R.id.box_subject);
            if (boxSubject == null) {
                break missingId;
            }

            missingId = "boxSubjectValue";
            TextView boxSubjectValue = rootView.findViewById(R.id.box_subject_value);
            if (boxSubjectValue == null) {
                break missingId;
            }

            missingId = "groupGalleryId";
            Gallery groupGalleryId = rootView.findViewById(R.id.group_gallery_id);
            if (groupGalleryId == null) {
                break missingId;
            }

            // The root is stored without a cast, so any View type is accepted as the root here.
            return new ReadGroupGalleryBinding(rootView, boxSubject, boxSubjectValue,
                    groupGalleryId);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
