/*
 * Binds a list of moments to rows showing a title, a time, a message and their media. getView
 * reuses or inflates a row and its cached view holder, fills the text fields, then hands the media
 * list to bindMedia. bindMedia splits the media into photo URLs and at most one video, and picks
 * one of three displays: a single thumbnail, a photo grid or a video block. The adapter reads the
 * entity list passed to its constructor without copying it, and one image displayer, built with a
 * placeholder drawable, serves every row. Timestamps are whole seconds, multiplied by 1000 before
 * formatting.
 */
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

@SuppressLint({"ResourceAsColor"})
public class BabyMomentAdapter extends BaseAdapter
{
    // Read in place by getCount and getView, so the caller's list must not shrink while the list
    // view still shows rows for the removed positions.
    private List<BpMomentEntity> entities;
    private Handler handler;
    private ImageDisplayer imageLoader;
    Context context;

    public BabyMomentAdapter(Context context, Handler handler, List<BpMomentEntity> entities)
    {
        this.context = context;
        this.handler = handler;
        this.entities = entities;
        // Built once for the adapter; R.drawable.picture is passed as the image it shows while
        // loading.
        this.imageLoader = new ImageDisplayer(context, R.drawable.picture);
    }

    public int getCount()
    {
        return this.entities.size();
    }

    public Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public void loadThumbnail(String url, ImageView imageView)
    {
        if (NetworkUtils.isNetworkAvailable(Application.appContext) && ((url.contains("http")) || (url.contains("Http"))))
        {
            String str1 = url.trim();
            int i = str1.lastIndexOf(".");
            String str2 = str1.substring(0, i);
            String str3 = str1.substring(i + 1, str1.length());
            // Insert "_thumb" before the file extension
            String str4 = new StringBuilder(String.valueOf(str2)).append("_thumb.").append(str3).toString();
            this.imageLoader.display(imageView, str4);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        MomentViewHolder holder;
        if (convertView == null)
        {
            holder = new MomentViewHolder();
            // Inflated against the parent without attaching it, so the root's layout params fit
            // the list while the list view still adds the row itself.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.baby_mile_item, parent, false);
            holder.mileText = (TextView)convertView.findViewById(R.id.mile);
            holder.timeText = (TextView)convertView.findViewById(R.id.time);
            holder.contentText = (TextView)convertView.findViewById(R.id.content);
            holder.picGrid = ((NestedGridview)convertView.findViewById(R.id.picgridview));
            holder.onlyPic = ((ImageView)convertView.findViewById(R.id.onlypic));
            holder.videoLayout = ((RelativeLayout)convertView.findViewById(R.id.videolay));
            holder.playIcon = ((ImageView)convertView.findViewById(R.id.playicon));
            convertView.setTag(holder);
        }
        else
        {
            holder = (MomentViewHolder)convertView.getTag();
        }
        BpMomentEntity moment = this.entities.get(position);
        // String.valueOf turns a null title into the text "null" rather than throwing.
        holder.mileText.setText(new StringBuilder(String.valueOf(moment.title)).toString());
        // date must be a decimal string of seconds, since parseLong throws on anything else; when
        // date is null the time text is not touched.
        if (moment.date != null)
            holder.timeText.setText(formatTime(Long.parseLong(moment.date)));
        holder.contentText.setText(moment.message);
        bindMedia(position, holder, moment.medias);
        return convertView;
    }

    // The three size branches are exclusive: 0 photos hides the grid and single image, 1 photo
    // shows a thumbnail that opens the image list on click, and 2 or more fill the grid with a new
    // adapter. The video check runs afterwards and can override them: with 3 photos and a video
    // URL containing "http", the grid is first shown and then hidden, leaving only the video
    // block. A video without "http" only hides the video block and keeps the photo display.
    public void bindMedia(int position, MomentViewHolder holder, List<Medias> listMedias)
    {
        if (listMedias == null)
            listMedias = new ArrayList();
        List<String> im = getPhotoUrls(listMedias);
        if (im.size() == 0)
        {
            holder.picGrid.setVisibility(View.GONE);
            holder.onlyPic.setVisibility(View.GONE);
        }
        if (im.size() == 1)
        {
            holder.picGrid.setVisibility(View.GONE);
            holder.onlyPic.setVisibility(View.VISIBLE);
            loadThumbnail(im.get(0), holder.onlyPic);
            holder.onlyPic.setOnClickListener(new MomentImagesListener(this, im));
        }
        if (im.size() > 1)
        {
            holder.picGrid.setVisibility(View.VISIBLE);
            holder.onlyPic.setVisibility(View.GONE);
            holder.picGrid.setAdapter(new ImageGridAdapter(this.context, im));
        }
        Medias videoMedia = findVideo(listMedias);
        if (videoMedia != null)
        {
            if ((videoMedia.type.equals("video")) && (!TextUtils.isEmpty(videoMedia.video)))
            {
                if ((!videoMedia.video.contains("http")) && (!videoMedia.video.contains("Http")))
                {
                    holder.videoLayout.setVisibility(View.GONE);
                }
                else
                {
                    holder.picGrid.setVisibility(View.GONE);
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.onlyPic.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.videoLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.videoLayout.setVisibility(View.GONE);
        }
        // Set even when no video exists; playIcon is only reachable while videoLayout is visible.
        holder.playIcon.setOnClickListener(new MomentVideoListener(this, videoMedia));
    }

    // Keeps the order of the media list and takes only entries whose type is exactly "photo"; a
    // null list gives an empty result.
    public ArrayList<String> getPhotoUrls(List<Medias> listMedias)
    {
        ArrayList<String> urls = new ArrayList<String>();
        if (listMedias == null)
            return urls;
        for (int i = 0; i < listMedias.size(); i++)
        {
            if (listMedias.get(i).type.equals("photo"))
                urls.add(listMedias.get(i).photo);
        }
        return urls;
    }

    // Scans the whole list, so when several entries have type "video" the last one is returned;
    // null means no video or a null list.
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

    // The current year is read before the calendar is moved to the moment's time, so the two years
    // can be compared. A moment from this year is shown as month, day and time; any other year
    // adds the year in front. SimpleDateFormat formats a Number as milliseconds since the epoch,
    // hence the factor of 1000. Both formatters are built on every call.
    public String formatTime(long time)
    {
        SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(1000L * time);
        if (calendar.get(Calendar.YEAR) == year)
            return format1.format(Long.valueOf(time * 1000L));
        return format2.format(Long.valueOf(time * 1000L));
    }

    // Holds the looked-up child views of one row, stored as the row's tag, so a recycled row skips
    // findViewById.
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
