/*
 * Registers auth with the component framework. One component provides FirebaseAuth and b_2,
 * declares FirebaseApp as a dependency, and is created by a factory that builds f1_2 from the app.
 * A second component publishes the library version under "fire-auth".
 */
package com.google.firebase.auth;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.internal.b_2;
import com.google.firebase.auth.internal.f1_2;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

@KeepForSdk
@Keep
public class FirebaseAuthRegistrar implements ComponentRegistrar {
    @Override
    @Keep
    @NonNull
    public List<Component<?>> getComponents() {
        return Arrays.asList(Component.e(FirebaseAuth.class, b_2.class).b(Dependency.j(FirebaseApp.class)).f(container -> {
            // The factory reads FirebaseApp from the container, which is only possible because
            // FirebaseApp is declared as a dependency above.
            FirebaseApp app = container.a(FirebaseApp.class);
            return new f1_2(app);
        }).e().d(), LibraryVersionComponent.b("fire-auth", "21.0.1"));
    }
}
