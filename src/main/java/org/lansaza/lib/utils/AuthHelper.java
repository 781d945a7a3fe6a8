package org.lansaza.lib.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import l.a.a.b.g_2;

import org.lansaza.lib.KLog;

public class AuthHelper {
    private static final String TAG = KLog.makeLogTag(AuthHelper.class);

    /**
     * This returns false if either email fails the g_2.a check; only then are the two compared.
     */
    public static boolean isCurrentUser(String email) {
        if (g_2.a(email)) {
            return false;
        }
        String currentEmail = getUserEmail();
        if (g_2.a(currentEmail)) {
            return false;
        }
        return g_2.e(email, currentEmail);
    }

    /**
     * This returns an empty string, never null, when no user is available.
     */
    public static String getUserId() {
        FirebaseUser user = getCurrentUser();
        if (user != null && !g_2.a(user.h())) {
            return user.h();
        } else {
            return "";
        }
    }

    /**
     * Nothing is cached here, and any exception from FirebaseAuth becomes null.
     */
    private static FirebaseUser getCurrentUser() {
        try {
            return FirebaseAuth.getInstance()
                    .a();
        } catch (Exception e) {
            KLog.warn(TAG, "Unable to get current logged in user");
            return null;
        }
    }

    public static String getUserEmail() {
        FirebaseUser user = getCurrentUser();
        if (user != null && !g_2.a(user.getEmail())) {
            return user.getEmail();
        } else {
            return "";
        }
    }
}
