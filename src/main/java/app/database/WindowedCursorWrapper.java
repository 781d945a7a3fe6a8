/*
 * Wraps a Cursor and sends the window calls and onMove to the AbstractWindowedCursor found beneath
 * it. The given cursor goes to CursorWrapper, so other Cursor methods still act on it. The
 * constructor then peels off wrapper layers and keeps the windowed cursor in windowedCursor for
 * the forwarding methods.
 */
package app.database;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import t5.KeepApi;

@KeepApi
public class WindowedCursorWrapper extends CursorWrapper implements CrossProcessCursor {

    private AbstractWindowedCursor windowedCursor;

    /**
     * Creates a cursor wrapper.
     *
     * @param cursor The underlying cursor to wrap.
     */
    @KeepApi
    public WindowedCursorWrapper(@NonNull Cursor cursor) {
        super(cursor);

        // Unwrap if needed
        for (int i = 0; i < 10 && cursor instanceof CursorWrapper; i++) {
            cursor = ((CursorWrapper) cursor).getWrappedCursor();
        }

        if (!(cursor instanceof AbstractWindowedCursor)) {
            throw new IllegalArgumentException("Unknown type: " + cursor.getClass().getName());
        }

        windowedCursor = (AbstractWindowedCursor) cursor;

    }

    @KeepApi
    public void setWindow(@Nullable CursorWindow window) {
        windowedCursor.setWindow(window);
    }

    @KeepApi
    @Override
    public void fillWindow(int position, @NonNull CursorWindow window) {
        windowedCursor.fillWindow(position, window);
    }

    @Nullable
    @KeepApi
    @Override
    public CursorWindow getWindow() {
        return windowedCursor.getWindow();
    }

    @NonNull
    @Override
    public final Cursor getWrappedCursor() {
        return windowedCursor;
    }

    @Override
    public final boolean onMove(int oldPosition, int newPosition) {
        return windowedCursor.onMove(oldPosition, newPosition);
    }
}
