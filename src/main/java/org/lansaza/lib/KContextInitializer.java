package org.lansaza.lib;

import android.content.Context;

import annotations.NonNull;

public interface KContextInitializer {

    void onAttach(@NonNull Context context);

}
