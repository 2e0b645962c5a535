/*
 * Drives the home screen header: a date label, the user's avatar, a sync-status icon, a three-dot
 * page indicator and an auto-scrolling banner of stat cards. The constructor finds the views,
 * wires clicks that report a HeadDataType value to the SleepListener, and sets the sync icon from
 * the current BLE connection. bind takes a map with optional "date" and "data" (TopConfig)
 * entries, and once a TopConfig is held it redraws the date, the avatar and the banner. Colors for
 * the date, indicator and avatar ring come from the first entry of the TopConfig list, with fixed
 * defaults when those values are absent.
 */
package app.home.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.ble.BleController;
import app.data.DataManager;
import app.home.ThreeBannerAdapter;
import app.layout.HomeModuleHelper;
import app.listener.SleepListener;
import app.prefs.DisplayUtil;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.GlideImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.daily.DailyDataActivity;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack.IndicatorView;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.main.skin.view.ThreeIndicatorView;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HomeHeaderViewHolder extends BaseHolder {



	public BannerViewPager banner;
	public ImageView personalIcon;
	public View syncLayout;
	public ImageView syncIcon;
	public TextView dateText;
	public TextView dateLine;
	public IndicatorView indicator;
	public Context context2;

	/**
	 * Holds the ISO date string, which starts at today and is replaced by bind. The date label,
	 * the stat cards and the banner click all read it.
	 */
	public String date;
	public Lifecycle lifecycle;
	/**
	 * Holds the skin configuration from the last bind that supplied one. A later bind without
	 * "data" keeps it, so the views stay styled from the previous config.
	 */
	public TopConfig data;
	/**
	 * Created on the first setupBanner and reused afterwards, so later calls only refresh the
	 * pages.
	 */
	public ThreeBannerAdapter bannerAdapter;

	@Override
	public View getItemView() {
		return itemView;
	}
	public HomeHeaderViewHolder(View itemView, Context context, SleepListener sleepListener , Lifecycle lifecycle ) {
		super(itemView);

		context2 = context;
		date= DateTimeUtils.currentIsoDate();
		this.lifecycle = lifecycle;


		banner = itemView.findViewById(R.id.banner_view);
		personalIcon= itemView.findViewById(R.id.iv_personal);
		syncLayout= itemView.findViewById(R.id.layout_sync_show);
		syncIcon= itemView.findViewById(R.id.iv_sync_show);
		dateText= itemView.findViewById(R.id.tv_date);
		dateLine= itemView.findViewById(R.id.tv_date_line);
		indicator= itemView.findViewById(R.id.view_indicator);


		personalIcon.setOnClickListener(v -> onPersonalIconClick(sleepListener, v));
		dateText.setOnClickListener(v -> onDateClick(sleepListener, v));
		syncLayout.setOnClickListener(v -> onSyncClick(sleepListener, v));


		// A connected device shows state 0, otherwise state 2. data is still null here, so state 2
		// uses the default color.
		if (BleController.getInstance().isBleConnected()) {
			updateState(0);
		} else {
			updateState(2);
		}

		// Sets an initial white shape behind the avatar; bindPersonalInfo later replaces this
		// background with a tinted one.
		personalIcon.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(context,40f), 1,0 ,
				context2.getResources().getColor(R.color.color_white)));
	}

	@Override
	public <T> void bind(T data) {

		HashMap<String, Object> value = (HashMap<String, Object>)data;


		// Both entries are optional. Nothing is redrawn until some bind has supplied a TopConfig.
		if ( value!=null  && value.get("date")!=null){
			date = (String)value.get("date");
		}


		if ( value!=null  && value.get("data")!=null){
			Object userInfoObj = value.get("data");

			this.data = (TopConfig) userInfoObj;
		}


		if (this.data != null){


			// bindPersonalInfo also calls updateDateText, so the date label is drawn twice per
			// bind.
			updateDateText();
			bindPersonalInfo();
			setupBanner();
		}

	}

	@Override
	public  void updateState(int state){
		// The constructor sets context2 before it first calls this method.
		if (context2 == null) return;
		syncLayout.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(context2,2), DensityUtils.dp2px(context2,22),0,
				SkinCompatResources.getColor(context2,R.color.main_sync_bg_color_solid)
				, SkinCompatResources.getColor(context2,R.color.main_sync_bg_color)));
		// The default tint is used only by state 2, when the config's first list entry has no
		// first color. A configured value must be a string that Color.parseColor accepts, or
		// parsing throws here.
		int color = Color.parseColor("#FE3481");
		// Resetting to transparent on each call keeps the colored background set by state 2 from
		// carrying into the other states.
		syncIcon.setBackgroundColor(Color.parseColor("#00000000"));
		if (this.data != null && data.getList() != null && data.getList().size()>0 &&
				data.getList().get(0)!= null &&
				data.getList().get(0).getColor() != null &&
				data.getList().get(0).getColor().size() > 0 &&
				!FormatUtils.isBlank(data.getList().get(0).getColor().get(0))
		){

			color = Color.parseColor(data.getList().get(0).getColor().get(0));
		}
		// States 0 and 2 load a static drawable with 20dp rounded corners, and states 1 and 3 both
		// play the same rounded "main_sync" GIF. Any other value only resets the backgrounds.
		if (state == 0) {
			RequestOptions option = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));

			Glide.with(HitFitApplication.getInstance()).load(R.drawable.main_sync_connect).apply(option).into(syncIcon);
		} else if (state == 1) {
			GlideImageLoader glideImageLoader = new GlideImageLoader();
			glideImageLoader.loadRoundedGif(HitFitApplication.getInstance(), glideImageLoader.getDrawableId("main_sync", context2), syncIcon);
		} else if (state == 2) {
			RequestOptions option = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));

			Glide.with(HitFitApplication.getInstance()).load(R.drawable.show_disconnect).apply(option).into(syncIcon);
			syncIcon.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(context2,  16), 0,0,
					color));
		} else if (state == 3) {
			GlideImageLoader glideImageLoader = new GlideImageLoader();
			glideImageLoader.loadRoundedGif(HitFitApplication.getInstance(), glideImageLoader.getDrawableId("main_sync", context2), syncIcon);
		}
	}


	public final void setupBanner() {

		// Stat cards are rebuilt for the current date on every call, so a new date from bind
		// changes the banner content.
		HomeModuleHelper homeModuleHelper = new HomeModuleHelper(date);
		List cardUiList = homeModuleHelper.buildHomeStatCards(HitFitApplication.getInstance(), date);


		// The first call configures the pager once: lifecycle binding, the built-in indicator
		// hidden in favour of a ThreeIndicatorView that forwards page changes to indicator, a
		// 10-second autoscroll and click handling. The adapter keeps the TopConfig from this first
		// call, and later calls only swap the card list.
		if (bannerAdapter == null) {
			bannerAdapter= new ThreeBannerAdapter(data);
			banner
					.setIndicatorSlideMode(4)
					.setIndicatorView(new ThreeIndicatorView(context2, position -> setIndicatorPosition(position)))
					.setLifecycleRegistry(lifecycle)
					.setPageMargin(0)
					.setIndicatorVisibility(View.GONE)
					.setRevealWidth(0)
					.setAdapter(bannerAdapter)
					.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
						@Override
						public void onPageClick(View clickedView, int position) {
							// Opens the daily detail screen with the page index as DAILY_TYPE and
							// the date field as it stands at click time.
							Intent intent = new Intent(context2, DailyDataActivity.class);
							intent.putExtra("DAILY_TYPE",position);
							intent.putExtra("DAILY_DATE",date);
							context2.startActivity(intent);
						}
					})
					.setInterval(10000)
					.create(cardUiList);
		} else {
			banner.refreshData(cardUiList);
		}
	}

	public final void bindPersonalInfo() {

		updateDateText();
		// The defaults apply when any link in the config chain is missing. Each try block swallows
		// null, index and parse exceptions, so one bad value falls back to its default instead of
		// failing the bind.
		int color2 = Color.parseColor("#FFFFFF");
		String tintColor = "#FFB800";
		if (data != null){
			try {
				if (!FormatUtils.isBlank(data.getList().get(0).getFont().get(0).getColor())){

					color2 = Color.parseColor(data.getList().get(0).getFont().get(0).getColor());
				}
			}catch (Exception exception){
			}

			try {
				if (!FormatUtils.isBlank(data.getList().get(0).getTintColor())){
					tintColor = data.getList().get(0).getTintColor();
				}
			}catch (Exception exception){

			}
		}

		indicator.setCurrent(0);
		// The indicator always has three dots, all in the font color, and resets to the first dot
		// on each bind.
		indicator.setCountAndColors(3,new int[]{color2,color2,color2});


		personalIcon.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(context2,2.5f), DensityUtils.dp2px(context2,22),0,
				SkinCompatResources.getColor(context2,R.color.theme_bg_color), Color.parseColor(tintColor)));

		// With no current user, the avatar keeps only its tinted background. With an empty icon
		// URL, a default avatar chosen by gender is shown instead.
		User user = DataManager.getInstance().getCurrentUser();
		if (user == null) return;
		if (TextUtils.isEmpty(user.getIconUrl())) {
			loadUserIcon(user);
			return;
		}
		RequestOptions option = RequestOptions.bitmapTransform(new CircleCrop());

		String filePath = user.getIconUrl();
		// A local copy is used when its file exists; otherwise the remote URL is loaded. Either
		// image is cropped to a circle.
		if (user.getLocalIconUrl() != null && new File(user.getLocalIconUrl()).exists())
			filePath = user.getLocalIconUrl();

		Glide.with(HitFitApplication.getInstance()).load(filePath).apply(option).into(personalIcon);
	}

	public final void loadUserIcon(User user){
		// Skips loading when there is no user or no context.
		if (user == null || context2==null)return;
		AvatarLoader.loadHeadAvatar(user.isGender(),context2,personalIcon);
	}

	public  void updateDateText(){
		// Parses the ISO date to milliseconds and reformats it as month and day. The divider line
		// below the date takes the same color as the text, white unless the config's first font
		// color parses.
		dateText.setText(DateTimeUtils.formatMillis(DateTimeUtils.parseIsoDateMillis(date), "MM / dd"));
		int color = Color.parseColor("#FFFFFF");
		try {
			if (this.data != null){
				if (!FormatUtils.isBlank(this.data.getList().get(0).getFont().get(0).getColor())){
					color = Color.parseColor(this.data.getList().get(0).getFont().get(0).getColor());
				}
			}
		}catch (Exception exception){
		}
		dateText.setTextColor(color);
		dateLine.setBackgroundColor(color);
	}
	private void setIndicatorPosition(int postion){
		indicator.setCurrent(postion);
	}
	/**
	 * Each click handler forwards only a HeadDataType code, and a null listener makes the click do
	 * nothing.
	 */
	public static void onPersonalIconClick(SleepListener sleepListener, View view){

		if (sleepListener != null){
			sleepListener.onStatus(HeadDataType.PERSONAL_ICON.value());
		}
	}

	public static void onDateClick(SleepListener sleepListener,View view){
		if (sleepListener != null){
			sleepListener.onStatus(HeadDataType.DATE_TEXT.value());
		}
	}

	public static void onSyncClick(SleepListener sleepListener,View view){
		if (sleepListener != null){
			sleepListener.onStatus(HeadDataType.SYNC_ICON.value());
		}
	}
}
