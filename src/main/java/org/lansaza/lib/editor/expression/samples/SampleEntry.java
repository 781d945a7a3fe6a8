/*
 * Holds one sample as an expression plus its description, and routes samples Uris to where their
 * entries live. Each Uri names its source by authority: BBCode spans, a documented function's
 * examples, the favourites file, or a plugin content provider. Function and plugin Uris put the
 * function name or provider authority in the last path segment. resolveEntries dispatches on the
 * authority, and only favourites can be written back, as JSON through Gson. Favourites are cached
 * in static fields keyed to the file's modification time. favesReadFailed records whether the
 * latest read failed, so that storeFave refuses to overwrite a file it could not parse.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fathzer.soft.javaluator.Function;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.parser.ExpressionEvaluator;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.permission.Permission;

public class SampleEntry {
    private static final String logTag = KLog.makeLogTag(SampleEntry.class);

    /**
     * The serialized names fix the JSON keys in faves.json, so renaming the fields does not change
     * the file format.
     */
    @SerializedName("expression")
    private final String expression;

    @SerializedName("description")
    private final String description;

    /**
     * Static cache shared by all callers: the last parsed favourites and the file modification
     * time at which they were read. Gson serialises only instance fields, so these never reach the
     * file.
     */
    private static transient SampleEntry[] cachedFaves = null;
    private static transient long cachedFavesTime = 0L;
    /**
     * Reset by each getFaveEntries call; true only when the file existed and reading or parsing
     * threw.
     */
    private static transient boolean favesReadFailed = false;

    SampleEntry(String expression, String text) {
        this.expression = expression;
        this.description = text;
    }

    public String getExpression() {
        return expression;
    }

    public String getText() {
        return description;
    }

    public static void storeFave(String expression, String text) throws IOException {
        // The current favourites are read first so a failed read is detected before writing;
        // otherwise the rewrite would replace an unreadable file with just the new entry.
        LinkedList<SampleEntry> faves = new LinkedList<>(Arrays.asList(getFaveEntries()));
        if (favesReadFailed) {
            throw new IOException("Unable to read faves");
        }
        // New favourites go to the front, e.g. storing C over [A, B] writes [C, A, B]; duplicates
        // are not checked.
        faves.addFirst(new SampleEntry(expression, text));
        writeFaves(faves.toArray(new SampleEntry[faves.size()]));
    }

    public static String getUriSimpleName(Uri uri) {
        if (uri.equals(getBBCodeUri())) {
            return "FunctionBBCode";
        }
        if (uri.equals(getFavesUri())) {
            return "FunctionFaves";
        }
        return "Function" + uri.getLastPathSegment();
    }

    public static SampleEntry[] getFaveEntries() {
        favesReadFailed = false;
        File f = getFavesFile();
        if (f.exists() && f.canRead()) {
            // The cache is reused while the file is no newer than when it was read; a later
            // modification time forces a re-parse.
            if (cachedFaves != null && f.lastModified() <= cachedFavesTime) {
                return cachedFaves;
            }
            try {
                FileReader fileReader = new FileReader(f);
                cachedFaves = KEnv.getGson().fromJson(fileReader, SampleEntry[].class);
                // A null parse result, which Gson gives for an empty file, falls through to the
                // empty array.
                if (cachedFaves != null) {
                    cachedFavesTime = f.lastModified();
                    fileReader.close();
                    return cachedFaves;
                }
            } catch (Exception e) {
                KLog.w(logTag, "Unable to read faves", e);
                favesReadFailed = true;
            }
        }
        // A missing or unreadable file, a null parse or a failed parse all end with an empty
        // array; only the failure sets favesReadFailed.
        return new SampleEntry[0];
    }

    static SampleEntry[] resolveEntries(Context context, Uri uri) {
        SampleEntry[] entries;
        // Every branch expects the Uri to have an authority; any other authority throws
        // IllegalArgumentException.
        if (uri.getAuthority().equals("org.lansaza.bbcode")) {
            entries = loadBBCodeEntries(context);
        } else if (uri.getAuthority().equals("org.lansaza.function")) {
            entries = loadFunctionEntries(context, uri.getLastPathSegment());
        } else if (uri.getAuthority().equals("org.lansaza.faves")) {
            entries = getFaveEntries();
        } else if (uri.getAuthority().equals("org.lansaza.plugin")) {
            entries = loadPluginEntries(context, uri.getLastPathSegment());
        } else {
            throw new IllegalArgumentException("Uri not supported");
        }
        return entries;
    }

    static String getEmptyMessage(Context context, Uri uri) {
        if (uri.getAuthority().equals("org.lansaza.faves")) {
            return context.getString(R.string.editor_text_function_faves_empty);
        }
        return context.getString(R.string.list_empty_hint_generic);
    }

    @Nullable
    static Permission getPermission(@NonNull Context context, @NonNull Uri uri) {
        Permission permission = null;
        // The function is looked up by the Uri's last segment and must be a DocumentedFunction to
        // supply a permission; otherwise null is returned.
        if (uri.getAuthority().equals("org.lansaza.function")) {
            Function function = ExpressionEvaluator.getFunctions().get(uri.getLastPathSegment());
            if (function instanceof DocumentedFunction) {
                permission = ((DocumentedFunction)function).getPermission();
            }
        }
        return permission;
    }

    static void saveEntries(Uri uri, SampleEntry[] entries) throws IOException {
        // Only favourites are writable; any other Uri throws IllegalArgumentException, which is
        // not an IOException.
        if (uri.getAuthority().equals("org.lansaza.faves")) {
            writeFaves(entries);
        } else {
            throw new IllegalArgumentException("Save not supported on this uri");
        }
    }

    static boolean isFavesUri(Uri uri) {
        return uri.getAuthority().equals("org.lansaza.faves");
    }

    static Uri getFunctionUri(String name) {
        return Uri.parse(String.format("samples://%s/%s", "org.lansaza.function", name));
    }

    static Uri getPluginUri(String plugin) {
        return Uri.parse(String.format("samples://%s/%s", "org.lansaza.plugin", plugin));
    }

    /**
     * The authority alone identifies BBCode, so no path segment is added.
     */
    static Uri getBBCodeUri() {
        return Uri.parse(String.format("samples://%s", "org.lansaza.bbcode"));
    }

    static Uri getFavesUri() {
        return Uri.parse(String.format("samples://%s", "org.lansaza.faves"));
    }

    private static SampleEntry[] loadFunctionEntries(Context context, String name) {
        List<SampleEntry> entries = new ArrayList<>();

        Map<String, Function> functions = ExpressionEvaluator.getFunctions();
        // An unknown or undocumented name gives an empty array instead of an error.
        if (functions.get(name) instanceof DocumentedFunction) {
            DocumentedFunction documented = (DocumentedFunction)functions.get(name);
            for (DocumentedFunction.Example example : documented.getExamples()) {
                entries.add(new SampleEntry(example.getFormat(), example.getDescription(context)));
            }
        }

        return entries.toArray(new SampleEntry[entries.size()]);
    }

    private static SampleEntry[] loadBBCodeEntries(Context context) {
        List<SampleEntry> entries = new ArrayList<>();
        for (BBCodeParser.Span span : BBCodeParser.getSpans()) {
            entries.add(new SampleEntry(span.getSample(), context.getString(span.getSampleDescriptionRes())));
        }
        return entries.toArray(new SampleEntry[entries.size()]);
    }

    private static SampleEntry[] loadPluginEntries(Context context, String authority) {
        List<SampleEntry> entries = new ArrayList<>();
        // The provider is queried on its /all path, and each row supplies the expression in column
        // 0 and the description in column 1.
        Uri samplesUri = Uri.parse(String.format("content://%s/all", authority));
        try {
            Cursor cursor = context.getContentResolver().query(samplesUri, null, null, null, null);
            if (cursor != null) {
                // On an empty cursor isAfterLast is already true, so the loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    entries.add(new SampleEntry(cursor.getString(0), cursor.getString(1)));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            KLog.w(logTag, "Unable to load samples from plugin", e);
        }
        return entries.toArray(new SampleEntry[entries.size()]);
    }

    private static void writeFaves(SampleEntry[] entries) throws IOException {
        // The whole file is overwritten (append is false) with JSON from KEnv.getPrintGson; the
        // cache fields are left as they are.
        FileWriter writer = new FileWriter(getFavesFile(), false);
        KEnv.getPrintGson().toJson(entries, writer);
        writer.close();
    }

    private static File getFavesFile() {
        // faves.json sits in the folder that KEnv.getSDFolder(null) returns, and every read and
        // write of favourites uses this path.
        return new File(KEnv.getSDFolder(null), "faves.json");
    }

}
