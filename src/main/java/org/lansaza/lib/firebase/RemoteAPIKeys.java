/*
 * Builds an ordered API key list from two comma-separated remote config values. It takes up to
 * rndKeysCount keys from the rnd list, starting at a position derived from a per-install hash and
 * skipping keys recorded as failed, then adds every key from the app list. getNextActiveKey
 * returns the first key not marked failed in this instance. markAsFailed also records the key in a
 * static list shared by all instances, so later reloads skip it among rnd keys.
 */
package org.lansaza.lib.firebase;

import android.support.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.MathHelper;

public class RemoteAPIKeys {

    private static final String logTag = KLog.makeLogTag(RemoteAPIKeys.class);

    /**
     * Shared across instances and guarded by synchronizing on itself. It filters only rnd keys;
     * app keys are added regardless.
     */
    private static final ArrayList<String> failedKeys = new ArrayList<>();
    private final String appRemoteKey;
    private final String rndRemoteKey;
    private final int rndKeysCount;
    private final ArrayList<APIKey> keys = new ArrayList<>();

    public RemoteAPIKeys(String remoteAppKey, String remoteRndKey, int rndKeysCount) {
        this.appRemoteKey = remoteAppKey;
        this.rndRemoteKey = remoteRndKey;
        this.rndKeysCount = rndKeysCount;
        reloadKeys();
    }

    public synchronized void reloadKeys() {
        synchronized (failedKeys) {
            // Once more than 10 keys have failed, the list is emptied on reload, so all rnd keys
            // become eligible again.
            if (failedKeys.size() > 10) {
                failedKeys.clear();
            }
        }
        keys.clear();

        // Hashing the Firebase instance id keeps the same rnd picks across reloads on one install;
        // a random UUID hash is used if the id cannot be read.
        long seed = instanceHash();
        String[] splitRndKey = StringUtils.split(RemoteConfigHelper.getEncryptedValue(rndRemoteKey), ",");
        // At most 20 draws, and skipped keys still use up a draw, so fewer than rndKeysCount keys
        // may be picked.
        int maxIteration = Math.min(splitRndKey.length, 20);

        for (int i = 0; i < maxIteration && keys.size()  < rndKeysCount; i++) {
            // Indexes are consecutive from seed modulo length. For example, seed 7 and length 5
            // give 2, 3, 4, 0. A negative seed such as -7 gives -2, which abs turns into 2. Since
            // the draws never exceed the length, no key is picked twice.
            String newKey = splitRndKey[MathHelper.constrain(Math.abs((int)((seed + i) % splitRndKey.length)),
                    0,
                    splitRndKey.length - 1)];
            synchronized (failedKeys) {
                if (!failedKeys.contains(newKey)) {
                    keys.add(new APIKey(newKey, false));
                }
            }
        }


        // App keys come after rnd keys, so rnd keys are handed out first.
        for (String k : StringUtils.split(RemoteConfigHelper.getEncryptedValue(appRemoteKey), ",")) {
            keys.add(new APIKey(k, true));
        }
    }

    private long instanceHash() {
        long seed;
        try {
            seed = FirebaseInstanceId.getInstance().getId().hashCode();
        }
        catch (Exception ex) {
            KLog.w(logTag, "Unable to get Firebase ID", ex);
            seed = UUID.randomUUID().hashCode();
        }
        return seed;
    }

    @Nullable
    public APIKey getNextActiveKey() {
        for (APIKey key : keys) {
            if (!key.isFailed()) {
                return key;
            }
        }
        return null;
    }

    public static class APIKey {
        final String key;
        final boolean appKey;
        boolean failed = false;

        APIKey(String key, boolean appKey){
            this.key = key;
            this.appKey = appKey;
        }

        /**
         * The failed flag affects only this instance's list, while the shared record affects
         * future reloadKeys calls.
         */
        public void markAsFailed() {
            failed = true;
            synchronized (failedKeys) {
                if (!failedKeys.contains(key)) {
                    failedKeys.add(key);
                }
            }
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return appKey ? "app" : "rnd";
        }

        boolean isFailed() {
            return failed;
        }
    }
}
