// Stand-in for the Matisse picker screen: it reads the selection spec's theme and orientation and draws nothing.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.SelectionSpec;

public class MatisseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
    }
}
