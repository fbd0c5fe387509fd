/*
 * Inflatable only from XML, since its one constructor takes attributes; hideAll sets GONE, which
 * also frees its layout space.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// 覆盖在内容上的加载/提示层
public class DDCoverLayer extends FrameLayout {
    public DDCoverLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideAll() {
        setVisibility(GONE);
    }
}
