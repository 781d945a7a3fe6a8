package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.crypto.SeedHelper;
import org.robolectric.RobolectricTestRunner;

/**
 * The children of a locked komponent are stored encrypted under "internal_readonly" and read
 * back with the same key; without the native seed library no key can be made.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void lockedChildrenReadBackWithTheirKey() {
        String children = "[{\"internal_type\":\"TextModule\",\"text_expression\":\"locked\"}]";
        String stored = CryptoUtil.encrypt("12345678", children);

        assertNotEquals(children, stored);
        assertEquals(children, CryptoUtil.decrypt("12345678", stored));
        assertNotEquals(children, CryptoUtil.decrypt("87654321", stored));
    }

    @Test
    public void noSeedWithoutTheNativeLibrary() {
        assertThrows(LinkageError.class, SeedHelper::getKomponentUnlockSeed);
    }
}
