/*
 * Connects the settings item to Google Sign-In and Firebase Auth. A click with no signed-in user
 * starts the Google sign-in activity; its reply comes back through onActivityResult, which passes
 * the account to firebaseAuthWithGoogle, and that stores the result with setValue. A click with a
 * signed-in user builds a logout dialog whose callback stores "logged_out". The currentUser field
 * caches the Firebase user, and every path that signs in or out updates it so the summary and
 * setting value follow.
 */
package org.lansaza.lib.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import c.a.a.f_2;
import c.g.d.o.e_2;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import l.a.a.b.g_2;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.IdGenerator;

/**
 * The type Authenticate setting item.
 */
public class AuthenticateSettingItem extends SettingItem {
    private static final String TAG = KLog.makeLogTag(AuthenticateSettingItem.class);
    /**
     * This code is drawn once per process from IdGenerator, so onActivityResult can recognise
     * its own sign-in reply.
     */
    private static final int SIGN_IN_REQUEST_CODE = IdGenerator.nextId();
    /**
     * Cached by getCurrentUser only once FirebaseAuth returns a user; while it is null each lookup
     * asks FirebaseAuth again, so setting it back to null forces a fresh lookup.
     */
    private FirebaseUser currentUser;

    /**
     * Instantiates a new Authenticate setting item.
     *
     * @param id the id
     */
    public AuthenticateSettingItem(String id) {
        super(id);
    }

    /**
     * The sign-in options carry the default_web_client_id string resource. A Context that is not
     * an Activity starts nothing, because startActivityForResult needs an Activity to deliver the
     * reply to onActivityResult.
     */
    private void startSignIn(Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.r)
                .a(context.getString(R.string.default_web_client_id))
                .d()
                .b()
                .a();
        if (context instanceof Activity) {
            Intent signInIntent = GoogleSignIn.getClient(context, gso).h();
            ((Activity)context).startActivityForResult(signInIntent, SIGN_IN_REQUEST_CODE);
        }
    }

    private FirebaseUser getCurrentUser() {
        if (currentUser == null) {
            currentUser = FirebaseAuth.getInstance().a();
        }
        return currentUser;
    }

    @Override
    protected String getSummary(Context context, String published) {
        FirebaseUser user = getCurrentUser();
        // With no user, or when user.h() fails the g_2.a check, the summary falls back to the
        // not-logged-in text.
        if (user != null && !g_2.a(user.h())) {
            return user.getEmail();
        } else {
            return context.getString(R.string.settings_login_not_logged_in);
        }
    }

    @Override
    public boolean onItemClicked(Context context) {
        FirebaseUser firebaseUser = getCurrentUser();
        if (firebaseUser == null) {
            startSignIn(context);
            return false;
        } else {
            f_2.d_2 builder = new f_2.d_2(context);
                    builder.a(R.string.settings_logout)
                    .e(android.R.string.ok)
                    .c(android.R.string.cancel)
                    .d((dialog, which) -> {
                        FirebaseAuth.getInstance()
                                .b();
                        setValue(context, "logged_out");
                        currentUser = null;
                    })
                    .d();
            return false;
        }
    }

    @Override
    protected e_2 getSettingValue()
    {
        FirebaseUser user = getCurrentUser();
        // Uses the same test as getSummary, so the stored value and the summary agree about
        // whether a user is present.
        if (user != null && !g_2.a(user.h())) {
            return new e_2(user.h());
        } else {
            return super.getSettingValue();
        }
    }

    @Override
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Only replies carrying this item's request code are handled here; any other code goes to
        // the superclass.
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(context, account);
            } catch (ApiException e) {
                String message = GoogleSignInStatusCodes.getStatusCodeString(e.a());
                KEnv.handleException(context, new RuntimeException(message));
            }
            return true; // Return to indicate we're handling this result
        } else {
            return super.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    private void firebaseAuthWithGoogle(Context context, GoogleSignInAccount acct) {
        KLog.debug(TAG, "FirebaseAuthWithGoogle:" + acct.D());
        // The second argument to getCredential is null, so the credential is built from acct.E()
        // alone.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.E(), null);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener((OnCompleteListener<AuthResult>) task -> {
                    if (task.e()) {
                        KLog.info(TAG, "signInWithCredential:success");
                        currentUser = task.b().getUser();
                        // An account without an email is stored as an empty string, not null.
                        setValue(context, currentUser.getEmail() != null?currentUser.getEmail():"");
                    } else {
                        KLog.error(TAG, "signInWithCredential:failure", task.a());
                        KEnv.handleException(context, new RuntimeException("Authentication Failed"));
                        // On failure the cache is cleared and "logged_out" stored, the same state
                        // the logout dialog leaves.
                        currentUser = null;
                        setValue(context, "logged_out");
                    }
                });
    }

}
