/*
 * Exception that carries only a message; @Keep stops code shrinking from removing or renaming the
 * class and its constructor.
 */
package app.error;

import androidx.annotation.o0_2;

import androidx.annotation.Keep;

import com.google.firebase.o_2;

@Keep
public class AppException extends o_2 {

    @Keep
    public AppException(@o0_2 String message) {
        super(message);
    }
}
