/*
 * Builds preference objects that all share one BasePrefFragment and, when a list is supplied,
 * records each one as it is created. Every create method constructs a new instance from the shared
 * fragment and the given key, then passes it through register, which appends it to the list and
 * returns it with its concrete type. The list therefore holds preferences in the order the create
 * methods were called.
 */
package org.lansaza.lib.editor.preference;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.lansaza.lib.editor.settings.BasePrefFragment;

public class PreferenceFactory {
    private final BasePrefFragment fragment;
    /**
     * Caller-owned list that register appends to. Null turns tracking off. An unmodifiable list
     * makes every create method throw UnsupportedOperationException from add.
     */
    private final List<BasePreference> items;

    public PreferenceFactory(@NonNull BasePrefFragment fragment, @Nullable List<BasePreference> items) {
        this.fragment = fragment;
        this.items = items;
    }
    @NonNull
    private <T extends BasePreference> T register(@NonNull T pref) {
        if (items != null) {
            items.add(pref);
        }
        return pref;
    }

    /**
     * Like each create method below, this builds a fresh instance on every call and passes key
     * straight to the constructor; this method does not check key itself.
     */
    public IntentPreference createIntentPreference(@NonNull String key) {
        return register(new IntentPreference(fragment, key));
    }

    public AnimationPreference createAnimationPreference(@NonNull String key) {
        return register(new AnimationPreference(fragment, key));
    }

    public BitmapPreference createBitmapPreference(@NonNull String key) {
        return register(new BitmapPreference(fragment, key));
    }

    public ColorPreference createColorPreference(@NonNull String key) {
        return register(new ColorPreference(fragment, key));
    }

    public DialogClassPreference createDialogClassPreference(@NonNull String key) {
        return register(new DialogClassPreference(fragment, key));
    }

    public KeyValueListPreference createKeyValueListPreference(@NonNull String key) {
        return register(new KeyValueListPreference(fragment, key));
    }

    public TouchEventPreference createTouchEventPreference(@NonNull String key) {
        return register(new TouchEventPreference(fragment, key));
    }

    public FlowPreference createFlowPreference(@NonNull String key) {
        return register(new FlowPreference(fragment, key));
    }

    public FolderPreference createFolderPreference(@NonNull String key) {
        return register(new FolderPreference(fragment, key));
    }

    public IconPreference createIconPreference(@NonNull String key) {
        return register(new IconPreference(fragment, key));
    }

    public IconPackPreference createIconPackPreference(@NonNull String key) {
        return register(new IconPackPreference(fragment, key));
    }

    public FontPreference createFontPreference(@NonNull String key) {
        return register(new FontPreference(fragment, key));
    }

    public GlobalPreference createGlobalPreference(@NonNull String key) {
        return register(new GlobalPreference(fragment, key));
    }

    public ListPreference createListPreference(@NonNull String key) {
        return register(new ListPreference(fragment, key));
    }

    public ModulePreference createModulePreference(@NonNull String key) {
        return register(new ModulePreference(fragment, key));
    }

    public NumberPreference createNumberPreference(@NonNull String key) {
        return register(new NumberPreference(fragment, key));
    }

    public SeekBarPreference createSeekBarPreference(@NonNull String key) {
        return register(new SeekBarPreference(fragment, key));
    }

    public SwitchPreference createSwitchPreference(@NonNull String key) {
        return register(new SwitchPreference(fragment, key));
    }

    public TextPreference createTextPreference(@NonNull String key) {
        return register(new TextPreference(fragment, key));
    }

    public TimeZonePreference createTimeZonePreference(@NonNull String key) {
        return register(new TimeZonePreference(fragment, key));
    }
}
