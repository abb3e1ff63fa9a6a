// Stand-in for the Matisse picker library's Glide image engine: the stand-in picker draws nothing, so it loads nothing.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
