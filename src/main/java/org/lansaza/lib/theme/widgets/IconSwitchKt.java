/*
 * Draws a switch whose thumb slides across a track and shows one icon when checked and another
 * when not, plus two previews that keep their own boolean state. IconSwitch packs each argument
 * into the dirty and dirty1 bit fields and fills any argument flagged in defaults. It then builds
 * an outer clickable container holding the track and a thumb container. It never flips checked
 * itself: a click runs toggle, which hands !checked to onCheckedChange, and the caller must pass
 * the new value back in. Each composable registers a lambda that calls it again with its captured
 * arguments, through recomposeIconSwitch, recomposePreviewOff or recomposePreviewOn.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.y7_2;
import androidx.compose.material.gm;
import androidx.compose.material.hm;
import androidx.compose.material.xb_2;
import androidx.compose.runtime.b9_2;
import androidx.compose.runtime.q8;
import androidx.compose.runtime.z7_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.theme.KustomTheme;
import org.lansaza.lib.theme.ThemeProvider;

public final class IconSwitchKt {
    /**
     * defaults has one bit per optional argument, from 4 for modifier through 0x800 for thumbSize,
     * and a set bit can replace that argument with a built-in value. changed and changed1 carry
     * per-argument fields from the caller, which the method extends into dirty and dirty1.
     */
    @androidx.compose.runtime.r_2
    @androidx.compose.runtime.z_2(applier = "androidx.compose.ui.UiComposable")
    public static final void IconSwitch(boolean checked, @Nullable Function1<? super Boolean, Unit> onCheckedChange,
            @Nullable androidx.compose.ui.d0_2 modifier, boolean enabled, @Nullable gm colors,
            @Nullable androidx.compose.ui.graphics.painter.e_2 checkedIcon,
            @Nullable androidx.compose.ui.graphics.painter.e_2 uncheckedIcon, float thumbPadding, float width,
            int trackCornerPercent, float iconPadding, float thumbSize,
            @Nullable androidx.compose.runtime.i0_2 composer, int changed, int changed1, int defaults) {
        // dirty holds a 3-bit field per argument starting at bit 1: checked in 0xe,
        // onCheckedChange in 0x70, modifier in 0x380, and so on up to trackCornerPercent at bit
        // 28. A field the caller already filled in changed is left as it is.
        int dirty = changed;
        androidx.compose.runtime.i0_2 group = composer.S(-2011936059);
        if ((changed & 6) == 0) {
            dirty = (group.H(checked) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= group.l0(onCheckedChange) ? 32 : 16;
        }
        int modifierDefault = defaults & 4;
        androidx.compose.ui.d0_2 modifierValue;
        // An argument flagged in defaults gets both low bits of its field, e.g. 0x180 for
        // modifier, without any check against group.
        if (modifierDefault != 0) {
            dirty |= 0x180;
            modifierValue = modifier;
        } else if ((changed & 0x180) == 0) {
            modifierValue = modifier;
            dirty |= group.E(modifier) ? 256 : 128;
        } else {
            modifierValue = modifier;
        }
        int enabledDefault = defaults & 8;
        if (enabledDefault != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= group.H(enabled) ? 2048 : 1024;
        }
        gm colorsValue;
        if ((changed & 0x6000) == 0) {
            int colorsFlag;
            if ((defaults & 0x10) == 0) {
                colorsValue = colors;
                if (group.E(colors)) {
                    colorsFlag = 16384;
                } else {
                    colorsFlag = 8192;
                }
            } else {
                colorsValue = colors;
                colorsFlag = 8192;
            }
            dirty |= colorsFlag;
        } else {
            colorsValue = colors;
        }
        // For the icon fields, bit 0x40000 or 0x200000 of changed chooses between group.E and
        // group.l0. A defaulted icon always gets the lower value, 65536 or 524288.
        if ((changed & 0x30000) == 0) {
            dirty |= (defaults & 0x20) == 0
                    && ((changed & 0x40000) == 0 ? group.E(checkedIcon) : group.l0(checkedIcon)) ? 131072 : 65536;
        }
        if ((changed & 0x180000) == 0) {
            dirty |= (defaults & 0x40) == 0
                    && ((changed & 0x200000) == 0 ? group.E(uncheckedIcon) : group.l0(uncheckedIcon)) ? 1048576 : 524288;
        }
        int thumbPaddingDefault = defaults & 0x80;
        if (thumbPaddingDefault != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= group.J(thumbPadding) ? 8388608 : 4194304;
        }
        int widthDefault = defaults & 0x100;
        if (widthDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= group.J(width) ? 67108864 : 33554432;
        }
        int cornerDefault = defaults & 0x200;
        if (cornerDefault != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= group.L(trackCornerPercent) ? 536870912 : 268435456;
        }
        int iconPaddingDefault = defaults & 0x400;
        int dirty1;
        // iconPadding and thumbSize go into dirty1 because dirty's fields end at bit 30. A
        // defaulted iconPadding gets 6 and a defaulted thumbSize gets 0x30.
        if (iconPaddingDefault != 0) {
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (group.J(iconPadding) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        int thumbSizeDefault = defaults & 0x800;
        if (thumbSizeDefault != 0) {
            dirty1 |= 0x30;
        } else if ((changed1 & 0x30) == 0) {
            dirty1 |= group.J(thumbSize) ? 32 : 16;
        }
        androidx.compose.ui.graphics.painter.e_2 uncheckedIconValue;
        androidx.compose.ui.graphics.painter.e_2 checkedIconValue;
        // The condition is false only when bit 0 of dirty is clear, every dirty field has its
        // lowest bit set (dirty masked with 0x12492493 equals 0x12492492), and dirty1 masked with
        // 0x13 equals 18. If group.i returns false, the else branch calls group.v and keeps the
        // caller's icons.
        if (group.i((dirty & 0x12492493) != 306783378 || (dirty1 & 0x13) != 18, dirty & 1)) {
            group.m0();
            // When bit 0 of changed is set and group.z() is false, the arguments are taken as
            // given, which is what recomposeIconSwitch supplies with values already resolved. Only
            // the colors and icon fields flagged as defaulted are cleared in dirty.
            if ((changed & 1) != 0 && !group.z()) {
                group.v();
                if ((defaults & 0x10) != 0) {
                    dirty &= ~0xe000;
                }
                if ((defaults & 0x20) != 0) {
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    dirty &= ~0x380000;
                }
                uncheckedIconValue = uncheckedIcon;
                checkedIconValue = checkedIcon;
            } else {
                // Otherwise each flagged argument takes its built-in value: enabled true,
                // thumbPadding 1, width 36, trackCornerPercent 50, iconPadding 4 and thumbSize 20.
                // The last five pass through i_2.i. Clearing the colors field here means
                // colorFlags below carries zero for colors.
                modifierValue = modifierDefault != 0 ? androidx.compose.ui.d0_2.k : modifierValue;
                if (enabledDefault != 0) {
                    enabled = true;
                }
                if ((defaults & 0x10) != 0) {
                    colorsValue = hm.a.a(0L, 0L, 0.0F, 0L, 0L, 0.0F, 0L, 0L, 0L, 0L, group, 0, hm.b, 1023);
                    dirty &= ~0xe000;
                }
                if ((defaults & 0x20) != 0) {
                    checkedIconValue = androidx.compose.ui.graphics.vector.v_2.j(d0.q_2.a(x.a_2.b_2.a), group, 0);
                    dirty &= ~0x70000;
                } else {
                    checkedIconValue = checkedIcon;
                }
                if ((defaults & 0x40) != 0) {
                    uncheckedIconValue = androidx.compose.ui.graphics.vector.v_2.j(d0.m_2.a(x.a_2.b_2.a), group, 0);
                    dirty = ~0x380000 & dirty;
                } else {
                    uncheckedIconValue = uncheckedIcon;
                }
                if (thumbPaddingDefault != 0) {
                    thumbPadding = androidx.compose.ui.unit.i_2.i(1);
                }
                width = widthDefault != 0 ? androidx.compose.ui.unit.i_2.i(36) : width;
                if (cornerDefault != 0) {
                    trackCornerPercent = 50;
                }
                if (iconPaddingDefault != 0) {
                    iconPadding = androidx.compose.ui.unit.i_2.i(4);
                }
                if (thumbSizeDefault != 0) {
                    thumbSize = androidx.compose.ui.unit.i_2.i(20);
                }
            }
            group.a0();
            if (androidx.compose.runtime.u0_2.H()) {
                androidx.compose.runtime.u0_2.R(-2011936059, dirty, dirty1,
                        "org.lansaza.lib.theme.widgets.IconSwitch (IconSwitch.kt:42)");
            }
            // The interaction source is built only while the slot read back equals
            // composerCompanion.a(). Otherwise the object already held in the slot is reused.
            Object interactionSlot = group.j0();
            androidx.compose.runtime.i0_2.a_2 composerCompanion = androidx.compose.runtime.i0_2.a;
            if (interactionSlot == composerCompanion.a()) {
                interactionSlot = androidx.compose.foundation.interaction.i_2.a();
                group.Z(interactionSlot);
            }
            androidx.compose.foundation.interaction.j_2 interactionSource =
                    (androidx.compose.foundation.interaction.j_2) interactionSlot;
            // The thumb slides between the start (-1) and the end (1) of the track
            q8<Float> position = androidx.compose.animation.core.f_2.f(checked ? 1.0F : -1.0F, null, 0.0F, null, null,
                    group, 0, 30);
            // The alignment object is also kept in its slot. Its lambda reads position through
            // toOffset rather than capturing a fixed number.
            Object alignmentSlot = group.j0();
            if (alignmentSlot == composerCompanion.a()) {
                alignmentSlot = z7_2.e(() -> toOffset(position));
                group.Z(alignmentSlot);
            }
            q8 thumbAlignment = (q8) alignmentSlot;
            // Repacks three dirty fields into the order colorsValue.a and colorsValue.b take their
            // arguments. enabled (bits 10-12) shifts right 9 into 0xe, checked (bits 1-3) shifts
            // left 3 into 0x70, and colors (bits 13-15) shifts right 6 into 0x380. For example, an
            // enabled field of 0x800 becomes 4.
            int colorFlags = dirty >> 9 & 0xe | dirty << 3 & 0x70 | dirty >> 6 & 0x380;
            q8<androidx.compose.ui.graphics.a2_2> trackColor = colorsValue.a(enabled, checked, group, colorFlags);
            q8<androidx.compose.ui.graphics.a2_2> thumbColor = colorsValue.b(enabled, checked, group, colorFlags);
            float two = 2;
            // The outer width is width plus thumbPadding on both sides. With the defaults, 36 + 1
            // × 2 gives 38.
            androidx.compose.ui.d0_2 sizedModifier = y7_2.B(modifierValue,
                    androidx.compose.ui.unit.i_2.i(width + androidx.compose.ui.unit.i_2.i(thumbPadding * two)));
            // The click lambda is rebuilt when the onCheckedChange field reads 32, when the
            // checked field reads 4, or when the slot holds composerCompanion.a(). Without the
            // rebuild, the stored lambda would keep passing the negation of an old checked value.
            int onClickChanged = ((dirty & 0x70) == 32 ? 1 : 0) | ((dirty & 0xe) == 4 ? 1 : 0);
            Object onClickSlot = group.j0();
            if (onClickChanged != 0 || onClickSlot == composerCompanion.a()) {
                onClickSlot = (Function0<Unit>) () -> toggle(onCheckedChange, checked);
                group.Z(onClickSlot);
            }
            androidx.compose.ui.d0_2 clickableModifier = androidx.compose.foundation.q1_2.n(sizedModifier,
                    interactionSource, null, false, null, null, (Function0) onClickSlot, 28, null);
            // Outer container: its layout policy, locals, key and materialized modifier are
            // gathered, then written into the node through outerUpdater, and the thumb container
            // repeats the same steps. Each group.r() opened here is closed by one of the two
            // group.p() calls near the end, so they must stay paired.
            androidx.compose.ui.layout.f1_2 outerPolicy = androidx.compose.foundation.layout.b0_2.k(
                    androidx.compose.ui.e_2.a.i(), false);
            int outerKey = Long.hashCode(androidx.compose.runtime.b0_2.l(group, 0));
            androidx.compose.runtime.j1_2 outerLocals = group.l();
            androidx.compose.ui.d0_2 outerMaterialized = androidx.compose.ui.m_2.n(group, clickableModifier);
            androidx.compose.ui.node.g_2.a_2 node = androidx.compose.ui.node.g_2.n;
            Function0<androidx.compose.ui.node.g_2> outerFactory = node.b();
            if (group.T() == null) {
                androidx.compose.runtime.b0_2.r();
            }
            group.r();
            if (group.Q()) {
                group.r0(outerFactory);
            } else {
                group.m();
            }
            androidx.compose.runtime.i0_2 outerUpdater = b9_2.d(group);
            b9_2.o(outerUpdater, outerPolicy, node.f());
            b9_2.o(outerUpdater, outerLocals, node.h());
            b9_2.i(outerUpdater, outerKey, node.c());
            b9_2.l(outerUpdater, node.a());
            b9_2.o(outerUpdater, outerMaterialized, node.g());
            androidx.compose.foundation.layout.h0_2 boxScope = androidx.compose.foundation.layout.h0_2.a;
            androidx.compose.ui.d0_2.a_2 modifierCompanion = androidx.compose.ui.d0_2.k;
            // Track
            androidx.compose.ui.d0_2 trackModifier = y7_2.i(y7_2.h(modifierCompanion, 0.0F, 1, null), thumbSize);
            // The track gets thumbSize, a padding of two on each axis, the current trackColor
            // value and trackCornerPercent.
            float verticalPadding = androidx.compose.ui.unit.i_2.i(two);
            androidx.compose.foundation.layout.b0_2.b(androidx.compose.foundation.x_2.c(
                    androidx.compose.foundation.layout.p6_2.s(trackModifier, androidx.compose.ui.unit.i_2.i(two),
                            verticalPadding),
                    readTrackColor(trackColor), androidx.compose.foundation.shape.o_2.c(trackCornerPercent)), group, 0);
            // Thumb, aligned by the animated position
            androidx.compose.ui.d0_2 thumbContainerModifier = y7_2.h(
                    androidx.compose.foundation.layout.p6_2.r(modifierCompanion, thumbPadding), 0.0F, 1, null);
            // The thumb container's alignment comes from thumbAlignment. As position moves between
            // -1 and 1, the thumb sits between the start and the end of the track.
            androidx.compose.ui.layout.f1_2 thumbPolicy = androidx.compose.foundation.layout.b0_2.k(
                    readOffsetValue(thumbAlignment), false);
            int thumbKey = Long.hashCode(androidx.compose.runtime.b0_2.l(group, 0));
            androidx.compose.runtime.j1_2 thumbLocals = group.l();
            androidx.compose.ui.d0_2 thumbMaterialized = androidx.compose.ui.m_2.n(group, thumbContainerModifier);
            Function0<androidx.compose.ui.node.g_2> thumbFactory = node.b();
            if (group.T() == null) {
                androidx.compose.runtime.b0_2.r();
            }
            group.r();
            if (group.Q()) {
                group.r0(thumbFactory);
            } else {
                group.m();
            }
            androidx.compose.runtime.i0_2 thumbUpdater = b9_2.d(group);
            b9_2.o(thumbUpdater, thumbPolicy, node.f());
            b9_2.o(thumbUpdater, thumbLocals, node.h());
            b9_2.i(thumbUpdater, thumbKey, node.c());
            b9_2.l(thumbUpdater, node.a());
            b9_2.o(thumbUpdater, thumbMaterialized, node.g());
            // The thumb shows checkedIconValue described as "ON" when checked, and otherwise
            // uncheckedIconValue described as "OFF". It is sized by thumbSize, padded by
            // iconPadding, filled with the current thumbColor and tinted with the theme's icon
            // tint.
            xb_2.d(checked ? checkedIconValue : uncheckedIconValue, checked ? "ON" : "OFF",
                    androidx.compose.foundation.layout.p6_2.r(androidx.compose.foundation.x_2.c(
                            androidx.compose.ui.draw.f0_2.h(y7_2.w(modifierCompanion, thumbSize),
                                    androidx.compose.ui.unit.i_2.i(two), androidx.compose.foundation.shape.o_2.k(),
                                    false, 0L, 0L, 28, null),
                            readThumbColor(thumbColor), androidx.compose.foundation.shape.o_2.k()), iconPadding),
                    ThemeProvider.INSTANCE.getColors(group, 6).getIconTint(), group,
                    androidx.compose.ui.graphics.painter.e_2.g, 0);
            // The first call closes the thumb container, the second the outer container.
            group.p();
            group.p();
            if (androidx.compose.runtime.u0_2.H()) {
                androidx.compose.runtime.u0_2.Q();
            }
        } else {
            group.v();
            checkedIconValue = checkedIcon;
            uncheckedIconValue = uncheckedIcon;
        }
        // Values are copied into final locals after defaults are filled. The restart lambda
        // therefore passes resolved arguments along with the original changed, changed1 and
        // defaults.
        androidx.compose.runtime.v6_2 scope = group.U();
        if (scope != null) {
            androidx.compose.ui.d0_2 finalModifier = modifierValue;
            boolean finalEnabled = enabled;
            gm finalColors = colorsValue;
            androidx.compose.ui.graphics.painter.e_2 finalCheckedIcon = checkedIconValue;
            androidx.compose.ui.graphics.painter.e_2 finalUncheckedIcon = uncheckedIconValue;
            float finalThumbPadding = thumbPadding;
            float finalWidth = width;
            int finalCornerPercent = trackCornerPercent;
            float finalIconPadding = iconPadding;
            float finalThumbSize = thumbSize;
            scope.a((restartComposer, restartChanged) -> recomposeIconSwitch(checked, onCheckedChange, finalModifier,
                    finalEnabled, finalColors, finalCheckedIcon, finalUncheckedIcon, finalThumbPadding, finalWidth,
                    finalCornerPercent, finalIconPadding, finalThumbSize, changed, changed1, defaults, restartComposer,
                    (int) restartChanged));
        }
    }

    /**
     * Preview that starts unchecked. switchState and the setter lambda sit in slots, so a tap
     * stores the new value through setPreviewOffState and booleanValue is read from that state on
     * each pass. It calls IconSwitch with changed 48, which sets both bits of the onCheckedChange
     * field, and defaults 4092 (0xFFC), which flags every argument from modifier (4) to thumbSize
     * (0x800). Since bit 0 of 48 is clear, the false passed for enabled always becomes true.
     */
    @androidx.compose.runtime.r_2
    @androidx.compose.runtime.z_2(applier = "androidx.compose.ui.UiComposable")
    @h1.e_2
    public static final void previewOff(@Nullable androidx.compose.runtime.i0_2 composer, int changed) {
        androidx.compose.runtime.i0_2 group = composer.S(-914182087);
        if (group.i(changed != 0, changed & 1)) {
            if (androidx.compose.runtime.u0_2.H()) {
                androidx.compose.runtime.u0_2.R(-914182087, changed, -1,
                        "org.lansaza.lib.theme.widgets.IconSwitchPreviewOff (IconSwitch.kt:125)");
            }
            Object stateSlot = group.j0();
            androidx.compose.runtime.i0_2.a_2 composerCompanion = androidx.compose.runtime.i0_2.a;
            if (stateSlot == composerCompanion.a()) {
                stateSlot = z7_2.l(Boolean.FALSE, null, 2, null);
                group.Z(stateSlot);
            }
            androidx.compose.runtime.l4_2 switchState = (androidx.compose.runtime.l4_2) stateSlot;
            boolean booleanValue = ((Boolean) switchState.getValue()).booleanValue();
            Object onChangeSlot = group.j0();
            if (onChangeSlot == composerCompanion.a()) {
                onChangeSlot = (Function1<Boolean, Unit>) value -> setPreviewOffState(switchState, value);
                group.Z(onChangeSlot);
            }
            IconSwitch(booleanValue, (Function1) onChangeSlot, null, false, null, null, null, 0.0F, 0.0F, 0, 0.0F,
                    0.0F, group, 48, 0, 4092);
            if (androidx.compose.runtime.u0_2.H()) {
                androidx.compose.runtime.u0_2.Q();
            }
        } else {
            group.v();
        }
        androidx.compose.runtime.v6_2 scope = group.U();
        if (scope != null) {
            scope.a((restartComposer, restartChanged) -> recomposePreviewOff(changed, restartComposer,
                    (int) restartChanged));
        }
    }

    /**
     * Writes the switch's new value into the preview state and returns Unit to satisfy Function1.
     */
    private static final Unit setPreviewOffState(androidx.compose.runtime.l4_2 state, boolean value) {
        state.setValue(value);
        return Unit.a;
    }

    /**
     * Restart entry for previewOff: runs it again with bit 0 of changed set. The third argument is
     * not used.
     */
    private static final Unit recomposePreviewOff(int changed, androidx.compose.runtime.i0_2 composer, int ignored) {
        previewOff(composer, androidx.compose.runtime.v5_2.a(changed | 1));
        return Unit.a;
    }

    /**
     * Preview that starts checked, with the switch composed inside KustomTheme.wrapContent. The
     * content lambda, keyed -1996103970, calls previewOnContent with the same switchState;
     * previewOnContent reports that same key.
     */
    @androidx.compose.runtime.r_2
    @androidx.compose.runtime.z_2(applier = "androidx.compose.ui.UiComposable")
    @h1.e_2
    public static final void previewOn(@Nullable androidx.compose.runtime.i0_2 composer, int changed) {
        androidx.compose.runtime.i0_2 group = composer.S(231423587);
        if (group.i(changed != 0, changed & 1)) {
            if (androidx.compose.runtime.u0_2.H()) {
                androidx.compose.runtime.u0_2.R(231423587, changed, -1,
                        "org.lansaza.lib.theme.widgets.IconSwitchPreviewOn (IconSwitch.kt:110)");
            }
            Object stateSlot = group.j0();
            if (stateSlot == androidx.compose.runtime.i0_2.a.a()) {
                stateSlot = z7_2.l(Boolean.TRUE, null, 2, null);
                group.Z(stateSlot);
            }
            androidx.compose.runtime.l4_2 switchState = (androidx.compose.runtime.l4_2) stateSlot;
            KustomTheme.wrapContent(null, null, null, null, null, null,
                    (Function2) androidx.compose.runtime.internal.a0_2.e(-1996103970, true,
                            (Function2<androidx.compose.runtime.i0_2, Integer, Unit>) (content, contentChanged) ->
                                    previewOnContent(switchState, content, contentChanged),
                            group, 54),
                    group, 1572864, 63);
            if (androidx.compose.runtime.u0_2.H()) {
                androidx.compose.runtime.u0_2.Q();
            }
        } else {
            group.v();
        }
        androidx.compose.runtime.v6_2 scope = group.U();
        if (scope != null) {
            scope.a((restartComposer, restartChanged) -> recomposePreviewOn(changed, restartComposer,
                    (int) restartChanged));
        }
    }

    /**
     * Content for previewOn: a box aligned by e_2.a.C() holding the switch. It passes the same
     * flags to IconSwitch as previewOff (48 and 4092), so only checked and the callback come from
     * here. composer.p() closes the box opened by composer.r().
     */
    @androidx.compose.runtime.r_2
    @androidx.compose.runtime.z_2(applier = "androidx.compose.ui.UiComposable")
    private static final Unit previewOnContent(androidx.compose.runtime.l4_2 switchState,
            androidx.compose.runtime.i0_2 composer, int changed) {
        if (composer.i((changed & 3) != 2, changed & 1)) {
            if (androidx.compose.runtime.u0_2.H()) {
                androidx.compose.runtime.u0_2.R(-1996103970, changed, -1,
                        "org.lansaza.lib.theme.widgets.IconSwitchPreviewOn.<anonymous> (IconSwitch.kt:113)");
            }
            androidx.compose.ui.d0_2.a_2 modifierCompanion = androidx.compose.ui.d0_2.k;
            androidx.compose.ui.layout.f1_2 boxPolicy = androidx.compose.foundation.layout.b0_2.k(
                    androidx.compose.ui.e_2.a.C(), false);
            int boxKey = Long.hashCode(androidx.compose.runtime.b0_2.l(composer, 0));
            androidx.compose.runtime.j1_2 boxLocals = composer.l();
            androidx.compose.ui.d0_2 boxMaterialized = androidx.compose.ui.m_2.n(composer, modifierCompanion);
            androidx.compose.ui.node.g_2.a_2 node = androidx.compose.ui.node.g_2.n;
            Function0<androidx.compose.ui.node.g_2> boxFactory = node.b();
            if (composer.T() == null) {
                androidx.compose.runtime.b0_2.r();
            }
            composer.r();
            if (composer.Q()) {
                composer.r0(boxFactory);
            } else {
                composer.m();
            }
            androidx.compose.runtime.i0_2 boxUpdater = b9_2.d(composer);
            b9_2.o(boxUpdater, boxPolicy, node.f());
            b9_2.o(boxUpdater, boxLocals, node.h());
            b9_2.i(boxUpdater, boxKey, node.c());
            b9_2.l(boxUpdater, node.a());
            b9_2.o(boxUpdater, boxMaterialized, node.g());
            androidx.compose.foundation.layout.h0_2 boxScope = androidx.compose.foundation.layout.h0_2.a;
            boolean booleanValue = ((Boolean) switchState.getValue()).booleanValue();
            Object onChangeSlot = composer.j0();
            if (onChangeSlot == androidx.compose.runtime.i0_2.a.a()) {
                onChangeSlot = (Function1<Boolean, Unit>) value -> setPreviewOnState(switchState, value);
                composer.Z(onChangeSlot);
            }
            IconSwitch(booleanValue, (Function1) onChangeSlot, null, false, null, null, null, 0.0F, 0.0F, 0, 0.0F,
                    0.0F, composer, 48, 0, 4092);
            composer.p();
            if (androidx.compose.runtime.u0_2.H()) {
                androidx.compose.runtime.u0_2.Q();
            }
        } else {
            composer.v();
        }
        return Unit.a;
    }

    /**
     * Same setter as setPreviewOffState, bound to previewOn's state.
     */
    private static final Unit setPreviewOnState(androidx.compose.runtime.l4_2 state, boolean value) {
        state.setValue(value);
        return Unit.a;
    }

    /**
     * Restart entry for previewOn: runs it again with bit 0 of changed set.
     */
    private static final Unit recomposePreviewOn(int changed, androidx.compose.runtime.i0_2 composer, int ignored) {
        previewOn(composer, androidx.compose.runtime.v5_2.a(changed | 1));
        return Unit.a;
    }

    private static final float readAnimatedValue(q8<Float> state) {
        return state.getValue().floatValue();
    }

    /**
     * Puts the animated position in x and 0 in y. For example, a position of 0.5 gives h_2(0.5,
     * 0).
     */
    private static final androidx.compose.ui.h_2 toOffset(q8 state) {
        return new androidx.compose.ui.h_2(readAnimatedValue(state), 0.0F);
    }

    private static final androidx.compose.ui.h_2 readOffsetValue(q8<androidx.compose.ui.h_2> state) {
        return state.getValue();
    }

    /**
     * readTrackColor and readThumbColor have the same body. Each reads one of the two states
     * returned by colorsValue.
     */
    private static final long readTrackColor(q8<androidx.compose.ui.graphics.a2_2> state) {
        return state.getValue().M();
    }

    private static final long readThumbColor(q8<androidx.compose.ui.graphics.a2_2> state) {
        return state.getValue().M();
    }

    /**
     * When onCheckedChange is null, taps do nothing. Otherwise it reports the opposite of the
     * checked value captured when the lambda was built, e.g. true when checked was false.
     */
    private static final Unit toggle(Function1 onCheckedChange, boolean checked) {
        if (onCheckedChange != null) {
            onCheckedChange.invoke(!checked);
        }
        return Unit.a;
    }

    /**
     * Restart path for IconSwitch: it passes changed with bit 0 set, so the top condition is true
     * and the captured values are taken as given. changed1 and defaults go back through as
     * received, changed1 via v5_2.a.
     */
    private static final Unit recomposeIconSwitch(boolean checked, Function1 onCheckedChange,
            androidx.compose.ui.d0_2 modifier, boolean enabled, gm colors,
            androidx.compose.ui.graphics.painter.e_2 checkedIcon,
            androidx.compose.ui.graphics.painter.e_2 uncheckedIcon, float thumbPadding, float width,
            int trackCornerPercent, float iconPadding, float thumbSize, int changed, int changed1, int defaults,
            androidx.compose.runtime.i0_2 composer, int ignored) {
        IconSwitch(checked, onCheckedChange, modifier, enabled, colors, checkedIcon, uncheckedIcon, thumbPadding,
                width, trackCornerPercent, iconPadding, thumbSize, composer,
                androidx.compose.runtime.v5_2.a(changed | 1), androidx.compose.runtime.v5_2.a(changed1), defaults);
        return Unit.a;
    }
}
