/*
 * Feeds a ViewPager one inflated photo page per PhotoInfo, from a list the caller supplies and may
 * replace through refreshData. A page shows its item's bitmap only when the image state equals
 * BaseInfo.have_image. For other states the inflated view is left as it is. Pages are added to the
 * container when created and removed when destroyed. Every page reports POSITION_NONE, so any data
 * change rebuilds all pages instead of reusing them.
 */
package sgbm.app.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import sgbm.app.android.R;
import sgbm.app.android.common.BaseInfo;
import sgbm.app.android.ui.view.photoview.PhotoView;
import sgbm.app.android.vo.PhotoInfo;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<PhotoInfo> mList;

    public PhotoPagerAdapter(Context context,List<PhotoInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    public List<PhotoInfo> getItems() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with a null parent; the container attaches the view below, not inflate.
        View view = View.inflate(mContext,R.layout.item_pager_photo,null);

        PhotoInfo info = mList.get(position);
        PhotoView pv = view.findViewById(R.id.pv);

        if (info.getImage_state() == BaseInfo.have_image) {
            if (info.getImg() != null) {
                pv.setImageBitmap(info.getImg());
            } else {
                // The state says an image exists but no bitmap is held, so resource id 0 clears
                // the background.
                pv.setBackgroundResource(0);
            }
        }
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void refreshData(List<PhotoInfo> photos) {
        this.mList = photos;
        notifyDataSetChanged();
    }

    public List<PhotoInfo> getList() {
        return mList;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Because of this, after refreshData every visible page is destroyed and instantiated
        // again with the new list.
        return POSITION_NONE;
    }
}
