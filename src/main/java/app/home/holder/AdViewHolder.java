/*
 * Binds one advertisement row of a list. bind takes a map whose "data" entry is an ADConfig and
 * whose "path" entry is a base location. It loads the ad image into adImage with rounded corners
 * and stores the link and the image location as view tags. A click on adLayout reads both tags
 * back and hands them to BrowserOpener, so nothing opens until bind has run.
 */
package app.home.holder;

import android.view.View;
import android.widget.ImageView;

import app.prefs.BrowserOpener;
import app.prefs.DisplayUtil;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.ADConfig;
import com.dorlebex.wowmewear.R;

import java.util.HashMap;

public class AdViewHolder extends BaseHolder{

	public ImageView adImage;
	public View adLayout;
	public View topView;

	public AdViewHolder(View itemView) {
		super(itemView);

		adImage = itemView.findViewById(R.id.iv_image);
		context = itemView.getContext();
		adLayout = itemView.findViewById(R.id.layout_ad);
		topView = itemView.findViewById(R.id.top_view);
	
		// Clicks are routed through tags set in bind, and the handler does nothing until bind has
		// stored a String link on adLayout.
		adLayout.setOnClickListener(view -> onAdClick(view));
	}


	private void  onAdClick(View view){
		if (view.getTag() != null && view.getTag() instanceof String){

			// The image location comes from topView's tag, and the link comes from the clicked
			// view's tag.
			new BrowserOpener().openBrowser(context,(String) topView.getTag(), (String)view.getTag());
		}
	}


	@Override
	public <T> void bind(T data) {
		super.bind(data);

		HashMap<String, Object> value = (HashMap<String, Object>)data;


		if ( value!=null   && value.get("data")!=null){
			Object userInfoObj = value.get("data");


			ADConfig contextInfo = (ADConfig)userInfoObj;
			String path = (String) value.get("path");
			if (contextInfo != null){

				adLayout.setTag(contextInfo.getLink());

				if (!FormatUtils.isBlank(contextInfo.getImage())){
					// The corner radius is 10dp converted to pixels for the application's display.
					RequestOptions option = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10,  HitFitApplication.getInstance())));

					// Image values containing "http" are used as given. Any other value is joined
					// to path, so path "/ads" with image "a.png" loads "/ads/a.png".
					if (contextInfo.getImage().contains("http")){
						topView.setTag( contextInfo.getImage());
						Glide.with(context).load(contextInfo.getImage()).apply(option).into(adImage);
					}else {
						topView.setTag( path + "/" +contextInfo.getImage());
						Glide.with(context).load(path + "/" +contextInfo.getImage()).apply(option).into(adImage);
					}
				}
			}
		}
	}

	@Override
	public View getItemView() {
		return itemView;
	}

}
