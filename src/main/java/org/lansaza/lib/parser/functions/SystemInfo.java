/*
 * Implements the "si" expression function, which returns one piece of device or render state
 * chosen by a keyword argument. The constructor declares the name, an argument range of one to
 * two, a single option argument and the gallery of examples. evaluate trims the first argument and
 * tests it case-insensitively against one branch per keyword; the second argument is read only by
 * mindex and the pkg keywords. Many branches first add numeric update flags to the context, but
 * only when the context collects flags. An unmatched keyword, or a call with no argument at all,
 * ends in a FunctionException.
 */
package org.lansaza.lib.parser.functions;

import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.lansaza.engine.R;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationMode;
import org.lansaza.lib.brokers.SystemBroker;
import org.lansaza.lib.brokers.VolumeBroker;
import org.lansaza.lib.options.VolumeStream;
import org.lansaza.lib.parser.ExpressionContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.AlarmHelper;
import org.lansaza.lib.utils.LauncherUtils;
import org.lansaza.lib.utils.PackageHelper;

public class SystemInfo extends DocumentedFunction {

    /**
     * Only the option keyword is declared as an argument; the optional second value is consumed
     * directly inside evaluate by the mindex and pkgname/pkgver/pkgvern branches.
     */
    public SystemInfo() {
        super("si", R.string.function_system, 1, 2);
        addArgument(ArgType.OPTION, "type", R.string.function_system_arg_param, false);

        addFullExample(String.format("$df(\"EEE hh:mma\", si(%s))$", "alarmd"), R.string.function_system_example_alarmd);
        addShortExample("alarmt", R.string.function_system_example_alarmt);
        addShortExample("alarmon", R.string.function_system_example_alarmon);
        addFullExample(String.format("Next alarm $tf(si(%s))$", "alarmd"), R.string.function_system_example_alarmdt);
        addShortExample("land", R.string.function_system_example_landscape);
        addShortExample("locked", R.string.function_system_example_locked);
        addFullExampleWithEnum(String.format("$si(%s)$", "lmode"), R.string.function_system_example_lmode, EnumSet.allOf(LocationMode.class));
        addFullExample(String.format("Uptime: $tf(df(S) - df(S, si(%s)))$", "boot"), R.string.function_system_example_uptime);
        // The screen-index examples are listed only when the environment type reports animations.
        if (KEnv.getEnvType().hasAnimations()) {
            addShortExample("screen", R.string.function_system_example_screen);
            addShortExample("screenc", R.string.function_system_example_screenc);
        }
        addShortExample("volr", R.string.function_system_example_volr);
        addShortExample("vola", R.string.function_system_example_vola);
        addShortExample("rwidth", R.string.function_system_example_rwidth);
        addShortExample("rheight", R.string.function_system_example_rheight);
        addShortExample("rratio", R.string.function_system_example_rratio);
        addShortExample("model", R.string.function_system_example_model);
        addShortExample("man",R.string.function_system_example_manufacturer);
        addShortExample("build",R.string.function_system_example_build);
        addShortExample("aver",R.string.function_system_example_aver);
        addShortExample("mindex",R.string.function_system_example_mindex);
        addShortExample("mindex, 1",R.string.function_system_example_mindex2);

        addShortExample("lnchname", R.string.function_system_example_lnchname);
        addShortExample("lnchpkg", R.string.function_system_example_lnchpkg);
        addShortExample("pkgname, si(lnchpkg)", R.string.function_system_example_pkgname);
        addShortExample( "pkgver", R.string.function_system_example_pkgver);
        addShortExample("pkgvern, si(lnchpkg)", R.string.function_system_example_pkgvern);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_information_outline;
    }

    @Override
    public Object evaluate(Iterator<Object> iterator, ExpressionContext context) throws FunctionException {
        KContext.RenderInfo ri = context.getKContext().getRenderInfo();
        try {
            // Trimming plus equalsIgnoreCase means " LAND " still selects the land branch; if no
            // argument was passed, next() throws NoSuchElementException, which the catch below
            // turns into a FunctionException.
            String param = iterator.next().toString().trim();

            if ("rwidth".equalsIgnoreCase(param)) {
                // Converts the pixel width into kpi units by dividing by the pixel size of one
                // unit and rounding, e.g. 1080 px with kpiToPixels(1) = 2.5 gives 432.
                return (int) Math.round(
                        ri.getScreenWidth() / context.getKContext().kpiToPixels(1));

            } else if ("rheight".equalsIgnoreCase(param)) {
                return (int) Math.round(
                        ri.getScreenHeight() / context.getKContext().kpiToPixels(1));

            } else if ("rratio".equalsIgnoreCase(param)) {
                // The same numeric flag is added by rratio and every screen-index branch; it is
                // skipped entirely when the context does not track flags.
                if (context.hasFlags()) {
                    context.addUpdateFlag(262144);
                }
                return ri.getScreenRatio();

            } else if ("screen".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(262144);
                }
                // Reports the render info's index plus one, so an index of 0 is returned as 1;
                // screenc, screeny and screenyc apply the same offset.
                return context.getKContext().getRenderInfo().getCurrentXScreen() + 1;

            } else if ("screenc".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(262144);
                }
                return context.getKContext().getRenderInfo().getLastXScreen() + 1;

            } else if ("screeny".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(262144);
                }
                return context.getKContext().getRenderInfo().getCurrentYScreen() + 1;

            } else if ("screenyc".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(262144);
                }
                return context.getKContext().getRenderInfo().getLastYScreen() + 1;

            } else if ("lmode".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(8388608);
                    context.addUpdateFlag(524288);
                }
                // The SETTINGS broker is cast to SystemBroker; a broker of another type would
                // raise ClassCastException, which this method does not catch.
                SystemBroker broker = (SystemBroker) context.getKContext().getBroker(BrokerType.SETTINGS);
                return broker.getLocationMode();

            } else if ("alarmon".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(8388608);
                    context.addUpdateFlag(524288);
                }
                // Result unused; the call is kept for its side effects
                context.getKContext().getBroker(BrokerType.SETTINGS);
                // alarmon returns the strings "1" or "0", whereas land and locked return the
                // integers 1 and 0.
                String nextAlarm = AlarmHelper.getNextAlarm(context.getAppContext());
                boolean nextAlarmSet = AlarmHelper.isNextAlarmSet(nextAlarm);
                return nextAlarmSet ? "1" : "0";

            } else if ("alarmt".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(8388608);
                    context.addUpdateFlag(524288);
                }
                context.getKContext().getBroker(BrokerType.SETTINGS);
                return AlarmHelper.getNextAlarm(context.getAppContext());

            } else if ("alarmd".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(8388608);
                    context.addUpdateFlag(524288);
                }
                context.getKContext().getBroker(BrokerType.SETTINGS);
                // alarmt returns the helper's next-alarm value as is, while alarmd returns its
                // date form, which the constructor's examples pass on to df and tf.
                return AlarmHelper.getNextAlarmDate(context.getAppContext());

            } else if ("vola".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(KUpdateFlags.FLAG_UPDATE_VOLUME);
                }
                // The VOLUME broker is cast to VolumeBroker and queried with the main stream type
                // of the alarm option; volr below does the same with the ringer option.
                VolumeBroker broker = (VolumeBroker) context.getKContext().getBroker(BrokerType.VOLUME);
                return broker.getVolume(VolumeStream.ALARM.getMainStreamType());

            } else if ("volr".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(KUpdateFlags.FLAG_UPDATE_VOLUME);
                }
                VolumeBroker broker = (VolumeBroker) context.getKContext().getBroker(BrokerType.VOLUME);
                return broker.getVolume(VolumeStream.RINGER.getMainStreamType());

            } else if ("boot".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(16);
                }
                // Boot time is the context's current time minus the milliseconds since boot, e.g.
                // a current time of 1,000,000,000 ms and an elapsed 3,600,000 ms give 999,996,400
                // ms, one hour earlier.
                return new DateTime(context.getKContext().getDateTime().getMillis() - SystemClock.elapsedRealtime());

            } else if ("land".equalsIgnoreCase(param)) {
                // Read from the application's current resource configuration without adding update
                // flags; any orientation other than landscape gives 0.
                return context.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;

            } else if ("locked".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(524288);
                }
                // Returns 0 while the render info carries the INTERACTIVE flag and 1 otherwise.
                return context.getKContext().getRenderInfo().hasFlag(KContext.RenderFlag.INTERACTIVE) ? 0 : 1;

            } else if ("model".equalsIgnoreCase(param)) {
                return android.os.Build.MODEL;

            } else if ("man".equalsIgnoreCase(param)) {
                return android.os.Build.MANUFACTURER;

            } else if ("build".equalsIgnoreCase(param)) {
                return android.os.Build.DISPLAY;

            } else if ("aver".equalsIgnoreCase(param)) {
                return Build.VERSION.RELEASE;

            } else if ("mindex".equalsIgnoreCase(param)) {
                if (context.hasFlags()) {
                    context.addUpdateFlag(16777216);
                }
                // The optional level says how many parents to climb and defaults to 0, meaning the
                // module found at "/." itself.
                int level = iterator.hasNext() ? parseIntArgument(iterator) : 0;
                RenderModule module = context.getKContext().getRenderModule("/.");
                
                // Climbs one parent per level, e.g. level 2 reaches the grandparent; if the chain
                // runs out first, module becomes null and the result is 0.
                while(level > 0 && module != null) {
                    level--;
                    module = module.getParent();
                }

                return module != null ? module.getIndex() : 0;
            } else if ("lnchpkg".equalsIgnoreCase(param)) {
                return LauncherUtils.getDefaultLauncherPkg(context.getAppContext());
            } else if ("lnchname".equalsIgnoreCase(param)) {
                String pkg = LauncherUtils.getDefaultLauncherPkg(context.getAppContext());
                // When the launcher package is null or "unknown", nothing is returned here, so
                // control falls through the pkg checks below and ends in the invalid-parameter
                // exception.
                if (pkg != null && !"unknown".equalsIgnoreCase(pkg)) {
                    return PackageHelper.getPackageAppName(context.getAppContext(), pkg);
                }
            }

            if ("pkgname".equalsIgnoreCase(param)) {
                // Without a second argument the package defaults to this application's own package
                // name; pkgver and pkgvern follow the same rule.
                String pkgName = iterator.hasNext() ? parseACIIArgument(iterator) : context.getAppContext().getPackageName();
                return PackageHelper.getPackageAppName(context.getAppContext(), pkgName);
            } else if ("pkgver".equalsIgnoreCase(param)) {
                String pkgName = iterator.hasNext() ? parseACIIArgument(iterator) : context.getAppContext().getPackageName();
                return PackageHelper.getVersionName(context.getAppContext(), pkgName);
            } else if ("pkgvern".equalsIgnoreCase(param)) {
                String pkgName = iterator.hasNext() ? parseACIIArgument(iterator) : context.getAppContext().getPackageName();
                return PackageHelper.getVersionCode(context.getAppContext(), pkgName);
            }
            // Reached for any unmatched keyword and for lnchname when no usable launcher package
            // was found.
            throw new FunctionException("Invalid system info parameter: " + param);

        } catch (NoSuchElementException e) {
            // Only NoSuchElementException is converted here; other exceptions from the brokers or
            // helpers propagate unchanged.
            throw new FunctionException("Invalid number of arguments");
        }
    }

}
