/*
 * Holds three composable lambda instances, each wrapping a preview lambda object, along with three
 * private bodies. Each body lays out one sample inside a layout node by calling
 * ThemeDialogsKt.appAlertDialog, showSingleChoiceListDialog or progressDialog with fixed texts.
 * Public static bridges expose the private bodies and no-op handlers, and getters on INSTANCE hand
 * out the shared lambda instances. Every body follows the same sequence: it checks the changed
 * flags, starts or reuses a node, writes the node's policy, locals, key hash and modifier,
 * composes the dialog with remembered callbacks, and then ends the node.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.y7_2;
import androidx.compose.material.oc_2;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.b9_2;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class DialogSingletons {

    /**
     * The getters are reached through this single shared instance; the lambda fields they return
     * are static.
     */
    @NotNull
    public static final DialogSingletons INSTANCE = new DialogSingletons();

    /**
     * Created once during class initialization and assigned only here, since the field is private.
     * The key -494599732 is the same one confirmDialogBody passes to traceEventStart.
     */
    @NotNull
    private static Function2<Composer, Integer, Unit> confirmDialogLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-494599732, false, new ConfirmDialogPreviewLambda());

    /**
     * Follows the same pattern for the titled sample, keyed 836914978 like the trace event in
     * titledDialogBody.
     */
    @NotNull
    private static Function2<Composer, Integer, Unit> titledDialogLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(836914978, false, new TitledDialogPreviewLambda());

    /**
     * Follows the same pattern for the loading sample, keyed -248312378 like the trace event in
     * loadingDialogBody.
     */
    @NotNull
    private static Function2<Composer, Integer, Unit> loadingDialogLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-248312378, false, new LoadingDialogPreviewLambda());

    /**
     * Public bridges give outside code access to the private bodies and handlers; each returns its
     * target's result, which is Unit.INSTANCE in every case.
     */
    public static Unit loadingDialog(Composer composer, int changed) {
        return loadingDialogBody(composer, changed);
    }

    public static Unit loadingDialogDismiss() {
        return onLoadingDialogDismiss();
    }

    public static Unit titledDialog(Composer composer, int changed) {
        return titledDialogBody(composer, changed);
    }

    public static Unit confirmDialog(Composer composer, int changed) {
        return confirmDialogBody(composer, changed);
    }

    public static Unit confirmDialogDismiss() {
        return onConfirmDialogDismiss();
    }

    public static Unit confirmDialogConfirm() {
        return onConfirmDialogConfirm();
    }

    public static Unit titledDialogSelect(int index) {
        return onTitledDialogSelect(index);
    }

    public static Unit titledDialogDismiss() {
        return onTitledDialogDismiss();
    }

    /**
     * Each getter returns the shared static instance, so every caller receives the same object.
     */
    @NotNull
    public final Function2<Composer, Integer, Unit> getLoadingDialogLambda() {
        return loadingDialogLambda;
    }

    @NotNull
    public final Function2<Composer, Integer, Unit> getConfirmDialogLambda() {
        return confirmDialogLambda;
    }

    @NotNull
    public final Function2<Composer, Integer, Unit> getTitledDialogLambda() {
        return titledDialogLambda;
    }

    /**
     * Shows a sample alert dialog inside one layout node, passing the remembered
     * PreviewDismissLambda first and the PreviewConfirmLambda beside the Confirm! label.
     */
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit confirmDialogBody(Composer composer, int changed) {
        // changed = 0 or 1 gives a true first argument and the body runs. changed = 2 gives (2 &
        // 3) == 2, a false first argument, which lets the composer take the skipToGroupEnd branch.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-494599732, changed, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons$DialogKt.lambda$-494599732.<anonymous> (Dialog.kt:200)");
            }
            Modifier contentModifier = androidx.compose.foundation.layout.p6_2.r(androidx.compose.foundation.x_2.d(y7_2.f(Modifier.Companion, 0.0f, 1, null), oc_2.a.a(composer, oc_2.b).c(), null, 2, null), androidx.compose.ui.unit.i_2.i(20));
            androidx.compose.ui.layout.f1_2 measurePolicy = androidx.compose.foundation.layout.b0_2.k(androidx.compose.ui.e_2.a.i(), false);
            int compositeKeyHash = Long.hashCode(androidx.compose.runtime.b0_2.l(composer, 0));
            CompositionLocalMap compositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier layoutModifier = androidx.compose.ui.m_2.n(composer, contentModifier);
            androidx.compose.ui.node.g_2.a_2 nodeCompanion = androidx.compose.ui.node.g_2.n;
            Function0<androidx.compose.ui.node.g_2> factory = nodeCompanion.b();
            // When the composer has no applier, b0_2.r() is called before any node is started.
            if (composer.getApplier() == null) {
                androidx.compose.runtime.b0_2.r();
            }
            // startReusableNode is matched by the endNode after the dialog. Between them,
            // createNode runs only while inserting, and otherwise useNode reuses the existing
            // node.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            // These five calls write the measure policy, composition locals, key hash and modifier
            // into the current node through the nodeCompanion members. They must come after the
            // node is created or reused and before the dialog is composed.
            Composer composer1 = b9_2.d(composer);
            b9_2.o(composer1, measurePolicy, nodeCompanion.f());
            b9_2.o(composer1, compositionLocalMap, nodeCompanion.h());
            b9_2.i(composer1, compositeKeyHash, nodeCompanion.c());
            b9_2.l(composer1, nodeCompanion.a());
            b9_2.o(composer1, layoutModifier, nodeCompanion.g());
            androidx.compose.foundation.layout.h0_2 boxScope = androidx.compose.foundation.layout.h0_2.a;
            // The two rememberedValue reads take consecutive slots, the first for
            // PreviewDismissLambda and the second for PreviewConfirmLambda. Each object is created
            // only while its slot is empty, so both keep their identity across recompositions, and
            // the order of the reads fixes which slot each one lives in.
            Object value = composer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            if (value == companion.getEmpty()) {
                value = new PreviewDismissLambda();
                composer.updateRememberedValue(value);
            }
            Function0 onDismiss = (Function0) value;
            Object value2 = composer.rememberedValue();
            if (value2 == companion.getEmpty()) {
                value2 = new PreviewConfirmLambda();
                composer.updateRememberedValue(value2);
            }
            // Fixed sample strings fill the title, message, confirm label and dismiss label. The
            // trailing ints and the null and 0L arguments are passed as literals.
            ThemeDialogsKt.appAlertDialog(onDismiss, null, "Title", "A very long text that wraps bl abla bla, a ciao, suka suka", null, "Confirm!", (Function0) value2, "Noooooooooo", null, null, 0L, 0L, null, composer, 14355846, 0, 7954);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // On a skipped run no new content is emitted; the composer moves past the group and
            // keeps what the last run produced.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * No-op handler that returns Unit.INSTANCE and changes no state.
     */
    private static final Unit onTitledDialogDismiss() {
        return Unit.INSTANCE;
    }

    /**
     * Ignores index and only returns Unit.INSTANCE.
     */
    private static final Unit onTitledDialogSelect(int index) {
        return Unit.INSTANCE;
    }

    /**
     * Uses the same node sequence as confirmDialogBody, but the content is a list dialog titled
     * Title with three labelled choices.
     */
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit titledDialogBody(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(836914978, changed, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons$DialogKt.lambda$836914978.<anonymous> (Dialog.kt:225)");
            }
            Modifier contentModifier = androidx.compose.foundation.layout.p6_2.r(androidx.compose.foundation.x_2.d(y7_2.f(Modifier.Companion, 0.0f, 1, null), oc_2.a.a(composer, oc_2.b).c(), null, 2, null), androidx.compose.ui.unit.i_2.i(20));
            androidx.compose.ui.layout.f1_2 measurePolicy = androidx.compose.foundation.layout.b0_2.k(androidx.compose.ui.e_2.a.i(), false);
            int compositeKeyHash = Long.hashCode(androidx.compose.runtime.b0_2.l(composer, 0));
            CompositionLocalMap compositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier layoutModifier = androidx.compose.ui.m_2.n(composer, contentModifier);
            androidx.compose.ui.node.g_2.a_2 nodeCompanion = androidx.compose.ui.node.g_2.n;
            Function0<androidx.compose.ui.node.g_2> factory = nodeCompanion.b();
            if (composer.getApplier() == null) {
                androidx.compose.runtime.b0_2.r();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Composer composer1 = b9_2.d(composer);
            b9_2.o(composer1, measurePolicy, nodeCompanion.f());
            b9_2.o(composer1, compositionLocalMap, nodeCompanion.h());
            b9_2.i(composer1, compositeKeyHash, nodeCompanion.c());
            b9_2.l(composer1, nodeCompanion.a());
            b9_2.o(composer1, layoutModifier, nodeCompanion.g());
            androidx.compose.foundation.layout.h0_2 boxScope = androidx.compose.foundation.layout.h0_2.a;
            // Three entries map label strings to 1, 2 and 3. The map is not remembered, so it is
            // rebuilt on every run of the body.
            Map labels = MapsKt.W(TuplesKt.to("one", 1), TuplesKt.to("two", 2), TuplesKt.to("three a long one", 3));
            // Slots are read in order: SingleChoiceDismissLambda first, then
            // SingleChoiceSelectLambda, which is cast to Function1 and passed as the argument
            // after onDismiss.
            Object value = composer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            if (value == companion.getEmpty()) {
                value = new SingleChoiceDismissLambda();
                composer.updateRememberedValue(value);
            }
            Function0 onDismiss = (Function0) value;
            Object value2 = composer.rememberedValue();
            if (value2 == companion.getEmpty()) {
                value2 = new SingleChoiceSelectLambda();
                composer.updateRememberedValue(value2);
            }
            ThemeDialogsKt.showSingleChoiceListDialog("Title", labels, null, 2, null, onDismiss, (Function1) value2, composer, 1772598, 20);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * No-op handler behind loadingDialogDismiss; it only returns Unit.INSTANCE.
     */
    private static final Unit onLoadingDialogDismiss() {
        return Unit.INSTANCE;
    }

    /**
     * Uses the same node sequence again, this time showing progressDialog with the Loading...
     * text.
     */
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit loadingDialogBody(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-248312378, changed, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons$DialogKt.lambda$-248312378.<anonymous> (Dialog.kt:248)");
            }
            Modifier contentModifier = androidx.compose.foundation.layout.p6_2.r(androidx.compose.foundation.x_2.d(y7_2.f(Modifier.Companion, 0.0f, 1, null), oc_2.a.a(composer, oc_2.b).c(), null, 2, null), androidx.compose.ui.unit.i_2.i(20));
            androidx.compose.ui.layout.f1_2 measurePolicy = androidx.compose.foundation.layout.b0_2.k(androidx.compose.ui.e_2.a.i(), false);
            int compositeKeyHash = Long.hashCode(androidx.compose.runtime.b0_2.l(composer, 0));
            CompositionLocalMap compositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier layoutModifier = androidx.compose.ui.m_2.n(composer, contentModifier);
            androidx.compose.ui.node.g_2.a_2 nodeCompanion = androidx.compose.ui.node.g_2.n;
            Function0<androidx.compose.ui.node.g_2> factory = nodeCompanion.b();
            if (composer.getApplier() == null) {
                androidx.compose.runtime.b0_2.r();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Composer composer1 = b9_2.d(composer);
            b9_2.o(composer1, measurePolicy, nodeCompanion.f());
            b9_2.o(composer1, compositionLocalMap, nodeCompanion.h());
            b9_2.i(composer1, compositeKeyHash, nodeCompanion.c());
            b9_2.l(composer1, nodeCompanion.a());
            b9_2.o(composer1, layoutModifier, nodeCompanion.g());
            androidx.compose.foundation.layout.h0_2 boxScope = androidx.compose.foundation.layout.h0_2.a;
            // Only one remembered slot is used here, so PreviewLoadingLambda is created on the
            // first run and reused after that.
            Object value = composer.rememberedValue();
            if (value == Composer.Companion.getEmpty()) {
                value = new PreviewLoadingLambda();
                composer.updateRememberedValue(value);
            }
            // The remembered lambda is the only function argument; the booleans, null, 0L and ints
            // are passed as literals.
            ThemeDialogsKt.progressDialog(null, "Loading...", false, false, null, 0L, (Function0) value, composer, 1572912, 61);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * No-op handlers behind confirmDialogDismiss and confirmDialogConfirm; both only return
     * Unit.INSTANCE.
     */
    private static final Unit onConfirmDialogDismiss() {
        return Unit.INSTANCE;
    }

    private static final Unit onConfirmDialogConfirm() {
        return Unit.INSTANCE;
    }
}
