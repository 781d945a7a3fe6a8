package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import org.lansaza.lib.parser.ExpressionEvaluator;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.lansaza.config.MainSettings;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.parser.functions.DocumentedFunction;

public class Sample {

    private static final String BBCODE_AUTHORITY = "org.lansaza.bbcode";
    private static final String FUNCTION_AUTHORITY = "org.lansaza.function";
    private static final String PLUGIN_AUTHORITY = "org.lansaza.plugin";
    private static final String FAVES_AUTHORITY = "org.lansaza.faves";
    private static final String FAVES_FILE_NAME = "fave_formulas.json";
    private static final String TAG = KLog.tagFor(Sample.class);
    /**
     * The static favourites cache is shared within the process. cacheTime holds the main file's
     * modification time when the cache was filled, so a later change to the file makes loadFaves
     * read it again.
     */
    private static Sample[] cachedSamples = null;
    private static long cacheTime = 0;

    @SerializedName("expression")
    private final String expression;

    @SerializedName("description")
    private final String description;

    /**
     * Each BBCode tag gives one sample: tag.target() is the expression and the tag's localized
     * title is the description.
     */
    private static Sample[] loadBbCodeSamples(Context context) {
        final List<Sample> samples = new ArrayList<>();
        for (BBCodeParser.BBCodeTag tag : BBCodeParser.getTags()) {
            samples.add(new Sample(tag.target(), context.getString(tag.getTitle())));
        }
        return samples.toArray(new Sample[samples.size()]);
    }

    static Uri getBbCodeUri() {
        return Uri.parse(String.format("samples://%s", BBCODE_AUTHORITY));
    }

    /**
     * The favourites source has its own empty-list hint; every other URI uses the generic one.
     */
    static String getEmptyMessage(Context context, Uri uri) {
        if (Objects.equals(uri.getAuthority(), FAVES_AUTHORITY)) {
            return context.getString(AppResources.StringIds.editor_text_function_faves_empty);
        } else {
            return context.getString(AppResources.StringIds.list_empty_hint_generic);
        }
    }

    /**
     * The last path segment carries the function name for function URIs and the provider authority
     * for plugin URIs. Any other authority throws IllegalArgumentException.
     */
    static Sample[] loadSamples(Context c, Uri uri) {
        if (Objects.equals(uri.getAuthority(), BBCODE_AUTHORITY)) {
            return loadBbCodeSamples(c);
        } else if (uri.getAuthority().equals(FUNCTION_AUTHORITY)) {
            return loadFunctionSamples(c, uri.getLastPathSegment());
        } else if (uri.getAuthority().equals(FAVES_AUTHORITY)) {
            return loadFaves(c);
        } else if (uri.getAuthority().equals(PLUGIN_AUTHORITY)) {
            return loadPluginSamples(c, uri.getLastPathSegment());
        }
        throw new IllegalArgumentException("Uri not supported");
    }

    public static Sample[] loadFaves(Context c) {
        File mainFaveFile = getFavesFile(c);
        // We have a cache
        if (cachedSamples != null && mainFaveFile.lastModified() <= cacheTime) {
            return cachedSamples;
        }
        // Keyed by description, so entries sharing a description collapse to one; within the main
        // file a later entry replaces an earlier one.
        Map<String, Sample> faves = new HashMap<>();
        boolean loaded = false;

        // First we try the main fave file
        if (mainFaveFile.exists() && mainFaveFile.canRead()) {
            try (Reader mainFaveReader = new FileReader(mainFaveFile)) {
                Sample[] samples = KustomAppUtils.getGson().fromJson(mainFaveReader, Sample[].class);
                // Gson yields null for empty input, in which case the main file does not count as
                // loaded.
                if (samples != null) {
                    for (Sample sample : samples) {
                        if (sample.description != null) {
                            faves.put(sample.description, sample);
                        }
                    }
                    loaded = true;
                }
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to read faves", e);
            }
        }
        // We search for backup file
        DocumentFile backupFile = MainSettings.Companion.getInstance(c).findDocumentFile(
                "application/json", FAVES_FILE_NAME);
        if (backupFile != null) {
            Uri uri = backupFile.getUri();
            try (Reader reader = new InputStreamReader(c.getContentResolver().openInputStream(uri))) {
               Sample[] samples = KustomAppUtils.getGson().fromJson(reader, Sample[].class);
                for (Sample sample : samples) {
                    if (sample.description != null && !faves.containsKey(sample.description)) {
                        faves.put(sample.description, sample);
                    }
                }
                // A readable backup counts as loaded too
                loaded = true;
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to read faves backup", e);
            }
        }
        // If neither source parsed, an empty array is returned and the cache is left unset, so the
        // next call tries again.
        if (loaded) {
            cacheTime = mainFaveFile.lastModified();
            // The order follows HashMap iteration, not the order in either file.
            cachedSamples = faves.values().toArray(new Sample[0]);
            return cachedSamples;
        }
        return new Sample[0];
    }

    private static File getFavesFile(Context c) {
        return new File(c.getDir("editor", Context.MODE_PRIVATE), FAVES_FILE_NAME);
    }

    static Uri getFavesUri() {
        return Uri.parse(String.format("samples://%s", FAVES_AUTHORITY));
    }

    /**
     * Every function whose name equals functionName contributes all its examples; an unknown name
     * gives an empty array.
     */
    private static Sample[] loadFunctionSamples(Context c, String functionName) {
        final List<Sample> samples = new ArrayList<>();
        for (DocumentedFunction function : ExpressionEvaluator.getFunctions()) {
            if (function.getName().equals(functionName)) {
                for (DocumentedFunction.Example example : function.getExamples()) {
                    samples.add(new Sample(example.getText(), example.getDescription(c)));
                }
            }
        }
        return samples.toArray(new Sample[samples.size()]);
    }

    static Uri getFunctionUri(String functionName) {
        return Uri.parse(String.format("samples://%s/%s", FUNCTION_AUTHORITY, functionName));
    }

    private static Sample[] loadPluginSamples(Context c, String authority) {
        final List<Sample> examples = new ArrayList<>();
        // Each cursor row supplies column 0 as the expression and column 1 as the description. Any
        // failure is logged and the rows read so far are returned.
        Uri allSamples = Uri.parse(String.format("content://%s/all", authority));

        try {
            Cursor cr = c.getContentResolver().query(allSamples, null, null, null, null);
            if (cr != null) {
                cr.moveToFirst();
                while (!cr.isAfterLast()) {
                    examples.add(new Sample(cr.getString(0), cr.getString(1)));
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            KLog.warnWithError(TAG, "Unable to load samples from plugin", e);
        }
        return examples.toArray(new Sample[examples.size()]);
    }

    static Uri getPluginUri(String authority) {
        return Uri.parse(String.format("samples://%s/%s", PLUGIN_AUTHORITY, authority));
    }

    /**
     * For example, a function URI ending in "abs" gives "Functionabs", and a plugin URI gives
     * "Function" followed by its authority.
     */
    public static String getSourceName(Uri sampleUri) {
        if (sampleUri.equals(getBbCodeUri())) {
            return "FunctionBBCode";
        } else if(sampleUri.equals(getFavesUri())) {
            return "FunctionFaves";
        }
        return "Function" + sampleUri.getLastPathSegment();
    }

    /**
     * Only the favourites URI can be written; the given array replaces the whole stored list.
     */
    static void saveSamples(Context c, Uri uri, Sample[] sample) throws IOException {
        if (!Objects.equals(uri.getAuthority(), FAVES_AUTHORITY)) {
            throw new IllegalArgumentException("Save not supported on this uri");
        }
        writeFaves(c, sample);
    }

    /**
     * The new favourite goes to the front of the current list, and the whole list is then
     * rewritten.
     */
    public static void addFave(Context c, String expr, String desc) throws IOException {
        Sample[] samples = loadFaves(c);
        LinkedList<Sample> faves = new LinkedList<>(Arrays.asList(samples));
        faves.addFirst(new Sample(expr, desc));
        writeFaves(c, faves.toArray(new Sample[faves.size()]));
    }

    /**
     * The main file is overwritten first, and an IOException there propagates before the backup is
     * tried. Failures writing the backup are only logged.
     */
    private static void writeFaves(Context c, Sample[] faves) throws IOException {
        Writer writer = new FileWriter(getFavesFile(c), false);
        KustomAppUtils.getPrettyGson().toJson(faves, writer);
        writer.close();

        DocumentFile backupFile = MainSettings.Companion.getInstance(c).findDocumentFile(
                "application/json", FAVES_FILE_NAME);
        if (backupFile != null) {
            try (Writer backupWriter = new OutputStreamWriter(c.getContentResolver()
                    .openOutputStream(backupFile.getUri()))) {
                KustomAppUtils.getPrettyGson().toJson(faves, backupWriter);
                writer.close();
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to save backup json", e);
            }
        }
    }

    static boolean isFavesUri(Uri uri) {
        return Objects.equals(uri.getAuthority(), FAVES_AUTHORITY);
    }

    Sample(String expression, String description) {
        this.expression = expression;
        this.description = description;
    }

    public String getExpression() {
        return expression;
    }

    public String getDescription() {
        return description;
    }
}
