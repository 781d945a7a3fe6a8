/*
 * Reads the signed-in Firebase user's email and display name, mapping no user, a failed
 * FirebaseAuth lookup or an empty value to "". isCurrentUserEmail builds on getUserEmail to
 * compare a given address with the signed-in one.
 */
package org.lansaza.lib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;

public class FirebaseUserHelper {

    private static final String TAG = KLog.tagFor(FirebaseUserHelper.class);


    /**
     * Never returns null. No signed-in user, or an email rejected by StringUtils.isEmpty, gives an
     * empty string.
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
     * Same contract as getUserEmail: never null, and "" when there is no user or no display name.
     */
    @NonNull
    public static String getUserDisplayName() {
        FirebaseUser user = getCurrentUser();
        if (user == null || StringUtils.isEmpty(user.getDisplayName())) {
            return "";
        }
        return user.getDisplayName();
    }


    @Nullable
    private static FirebaseUser getCurrentUser() {
        try {
            // Any exception from FirebaseAuth, such as an uninitialised Firebase app, is logged
            // and treated as no signed-in user.
            return FirebaseAuth.getInstance().getCurrentUser();
        } catch (Exception e) {
            KLog.warn(TAG, "Unable to get current logged in user");
            return null;
        }
    }

    /**
     * An empty argument or no signed-in email always gives false, so two empty values never match.
     * Otherwise the comparison is exact and case-sensitive.
     */
    public static boolean isCurrentUserEmail(@Nullable final String email) {
        if (StringUtils.isEmpty(email)) {
            return false;
        }
        String uEmail = getUserEmail();
        if (StringUtils.isEmpty(uEmail)) {
            return false;
        }
        return StringUtils.equals(email, uEmail);
    }
}
