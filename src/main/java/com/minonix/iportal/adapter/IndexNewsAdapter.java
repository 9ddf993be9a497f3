/*
 * Binds a RecyclerView news list whose rows are either Article objects or, for a carousel row, any
 * other object whose toString is a JSON array of articles. getItemViewType picks one of four row
 * types: carousel for non-Articles, and otherwise by icon count. onCreateViewHolder inflates the
 * matching layout into a holder, and onBindViewHolder dispatches on the holder class to one of
 * four set*Data methods. Clicks are forwarded by position to the listener given to
 * setOnItemClickListener. The siteId and columnId passed to the constructor are stamped only onto
 * articles parsed for the carousel.
 */
package com.minonix.iportal.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minonix.iportal.R;
import com.minonix.iportal.db.news.Article;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.view.NewsViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater inflater;
    /**
     * A mixed list held by reference: Article rows, and carousel rows whose toString must be a
     * JSON array. A null list reports zero items.
     */
    private List<Object> data;
    private Context ctx;
    /**
     * Used only by setAllIconData to fill in the parsed carousel articles, whose JSON carries no
     * site or column.
     */
    private long siteId = 0, columnId = 0;
    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder; the four
     * values must stay distinct.
     */
    private static final int Type_HasICON = 0;
    private static final int Type_NoICON = 1;
    private static final int Type_AllIcon = 2;
    private static final int Type_MoreIcon = 3;
    public OnItemClickListener onItemClickListener;
    /**
     * One option set for every row image: the same drawable shows while loading and on failure,
     * and images are cached in memory and on disk.
     */
    private final DisplayImageOptions options;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public IndexNewsAdapter(Context ctx, List<Object> data, long siteId, long columnId){
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.data = data;
        this.siteId = siteId;
        this.columnId = columnId;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imgload_news)
                .showImageOnFail(R.drawable.imgload_news)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case Type_HasICON:
                holder = new NewsHasIconHolder(inflater.inflate(R.layout.item_news_one_photo,parent,false));
                break;
            case Type_NoICON:
                holder = new NewsNoIconHolder(inflater.inflate(R.layout.item_news_nophoto,parent,false));
                break;
            case Type_AllIcon:
                holder = new NewsAllIconHolder(inflater.inflate(R.layout.fragment_imageindicator,parent,false));
                break;
            case Type_MoreIcon:
                holder = new NewsMoreIconHolder(inflater.inflate(R.layout.item_news_more_photo,parent,false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listener is set again on every bind and reports the position passed to this bind,
        // not one looked up at click time. setOnItemClickListener must be called before the first
        // click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClickListener(position);
            }
        });
        // Dispatch is by holder class, which matches the type getItemViewType chose for this
        // position; the Article casts rely on that match.
        if (holder instanceof NewsHasIconHolder){
            Article item = (Article) data.get(position);
            setHasIconData(holder, item);
        } else if (holder instanceof NewsMoreIconHolder){
            Article item = (Article) data.get(position);
            setMoreIconData(holder, item);
        } else if (holder instanceof NewsNoIconHolder){
            Article item = (Article) data.get(position);
            setNoIconData(holder, item);
        } else if (holder instanceof NewsAllIconHolder){
            String item = data.get(position).toString();
            // A fresh list is filled on every bind, so the carousel's JSON is parsed again each
            // time the row is rebound.
            List<Article> articles = new ArrayList<>();
            setAllIconData(holder, articles, item);
        }
    }

    private void setAllIconData(RecyclerView.ViewHolder holder, List<Article> articles, String item){
        final NewsAllIconHolder holder1 = (NewsAllIconHolder) holder;
        JSONArray articleArray = null;
        try {
            // Each element needs the keys id, articleUrl, commentCount, from, iconUrls, title,
            // isSpecialTopic, publishTimestamp and rowId, because getString throws on a missing
            // key. Numeric fields arrive as strings and are parsed here. Any failure ends the loop
            // and is logged; the articles added before it are kept, so the carousel shows only
            // those.
            articleArray = new JSONArray(item);
            for (int i = 0; i < articleArray.length(); i++) {
                Article article = new Article();
                JSONObject object = articleArray.getJSONObject(i);
                article.setId(Long.parseLong(object.getString("id")));
                article.setArticleUrl(object.getString("articleUrl"));
                article.setCommentCount(Integer.parseInt(object
                        .getString("commentCount")));
                article.setFrom(object.getString("from"));
                article.setIconUrls(object.getString("iconUrls"));
                article.setTitle(object.getString("title").trim());
                // Special topic is true only when the value is exactly "1"; a missing key would
                // already have thrown in getString.
                article.setSpecialTopic(object.getString("isSpecialTopic") != null ? object.getString("isSpecialTopic").equals("1") ? true : false : false);
                article.setPublishTimestamp(Long.parseLong(object
                        .getString("publishTimestamp")));
                article.setColumnId(columnId);
                article.setSiteId(siteId);
                article.setRowId(Long.parseLong(object
                        .getString("rowId")));
                // commentState and isNeedConfirm are optional and default to 0; a missing
                // dateFormat defaults to a pattern with minutes.
                article.setCommentState(object.has("commentState") ? object
                        .getInt("commentState") : 0);
                article.setCommentNeedConfirm(object.has("isNeedConfirm") ? object
                        .getInt("isNeedConfirm") : 0);
                // 为了日期格式化
                if (object.has("dateFormat")) {
                    article.setDateFormat(object.getString("dateFormat"));
                } else {
                    article.setDateFormat("yyyy-MM-dd HH:mm");
                }
                // iconUrls is itself a JSON array string; each of its entries is appended as text
                // to iconUrlList.
                JSONArray iconUrlList = new JSONArray(article.getIconUrls());
                for (int j = 0; j < iconUrlList.length(); j++) {
                    article.getIconUrlList()
                            .add(iconUrlList.get(j).toString());
                }
                articles.add(article);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }

        // The parent is asked not to intercept on down, move and up events, so the list's vertical
        // scrolling does not take over horizontal swipes on the pager. Returning false lets the
        // pager still handle the event itself.
        holder1.mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE
                        || action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_UP) {
                    ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                    if (downP.x == curP.x && downP.y == curP.y) {

                    } else {

                    }
                }
                return false;
            }
        });
        // A new page adapter is made on each bind and the indicator is reset to page 0, so a
        // rebound carousel starts again from its first image.
        holder1.imageAdapter = new ImageIndicatorApapter(ctx, articles);
        holder1.mPager.setAdapter(holder1.imageAdapter);
        holder1.mIndicator.setViewPager(holder1.mPager, 0);
    }

    private void setNoIconData(RecyclerView.ViewHolder holder, Article item){
        NewsNoIconHolder holder1 = (NewsNoIconHolder) holder;
        // The text-only layout passes 30 to handleTitle, where the two image layouts pass 20.
        holder1.textView.setText(SeuMobileUtil.handleTitle(30, item.getTitle()));
        String dateFormat = item.getDateFormat();
        // These date-line rules are shared by all three Article rows. A null or empty format means
        // yyyy-MM-dd, and the value none drops the date. A non-empty source adds the 来自 prefix:
        // for source Library the text is the prefix, two spaces, Library, two spaces, then the
        // formatted date. With none it is the same text without the date, and with neither a
        // source nor a date it is empty.
        if (dateFormat == null || dateFormat.length() == 0) {
            dateFormat = "yyyy-MM-dd";
        }
        String date = "";
        if (!dateFormat.equals("none")) {
            // SimpleDateFormat throws IllegalArgumentException for a pattern it cannot parse, and
            // nothing here catches it.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date d = new Date();
            d.setTime(item.getPublishTimestamp());
            if (item.getFrom() != null && !item.getFrom().equals("")) {
                date =  ("来自  " + item.getFrom() + "  "
                        + sdf.format(d));
            } else {
                date = (sdf.format(d));
            }
        } else {
            if (item.getFrom() != null && !item.getFrom().equals("")) {
                date = ("来自  " + item.getFrom() + "  ");
            }
        }
        holder1.fromTextView.setText(date);

        // The comment count is written and then hidden, so it is not visible in this row.
        holder1.commentTextView.setText(item.getCommentCount() + "");
        holder1.commentTextView.setVisibility(View.GONE);
    }

    private void setMoreIconData(RecyclerView.ViewHolder holder, Article item){
        NewsMoreIconHolder holder1 = (NewsMoreIconHolder) holder;
        holder1.textView.setText(SeuMobileUtil.handleTitle(20, item.getTitle()));
        String dateFormat = item.getDateFormat();
        if (dateFormat == null || dateFormat.length() == 0) {
            dateFormat = "yyyy-MM-dd";
        }
        String date = "";
        if (!dateFormat.equals("none")) {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date d = new Date();
            d.setTime(item.getPublishTimestamp());
            if (item.getFrom() != null && !item.getFrom().equals("")) {
                date =  ("来自  " + item.getFrom() + "  "
                        + sdf.format(d));
            } else {
                date = (sdf.format(d));
            }
        } else {
            if (item.getFrom() != null && !item.getFrom().equals("")) {
                date = ("来自  " + item.getFrom() + "  ");
            }
        }
        holder1.fromTextView.setText(date);
        holder1.commentTextView.setText(item.getCommentCount() + "");
        holder1.commentTextView.setVisibility(View.GONE);

        String url = "";
        // getIconType routes only articles with three or more URLs here, so all three slots are
        // reached. Each slot loads only an absolute http or https URL, loads nothing for a
        // relative one, and passes an empty string to the loader for a null or empty one.
        if(item.getIconUrlList().size() > 0) {
            url = item.getIconUrlList().get(0);
            if (url != null && url.length() != 0) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    ImageLoader.getInstance().displayImage(url,
                            holder1.iconView, options);
                }
            } else {
                ImageLoader.getInstance().displayImage("", holder1.iconView,
                        options);
            }
        }
        if(item.getIconUrlList().size() > 1) {
            url = item.getIconUrlList().get(1);
            if (url != null && url.length() != 0) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    ImageLoader.getInstance().displayImage(url,
                            holder1.sedIconView, options);
                }
            } else {
                ImageLoader.getInstance().displayImage("", holder1.sedIconView,
                        options);
            }
        }
        if(item.getIconUrlList().size() > 2) {
            url = item.getIconUrlList().get(2);
            if (url != null && url.length() != 0) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    ImageLoader.getInstance().displayImage(url,
                            holder1.thdIconView, options);
                }
            } else {
                ImageLoader.getInstance().displayImage("", holder1.thdIconView,
                        options);
            }
        }
    }

    private void setHasIconData(RecyclerView.ViewHolder holder, Article item){
        NewsHasIconHolder holder1 = (NewsHasIconHolder) holder;
        holder1.textView.setText(SeuMobileUtil.handleTitle(20, item.getTitle()));
        String dateFormat = item.getDateFormat();
        if (dateFormat == null || dateFormat.length() == 0) {
            dateFormat = "yyyy-MM-dd";
        }
        String date = "";
        if (!dateFormat.equals("none")) {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date d = new Date();
            d.setTime(item.getPublishTimestamp());
            if (item.getFrom() != null && !item.getFrom().equals("")) {
                date =  ("来自  " + item.getFrom() + "  "
                        + sdf.format(d));
            } else {
                date = (sdf.format(d));
            }
        } else {
            if (item.getFrom() != null && !item.getFrom().equals("")) {
                date = ("来自  " + item.getFrom() + "  ");
            }
        }
        holder1.fromTextView.setText(date);
        holder1.commentTextView.setText(item.getCommentCount() + "");
        holder1.commentTextView.setVisibility(View.GONE);

        // Index 0 exists because this row type is chosen only for one or two icons; a second URL
        // is not shown.
        String url = item.getIconUrlList().get(0);
        if (url != null && url.length() != 0) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                ImageLoader.getInstance().displayImage(url,
                        holder1.iconView, options);
            }
        } else {
            ImageLoader.getInstance().displayImage("", holder1.iconView,
                    options);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = Type_AllIcon;
        // Anything that is not an Article is treated as a carousel row.
        if (data.get(position) instanceof Article) {
            Article article = (Article) data.get(position);
            type = getIconType(article);
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        // Carousel rows report id 0.
        if (data.get(position) instanceof Article) {
            Article article = (Article) data.get(position);
            id = article.getId();
        }
        return id;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Maps the icon count to a layout: 0 gives the text-only row, 1 or 2 the single-image row, and
     * 3 or more the three-image row. For example, two URLs give Type_HasICON.
     */
    private int getIconType(Article article) {
        int ret = Type_NoICON;
        List<String> iconUrls = article.getIconUrlList();
        int size = iconUrls.size();
        if (size == 0) {
            ret = Type_NoICON;
        } else if (size == 1 || size == 2 ) {
            ret = Type_HasICON;
        } else if (size >= 3) {
            ret = Type_MoreIcon;
        }
        return ret;
    }

    /**
     * Holds the title, the source and date line, the hidden comment count, and three image slots
     * filled in URL order.
     */
    class NewsMoreIconHolder extends RecyclerView.ViewHolder{

        TextView textView;
        ImageView iconView;
        ImageView sedIconView;
        ImageView thdIconView;
        TextView fromTextView;
        TextView commentTextView;

        public NewsMoreIconHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.title_news_more_photo);
            iconView = (ImageView) itemView.findViewById(R.id.news_icon_news_more_photo);
            sedIconView = (ImageView) itemView.findViewById(R.id.news_icon_news_more_photo1);
            thdIconView = (ImageView) itemView.findViewById(R.id.news_icon_news_more_photo2);
            fromTextView = (TextView) itemView.findViewById(R.id.from_news_more_photo);
            commentTextView = (TextView) itemView.findViewById(R.id.commentcount_news_more_photo);
        }
    }

    class NewsHasIconHolder extends RecyclerView.ViewHolder{
        TextView textView;
        ImageView iconView;
        TextView fromTextView;
        TextView commentTextView;


        public NewsHasIconHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.title_news);
            iconView = (ImageView) itemView.findViewById(R.id.news_icon_news);
            fromTextView = (TextView) itemView.findViewById(R.id.from_news);
            commentTextView = (TextView) itemView.findViewById(R.id.commentcount_news);
        }

    }

    class NewsNoIconHolder extends RecyclerView.ViewHolder{
        TextView textView;
        TextView fromTextView;
        TextView commentTextView;

        public NewsNoIconHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.title2_news);
            fromTextView = (TextView) itemView.findViewById(R.id.from2_news);
            commentTextView = (TextView) itemView.findViewById(R.id.commentcount2_news);
        }
    }

    /**
     * The pager adapter is kept on the holder and replaced by setAllIconData on every bind.
     */
    class NewsAllIconHolder extends RecyclerView.ViewHolder{
        ImageIndicatorApapter imageAdapter;
        NewsViewPager mPager;
        CirclePageIndicator mIndicator;

        public NewsAllIconHolder(View itemView) {
            super(itemView);
            mPager = (NewsViewPager) itemView.findViewById(R.id.imageview_pager_news);
            mIndicator = (CirclePageIndicator) itemView.findViewById(R.id.imageview_indicator_news);
        }
    }

    /**
     * Receives the position captured at bind time for every row type, including carousel rows.
     */
    public interface OnItemClickListener{
        void onItemClickListener(int position);
    }
}
