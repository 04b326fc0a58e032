package com.bralerio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.bean.BpMomentEntity;
import com.bralerio.bean.Medias;
import com.bralerio.customview.NestedGridview;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows a list of moment entries, each with title, time, text and either photos or a video.
 */
@SuppressLint({"ResourceAsColor"})
public class BabyMomentAdapter extends BaseAdapter
{
    private List<BpMomentEntity> entities;
    private Handler handler;
    private ImageDisplayer imageLoader;
    Context context;

    public BabyMomentAdapter(Context paramContext, Handler paramHandler, List<BpMomentEntity> paramList)
    {
        this.context = paramContext;
        this.handler = paramHandler;
        this.entities = paramList;
        this.imageLoader = new ImageDisplayer(paramContext, R.drawable.picture);
    }

    public int getCount()
    {
        return this.entities.size();
    }

    // Returns the position itself, not the entity; callers must read the entities list directly.
    public Object getItem(int paramInt)
    {
        return Integer.valueOf(paramInt);
    }

    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    // Loads the thumbnail variant of a remote image; local paths or no network leave the view
    // unchanged.
    public void loadThumbnail(String paramString, ImageView paramImageView)
    {
        if (NetworkUtils.isNetworkAvailable(Application.appContext) && ((paramString.contains("http")) || (paramString.contains("Http"))))
        {
            String str1 = paramString.trim();
            // The URL must contain a dot; with none, lastIndexOf gives -1 and substring throws.
            int i = str1.lastIndexOf(".");
            String str2 = str1.substring(0, i);
            String str3 = str1.substring(i + 1, str1.length());
            // Insert "_thumb" before the file extension
            String str4 = new StringBuilder(String.valueOf(str2)).append("_thumb.").append(str3).toString();
            this.imageLoader.display(paramImageView, str4);
        }
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        MomentViewHolder localMomentViewHolder;
        if (paramView == null)
        {
            localMomentViewHolder = new MomentViewHolder();
            paramView = LayoutInflater.from(this.context).inflate(R.layout.baby_mile_item, paramViewGroup, false);
            localMomentViewHolder.mileText = (TextView)paramView.findViewById(R.id.mile);
            localMomentViewHolder.timeText = (TextView)paramView.findViewById(R.id.time);
            localMomentViewHolder.contentText = (TextView)paramView.findViewById(R.id.content);
            localMomentViewHolder.picGrid = ((NestedGridview)paramView.findViewById(R.id.picgridview));
            localMomentViewHolder.onlyPic = ((ImageView)paramView.findViewById(R.id.onlypic));
            localMomentViewHolder.videoLayout = ((RelativeLayout)paramView.findViewById(R.id.videolay));
            localMomentViewHolder.playIcon = ((ImageView)paramView.findViewById(R.id.playicon));
            paramView.setTag(localMomentViewHolder);
        }
        else
        {
            localMomentViewHolder = (MomentViewHolder)paramView.getTag();
        }
        BpMomentEntity localBpMomentEntity = this.entities.get(paramInt);
        localMomentViewHolder.mileText.setText(new StringBuilder(String.valueOf(localBpMomentEntity.title)).toString());
        // date holds epoch seconds as a string; a non-numeric value makes parseLong throw.
        if (localBpMomentEntity.date != null)
            localMomentViewHolder.timeText.setText(formatTime(Long.parseLong(localBpMomentEntity.date)));
        localMomentViewHolder.contentText.setText(localBpMomentEntity.message);
        bindMedia(paramInt, localMomentViewHolder, localBpMomentEntity.medias);
        return paramView;
    }

    // Picks the media layout: none, one large picture, or a grid; a usable video then overrides
    // both picture views.
    public void bindMedia(int paramInt, MomentViewHolder localMomentViewHolder, List<Medias> listMedias)
    {
        // Null media is treated as an empty list so the views are still hidden for recycled rows.
        if (listMedias == null)
            listMedias = new ArrayList();
        List<String> im = getPhotoUrls(listMedias);
        if (im.size() == 0)
        {
            localMomentViewHolder.picGrid.setVisibility(View.GONE);
            localMomentViewHolder.onlyPic.setVisibility(View.GONE);
        }
        if (im.size() == 1)
        {
            localMomentViewHolder.picGrid.setVisibility(View.GONE);
            localMomentViewHolder.onlyPic.setVisibility(View.VISIBLE);
            loadThumbnail(im.get(0), localMomentViewHolder.onlyPic);
            localMomentViewHolder.onlyPic.setOnClickListener(new MomentImagesListener(this, im));
        }
        if (im.size() > 1)
        {
            localMomentViewHolder.picGrid.setVisibility(View.VISIBLE);
            localMomentViewHolder.onlyPic.setVisibility(View.GONE);
            localMomentViewHolder.picGrid.setAdapter(new ImageGridAdapter(this.context, im));
        }
        // Only the last video entry is used if several are present.
        Medias localMedias = findVideo(listMedias);
        if (localMedias != null)
        {
            if ((localMedias.type.equals("video")) && (!TextUtils.isEmpty(localMedias.video)))
            {
                // Only URLs containing "http" or "Http" count as playable; anything else hides the
                // video area but keeps the photos.
                if ((!localMedias.video.contains("http")) && (!localMedias.video.contains("Http")))
                {
                    localMomentViewHolder.videoLayout.setVisibility(View.GONE);
                }
                else
                {
                    localMomentViewHolder.picGrid.setVisibility(View.GONE);
                    localMomentViewHolder.videoLayout.setVisibility(View.VISIBLE);
                    localMomentViewHolder.onlyPic.setVisibility(View.GONE);
                }
            }
            else
            {
                localMomentViewHolder.videoLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            localMomentViewHolder.videoLayout.setVisibility(View.GONE);
        }
        // Set even when no video exists; playIcon is only reachable while videoLayout is visible.
        localMomentViewHolder.playIcon.setOnClickListener(new MomentVideoListener(this, localMedias));
    }

    public ArrayList<String> getPhotoUrls(List<Medias> listMedias)
    {
        ArrayList<String> urls = new ArrayList<String>();
        if (listMedias == null)
            return urls;
        for (int i = 0; i < listMedias.size(); i++)
        {
            // Entries whose type is null throw here; only "photo" entries contribute URLs.
            if (listMedias.get(i).type.equals("photo"))
                urls.add(listMedias.get(i).photo);
        }
        return urls;
    }

    public Medias findVideo(List<Medias> listMedias)
    {
        Medias mi = null;
        if (listMedias == null)
            return mi;
        for (int i = 0; i < listMedias.size(); i++)
        {
            if (listMedias.get(i).type.equals("video"))
                mi = listMedias.get(i);
        }
        return mi;
    }

    // Input is epoch seconds; the year is omitted when it matches the current year.
    public String formatTime(long paramLong)
    {
        SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Calendar localCalendar1 = Calendar.getInstance();
        // Reads the current year before the calendar is moved to the entry time.
        int i = localCalendar1.get(Calendar.YEAR);
        // Seconds to milliseconds, e.g. 1700000000 becomes 1700000000000.
        localCalendar1.setTimeInMillis(1000L * paramLong);
        if (localCalendar1.get(Calendar.YEAR) == i)
            return format1.format(Long.valueOf(paramLong * 1000L));
        return localSimpleDateFormat2.format(Long.valueOf(paramLong * 1000L));
    }

    class MomentViewHolder
    {
        private TextView contentText;
        private NestedGridview picGrid;
        private ImageView onlyPic;
        private ImageView playIcon;
        private TextView mileText;
        private TextView timeText;
        private RelativeLayout videoLayout;

    }
}
