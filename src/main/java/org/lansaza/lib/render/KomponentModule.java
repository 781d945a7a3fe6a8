/*
 * Represents a reusable component layer whose children may be stored as an encrypted JSON array
 * under "internal_readonly". The constructor decrypts that array with a key derived from the
 * author fields gathered by buildPresetInfo, and inflates each element as a child module. If
 * anything fails, it appends one text child reading "Corrupted" instead, and the view group is
 * rebuilt either way. Locking, an archive-backed file manager and the canvas view created in
 * onCreateView are layered on top of GlobalsLayerModule.
 */
package org.lansaza.lib.render;

import org.lansaza.config.OnScreenSpaceId;
import org.lansaza.config.SpaceId;

import org.lansaza.api.preset.PresetInfo;

import org.lansaza.lib.R;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;

import app.crypto.CryptoUtil;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KFileManager;
import org.lansaza.lib.crypto.SeedHelper;
import org.lansaza.lib.render.view.OverlapLayout;
import org.lansaza.lib.utils.FirebaseUserUtils;
import org.lansaza.lib.utils.JsonUtils;


/**
 * Komponent module
 */
public class KomponentModule extends GlobalsLayerModule implements EncryptedModule {

    /**
     * Settings keys. The locked flag is stored as the string "true" or "false" by setLocked and
     * read case-insensitively by isEditLocked.
     */
    public static final String KEY_LOCKED = "internal_locked";
    public static final String KEY_ARCHIVE = "internal_archive";
    public static final String KEY_DESCRIPTION = "internal_description";
    public static final String KEY_AUTHOR_NAME = "internal_author_name";
    public static final String KEY_AUTHOR_EMAIL = "internal_author_email";

    private static final String TAG = KLog.tagOf(KomponentModule.class);
    /**
     * Created in onCreateView and returned by onGetView. requestFeature dereferences it, so it
     * must run after view creation.
     */
    private OverlapLayout mCanvasView;
    /**
     * Cached manager for the archive path. onDataChanged clears it when KEY_ARCHIVE changes, and
     * getFileManager rebuilds it lazily.
     */
    private KFileManager mArchiveManager;

    public KomponentModule(KContext ctx, RenderModule parent, JsonObject moduleObject) {
        super(ctx, parent, moduleObject);

        // When this value is absent or empty, the constructor adds no children of its own here.
        String encrypted = getString("internal_readonly");
        if (!TextUtils.isEmpty(encrypted)) {
            try {
                // The key comes from the current author name and email, so both must match the
                // values used when the data was encrypted.
                String decrypted = CryptoUtil.decrypt(getEncryptionKey(buildPresetInfo()), encrypted);
                JsonArray array = KEnv.getGson().fromJson(decrypted, JsonElement.class).getAsJsonArray();
                if (array.size() > 0) {
                    for (JsonElement el : array) {
                        inflateModule(el.getAsJsonObject());
                    }
                }
            } catch (Exception | LinkageError e) {
                // A missing native seed library ends up here too, as a LinkageError.
                KLog.e(TAG, "Unable to load encrypted data", e);
                // Any decryption, parse or cast failure lands here, including a payload that is
                // not an array. A single placeholder child is added so the layer still renders
                // something.
                TextModule corruptedModule = new TextModule(this, this, null);
                corruptedModule.setValue("text_expression", "Corrupted");
                appendModule(corruptedModule);
            } finally {
                // Runs after both success and failure, so the view group reflects whatever
                // children were added.
                rebuildViewGroup();
            }
        }
    }

    /**
     * Returns if current module data is encrypted
     */
    @Override
    public boolean isEncrypted() {
        // Missing settings count as not encrypted.
        return (getSettings() != null) ? !TextUtils.isEmpty(JsonUtils.getString(getSettings(), "internal_readonly")) : false;
    }

    @Override
    @Deprecated
    protected int getTitleResource() {
        if (!isEditLocked()) {
            return R.string.editor_settings_layer_globals;
        } else {
            return R.string.editor_settings_layer_settings;
        }
    }

    @Override
    protected void getSettingsCopy(JsonWriter out, Set<String> copyKeys, @Nullable String encryptionKey, boolean includeChildren, boolean forEditor, boolean resolveIds) throws IOException {
        // When the module is encrypted and children are excluded, the key derived from the author
        // info replaces the caller's encryptionKey, which may be null. Otherwise the caller's
        // arguments pass through unchanged.
        if (isEncrypted() && !includeChildren) {
            super.getSettingsCopy(out, copyKeys, getEncryptionKey(buildPresetInfo()), false, forEditor, resolveIds);
        } else {
            super.getSettingsCopy(out, copyKeys, encryptionKey, includeChildren, forEditor, resolveIds);
        }
    }

    @Override
    public String getSummary() {
        GlobalVar[] vars = getGlobals();
        StringBuilder sb = new StringBuilder();
        // Each global adds ", Title:value". For globals A=1 and B=2 the loop builds ", A:1, B:2",
        // and replaceFirst strips only the leading separator to give "A:1, B:2". With no globals
        // the result is an empty string.
        for (GlobalVar var : vars) {
            sb.append(", ").append(var.getTitle()).append(":").append(getValue(var.getName()));
        }
        return sb.toString().replaceFirst(", ", "");
    }

    @Override
    public String getEncryptionKey(PresetInfo info) {
        // The key depends on the seed, a fixed sentence and the author name and email. Changing
        // either author field changes the key, and earlier encrypted data then no longer decrypts.
        String formula = SeedHelper.getKomponentUnlockSeed() +
            "Add a prebuilt reusable component (signal indicators, battery icons\u2026) or create your own"
            + info.getAuthor() + info.getEmail();
        // The string hash is zero-padded to eight characters. A hash of 42 gives "00000042", and a
        // negative hash keeps its minus sign inside the width, so -42 gives "-0000042".
        return String.format(Locale.US, "%08d", formula.hashCode());
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        mCanvasView = new OverlapLayout(this, onRoot());
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (key.equals(KEY_ARCHIVE)) {
            // Dropping the cached manager makes the next getFileManager call build one for the new
            // path.
            mArchiveManager = null;
            return false;
        }
        return super.onDataChanged(key);
    }

    @Override
    public final KFileManager getFileManager() {
        String archivePath = getString(KEY_ARCHIVE);
        // A manager is built only when the path is a KFile string. Otherwise the parent's manager
        // is returned.
        if (mArchiveManager == null && KFile.isKfileString(archivePath)) {
            SpaceId space = getRenderInfo().getVariant();
            // Scoped to the variant and space id of the current render info.
            mArchiveManager = new KFileManager.Builder(getContext(), new OnScreenSpaceId(space.getVariant(), space.getSpaceId()))
                    .withPath(archivePath)
                    .build();
        }
        if (mArchiveManager != null) {
            return mArchiveManager;
        }
        return super.getFileManager();
    }

    public PresetInfo buildPresetInfo() {
        return new PresetInfo.Builder()
                .setAuthor(getString(KEY_AUTHOR_NAME))
                .setEmail(getString(KEY_AUTHOR_EMAIL))
                .setDescription(getString(KEY_DESCRIPTION))
                .setTitle(getTitle())
                .build();
    }

    public boolean isEditLocked() {
        // The komponent is locked when the flag reads "true" in any case, or whenever the data is
        // encrypted. Clearing the flag alone therefore does not unlock encrypted data.
        boolean locked = (getSettings() != null
                && "true".equalsIgnoreCase(JsonUtils.getString(getSettings(), KEY_LOCKED)));

        return locked || isEncrypted();
    }

    @Override
    public void requestFeature(int feature, boolean enable) {
        super.requestFeature(feature, enable);
        if (feature == DrawFlags.FLAG_OWN_DRAWING_CANVAS) {
            // The canvas is switched to own drawing whenever this flag is requested, whatever the
            // value of enable.
            mCanvasView.setOwnDrawingCanvas(true);
        }
    }

    public boolean hasAuthorEmail() {
        // True when the stored author email matches the signed-in user's email, as decided by
        // FirebaseUserUtils.
        return FirebaseUserUtils.isCurrentUserEmail(JsonUtils.getString(getSettings(), KEY_AUTHOR_EMAIL));
    }

    public boolean isEditable() {
        return !isEditLocked();
    }

    @Override
    public void invalidate() {
        // A komponent does not pass the refresh on to its children
    }

    @Override
    protected String getShortTypeId() {
        return "KO";
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_komponent_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_komponent_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_archive;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_komponent;
    }

    @Override
    public PresetStyle getPresetStyle() {
        return PresetStyle.KOMPONENT;
    }

    @Override
    protected View onGetView() {
        return mCanvasView;
    }


    void setAuthorEmail(String authorEmail) {
        setValue(KEY_AUTHOR_EMAIL, authorEmail);
    }

    void setAuthorName(String authorName) {
        setValue(KEY_AUTHOR_NAME, authorName);
    }

    void setDescription(String description) {
        setValue(KEY_DESCRIPTION, description);
    }

    public void setLocked(boolean locked) {
        // Stored as the string "true" or "false", matching how isEditLocked reads it.
        setValue(KEY_LOCKED, Boolean.toString(locked));
    }

    public void clearReadOnly() {
        // Removes only the encrypted payload. Children inflated by the constructor remain, and
        // afterwards isEncrypted returns false, so isEditLocked depends on the locked flag alone.
        if (getSettings().has("internal_readonly")) {
            getSettings().remove("internal_readonly");
        }
    }

}
