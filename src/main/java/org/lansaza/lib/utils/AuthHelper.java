/*
 * Reads the Firebase user that is signed in right now, turning a missing user, empty fields or a
 * lookup error into an empty string or false so callers never get null.
 */
package org.lansaza.lib.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.apache.commons.lang3.StringUtils;

import org.lansaza.lib.KLog;

public class AuthHelper {
    private static final String TAG = KLog.makeLogTag(AuthHelper.class);

    /**
     * This returns false if either email fails the StringUtils.isEmpty check; only then are the two compared.
     */
    public static boolean isCurrentUser(String email) {
        if (StringUtils.isEmpty(email)) {
            return false;
        }
        String currentEmail = getUserEmail();
        if (StringUtils.isEmpty(currentEmail)) {
            return false;
        }
        return StringUtils.equals(email, currentEmail);
    }

    /**
     * Returns "" rather than null when there is no user or the uid is empty.
     */
    public static String getUserId() {
        FirebaseUser user = getCurrentUser();
        if (user != null && !StringUtils.isEmpty(user.getUid())) {
            return user.getUid();
        } else {
            return "";
        }
    }

    /**
     * Any exception from FirebaseAuth is logged as a warning and turned into null, which the
     * public methods then map to "" or false.
     */
    private static FirebaseUser getCurrentUser() {
        try {
            return FirebaseAuth.getInstance()
                    .getCurrentUser();
        } catch (Exception e) {
            KLog.warn(TAG, "Unable to get current logged in user");
            return null;
        }
    }

    public static String getUserEmail() {
        FirebaseUser user = getCurrentUser();
        if (user != null && !StringUtils.isEmpty(user.getEmail())) {
            return user.getEmail();
        } else {
            return "";
        }
    }
}
