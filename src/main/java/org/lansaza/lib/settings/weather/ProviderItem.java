/*
 * Base for the rows in the weather provider list. It binds a title, a generated summary, a radio
 * button and an optional clickable icon into one shared layout. Subclasses only answer capability
 * queries: title, forecast days, hourly count and step, rain flags, extra info and icon. From
 * these, getSummary builds one readable line. The checked state is fixed at construction, so a row
 * whose state changes has to be rebuilt.
 */
package org.lansaza.lib.settings.weather;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.IdGenerator;

public abstract class ProviderItem extends AbstractItem<ProviderItem, ProviderItem.ViewHolder> {
    /**
     * The field is static, so every subclass reports the same view type. All provider rows can
     * therefore reuse one another's view holders.
     */
    private static final int typeId = IdGenerator.nextId();

    private final boolean selected;
    /**
     * This can be null. It is used only when getIcon() returns an icon.
     */
    private View.OnClickListener iconClickListener;

    public ProviderItem(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns this, so the call can be chained right after the constructor.
     */
    public ProviderItem withIconClickListener(View.OnClickListener listener) {
        this.iconClickListener = listener;
        return this;
    }

    @Override
    public int getType() {
        return typeId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kw_setting_weather_provider_item;
    }

    @Override
    public final void bindView(@NonNull ViewHolder holder, @NonNull List<Object> payloads) {
        super.bindView(holder, payloads);
        Context ctx = holder.itemView.getContext();

        holder.mTitle.setText(getTitle(ctx));
        holder.mSummary.setText(getSummary(ctx));
        holder.mRadioButton.setChecked(isChecked());

        // getIcon() runs twice here. A subclass whose answer can change between calls, such as one
        // based on selection, should give the same result both times.
        if (getIcon() != null) {
            holder.mIcon.setVisibility(View.VISIBLE);
            holder.mIcon.setIcon(new IconicsDrawable(ctx, getIcon()));
            holder.mIcon.setOnClickListener(iconClickListener);
        } else {
            // The recycled holder may have shown an icon for another row. It is hidden and its
            // click listener cleared so the old listener does not fire.
            holder.mIcon.setVisibility(View.GONE);
            holder.mIcon.setOnClickListener(null);
            holder.mIcon.setOnClickListener(null);
        }
    }

    public boolean isChecked() {
        return this.selected;
    }

    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    /**
     * Example: with "Forecast", "days", 5 days, hourly 48 with step 3 "hours", and chance of rain,
     * this builds "Forecast: 5 days, Hourly: 48/3 hours, Chance of rain". Lowercasing and
     * capitalising the first letter give "Forecast: 5 days, hourly: 48/3 hours, chance of rain".
     * Plugin extra info is lowercased as well.
     */
    protected final String getSummary(@NonNull Context context) {
        String summary = String.format("%s: %d %s",
                context.getString(R.string.editor_settings_weather_forecast),
                getForecastDays(),
                context.getString(R.string.editor_settings_weather_days)
        );
        String[] details = getDetails(context);
        if (details.length > 0) {
            summary += ", " + StringUtils.join(details, ", ");
        }
        summary = StringUtils.lowerCase(summary);
        // charAt(0) cannot fail here, because the formatted text always contains at least ": ".
        summary = Character.toUpperCase(summary.charAt(0)) + summary.substring(1);

        return summary;
    }

    @NonNull
    private String[] getDetails(@NonNull Context context) {
        List<String> details = new ArrayList<>();
        // The hourly detail appears only for a positive hourly count. It is always listed first,
        // then chance of rain, precipitations and extra info.
        if (getHourlyForecast() > 0) {
            details.add(String.format("%s: %d/%d %s",
                    context.getString(R.string.editor_settings_weather_forecast_hourly),
                    getHourlyForecast(),
                    getHourlyStep(),
                    context.getString(R.string.editor_settings_weather_hours)
            ));
        }
        if (hasChanceOfRain()) {
            details.add(context.getString(R.string.editor_settings_weather_chance_of_rain));
        }
        if (hasPrecipitations()) {
            details.add(context.getString(R.string.editor_settings_weather_precipitations));
        }
        // StringUtils.isEmpty counts both null and "" as empty, so either kind of extra info adds
        // no detail.
        if (!StringUtils.isEmpty(getExtraInfo())) {
            details.add(getExtraInfo());
        }
        String[] result = new String[details.size()];
        return details.toArray(result);
    }

    protected abstract String getTitle(@NonNull Context context);
    protected abstract int getForecastDays();
    protected abstract boolean hasChanceOfRain();
    protected abstract boolean hasPrecipitations();
    protected abstract int getHourlyForecast();
    protected abstract int getHourlyStep();
    protected abstract String getExtraInfo();
    @Nullable
    protected abstract IIcon getIcon();

    /**
     * Looks up the row's four views once per inflated layout, so rebinding does not search the
     * view tree again.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected IconicsImageView mIcon;
        protected TextView mTitle;
        protected TextView mSummary;
        protected RadioButton mRadioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = (IconicsImageView) itemView.findViewById(R.id.icon);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mSummary = (TextView) itemView.findViewById(R.id.summary);
            mRadioButton = (RadioButton) itemView.findViewById(R.id.selected);
        }
    }
}
