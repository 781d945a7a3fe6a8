/*
 * Builds a KFileManager for a preset space, writes a font and an icon-set JSON under the space's
 * storage root, and loads them through loadVectorSet. The first test checks the set's name, its
 * count, lookup by name and the fallback for unknown names. The second shows that a font without
 * its JSON yields FontIconSet.DEFAULT, and keeps yielding it after the JSON appears, until
 * KFileManager.clearBlacklist is called. The two tests use separate space indexes, 8 and 9, each
 * with its own storage root.
 */
package org.lansaza.lib.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.OnScreenSpaceId;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KFileManager;
import org.lansaza.storage.SpaceStorage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontIconSetTest {

    /**
     * Two icons: Sun with code 59648 and moon with code 59649. Only Sun carries an icon entry with
     * a paths list.
     */
    private static final String SET = "{\"IcoMoonType\":\"selection\",\"icons\":[{\"icon\":{\"paths\":[]},"
            + "\"properties\":{\"name\":\"Sun\",\"code\":59648}},{\"properties\":{\"name\":\"moon\",\"code\":59649}}]}";

    /** A preset's icon font with its JSON set gives its icons by name. */
    @Test
    public void setFromJsonAndFont() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OnScreenSpaceId space = new OnScreenSpaceId(PresetVariant.defaultVariant(), 8);
        // The files go under the root that SpaceStorage gives for this space, the same space the
        // manager is built for.
        File root = SpaceStorage.get(space).getRoot(context);
        FileUtils.writeByteArrayToFile(new File(root, "fonts/weather.ttf"), new byte[]{0, 1, 0, 0});
        FileUtils.writeStringToFile(new File(root, "fonts/weather.json"), SET, StandardCharsets.UTF_8);
        // The authority comes from a KFile built for the same space, so buildFile below resolves
        // paths in this space.
        String authority = new KFile.Builder().setSpace(space).build().getAuthority();
        KFileManager manager = new KFileManager.Builder(context, space, authority, null).build();

        FontIconSet set = manager.loadVectorSet(manager.buildFile("fonts/weather.ttf"));
        // The set's name is the font file name without its .ttf extension.
        assertEquals("weather", set.getName());
        assertEquals(2, set.getCount());
        assertEquals(59649, set.getIcon("moon").getCode());
        // Names are kept in lower case: Sun from the JSON is found by sun, and the fallback check
        // below reports it as sun.
        assertEquals(59648, set.getIcon("sun").getCode());
        // The typeface was created from the font file rather than left as the default one.
        assertNotEquals(Typeface.DEFAULT, set.getTypeface());
        // Unknown names give the set's first icon
        assertEquals("sun", set.getIcon("cloud").getName());
    }

    /** A set whose JSON is missing gives the default set, and stays so until the blacklist is cleared. */
    @Test
    public void missingSetIsBlacklisted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OnScreenSpaceId space = new OnScreenSpaceId(PresetVariant.defaultVariant(), 9);
        File root = SpaceStorage.get(space).getRoot(context);
        FileUtils.writeByteArrayToFile(new File(root, "fonts/set.ttf"), new byte[]{0, 1, 0, 0});
        String authority = new KFile.Builder().setSpace(space).build().getAuthority();
        KFileManager manager = new KFileManager.Builder(context, space, authority, null).build();
        KFile font = manager.buildFile("fonts/set.ttf");

        // set.json does not exist yet, so the DEFAULT instance itself comes back.
        assertSame(FontIconSet.DEFAULT, manager.loadVectorSet(font));
        FileUtils.writeStringToFile(new File(root, "fonts/set.json"), SET, StandardCharsets.UTF_8);
        // Writing the JSON is not enough: the font that failed once keeps giving DEFAULT on later
        // calls.
        assertSame(FontIconSet.DEFAULT, manager.loadVectorSet(font));
        // clearBlacklist is called on the class rather than on manager, and it lets the same KFile
        // be loaded again.
        KFileManager.clearBlacklist();
        // Once the blacklist is cleared, the same KFile loads the two-icon set.
        assertEquals(2, manager.loadVectorSet(font).getCount());
    }
}
