/*
 * Holds three flow-editing error messages that are built once when the class loads. Each static
 * getter returns its stored field, so repeated calls share one instance.
 */
package app.flow;

import cc.R;
import org.jetbrains.annotations.NotNull;
import ue.EditErrorMessage;

public final class FlowEditErrors {
    /**
     * The three messages are built with identical arguments and differ only in their R.string
     * resource id.
     */
    @NotNull
    private static final EditErrorMessage duplicateError = new EditErrorMessage(0L, null, R.string.flow_edit_error_duplicate, 3, null);

    @NotNull
    private static final EditErrorMessage noGlobalError = new EditErrorMessage(0L, null, R.string.flow_edit_error_no_global, 3, null);

    @NotNull
    private static final EditErrorMessage invalidError = new EditErrorMessage(0L, null, R.string.flow_edit_error_invalid, 3, null);

    @NotNull
    public static final EditErrorMessage getDuplicateError() {
        return duplicateError;
    }

    @NotNull
    public static final EditErrorMessage getNoGlobalError() {
        return noGlobalError;
    }

    @NotNull
    public static final EditErrorMessage getInvalidError() {
        return invalidError;
    }
}
