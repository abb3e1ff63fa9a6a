// Stand-in for the Matisse picker library, which no registry here serves: written from this project's callers.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/**
 * Decides whether the user may pick an item.
 */
public abstract class Filter {

    /** The types this filter is meant for. */
    protected abstract Set<MimeType> constraintTypes();

    /** Returns why the item can't be picked, or null when it can. */
    public abstract IncapableCause filter(Context context, Item item);
}
