package org.lansaza.lib.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.ContentRequestManager;
import org.lansaza.lib.content.request.JsonRequest;
import org.lansaza.lib.content.request.LoadStrategy;
import org.lansaza.lib.parser.TestKContexts;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J08: a forced network update fetches the remote content of pending requests and tells listeners. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUpdateJobTest {

    @Test
    public void forcedTextUpdateFetchesRemoteContentAndSendsRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"a\":\"fresh\"}"));
            server.start();
            JsonRequest request = ContentRequestManager.jsonRequest("nu").setSourceKey(server.url("/c.json").toString())
                    .withJSONQuery(".a").setParams(UpdateFlags.CONTENT_TEXT).setStrategy(LoadStrategy.NEVER_QUEUE)
                    .setKContext(TestKContexts.create(app)).build(app);

            Data force = new Data.Builder().putBoolean("force_content_text", true).putBoolean("force_all", true).build();
            NetworkUpdateJob worker = TestWorkerBuilder.from(app, NetworkUpdateJob.class, Executors.newSingleThreadExecutor())
                    .setInputData(force).build();
            assertEquals(ListenableWorker.Result.success(), worker.doWork());

            assertEquals("/c.json", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            assertEquals("fresh", request.getOutput(app));
            long sent = 0;
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("org.lansaza.actions.REFRESH".equals(intent.getAction())) {
                    sent |= intent.getLongExtra("org.lansaza.extra.UPDATE_FLAGS", 0L);
                }
            }
            assertTrue((sent & UpdateFlags.FLAG_CONTENT_TEXT) != 0);
        }
    }
}
