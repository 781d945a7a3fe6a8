package messages

import android.content.Context
import androidx.annotation.StringRes
import java.util.concurrent.atomic.AtomicLong

private val lastErrorId = AtomicLong()

/** A message a screen shows once (in a snack bar) until the user dismisses it by its id. */
data class ErrorMessage(
    val id: Long = lastErrorId.incrementAndGet(),
    val message: String? = null,
    @StringRes val messageRes: Int = 0,
) {
    fun text(context: Context): String =
        message ?: if (messageRes != 0) context.getString(messageRes) else ""
}

/** A message for the user that is not an error. */
data class UserMessage(
    val id: Long = lastErrorId.incrementAndGet(),
    val message: String,
)

/** A UI state that carries the error messages waiting to be shown. */
interface ErrorMessageSource {
    val errorMessages: List<ErrorMessage>
}

/** A view model whose error messages are removed once shown. */
interface ErrorMessageHandler {
    fun removeErrorMessage(id: Long)
}
