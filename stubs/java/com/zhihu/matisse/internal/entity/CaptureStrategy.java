// Stand-in for the Matisse picker library, which no registry here serves: written from this project's callers.
package com.zhihu.matisse.internal.entity;

/**
 * Where the camera entry stores a photo: the FileProvider authority, and whether the file is public.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
