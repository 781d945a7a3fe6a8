/*
 * Adapts Preset.persistGlobalVar into a Consumer that can run once per GlobalVar. The persistence
 * mode, the globals module and the KvdbEditor are fixed at construction and shared by every accept
 * call. Each element is cast to GlobalVar, so elements of any other type throw ClassCastException.
 */
package org.lansaza.lib.render;

import java.util.function.Consumer;

import org.lansaza.kvdb.KvdbEditor;
import org.lansaza.lib.options.GlobalPersistenceMode;

public final class PresetGlobalConsumer implements Consumer {
    public final /* synthetic */ GlobalPersistenceMode f$0;
    public final /* synthetic */ GlobalsLayerModule f$1;
    public final /* synthetic */ KvdbEditor f$2;

    public /* synthetic */ PresetGlobalConsumer(GlobalPersistenceMode globalPersistenceMode, GlobalsLayerModule globalsLayerModule, KvdbEditor kvdbEditor) {
        this.f$0 = globalPersistenceMode;
        this.f$1 = globalsLayerModule;
        this.f$2 = kvdbEditor;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Preset.persistGlobalVar(this.f$0, this.f$1, this.f$2, (GlobalVar) obj);
    }
}
