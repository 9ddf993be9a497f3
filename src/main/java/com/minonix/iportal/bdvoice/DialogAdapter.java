/*
 * Draws a voice-assistant conversation as a RecyclerView list, where the identity string of each
 * DialogBean picks one of five row layouts. Four fixed identity values ("admin_tips",
 * "admin_no_voice", "admin_faile", "admin_voice_searching") map to their own layouts and holders,
 * and every other value becomes a user row. Only the searching row (an animated GIF) and the user
 * row get content on bind; the other rows show their layouts unchanged. The list is kept by
 * reference, so callers change it and then notify the adapter.
 */
package com.minonix.iportal.bdvoice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.view.GifMovieView;

import java.util.List;

/**
 * 包名: com.minonix.iportal.bdvoice<br>
 */

public class DialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes only need to be distinct; USER_LAYOUT is the fallback for any identity not
     * listed.
     */
    private static final int ADMIN_TIPS_LAYOUT = 1;
    private static final int ADMIN_NO_VOICE_LAYOUT = 2;
    private static final int ADMIN_FAILE_LAYOUT = 3;
    private static final int ADMIN_SEARCHING_LAYOUT = 4;
    private static final int USER_LAYOUT = 0;
    private List<DialogBean> dialogBeans;
    private Context mCtx;
    private LayoutInflater inflater;

    /**
     * A null identity throws here, because equals is called on it. For example, "admin_faile"
     * gives 3, and "user" or any other unmatched string gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        return dialogBeans.get(position).getIdentity().equals("admin_tips") ? ADMIN_TIPS_LAYOUT :
                dialogBeans.get(position).getIdentity().equals("admin_no_voice") ? ADMIN_NO_VOICE_LAYOUT :
                        dialogBeans.get(position).getIdentity().equals("admin_faile") ? ADMIN_FAILE_LAYOUT :
                                dialogBeans.get(position).getIdentity().equals("admin_voice_searching") ? ADMIN_SEARCHING_LAYOUT : USER_LAYOUT;
    }

    public DialogAdapter(Context mCtx, List<DialogBean> dialogBeans) {
        this.mCtx = mCtx;
        this.dialogBeans = dialogBeans;
        inflater = LayoutInflater.from(mCtx);
    }

    /**
     * Every code that getItemViewType returns has a branch, so the trailing null is reached only
     * for a view type it never produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ADMIN_TIPS_LAYOUT ? new AdminTipsHolder(inflater.inflate(R.layout.admin_dialog_item_layout, parent, false)) :
                viewType == ADMIN_NO_VOICE_LAYOUT ? new AdminNoVoiceHolder(inflater.inflate(R.layout.admin_no_voice_dialog_item_layout, parent, false)) :
                        viewType == ADMIN_FAILE_LAYOUT ? new AdminFaileHolder(inflater.inflate(R.layout.admin_faile_dialog_item_layout, parent, false)) :
                                viewType == ADMIN_SEARCHING_LAYOUT ? new AdminSearchingHolder(inflater.inflate(R.layout.admin_searching_dialog_item_layout, parent, false)) :
                                        viewType == USER_LAYOUT ? new UserHolder(inflater.inflate(R.layout.user_dialog_item_layout, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String[] dialoginfo = dialogBeans.get(position).getDialoginfo();
        if (holder instanceof AdminTipsHolder) {

        } else if (holder instanceof AdminSearchingHolder) {
            ((AdminSearchingHolder) holder).gifMovieView.setMovieResource(R.drawable.voice_searching);
        } else if (holder instanceof UserHolder) {
            // Each setText replaces the previous one, so the row shows the last string. For
            // {"a","b"} it shows "b", and an empty array leaves the recycled view's old text in
            // place.
            for (int i = 0; i < dialoginfo.length; i++) {
                ((UserHolder) holder).textView.setText(dialoginfo[i]);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the methods that index dialogBeans are not called.
        return dialogBeans == null ? 0 : dialogBeans.size();
    }

    class AdminTipsHolder extends RecyclerView.ViewHolder {

        public AdminTipsHolder(View itemView) {
            super(itemView);
        }
    }

    class AdminNoVoiceHolder extends RecyclerView.ViewHolder {


        public AdminNoVoiceHolder(View itemView) {
            super(itemView);
        }
    }

    class AdminFaileHolder extends RecyclerView.ViewHolder {

        public AdminFaileHolder(View itemView) {
            super(itemView);
        }
    }

    class AdminSearchingHolder extends RecyclerView.ViewHolder {
        /**
         * Found by the id searching; the GIF resource is set again on every bind.
         */
        private final GifMovieView gifMovieView;

        public AdminSearchingHolder(View itemView) {
            super(itemView);
            gifMovieView = (GifMovieView) itemView.findViewById(R.id.searching);
        }
    }

    class UserHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public UserHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.user);
        }
    }
}
