/*
 * Moves module trees and module settings through the system clipboard as text with marker lines
 * around pretty-printed JSON. Copy methods build an envelope carrying clip_version, add
 * clip_modules, clip_cut or clip_settings, wrap it, and store it as plain text labelled with a
 * ClipType name; getClipType recovers the type from that label, and parseClip checks the type,
 * strips the markers and parses the JSON back. Paste methods apply the parsed data to target
 * modules, and tagKustomClip labels marker-wrapped text that arrived without a recognized label so
 * it can be pasted.
 */
package org.lansaza.lib.render;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.SettingsCopy;

public class ClipManager {
    private static final String CLIP_CUT_KEY = "clip_cut";
    private static final String CLIP_MARKER = "##KUSTOMCLIP##";
    private static final String CLIP_MODULES_KEY = "clip_modules";
    private static final String CLIP_SETTINGS_KEY = "clip_settings";
    private static final String CLIP_VERSION_KEY = "clip_version";
    /**
     * Setting keys left out when copying modules; holds only internal_id.
     */
    private static final HashSet<String> EXCLUDED_SETTINGS;
    private static final int FORMAT_VERSION = 1;
    private static ClipManager instance = null;
    private final Context appContext;
    /**
     * When set, module copies record each module's id in clip_cut, so the next paste removes those
     * modules from their parents and the copy acts as a move.
     */
    private boolean includeIds;
    private static final String LOG_TAG = KLog.tagFor(ClipManager.class);

    /**
     * Constant names double as clip labels and, for copyObject, as the JSON key; NONE stands for a
     * missing or unrecognized label.
     */
    public enum ClipType {
        KUSTOM_MODULES,
        KUSTOM_PROPERTIES,
        KUSTOM_ANIMATION,
        KUSTOM_GLOBAL,
        KUSTOM_FLOW,
        NONE
    }

    public static class ClipException extends Exception {
        public ClipException(String message) {
            super("preset: " + message);
        }
    }

    static {
        EXCLUDED_SETTINGS = new HashSet<>();
        ClipManager.EXCLUDED_SETTINGS.add("internal_id");
    }

    private ClipManager(Context context) {
        this.includeIds = false;
        this.appContext = context.getApplicationContext();
    }

    /**
     * Produces marker, newline, JSON, newline, marker, trimmed of surrounding whitespace;
     * tagKustomClip relies on the two markers and parseClip removes them.
     */
    private String wrapJson(JsonObject jsonObject) {
        return StringUtils.trim(String.format("%s\n%s\n%s", "##KUSTOMCLIP##", KustomAppUtils.getPrettyGson().toJson(jsonObject), "##KUSTOMCLIP##"));
    }

    private JsonObject createEnvelope() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clip_version", 1);
        return jsonObject;
    }

    /**
     * Copies only the named settings the module actually has; a null module or no matching names
     * still yields a clip with an empty clip_settings object.
     */
    private String buildSettingsClip(RenderModule renderModule, String[] settnames) {
        JsonObject jsonObject = this.createEnvelope();
        JsonObject jsonObject2 = new JsonObject();
        if(renderModule != null) {
            JsonObject jsonObject3 = renderModule.getSettings();
            for (String settingName : settnames) {
                JsonElement element = jsonObject3.get(settingName);
                if (element != null) {
                    jsonObject2.add(settingName, element);
                }
            }
        }

        jsonObject.add("clip_settings", jsonObject2);
        return this.wrapJson(jsonObject);
    }

    /**
     * clip_cut is always written, empty unless includeIds is set. An IOException while copying or
     * closing a module's buffer is logged and the loop moves on, so the clip can hold fewer
     * entries than modules given.
     */
    private String buildModulesClip(RenderModule[] modules) {
        JsonObject jsonObject = this.createEnvelope();
        JsonArray cutIds = new JsonArray();
        JsonArray moduleData = new JsonArray();
        for(RenderModule renderModule : modules) {
            try(SettingsCopy copyBuffer = new SettingsCopy()) {
                renderModule.getSettingsCopy(copyBuffer, Collections.unmodifiableSet(ClipManager.EXCLUDED_SETTINGS), null, false, false, false);
                moduleData.add(copyBuffer.getJson());
                if (this.includeIds) {
                    cutIds.add(new JsonPrimitive(renderModule.getId()));
                }
            } catch(IOException e) {
                KLog.warnWithError(LOG_TAG, "Unable to copy data", e);
            }
        }

        jsonObject.add("clip_cut", cutIds);
        jsonObject.add("clip_modules", moduleData);
        return this.wrapJson(jsonObject);
    }

    public static ClipManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ClipManager(context);
        }
        return new ClipManager(context);
    }

    @Nullable
    private ClipboardManager getClipboard() {
        return this.appContext == null ? null : (ClipboardManager) this.appContext.getSystemService("clipboard");
    }

    public void addClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        ClipboardManager clipboard = this.getClipboard();
        if(clipboard == null) {
            return;
        }

        try {
            clipboard.addPrimaryClipChangedListener(listener);
        } catch(Exception e) {
            KLog.warnWithError(LOG_TAG, "Unable to add clipboard listener", e);
        }
    }

    /**
     * Returns false without touching the clipboard when the clip already carries a ClipType label.
     * Otherwise it takes the text between the first two markers, parses it, and relabels the clip
     * as KUSTOM_MODULES when clip_modules is present, else KUSTOM_PROPERTIES when clip_settings is
     * present, returning true. Any failure, such as a missing second marker or text that is not a
     * JSON object, is swallowed and yields false.
     */
    public boolean tagKustomClip() {
        String clipLabel = null;

        if(this.getClipType() != ClipType.NONE) {
            return false;
        }

        try {
            ClipboardManager clipboard = this.getClipboard();
            if (clipboard == null) {
                return false;
            }

            if (!clipboard.hasPrimaryClip()) {
                return false;
            }
            ClipData clipData = clipboard.getPrimaryClip();
            String text = clipData.getItemAt(0).getText().toString();
            if (text.contains("##KUSTOMCLIP##")) {
                // 14 is the marker's length, so the substring starts right after the first marker;
                // for marker, newline, JSON, newline, marker it begins at the newline before the
                // JSON.
                String afterMarker = text.substring(text.indexOf("##KUSTOMCLIP##") + 14);
                String json = afterMarker.substring(0, afterMarker.indexOf("##KUSTOMCLIP##"));
                JsonObject jsonObject = KustomAppUtils.getGson().fromJson(json, JsonElement.class).getAsJsonObject();
                if(jsonObject.has("clip_modules")) {
                    clipLabel = ClipType.KUSTOM_MODULES.toString();
                }
                else if(jsonObject.has("clip_settings")) {
                    clipLabel = ClipType.KUSTOM_PROPERTIES.toString();
                }

                if(clipLabel != null) {
                    ClipData labeledClip = ClipData.newPlainText(clipLabel, text);
                    clipboard.setPrimaryClip(labeledClip);
                    return true;
                }
            }
        }
        catch(Exception e) {
            e.getMessage();
        }

        return false;
    }

    /**
     * Wraps one already serialized module as a single-element clip_modules array with no clip_cut,
     * so pasting it adds the module without removing anything.
     */
    public void copyModule(JsonObject clipText) throws ClipException {
        ClipData clipData;
        ClipboardManager clipboard;
        JsonObject jsonObject = this.createEnvelope();
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(clipText);
        jsonObject.add("clip_modules", jsonArray);
        clipData = ClipData.newPlainText(ClipType.KUSTOM_MODULES.toString(), this.wrapJson(jsonObject));
        clipboard = this.getClipboard();
        if(clipboard != null) {
            clipboard.setPrimaryClip(clipData);
        }
    }

    /**
     * Stores the object under the type's own name, for example KUSTOM_GLOBAL, which is the key
     * readClip later looks up for the same type.
     */
    public void copyObject(ClipType clipType, JsonObject clipObject) throws ClipException {
        ClipData clipData;
        ClipboardManager clipboard;
        JsonObject jsonObject = this.createEnvelope();
        String typeName = clipType.toString();
        jsonObject.add(typeName, clipObject);
        clipData = ClipData.newPlainText(typeName, this.wrapJson(jsonObject));
        clipboard = this.getClipboard();
        if(clipboard != null) {
            clipboard.setPrimaryClip(clipData);
        }
    }

    public void copyProperties(RenderModule renderModule, String[] settnames) throws ClipException {
        String clipText = this.buildSettingsClip(renderModule, settnames);
        ClipData clipData = ClipData.newPlainText(ClipType.KUSTOM_PROPERTIES.toString(), clipText);
        ClipboardManager clipboard = this.getClipboard();
        if(clipboard != null) {
            clipboard.setPrimaryClip(clipData);
        }
    }

    /**
     * Unlike the other copy methods, a failure to set the clip is shown to the user as a toast and
     * logged instead of propagating.
     */
    public void copyModules(RenderModule[] modules) throws ClipException {
        String clipText;
        ClipData clipData;
        clipText = this.buildModulesClip(modules);
        clipData = ClipData.newPlainText(ClipType.KUSTOM_MODULES.toString(), clipText);
        ClipboardManager clipboard = this.getClipboard();
        if(clipboard != null) {
            try {
                clipboard.setPrimaryClip(clipData);
            } catch(Exception e) {
                KustomAppUtils.postErrorToast(this.appContext, e);
                KLog.warnWithError(LOG_TAG, "Unable to copy", e);
            }
        }
    }

    /**
     * The label must match a constant name exactly; a missing description or label, or any other
     * text such as an empty label, falls through to NONE.
     */
    public ClipType getClipType() {
        ClipboardManager clipboard = this.getClipboard();
        if(clipboard != null) {
            try {
                return ClipType.valueOf(clipboard.getPrimaryClipDescription().getLabel().toString());
            } catch(Exception e) {
            }
        }

        return ClipType.NONE;
    }

    /**
     * Returns the object stored under the type's name, as written by copyObject; a clip without
     * that key is rejected as empty.
     */
    public JsonObject readClip(ClipType clipType) throws ClipException {
        JsonObject jsonObject = JsonUtils.getJsonObject(this.parseClip(clipType), clipType.toString());
        if(jsonObject == null) {
            throw new ClipException("Clip Empty");
        }

        return jsonObject;
    }

    /**
     * The type check runs first, so a clip with the wrong or no label fails as an invalid type
     * even when the clipboard is empty. Text shorter than three characters counts as empty. Every
     * marker occurrence is removed before parsing, and a parse failure or non-object JSON is
     * rethrown as ClipException with the parser's message.
     */
    public JsonObject parseClip(ClipType clipType) throws ClipException {
        ClipData clipData;
        ClipboardManager clipboard = this.getClipboard();
        if (clipboard != null) {
            clipData = clipboard.getPrimaryClip();
        } else {
            clipData = null;
        }

        if (this.getClipType() != clipType) {
            throw new ClipException("invalid type: " + this.getClipType());
        }

        if(clipData == null) {
            throw new ClipException("clipboard empty");
        }

        CharSequence text = clipData.getItemAt(0).getText();
        if ((text == null) || (text.length() < 3)) {
            throw new ClipException("clipboard empty");
        }

        text = text.toString().replaceAll("##KUSTOMCLIP##", "");
        try {
            return KustomAppUtils.getGson().fromJson(text.toString(), JsonElement.class).getAsJsonObject();
        }
        catch (Exception e) {
            throw new ClipException(e.getMessage());
        }
    }

    /**
     * Builds a plain-text send intent carrying the same marker-wrapped modules text as
     * copyModules, including clip_cut ids when includeIds is set.
     */
    public Intent createShareIntent(RenderModule[] modules) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", this.buildModulesClip(modules));
        intent.setType("text/plain");
        return intent;
    }

    /**
     * Removes each module listed in clip_cut that is found under the target's root and has a
     * parent, then adds the clip_modules entries to the target. Removal happens before adding, so
     * a cut and paste within the same tree moves modules rather than duplicating them.
     */
    public void pasteModules(LayerModule target) throws ClipException {
        boolean flag;
        if (target == null) {
            throw new ClipException("null target module");
        }

        JsonObject clip = this.parseClip(ClipType.KUSTOM_MODULES);
        flag = false;
        if(clip.has("clip_cut")) {
            JsonArray cutIds = JsonUtils.getJsonArray(clip, "clip_cut");
            LayerModule root = target.getRoot();
            if(root != null && cutIds != null) {
                // Modules that were cut are removed from their current parent
                for (JsonElement victim : cutIds) {
                    RenderModule moduleToRemove = root.findModuleById(victim.getAsString());
                    if(moduleToRemove != null && moduleToRemove.getParent() != null) {
                        moduleToRemove.getParent();
                        ((LayerModule)moduleToRemove.getParent()).removeModule(moduleToRemove);
                        flag = true;
                    }
                }
            }
        }

        if(clip.has("clip_modules")) {
            target.addModules(JsonUtils.getJsonArray(clip, "clip_modules"));
        }

        ClipboardManager clipboard = this.getClipboard();
        // After any cut module was removed, the clipboard is replaced with empty unlabelled text,
        // which getClipType reports as NONE, so the same cut cannot be pasted a second time.
        if(flag && clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    /**
     * Applies the copied settings object to each target in turn; a clip without clip_settings
     * leaves the targets unchanged.
     */
    public void pasteProperties(RenderModule[] targets) throws ClipException {
        if(targets == null) {
            throw new ClipException("null target module");
        }

        JsonObject clip = this.parseClip(ClipType.KUSTOM_PROPERTIES);
        if(clip.has("clip_settings")) {
            JsonObject settings = JsonUtils.getJsonObject(clip, "clip_settings");
            for (RenderModule module : targets) {
                module.copyValues(settings);
            }
        }
    }

    public void removeClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        ClipboardManager clipboard = this.getClipboard();
        if(clipboard == null) {
            return;
        }

        try {
            clipboard.removePrimaryClipChangedListener(listener);
        } catch(Exception e) {
        }
    }

    /**
     * Returns this so the flag can be set inline before a copy call.
     */
    public ClipManager setIncludeIds(boolean include) {
        this.includeIds = include;
        return this;
    }
}
