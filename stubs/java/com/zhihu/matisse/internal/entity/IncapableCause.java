// Stand-in for the Matisse picker library, which no registry here serves: written from this project's callers.
package com.zhihu.matisse.internal.entity;

/**
 * Why an item can't be picked: the message shown to the user, and how it is shown.
 */
public class IncapableCause {

    public final int form;
    public final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
