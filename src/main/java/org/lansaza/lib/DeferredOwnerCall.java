/*
 * Wraps a KFile so that KFile.preferredPath runs on it only when invoke is called, not at
 * construction.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class DeferredOwnerCall implements Function0 {
    public final KFile file;

    public DeferredOwnerCall(KFile kFile) {
        this.file = kFile;
    }

    @Override
    public final Object invoke() {
        return KFile.preferredPath(this.file);
    }
}
