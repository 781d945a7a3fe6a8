/*
 * Writes two versions of one key through a KvdbStore editor. It reads the history back through a
 * KeyValueStore for the same root: index 0 is the newest value, index 1 is the older one and index
 * 2 has nothing. A DAO from the shared database then trims the table to one entry, and that entry
 * must be the latest value. runBlocking drives the suspend DAO calls from Java.
 */
package org.lansaza.kvdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class KvdbStoreTest {

    @Test
    public void storeQueryTrim() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KvdbEditor editor = new KvdbStore(context).edit("root");
        editor.put("count", "1", 0);
        // Keeps the two writes apart in time, so that the newer value sorts first in the history.
        Thread.sleep(5);
        editor.put("count", "2", 0);
        KeyValueStore store = new KeyValueStoreFactory(context).getStore("root");
        assertEquals("2", store.getHistoryAt("count", 0));
        assertEquals("1", store.getHistoryAt("count", 1));
        assertNull(store.getHistoryAt("count", 2));
        assertEquals("1", store.getHistoryAtTime("count", 0));

        EntryDao dao = KvdbStore.database(context).getEntryDao();
        // trimTotal(1) leaves a single entry in the whole table; the count and latest-entry checks
        // show it kept the value 2.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.trimTotal(1, c));
        Object count = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.getEntryCount(c));
        assertEquals(1, count);
        KVEntry latest = (KVEntry) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.getLatestEntry("root", "count", c));
        assertEquals("2", latest.getValue());
    }
}
