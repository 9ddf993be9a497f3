/*
 * Fills a RecyclerView with a mixed list of contacts, articles and apps, choosing a row layout
 * from each element's runtime class. getItemViewType maps the class to a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the element back and
 * fills that holder, colouring the keyword red through changeTextColor. The keyword is shared
 * state: setKeyWord sets it, but binding an article replaces it with that article's own keyword,
 * so later contact and app rows use whichever keyword was set last. A click listener must be set
 * before a row is clicked, because each row's click calls it directly.
 */
package com.minonix.iportal.bdvoice;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minonix.iportal.R;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.news.Article;
import com.minonix.iportal.search.SearchSimpleUser;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VoiceSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes: apps are 0, articles 1 and contacts 2; onCreateViewHolder only builds
     * holders for these three values.
     */
    private static final int CONTANCT_ITEM=2;
    private static final int APP_ITEM=0;
    private static final int ARTICLE_ITEM =1;
    private Context mCtx;
    /**
     * Comma-wrapped list of new app ids, rebuilt from preferences each time an app row is bound.
     */
    private String appIds;
    private List<Object> allList;
    private final DisplayImageOptions options;
    private LayoutInflater inflater;
    public OnItemClickLisntener onItemClickLisntener;

    /**
     * Text to colour red in names and titles; changeTextColor requires it to be non-null.
     */
    private String keyWord;

    public VoiceSearchResultAdapter(Context mCtx, List<Object> allList){
        this.allList= allList;
        this.mCtx=mCtx;
        inflater=LayoutInflater.from(mCtx);
        // Apps show the same background drawable while their icon loads and when it fails, and
        // loaded icons are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon_bg)
                .showImageOnFail(R.drawable.app_icon_bg).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setOnItemClickLisntener(OnItemClickLisntener onItemClickLisntener){
        this.onItemClickLisntener=onItemClickLisntener;
    }

    @Override
    public int getItemViewType(int position) {
        if (allList.get(position)instanceof SearchSimpleUser){
            return CONTANCT_ITEM;
        }else if (allList.get(position) instanceof Article){
            return ARTICLE_ITEM;
        }else if (allList.get(position) instanceof CacheApp){
            return APP_ITEM;
        }
        // Unknown item types fall back to the position itself
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        if (viewType==CONTANCT_ITEM){
            return new ContactHolder(inflater.inflate(R.layout.voice_search_contacts_item_layout,viewGroup,false));
        }else if (viewType==APP_ITEM){
            return new AppHolder(inflater.inflate(R.layout.voice_search_app_item_layout,viewGroup,false));
        }else if (viewType==ARTICLE_ITEM){
            return new ArticleHolder(inflater.inflate(R.layout.voice_search_article_item_layout,viewGroup,false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ContactHolder){
            SearchSimpleUser user= (SearchSimpleUser) allList.get(position);
            ((ContactHolder)viewHolder).contactNameTv.setText(changeTextColor(user.userName));
            ((ContactHolder)viewHolder).contactDeptTv.setText(changeTextColor(user.deptName));
        }else if (viewHolder instanceof AppHolder){
            CacheApp app = (CacheApp) allList.get(position);
            // Wrapping the stored list in commas makes indexOf match only whole ids: stored "3,15"
            // becomes ",3,15,", so app id 5 searches for ",5," and does not match inside "15",
            // while id 15 finds ",15,".
            appIds = ","+ PreferenceUtil.getInstance(mCtx).queryPersistSysString("NEW_APPS_IDS")+",";
            if (appIds.indexOf(","+app.getAppId()+",") != -1) {
                ((AppHolder) viewHolder).appNewsTag.setVisibility(View.VISIBLE);
            } else {
                ((AppHolder) viewHolder).appNewsTag.setVisibility(View.GONE);
            }
            String iconUrl = app.getIconUrl();
            if (((AppHolder) viewHolder).appIv != null) {
                // A missing or empty URL is passed to the loader as an empty string.
                if (iconUrl == null || iconUrl.length() == 0) {
                    ImageUtil.showNetWorkRoundImage("", ((AppHolder) viewHolder).appIv, options);
                } else {
                    // Icon URLs without an http or https scheme load nothing and are shown as an
                    // empty one, so a recycled view does not keep the icon it showed before.
                    if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) {
                        ImageUtil.showNetWorkRoundImage(iconUrl, ((AppHolder) viewHolder).appIv, options);
                    } else {
                        ImageUtil.showNetWorkRoundImage("", ((AppHolder) viewHolder).appIv, options);
                    }
                }
            }
            if ( ((AppHolder) viewHolder).appName != null) {
                ((AppHolder) viewHolder).appName.setText(changeTextColor(app.getAppName()));
            }
            ((AppHolder) viewHolder).testAppTag.setVisibility(app.isTest() ? View.VISIBLE : View.GONE);
        }else if (viewHolder instanceof ArticleHolder){
            Article article= (Article) allList.get(position);
            // Binding an article overwrites the adapter-wide keyword, which the title highlight
            // below then uses.
            keyWord=article.getKeyword();
            String title=article.getTitle();
            String showString= "";
            String DateFormat = article.getDateFormat();
            // With no date format the date is shown as year-month-day, and the value "none" leaves
            // the date out entirely.
            if (DateFormat == null || DateFormat.length() == 0) {
                DateFormat = "yyyy-MM-dd";
            }
            if(!DateFormat.equals("none")) {
                SimpleDateFormat sdf = new SimpleDateFormat(DateFormat);
                Date date = new Date();
                // The publish timestamp is read as milliseconds since the epoch.
                date.setTime(article.getPublishTimestamp());
                // A non-empty source is put before the date with a fixed label; without one only
                // the formatted date is shown.
                if(article.getFrom()!=null&&!article.getFrom().equals(""))
                    showString="来自  "+article.getFrom()+"  "+(sdf.format(date));
                else
                    showString=sdf.format(date);
            }
            else {
                // With the date turned off, the text stays empty unless there is a source.
                if(article.getFrom()!=null&&!article.getFrom().equals(""))
                    showString="来自  "+article.getFrom()+"  ";
            }


            ((ArticleHolder)viewHolder).artTitle.setText(changeTextColor(title));
            ((ArticleHolder)viewHolder).artContent.setText(showString);
            ((ArticleHolder)viewHolder).commentCountTv.setText(String.valueOf(article.getCommentCount()));
            ((ArticleHolder)viewHolder).commentCountTv.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a recycled row reports the position it was
        // last bound at.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickLisntener.onItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return allList==null?0:allList.size();
    }

    /**
     * Sets the keyword used to highlight rows bound later; it does not redraw rows already shown.
     */
    public void setKeyWord(String key){
        this.keyWord=key;
    }

    /**
     * Finds the article row's views once per inflated layout so that binding does not search for
     * them again.
     */
    class ArticleHolder extends RecyclerView.ViewHolder{
        private final TextView artTitle;
        private final TextView artContent;
        private final TextView commentCountTv;

        public ArticleHolder(View itemView) {
            super(itemView);
            artTitle=(TextView)itemView.findViewById(R.id.title);
            artContent=(TextView)itemView.findViewById(R.id.content);
            commentCountTv=(TextView)itemView.findViewById(R.id.commentcount);
        }
    }

    /**
     * contactIv is looked up here, but binding only fills in the name and department.
     */
    class ContactHolder extends RecyclerView.ViewHolder{
        private final CircleImageView contactIv;
        private final TextView contactNameTv;
        private final TextView contactDeptTv;

        public ContactHolder(View itemView) {
            super(itemView);
            contactIv=(CircleImageView)itemView.findViewById(R.id.contanct_iv);
            contactNameTv=(TextView)itemView.findViewById(R.id.contact_name);
            contactDeptTv=(TextView)itemView.findViewById(R.id.mark);
        }
    }

    /**
     * appIv and appName may be missing from the layout, since binding checks them for null.
     */
    class AppHolder extends RecyclerView.ViewHolder{
        private final ImageView appIv;
        private final TextView appName;
        private final ImageView appNewsTag;
        private final ImageView testAppTag;

        public AppHolder(View itemView) {
            super(itemView);
            appIv=(ImageView)itemView.findViewById(R.id.app_iv);
            appName=(TextView)itemView.findViewById(R.id.app_name);
            appNewsTag=(ImageView)itemView.findViewById(R.id.item_app_new);
            testAppTag=(ImageView)itemView.findViewById(R.id.test_signal_index);
        }
    }

    /**
     * Receives the adapter position of a clicked row, which indexes the list given to the
     * constructor.
     */
    public interface OnItemClickLisntener{
        void onItemClickListener(int position);
    }


    /**
     * Colours only the first occurrence of keyWord in content; both must be non-null. For example,
     * "Sales Dept" with keyword "Dept" gives begin 6 and end 10, so "Dept" turns red.
     */
    private SpannableStringBuilder changeTextColor(String content){
        int begin=content.indexOf(keyWord);
        int end;
        if (begin==-1){
            // When there is no match, a zero-length span at 0 leaves the whole text uncoloured.
            begin=0;
            end=0;
        }else {
            end = begin + keyWord.length();
        }
        SpannableStringBuilder stringBuilder=new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan =new ForegroundColorSpan(Color.RED);
        // SPAN_EXCLUSIVE_INCLUSIVE stretches the red span over text later inserted at its end but
        // not at its start.
        stringBuilder.setSpan(foregroundColorSpan,begin,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

}
