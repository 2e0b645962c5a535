/*
 * Binds welcome-screen banner pages. Each ValueHolder item is shown either from a drawable
 * resource id or from an image URL loaded with Glide, and the code chooses which of the layout's
 * two image views is visible.
 */
package app.account;

import android.content.Context;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.pair.ValueHolder;
import app.settings.ThemeInfo;
import app.util2.DensityUtils;
import app.util2.FormatUtils;

public class WelcomeBannerAdapter extends BaseBannerAdapter<ValueHolder> {
   private ThemeInfo imageLoader;
   private Context context;

   public WelcomeBannerAdapter(Context context) {
      this.imageLoader = null;
      this.context = context;
   }

   @Override
   protected void bindData(BaseViewHolder<ValueHolder> holder, ValueHolder item, int position, int pageSize) {
      ImageView pagerImage = (ImageView)holder.itemView.findViewById(R.id.iv_img);
      ImageView pagerGif = (ImageView)holder.itemView.findViewById(R.id.iv_img2);
      CardView cardView = (CardView)holder.itemView.findViewById(R.id.layout);
      // A nonzero value is treated as a resource id and loaded into iv_img2, and the label is
      // ignored. Here 0 is View.VISIBLE and 8 is View.GONE.
      if (item.getValue() != 0) {
         pagerGif.setVisibility(0);
         pagerImage.setVisibility(8);
         cardView.setVisibility(8);
         Glide.with(this.context).load(item.getValue()).into(pagerGif);
      } else {
         // A blank label, or one without .gif in it, is loaded as a plain image into iv_img2 with
         // the login_1 placeholder.
         if (FormatUtils.isBlank(item.getLabel()) || !item.getLabel().contains(".gif")) {
            pagerGif.setVisibility(0);
            pagerImage.setVisibility(8);
            cardView.setVisibility(8);
            RequestBuilder<?> requestBuilder = Glide.with(this.context).load(item.getLabel()).placeholder(R.drawable.login_1);
            ((RequestBuilder<?>)requestBuilder).into(pagerGif);
            return;
         }

         // Labels containing .gif are decoded as animations into iv_img. That view is shown inside
         // the card, whose corners are rounded to 20 dp converted to pixels.
         pagerGif.setVisibility(8);
         pagerImage.setVisibility(0);
         cardView.setVisibility(0);
         RequestBuilder<?> requestBuilder = Glide.with(this.context).asGif().load(item.getLabel()).placeholder(R.drawable.login_1);
         ((RequestBuilder<?>)requestBuilder).into(pagerImage);
         cardView.setRadius(DensityUtils.dpToPx(this.context, 20.0F));
      }

   }

   @Override
   protected int getLayoutId(int viewType) {
      return R.layout.item_login_welcome;
   }
}
