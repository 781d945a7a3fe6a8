/*
 * Lists the activities that can handle an intent, either as a flat list sorted by label or as
 * groups of each resolving app's exported, enabled activities, and turns a chosen activity into an
 * intent URI. The two AsyncTasks build the matching adapter on a worker thread, because the
 * adapter constructors run package manager queries. They then hide the progress view and show the
 * list inside the given parent. toLaunchUri takes an app's ResolveInfo and one of its ActivityInfo
 * entries, the pair the expandable adapter supplies as group and child.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;

public class AppChooserUtils {

    public static final String LABEL_EXTRA = "org.lansaza.intent.label";
    private static final String TAG = KLog.tagFor(ActivityExpandableAdapter.class);;
    /**
     * Shared log tag for the adapters' icon-failure warnings.
     */
    static String getTag()
    {
        return TAG;
    }

    /**
     * Creates an Intent#toURI() activity specific representation that will allow you to launch it
     * within your package from another package.
     */
    public static String toLaunchUri(Context context, Intent src, ResolveInfo info, ActivityInfo activityInfo) {
        // Copying keeps the source's action, data and extras while leaving the caller's instance
        // unchanged; a null source gives an empty intent.
        Intent intent = src != null ? new Intent(src) : new Intent();
        // The package comes from info and the class name from activityInfo, so both must belong to
        // the same app for the component to resolve. The label extra carries the app's label, not
        // the activity's.
        intent.setComponent(new ComponentName(info.activityInfo.packageName, activityInfo.name))
                .putExtra(LABEL_EXTRA, info.loadLabel(context.getPackageManager()));
        // The intent: scheme lets Intent.parseUri rebuild the full intent, component and extras
        // included.
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    /**
     * Expects the parent to hold a view with android.R.id.progress and an ExpandableListView with
     * android.R.id.list. Only the first intent passed to execute is used.
     */
    public static class ExpandableLoadTask extends AsyncTask<Intent, Void, ExpandableListAdapter> {

        private final Context context;
        private final ViewGroup parent;

        public ExpandableLoadTask(Context context, ViewGroup parent) {
            this.context = context;
            this.parent = parent;
        }

        @Override
        protected ExpandableListAdapter doInBackground(Intent... params) {
            // Runs on a worker thread, so the package queries in the adapter constructor do not
            // block the UI.
            return new ActivityExpandableAdapter(context, params[0]);
        }

        @Override
        protected void onPostExecute(ExpandableListAdapter adapter) {
            // onPostExecute runs on the UI thread, where touching these views is allowed.
            parent.findViewById(android.R.id.progress).setVisibility(View.GONE);
            ExpandableListView view = (ExpandableListView) parent.findViewById(android.R.id.list);
            view.setAdapter(adapter);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as ExpandableLoadTask, with a plain ListView under android.R.id.list.
     */
    public static class ListLoadTask extends AsyncTask<Intent, Void, ListAdapter> {

        private final Context context;
        private final ViewGroup parent;

        public ListLoadTask(Context context, ViewGroup parent) {
            this.context = context;
            this.parent = parent;
        }

        @Override
        protected ListAdapter doInBackground(Intent... params) {
            return new ActivityListAdapter(context, params[0]);
        }

        @Override
        protected void onPostExecute(ListAdapter adapter) {
            parent.findViewById(android.R.id.progress).setVisibility(View.GONE);
            ListView view = (ListView) parent.findViewById(android.R.id.list);
            view.setAdapter(adapter);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static class ActivityListAdapter extends BaseAdapter {

        private final PackageManager packageManager;
        private final Context context;
        private List<ResolveInfo> items = new LinkedList<>();
        /**
         * Both labels are loaded on every comparison, so sorting n items calls loadLabel on the
         * order of n log n times.
         */
        private Comparator<ResolveInfo> labelComparator = new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo m1, ResolveInfo m2) {
                return m1.loadLabel(packageManager).toString()
                        .compareTo(m2.loadLabel(packageManager).toString());
            }
        };

        private ActivityListAdapter(Context context, Intent intent) {
            this.context = context;
            packageManager = context.getPackageManager();
            // Replaces the initial empty list with the query result. No match flags are passed.
            items = packageManager.queryIntentActivities(intent, 0);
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
            return items.get(position).toString().hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated only when the list supplies no recycled view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.kw_icon_list_item, parent, false);
            }
            ResolveInfo item = items.get(position);
            ((TextView)convertView.findViewById(AppResources.IdRes.title)).setText(item.loadLabel(packageManager));
            // Flat rows show only the label and the icon.
            convertView.findViewById(AppResources.IdRes.description).setVisibility(View.GONE);
            // If decoding the icon runs out of memory, only a warning is logged and the row keeps
            // whatever image its view already held.
            try {
                ((ImageView)convertView.findViewById(AppResources.IdRes.icon))
                        .setImageDrawable(item.loadIcon(packageManager));
            } catch (OutOfMemoryError e) {
                KLog.w(getTag(), "Unable to load app icon");
            }
            return convertView;
        }
    }

    public static class ActivityExpandableAdapter extends BaseExpandableListAdapter {

        private final Context context;
        private final PackageManager packageManager;
        /**
         * Keys compare by label, then by package, so two apps with the same label keep their own
         * groups.
         */
        private TreeMap<ResolveInfo, ArrayList<ActivityInfo>> activitiesByApp;
        /**
         * Snapshot of the map's keys in sorted order, giving the positional access that group
         * indexes need. It must stay in step with activitiesByApp.
         */
        private LinkedList<ResolveInfo> appList;
        private Comparator<ResolveInfo> labelComparator = new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo m1, ResolveInfo m2) {
                int result = m1.loadLabel(packageManager).toString()
                        .compareTo(m2.loadLabel(packageManager).toString());
                // The package name breaks label ties, so the TreeMap does not merge two apps that
                // share a label.
                return result != 0 ? result : m1.activityInfo.packageName.compareTo(m2.activityInfo.packageName);
            }
        };

        private ActivityExpandableAdapter(Context context, Intent intent) {
            this.context = context;
            packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            activitiesByApp = new TreeMap<>(labelComparator);
            // Several resolved activities from one package with the same label compare equal.
            // Later put calls then replace the value under the first key, so the app still appears
            // as one group.
            for(ResolveInfo info : activities) {
                // A package removed since the query throws NameNotFoundException, and a null
                // activities array throws at the inner loop. Either way, only that app is skipped.
                try {
                    // GET_ACTIVITIES fills packageInfo.activities with all of the package's
                    // activities, not only those matching the intent.
                    PackageInfo packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName,
                            PackageManager.GET_ACTIVITIES);
                    ArrayList<ActivityInfo> validActivities = new ArrayList<>();
                    for (ActivityInfo activityInfo : packageInfo.activities) {
                        // Other apps can launch only exported, enabled activities, so only those
                        // are kept.
                        if (activityInfo.exported && activityInfo.enabled) {
                            validActivities.add(activityInfo);
                        }
                    }
                    // An app with no qualifying activity gets no group.
                    if (validActivities.size() > 0) {
                        activitiesByApp.put(info, validActivities);
                    }
                } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                }
            }
            appList = new LinkedList<>(activitiesByApp.keySet());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            ResolveInfo app = appList.get(groupPosition);
            ArrayList<ActivityInfo> activities = activitiesByApp.get(app);
            return activities.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Packs both positions into one id: group 0, child 5 gives 1005; group 2, child 3
            // gives 3003. Ids stay distinct only while every group has fewer than 1000 children.
            int hash = (groupPosition + 1) * 1000;
            return hash + childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                              ViewGroup parent) {
            ResolveInfo app = (ResolveInfo)getGroup(groupPosition);
            ActivityInfo activity = (ActivityInfo) getChild(groupPosition, childPosition);
            // Child rows are indented two levels and show the activity's label, with its class
            // name as subtitle and the app's icon.
            return this.bindRow(convertView, parent, app, activity.loadLabel(packageManager), activity.name, 2);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The map lookup goes through labelComparator, so it reloads labels along the tree
            // path.
            return activitiesByApp.get(appList.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return appList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return appList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ResolveInfo app = (ResolveInfo)getGroup(groupPosition);
            // For example, an app with 3 qualifying activities shows the subtitle "3 activities".
            return this.bindRow(convertView, parent, app,
                    app.loadLabel(packageManager),
                    getChildrenCount(groupPosition) + " activities", 1);
        }

        @Override
        public boolean hasStableIds() {
            // Ids are derived from positions rather than from the data, so they are reported as
            // unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child can be selected, so the list delivers child click events.
            return true;
        }

        private View bindRow(View convertView, ViewGroup parent, ResolveInfo info, CharSequence title,
                             CharSequence subTitle, int marginMultiplier) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        AppResources.LayoutIds.kw_icon_list_item, parent, false);
            }
            // marginMultiplier sets the indentation: 0 hides both spacers, 1 shows spacer1 only,
            // and 2 shows both.
            convertView.findViewById(AppResources.IdRes.spacer1).setVisibility( marginMultiplier > 0 ? View.VISIBLE : View.GONE);
            convertView.findViewById(AppResources.IdRes.spacer2).setVisibility(marginMultiplier > 1 ? View.VISIBLE : View.GONE);
            ((TextView)convertView.findViewById(AppResources.IdRes.title)).setText(title);
            ((TextView)convertView.findViewById(AppResources.IdRes.description)).setText(subTitle);
            // The icon always comes from the app's ResolveInfo, child rows included.
            try {
                ((ImageView)convertView.findViewById(AppResources.IdRes.icon))
                        .setImageDrawable(info.loadIcon(packageManager));
            } catch (OutOfMemoryError e) {
                KLog.w(getTag(), "Unable to load app icon");
            }
            return convertView;
        }


    }
}
