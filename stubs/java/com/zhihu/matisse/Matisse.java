// Stand-in for the Matisse picker library, which no registry here serves: written from this project's callers.
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

/**
 * Entry point: {@code Matisse.from(activity).choose(types)} gives a {@link SelectionCreator}.
 */
public final class Matisse {

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** Same as {@code choose(mimeTypes, true)}: one media type per selection. */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, true);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return mActivity;
    }
}
