/*
 * Feeds a RecyclerView with a capped search-result section: one header row, at most three article
 * rows, and a footer row only when the list holds more than two articles. getItemCount and
 * getItemViewType both work out this layout from dataList's size. onCreateViewHolder picks a
 * holder by view type, and onBindViewHolder fills article rows, colouring the keyword in each
 * title. The keyWord field is shared: binding an article row overwrites it, and both
 * changeTextColor and the footer's click read it, so the footer opens SingleSearchActivity with
 * the last bound article's keyword and the whole list.
 */
package com.minonix.iportal.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.db.news.Article;
import com.minonix.iportal.util.SkxDrawableHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import skin.support.utils.SkinPreference;

public class SearchArtcileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 头部数量
    private int mHeaderCount = 1;
    /**
     * Number of footer rows; when zero, getItemViewType never returns ITEM_TYPE_BOTTOM.
     */
    private int mBottomCount = 1;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list; each entry is cast to Article when bound, so only Article objects may be
     * placed in it.
     */
    private List<Object> dataList;

    /**
     * Keyword of the most recently bound article; it is read later by changeTextColor and by the
     * footer's click handler.
     */
    private String keyWord;

    // 头部类型
    public static final int ITEM_TYPE_HEADER = 0;
    // 内容类型
    public static final int ITEM_TYPE_CONTENT = 1;
    // 底部类型
    public static final int ITEM_TYPE_BOTTOM = 2;

    public SearchArtcileAdapter(Context context, List<Object> list) {
        this.context = context;
        this.dataList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Called without a null check from article clicks, so it must be set before any article row is
     * tapped.
     */
    public SearchArtcileAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void mOnItemClickListener(int position);
    }

    // 判断当前item是否是HeadView
    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    // 判断当前item是否是FooterView
    public boolean isBottomView(int position) {
        // Counts against the full list size, whereas getItemViewType places the footer after the
        // three-item cap.
        return mBottomCount != 0 && position >= (mHeaderCount + dataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // 最多显示3条内容
        int searchCount = 3;
        // Caps the content rows at three: with 5 articles, searchCount is 3, so positions 1 to 3
        // are content and position 4 is the footer.
        if(dataList.size() > 2) {
            searchCount = 3;
        }else{
            searchCount = dataList.size();
        }

        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return ITEM_TYPE_HEADER;
        }
        else if(mBottomCount == 0 || position < searchCount + mHeaderCount) {
            return ITEM_TYPE_CONTENT;
        }else{
            //底部View
            return ITEM_TYPE_BOTTOM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == ITEM_TYPE_HEADER?new ArticleHeaderHolder(inflater.inflate(R.layout.index_search_header, parent,
                    false)): viewType == ITEM_TYPE_BOTTOM?new ArticleFooterHolder(inflater.inflate(R.layout.index_search_footer, parent, false)):new ArticleHolder(inflater.inflate(R.layout.search_article_item_layout, parent,
                    false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ArticleHolder) {
            // Subtracts the header row to map the adapter position to the list index, so position
            // 1 reads element 0.
            Article item = (Article) dataList.get(position - mHeaderCount);
            String dateFormat = item.getDateFormat();
            String content = "";
            String title = item.getTitle();
            // Must be assigned before changeTextColor runs below, because that method highlights
            // this field rather than a parameter.
            keyWord = item.getKeyword();
            // An empty or missing format falls back to year-month-day; the literal "none"
            // suppresses the date entirely.
            if (dateFormat == null || dateFormat.length() == 0)
                dateFormat = "yyyy-MM-dd";
            if (!dateFormat.equals("none")) {
                SimpleDateFormat sd = new SimpleDateFormat(
                        dateFormat);
                Date date = new Date();
                date.setTime(item.getPublishTimestamp());
                // Builds the subtitle as "来自  source  date", or only the formatted date when there
                // is no source.
                if (item.getFrom() == null || item.getFrom().equals(""))
                    content = sd.format(date);
                else
                    content = "来自  " + item.getFrom() + "  "
                            + sd.format(date);
            } else {
                if (item.getFrom() == null || item.getFrom().equals(""))
                    content = "";
                else
                    content = "来自  " + item.getFrom() + "  ";
            }

            ((ArticleHolder) holder).artTitle.setText(changeTextColor(title));
            ((ArticleHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, minus the header, as the list index
                    // passed to the listener.
                    mOnItemClickListener.mOnItemClickListener(position - mHeaderCount);
                }
            });
            ((ArticleHolder) holder).artContent.setText(content);
            ((ArticleHolder) holder).commentCountTv.setText(String.valueOf(item.getCommentCount()));
            ((ArticleHolder) holder).commentCountTv.setVisibility(View.GONE);
        }else if(holder instanceof ArticleHeaderHolder){
            ((ArticleHeaderHolder) holder).categoryTv.setText("相关文章");
        }else if(holder instanceof ArticleFooterHolder){
            ((ArticleFooterHolder) holder).footerCategoryTv.setText("查看更多文章");
        }

    }

    @Override
    public int getItemCount() {
        if (null != dataList && dataList.size() != 0){
            // More than two articles yields header + 3 + footer = 5 rows; otherwise header plus
            // every article, with no footer; an empty or null list shows nothing, not even the
            // header.
            return dataList.size()>2?mHeaderCount+3+mBottomCount:dataList.size()+mHeaderCount;
        }else{
            return 0;
        }
    }

    /**
     * 检索关键字变红
     */
    private SpannableStringBuilder changeTextColor(String title){
        // Only the first occurrence is coloured: for title "abcde" and keyword "cd", start is 2
        // and end is 4, so characters 2 and 3 turn red.
        int start = title.indexOf(keyWord);
        int end = 0;
        // When the keyword is absent, the span covers 0 to 0 and colours nothing.
        if(start == -1){
            start = 0;
            end = 0;
        }else{
            end = start + keyWord.length();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        // EXCLUSIVE_INCLUSIVE lets text inserted right after the keyword inherit the red colour.
        spannableStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    class ArticleHolder extends RecyclerView.ViewHolder {
        private final TextView artTitle;
        private final TextView artContent;
        private final TextView commentCountTv;

        public ArticleHolder(View itemView) {
            super(itemView);
            artTitle = (TextView) itemView.findViewById(R.id.title);
            artContent = (TextView) itemView.findViewById(R.id.content);
            commentCountTv = (TextView) itemView.findViewById(R.id.commentcount);
       }
    }

    class ArticleHeaderHolder extends RecyclerView.ViewHolder {
        private final TextView categoryTv;

        public ArticleHeaderHolder(View itemView) {

            super(itemView);
            categoryTv = (TextView) itemView.findViewById(R.id.title_text);
        }
    }

    class ArticleFooterHolder extends RecyclerView.ViewHolder {
        /**
         * 99 is a sentinel meaning no skin colour was read; any parsed skin colour replaces it.
         */
        private int color = 99;
        private Drawable search;
        private TextView footerCategoryTv;
        private ImageView searchIv;

        public ArticleFooterHolder(View itemView) {
            super(itemView);

            Drawable searchDrawable = ContextCompat.getDrawable(context, R.drawable.search_gray);
            // The skin name is parsed as a colour string, so a non-empty name must be in a format
            // Color.parseColor accepts.
            if (SkinPreference.getInstance().getSkinName().length() != 0)
                color = Color.parseColor(SkinPreference.getInstance().getSkinName());

            if (color != 99) {
                search = SkxDrawableHelper.tintDrawable(searchDrawable, color);
            } else {
                search = SkxDrawableHelper.tintDrawable(searchDrawable, Color.parseColor("#c4483c"));
            }
            footerCategoryTv = (TextView) itemView.findViewById(R.id.title_footer);
            searchIv = (ImageView) itemView.findViewById(R.id.tag);
            searchIv.setImageDrawable(search);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads keyWord and dataList at click time, so the search screen receives the
                    // keyword of the last bound article together with the full, uncapped list.
                    Intent intent = new Intent(context, SingleSearchActivity.class);
                    intent.putExtra("key", keyWord);
                    intent.putExtra("data", (Serializable) dataList);
                    intent.putExtra("category","2");
                    context.startActivity(intent);
                }
            });
        }
    }
}
