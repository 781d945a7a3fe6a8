/*
 * Builds list screens of installed activities that match a given intent. ActivityListAdapter shows
 * one row per resolved activity sorted by label, while ActivityGroupAdapter groups each resolving
 * app's exported, enabled activities under that app. Both constructors query the PackageManager
 * synchronously, so the two AsyncTasks build them in doInBackground and then, on the UI thread,
 * hide the container's progress view and attach the adapter to its android.R.id.list view.
 * buildLabeledIntentUri turns a chosen app and activity into an intent URI string that carries the
 * app label.
 */
package org.lansaza.lib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class ActivityListHelper {

    private static final String TAG = KLog.tagOf(ActivityGroupAdapter.class);

    /**
     * Extra key under which buildLabeledIntentUri stores the app label.
     */
    public static final String EXTRA_LABEL = "org.lansaza.intent.label";

    public static class ActivityListAdapter extends BaseAdapter {
        private final Context context;
        private final PackageManager packageManager;

        private List<ResolveInfo> items = new LinkedList<>();

        /**
         * Private, so instances come only from this class, such as ListLoadTask; the query blocks,
         * so it belongs off the UI thread.
         */
        private ActivityListAdapter(Context context, Intent baseIntent) {
            this.context = context;
            this.packageManager = context.getPackageManager();

            items = packageManager.queryIntentActivities(baseIntent, 0);
            // labelComparator is declared below, but instance field initializers run before the
            // constructor body, so it is already set; Collections.sort is stable, so entries with
            // equal labels keep query order.
            Collections.sort(items, labelComparator);
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the hash of the entry's string form, so it is not tied to the row
            // position.
            return items.get(position).toString().hashCode();
        }

        private Comparator<ResolveInfo> labelComparator = new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo resolveInfo, ResolveInfo o) {
                // Labels are reloaded on every comparison, so sorting n entries loads labels about
                // n log n times.
                return resolveInfo.loadLabel(packageManager).toString().compareTo(o.loadLabel(packageManager).toString());
            }
        };

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused and only its contents are rebound.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.kw_icon_list_item, viewGroup, false);
            }
            ResolveInfo item = items.get(i);

            TextView text = (TextView) view.findViewById(AppResources.ViewIds.title);
            text.setText(item.loadLabel(packageManager));
            // Rows show only a title here; ActivityGroupAdapter's rows fill the description
            // instead.
            view.findViewById(AppResources.ViewIds.description).setVisibility(View.GONE);

            // If the icon runs out of memory, the row is still returned with its title set.
            try {
                ImageView icon = (ImageView) view.findViewById(AppResources.ViewIds.icon);
                icon.setImageDrawable(item.loadIcon(packageManager));
            } catch (OutOfMemoryError e) {
                KLog.warn(TAG, "Unable to load app icon");
            }

            return view;
        }
    }

    /**
     * Adapter that populates a list grouping activities by package
     */
    public static class ActivityGroupAdapter extends BaseExpandableListAdapter {
        private final PackageManager packageManager;
        private final Context context;

        /**
         * The TreeMap treats keys as equal when the comparator returns 0, so two resolve entries
         * from the same app with the same label share one key and the second put replaces the
         * first's list.
         */
        private TreeMap<ResolveInfo, ArrayList<ActivityInfo>> activitiesByApp;
        /**
         * Key snapshot in sorted order, giving group positions index access into the map.
         */
        private LinkedList<ResolveInfo> apps;

        private ActivityGroupAdapter(Context context, Intent baseIntent) {
            this.context = context;
            this.packageManager = context.getPackageManager();

            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(baseIntent, 0);

            activitiesByApp = new TreeMap<>(labelComparator);

            for (ResolveInfo resolveInfo : resolveInfos) {
                try {
                    // GET_ACTIVITIES fills packageInfo.activities with all of the package's
                    // activities, not only those matching the intent.
                    PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_ACTIVITIES);
                    ArrayList<ActivityInfo> validActivitied = new ArrayList<>();
                    for (ActivityInfo activityInfo : packageInfo.activities) {
                        if (activityInfo.exported && activityInfo.enabled) {
                            validActivitied.add(activityInfo);
                        }
                    }
                    // Apps with no exported, enabled activity get no group.
                    if (validActivitied.size() > 0) {
                        activitiesByApp.put(resolveInfo, validActivitied);
                    }
                } catch (PackageManager.NameNotFoundException | RuntimeException ignore){
                }
            }

            apps = new LinkedList<>(activitiesByApp.keySet());
        }

        private Comparator<ResolveInfo> labelComparator = new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo resolveInfo, ResolveInfo o) {
                int result = resolveInfo.loadLabel(packageManager).toString().compareTo(o.loadLabel(packageManager).toString());
                // Ties on label fall back to package name, so different apps sharing a label stay
                // separate groups.
                return result != 0 ? result : resolveInfo.activityInfo.packageName.compareTo(o.activityInfo.packageName);
            }
        };

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return activitiesByApp.get(apps.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Group number plus one, times 1000, plus child index; group 0 child 3 gives 1003,
            // group 2 child 5 gives 3005. Ids stay unique only while a group has fewer than 1000
            // children.
            return (groupPosition + 1) * 1000 + childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            ResolveInfo group = (ResolveInfo) getGroup(groupPosition);
            ActivityInfo item = (ActivityInfo) getChild(groupPosition, childPosition);

            // Child rows show the activity label, its class name as description and the app's
            // icon, indented by both spacers.
            return bindRow(view, parent, group, item.loadLabel(packageManager), item.name, 2);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return activitiesByApp.get(apps.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return apps.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return apps.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            ResolveInfo group = (ResolveInfo) getGroup(groupPosition);

            // The description is the child count, for example "3 activities"; rowType 1 shows one
            // spacer.
            return bindRow(view, parent, group, group.loadLabel(packageManager), getChildrenCount(groupPosition) + " activities", 1);
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * rowType 0 shows no spacer, 1 shows spacer1, 2 shows both; the icon always comes from the
         * group's app.
         */
        private View bindRow(View view, ViewGroup parent, ResolveInfo group, CharSequence s, CharSequence description, int rowType) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.kw_icon_list_item, parent, false);
            }

            // Spacers indent the row according to its depth
            view.findViewById(AppResources.ViewIds.spacer1).setVisibility(rowType > 0 ? View.VISIBLE : View.GONE);
            view.findViewById(AppResources.ViewIds.spacer2).setVisibility(rowType > 1 ? View.VISIBLE : View.GONE);

            TextView text = (TextView) view.findViewById(AppResources.ViewIds.title);
            text.setText(s);

            text = (TextView) view.findViewById(AppResources.ViewIds.description);
            text.setText(description);

            try {
                ImageView icon = (ImageView) view.findViewById(AppResources.ViewIds.icon);
                icon.setImageDrawable(group.loadIcon(packageManager));
            } catch (OutOfMemoryError e) {
                KLog.warn(TAG, "Unable to load app icon");
            }

            return view;
        }
    }

    /**
     * Async Task to load activities without blocking UI Thread
     */
    public static class ListLoadTask extends AsyncTask<Intent, Void, ListAdapter> {
        private final Context context;
        /**
         * Must contain an android.R.id.progress view and a ListView with id android.R.id.list.
         */
        private final ViewGroup container;

        public ListLoadTask(Context context, ViewGroup container) {
            this.context = context;
            this.container = container;
        }

        @Override
        protected ListAdapter doInBackground(Intent... intents) {
            KLog.debugf(TAG, "Loading activities...");
            // Only the first intent is used, so execute needs at least one.
            Intent intent = intents[0];
            return new ActivityListAdapter(context, intent);
        }

        @Override
        protected void onPostExecute(ListAdapter adapter) {
            KLog.debugf(TAG, "Activities loaded");
            // Runs on the UI thread after doInBackground returns.
            container.findViewById(android.R.id.progress).setVisibility(View.GONE);
            ListView lv = (ListView) container.findViewById(android.R.id.list);
            lv.setAdapter(adapter);
            lv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Async Task to load activities without blocking UI Thread
     */
    public static class GroupLoadTask extends AsyncTask<Intent, Void, ExpandableListAdapter> {
        private final Context context;
        /**
         * Must contain an android.R.id.progress view and an ExpandableListView with id
         * android.R.id.list.
         */
        private final ViewGroup container;

        public GroupLoadTask(Context context, ViewGroup container) {
            this.context = context;
            this.container = container;
        }

        @Override
        protected ExpandableListAdapter doInBackground(Intent... intents) {
            KLog.debugf(TAG, "Loading activities...");
            // Only the first intent is used, so execute needs at least one.
            Intent intent = intents[0];
            return new ActivityGroupAdapter(context, intent);
        }

        @Override
        protected void onPostExecute(ExpandableListAdapter adapter) {
            KLog.debugf(TAG, "Activities loaded");
            container.findViewById(android.R.id.progress).setVisibility(View.GONE);
            ExpandableListView lv = (ExpandableListView) container.findViewById(android.R.id.list);
            lv.setAdapter(adapter);
            lv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds an intent between the provided intent and the given ResolveInfo.ActivityInfo by replacing
     * the original component and adding a label to remind the user of the destination
     *
     * @param context  the context
     * @param intent   the source intent
     * @param info     the resolve
     * @param activity the component to set
     * @return the labeled intent uri as string
     */
    public static String buildLabeledIntentUri(Context context, Intent intent, ResolveInfo info, ActivityInfo activity) {
        // Copies the source intent so the caller's is left unchanged; a null source gives an empty
        // intent.
        Intent newIntent = intent != null ? new Intent(intent) : new Intent();
        // The package comes from the resolve entry and the class from activity, so the activity
        // should belong to that package, as the group adapter's children do.
        newIntent.setComponent(new ComponentName(info.activityInfo.packageName, activity.name));
        // The label is the app's label from the resolve entry, not the activity's.
        newIntent.putExtra(EXTRA_LABEL, info.loadLabel(context.getPackageManager()));
        // URI_INTENT_SCHEME gives an "intent:" string that Intent.parseUri can turn back into the
        // intent.
        return newIntent.toUri(Intent.URI_INTENT_SCHEME);
    }

}
