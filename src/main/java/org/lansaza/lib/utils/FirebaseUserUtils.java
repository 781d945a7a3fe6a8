/*
 * Reads the signed-in Firebase user's email and display name, turning a missing user, a lookup
 * failure or an empty value into an empty string, and compares a given email with the current one.
 * All lookups go through getCurrentUser, which catches any exception from FirebaseAuth, logs a
 * warning and returns null.
 */
package org.lansaza.lib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;

public class FirebaseUserUtils {

    private static final String TAG = KLog.makeTag(FirebaseUserUtils.class);

    /**
     * @return The current user's email or an empty string
     */
    @NonNull
    public static String getUserEmail() {
        FirebaseUser user = getCurrentUser();
        if (user == null || StringUtils.isEmpty(user.getEmail())) {
            return "";
        }
        return user.getEmail();
    }

    /**
     * @return The current user's display name or an empty string
     */
    @NonNull
    public static String getUserDisplayName() {
        FirebaseUser user = getCurrentUser();
        if (user == null || StringUtils.isEmpty(user.getDisplayName())) {
            return "";
        }
        return user.getDisplayName();
    }

    /**
     * Get the current logged in user, or null if not available.
     */
    @Nullable
    private static FirebaseUser getCurrentUser() {
        try {
            return FirebaseAuth.getInstance().getCurrentUser();
        } catch (Exception e) {
            KLog.warning(TAG, "Unable to get current logged in user");
            return null;
        }
    }

    /**
     * Returns false when either email is empty, so two absent emails never count as a match;
     * otherwise the comparison is exact and case-sensitive.
     */
    public static boolean isCurrentUserEmail(@Nullable String userEmail) {
        if (StringUtils.isEmpty(userEmail)) {
            return false;
        }
        String currentEmail = getUserEmail();
        if (StringUtils.isEmpty(currentEmail)) {
            return false;
        }
        return StringUtils.equals(userEmail, currentEmail);
    }

}
