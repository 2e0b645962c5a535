/*
 * Binds a list of SportListItem records to workout rows in a RecyclerView and routes row taps and
 * delete taps to an OnSportItemListener. Sport types that hasStepData accepts get view type 1, a
 * full layout with a main value and three bottom figures. Every other type gets view type 2, a
 * single-value layout wrapped in SingleSportViewHolder. onBindViewHolder tells the two apart by
 * holder class, so it relies on onCreateViewHolder pairing each layout with its holder class. Both
 * branches format the name, date and duration the same way and pick the main value by sport type.
 */
package app.sport.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.sport.entity.SportType;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import skin.support.content.res.SkinCompatResources;

import model.SportListItem;

import listener.OnSportItemListener;

public class SportListAdapter extends RecyclerView.Adapter<SportListAdapter.SportViewHolder> {

    public Context context;
    /**
     * Rows in display order; must not be null, since getItemCount calls size on it directly.
     */
    public List<SportListItem> items;
    /**
     * Receives onClickItem with id and sport type for a row tap, and delete with the id for a
     * delete tap.
     */
    public OnSportItemListener listener;

    public SportListAdapter(Context context, List<SportListItem> items, OnSportItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public SportListAdapter.SportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SportViewHolder holder;
        // Only view type 1 gets the full layout; any other value, including 2, falls to the single
        // layout.
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sport_list, parent, false);
            holder = new SportViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sport_list_sigle, parent, false);
            // SingleSportViewHolder extends SportViewHolder, so the base constructor also runs its
            // lookups against the single layout and the bind code can use the base fields for
            // both.
            holder = new SingleSportViewHolder(view);
        }
        return holder;
    }

    /**
     * Decides which layout a row gets. SportType.valueOf first maps the stored int, and the seven
     * listed types return true while all others return false.
     */
    public boolean hasStepData(int sportTypeValue) {
        boolean hasStep = false;
        SportType sportType = SportType.valueOf(sportTypeValue);
        switch (sportType) {
            case WALK:
            case PHONE_SPORT:
            case RUN:
            case HIKE:
            case TRAIL_RUN:
            case RUN_INDOOR:
            case TREADMILL:
                hasStep = true;
                break;
            default:
                break;
        }
        return hasStep;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value must match onCreateViewHolder, which inflates the full layout only
        // for 1.
        if (hasStepData(items.get(position).getSportType())) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(SportListAdapter.SportViewHolder holder, int position) {
        // Holders built for view type 1 take this branch; SingleSportViewHolder takes the branch
        // below.
        if (!(holder instanceof SingleSportViewHolder)) {
            SportListItem item = items.get(position);

            // Phone sport rows show the stored name as is, even when blank; other types fall back
            // to the sport type's default name when the stored name is blank.
            if (item.getSportType() == SportType.PHONE_SPORT.value()) {
                holder.nameText.setText(item.getName());
            } else if (FormatUtils.isBlank(item.getName())) {
                holder.nameText.setText(FormatUtils.getSportName(item.getSportType()));
            } else {
                holder.nameText.setText(item.getName());
            }

            // Start time is stored in seconds, so it is multiplied by 1000L in long arithmetic
            // before the local-to-UTC shift and the month-day-time format. The duration is
            // formatted as hours, minutes and seconds, and the two are joined with four spaces.
            String date = DateTimeUtils.formatMonthDayTime(DateTimeUtils.localToUtcMillis(1000L * item.getStartTime()));
            String time = DateTimeUtils.formatSecondsHms(item.getDuration());
            holder.timeText.setText(date + "    " + time);

            // The delete button background is rebuilt on every bind from the skin's delete_alert
            // color, so a skin change appears on the next bind.
            holder.deleteText.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(context, 22), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));

            SportType sportType = SportType.valueOf(item.getSportType());

            // Marks the record's source with a watch icon or a phone icon, and both are then
            // tinted with the skin's theme_text_color2.
            if (item.isFromWatch()) {
                holder.dataTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_from_watch));
            } else {
                holder.dataTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_from_phone));
            }
            holder.dataTypeIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color2));

            // Each case sets the visibility it needs because RecyclerView reuses type-1 holders
            // across every step-tracking type. Phone sport hides the heart rate pair, so walk and
            // running rows set it back to VISIBLE.
            switch (sportType) {
                case WALK:
                    // Walking leads with the step count and puts distance, heart rate and calories
                    // along the bottom.
                    holder.valueText.setText(FormatUtils.formatWithCommas(item.getSteps()));
                    holder.unitText.setText(context.getResources().getString(R.string.unit_steps));

                    // Distance is divided by 1000 before unit conversion, e.g. 5234 becomes 5.234,
                    // then formatted to two decimals with ROUND_DOWN and the #,###.00 pattern.
                    holder.bottomLeftText.setText(FormatUtils.formatDecimal(2, UnitConverter.convertToImperial(item.getDistance() / 1000.0f, 7), RoundType.ROUND_DOWN, "#,###.00"));
                    holder.bottomLeftUnitText.setText(UnitConverter.getDistanceUnitName());

                    // Calories are cast to int before grouping, so 312.9 shows as 312.
                    holder.bottomRightText.setText(String.valueOf(FormatUtils.formatWithCommas((int)item.getCalories())));
                    holder.bottomRightUnitText.setText(context.getResources().getString(R.string.unit_kcal));

                    holder.bottomCenterText.setText(String.valueOf(item.getHeartRate()));
                    holder.bottomCenterUnitText.setText(context.getResources().getString(R.string.unit_bpm));

                    holder.bottomCenterText.setVisibility(View.VISIBLE);
                    holder.bottomCenterUnitText.setVisibility(View.VISIBLE);
                    break;
                case PHONE_SPORT:
                    // Phone sport shows -- instead of 0 for a zero step count, distance or calorie
                    // value.
                    if (item.getSteps() == 0) {
                        holder.valueText.setText("--");
                    } else {
                        holder.valueText.setText(FormatUtils.formatWithCommas(item.getSteps()));
                    }
                    holder.unitText.setText(context.getResources().getString(R.string.unit_steps));

                    if (item.getDistance() == 0f) {
                        holder.bottomLeftText.setText("--");
                    } else {
                        holder.bottomLeftText.setText(FormatUtils.formatDecimal(2, UnitConverter.convertToImperial(item.getDistance() / 1000.0f, 7), RoundType.ROUND_DOWN, "#,###.00"));
                    }
                    holder.bottomLeftUnitText.setText(UnitConverter.getDistanceUnitName());
                    if (item.getCalories() == 0f) {
                        holder.bottomRightText.setText("--");
                    } else {
                        holder.bottomRightText.setText(String.valueOf(FormatUtils.formatWithCommas((int)item.getCalories())));
                    }
                    holder.bottomRightUnitText.setText(context.getResources().getString(R.string.unit_kcal));
                    // Heart rate text is still set here, though the pair is hidden just below.
                    holder.bottomCenterText.setText(String.valueOf(item.getHeartRate()));
                    holder.bottomCenterUnitText.setText(context.getResources().getString(R.string.unit_bpm));
                    // INVISIBLE keeps the heart rate pair's space in the layout, unlike GONE, so
                    // the left and right figures stay in place.
                    holder.bottomCenterText.setVisibility(View.INVISIBLE);
                    holder.bottomCenterUnitText.setVisibility(View.INVISIBLE);
                    break;
                case RUN:
                case HIKE:
                case TRAIL_RUN:
                case RUN_INDOOR:
                case TREADMILL:
                    // Running-type rows lead with distance, using the same divide-by-1000 and
                    // two-decimal format, and move steps to the bottom left.
                    holder.valueText.setText(FormatUtils.formatDecimal(2, UnitConverter.convertToImperial(item.getDistance() / 1000.0f, 7), RoundType.ROUND_DOWN, "#,###.00"));
                    holder.unitText.setText(UnitConverter.getDistanceUnitName());

                    holder.bottomLeftText.setText(FormatUtils.formatWithCommas(item.getSteps()));
                    holder.bottomLeftUnitText.setText(context.getResources().getString(R.string.unit_steps));

                    holder.bottomRightText.setText(FormatUtils.formatWithCommas((int)item.getCalories()));
                    holder.bottomRightUnitText.setText(context.getResources().getString(R.string.unit_kcal));

                    holder.bottomCenterText.setText(String.valueOf(item.getHeartRate()));
                    holder.bottomCenterUnitText.setText(context.getResources().getString(R.string.unit_bpm));

                    holder.bottomCenterText.setVisibility(View.VISIBLE);
                    holder.bottomCenterUnitText.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Fallback for any other type: calories alone as the main value, with all six
                    // bottom views collapsed.
                    holder.valueText.setText(String.valueOf(FormatUtils.formatWithCommas((int)item.getCalories())));
                    holder.unitText.setText(context.getResources().getString(R.string.unit_kcal));

                    holder.bottomLeftText.setVisibility(View.GONE);
                    holder.bottomLeftUnitText.setVisibility(View.GONE);
                    holder.bottomRightText.setVisibility(View.GONE);
                    holder.bottomRightUnitText.setVisibility(View.GONE);
                    holder.bottomCenterText.setVisibility(View.GONE);
                    holder.bottomCenterUnitText.setVisibility(View.GONE);
                    break;
            }

            // The icon comes from getSportIcon's raw type code and resolves through the skin
            // library, so it follows the active skin.
            holder.iconView.setImageDrawable(SkinCompatResources.getDrawable(context, getSportIcon(item.getSportType())));
            // Content and icon backgrounds are rebuilt from skin colors on every bind, like the
            // delete background above.
            holder.contentLayout.setBackground(DrawableUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 10), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.translate_color)));
            holder.iconLayout.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(context, 10), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

            // The click listener reads the item back from the tag rather than capturing it, so it
            // reports whichever item the reused view currently shows.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SportListItem sportListItem = (SportListItem)view.getTag();
                    // Passes the id and sport type so the listener can open the matching record.
                    listener.onClickItem(sportListItem.getId(), sportListItem.getSportType());
                }
            });

            // The id is stored on the delete view; onDeleteSport casts it back to Long, so this
            // tag must stay a Long.
            holder.deleteLayout.setTag(item.getId());
            holder.deleteLayout.setOnClickListener(view -> onDeleteSport(view));
        } else if (holder instanceof SingleSportViewHolder){
            // The single layout has no bottom row; name, date and duration, source icon, main
            // value, icons and tap handling are bound as in the full branch.
            SportListItem item = items.get(position);

            if (item.getSportType() == SportType.PHONE_SPORT.value()) {
                holder.nameText.setText(item.getName());
            } else if (FormatUtils.isBlank(item.getName())) {
                holder.nameText.setText(FormatUtils.getSportName(item.getSportType()));
            } else {
                holder.nameText.setText(item.getName());
            }

            String date = DateTimeUtils.formatMonthDayTime(DateTimeUtils.localToUtcMillis(1000L * item.getStartTime()));
            String time = DateTimeUtils.formatSecondsHms(item.getDuration());
            holder.timeText.setText(date + "    " + time);

            holder.deleteText.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(context, 22), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));

            SportType sportType = SportType.valueOf(item.getSportType());

            if (item.isFromWatch()) {
                holder.dataTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_from_watch));
            } else {
                holder.dataTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_from_phone));
            }
            holder.dataTypeIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color2));


            // Same main-value choice as the full layout: steps, distance or calories by sport
            // type.
            switch (sportType) {
                case WALK:
                    holder.valueText.setText(FormatUtils.formatWithCommas(item.getSteps()));
                    holder.unitText.setText(context.getResources().getString(R.string.unit_steps));

                    holder.bottomLeftText.setText(FormatUtils.formatDecimal(2, UnitConverter.convertToImperial(item.getDistance() / 1000.0f, 7), RoundType.ROUND_DOWN, "#,###.00"));
                    break;
                case RUN:
                case HIKE:
                case TRAIL_RUN:
                case RUN_INDOOR:
                case TREADMILL:
                    holder.valueText.setText(FormatUtils.formatDecimal(2, UnitConverter.convertToImperial(item.getDistance() / 1000.0f, 7), RoundType.ROUND_DOWN, "#,###.00"));
                    holder.unitText.setText(UnitConverter.getDistanceUnitName());
                    break;
                default:
                    // Since this layout is created only for types hasStepData rejects, this
                    // default sets calories as the sole value.
                    holder.valueText.setText(String.valueOf(FormatUtils.formatWithCommas((int)item.getCalories())));
                    holder.unitText.setText(context.getResources().getString(R.string.unit_kcal));
                    break;
            }

            holder.iconView.setImageDrawable(SkinCompatResources.getDrawable(context, getSportIcon(item.getSportType())));
            holder.contentLayout.setBackground(DrawableUtils.createShape(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 10), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.translate_color)));
            holder.iconLayout.setBackground(DrawableUtils.createShape(0, DensityUtils.dpToPx(context, 10), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

            // Tap and delete handling mirror the full branch, with the item and id stored as tags.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SportListItem sportListItem = (SportListItem)view.getTag();
                    listener.onClickItem(sportListItem.getId(), sportListItem.getSportType());
                }
            });

            holder.deleteLayout.setTag(item.getId());
            holder.deleteLayout.setOnClickListener(view -> onDeleteSingleSport(view));
        }
    }

    /**
     * Both delete handlers forward the tagged id to listener.delete; the adapter does not remove
     * the item from items or notify itself, so that is left to the listener side.
     */
    private void onDeleteSport(View view) {
        listener.delete((Long)view.getTag());
    }

    private void onDeleteSingleSport(View view) {
        listener.delete((Long)view.getTag());
    }

    /**
     * Maps a raw sport type code to its drawable. Codes without a case, such as 9, 10 or 16, keep
     * other_icon. Codes 4 and 14 share the indoor icon, and 23 and 25 share the indoor cycle icon.
     */
    public final int getSportIcon(int sportType) {
        int icon = R.drawable.other_icon;
        switch (sportType) {
            case 0:
                icon = R.drawable.walk_icon;
                break;
            case 1:
                icon = R.drawable.run_icon;
                break;
            case 2:
                icon = R.drawable.bike_icon;
                break;
            case 3:
                icon = R.drawable.hike_icon;
                break;
            case 5:
                icon = R.drawable.outdoor_icon;
                break;
            case 11:
                icon = R.drawable.elliptical_icon;
                break;
            case 4:
            case 14:
                icon = R.drawable.indoor_icon;
                break;
            case 6:
                icon = R.drawable.basketball_type_icon;
                break;
            case 7:
                icon = R.drawable.tennis_type_icon;
                break;
            case 8:
                icon = R.drawable.badminton_type_icon;
                break;
            case 12:
                icon = R.drawable.yoga_icon;
                break;
            case 13:
                icon = R.drawable.football_icon;
                break;
            case 15:
                icon = R.drawable.fitness_icon;
                break;
            case 17:
                icon = R.drawable.rope_icon;
                break;
            case 18:
                icon = R.drawable.swim_icon;
                break;
            case 19:
                icon = R.drawable.base_icon;
                break;
            case 20:
                icon = R.drawable.free_sport;
                break;
            case 21:
                icon = R.drawable.sport_cricket;
                break;
            case 22:
                icon = R.drawable.sport_rowing_machine;
                break;
            case 23:
            case 25:
                icon = R.drawable.sport_indoor_cycle;
                break;
            case 24:
                icon = R.drawable.sport_hiit;
                break;
            case 26:
                icon = R.drawable.sport_dance;
                break;
            case 27:
                icon = R.drawable.sport_pilates;
                break;
            default:
                break;
        }
        return icon;
    }

    @Override
    public int getItemCount() {
        // Unlike PaceListAdapter there is no null check, so items must be set before the list is
        // shown.
        return items.size();
    }

    /**
     * Holds every view of the full row layout, each looked up once by id when the holder is
     * created.
     */
    public static class SportViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView valueText;
        public TextView unitText;

        public TextView deleteText;
        public ImageView iconView;
        public ImageView dataTypeIcon;
        public ConstraintLayout iconLayout;
        public ConstraintLayout contentLayout;

        public TextView bottomLeftText;
        public TextView bottomLeftUnitText;
        public TextView bottomCenterText;
        public TextView bottomCenterUnitText;
        public TextView bottomRightText;
        public TextView bottomRightUnitText;

        public View deleteLayout;

        public SportViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_sport_name);
            timeText = itemView.findViewById(R.id.tv_sport_time);
            iconLayout = itemView.findViewById(R.id.layout_sport_icon);
            iconView = itemView.findViewById(R.id.iv_icon);
            valueText = itemView.findViewById(R.id.tv_value);
            unitText = itemView.findViewById(R.id.tv_unit);
            bottomLeftText = itemView.findViewById(R.id.tv_bottom_left);
            bottomLeftUnitText = itemView.findViewById(R.id.tv_bottom_left_unit);
            bottomCenterText = itemView.findViewById(R.id.tv_bottom_center);
            bottomCenterUnitText = itemView.findViewById(R.id.tv_bottom_center_unit);
            bottomRightText = itemView.findViewById(R.id.tv_bottom_right);
            bottomRightUnitText = itemView.findViewById(R.id.tv_bottom_right_unit);
            contentLayout = itemView.findViewById(R.id.layout_content);
            deleteText = itemView.findViewById(R.id.tv_delete);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
            dataTypeIcon = itemView.findViewById(R.id.iv_data_type);
        }
    }

    /**
     * Adds a second set of fields that look up the same ids as the base constructor, so each pair
     * points at the same view. The bind code uses only the base fields.
     */
    public static class SingleSportViewHolder extends SportViewHolder {
        public TextView nameText2;
        public TextView timeText2;

        public ConstraintLayout iconLayout2;
        public ImageView iconView2;

        public TextView valueText2;
        public TextView unitText2;

        public ConstraintLayout contentLayout10;

        public TextView deleteText2;
        public View deleteLayout2;
        public ImageView dataTypeIcon2;

        public SingleSportViewHolder(View itemView) {
            super(itemView);
            nameText2 = itemView.findViewById(R.id.tv_sport_name);
            timeText2 = itemView.findViewById(R.id.tv_sport_time);
            iconLayout2 = itemView.findViewById(R.id.layout_sport_icon);
            iconView2 = itemView.findViewById(R.id.iv_icon);
            valueText2 = itemView.findViewById(R.id.tv_value);
            unitText2 = itemView.findViewById(R.id.tv_unit);
            contentLayout10 = itemView.findViewById(R.id.layout_content);
            deleteText2 = itemView.findViewById(R.id.tv_delete);
            deleteLayout2 = itemView.findViewById(R.id.layout_delete);
            dataTypeIcon2 = itemView.findViewById(R.id.iv_data_type);
        }
    }
}
