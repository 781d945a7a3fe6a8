/*
 * Holds one touch action read from a preset JSON object and runs it when a touch lands on its
 * module. The constructor reads every option through JsonUtils, then updateRequirements derives
 * the update flags, feature flags, symbol keys and validation requirements from action,
 * kustomAction, intentUri and url; toJson writes the options back. handle is the entry point: it
 * skips NONE, consumes DISABLED, consults a TouchAdapter, then dispatches on action to globals,
 * brokers, network jobs, flows or intent launches through launchIntent and sendPendingIntent. The
 * OPEN_LINK url goes through one lazily created ExpressionTemplate, and its result is cached in
 * resolvedUri, which resolveLink re-evaluates when matching flags arrive.
 */
package org.lansaza.lib.render;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KProxyShortcut;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.brokers.VolumeBroker;
import org.lansaza.lib.extensions.PendingIntentKtKt;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.options.KustomAction;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.options.ScrollDirection;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.options.TouchTarget;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.options.VolumeAction;
import org.lansaza.lib.options.VolumeStream;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.preset.validation.RequirementReason;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;
import org.lansaza.lib.scheduler.NetworkUpdateJob;
import org.lansaza.lib.serialization.ListSerializer;
import org.lansaza.lib.utils.ErrorReporter;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.LauncherIntentHelper;
import org.lansaza.lib.utils.MathUtils;

/**
 * Wrapper class for touch event coming from presets or built-ins (like complications)
 */
public class TouchEvent {

    private static final String TAG = KLog.tagFor(TouchEvent.class);

    /**
     * Shared stateless adapter used when handle receives null; it never claims the touch in
     * onTouchStart and never vetoes it in onTouchEnd, so the action always runs.
     */
    private static final DefaultAdapter DEFAULT_ADAPTER = new DefaultAdapter();

    @NonNull
    private final KContext kContext;

    /**
     * Symbol names defined in the link expression, collected by updateRequirements; getExtraKeys
     * hands out this live set rather than a copy, and hasKey queries it.
     */
    @NonNull
    private final HashSet<String> keys = new HashSet<>();

    /**
     * Update flags this event depends on, filled by updateRequirements; resolveLink tests them
     * against incoming flags, and getFlags returns a copy.
     */
    @NonNull
    private final UpdateFlags flags = new UpdateFlags();

    /**
     * Feature flags gathered while parsing: the constant added for call intents plus the link
     * parser's functions; getExtraFlags returns a copy.
     */
    @NonNull
    private final FeatureFlags extraFlags = new FeatureFlags();

    /**
     * Stays EMPTY when the constructor gets a null object, because updateRequirements is then
     * never run; otherwise updateRequirements replaces it.
     */
    @NonNull
    private ValidationRequirementSet validation = ValidationRequirementSet.EMPTY;

    /**
     * These defaults survive only for events built from a null object; otherwise each is replaced
     * by JsonUtils.getEnum.
     */
    @NonNull
    private TouchType type = TouchType.SINGLE_TAP;
    @NonNull
    private TouchAction action = TouchAction.NONE;
    @NonNull
    private TouchTarget target = TouchTarget.PHONE;
    @NonNull
    private ScrollDirection scrollDirection = ScrollDirection.RIGHT;
    @NonNull
    private KustomAction kustomAction = KustomAction.ADVANCED_EDITOR;

    /**
     * switchName and intentUri start as empty strings while the other string options start null;
     * the JSON constructor sets all of them to "" when their key is missing.
     */
    @Nullable
    private String switchName = "";
    @Nullable
    private String switchText;
    @Nullable
    private String switchList;
    @Nullable
    private String intentUri = "";
    @Nullable
    private String url;
    @Nullable
    private String flowId;
    @Nullable
    private String notificationKey;

    @NonNull
    private MusicAction musicAction = MusicAction.PLAY_PAUSE;
    @NonNull
    private VolumeStream volumeStream = VolumeStream.MEDIA;
    @NonNull
    private VolumeAction volumeAction = VolumeAction.RAISE;
    /**
     * Defaults matching the fallbacks used by the JSON constructor, so toJson can omit them and
     * still read back to the same values.
     */
    private boolean volumeSilent = false;
    private int volumeLevel = 0;
    /**
     * 1 is the primary complication; toJson writes only ids above 1, and an omitted key reads back
     * as 1.
     */
    private int complicationId = 1;

    @NonNull
    private final RenderModule module;

    /**
     * Rendering index within the owning module; the string constructor always passes 0.
     */
    private final int index;
    /**
     * Created on first use by getParser and reused by updateRequirements, resolveLink,
     * getUriIntent and handle; every use calls setText first, so the text from a previous use
     * never carries over.
     */
    @Nullable private ExpressionTemplate parser;
    /**
     * Cached result of the url expression, written by resolveLink or on the first getUriIntent;
     * getUriIntent renders again only while this is null or empty.
     */
    @Nullable private String resolvedUri;

    /**
     * Creates a TouchEvent given a preset json representation
     * @param module the module owning this event
     * @param element the json representation
     */
    public TouchEvent(@NonNull RenderModule module, @NonNull String element) {
        // Parses the string into a JsonObject and delegates with index 0.
        this(module, ListSerializer.fromJson(com.google.gson.JsonParser.parseString(element), JsonObject.class), 0);
    }

    /**
     * Creates a TouchEvent given a preset json representation
     * @param object the json representation
     * @param index the rendering index of the element
     */
    public TouchEvent(@NonNull RenderModule module, @Nullable JsonObject object, int index) {
        // Assigned before the null check so that even an event without JSON has its module and
        // context.
        this.module = module;
        this.kContext = module.getKContext();
        this.index = index;
        // With no JSON the field defaults stay and updateRequirements is skipped, leaving flags
        // empty and validation EMPTY.
        if (object == null) {
            return;
        }

        type = JsonUtils.getEnum(TouchType.class, object, "type");
        action = JsonUtils.getEnum(TouchAction.class, object, "action");
        target = JsonUtils.getEnum(TouchTarget.class, object, "target");
        scrollDirection = JsonUtils.getEnum(ScrollDirection.class, object, "scroll_dir");
        kustomAction = JsonUtils.getEnum(KustomAction.class, object, "kustom_action");
        switchText = JsonUtils.getString(object, "switch_text", "");
        switchList = JsonUtils.getString(object, "switch_list", "");
        switchName = JsonUtils.getString(object, "switch", "");
        intentUri = JsonUtils.getString(object, "intent", "");
        musicAction = JsonUtils.getEnum(MusicAction.class, object, "music_action");
        url = JsonUtils.getString(object, "url", "");
        flowId = JsonUtils.getString(object, "flow_id", "");
        notificationKey = JsonUtils.getString(object, "notification", "");
        volumeStream = JsonUtils.getEnum(VolumeStream.class, object, "volume_stream");
        volumeAction = JsonUtils.getEnum(VolumeAction.class, object, "volume_action");
        // Any positive stored value counts as silent; for example 2 becomes true, and toJson then
        // writes it back as 1.
        volumeSilent = JsonUtils.getInt(object, "volume_silent", 0) > 0;
        volumeLevel = JsonUtils.getInt(object, "volume_level", 0);
        complicationId = JsonUtils.getInt(object, "complication_id", 1);

        // Must run after every field above is read, since it inspects action, kustomAction,
        // intentUri and url.
        updateRequirements();
    }

    /**
     * Picks one of three launch routes: intents aimed at KProxyShortcut go to its own dispatcher,
     * service environments go through LauncherIntentHelper, and everything else starts directly
     * with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
     * non-activity context such as the application context that handle passes.
     */
    private void launchIntent(@NonNull Context context, @NonNull Intent i) {
        // Matches on the component's class name string, so an intent built elsewhere that names
        // the proxy class is routed the same way.
        if (i.getComponent() != null && i.getComponent().getClassName().equals(KProxyShortcut.class.getCanonicalName())) {
            KProxyShortcut.dispatchIntent(context, i);
        } else if (KustomAppUtils.getEnvType().isService()) {
            LauncherIntentHelper.launchIntent(context, i);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Returns true only when the intent is non-null and sending did not throw CanceledException; a
     * null intent returns false without any side effect.
     */
    private boolean sendPendingIntent(PendingIntent pendingIntent) {
        if (pendingIntent != null) {
            // Environments that need it have the launcher's background-start delay reset before
            // the send, so the resulting activity is not held back.
            if (KustomAppUtils.getEnvType().requires5SecsResetOnLauncher()) {
                LauncherIntentHelper.resetFiveSecondRule(kContext.getAppContext());
            }
            try {
                // On UPSIDE_DOWN_CAKE and newer the send carries ActivityOptions that allow a
                // background activity start; older releases use the plain send().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ActivityOptions options = ActivityOptions.makeBasic();
                    //noinspection WrongConstant
                    options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                    pendingIntent.send(kContext.getAppContext(), 0, null, null, null, null,
                            options.toBundle());
                } else {
                    //noinspection deprecation
                    pendingIntent.send();
                }
                return true;
            } catch (PendingIntent.CanceledException e) {
                // A cancelled intent is logged and falls through to return false.
                KLog.warnWithError(TAG, "Unable to execute notification pending intent", e);
            }
        }
        return false;
    }

    /**
     * Builds a fresh requirement set, but flags, extraFlags and keys only accumulate; this private
     * method is called only from the JSON constructor, so they are filled once.
     */
    private void updateRequirements() {
        var requirements = new ValidationRequirementSet();
        // The action's label becomes the touch reason attached to each requirement added below.
        var name = action.label(kContext.getAppContext());

        // If Touch action is music, we need to add music requirement
        if (action == TouchAction.MUSIC) {
            flags.addFlags(UpdateFlags.FLAG_MUSIC_STATUS);
            requirements = requirements.addMusicRequirement(RequirementReason.ofTouch(name));
        }

        // Switching a global needs re-render on global changes but adds no validation requirement.
        if (action == TouchAction.SWITCH_GLOBAL) {
            flags.addFlags(UpdateFlags.FLAG_GLOBAL);
        }

        // If kustom action is notification, we need to add notification requirement
        if (kustomAction.isNotification() || kustomAction == KustomAction.NOTIF_CLOSE_ALL) {
            // The test above looks only at kustomAction, not action, so a notification
            // kustom_action stored alongside another action still adds this flag and requirement.
            flags.addFlags(UpdateFlags.FLAG_NOTIFICATIONS);
            requirements = requirements.addNotificationRequirement(RequirementReason.ofTouch(name));
        }

        // For shortcuts, call intents add the call feature flag and a call requirement; a URI that
        // fails to parse is swallowed and simply adds nothing.
        if (action == TouchAction.LAUNCH_SHORTCUT) {
            try {
                var intent = parseIntent();
                if (intent != null && (Intent.ACTION_CALL.equals(intent.getAction()) || "android.intent.action.CALL_PRIVILEGED".equals(intent.getAction()))) {
                    extraFlags.add(65536L);
                    requirements = requirements.addCallRequirement(RequirementReason.ofTouch(name));
                }
            } catch (Exception e) {
                // Ignore
            }
        }

        // If action is a link, parse it and merge flags
        if (action == TouchAction.OPEN_LINK && !TextUtils.isEmpty(url)) {
            // The url is scanned once here: its variables merge into flags, its functions into
            // extraFlags, its defined names into keys, and the parser's requirements, tagged with
            // the touch reason, become the link requirement.
            var parser = getParser().setText(url);
            flags.merge(parser.getVariables());
            extraFlags.mergeWith(parser.getFunctions());
            keys.addAll(parser.getDefinedNames());
            requirements = requirements.addLinkRequirement(parser.getRequirements().withReason(RequirementReason.ofTouch(name)));
        }

        // Replaces the whole set, so validation always reflects only this pass.
        validation = requirements;
    }

    /**
     * Lazily creates the single parser for this event, bound to kContext.
     */
    private ExpressionTemplate getParser() {
        if (parser == null) {
            parser = new ExpressionTemplate(kContext);
        }
        return parser;
    }

    /**
     * The parameter shadows the field: this.flags holds what the link depends on. The url is
     * re-evaluated when the incoming flags share any bit with it or include a global flag, and
     * only for OPEN_LINK with a non-empty url.
     */
    protected void resolveLink(UpdateFlags flags) {
        if ((this.flags.intersects(flags) || flags.intersects(UpdateFlags.GLOBAL))
                && action == TouchAction.OPEN_LINK && !TextUtils.isEmpty(url)) {
            resolvedUri = getParser().setText(url).evaluate();
        }
    }

    /**
     * Returns the JSON representation of this class
     * @return JsonObject instance
     */
    public JsonObject toJson() {
        // type and action are always written with toString, and the remaining enums and strings go
        // through JsonUtils; the three numeric options below are written only when they differ
        // from the defaults the constructor falls back to.
        JsonObject json = new JsonObject();
        json.addProperty("type", type.toString());
        json.addProperty("action", action.toString());
        JsonUtils.putEnum("scroll_dir", scrollDirection, json);
        JsonUtils.putEnum("target", target, json);
        JsonUtils.putEnum("kustom_action", kustomAction, json);
        JsonUtils.putEnum("music_action", musicAction, json);
        JsonUtils.putEnum("volume_stream", volumeStream, json);
        JsonUtils.putEnum("volume_action", volumeAction, json);
        JsonUtils.putString("switch_text", switchText, json);
        JsonUtils.putString("switch_list", switchList, json);
        JsonUtils.putString("switch", switchName, json);
        JsonUtils.putString("intent", intentUri, json);
        JsonUtils.putString("url", url, json);
        JsonUtils.putString("flow_id", flowId, json);
        JsonUtils.putString("notification", notificationKey, json);
        // Stored as 1 rather than a boolean, matching the constructor's "greater than 0" read.
        if (volumeSilent) {
            json.addProperty("volume_silent", 1);
        }
        if (volumeLevel > 0) {
            json.addProperty("volume_level", volumeLevel);
        }
        if (complicationId > 1) {
            json.addProperty("complication_id", complicationId);
        }
        return json;
    }

    /**
     * Returns the stringified version of {@link #toJson()}
     * @return String
     */
    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Gets the complication ID related to this action, default is 1 (primary data)
     * @return complication ID
     */
    public int getComplicationId() {
        return complicationId;
    }

    /**
     * Returns the relative position of {@link #module}. Might be 0 if created programmatically
     * @return Position index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the extra function flags that were detected while parsing this event
     * @return A copy of {@link FeatureFlags} object
     */
    @NonNull
    public FeatureFlags getExtraFlags() {
        return extraFlags.copy();
    }

    /**
     * Returns the ID of the flow used in this action, if any
     * @return Flow ID
     */
    public String getFlowId() {
        return flowId;
    }

    /**
     * If the action was {@link TouchAction#SWITCH_GLOBAL}, returns the global name related to it
     * @return Global name
     */
    public String getSwitchName() {
        return switchName;
    }

    /**
     * Returns all the symbol keys that were detected while parsing the link of this event
     * @return List of keys
     */
    @NonNull
    public Set<String> getExtraKeys() {
        // Unlike getFlags and getExtraFlags this is the live set, so a caller that changes it also
        // changes what hasKey reports.
        return keys;
    }

    /**
     * Parses intentUri as an intent: URI and throws URISyntaxException when it is malformed;
     * updateRequirements and handle both call it and catch that exception.
     */
    public Intent parseIntent() throws URISyntaxException {
        var intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        // Privileged calls are turned into plain calls
        if ("android.intent.action.CALL_PRIVILEGED".equals(intent.getAction())) {
            intent.setAction(Intent.ACTION_CALL);
        }

        // LAUNCH_APP overrides whatever action the URI carried with MAIN plus the LAUNCHER
        // category, so the target opens as if started from a launcher.
        if (action == TouchAction.LAUNCH_APP) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return intent;
    }

    public KustomAction getKustomAction() {
        return kustomAction;
    }

    public MusicAction getMusicAction() {
        return musicAction;
    }

    public RenderModule getModule() {
        return module;
    }

    public ScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    @NonNull
    public TouchAction getAction() {
        return action;
    }

    @NonNull
    public TouchTarget getTarget() {
        return target;
    }

    public TouchType getType() {
        return type;
    }

    @NonNull
    public UpdateFlags getFlags() {
        // A copy, so callers can merge into it without altering what resolveLink tests.
        return flags.copy();
    }

    public String getUrl() {
        return url;
    }

    public @Nullable Intent getUriIntent() {
        // If the StringUtils.isEmpty check on resolvedUri passes, the link is rendered against the owning module
        // and cached in resolvedUri.
        if (StringUtils.isEmpty(resolvedUri)) {
            // Rendering against the module fills the cache on the first open when resolveLink has
            // not already done so.
            resolvedUri = getParser().setText(url).renderWith(getModule());
        }
        // A url that parseUrlToIntent cannot turn into an intent yields null, and handle then
        // leaves the touch unconsumed.
        Intent i = PendingIntentKtKt.parseUrlToIntent(resolvedUri);
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return i;
        }
        return null;
    }

    @NonNull
    public ValidationRequirementSet getValidation() {
        return validation;
    }

    public VolumeAction getVolumeAction() {
        return volumeAction;
    }

    public VolumeStream getVolumeStream() {
        return volumeStream;
    }

    /**
     * Handles the touch event
     * @param flags the flags to apply to the render
     * @param adapter the adapter that will be used to further handle the onTouchEnd/Start events
     * @param needFollowUpRender true if a previous event already handled this touch, configurations are not refreshed then
     * @return true if the event should be consumed, false otherwise
     */
    @androidx.annotation.MainThread
    public boolean handle(@NonNull UpdateFlags flags, @Nullable TouchAdapter adapter, boolean needFollowUpRender) {
        // NONE is not consumed, so TouchListener keeps offering the gesture to other events.
        if (action == TouchAction.NONE) {
            return false;
        }

        if (action == TouchAction.DISABLED) {
            // Consume event but do nothing
            return true;
        }

        // All launches below use the application context, which is why launchIntent adds
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = kContext.getAppContext();

        // TouchListener passes its running "handled" result here, so once an earlier event has
        // consumed the gesture, later events skip the config refresh.
        if (!needFollowUpRender) {
            // Refresh configurations
            RemoteConfig.Companion.getInstance(context).activateConfig();
        }

        if (adapter == null) {
            adapter = DEFAULT_ADAPTER;
        }

        // A false onTouchEnd vetoes the action and reports the touch as not consumed.
        if (!adapter.onTouchEnd(this)) {
            return false;
        }

        // A true onTouchStart means the adapter dealt with the touch itself, so it counts as
        // consumed and no action runs.
        if (adapter.onTouchStart(this)) {
            return true;
        }

        // Stays false for branches that never set it: the three network updates, closing all
        // notifications, toggles, crash, CHANGE_VOLUME and TRIGGER_FLOW all act but still report
        // the touch as unconsumed.
        boolean consumed = false;

        // FLAG_GLOBAL is added and the touch is consumed even when the named global is missing or
        // its type matches no branch.
        if (action == TouchAction.SWITCH_GLOBAL) {
            GlobalsContext globalsContext = kContext.getGlobalsContext();
            if (globalsContext != null && globalsContext.containsGlobal(switchName)) {
                GlobalVar global = globalsContext.getGlobal(switchName);
                // A switch global flips between 0 and 1: "0" or a null value becomes 1, and "1"
                // becomes 0.
                if (global != null && GlobalType.SWITCH.equals(global.getType())) {
                    Object value = globalsContext.getValue(switchName);
                    int intVar = MathUtils.parseInt(value != null ? value.toString() : "0", 0);
                    globalsContext.setGlobalValue(switchName, intVar == 0 ? 1 : 0);
                } else if (global != null && GlobalType.LIST.equals(global.getType())) {
                    // List global
                    Object value = globalsContext.getObject(switchName);
                    // List globals step through getParsedEntries in map iteration order; nextKey
                    // holds the key from the previous iteration and, after a full pass, the last
                    // key.
                    String curKey = null;
                    String nextKey = null;
                    boolean foundCurrent = false;
                    boolean setterWasCalled = false;
                    Map<String, String> options = global.getParsedEntries();

                    // A switchList that names an existing entry is set directly; otherwise
                    // switchList acts as a direction, "PREV" stepping backwards and anything else
                    // stepping forwards.
                    if (!TextUtils.isEmpty(switchList) && options.containsKey(switchList)) {
                        globalsContext.setGlobalValue(switchName, switchList);
                    } else {
                        boolean isPrev = "PREV".equals(switchList);

                        if (!options.isEmpty()) {
                            // Trace with keys A, B, C. Forwards from B: B sets foundCurrent, then
                            // C is set. Backwards from B: on B, nextKey is A, so A is set.
                            // Forwards from C the loop ends unset and the code below wraps to A;
                            // backwards from A it ends unset and wraps to C.
                            for (String key : options.keySet()) {
                                if (curKey == null) {
                                    curKey = key;
                                }
                                if (key.equals(value)) {
                                    if (isPrev && nextKey != null) {
                                        globalsContext.setGlobalValue(switchName, nextKey);
                                        setterWasCalled = true;
                                        break;
                                    } else {
                                        foundCurrent = true;
                                    }
                                } else if (foundCurrent && !isPrev) {
                                    globalsContext.setGlobalValue(switchName, key);
                                    setterWasCalled = true;
                                    break;
                                }
                                nextKey = key;
                            }
                        }
                        // The wrap covers the current value being last (forwards), being first
                        // (backwards), or matching no key: forwards then picks the first key and
                        // backwards the last. With no entries both are null and null is stored.
                        if (!setterWasCalled) {
                            if (!isPrev) {
                                globalsContext.setGlobalValue(switchName, curKey);
                            } else {
                                globalsContext.setGlobalValue(switchName, nextKey);
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(switchText)) {
                    // Other global types take switchText rendered against the module; an empty
                    // switchText leaves the global unchanged.
                    globalsContext.setGlobalValue(switchName, getParser().setText(switchText).renderWith(getModule()));
                }
            }
            flags.addFlags(UpdateFlags.FLAG_GLOBAL);
            consumed = true;
        } else if (action == TouchAction.KUSTOM_ACTION) {
            // The editor intent is tagged with the calling action extra so that the launch is
            // marked as coming from a touch.
            if (kustomAction == KustomAction.ADVANCED_EDITOR) {
                Intent i = KustomAppUtils.createEditorIntent(kContext.getAppContext(), kContext.getRenderInfo());
                i.putExtra("kustom.editor.CALLING_ACTION", "TOUCH_ACTION");
                launchIntent(context, i);
                consumed = true;
            } else if (kustomAction == KustomAction.WEATHER_UPDATE) {
                // The three network updates call the same job and differ only in which of the
                // first three booleans is true; the fourth is true for all of them.
                NetworkUpdateJob.Companion.start(kContext.getAppContext(), true, false, false, true);
            } else if (kustomAction == KustomAction.BITMAP_UPDATE) {
                NetworkUpdateJob.Companion.start(kContext.getAppContext(), false, true, false, true);
            } else if (kustomAction == KustomAction.TEXT_UPDATE) {
                NetworkUpdateJob.Companion.start(kContext.getAppContext(), false, false, true, true);
            } else if (kustomAction == KustomAction.NOTIF_CLOSE_ALL) {
                // Every delete intent is gathered first and sent afterwards; send results are
                // ignored and consumed stays false.
                NotificationBroker broker = (NotificationBroker) kContext.getBroker(BrokerType.NOTIFICATION);
                var intents = new ArrayList<PendingIntent>();
                int count = broker.getCount(false);
                for (int i = 0; i < count; i++) {
                    intents.add(broker.getDeleteIntent(i, false));
                }
                for (PendingIntent pIntent : intents) {
                    sendPendingIntent(pIntent);
                }
            } else if (kustomAction.isNotification()) {
                boolean forSummary;
                // A leading 's' or 'S' followed by more characters selects a summary notification:
                // "s2" means index 2 for the summary and "5" means index 5; negative parse results
                // skip the send.
                String intKey = getParser().setText(notificationKey).renderWith(getModule());
                if (intKey.length() > 1 && intKey.toLowerCase().charAt(0) == 's') {
                    intKey = intKey.substring(1);
                    forSummary = true;
                } else {
                    forSummary = false;
                }
                int notificationIndex = MathUtils.parseInt(intKey, -1);
                if (notificationIndex >= 0) {
                    NotificationBroker broker = (NotificationBroker) kContext.getBroker(BrokerType.NOTIFICATION);
                    // NOTIF_OPEN sends the notification's content intent; every other notification
                    // action sends its delete intent.
                    PendingIntent pIntent = kustomAction == KustomAction.NOTIF_OPEN ?
                            broker.getContentIntent(notificationIndex, forSummary) :
                            broker.getDeleteIntent(notificationIndex, forSummary);
                    // Consumed only when sendPendingIntent reports the send succeeded.
                    consumed = sendPendingIntent(pIntent);
                }
            } else if (kustomAction.isToggle()) {
                kustomAction.doToggle(context);
            } else if (kustomAction == KustomAction.CRASH) {
                // The crash is reported through ErrorReporter rather than thrown, so handle
                // returns normally.
                ErrorReporter.instance.report(context, new RuntimeException("Forced Crash"));
            }
        } else if (action == TouchAction.MUSIC) {
            // Opens the launch intent of the music broker's package; a missing launch intent is
            // only logged and any exception is ignored.
            if (musicAction == MusicAction.OPEN_APP) {
                try {
                    MusicBroker musicBroker = (MusicBroker) kContext.getBroker(BrokerType.MUSIC);
                    String pkg = musicBroker.getPackageName();
                    // Opens nothing unless the StringUtils.isEmpty check on pkg fails.
                    if (!StringUtils.isEmpty(pkg)) {
                        Intent i = context.getPackageManager().getLaunchIntentForPackage(pkg);
                        if (i != null) {
                            launchIntent(context, i);
                        } else {
                            KLog.warn(TAG, "Null intent for pkg: " + pkg);
                        }
                    }
                } catch (Exception e) {
                    // Ignore
                }
            } else if (musicAction == MusicAction.VOLUME_DOWN || musicAction == MusicAction.VOLUME_UP) {
                // The volume keys always move the media stream, with level 0 and not silent,
                // whatever volumeStream and volumeLevel hold.
                VolumeBroker volumeBroker = (VolumeBroker) kContext.getBroker(BrokerType.VOLUME);
                volumeBroker.setVolume(
                        VolumeStream.MEDIA,
                        musicAction == MusicAction.VOLUME_UP ? VolumeAction.RAISE : VolumeAction.LOWER,
                        0,
                        false
                );
            } else {
                // Other music actions go straight to the broker, and FLAG_MUSIC_STATUS is added so
                // music status re-renders.
                MusicBroker musicBroker = (MusicBroker) kContext.getBroker(BrokerType.MUSIC);
                musicBroker.sendAction(musicAction);
                flags.addFlags(UpdateFlags.FLAG_MUSIC_STATUS);
            }
            // Every music branch consumes the touch, even when opening the app found nothing.
            consumed = true;
        } else if (action == TouchAction.OPEN_LINK && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = getUriIntent();
                if (intent != null) {
                    launchIntent(context, intent);
                    consumed = true;
                }
            } catch (Exception e) {
                KLog.warn(TAG, "Unable to open Uri: " + url +", " + e.getMessage());
            }
        } else if (action == TouchAction.CHANGE_VOLUME) {
            // Unlike the music volume keys, this uses the stored stream, action, level and silent
            // option.
            VolumeBroker volumeBroker = (VolumeBroker) kContext.getBroker(BrokerType.VOLUME);
            volumeBroker.setVolume(volumeStream, volumeAction, volumeLevel, volumeSilent);
        } else if (action == TouchAction.TRIGGER_FLOW && !TextUtils.isEmpty(flowId)) {
            // The flow is triggered only when the globals context is a FlowsContext; the params
            // map is empty unless switchText is set, in which case it is rendered and passed under
            // "trigger".
            GlobalsContext gCtx = kContext.getGlobalsContext();
            if (gCtx instanceof FlowsContext) {
                Map<String, Object> params = new HashMap<>();
                if (!TextUtils.isEmpty(switchText)) {
                    params.put("trigger", getParser().setText(switchText).renderWith(getModule()));
                }
                ((FlowsContext) gCtx).triggerFlow(flowId, params);
            }
        } else if (action.isIntent()) {
            // Any remaining intent-type action parses intentUri and launches it; a parse or launch
            // failure is logged and leaves the touch unconsumed.
            try {
                Intent intent = parseIntent();
                launchIntent(context, intent);
                consumed = true;
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Invalid Intent uri: " + intentUri, e);
            }
        }
        return consumed;
    }

    /**
     * Returns whenever the given symbol key was found on this event
     * @param key the symbol name
     * @return true if contains
     */
    public boolean hasKey(String key) {
        return keys.contains(key);
    }

    /**
     * Returns true if this event refers to an action
     * @return True if it has an action
     */
    public boolean hasAction() {
        // DISABLED counts as an action here, matching handle, which consumes it.
        return action != TouchAction.NONE;
    }

    /**
     * Checks if this touch action was of type intent
     * @return True if it points to an intent
     */
    public boolean isIntent() {
        return action.isIntent();
    }

    /**
     * The fallback for a null adapter: it never claims the touch in onTouchStart and always lets
     * onTouchEnd proceed, so every action runs unhindered.
     */
    private static class DefaultAdapter implements TouchAdapter {

        @Override
        public boolean onTouchStart(@NonNull TouchEvent event) {
            return false;
        }

        @Override
        public boolean onTouchEnd(@NonNull TouchEvent event) {
            return true;
        }
    }
}
