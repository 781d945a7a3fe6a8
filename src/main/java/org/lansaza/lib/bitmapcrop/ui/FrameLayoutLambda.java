/*
 * Update callback for a FrameLayout. It holds an l4_2 value and the crop UI state, and on each
 * invoke passes both, with the cast FrameLayout, to BitmapCropUIKt.updateFrameLayout.
 */
package org.lansaza.lib.bitmapcrop.ui;

import android.widget.FrameLayout;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class FrameLayoutLambda implements Function1 {
    public final l4_2 state;
    public final BitmapCropUiState uiState;

    public FrameLayoutLambda(l4_2 state, BitmapCropUiState uiState) {
        this.state = state;
        this.uiState = uiState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object frameLayout) {
        return BitmapCropUIKt.updateFrameLayout(this.state, this.uiState, (FrameLayout) frameLayout);
    }
}
